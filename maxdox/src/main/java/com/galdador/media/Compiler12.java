/*
 * Acts as a SAX content and error handler that validates a maxdox XML document against a bundled
 * DTD and turns its elements into Java source text, a jad file and a list of unused optional
 * classes. create sets up the resource directory and parser, then parsing drives startElement,
 * characters and endElement. For each element these look up a code fragment in the task manager,
 * append its opening text to a "Start" buffer and, for split fragments, its closing text to a body
 * buffer chosen by the current compile phase. startElement also records styles, templates,
 * languages, screenpages, file references and splash and jad settings in hashtables, which
 * endElement and endDocument check and write out. Problems go to addError, and create throws a
 * BuildException after parsing when any were collected.
 */
package com.galdador.media;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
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
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This document handler handles maxdox xml documents and compiles
 * Java source code, a jad file and an optimization class list
 * from their elements and attributes.
 */
public class Compiler12 extends Compiler
{
  /**
   * Per-language splash values, keyed by the current document language ("default" when the
   * document element has no language attribute); this and the other *language tables are filled at
   * splashscreen elements and turned into generated lookup methods by the createSplash... methods.
   */
  private Hashtable abouttextlanguage = null;
  private Hashtable backgroundlanguage = null;
  private Hashtable colorAttributes = null;
  /**
   * Languages of all document elements seen so far, with a placeholder value; only the keys
   * matter, and the maxdox end check requires the key "default".
   */
  private Hashtable languagehash = null;
  /**
   * Attribute names whose values must pass checkNumber; the values are empty and only containsKey
   * is used, as with colorAttributes.
   */
  private Hashtable numberAttributes = null;
  private Hashtable opentextlanguage = null;
  /**
   * Screenpage references from setscreenpage and page elements, keyed by page name followed by the
   * current lana value and mapped to the page name; endDocument checks each key against
   * screenpages.
   */
  private Hashtable pagereferences = null;
  /**
   * Screenpage definitions, keyed the same way as pagereferences, so a reference matches only a
   * definition with the same name under the same document language.
   */
  private Hashtable screenpages = null;
  private Hashtable splashimagelanguage = null;  
  private Hashtable stylehash = null;
  private Hashtable templatehash = null;
  private Hashtable textcolorlanguage = null;
  private Hashtable waittextlanguage = null;
  private Jad jadfile = null;
  /**
   * Names of the currently open elements; the bottom entry "ROOT-ELEMENT" gives the outermost
   * element a parent name to peek at.
   */
  private Stack elementStack = null;
  /**
   * Kept as the hex literal text and written unquoted into the generated source as an int
   * initializer; it is only replaced by values that pass checkColor.
   */
  private String backcoltext = "0xffffff";
  /**
   * One of "STYLE", "TEMPLATE" or "DOCUMENT"; selects which pair of buffers receives the code of
   * each element.
   */
  private String compilePhase = "";
  private String currentlanguage = null;
  private String defrefurl = null;
  private String homedirectory = "";
  private String jarUrl = "";
  /**
   * Language attribute of the current document element, null when absent, so screenpage and
   * reference keys then end in "null" on both sides and still match each other.
   */
  private String lana = "default";
  private String opentext = "Opening network connection";
  private String outputJadFile = "";
  private String outputName = "";
  private String splashimage = null;
  private String splashtext = "Opening Maxdox Document";
  private String txtcoltext = "0x000000";
  private String waittext = "Loading data from network";
  /**
   * For each phase the "Start" buffer gets text when an element starts and the plain buffer gets
   * closing text when it ends; endDocument writes style start, style, template start and template,
   * then the document buffers queued in documentvector.
   */
  private StringBuffer compiledDocument = null;
  private StringBuffer compiledStyle = null;
  private StringBuffer compiledTemplate = null;
  private StringBuffer compiledDocumentStart = null;
  private StringBuffer compiledStyleStart = null;
  private StringBuffer compiledTemplateStart = null;
  /**
   * Characters collected from the XML text, with input line breaks removed and "\n" added for each
   * br element, until a textbox end element escapes and consumes them.
   */
  private StringBuffer textboxContents = null;
  private TaskManager tman = null;
  /**
   * Finished document buffers in the order their document elements ended, followed by the trailing
   * body buffer added at the maxdox end; created when the first document ends.
   */
  private Vector documentvector = null;
  /**
   * Stays null until addError runs for the first time, which is what hasErrors tests.
   */
  private Vector errors = null;
  /**
   * True only while the most recently started element was callouts; any other start element sets
   * it back to false.
   */
  private boolean callout = false;
  /**
   * Usage flags set in startElement; endDocument lists the class for each flag still false in the
   * .optimize file.
   */
  private boolean hasmma = false;
  private boolean hassam = false;
  private boolean hassms = false;
  private boolean hasbt  = false;
  /**
   * When true, page elements use the "dpage" task container in both startElement and endElement.
   */
  private boolean isthisdemo = false;
  
