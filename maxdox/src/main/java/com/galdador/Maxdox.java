/*
 * Command-line entry point that parses options with Commons CLI, expands the remaining arguments
 * into a list of .mxx or .xml input files, and then exports each file. Option values are copied
 * into static fields that main fills and createExportPath reads, so they must be set before any
 * export path is built. Applet, binary and screenshot exports each run when their flag is present,
 * and several can run in one call. Midlet export runs only when none of those three flags is
 * given. Version and help output end the run before any export starts.
 */
package com.galdador;

import com.galdador.server.ServerManager;
import com.galdador.server.export.AbstractImageExport;
import com.galdador.server.export.AppletExport;
import com.galdador.server.export.BinaryExport;
import com.galdador.server.export.ExportException;
import com.galdador.server.export.GifImageExport;
import com.galdador.server.export.JpgImageExport;
import com.galdador.server.export.MidletExport;
import com.galdador.server.export.PngImageExport;
import com.galdador.server.export.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Maxdox main executable class
 */
public class Maxdox {

    /**
     * Input paths gathered by main from plain arguments and wildcard expansion; each entry ends in
     * .mxx or .xml, in any letter case.
     */
    private static ArrayList files = null;

    /**
     * Path of the file currently being exported, reassigned on every loop pass.
     */
    private static String mxxfile = null;

    /**
     * Any value other than gif or jpg, compared in lower case, falls through to PNG export.
     */
    private static String format = "png";

    /**
     * Width and height stay strings until export time, so a non-numeric value throws
     * NumberFormatException from Integer.parseInt inside an export loop, not during option
     * parsing.
     */
    private static String width = "176";

    private static String height = "208";

    /**
     * Null means the option was not given; createExportPath returns null when both this and name
     * are null.
     */
    private static String path = null;

    private static String name = null;

    /**
     * Passed to ServerManager.setMaxdoxPath before every single export; callers can replace it
     * with setMaxdoxPath before calling main.
     */
    private static String maxdoxPath = ".";
    

