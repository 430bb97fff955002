/*
 * Command-line and editor entry point that compiles an XML data model into a package. main reads
 * the arguments and either opens the XML editor, prints the version or help, or sets build options
 * and calls runMaxdox with a source and an output path. runMaxdox parses and verifies the source
 * with MaxdoxParser, hands its binary, JAD and removable features to a JarBuilder and builds the
 * package, turning failures into readable error text. The MIDP version, applet and binary modes
 * and the compilation thread are static, so every instance and the static runMaxdox share them.
 * The GUI, debug and editor flags live on the instance passed in.
 */
package com.galdador.media;

import com.galdador.builder.JarBuilder;
import com.galdador.gui.OverlayWindow;
import com.galdador.xml.MaxdoxParser;
import com.galdador.xml.error.MaxdoxError;
import com.galdador.xmleditor.CompilationThread;
import com.galdador.xmleditor.XmlEditor;
import com.galdador.xmleditor.common.EditorContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import org.xml.sax.SAXParseException;

/**
 * Using this class from command line will create MAXDOX package.
 * Using it from Java allows setting some compilation properties.
 */


public class MaxdoxCreator {

	private static MaxdoxCreator mymc = null;
	private File tempdirfile = null;
	private String tempdirpath = "";
	private boolean createprc = false;
	private boolean debugmode = false;
	private boolean progresswindow = false;
	private boolean editormode = false;
	/**
	 * When set, runMaxdox reports progress to this thread during the build.
	 */
	private static CompilationThread ct = null;
	/**
	 * Shared by all instances; 1 unless a setter or the midp2 flag changes it.
	 */
	private static int midpVersion = 1;
	private static boolean appletOnly = false;
	private static boolean binaryOnly = false;

	public static void main(String[] args){
		MaxdoxCreator mc = new MaxdoxCreator();
		mymc = mc;						
		EditorContext.init();
		// No arguments opens the XML editor.
		if (args.length == 0) {

			XmlEditor.getInstance();
		} else if (args.length == 1) {
			String arg = args[0];
			
			// Checks if args contain - or /
			if (arg.startsWith("-") || arg.startsWith("/")) {
				// Check for -v, -version or /v, /version to get the version
				// number
				if (arg.endsWith("-version") || arg.endsWith("v")) {
					// The version check runs before the help check, so any flag ending in v, such
					// as "-v" or "/v", prints the version and exits.
					System.out.println(mc.getVersion());
					System.exit(0);
				}				
				// Check for -help, -h, /help or /h to get help
				if (arg.endsWith("-help") || arg.endsWith("h") || arg.endsWith("?")) {
					// Reached only when the version check did not match; "-h" and "/?" print the
					// help text and exit.
					mc.getHelp();
					System.exit(0);
				}				
				// Check for -edit to open XML editor
				if(arg.endsWith("-edit")){
					// Unlike the other flags, this path does not call System.exit.
					XmlEditor.getInstance();	
				}
			} else {
				// A single argument that starts with neither - nor / is rejected.
				System.out.println("Wrong arguments... \nSee compilemxx --help, -h or /? for more information.");
				System.exit(0);
			}
		} else if (args.length == 2) {
			// Two arguments are the source and the output, unless the first is a flag; then the
			// second is the source and the output name is derived from it.
			String fromfile =  args[0];
			String tofile = args[1];
			
			// Check for edit option and open xml editor
			if(args[0].startsWith("-edit")){
				// Returns without calling System.exit, unlike the build paths.
				XmlEditor.getInstance(args[1]);
				return;		
			}
			if (args[0].endsWith("gui")) {
				// E.g. "-gui doc.xml" builds doc.xml into output name "doc" with the progress
				// window on.
				mc.setUseGUI(true);
				fromfile = tofile;
				// Cuts the name at its last dot, so "../docs/a.xml" becomes "../docs/a". A name with
				// no dot, or one starting with a dot, is left unchanged.
				if (fromfile.lastIndexOf(".") > 0) {
					tofile = tofile.substring(0, fromfile.lastIndexOf("."));
				}
			}
			if (args[0].endsWith("-midp2")) {
				// Same derivation as the gui flag, with MIDP 2 selected.
				mc.setMidp(2);
				fromfile = tofile;
				if (fromfile.lastIndexOf(".") > 0) {
					tofile = tofile.substring(0, fromfile.lastIndexOf("."));
				}
			}
			if (args[0].endsWith("-bin")) {
				// Same derivation as the gui flag, with binary mode on.
				mc.setBinaryMode(true);
				fromfile = tofile;
				if (fromfile.lastIndexOf(".") > 0) {
					tofile = tofile.substring(0, fromfile.lastIndexOf("."));
				}
			}			
			// Without a recognised flag, as in "a.xml b.out", both arguments are used as given.
			runMaxdox(mc, fromfile, tofile);
			System.exit(0);
		}else if (args.length >= 2) {
			// Reached only with three or more arguments, since two are handled above; all but the
			// last two must be flags, and the last two are the source and the output.
			boolean somethingwrong = false;
			for (int i = 0; i < (args.length - 2); i++) {
				boolean argfound = false;
				String arg = args[i];
				// Flags match by suffix; an argument matching none of them marks the whole call as
				// wrong.
				if (arg.endsWith("midp2")) {
					mc.setMidp(2);
					argfound = true;
				}
				if (arg.endsWith("gui")) {
					mc.setUseGUI(true);
					argfound = true;
				}
				if (arg.endsWith("debugmode")) {
					System.out
							.println("Warning : DEBUGGING IS ENABLED.\n");
					mc.setDebug(true);
					argfound = true;
				}
				if (argfound == false) {
					somethingwrong = true;
				}
				argfound = false;
			}
			if (somethingwrong == false) {
				// Runs only when every leading argument was a known flag; e.g. "-midp2 -gui in.xml
				// out" sets MIDP 2 and the GUI.
				runMaxdox(mc, args[args.length - 2], args[args.length - 1]);
				System.exit(0);
			}
			else {
				System.out.println("Wrong arguments... \nSee compilemxx --help, -h or /? for more information.");
				System.exit(0);
			}
		}
		
	}