  /**
   * Sets up the collections and starts in the STYLE phase, which startDocument sets again before
   * any element arrives.
   */
  public Compiler12()
  {
    // Collections for validation
    templatehash = new Hashtable();
    stylehash = new Hashtable();
    tman = new TaskManager12();
    languagehash = new Hashtable();
    // For defining the parents of elements
    elementStack = new Stack();
    // Sentinel so the first real element finds a parent name on the stack.
    elementStack.push("ROOT-ELEMENT");
    // StringBuffers for content collecting, until it can be put out to the file.
    // got to eliminate these...
    compiledTemplate = new StringBuffer();
    compiledStyle = new StringBuffer();
    compiledDocument = new StringBuffer();
    compiledTemplateStart = new StringBuffer();
    compiledStyleStart = new StringBuffer();
    compiledDocumentStart = new StringBuffer();
    textboxContents = new StringBuffer();
    
    compilePhase = "STYLE";
    jadfile = new Jad();
    abouttextlanguage = new Hashtable();
    opentextlanguage = new Hashtable();
    waittextlanguage = new Hashtable();
    textcolorlanguage = new Hashtable();
    backgroundlanguage = new Hashtable();
    splashimagelanguage = new Hashtable();
    
    // Attribute names here are checked with checkNumber by checkAttributeValues for every element,
    // whatever the element is.
    numberAttributes = new Hashtable();
    numberAttributes.put("x", "");
    numberAttributes.put("y", "");
    numberAttributes.put("x0", "");
    numberAttributes.put("y0", "");
    numberAttributes.put("x1", "");
    numberAttributes.put("y1", "");
    numberAttributes.put("x2", "");
    numberAttributes.put("y2", "");
    numberAttributes.put("radius", "");
    numberAttributes.put("radiusx", "");
    numberAttributes.put("radiusy", "");
    numberAttributes.put("width", "");
    numberAttributes.put("height", "");
    numberAttributes.put("volume", "");
    numberAttributes.put("duration", "");
    numberAttributes.put("frequency", "");
    
    colorAttributes = new Hashtable();
    colorAttributes.put("color", "");
    colorAttributes.put("shadowcolor", "");
    colorAttributes.put("backgroundcolor", "");
    colorAttributes.put("textcolor", "");
    colorAttributes.put("shadowcolor", "");
    colorAttributes.put("outlinecolor", "");
    colorAttributes.put("bordercolor", "");
    
    pagereferences = new Hashtable();
    screenpages = new Hashtable();
  }

  public void setOutputFile(String out)
  { outputName = out; }

  /**
   * Creates the list on first use, so a single call is enough to make hasErrors return true and
   * create fail.
   */
  public void addError(String str)
  {
    if (errors == null) errors = new Vector();
    errors.add(str);
  }

  /**
   * Splits each chunk on CR and LF and joins the pieces with no separator, so "ab\ncd" becomes
   * "abcd"; text from every element is appended, and only a textbox end element consumes and
   * clears it.
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    String stff = new String(ch, start, length);
    String duh="";
    StringTokenizer st = new StringTokenizer(stff,"\n\r",false);
    int cnt = 0;
    while(st.hasMoreTokens()==true){
      duh = duh + st.nextToken();
      cnt++;
    }
    //store the characters in a stringbuffer to flush it out at end of element
    textboxContents.append(duh);
  }

  /**
   * Non-null only while the InputSource overload of create runs; the String overload reads it to
   * decide where the resource directory and parse input come from.
   */
  private InputSource xmlsource = null;

  /**
   * This method compiles the maxdox document using an inputsource style
   * access instead of having direct access to file.
   * @param inputsource Inputsource of the document
   * @param outputfile The destination file
   * @param outputJadFile The jadfile
   * @param jarurl The jarfiles name
   * @param resfilesdir The directory into which to look for the resource files.
   * @throws BuildException If cannot compile.
   */
  public void create(InputSource inputsource, String outputfile, String outputJadFile, String jarurl, String resfilesdir) throws BuildException
  {
    // The placeholder input name is not opened, because xmlsource being set makes the String
    // overload parse this source and take resfilesdir as the home directory.
    xmlsource = inputsource;
    create("using-InputSource", outputfile, outputJadFile, jarurl, resfilesdir);
    xmlsource = null;
  }

