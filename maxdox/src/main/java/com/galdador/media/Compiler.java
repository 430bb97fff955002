package com.galdador.media;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This acts as a wrapper for xml parser.
 * It parses and builds a meta-java file. This is a java document tagged with document tags.
 * It also fills the Jad with settings gathered from parsing
 */
public class Compiler extends DefaultHandler {
	
	//variables used when checking attribute types
	private Hashtable colorAttributes = null;
	private Hashtable numberAttributes = null;
	
	//Names of declared styles and page templates
	private Hashtable stylehash = null;
	private Hashtable templatehash = null;
	
	//This is updated by parser with collected data. 
	private Jad jadfile = null;
	//Holds the processed element tree while parsing the document
	private Stack elementStack = null;

	private String compilePhase = "";
	private String jarUrl = "";
	private String outputJadFile = "";
	private String outputName = "";
	private String splashtext = "";
	private String waittext = "";
	
	//These hold the compiled java code from appropriate parts of the document
	private StringBuffer compiledDocument = null;
	private StringBuffer compiledStyle = null;
	private StringBuffer compiledTemplate = null;
	
	private StringBuffer textboxContents = null;
	
	private TaskManager tman = null;
	
	private Vector errors = null;
	
	private boolean callout=false;
	private boolean isthisdemo=false;
	public boolean checkmode=false;
	

	// sets up the task manager and the attribute type tables.
	public Compiler(){
		
		templatehash =new Hashtable();
		stylehash=new Hashtable();
		
		tman=new TaskManager();
		
		elementStack=new Stack();
		// Sentinel so that the top-level element gets "ROOT-ELEMENT" as its parent when it ends.
		elementStack.push("ROOT-ELEMENT");
		
		
		compiledTemplate=new StringBuffer();
		compiledStyle=new StringBuffer();
		compiledDocument=new StringBuffer();
		textboxContents=new StringBuffer();
		
		compilePhase="STYLE";
		jadfile=new Jad();
		
		
		numberAttributes=new Hashtable();
		numberAttributes.put("x","");
		numberAttributes.put("y","");
		numberAttributes.put("x0","");
		numberAttributes.put("y0","");
		numberAttributes.put("x1","");
		numberAttributes.put("y1","");
		numberAttributes.put("x2","");
		numberAttributes.put("y2","");
		
		numberAttributes.put("radius","");
		numberAttributes.put("radiusx","");
		numberAttributes.put("radiusy","");
		
		numberAttributes.put("width","");
		numberAttributes.put("height","");
				
		colorAttributes=new Hashtable();
		colorAttributes.put("color","");
		colorAttributes.put("shadowcolor","");
		colorAttributes.put("backgroundcolor","");
		colorAttributes.put("textcolor","");
		// Repeated key, and a second put is harmless.
		colorAttributes.put("shadowcolor","");
		colorAttributes.put("outlinecolor","");
		colorAttributes.put("bordercolor","");
		
				
	}



	public void setOutputFile(String outputFile) {
			outputName=outputFile;
		}
	
	public void setCheckMode(boolean checkMode){
		checkmode=checkMode;
	}


	/**
	 * Adds new error to the queue to be reported/thrown by the compiler.
	 */
	public void addError(String message){
		// Stays null until the first error. hasErrors relies on this.
		if(errors==null){
			errors=new Vector();
		}
		
		errors.add(message);
	}