	//Sets MAXDOX to MIDP1.0, default
	public void setMidp10() {
		midpVersion = 1;
	}

	//Sets MAXDOX to MIDP2.0
	public void setMidp20() {
		midpVersion = 2;
	}

	public void setMidp(int mode) {
		midpVersion = mode;
	}
	
	public void setAppletMode(boolean applet){
		// Writes a static field, so the mode applies to every later build in this JVM, not only to
		// this instance.
		appletOnly = applet;
	}
		
	public void setBinaryMode(boolean binary){
		binaryOnly = binary;
	}
	
	public void setCreatePRC(boolean create){
		createprc = create;
	}
	
	public void setDebug(boolean debug){
		debugmode = debug;
	}
	
	public boolean isDebug(){
		return debugmode;
	}	
	
	public void getHelp(){
		try{
			// The help text comes from a classpath resource and is printed line by line.
			InputStream is = this.getClass().getResourceAsStream("/commandline-help.txt");
			BufferedReader br = new BufferedReader( new InputStreamReader(is) );
			String line = br.readLine();
			while(line != null){
				System.out.println(line);
				line = br.readLine();
			}
			br.close();
			is.close();
			}catch(IOException ioe){
				System.out.println("Fatal error, check your installation. "
						+"Unable to load required jar files.");
			}			
	}
	
	public void setUseGUI(boolean gui) {
		progresswindow = gui;
	}
	
	public void setEditorMode(boolean editor){
		editormode = editor;
	}
	
	public boolean getEditorMode(){
		return editormode;
	}		
		
