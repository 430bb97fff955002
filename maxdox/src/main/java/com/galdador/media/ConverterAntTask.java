/*
 * An Ant task whose setters receive the input, output, jad, jar and resource-directory paths from
 * build attributes. On execute, CompilerFactory picks a compiler matching the input's DTD and runs
 * its create with those values, and any failure surfaces as a BuildException.
 */
package com.galdador.media;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ConverterAntTask extends Task {

    private Compiler compiler = null;

    private String inputFile = "";

    private String jarUrl = "";

    private String outputFile = "";

    private String outputJadFile = "";

    private String resFiles = "";

    public ConverterAntTask() {
	compiler = new Compiler();
    }

    public void setInputFile(String value) {
	inputFile = value;
    }

    public void setJarUrl(String value) {
	jarUrl = value;
    }

    public void setOutputFile(String value) {
	outputFile = value;
    }

    public void setOutputJadFile(String value) {
	outputJadFile = value;
    }

    public void setResFiles(String value) {
	resFiles = value;
    }

    public void execute() throws BuildException {
	CompilerFactory cf = new CompilerFactory();
	// A fresh factory for each run keeps a detected version from carrying over between executions.
	Compiler compiler = cf.getCompiler(inputFile);

	compiler.create(inputFile, outputFile, outputJadFile, jarUrl, resFiles);
    }
}