	/**
	 * Callback from sax parser. Collects the textbox contents, these are used in textbox processing.
	 * @param ch
	 * @param start
	 * @param length
	 * @throws org.xml.sax.SAXException
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
	  	// The buffer is cleared only when a textbox ends. Character data from every element since
	  	// the previous textbox end becomes part of the next textbox.
	  	textboxContents.append(ch,start,length);
	  	if (callout) System.out.print("chars: "+ new String(ch,start,length));
	}


	/**
	 * Input source variant of create; does nothing.
	 */
	public void create(InputSource inducoinputSourcementFile, String outputFile, String outputJadFile, String jarUrl, String resfilesdir) throws BuildException{
		
 	}   // end create()

	
	/**
	 * Parses the input document and writes the compiled java file and the jad file.
	 */
	public void create(String inducomentFile, String outputFile, String outputJadFile, String jarUrl, String resfilesdir) throws BuildException{
		
		File jf=new File(jarUrl);
		// Only the file name is kept, e.g. "dist/app.jar" gives "app.jar". It must be set before
		// parsing, because the maxdox element copies it into the jad.
		this.jarUrl=jf.getName();
		this.outputJadFile=outputJadFile;

				try {
			
			// create a new parser
			XMLReader xmlReader = XMLReaderFactory.createXMLReader(
				"org.apache.xerces.parsers.SAXParser");
				
			xmlReader.setContentHandler(this);
			xmlReader.setErrorHandler(this);
			
			//Enforce validation of documents against the dtd.
			xmlReader.setFeature("http://xml.org/sax/features/validation",true);
			
			if (!xmlReader.getFeature("http://xml.org/sax/features/validation")){
					addError("xmlReader is not validating...");
			}
			String xml_version="1_0";
			xmlReader.setEntityResolver(new EntityResolver(){
						// Always returns the bundled DTD. A different DTD name only adds an error
						// and parsing goes on.
						public InputSource resolveEntity(String publicId,String systemId){
						File f=new File(systemId);
						String dtdname=f.getName();
						if (!dtdname.equals("maxdox_1_1.dtd")) addError("This version supports only maxdox_1_1.dtd, check DOCTYPE declaration.");
							InputStream isdtd=getClass().getResourceAsStream("/maxdox_1_1.dtd");
							return new InputSource(isdtd);
						}
					});
			setOutputFile(outputFile);
			
			xmlReader.parse(new java.io.File(inducomentFile).toURL().toString());
			
			// Parser resolves all other resources needed
			// and generates the tasks depicted in the xml document
		} catch (Exception e) {

			throw new BuildException(e);
		}

		
		// Collected errors, including parser warnings, fail the build only after the whole
		// document is parsed.
		if (hasErrors()) {
			CompilerException compex=new CompilerException(errors);
			BuildException err=new BuildException(compex);
			throw err;
			
		}

	}   // end create()
	


	/**
	 * This is called at the end of doc parsing. 
	 * Closes all filewriters etc. and generates final document on disk.
	 */
	public void endDocument() {
		
		//First tie together the java begin-document section with 
		//XML write-manifest section, then insert style / templates / content
		TaskManager.TaskContainer beg1=tman.getTaskContainer("begin1");
		TaskManager.TaskContainer beg2=tman.getTaskContainer("begin2");
		TaskManager.TaskContainer end=tman.getTaskContainer("end");
	
		
		// getValue gives null when maxdox lacks the attribute. If no maxdox element appears, the
		// fields keep their empty initial values instead.
		if (splashtext==null)splashtext="Opening MAXDOX document...";
		if (waittext==null)waittext="Loading data from network...";
		// The texts are escaped for the Java string literal.
		String splashline="\nprivate static String splashtext=\""+javaString(splashtext)+"\";\n\n";
		String waitline="\nprivate static String waittext=\""+javaString(waittext)+"\";\n\n";
		// Generated file order is begin1, splash and wait fields, begin2, style, template,
		// document, end.
		String begString=beg1.getText()+splashline+waitline+beg2.getText();
		
		String endString=end.getText();
		
		
		try {
			File outfile=new File(outputName);
			FileWriter fw = new FileWriter(outfile);
			try {
			fw.write(begString, 0, begString.length());
			//java:style
			String res=compiledStyle.toString();
			fw.write(res, 0, res.length());
			
			//java:template
			res=compiledTemplate.toString();
			fw.write(res, 0, res.length());
			
			//java:document
			res=compiledDocument.toString();
			fw.write(res, 0, res.length());
			
			fw.write(endString, 0, endString.length());
			fw.flush();
			} finally {
				fw.close();
			}
		} catch (IOException ioe) {
			addError("Could not write java file :\""+outputName+"\" : "+ioe.getMessage());
		}
	 try {	
			File outfile=new File(outputJadFile);
			FileWriter fw = new FileWriter(outfile);
			try {
			
			String jadString=jadfile.toString();
			fw.write(jadString, 0, jadString.length());
			
			fw.flush();
			} finally {
				fw.close();
			}
		} catch (IOException ioe) {
			addError("Could not write jad file :\""+outputJadFile+"\" : "+ioe.getMessage());
		}
	

		
	}