	public String getVersion(){
		String version = "Maxdox Mobile Publisher OEM\nRelease version :";
			try{
				InputStream is = this.getClass().getResourceAsStream("/versionnumber.properties");
					Properties pro = new Properties();
					pro.load(is);
					String beta = pro.getProperty("maxdox.beta");
					if(beta == null){
						beta = "";
					}
					// Gives release.feature.<beta><bugfix>; e.g. release 3, feature 1, no beta and
					// bugfix 2 give "3.1.2". A missing property is concatenated as "null".
					version = version+pro.getProperty("maxdox.release") +"."
					+pro.getProperty("maxdox.feature") +"."
					+beta
					+pro.getProperty("maxdox.bugfix");
					version = version+"\nRelase date :"+pro.getProperty("maxdox.tagdate");
				is.close();
			}catch(IOException ioe){
				System.out.println("Fatal error, check your installation. Unable to load required jar files.");
			}		
		return version;
	}
	/**
	 * Creates a temp directory in the system temp location and returns its path
	 * @param path : not used
	 * @param prefix : prefix for temp directory name
	 * @param suffix : suffix for temp directory name
	 * @return path of the created temp directory
	 * @throws IOException if the temp file cannot be created
	 */
	public String createTempDir(String path, String prefix, String suffix)throws IOException{
		File rootdir = new File(path);
		File suffile = new File(suffix);
		File prefile = new File(prefix);
		// createTempFile reserves a unique name in the default temp directory, and deleting that
		// file and making a directory with the same name turns it into a directory. Only the last
		// name component of prefix and suffix is used, and createTempFile rejects a prefix shorter
		// than three characters.
		tempdirfile = File.createTempFile(prefile.getName(), suffile.getName(), null);
		tempdirfile.delete();
		tempdirfile.mkdir();
		tempdirpath = tempdirfile.getPath();
		return tempdirpath;	
	}
	
	public void deleteTempDir(){
		if(debugmode){
			System.out.println("DEBUGGING ON, NOT CLEANING THE TRASH...");
			return;
		}
		// Requires createTempDir to have run first, since tempdirfile is null until then.
		File[] files = tempdirfile.listFiles();
		for(int i=0;i<files.length;i++){
			deleteRecursive(files[i]);
		}
		tempdirfile.delete();
	}
	
	public boolean usesGUI(){
		return progresswindow;
	}
	
	public void setCompilationThread(CompilationThread fromeditor){
		ct = fromeditor;
	}