  /**
   * Without an InputSource the home directory is the parent of the input file, and file references
   * are checked against it.
   */
  public void create(String inputfile, String outputfile, String outputJadFile, String jarurl, String resfilesdir) throws BuildException
  {
    if(xmlsource != null){
      // this way we must have the homedirectory
      homedirectory = resfilesdir;
    } else{
      homedirectory = new File(inputfile).getParent();
    }
    if (homedirectory == null)
      homedirectory = "";
    // File.getParent returns null for a bare name such as "doc.xml", hence the empty fallback
    // above; backslashes become slashes so later home + "/" + file paths use one separator.
    homedirectory = homedirectory.replace('\\', '/');
    
    // Only the file name goes into the jad, for example "dist/app.jar" becomes "app.jar".
    File jf = new File(jarurl);
    jarUrl = jf.getName();
    this.outputJadFile = outputJadFile;
    
    try
    {
      // The Xerces parser is requested by class name with validation on; if the reader reports
      // validation off, the error is recorded and parsing still goes on.
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      xmlReader.setContentHandler(this);
      xmlReader.setErrorHandler(this);
      xmlReader.setFeature("http://xml.org/sax/features/validation", true);
      // Check if parsed validated..
      if (xmlReader.getFeature("http://xml.org/sax/features/validation") == false)
      {
        addError("xmlReader is not validating...");
      }
      
      String xml_version = "1_0";
      
      // check for dtd version correct.
      xmlReader.setEntityResolver(new EntityResolver()
      {
        // Every external entity, including the DOCTYPE's DTD, resolves to the maxdox_1_2.dtd at
        // the classpath root; a different DTD file name is recorded as an error but the bundled
        // DTD is still used.
        public InputSource resolveEntity(String publicId, String systemId)
        {
          File f = new File(systemId);
          String dtdname = f.getName();
          if (dtdname.equals("maxdox_1_2.dtd") == false)
          {
            addError("This version supports only maxdox_1_2.dtd, check DOCTYPE declaration.");
          } 
          // Always resolve to the dtd bundled on the classpath.
          InputStream isdtd = this.getClass().getResourceAsStream("/maxdox_1_2.dtd");          
          return new InputSource(isdtd);
        }
      });

      // Must be set before parsing, because the parser calls endDocument, which writes the Java
      // source to outputName.
      setOutputFile(outputfile);

      if(xmlsource != null){
        xmlReader.parse(xmlsource);
        xmlsource = null;
      }else{
        xmlReader.parse(new File(inputfile).toURL().toString());
        xmlsource = null;
      }
    }

    catch(Exception e){
      // Any parse or I/O exception is wrapped as it is; errors collected before it are not part of
      // this exception.
      xmlsource=null;
      throw new BuildException(e);
    }
    // Errors reported during parsing, including validation errors and warnings, fail the build
    // only here, after endDocument has already written the output files unless checkmode was set.
    if (hasErrors())
    {
      CompilerException compex=new CompilerException(errors);
      BuildException err=new BuildException(compex);
      throw err;
    }
  }

  /**
   * Emits a generated getTextColor method with one if per language, returning the stored hex
   * literal unquoted, for example "en" mapped to "0xff0000" gives: if(language.equals("en"))
   * return 0xff0000; it falls back to the splashtextcolor field declared in endDocument.
   */
  public String createSplasTextColorCode()
  {
    String code = "\npublic static int getTextColor(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = textcolorlanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) textcolorlanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return " + value + ";\n";
    }
    
    code += "return splashtextcolor;\n}\n";
    