	/**
	 * End event of a single element
	 * @param uri
	 * @param local
	 * @param qName
	 */
	public void endElement(String uri, String local, String qName) {
		
		// Must use the same renaming as startElement so both events reach the same container.
		if (isthisdemo && local.equals("page")){ 
			local="dpage";
		}
		
		TaskManager.TaskContainer tc =tman.getTaskContainer(local);
		
		

		// startElement returns before pushing for unknown elements, so returning here before the
		// pop keeps the stack balanced.
		if(tc==null){
			return;
		}

		/*
		 This could be done with a for loop to allow any kind of character handling depending
		 on the callback.
	  	  */
		if(local.equals("textbox")){
			String res="";
			String tok="";
			// Whitespace runs collapse to single spaces. A literal backslash-n token from br drops
			// the space before it, so "Hello \n world" becomes "Hello\nworld".
			StringTokenizer st=new StringTokenizer(textboxContents.toString(),"\n\r\t ",false);
			while(st.hasMoreTokens()){
				tok=st.nextToken();
				
				if(tok.equals("\\n")){
					res=res.trim();
					res+=tok;
					
				}else{
					res+=tok+" ";
				}
			}
			
			tc.setAttribute("XML_CHARACTERS",res.trim());	
			textboxContents=new StringBuffer();
		}
		
		
		    
		String elementName="";
		String parentName="";
		try{
			elementName=(String) elementStack.pop();
			parentName=(String) elementStack.peek();
		}catch(Exception e){}
			tc.setParentName(parentName);
		
		//add the compiled java snippet to al document or section in which is originally started.
		String javacode=tc.getText();
		StringBuffer sb=null;
		// The phase is changed only by start tags, so every later element goes to the same buffer
		// until another style, templatelist or document starts.
		if(compilePhase.equals("STYLE")){
			sb=compiledStyle;
		}
		if(compilePhase.equals("TEMPLATE")){
			sb=compiledTemplate;
		}
		if(compilePhase.equals("DOCUMENT")){
			sb=compiledDocument;
		}
			
		if(tc.append()){
			sb.append(javacode);
		}else{
			if(tc.insertappend()){
				// The snippet must contain "// SEPARATORMARKER" at index 1 or later. The character
				// just before the marker starts the tail, which goes to the end of the buffer, and
				// everything before it goes to the front.
				sb.append(javacode.substring(javacode.indexOf("// SEPARATORMARKER")-1));
				sb.insert(0,javacode.substring(0,javacode.indexOf("// SEPARATORMARKER")-1));
			}
			else{
				// Children end before their parents, so each is put in front of what is already
				// there. The buffer then holds snippets in reverse order of element end.
				sb.insert(0,javacode);
			}
		}
			
		//data creaated, clear the task bins now ready for more data
		tc.reset();
		
	}

	/**
	 * Error handler interface for sax parser
	 * @param e
	 */
	public void error(SAXParseException e) {
  		
  		addError("xml error, line:"+e.getLineNumber()+" : "+e.getMessage());
  	}

	/**
	 * Fatal error handler interface for sax parser
	 * @param e
	 */
	public void fatalError(SAXParseException e){
  		addError("xml fatal error, line:"+e.getLineNumber()+" : "+e.getMessage());
  	}

	/**
	 * Checks if any errors have been encountered during processing.
	 * @return true if errors exist
	 */
	public boolean hasErrors(){
		if(errors!=null){
			return true;
		}
		return false;
	}