	public static void main(String args[]) {
        String version = "2.2.0";
        String date = "2006/12/01 11:46";
        String buildname = "SampleVendor";
        
        Options options = new Options();

        options.addOption( "a", "applet", false, "create maxdox viewer applet" );
        options.addOption( "b", "binary", false, "create maxdox binary file" );
        options.addOption( "h", "help", false, "print this message" );
        options.addOption( "v", "version", false, "display version information" );
        
        OptionBuilder.withLongOpt( "screenshot" );
        OptionBuilder.withDescription( "get screenshot of a page" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "page" );
        options.addOption(OptionBuilder.create( "s" ));

        OptionBuilder.withDescription( "screenshot image format: png (default), jpg, gif" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "format" );
        options.addOption(OptionBuilder.create( "format" ));
        
        OptionBuilder.withDescription( "width of screenshot image or applet screen" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "width" );
        options.addOption(OptionBuilder.create( "width" ));

        OptionBuilder.withDescription( "height of screenshot image or applet screen" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "height" );
        options.addOption(OptionBuilder.create( "height" ));

        OptionBuilder.withDescription( "destination path of output files" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "path" );
        options.addOption(OptionBuilder.create( "path" ));

        OptionBuilder.withDescription( "output name" );
        OptionBuilder.hasArg();
        OptionBuilder.withArgName( "name" );
        options.addOption(OptionBuilder.create( "name" ));

        
        CommandLineParser parser = new GnuParser();
        CommandLine cmd = null;
        
        try {
            // On a parse error only the message is printed and main returns, so nothing is
            // exported.
            cmd = parser.parse( options, args);
        } catch( ParseException ex ) {
            System.out.println("Parse error: " + ex.getMessage());
            return;
        }
        
        // Leftover arguments that are not options; these are treated as input file names or
        // wildcard patterns.
        String[] restOfArgs = cmd.getArgs();
        
        files = new ArrayList(0);
        String arg = null;
        
        for(int i = 0; i < restOfArgs.length; i++) {
        	arg = restOfArgs[i];

        	if(arg.indexOf("*") != -1) {
        		String regex = "";
        		// Only the name after the last separator becomes a pattern. Each "*" turns into
        		// ".*" and literal dots are escaped, so "docs/a*.mxx" gives "a.*\.mxx".
        		int n = (arg.lastIndexOf(File.separator) + 1);
        		for(; n < arg.length(); n++) {
    				if(arg.substring(n, n+1).equals("*"))
    					regex += ".";
    				
    				if(arg.substring(n, n+1).equals("."))
    					regex += "\\";
    				
    				regex += arg.substring(n, n+1);
    			}
    		
        		Pattern.compile(regex);

        		// The directory is the text before the last separator, or the current directory
        		// when there is none; for "docs/a*.mxx" it lists "docs".
        		File dir = new File(arg.lastIndexOf(File.separator) == -1 ? "." : arg.substring(0, arg.lastIndexOf(File.separator)));
        		// File.list returns null when the path is not a readable directory, and the loop
        		// guard then adds nothing.
        		String[] entries = dir.list();
        		for(int j = 0; entries != null && j < entries.length; j++) {
        			// The pattern must match the whole entry name, and the entry must also end in
        			// .mxx or .xml to be kept.
        			if(Pattern.matches(regex, entries[j]))
        				if(entries[j].toLowerCase().endsWith(".mxx") || entries[j].toLowerCase().endsWith(".xml"))
        					files.add(dir.getPath() + File.separator + entries[j]);
        		}

        	} else {
        		// Plain arguments are filtered by extension only; whether the file exists is not
        		// checked here.
        		if(restOfArgs[i].toLowerCase().endsWith(".mxx") || restOfArgs[i].toLowerCase().endsWith(".xml"))
        			files.add(restOfArgs[i]);
        	}
        	
        }

        // V E R S I O N
		if(cmd.hasOption("v")) {
    		// The version check comes before the empty-list test, so -v works even without input
    		// files.
    		System.out.println("Maxdox Publisher OEM");
    		System.out.println("Version " + version + " " + buildname);
    		System.out.println("" + date);
    		System.out.println("Sample Vendor Ltd.");
    		return;
    	}

        // no input files or help requested
    	if(files.size() == 0 || cmd.hasOption("h")) {
    		// Help is printed when no usable input file remains, even if other options were given.
    		System.out.println("Maxdox Publisher OEM " + version);
    		System.out.println("");
    		HelpFormatter formatter = new HelpFormatter();
    		formatter.printHelp( "Maxdox [options] file.mxx", options );
    		return;
    	}

    	// Option values overwrite the static defaults; options that are not given leave the
    	// defaults in place.
    	if(cmd.hasOption("format"))
        	format = cmd.getOptionValue("format");

    	if(cmd.hasOption("width"))
        	width = cmd.getOptionValue("width");

    	if(cmd.hasOption("height"))
        	height = cmd.getOptionValue("height");

    	if(cmd.hasOption("path"))
        	path = cmd.getOptionValue("path");

    	if(cmd.hasOption("name"))
        	name = cmd.getOptionValue("name");

        // applet only
    	if(cmd.hasOption("a")) {
    		for(int i = 0; i < files.size(); i++) {
    			mxxfile = (String)files.get(i);
    			Project project = new Project(mxxfile);
    			ServerManager.setMaxdoxPath(maxdoxPath);
    			AppletExport ae = new AppletExport();
    			// Null when neither --path nor --name is given.
    			ae.setExportPath(createExportPath(mxxfile));
    			ae.setScreenSize(Integer.parseInt(width), Integer.parseInt(height));
    			try {
					ae.export(project);
				} catch (ExportException ex) {
					// A failed export is printed and the loop goes on with the next file.
					ex.printStackTrace();
				}
    		}
    	}  

        // binary only
    	if(cmd.hasOption("b")) {
    		for(int i = 0; i < files.size(); i++) {
    			mxxfile = (String)files.get(i);
    			Project project = new Project(mxxfile);
    			ServerManager.setMaxdoxPath(maxdoxPath);
    			BinaryExport be = new BinaryExport();
    			be.setExportPath(createExportPath(mxxfile));
    			try {
					project.export(be);
				} catch (ExportException ex) {
					ex.printStackTrace();
				}
    		}
    	}  

        // image only
    	if(cmd.hasOption("s")) {
    		for(int i = 0; i < files.size(); i++) {
    			mxxfile = (String)files.get(i);
    			Project project = new Project(mxxfile);
    			ServerManager.setMaxdoxPath(maxdoxPath);
    			AbstractImageExport ie = null;
    			// The format string only picks the exporter subclass; size, page and path are set
    			// the same way for all three.
    			if(format.toLowerCase().equals("gif"))
    				ie = new GifImageExport();
    			else if(format.toLowerCase().equals("jpg"))
    				ie = new JpgImageExport();
    			else
    				ie = new PngImageExport();
    			ie.setExportPath(createExportPath(mxxfile));
    			// The page number is parsed from the -s value for each file; a non-numeric value
    			// throws NumberFormatException and stops main.
    			int page = Integer.parseInt(cmd.getOptionValue("s"));
    			ie.setPage(page);
    			ie.setSize(Integer.parseInt(width), Integer.parseInt(height));
    			try {
					project.export(ie);
				} catch (ExportException ex) {
					ex.printStackTrace();
				}
    		}
    	}  

        // D E F A U L T : midlet only
    	if(!cmd.hasOption("a") && !cmd.hasOption("b") && !cmd.hasOption("s")) {
    		// Midlet export is the fallback when -a, -b and -s are all absent.
    		for(int i = 0; i < files.size(); i++) {
    			mxxfile = (String)files.get(i);
    			Project project = new Project(mxxfile);
    			ServerManager.setMaxdoxPath(maxdoxPath);
    			MidletExport me = new MidletExport();
    			me.setExportPath(createExportPath(mxxfile));
    			try {
					project.export(me);
				} catch (ExportException ex) {
					ex.printStackTrace();
				}
    		}
    	}  

  	
	}
	

	
	
	
	/**
	 * Replaces the default "." that every export passes to ServerManager.
	 */
	public static void setMaxdoxPath(String path) {
		maxdoxPath = path;
	}
	
    /**
     * Create output file path from default, --path & --name options,
     * returns null when neither option is given
     */
    private static String createExportPath(String mxxfile) {

    	if(path == null && name == null)
    		return null;
    	
    	// The directory part keeps its trailing separator and is empty when the input has no
    	// separator; every input ends in .mxx or .xml, so the last dot used on the next line is
    	// always found.
    	String projectPath = mxxfile.substring(0, mxxfile.lastIndexOf(File.separator) + 1);
		// For "docs/a.mxx" this gives projectPath "docs/" and projectName "a"; with --path out and
		// no --name the result is "out/a".
		String projectName = mxxfile.substring(mxxfile.lastIndexOf(File.separator) + 1, mxxfile.lastIndexOf("."));
		
		if(path != null) {
			projectPath = path;
			if(projectPath.endsWith(File.separator) == false)
				projectPath += File.separator;
		}
		if(name != null)
			projectName = name;
		
		// No extension is appended here.
		return projectPath + projectName;
    }
	

}
