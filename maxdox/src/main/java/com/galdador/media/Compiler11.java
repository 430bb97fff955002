/*
 * Compiles a maxdox XML document into generated Java source, a jad file and a list of classes the
 * jar can leave out, driven entirely by SAX callbacks. create sets the resource directory,
 * configures a validating Xerces reader with this object as content and error handler and a
 * resolver that always hands back the bundled DTD, then parses. startElement validates attributes
 * and references, notes which optional features appear, switches the compile phase and appends
 * each element's opening code to that phase's start buffer, while endElement appends the closing
 * code to the phase's body buffer. endDocument, which runs inside the parse, writes everything
 * out, and create then throws if any error was collected.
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

public class Compiler11 extends Compiler {

    /* Attributes whose values must be colors */
    private Hashtable colorAttributes = null;

    /* Attributes whose values must be numbers */
    private Hashtable numberAttributes = null;

    /* Names of the defined styles */
    private Hashtable stylehash = null;

    /* Names of the defined page templates */
    private Hashtable templatehash = null;

    /* Application info */
    private Jad jadfile = null;

    /* The Stack which at all times contains the parent element in the xml*/
    private Stack elementStack = null;

    /* STYLE, TEMPLATE or DOCUMENT */
    private String compilePhase = "";

    /* The directory of the input file */
    private String homedirectory = "";

    /* File name of the JAR */
    private String jarUrl = "";

    /* Output jad file */
    private String outputJadFile = "";

    /* The name of the output file passed to the Compiler instance */
    private String outputName = "";

    /* extra info to be put to output*/
    private String splashtext = "";

    /**
     * Wait message from the maxdox element; null when that attribute is missing, in which case
     * endDocument substitutes a default.
     */
    private String waittext = "";

    /**
     * Closing code emitted by endElement during the DOCUMENT phase, written right after
     * compiledDocumentStart.
     */
    private StringBuffer compiledDocument = null;

    /**
     * Closing code emitted during the STYLE phase, written after compiledStyleStart.
     */
    private StringBuffer compiledStyle = null;

    /**
     * Closing code emitted during the TEMPLATE phase, written after compiledTemplateStart.
     */
    private StringBuffer compiledTemplate = null;

    /**
     * Opening code emitted by startElement during the DOCUMENT phase.
     */
    private StringBuffer compiledDocumentStart = null;

    /**
     * Opening code emitted during the STYLE phase; it is the first buffer written after the begin
     * parts.
     */
    private StringBuffer compiledStyleStart = null;

    /**
     * Opening code emitted during the TEMPLATE phase.
     */
    private StringBuffer compiledTemplateStart = null;

    /* Collected text of the current textbox */
    private StringBuffer textboxContents = null;

    /* TaskManager takes care of instantiating and storing the task instances */
    private TaskManager tman = null;

    /* The Vector holding errors 
If this contains elements, the compilation stops */
    private Vector errors = null;

    /**
     * True only while the most recently started element is callouts; when set, characters echoes
     * the parsed text to standard output.
     */
    private boolean callout = false;

    /**
     * When true, page elements are looked up as the dpage task in both startElement and
     * endElement.
     */
    private boolean isthisdemo = false;

    /**
     * Only the keys of numberAttributes and colorAttributes matter; their values are empty
     * placeholders, and checkAttributeValues looks up attribute names in them for every element.
     */
    public Compiler11() {
	super();
	templatehash = new Hashtable();
	stylehash = new Hashtable();
	tman = new TaskManager11();
	elementStack = new Stack();
	// Sentinel so that the top-level element gets ROOT-ELEMENT as its parent name and peek has
	// something to return before the first push.
	elementStack.push("ROOT-ELEMENT");
	compiledTemplate = new StringBuffer();
	compiledStyle = new StringBuffer();
	compiledDocument = new StringBuffer();
	compiledTemplateStart = new StringBuffer();
	compiledStyleStart = new StringBuffer();
	compiledDocumentStart = new StringBuffer();
	textboxContents = new StringBuffer();
	compilePhase = "STYLE";
	jadfile = new Jad();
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
	colorAttributes = new Hashtable();
	colorAttributes.put("color", "");
	colorAttributes.put("shadowcolor", "");
	colorAttributes.put("backgroundcolor", "");
	colorAttributes.put("textcolor", "");
	colorAttributes.put("shadowcolor", "");
	colorAttributes.put("outlinecolor", "");
	colorAttributes.put("bordercolor", "");
    }

    /**
     * Called by create before parsing, because endDocument writes to this path and to this path
     * plus ".optimize".
     */
    public void setOutputFile(String out) {
	outputName = out;
    }

    /* Adds string to errors (Vector) */
    public void addError(String message) {
	// The Vector is created lazily, so hasErrors can report failure simply by checking it for
	// null.
	if (errors == null) errors = new Vector();
	errors.add(message);
    }

    /* Collects element text, dropping line breaks */
    public void characters(char[] ch, int start, int length) throws SAXException {
	// Joins all the data...

	/** content of the element*/
	String stff = new String(ch, start, length);

	// Concatenating the tokens between CR and LF removes line breaks from parsed text, e.g.
	// "ab\ncd" becomes "abcd"; the only line breaks that reach a textbox are the ones startElement
	// adds for br.
	String duh = "";

	StringTokenizer st = new StringTokenizer(stff, "\n\r", false);

	while (st.hasMoreTokens()) {
	    duh = duh + st.nextToken();
	}

	// Text from any element accumulates here, and the buffer is cleared only when a textbox ends.
	textboxContents.append(duh);

	if (callout) System.out.print("chars: " + new String(ch, start, length));
    }

    /* Source parsed instead of the input file while set */
    private InputSource xmlsource = null;

    /**
     * Keeps the source in a field so the string overload parses it instead of a file, then clears
     * it so later calls go back to reading files.
     */
    public void create(InputSource inputsource, String outputfile, String outputJadFile, String jarurl, String resfilesdir) throws BuildException {
	xmlsource = inputsource;
	create("using-InputSource", outputfile, outputJadFile, jarurl, resfilesdir);
	xmlsource = null;
    }

    /**
     * With an InputSource, the resource directory argument becomes the home directory; otherwise
     * the input file's parent does.
     */
    public void create(String inputfile, String outputfile, String outputJadFile, String jarurl, String resfilesdir) throws BuildException {
	if (xmlsource != null) {
	    homedirectory = resfilesdir;
	} else {
	    homedirectory = new File(inputfile).getParent();
	}
	// A bare file name has no parent, so the home directory becomes "" and resource paths resolve
	// against "/"; backslashes are turned into forward slashes, e.g. "C:\docs" becomes "C:/docs",
	// to match the "/" joins in startElement.
	if (homedirectory == null) homedirectory = "";
	homedirectory = homedirectory.replace('\\', '/');

	// Only the jar's file name goes into the jad, e.g. "dist/app.jar" gives "app.jar".
	File jf = new File(jarurl);
	jarUrl = jf.getName();
	this.outputJadFile = outputJadFile;
	try {

	    XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

	    xmlReader.setContentHandler(this);
	    xmlReader.setErrorHandler(this);

	    // With validation on, DTD violations arrive through error() and are recorded as build
	    // errors.
	    xmlReader.setFeature("http://xml.org/sax/features/validation", true);

	    if (!xmlReader.getFeature("http://xml.org/sax/features/validation")) {
		addError("xmlReader is not validating...");
	    }

	    final String xml_version = "1_0";

	    // Every entity request is answered with the bundled maxdox_1_1.dtd resource; a DOCTYPE
	    // naming any other file adds an error, but parsing continues against the 1.1 DTD.
	    xmlReader.setEntityResolver(
				    new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {

			    File f = new File(systemId);
			    String dtdname = f.getName();
			    if (!dtdname.equals("maxdox_1_1.dtd")) {
				addError("This version supports only maxdox_1_1.dtd, check DOCTYPE declaration.");
			    }
			    // always use the bundled dtd
			    InputStream is = null;
			    is = getClass().getResourceAsStream("/" + "maxdox_1_1.dtd");
			    return new InputSource(is);
			}
		    }

			     );

	    // The output name must be set before parse, because endDocument runs during the parse and
	    // writes to it.
	    setOutputFile(outputfile);
	    if (xmlsource != null) {
		xmlReader.parse(xmlsource);
		xmlsource = null;
	    } else {
		xmlReader.parse(new File(inputfile).toURL().toString());
		xmlsource = null;
	    }

	} catch (Exception e) {
	    xmlsource = null;
	    throw (new BuildException(e));
	}
	// Errors collected during the parse, including write failures in endDocument, are thrown as a
	// CompilerException inside a BuildException; by this point the output files have already been
	// written.
	if (hasErrors()) {
	    CompilerException compex = new CompilerException(errors);
	    BuildException err = new BuildException(compex);
	    throw err;
	}
    }

    /* Writes the generated source, the jad file and the optimize list */
    public void endDocument() {
	// checkmode is inherited; when it is set, no files are written.
	if (checkmode) return;

	/**
	 * Fetch out the begin and end parts
	 */
	TaskManager.TaskContainer beg1 = tman.getTaskContainer("begin1");
	TaskManager.TaskContainer beg2 = tman.getTaskContainer("begin2");
	TaskManager.TaskContainer end = tman.getTaskContainer("end");

	// These defaults apply only when the maxdox element existed but lacked the attribute; without
	// any maxdox element the fields remain "" and the generated strings are empty.
	if (splashtext == null) splashtext = "Opening MAXDOX document...";
	if (waittext == null) waittext = "Loading data from network...";

	String splashline = "\nprivate static String splashtext=\"" + javaString(splashtext) + "\";\n\n";
	String waitline = "\nprivate static String waittext=\"" + javaString(waittext) + "\";\n\n";

	// The splash and wait fields are inserted between the two begin parts.
	String begString = beg1.getText() + splashline + waitline + beg2.getText();

	String endString = end.getText();

	// The write order is begin, then start and body buffers for style, then template, then
	// document, then end; changing it changes the layout of the generated class.
	try {
	    /* Document outputting to stream... */
	    File outfile = new File(outputName);
	    // FileWriter uses the platform default encoding. IOExceptions in these three blocks are
	    // recorded as errors, so a failed write fails the build.
	    FileWriter fw = new FileWriter(outfile);
	    try {

	    String res;
	    fw.write(begString, 0, begString.length());

	    res = compiledStyleStart.toString();
	    fw.write(res, 0, res.length());

	    res = compiledStyle.toString();
	    fw.write(res, 0, res.length());

	    res = compiledTemplateStart.toString();
	    fw.write(res, 0, res.length());

	    res = compiledTemplate.toString();
	    fw.write(res, 0, res.length());

	    res = compiledDocumentStart.toString();
	    fw.write(res, 0, res.length());

	    res = compiledDocument.toString();
	    fw.write(res, 0, res.length());

	    fw.write(endString, 0, endString.length());

	    /** flushing out the rest of the File Writer*/
	    fw.flush();
	    } finally {
		// Closing in finally releases the file even when a write throws; the exception still
		// reaches the catch below.
		fw.close();
	    }

	} catch (IOException ioe) {
	    addError("Could not write file :\"" + outputName + "\" : " + ioe.getMessage());
	}

	/* Store the .jad file... */
	try {
	    /** Document outputting to stream... */
	    File outfile = new File(outputJadFile);
	    // The jad content comes from the Jad fields filled in by the maxdox element, plus the jar
	    // name.
	    FileWriter fw = new FileWriter(outfile);
	    try {

	    String jadString = jadfile.toString();
	    fw.write(jadString, 0, jadString.length());

	    /** flushing out the rest of the File Writer*/
	    fw.flush();
	    } finally {
		fw.close();
	    }

	} catch (IOException ioe) {
	    addError("Could not write file :\"" + outputJadFile + "\" : " + ioe.getMessage());
	}

	/* Store the optimize file... */
	try {
	    /** Document outputting to stream... */
	    File outfile = new File(outputName + ".optimize");
	    // Lists one class file per line for each feature startElement never saw; e.g. a document
	    // whose only sound is MMF lists SMSMessaging, MediaApi and BluetoothClient, but not Sam.
	    FileWriter fw = new FileWriter(outfile);
	    try {

	    String classes = "";
	    if (!hassam) classes += "x/Sam.class\n";
	    if (!hassms) classes += "x/SMSMessaging.class\n";
	    if (!hasmma) classes += "x/MediaApi.class\n";
	    if (!hasbt) classes += "x/BluetoothClient.class\n";
	    fw.write(classes, 0, classes.length());

	    /** flushing out the rest of the File Writer*/
	    fw.flush();
	    } finally {
		fw.close();
	    }

	} catch (IOException ioe) {
	    addError("Could not write file :\"" + outputName + ".optimize\" : " + ioe.getMessage());
	}

    }

    /**
     * Following booleans used to optimize the jar
     **/
    private boolean hassam = false;

    /**
     * Set by any sound element whose type is other than MMF.
     */
    private boolean hasmma = false;

    /**
     * Set only by sendsms.
     */
    private boolean hassms = false;

    /**
     * Set only by bluetooth.
     */
    private boolean hasbt = false;

    /**
     * Looks up the same task container that startElement filled, so the demo page mapping has to
     * match startElement's exactly.
     */
    public void endElement(String uri, String local, String qName) {
	if (isthisdemo) {
	    if (local.equals("page")) {
		local = "dpage";
	    }
	}

	/** get the prebuilt taskcontainer */
	TaskManager.TaskContainer tc = tman.getTaskContainer(local);

	if (tc == null) {
	    // unsupported element, already reported in startElement
	    return;
	}

	/* Set the contents of the textbox */
	if (local.equals("textbox")) {
		/* Escape backslashes and quotes, collapse whitespace and turn line breaks into \n */
		String res = "";
		String tok = "";
		try {
		    // Escapes backslashes and quotes, splits on CR, tab and space to collapse runs into
		    // single spaces, then turns each break from br into the two characters \n after
		    // trimming what comes before; e.g. say "hi", then a br, then two spaces and there,
		    // becomes say \"hi\"\n there.
		    StringTokenizer st = new StringTokenizer(textboxContents.toString(), "\"\\", true);
		    String rus = "";

		    while (st.hasMoreTokens()) {
			tok = st.nextToken();
			if (tok.equals("\\")) {
			    rus += "\\\\";
			} else if (tok.equals("\"")) {
			    rus += "\\\"";
			} else {
			    rus += tok;
			}
		    }
		    String ras = "";
		    st = new StringTokenizer(rus, "\r\t ", false);
		    while (st.hasMoreTokens()) {
			tok = st.nextToken();
			ras += tok + " ";
		    }
		    st = new StringTokenizer(ras, "\n", true);
		    while (st.hasMoreTokens()) {
			tok = st.nextToken();
			if (tok.equals("\n")) {
			    res = res.trim();
			    res += "\\n";
			} else {
			    res += tok + " ";
			}
		    }
		    // The escaped text becomes the container's XML_CHARACTERS attribute, and the buffer is
		    // cleared for the next textbox.
		    tc.setAttribute("XML_CHARACTERS", res.trim());
		    textboxContents = new StringBuffer();

		} catch (Exception tkne) {
		}
	    }

	String elementName = "";
	String parentName = "";

	try {

	    // Pops the container name pushed by startElement; peek then gives the enclosing container
	    // name, and on an empty stack the parent stays "".
	    elementName = (String) elementStack.pop();
	    parentName = (String) elementStack.peek();

	} catch (Exception e) {
			/** when we are aware of bad XML... */
	}

	tc.setParentName(parentName);

	String javacode = tc.getText();

	StringBuffer sb = null;

	// Closing code goes to the body buffer of whichever phase the latest style, templatelist or
	// document start selected.
	if (compilePhase.equals("STYLE")) {
	    sb = compiledStyle;
	}

	if (compilePhase.equals("TEMPLATE")) {
	    sb = compiledTemplate;
	}
	if (compilePhase.equals("DOCUMENT")) {
	    sb = compiledDocument;
	}

	// Only insert-append containers emit closing code, namely the tail from the marker onward, so
	// the code of nested children lands between their head and tail.
	if (!tc.append()) {
	    if (tc.insertappend()) {
		sb.append(javacode.substring(javacode.indexOf("// SEPARATORMARKER")));
	    }
	}

	/** reset the instance when done with it*/
	tc.reset();

    }

    /**
     * All recoverable errors, fatal errors and warnings go into the same list, so even a SAX
     * warning fails the build in create.
     */
    public void error(SAXParseException e) {
	addError("xml error, line:" + e.getLineNumber() + " : " + e.getMessage());
    }

    public void fatalError(SAXParseException e) {
	addError("xml fatal error, line:" + e.getLineNumber() + " : " + e.getMessage());
    }

    /**
     * True once any error has been added; errors are never removed.
     */
    public boolean hasErrors() {
	if (errors != null) {
	    return true;
	}
	return false;
    }

    /**
     * Each parse starts in the STYLE phase.
     */
    public void startDocument() throws SAXException {
	compilePhase = "STYLE";
    }

    public void startElement(String uri, String local, String raw, Attributes attrs) throws SAXException {

	// Attribute types are checked before the supported-element test, so bad values are reported
	// even on unknown elements.
	checkAttributeValues(local, attrs);

			/** use this place to optimize the jar file... */
	if (local.equals("sendsms")) {
	    // sendsms needs both Sam and SMSMessaging, so neither is listed in the optimize file.
	    hassam = true;
	    hassms = true;
	}
	if (local.equals("bluetooth")) {
	    hasbt = true;
	    // A leading slash is stripped before the file is resolved against the home directory, e.g.
	    // "/docs/a.txt" with home "C:/proj" checks "C:/proj/docs/a.txt".
	    String filename = attrs.getValue("filename");
	    if (filename != null) {
		if (filename.startsWith("/")) filename = filename.substring(1);
		File fi = new File(homedirectory + "/" + filename);
		if (!fi.exists()) {
		    addError("Printable file reference :\"" + filename + "\" file missing.");
		}
	    }
	}

	if (local.equals("sound")) {
	    String type = attrs.getValue("type");
	    if (type != null) {
		// An MMF sound needs Sam and any other type needs MediaApi; a sound without a type marks
		// neither.
		if (type.equals("MMF")) hassam = true;
		if (!type.equals("MMF")) hasmma = true;
	    }
	}

	/**
	 * END Optimization
	 */
	if (local.equals("style")) {
	    // A duplicate name is reported, and the name stays registered.
	    if (containsString(stylehash, attrs.getValue("name"))) {
		addError("Style :\"" + attrs.getValue("name") + "\" already defined.");
	    }
	    stylehash.put(attrs.getValue("name"), " ");
	}

	if (local.equals("pagetemplate")) {
	    if (containsString(templatehash, attrs.getValue("name"))) {
		addError("Template :\"" + attrs.getValue("name") + "\" already defined.");
	    }
	    templatehash.put(attrs.getValue("name"), " ");
	}

	// References are checked only against styles already seen in document order, so using a style
	// before its definition is reported as unknown.
	if (local.equals("textbox")) {
	    if (attrs.getValue("style") != null) {
		if (!stylehash.containsKey(attrs.getValue("style"))) {
		    addError("Referencing unknown style :\"" + attrs.getValue("style") + "\" in " + local);
		}
	    }
	}
	if (local.equals("indexbox")) {
	    if (attrs.getValue("style") != null) {
		if (!stylehash.containsKey(attrs.getValue("style"))) {
		    addError("Referencing unknown style :\"" + attrs.getValue("style") + "\" in " + local);
		}
	    }
	}

	// Page templates follow the same rule: a template has to appear before any page that uses it.
	if (local.equals("page")) {
	    if (attrs.getValue("template") != null) {
		if (!templatehash.containsKey(attrs.getValue("template"))) {
		    addError("Referencing unknown page template :\"" + attrs.getValue("template") + "\" in " + local);
		}
	    }
	}

	if (local.equals("indexpage")) {
	    if (attrs.getValue("template") != null) {
		if (!templatehash.containsKey(attrs.getValue("template"))) {
		    addError("Referencing unknown page template :\"" + attrs.getValue("template") + "\" in " + local);
		}
	    }
	}

	if (local.equals("image")) {
	    String file = attrs.getValue("file");
	    if (file != null) {
		// The image file is checked the same way as bluetooth files; an image needs at least a url
		// or a file attribute.
		if (file.startsWith("/")) file = file.substring(1);
		File f = new File(homedirectory + "/" + file);
		if (!f.exists()) {
		    addError("Image file reference :\"" + file + "\" file missing.");
		}
	    }
	    String urlc = attrs.getValue("url");
	    if (urlc == null && file == null) {
		addError("Image doesn't have url or file declarations.");
	    }
	}

	/*
	 * Saving the jad information
	 */
	if (local.equals("maxdox")) {
	    String name = attrs.getValue("name");
	    String icon = attrs.getValue("icon");
	    String desc = attrs.getValue("description");
	    String vend = attrs.getValue("vendor");
	    String vers = attrs.getValue("version");
	    // These overwrite the fields even when the attribute is absent, leaving null for
	    // endDocument to replace with its defaults.
	    splashtext = attrs.getValue("splashtext");
	    waittext = attrs.getValue("waittext");

	    if (name != null) {
		jadfile.setName(name);
	    }
	    if (icon != null) {
		jadfile.setIcon(icon);
	    }
	    if (desc != null) {
		jadfile.setDescription(desc);
	    }
	    if (vend != null) {
		jadfile.setVendor(vend);
	    }
	    if (vers != null) {
		jadfile.setVersion(vers);
	    }
	    jadfile.setJarUrl(jarUrl);
	}

	// The phase switches before the element's own code is appended, so the opening code of style,
	// templatelist and document goes into the new phase's buffer.
	if (local.equals("style")) {
	    compilePhase = "STYLE";
	}
	if (local.equals("templatelist")) {
	    compilePhase = "TEMPLATE";
	}
	if (local.equals("document")) {
	    compilePhase = "DOCUMENT";
	}

	if (isthisdemo) {
	    if (local.equals("page")) {
		local = "dpage";
	    }
	}

	/** get the prebuilt taskcontainer */
	TaskManager.TaskContainer tc = tman.getTaskContainer(local);

	// Returns without pushing; endElement also returns for an unknown element, so the element
	// stack stays balanced.
	if (tc == null) {
	    // no task exists for this element
	    addError("Using unsupported element :\"" + local + "\" in the xml.");
	    return;
	}

	// The newline added for br survives because characters strips only breaks from parsed text,
	// and endElement later turns it into \n.
	if (local.equals("br")) {
	    // Deal with breaks
	    textboxContents.append("\n");
	}

	if (local.equals("callouts")) {
	    callout = true;
	} else {
	    callout = false;
	}

	if (attrs != null) {
	    int attrCount = attrs.getLength();

	    /*
	     * Iterate through the attributes and pass them to the task container
	     */
	    for (int i = 0; i < attrCount; i++) {
		// File attributes handed to the container always get a leading slash, e.g. "img/a.png"
		// becomes "/img/a.png", the reverse of the stripping done for the existence checks.
		String value = attrs.getValue(attrs.getQName(i));
		String key = attrs.getQName(i);

		if (key.equals("file")) {
		    if (!value.startsWith("/")) {
			value = "/" + value;
		    }
		}
		tc.setAttribute(key, value);
	    }
	}

	// The pushed name is the container's own name, which may differ from the element name, e.g.
	// dpage.
	String elementName = tc.getName();

	String parentName = "";
	try {
	    parentName = (String) elementStack.peek();
	    elementStack.push(elementName);
	} catch (Exception e) {
			/** when we are aware of bad XML... */
	}

	tc.setParentName(parentName);

	String javacode = tc.getText();

	StringBuffer sb = null;

	if (compilePhase.equals("STYLE")) {
	    sb = compiledStyleStart;
	}
	if (compilePhase.equals("TEMPLATE")) {
	    sb = compiledTemplateStart;
	}
	if (compilePhase.equals("DOCUMENT")) {
	    sb = compiledDocumentStart;
	}

	// Append containers emit their whole text here; insert-append containers emit only the head,
	// ending one character before the marker, and endElement adds the tail.
	if (tc.append()) {
	    sb.append(javacode);
	} else {
	    /* Only the part before the separator marker; the rest is added in endElement */
	    if (tc.insertappend()) {
		sb.append(javacode.substring(0, javacode.indexOf("// SEPARATORMARKER") - 1));
	    } else {
		sb.append(javacode);
	    }
	}
    }

    public void warning(SAXParseException e) {
	addError("xml warning, line:" + e.getLineNumber() + " : " + e.getMessage());
    }

    /*
    * Reports attributes whose values are not numbers or colors
    */
    private void checkAttributeValues(String local, Attributes attrs) {
	if (attrs != null) {
	    int attrCount = attrs.getLength();
	    String key;
	    String val;
	    for (int i = 0; i < attrCount; i++) {
		key = attrs.getQName(i);
		val = attrs.getValue(attrs.getQName(i));
		if (numberAttributes.containsKey(key)) {
		    if (!checkNumber(val)) {
			addError("Wrong attribute type in element:\"" + local + "\" attribute:\"" + key + "\". " + "Value\"" + val + "\" not an number.");
		    }
		}
		if (colorAttributes.containsKey(key)) {
		    if (!checkColor(val)) {
			addError("Wrong attribute type in element:\"" + local + "\" attribute:\"" + key + "\". " + "Value\"" + val + "\" not a color.");
		    }
		}
	    }
	}
    }

    /**
     * Requires "0x" followed by hex that fits an int, so "0xFF00FF" passes, while "#FF00FF", a
     * bare "0x" and "0xFFFFFFFF" (above 0x7FFFFFFF) fail.
     */
    private boolean checkColor(String val) {
	if (!val.startsWith("0x")) return false;
	try {
	    Integer.parseInt(val.substring(2), 16);
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Splits on + - / * and requires each piece to be an integer or Screenwidth/Screenheight, so
     * "Screenwidth/2-10" passes, "10.5" and " 5" fail, and an empty value passes because it has no
     * tokens.
     */
    private boolean checkNumber(String val) {
	StringTokenizer st = new StringTokenizer(val, "+-/*", false);
	String tok;
	while (st.hasMoreTokens()) {
	    tok = st.nextToken();
	    if (tok.equals("Screenwidth") || tok.equals("Screenheight")) continue;
	    try {
		Integer numb = new Integer(tok);
	    } catch (Exception e) {
		return false;
	    }
	}
	return true;
    }

    /**
     * A linear scan over the keys using equals, so a match depends on the key being non-null.
     */
    private boolean containsString(Hashtable table, String key) {
	boolean contains = false;
	Enumeration keys = table.keys();
	while (keys.hasMoreElements()) {
	    if (key.equals((String) keys.nextElement()))
		contains = true;
	}
	return contains;
    }
}