    return code;
  }

  /**
   * Same pattern as the text color method, but the value is emitted as a quoted literal through
   * javaString, with the generated splashtext field as fallback.
   */
  public String createSplashAboutCode()
  {
    String code = "\npublic static String getAboutText(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = abouttextlanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) abouttextlanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return \"" + javaString(value) + "\";\n";
    }
    
    code += "return splashtext;\n}\n";
    
    return code;
  }

  /**
   * Background color counterpart of the text color method; values are unquoted hex literals with
   * splashbackgroundcolor as fallback.
   */
  public String createSplashBackgroundCode()
  {
    String code = "\npublic static int getBackgroundColor(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = backgroundlanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) backgroundlanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return " + value + ";\n";
    }
    
    code += "return splashbackgroundcolor;\n}\n";
    
    return code;
  }
  

  /**
   * Image name per language as a quoted literal; the fallback field splashimage may be generated
   * as null.
   */
  public String createSplashImageCode()
  {
    String code = "\npublic static String getSplashImage(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = splashimagelanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) splashimagelanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return \"" + javaString(value) + "\";\n";
    }
    
    code += "return splashimage;\n}\n";
    
    return code;
  }
  
  /**
   * Generated getOpenText, falling back to the opentext field written by endDocument.
   */
  public String createSplashOpenCode()
  {
    String code = "\npublic static String getOpenText(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = opentextlanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) opentextlanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return \"" + javaString(value) + "\";\n";
    }
    
    code += "return opentext;\n}\n";
    
    return code;
  }
  
  /**
   * Generated getWaitText, falling back to the waittext field written by endDocument.
   */
  public String createSplashWaitCode()
  {
    String code = "\npublic static String getWaitText(String language){\n";
    String key = null;
    String value = null;
    Enumeration e = waittextlanguage.keys();
    
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      value = (String) waittextlanguage.get(key);
      code += "if(language.equals(\"" + javaString(key) + "\")) return \"" + javaString(value) + "\";\n";
    }
    
    code += "return waittext;\n}\n";
    
    return code;
  }
  
  public void endDocument()
  {
    // Check for referenced but undefined screenpages... 
    Enumeration e = pagereferences.keys();
    String k = null;
    String val = null;
    
    // A reference key like "menuen" (page "menu" in document language "en") needs a screenpage
    // named "menu" under "en"; references named "default" are exempt, and forward references work
    // because all definitions are known by now.
    while(e.hasMoreElements()){
      k= (String)e.nextElement();
      val = (String) pagereferences.get(k);

      if(!screenpages.containsKey(k) && !val.equals("default"))
        addError("Screenpage name=\""+ val + "\" referenced but not defined.");
    }

    // The inherited checkmode flag stops here, after all validation, so no output file is written.
    if (checkmode){
      return;
    }
    // All document elements have been handled. Write the java source
    // (begin1, splash settings, language methods, begin2, compiled content, end),
    // then the jad file and the optimization list.
    TaskManager.TaskContainer beg1 = tman.getTaskContainer("begin1");
    TaskManager.TaskContainer beg2 = tman.getTaskContainer("begin2");
    TaskManager.TaskContainer end = tman.getTaskContainer("end");
    if (splashtext == null)
    {
      splashtext = "Opening MAXDOX document.";
    }
    if (waittext == null)
    {
      waittext = "Loading data from network.";
    }
    if (opentext == null)
    {
      waittext = "Opening GPRS connection.";
    }
    // These static fields are the fallbacks used by the generated language methods, so they must
    // be emitted into the same generated class as those methods.
    String splashline = "\nprivate static String splashtext=\"" + javaString(splashtext) + "\";\n\n";
    String waitline = "\nprivate static String waittext=\"" + javaString(waittext) + "\";\n\n";
    String openline = "\nprivate static String opentext=\"" + javaString(opentext) + "\";\n\n";
    // The color texts go in unquoted as int literals; only values passing checkColor are ever
    // assigned, so they are always "0x" hex literals.
    String line1 = "\nprivate static int splashtextcolor=" + txtcoltext + ";\n\n";
    String line2 = "\nprivate static int splashbackgroundcolor=" + backcoltext + ";\n\n";
    String line3 = null;
    if (splashimage != null)
    {
      line3 = "\nprivate static String splashimage=\"" + javaString(splashimage) + "\";\n\n";
    }
    else
    {
      line3 = "\nprivate static String splashimage=null;\n\n";
    }
    // A missing ref-url gives the generated field a null literal instead of a string.
    String defrefurlline = "";
    if (defrefurl != null)
    {
      defrefurlline = "\nprivate static String defrefurl=\"" + javaString(defrefurl) + "\";\n\n";
    }
    if (defrefurl == null)
    {
      defrefurlline = "\nprivate static String defrefurl=null;\n\n";
    }
    String langmethods = "";
    langmethods = langmethods + createSplashAboutCode();
    langmethods = langmethods + createSplashWaitCode();
    langmethods = langmethods + createSplashOpenCode();
    langmethods = langmethods + createSplasTextColorCode();
    langmethods = langmethods + createSplashBackgroundCode();
    langmethods = langmethods + createSplashImageCode();
    // Generated class layout: begin1 text, splash fields, the six language methods, then begin2;
    // the compiled element code follows and the end text closes it.
    String begString = beg1.getText() + splashline + waitline + openline + line1 + line2 + line3 + defrefurlline + langmethods + beg2.getText();
    String endString = end.getText();
    try
    {
      // Each output file is closed in finally even if a write fails, and an I/O failure is
      // recorded as an error, so create reports it after parsing rather than here.
      File outfile = new File(outputName);
      FileWriter fw = new FileWriter(outfile);
      try
      {
      String res = "";
      fw.write(begString, 0, begString.length());
      
      // Start writing
      res = compiledStyleStart.toString();
      fw.write(res, 0, res.length());
      res = compiledStyle.toString();
      fw.write(res, 0, res.length());
      res = compiledTemplateStart.toString();
      fw.write(res, 0, res.length());
      res = compiledTemplate.toString();
      fw.write(res, 0, res.length());
      // Document buffers are written in the order their document elements ended, after all style
      // and template code.
      Enumeration enu = documentvector.elements();

      while (enu.hasMoreElements())
      {
        StringBuffer sebbo = (StringBuffer) enu.nextElement();
        res = sebbo.toString();
        fw.write(res, 0, res.length());
      }
      fw.write(endString, 0, endString.length());
      fw.flush();
      }
      finally
      {
        fw.close();
      }

    }
    
    catch (IOException ioe)
    {
      addError("Could not write java source file :\"" + outputName + "\" " + ioe.getMessage());
    }
    
    try
    {
      // The jad text comes from the Jad object filled at the maxdox start element.
      File outfile = new File(outputJadFile);
      FileWriter fw = new FileWriter(outfile);
      try
      {
      String jadString = jadfile.toString();
      fw.write(jadString, 0, jadString.length());
      fw.flush();
      }
      finally
      {
        fw.close();
      }

    }
    
    catch (IOException ioe)
    {
      addError("Could not write jad file :\"" + outputJadFile + "\" " + ioe.getMessage());
    }
    
    // write optimization info file.
    // Create class list of unused classes
    
    
    try
    {
      // Lists classes for features the document never used; for example a document whose only
      // special element is an MMF sound sets hassam, so the list holds SMSMessaging, MediaApi and
      // BluetoothClient.
      File outfile = new File(outputName+".optimize");
      FileWriter fw = new FileWriter(outfile);
      try
      {
      
      String classes = "";
      if ( !hassam) { classes += "x/Sam.class\n"; }
      if ( !hassms) { classes += "x/SMSMessaging.class\n"; }
      if ( !hasmma) { classes += "x/MediaApi.class\n"; }
      if ( !hasbt) { classes += "x/BluetoothClient.class\n"; }
      
      fw.write(classes, 0, classes.length());
      fw.flush();
      }
      finally
      {
        fw.close();
      }

    }
    
    catch (IOException ioe)
    {
      addError("Could not write optimize file :\"" + outputName + ".optimize\" " + ioe.getMessage());
    }
    
  }

  /**
   * Closes what startElement opened for the same element: pops the element stack, writes any
   * closing code part and, for textbox, document and maxdox, finishes their special handling.
   */
  public void endElement(String uri, String local, String qName)
  {
    // Must mirror the mapping in startElement so the same task container name is used at both
    // ends.
    if(isthisdemo == true && local.equals("page")==true) local="dpage";
    
    // Unsupported elements were never pushed by startElement, because it returns before pushing
    // them, so returning before the pop keeps the stack balanced.
    TaskManager.TaskContainer tc = tman.getTaskContainer(local);
    
    if (tc == null)
    { 
      return;
    }
    // Escape the collected textbox characters for a java string literal and
    // turn line breaks into \n escapes.
    if (local.equals("textbox"))
    {
      // Three passes: escape backslashes and quotes, collapse runs of CR, tab and space into
      // single spaces, then turn each newline into a \n escape after trimming the space before it.
      // For example `Say "hi"` + newline + `now` becomes `Say \"hi\"\nnow`.
      String res = "";
      String tok = "";
      try
      { 
        // Returning delimiters lets each backslash or quote be replaced on its own, while other
        // text passes through unchanged.
        StringTokenizer st = new StringTokenizer(textboxContents.toString(), "\"\\", true);
        String rus = "";

        while (st.hasMoreTokens() == true)
        {
          tok = st.nextToken();
          
          if (tok.equals("\\")){
            rus = rus + "\\\\";
            continue;
          }
          
          if(tok.equals("\"")){
            rus = rus + "\\\"";
            continue;
          }
          
          rus = rus + tok; 
        }
        
        String ras = "";
        
        // The newline is not a delimiter here, so newlines from br elements survive this pass for
        // the next one.
        st = new StringTokenizer(rus, "\r\t ", false);
        
        while (st.hasMoreTokens() == true)
        {
          tok = st.nextToken();
          ras = ras + tok + " ";
        }
        
        // Each run of text ends with a single space, so the trim before the escape removes the
        // space that would otherwise sit before each line break.
        st = new StringTokenizer(ras, "\n", true);
        
        while (st.hasMoreTokens() == true)
        {
          tok = st.nextToken();
          
          if (tok.equals("\n") == true){
            res = res.trim();
            res = res + "\\n";
            continue;
          }
          
          res = res + tok + " ";
        }
        
        // Set before tc.getText() is read below; the buffer is then cleared so the next textbox
        // starts empty.
        tc.setAttribute("XML_CHARACTERS", res.trim());
        textboxContents = new StringBuffer();
      }
      
      catch (Exception e)
      {
      }
    }
    
    // Define parent tag for this tag and remove this from parent.
    // First we define the tag's parent element.

    String elementName = "";
    String parentName = "";

    try
    {
      // The pop removes this element and the peek gives its enclosing element; if either throws,
      // the parent name stays empty.
      elementName = (String) elementStack.pop();
      parentName = (String) elementStack.peek();
    }
    
    catch (Exception e)
    {
    }

    tc.setParentName(parentName);

    // resolve which stringbuffer we are appending to.
    String javacode = tc.getText();
    StringBuffer sb = null;
    
    // The phase is still the one set when elements inside it started, so closing text lands in the
    // same section as the opening text.
    if (compilePhase.equals("STYLE")) { sb = compiledStyle; }
    
    if (compilePhase.equals("TEMPLATE")) { sb = compiledTemplate; }
    
    if (compilePhase.equals("DOCUMENT")) { sb = compiledDocument; }
    
    // Only split fragments (insertappend without append) have closing text: startElement wrote the
    // fragment up to one character before the marker, and this writes it from the marker to the
    // end.
    if (tc.append()==false && tc.insertappend() == true){
      sb.append(javacode.substring(javacode.indexOf("// SEPARATORMARKER")));
    }
    
    tc.reset();
    
    // defines a logic of closing tag
    // creating the screenpages etc..
    if (local.equals("document")) {
      // The end text of this document is appended after its start text, and the joined buffer is
      // queued for output. Both buffers start empty again for the next document.
      if (documentvector == null) documentvector = new Vector();
      compiledDocumentStart.append(compiledDocument);
      documentvector.add(compiledDocumentStart); 
      compiledDocument = new StringBuffer();
      compiledDocumentStart = new StringBuffer();
    }

    if (local.equals("maxdox"))
    {
    	// Adds the body buffer holding closing text of elements that ended after the last document
    	// element, including maxdox itself.
    	documentvector.add(compiledDocument);

      // Check if language demands were failed.

      Enumeration keyz = languagehash.keys();
      // Same result as languagehash.containsKey("default"); a document without a language
      // attribute registers as "default".
      boolean deffound = false;

      while (keyz.hasMoreElements())
      {
        String kee = (String) keyz.nextElement();

        if (kee.equals("default"))
        {
          deffound = true;
        }
      }

      if (deffound == false)
      {
        addError("Default language must be defined for the document.");
      }
    } 
    
  }

  /**
   * Recoverable validation errors are collected instead of thrown, so parsing continues and all of
   * them can be reported together.
   */
  public void error(SAXParseException e)
  {
    addError("xml error, line:" + e.getLineNumber() + " : " + e.getMessage());
  }

  public void fatalError(SAXParseException e)
  {
    addError("xml fatal error, line:" + e.getLineNumber() + " : " + e.getMessage());
  }

  /**
   * True once addError has run at least once; error, fatalError and warning all go through
   * addError, so even a parser warning fails create.
   */
  public boolean hasErrors()
  {
    if (errors != null)
    {
      return true;
    }
    
    return false;
  }

  /**
   * Restarts in the style section, so style elements before any templatelist or document go to the
   * style buffers.
   */
  public void startDocument() throws SAXException
  {
    compilePhase = "STYLE";
  }

  /**
   * Checks attribute types first, then records names, flags, file checks, references and settings,
   * switches the compile phase, and only then fetches the task container and writes the opening
   * code.
   */
  public void startElement(String uri, String local, String raw, Attributes attrs) throws SAXException
  {
    // check all Attribute values for correct types!
    
    checkAttributeValues(local, attrs);
    
    // Store the style names
    if (local.equals("style"))
    {
      // Check if style is already defined.
      if (containsString(stylehash, attrs.getValue("name")) == true){ addError("Style :\"" + attrs.getValue("name") + "\" already defined."); }
            
      // The name is stored even when it is a duplicate; styles must appear earlier in the document
      // than any textbox or indexbox that references them, since references are checked on
      // arrival.
      stylehash.put(attrs.getValue("name"), " ");
    }

    // Store the template names
    if (local.equals("pagetemplate"))
    {
      // check if template already defined
      if (containsString(templatehash, attrs.getValue("name")) == true){ addError("Template :\"" + attrs.getValue("name") + "\" already defined."); }
            
      // Same rule as styles: a page or indexpage may only reference a template whose pagetemplate
      // element came before it.
      templatehash.put(attrs.getValue("name"), " ");
    }

    //Store flags, sending sms, using bluetooth, sound formats ...
    if (local.equals("sendsms"))
    {
      // Sending SMS keeps both the Sam and SMSMessaging classes out of the optimize list.
      hassam = true;
      hassms = true;
    }
    
    if(local.equals("bluetooth")){
    	hasbt = true;
    	String filename = attrs.getValue("filename");    	
    	if(filename!=null){
    		// A leading slash is stripped so the name is resolved under the home directory, for
    		// example "/doc.pdf" is checked as home + "/doc.pdf".
    		if(filename.startsWith("/")) filename = filename.substring(1);
    		File fi = new File(homedirectory + "/" + filename);    		
    		if(fi.exists()==false) addError("Printable file reference :\"" + filename + "\" file missing.");
    	}
      
    }
    if (local.equals("sound"))
    {
      String type = attrs.getValue("type");
      
      if (type != null)
      {
        // An MMF sound sets hassam, any other type sets hasmma, and a sound without a type sets
        // neither.
        if (type.equals("MMF"))
        {
          hassam = true;
        }
        
        if (type.equals("MMF") == false){ hasmma = true; }
      }
    }

    // Check integrity of references to styles

    if (local.equals("textbox") && attrs.getValue("style")!=null && stylehash.containsKey(attrs.getValue("style"))==false){
    	addError("Referencing unknown style :\"" +  attrs.getValue("style") + "\" in " + local);
    }
    
    if(local.equals("indexbox") && attrs.getValue("style") != null && stylehash.containsKey(attrs.getValue("style")) == false){
    	addError("Referencing unknown style :\"" + attrs.getValue("style") + "\" in " + local);
    }

    // check integrity of references to templates

    if (local.equals("page") && attrs.getValue("template")!=null && templatehash.containsKey(attrs.getValue("template"))==false){
    	addError("Referencing unknown page template :\"" + attrs.getValue("template") + "\" in " + local);
    }
    
    if (local.equals("indexpage") && attrs.getValue("template") != null && templatehash.containsKey(attrs.getValue("template")) == false){
    	addError("Referencing unknown page template :\"" + attrs.getValue("template") + "\" in " + local);
    }
    
    // lana stays set until the next document element and supplies the language part of the
    // screenpage and reference keys recorded below.
    if (local.equals("document")){
      lana = attrs.getValue("language");
      
      if (lana!=null)
      {
        languagehash.put(lana, "test");
      }
      
      if (lana==null)
      {
        languagehash.put("default", "test");
      }
    }

    // check file references that they exist
    if (local.equals("maxdox"))
    {
        String file = attrs.getValue("icon");
        
        if (file != null)
        {
          if(file.startsWith("/")) file = file.substring(1);
          File f = new File(homedirectory + "/" +  file);
          
          if (f.exists() == false)
          {
            addError("Icon file reference :\"" +  file +  "\" file missing.");
          }
        }
    }
    
    if (local.equals("sound"))
    {
      String file = attrs.getValue("file");
      
      if (file != null)
      {
        if(file.startsWith("/")) file = file.substring(1);
        File f = new File(homedirectory + "/" + file);
        
        if (f.exists() == false)
        {
          addError("Sound file reference :\"" + file + "\" file missing.");
        }
      }
    }
    
    if (local.equals("image"))
    {
      String file = attrs.getValue("file");
      
      if (file != null)
      {
        if(file.startsWith("/")) file = file.substring(1);
        File f = new File(homedirectory + "/" + file);
        
        if (f.exists() == false)
        {
          addError("Image file reference :\"" + file + "\" file missing.");
        }
      }
      
      String urlc = attrs.getValue("url");
      
      if (urlc == null && file == null)
      {
        addError("Image doesn't have url or file declarations.");
      }
    }
    
    // check screenpage name (default or other with given language)
    if (local.equals("screenpage"))
    {
      // A missing pagename counts as "default"; the key is name plus lana, so "main" under "en" is
      // "mainen", and a second screenpage with that key is reported.
      String file = attrs.getValue("pagename");

      // Check for nulls of name

      if (file == null)
      {
        file = "default";
      }
      
      String fail = file + lana;
      
      if (fail != null)
      {
        if (screenpages.get(fail) != null)
        {
          addError("Screenpage pagename=\"" + file + "\" defined multiple times for language=" + lana);
        }
        
        else
        {
          screenpages.put(fail, file);
        }
      }
    }
    
    // Referencing screenpage with language of this sreenpage
    if (local.equals("setscreenpage"))
    {
      // Only recorded here; endDocument checks it once all screenpages are known.
      String file = attrs.getValue("page");
      
      if (file != null)
      {
        pagereferences.put(file + lana, file);
      }
    }
    
    // Referencing screenpage with language of this page
    if (local.equals("page"))
    {
      String file = attrs.getValue("screenpage");
      
      if (file != null)
      {
        pagereferences.put(file + lana, file);
      }
    }
    
    // !!! Define things according to splashscreen , jad , used resources etc.
    if (local.equals("maxdox"))
    {
      // Each attribute that is present overrides the Jad value; the jar name always comes from the
      // jarurl passed to create.
      String name = attrs.getValue("name");
      String icon = attrs.getValue("icon");
      String desc = attrs.getValue("description");
      String vend = attrs.getValue("vendor");
      String vers = attrs.getValue("version");
      String jard = attrs.getValue("jar-deploy-url");
      String refs = attrs.getValue("ref-url");

      if (name != null)
      {
        jadfile.setName(name);
      }
      
      if (icon != null)
      {
        jadfile.setIcon(icon);
      }
      
      if (desc != null)
      {
        jadfile.setDescription(desc);
      }
      
      if (vend != null)
      {
        jadfile.setVendor(vend);
      }
      
      if (vers != null)
      {
        jadfile.setVersion(vers);
      }
      
      if (refs != null)
      {
        jadfile.setRefURL(refs);
      }
      
      if (refs != null)
      {
        defrefurl = refs;
      }
      
      if (jard != null)
      {
        jadfile.setJarDeployURL(jard);
      }
      
      
      jadfile.setJarUrl(jarUrl);

      
    }
    
    // collects difficult stuff on language editions.
    if (local.equals("document"))
    {
      // Unlike lana, this defaults to "default" when there is no language attribute, and it keys
      // the splash tables.
      currentlanguage = attrs.getValue("language");
      
      if (currentlanguage == null)
      {
        currentlanguage = "default";
      }
    }
    
    // Put the splashscreen stuff in place
    if (local.equals("splashscreen"))
    {
      // Invalid colors are skipped silently here because checkAttributeValues has already reported
      // them, textcolor and backgroundcolor being color attributes.
      String abt = attrs.getValue("splashtext");
      String opn = attrs.getValue("opennetworktext");
      String wtt = attrs.getValue("loadindatatext");
      String txtcol = attrs.getValue("textcolor");
      String bgkcol = attrs.getValue("backgroundcolor");
      String splsimg = attrs.getValue("splashimage");   
      
      // if there is default language, set the values
      
      if (currentlanguage.equals("default"))
      {
        // Default-language values also replace the fallback field values written by endDocument.
        if (abt != null)
        {
          splashtext = abt;
        }
        
        if (opn != null)
        {
          opentext = opn;
        }
        
        if (wtt != null)
        {
          waittext = wtt;
        }
        
        if (txtcol != null && checkColor(txtcol))
        {
          txtcoltext = txtcol;
        }
        
        if (bgkcol != null && checkColor(bgkcol))
        {
          backcoltext = bgkcol;
        }
        if (splsimg != null)
        {
        	splashimage = splsimg;
        }
      }
      
      // store the language specific getString and getColor methods values
      if (abt != null)
      {
        // Every language, the default one included, gets its own entry for the generated lookup
        // methods.
        abouttextlanguage.put(currentlanguage, abt);
      }
      
      if (opn != null)
      {
        opentextlanguage.put(currentlanguage, opn);
      }
      
      if (wtt != null)
      {
        waittextlanguage.put(currentlanguage, wtt);
      }
      
      if (txtcol != null && checkColor(txtcol))
      {
        textcolorlanguage.put(currentlanguage, txtcol);
      }
      
      if (bgkcol != null && checkColor(bgkcol))
      {
        backgroundlanguage.put(currentlanguage, bgkcol);
      }
      if(splsimg != null)
      {
    	  splashimagelanguage.put(currentlanguage, splsimg);
      }
        
    } 
        
    // switch the append stringbuffer to style section.
    if (local.equals("style"))
    {
      // The phase switches before the buffer is chosen below, so the style, templatelist or
      // document element's own opening code lands in its new section.
      compilePhase = "STYLE";
    }
    
    // switching to template compilation appending
    if (local.equals("templatelist"))
    {
      compilePhase = "TEMPLATE";
    }
    
    // switching to document declaration appending.
    
    if (local.equals("document"))
    {
      compilePhase = "DOCUMENT";
    }

    // Done after the checks above, which therefore still see the element as "page".
    if(isthisdemo == true && local.equals("page")==true) local="dpage";
    
    // !!! START NORMAL TASK MANAGEMENT
    TaskManager.TaskContainer tc = tman.getTaskContainer(local);
    
    // Reported and skipped without a push, and endElement returns early for it as well.
    if (tc == null){ 
      addError("Using unsupported element :\"" + local + "\" in the xml.");
      return;
    } // if the tag is not in taskmanager don't continue.. 
    
    // Last encountered linebreak \n character in the xml text if the <br/> element
    if (local.equals("br"))
    {
      // The newline becomes a \n escape when the enclosing textbox ends.
      textboxContents.append("\n");
    }
    
    // In callouts set the dup value true, so callout_elements under it will have this puplicated.
    if (local.equals("callouts"))
    {
      callout = true;
    } else{
      callout = false; 
    } 
    
    //Set the attributes to taskcontainer of this element..
    if (attrs != null)
    {
      // Every attribute of the element is copied into the container before its text is read.
      int attrCount = attrs.getLength();
      
      for (int i = 0; i < attrCount; i++)
      {
        String value = attrs.getValue(attrs.getQName(i));
        String key = attrs.getQName(i);
        
        // A relative file name gets a leading slash, for example "img/a.png" becomes "/img/a.png";
        // the existence checks above used the form without the slash.
        if (key.equals("file") && value.startsWith("/") == false)
        {
          value = "/" + value;
        } // fixing file names to midp forms if user has relative references 
        
        tc.setAttribute(key, value);
      }
    }
    
    // Define parent tag for this tag and put it to parent.
    // First we define the tag's parent element.

    String elementName = tc.getName();
    String parentName = "";
    
    try
    {
      // Peek before push, so the parent is the element that was open before this one.
      parentName = (String) elementStack.peek();
      elementStack.push(elementName);
    }
    
    catch (Exception e)
    {
    }

    tc.setParentName(parentName);

    // resolve which stringbuffer we are appending to.
    String javacode = tc.getText();
    StringBuffer sb = null;
    
    // Opening code goes to the "Start" buffer of the current phase, and endElement sends closing
    // code to the matching body buffer.
    if (compilePhase.equals("STYLE")) { sb = compiledStyleStart; }
    
    if (compilePhase.equals("TEMPLATE")) { sb = compiledTemplateStart; }
    
    if (compilePhase.equals("DOCUMENT")) { sb = compiledDocumentStart; }
    
    if (tc.append()){
      sb.append(javacode);
    }else if (tc.insertappend() == true){
      // The character just before the marker is dropped, and endElement writes the part from the
      // marker onward.
      int in = javacode.indexOf("// SEPARATORMARKER")-1;
      sb.append(javacode.substring(0, in));
    }else{
      sb.append(javacode);
    }
  }

  public void warning(SAXParseException e)
  {
    addError("xml warning, line:" + e.getLineNumber() + " : " + e.getMessage());
  }

  /**
   * Reports each number or color attribute whose value fails its check; the element is still
   * processed afterwards.
   */
  private void checkAttributeValues(String local, Attributes attrs)
  {
    if (attrs != null)
    {
      int attrCount = attrs.getLength();
      
      for (int i = 0; i < attrCount; i++)
      {
        String key = attrs.getQName(i);
        String val = attrs.getValue(attrs.getQName(i));
        
        if(numberAttributes.containsKey(key) && !checkNumber(val)) addError("Wrong attribute type in element:\"" + local + "\" attribute:" + "\"" + key + "\". Value" + "\"" + val + "\" not an number.");
        
        if(colorAttributes.containsKey(key) && !checkColor(val)) addError("Wrong attribute type in element:\"" + local + "\" attribute:" + "\"" + key + "\". Value" + "\"" + val + "\" not a color.");        
      }
    }
  }
  
  /**
   * Requires a "0x" prefix followed by a hexadecimal int: "0xff00ff" passes, "#ff00ff" and "0x"
   * alone fail, and values above 0x7fffffff fail because parseInt overflows.
   */
  private boolean checkColor(String val)
  {
    if (val.startsWith("0x") != true)
    {
      return false;
    }
    
    try
    {
      Integer.parseInt(val.substring(2), 16);
      return true;
    }
    
    catch (Exception e)
    {
    }
    
    return false;
  }
  
  /**
   * Checks a numerical valued attribute value of a node from the xml.
   * @param val The value in the attribute.
   * @return Returns true on number, false other.
   */
  private boolean checkNumber(String val)
  {
    // Splits on + - / * so simple expressions pass; Screenwidth and Screenheight are accepted as
    // names. For example "Screenwidth/2-10" passes, "10px" fails, and an empty value has no tokens
    // and passes.
    StringTokenizer st = new StringTokenizer(val, "+-/*", false);
    while(st.hasMoreTokens()){
      String tok = st.nextToken();
      if(tok.equals("Screenwidth") || tok.equals("Screenheight")) 
        continue;
      
      try{
        // Splits each token into single digits and non-digit runs, so any non-digit piece such as
        // "px" or "." makes the Integer parse throw.
        StringTokenizer st2 = new StringTokenizer(tok, "1234567890", true);
        while(st2.hasMoreTokens()){
          String tak = st2.nextToken();
          Integer tk = new Integer(tak);
        }
      } catch (Exception e) { return false; }
    }
    
    return true;
  }
  

  /**
   * Linear scan comparing s with each key; for a non-null s the result is the same as
   * h.containsKey(s).
   */
  private boolean containsString(Hashtable h, String s)
  {
    boolean contains = false;

    String ss = "";
    Enumeration en = h.keys();
    while (en.hasMoreElements())
    {
      ss = (String)en.nextElement();
      if (s.equals(ss))
        contains = true;
    }
    return contains;
  }
  

}