	public static StringBuffer runMaxdox(MaxdoxCreator mc, String in, String out) {
		StringBuffer outputs = new StringBuffer();
		boolean errorfound = false;
		try {
			// Without a compilation thread the build runs silently; the else branch runs the same
			// steps while calling updateProgress five times.
			if(ct==null){
				System.currentTimeMillis();
				MaxdoxParser mp = new MaxdoxParser();
				JarBuilder jb = new JarBuilder();
				jb.setAppletMode(appletOnly);
				jb.setBinaryMode(binaryOnly);
				// Parsing must come before verification, and both must come before the binary, JAD
				// and removable features are read from the parser.
				mp.parseMaxdoxDataModel(in);
				mp.verifyDataModel();
				jb.setMaxdoxHomeDir(System.getProperty("maxdox_home"));
				jb.setOutputFileName((new File(out)).getAbsolutePath());
				jb.setBinary(mp.getBinary());
				jb.setJad(mp.getJad());
				jb.setMidpVersion(midpVersion);
				// The base directory is the folder that holds the source; e.g. "a.xml" run from
				// /work gives /work.
				jb.setBaseDir(new File((new File(in)).getAbsolutePath()).getParentFile());
				jb.setRemoveableFeatures(mp.getRemoveableFeatures());
				System.currentTimeMillis();
				jb.createMaxdox();
				System.currentTimeMillis();
			}
			else{
					System.currentTimeMillis();
					MaxdoxParser mp = new MaxdoxParser();
					JarBuilder jb = new JarBuilder();
					jb.setAppletMode(appletOnly);
					jb.setBinaryMode(binaryOnly);
					ct.updateProgress();
					mp.parseMaxdoxDataModel(in);
					ct.updateProgress();
					mp.verifyDataModel();
					jb.setMaxdoxHomeDir(System.getProperty("maxdox_home"));
					jb.setOutputFileName((new File(out)).getAbsolutePath());
					jb.setBinary(mp.getBinary());
					jb.setJad(mp.getJad());
					jb.setMidpVersion(midpVersion);
					jb.setBaseDir(new File((new File(in)).getAbsolutePath()).getParentFile());
					jb.setRemoveableFeatures(mp.getRemoveableFeatures());
					ct.updateProgress();
					System.currentTimeMillis();
					ct.updateProgress();
					jb.createMaxdox();	
					ct.updateProgress();
					System.currentTimeMillis();
			}

		} catch (Exception e) {
				
			// The checks below are independent, so one exception may add several sections, and
			// errorfound records whether any section was written.
			if(e instanceof CompilerException){
				CompilerException ce = (CompilerException) e;
				Iterator i = ce.getErrors();
				while(i.hasNext()){
					Object o = i.next();
					// Errors are told apart by exact class name; any other element is treated as a
					// SAXParseException.
					if(o.getClass().getName().equals("com.galdador.xml.error.MaxdoxError")){
						MaxdoxError me = (MaxdoxError) o;
						String s = me.toString();
						outputs.append("Error : " + s + "\n");
						errorfound = true;	
					}else{
						// must be SAXParseException
						SAXParseException saxe = (SAXParseException) o;
						outputs.append("Error during xml validation, line : "
							+ saxe.getLineNumber() + "\n");
						outputs.append(saxe.getMessage());
						errorfound = true;	
					}
				}
			}
			if(e instanceof SAXParseException){
				SAXParseException saxe = (SAXParseException) e;
				outputs.append("Error during xml validation, line : "
					+ saxe.getLineNumber() + "\n");
				outputs.append(saxe.getMessage());
				errorfound = true;
			}
			if(e instanceof IOException){
					IOException ioe = (IOException) e;
					outputs.append("File error.\n");
					outputs.append(ioe.getMessage()+"\n");
					errorfound = true;
			}
			// Debug mode always appends the raw exception text, which also suppresses the generic
			// message below.
			if(mc.isDebug()){
				outputs.append(e.toString()+"\n");
				errorfound = true;				
			}					
			// Matched by exact message text only.
			if(e.getMessage()!=null && e.getMessage().equals("Too many files in directory")){
				outputs.append(
						"Cannot compile! The directory you are trying to compile in contains too many"
							+ " files (>10MB).\n"
							+ "All files in directory of src file are added to the jar.\n"
							+ "The compiled Maxdox will be too large for the phone. Move the source file to\n"
							+ "another directory and compile there.\n");
				errorfound = true;
			}			
			// Fallback when no case above produced text; the stack trace goes to standard error.
			if(!errorfound){
				outputs.append("Error during MAXDOX creation.\n");		
				outputs.append("Check document attribute values and element declarations.\n");
				e.printStackTrace();	
			}
			
			// In GUI mode outside the editor, errors show in an overlay window, and this call
			// blocks, polling every 100 ms, until the window closes. In editor mode nothing is
			// shown here and the caller gets the text instead.
			if(mc.usesGUI()){
				if(!mc.getEditorMode()){
					if(outputs.length()!=0){
						OverlayWindow ow = new OverlayWindow();
						ow.showErrors(outputs.toString());
						while(ow.isOpen()){
							try{Thread.sleep(100);}catch(Exception exe){}
						}
					}
				}
			}else{
				// Without the GUI, errors go to standard output.
				if(outputs.length()!=0){
					System.out.print(outputs.toString());
				}
			}	
		}
		// Editor mode gets the error text, which is empty on success; other callers always get
		// null.
		if(mc.getEditorMode()){
			return outputs;
		}
		return null;
	}	
	//Recursive deleting, remove temp directories from local templates
	private void deleteRecursive(File f){
		// Children are deleted first, since File.delete removes a directory only when it is empty.
		if(f.isDirectory()){
			File[] files = f.listFiles();
			for(int i=0;i<files.length;i++){
				deleteRecursive(files[i]);
			}
		}
		f.delete();
	}
	//Recursive size measure of directory, -1 = larger than size
	private int directorySizeRecursive(File f, int size){
		// Returns -1 as soon as the running total passes size, without scanning the rest; e.g.
		// size 100 with files of 60 and 50 bytes reaches 110 and gives -1. A -1 from a
		// subdirectory is passed up unchanged.
		File[] files = f.listFiles();
		int totalSize = 0;
		for(int i=0;i<files.length;i++){
			if(files[i].isDirectory()){
				int childSize = directorySizeRecursive(files[i], size);
				if(childSize == -1){
					return -1;
				}else{
					totalSize += childSize;
				}
			}else{
				// The long file length is narrowed to int by the compound assignment.
				totalSize += files[i].length();
			}
			if(totalSize > size){
				return -1;
			}
		}
		return totalSize;
	}	
}