	/**
	 * BEGIN doc callback form sax parser. We are now ready to parse the contents.
	 * @throws org.xml.sax.SAXException
	 */
	public void startDocument() throws SAXException {
		
		
		//very first java compilation phase
		compilePhase="STYLE";
		
		
	}

	/**
	 * BEGIN element event. A new element has been found, add to parse-stack and get execution data from it.
	 * @param uri
	 * @param local
	 * @param raw
	 * @param attrs
	 */
	public void startElement(String uri, String local, String raw,Attributes attrs) throws SAXException {
		checkAttributeValues(local,attrs);				
		
		
		//check for style/template re-use here.
		if(local.equals("style")){
			// Names are recorded when their element starts, so a reference that comes before its
			// declaration is reported as unknown.
			stylehash.put(attrs.getValue("name")," ");
		}
		if(local.equals("pagetemplate")){
			templatehash.put(attrs.getValue("name")," ");
		}
		
		if((local.equals("textbox"))&&(attrs.getValue("style")!=null)){
			if(!stylehash.containsKey(attrs.getValue("style"))){
				addError("Referencing unknown style :\""+attrs.getValue("style")+"\" in "+local);
			}
		}
		
		if((local.equals("indexbox"))&&(attrs.getValue("style")!=null)){
			if(!stylehash.containsKey(attrs.getValue("style"))){
				addError("Referencing unknown style :\""+attrs.getValue("style")+"\" in "+local);
			}
		}
	
		if((local.equals("page"))&&(attrs.getValue("template")!=null)){
			if(!templatehash.containsKey(attrs.getValue("template"))){
				addError("Referencing unknown page template :\""+attrs.getValue("template")+"\" in "+local);
			}
		}
		
		
		if((local.equals("image"))){
			String file=attrs.getValue("file");
			if(file!= null) {
				// Only paths starting with "/" are checked, relative to the working directory
				// after dropping the slash. "/img/a.png" checks "img/a.png".
				if(file.startsWith("/")){
					file=file.substring(1);
					File f=new File(file);
					if(!f.exists()){
						addError("Image file reference :\""+file+"\" file missing.");
					}
				}
			}
		}
	
	
		if(local.equals("maxdox")){
				String name=attrs.getValue("name");
				String icon=attrs.getValue("icon");
				String desc=attrs.getValue("description");
				String vend=attrs.getValue("vendor");
				String vers=attrs.getValue("version");
				
				splashtext=attrs.getValue("splashtext");
				waittext=attrs.getValue("waittext");
				
				if(name!=null){
					jadfile.setName(name);
				}
		
				if(icon!=null){
					jadfile.setIcon(icon);
				}
				
				if(desc!=null){
					jadfile.setDescription(desc);
				}
		
				if(vend!=null){
					jadfile.setVendor(vend);
				}
				
				if(vers!=null){
					jadfile.setVersion(vers);
				}
			
				jadfile.setJarUrl(jarUrl);
						
		}
		
		
		//always check first content tag from doc, this is the business point where gathered (java+xml)
		//is preapred and redirected to appropriate bin, style, template or document
		if(local.equals("style")){
			compilePhase="STYLE";
		}
		if(local.equals("templatelist")){
			compilePhase="TEMPLATE";
		}
		if(local.equals("document")){
			compilePhase="DOCUMENT";
		}
			if(isthisdemo){ 
			
		   		  if(local.equals("page")){
		   		  	 local="dpage";
		   		  }
			}	
		
		TaskManager.TaskContainer tc =tman.getTaskContainer(local);
		
		//unknown element!?
		if(tc==null){
			addError("Using unsupported element :\""+local+"\" in the xml.");
			
			return;
		}


		/*
		 This could be done with a for loop to allow any kind of character handling depending
		 on the callback. For now the usage is simple.
		 */
		if(local.equals("br")){
			// Appends the two characters backslash and n, which textbox processing matches as a
			// whole token. Text touching it with no whitespace forms a different token.
			textboxContents.append("\\n");
		}
		
		// Echoing stays on only until the next element starts, whatever that element is.
		if(local.equals("callouts")){
			callout=true;
		}else{
			callout=false;
		}
		
		if(attrs!=null){
			int attrCount=attrs.getLength();
			for(int i=0;i<attrCount;i++){
				
				tc.setAttribute(attrs.getQName(i),attrs.getValue(attrs.getQName(i)));
				
			}
		}

		// Pushes the container name, which can differ from the tag name, e.g. "dpage".
		elementStack.push(tc.getName());
		
	}


