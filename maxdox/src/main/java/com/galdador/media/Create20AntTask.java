/*
 * Ant task that turns an input data model into a JAD descriptor and a binary file. MaxdoxParser
 * parses and verifies the input file, then writes the descriptor with the configured jar URL and
 * writes the binary output. Any exception becomes a BuildException, which fails the build.
 */
package com.galdador.media;

import com.galdador.xml.MaxdoxParser;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Create20AntTask extends Task {
	
	
	private Compiler compiler = null;
	
	private String inputFile = "";
	private String jarUrl = "";
	private String outputFile = "";
	private String outputJadFile = "";
	private String resFiles = "";
	
	public void setInputFile(String file){
		inputFile = file;
	}

	public void setJarUrl(String url){
		jarUrl = url;
	}
	
	public void setOutputFile(String file){
		outputFile = file;
	}
	
	public void setOutputJadFile(String file){
		outputJadFile = file;
	}
	
	public void execute()
	throws BuildException{ 
		try{
			MaxdoxParser mp = new MaxdoxParser();
			mp.parseMaxdoxDataModel(inputFile);
			mp.verifyDataModel();
		
			mp.writeJadFile(outputJadFile, jarUrl);
			mp.writeBinaryMaxdox(outputFile);		
		
		}catch(Exception e){
			throw new BuildException(e);
		}
	}
}