	/**
	 * Warning handler interface from sax parser.
	 * @param e
	 * @throws org.xml.sax.SAXException
	 */
	public void warning(SAXParseException e) throws SAXException {
  		addError("xml warning, line:"+e.getLineNumber()+" : "+e.getMessage());
		
  	}
	
    /**
	 * Checks that number and color attributes hold values of the right type.
	 */
	private void checkAttributeValues(String local, Attributes attrs){
		
		if(attrs!=null){
			
			int attrCount=attrs.getLength();
				
			for(int i=0;i<attrCount;i++){
				String key=attrs.getQName(i);
				String val=attrs.getValue(attrs.getQName(i));	
		
				//check if the provided value is wrong type for attribute:value...
				
				if(numberAttributes.containsKey(key)){
					//parse numerical
					if(!checkNumber(val)){
						addError("Wrong attribute type in element:\""+local+"\" attribute:\""+key+"\". Value\""+val+"\" not an number.");
					}
				}
				
				
				if(colorAttributes.containsKey(key)){
				  //parse color
					if(!checkColor(val)){
						addError("Wrong attribute type in element:\""+local+"\" attribute:\""+key+"\". Value\""+val+"\" not a color.");
					}
				}
		
			}
		}
		
		
  	}
  
 
  /**
   * Checks formatting of a hex color value
   * e.g. 0xFFFFFF
   */
  
	private boolean checkColor(String val){
		// The prefix must be lowercase "0x". Up to "0x7FFFFFFF" parses, "0xFFFFFFFF" overflows int
		// and fails, and a bare "0x" fails.
		if (!val.startsWith("0x")){
			return false;
		}
   		try{
   			Integer.parseInt(val.substring(2),16);
			//here we could check the size for range of 0-255(<-1) per RGB
			//but that is not done here 
   			
   		}catch(Exception e){
   			//not a number dude
   			return false;
   		}

  	return true;
  	}
	
	/**
	 * Checks if value is a number or numerical equation consisting
	 * of numbers Screenwidth and Screenheight
	 */
  	private boolean checkNumber(String val){
  		// Operators only split tokens, so "Screenwidth/2" and "-5" pass. Spaces, parentheses and
  		// decimals fail, and an empty value passes because it yields no tokens.
  		StringTokenizer st=new StringTokenizer(val,"+-/*",false);
		while(st.hasMoreTokens()){
  			String tok=st.nextToken();
			if(tok.equals("Screenwidth")) {
	  			continue;
  			}		
			if(tok.equals("Screenheight")){  
				continue;
  			}
		
		try{
  			new Integer(tok);
  		}catch(Exception e){

  					return false;
  		}
  		}
  		
  		
  	return true;
  	}
	

  /**
   * Escapes a value so it can sit between double quotes in generated Java source. Example: a "b"
   * becomes a \"b\".
   */
  protected static String javaString(String s)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Newline and carriage return must stay as \n and \r. javac translates unicode escapes
      // before it reads string literals, so their hex form would end the literal.
      if (c == '\\') sb.append("\\\\");
      else if (c == '"') sb.append("\\\"");
      else if (c == '\n') sb.append("\\n");
      else if (c == '\r') sb.append("\\r");
      else if (c == '\t') sb.append("\\t");
      else if (c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029')
      {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        // Other control characters become a backslash, u and four zero-padded hex digits: char 0x1
        // gives 0001 after the u, 0x7f gives 007f.
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      }
      else sb.append(c);
    }
    return sb.toString();
  }

}
