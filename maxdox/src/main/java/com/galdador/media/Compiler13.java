/*
 * Compiles a validated XML document into generated Java source, plus a JAD descriptor and a list
 * of optional classes. Compiler13 acts as the SAX content and error handler. create runs a
 * validating parse. startElement checks attributes, file references and style, template and page
 * names, and collects splash, expiry and path data. It also appends each element's opening code to
 * a buffer chosen by the current phase (style, template or document). endElement appends the
 * closing code and groups document output. endDocument writes all three files. Problems are
 * gathered in one list, and create throws if the list is non-empty after parsing.
 */
package com.galdador.media;

import com.galdador.math.CubicSpline;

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

public class Compiler13
extends Compiler {

    /**
     * Per-language splash values keyed by the current document language ("default" when a document
     * has no language attribute), filled by splashscreen elements and turned into lookup methods
     * by the create*Code methods.
     */
    private Hashtable abouttextlanguage = null;
    private Hashtable backgroundlanguage = null;
    /**
     * Only the keys matter: an attribute with one of these names must pass checkColor, otherwise
     * an error is recorded.
     */
    private Hashtable colorAttributes = null;
    /**
     * Languages seen on document elements; the stored value is a placeholder, and the close of
     * maxdox requires a "default" key.
     */
    private Hashtable languagehash = null;
    /**
     * Attribute names whose values must pass checkNumber; the empty values are placeholders.
     */
    private Hashtable numberAttributes = null;
    private Hashtable opentextlanguage = null;
    /**
     * Key is page name followed by document language, value is the page name; filled from
     * setscreenpage and page elements and resolved against screenpages in endDocument.
     */
    private Hashtable pagereferences = null;
    /**
     * Screen pages defined so far, keyed by pagename plus language so the same name may be defined
     * once per language.
     */
    private Hashtable screenpages = null;
    private Hashtable splashimagelanguage = null;
    /**
     * Names of styles and page templates defined so far, used to reject duplicates and references
     * to names not yet defined.
     */
    private Hashtable stylehash = null;
    private Hashtable templatehash = null;
    private Hashtable textcolorlanguage = null;
    private Hashtable waittextlanguage = null;
    private Hashtable cachetextlanguage = null;
    private Hashtable loadingcachelanguage = null;
    private Jad jadfile = null;
    /**
     * Container names of the currently open elements, seeded with a sentinel so the outermost
     * element still has a parent name to peek.
     */
    private Stack elementStack = null;
    /**
     * Written verbatim into the generated source as int initialisers, so they must be Java int
     * literals such as 0xffffff.
     */
    private String backcoltext = "0xffffff";
    /**
     * One of STYLE, TEMPLATE or DOCUMENT; selects which pair of buffers receives generated code in
     * startElement and endElement.
     */
    private String compilePhase = "";
    private String currentlanguage = null;
    private String defrefurl = null;
    private String homedirectory = "";
    private String jarUrl = "";
    /**
     * Language of the latest document element, appended to screen page names to build the
     * per-language keys.
     */
    private String lana = "default";
    private String opentext = "Opening network connection";
    private String outputJadFile = "";
    private String outputName = "";
    private String splashimage = null;
    private String splashtext = "Opening Maxdox Document";
    private String txtcoltext = "0x000000";
    private String waittext = "Loading data from network";
    private String cachetext = "Caching";
    private String loadingcachetext = "Loading data from cache";
    /**
     * The *Start buffers receive the opening code of each element and the others the closing code;
     * endDocument writes style, then template, then the document buffers in that order.
     */
    private StringBuffer compiledDocument = null;
    private StringBuffer compiledStyle = null;
    private StringBuffer compiledTemplate = null;
    private StringBuffer compiledDocumentStart = null;
    private StringBuffer compiledStyleStart = null;
    private StringBuffer compiledTemplateStart = null;
    /**
     * Character data gathered across callbacks with line breaks removed, plus a "\n" for each br;
     * cleared only when a textbox closes.
     */
    private StringBuffer textboxContents = null;
    public TaskManager tman = null;
    /**
     * One buffer per closed document element, plus the leftover document buffer added when maxdox
     * closes; created at the first document close.
     */
    private Vector documentvector = null;
    /**
     * Stays null until the first addError call, which is what hasErrors tests.
     */
    private Vector errors = null;
    private boolean callout = false;
    /**
     * Set when elements needing the corresponding optional classes appear; endDocument lists the
     * classes for features that stayed false.
     */
    private boolean hasmma = false;
    private boolean hassam = false;
    private boolean hassms = false;
    private boolean hasbt = false;
    /**
     * When true, page elements are compiled with the dpage container instead.
     */
    private boolean isthisdemo = false;
    /**
     * Flattened triples for the current path: (time, x, y) from position children and (time,
     * width, height) from size children.
     */
    private Vector posvalues = null;
    private Vector sizevalues = null;
    /**
     * Latest geometry seen on any element; used as a single keyframe at time 0 when a path has no
     * position or size children.
     */
    private String parentx = "0";
    private String parenty = "0";
    private String parentw = "0";
    private String parenth = "0";
    /**
     * Raw expiry-time attribute such as "3d", "2w" or "HH:MM"; expires holds the raw expires
     * attribute, which takes precedence when both are set.
     */
    private String expiretime = null;
    private String expires = null;
    /**
     * Value of the path's pathtype attribute, CUBICSPLINE when absent, passed to the spline
     * calculation.
     */
    private String splinetype = null;

    /**
     * Builds all tables and buffers empty, starts in the STYLE phase and registers the attribute
     * names that get type checks.
     */
    public Compiler13() {
        super();
        templatehash = new Hashtable();
        stylehash = new Hashtable();
        tman = new TaskManager13();
        languagehash = new Hashtable();
        elementStack = new Stack();
        // The sentinel lets startElement peek a parent even for the root element, and lets
        // endElement's pop-then-peek keep working at the root.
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
        abouttextlanguage = new Hashtable();
        opentextlanguage = new Hashtable();
        waittextlanguage = new Hashtable();
        cachetextlanguage = new Hashtable();
        loadingcachelanguage = new Hashtable();
        textcolorlanguage = new Hashtable();
        backgroundlanguage = new Hashtable();
        splashimagelanguage = new Hashtable();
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
        numberAttributes.put("delay", "");
        numberAttributes.put("time", "");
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

    public void setOutputFile(String out) {
        outputName = out;
    }

    /**
     * Any recorded message makes hasErrors true, so parser warnings routed here fail the build
     * too.
     */
    public void addError(String str) {
        if (errors == null) {
            errors = new Vector();
        }
        errors.add(str);
    }

    /**
     * Joins the tokens between CR and LF characters, so "ab\ncd" is appended as "abcd"; text of
     * every element accumulates, not only text inside a textbox.
     */
    public void characters(char[] ch, int start, int length) throws
            SAXException {
        String stff = new String(ch, start, length);
        String duh = "";

        StringTokenizer st = new StringTokenizer(stff, "\n\r", false);
        int cnt = 0;

        while (st.hasMoreTokens()) {

            duh = duh + st.nextToken();
            cnt ++;
        }
        textboxContents.append(duh);
    }
    /**
     * Non-null only during create(InputSource, ...), telling the file-based overload to parse this
     * source instead of opening its inputfile argument.
     */
    private InputSource xmlsource = null;
    
    /**
     * Delegates to the file-based create with a placeholder name; with no file path available,
     * resfilesdir becomes the base directory for resource checks.
     */
    public void create(InputSource inputsource,
            String outputfile, String outputJadFile, String jarurl,
            String resfilesdir) throws BuildException{
        xmlsource = inputsource;
        create("using-InputSource", outputfile, outputJadFile, jarurl, resfilesdir);
        xmlsource = null;
        
    }

    /**
     * Sets up paths and output names, runs a validating parse that drives the SAX callbacks
     * (including endDocument, which writes the outputs), then fails if any error was recorded.
     */
    public void create(String inputfile,
                       String outputfile,
                       String outputJadFile,
                       String jarurl,
                       String resfilesdir) throws BuildException {
                
        // An input source has no file location, so resources are resolved from resfilesdir;
        // otherwise they are resolved from the input file's directory.
        if(xmlsource != null){
            homedirectory = resfilesdir;
        } else { 
            homedirectory = new File(inputfile).getParent();
        }
        // getParent returns null for a bare file name.
        if (homedirectory == null) {
            homedirectory = "";
        }
        // Backslashes are normalised because resource paths are later built by joining with "/".
        homedirectory = homedirectory.replace('\\', '/');

        File jf = new File(jarurl);
        // Only the jar's file name, not its directory, is written to the JAD.
        jarUrl = jf.getName();

        this.outputJadFile = outputJadFile;

        try {
            // This object is the content handler and the error handler, so validation problems
            // arrive at error, fatalError and warning and are collected rather than thrown.
            XMLReader xmlReader = XMLReaderFactory.createXMLReader(
                    "org.apache.xerces.parsers.SAXParser");
            xmlReader.setContentHandler(this);
            xmlReader.setErrorHandler(this);
            xmlReader.setFeature("http://xml.org/sax/features/validation",
                                 true);
            // A parser that refuses validation is recorded as an error, which fails the build
            // after parsing.
            if (!xmlReader.getFeature(
                    "http://xml.org/sax/features/validation")) {
                addError("xmlReader is not validating...");
            }
            String xml_version = "1_0";
            // Every external entity is served from the bundled DTD.
            xmlReader.setEntityResolver(new EntityResolver() {
                // A DOCTYPE naming another DTD only records an error; parsing still continues
                // against the bundled DTD.
                public InputSource resolveEntity(String publicId,
                        String systemId) {         
                    File f = new File(systemId);
                    String dtdname = f.getName();
                    if(!dtdname.equals("maxdox_1_3.dtd"))
                        addError("This version supports only maxdox_1_3.dtd, check DOCTYPE declaration.");
                    InputStream isdtd = getClass().getResourceAsStream("/maxdox_1_3.dtd");
                 
                    return new InputSource(isdtd);
                }
            });
            // Must be set before parsing because endDocument writes this file from within parse.
            setOutputFile(outputfile);
            
            if (xmlsource != null) {
                xmlReader.parse(xmlsource);
                xmlsource = null;
            } else {
                xmlReader.parse(new File(inputfile).toURL().toString());
                xmlsource = null;
            }
        }

        catch (Exception e) {
            xmlsource = null;
            throw new BuildException(e);
        }

        // Covers errors from callbacks and from endDocument's file writing, all wrapped in a
        // CompilerException.
        if (hasErrors()) {
            CompilerException compex = new CompilerException(errors);
            BuildException err = new BuildException(compex);
            throw err;
        }
    }

    /**
     * Emits a static method with one if per language, returning the stored colour text unescaped
     * as an int expression; e.g. {"fi" -> "0xff0000"} yields if(language.equals("fi")) return
     * 0xff0000; and unknown languages get splashtextcolor.
     */
    public String createSplasTextColorCode() {
        String code = "\n";
        code += "public static int getTextColor(String language){\n";
        Enumeration e = textcolorlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) textcolorlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return " +
                    value + ";\n";
        }
        code += "return splashtextcolor;\n}\n";
        return code;
    }

    /**
     * Same pattern for the splash text, with values escaped as string literals and splashtext as
     * the fallback; each language appears once, so the unspecified enumeration order does not
     * change results.
     */
    public String createSplashAboutCode() {
        String code = "\n";
        code += "public static String getAboutText(String language){\n";
        Enumeration e = abouttextlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) abouttextlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return splashtext;\n}\n";
        return code;
    }

    /**
     * Background colour lookup; values are emitted unescaped as int expressions, falling back to
     * splashbackgroundcolor.
     */
    public String createSplashBackgroundCode() {
        String code = "\n";
        code += "public static int getBackgroundColor(String language){\n";
        Enumeration e = backgroundlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) backgroundlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return " +
                    value + ";\n";
        }
        code += "return splashbackgroundcolor;\n}\n";
        return code;
    }

    /**
     * Splash image lookup, falling back to the splashimage field, which may be null in the
     * generated code.
     */
    public String createSplashImageCode() {
        String code = "\n";
        code += "public static String getSplashImage(String language){\n";
        Enumeration e = splashimagelanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) splashimagelanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return splashimage;\n}\n";
        return code;
    }

    /**
     * Lookup for the open-connection text, falling back to opentext.
     */
    public String createSplashOpenCode() {
        String code = "\n";
        code += "public static String getOpenText(String language){\n";
        Enumeration e = opentextlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) opentextlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return opentext;\n}\n";
        return code;
    }

    /**
     * Lookup for the network loading text, falling back to waittext.
     */
    public String createSplashWaitCode() {
        String code = "\n";
        code += "public static String getWaitText(String language){\n";
        Enumeration e = waittextlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) waittextlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return waittext;\n}\n";
        return code;
    }

    /**
     * Lookup for the caching text, falling back to cachetext.
     */
    public String createCachingCode() {
        String code = "\n";
        code += "public static String getCacheText(String language){\n";
        Enumeration e = cachetextlanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) cachetextlanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return cachetext;\n}\n";
        return code;
    }
    
     /**
      * Lookup for the cache loading text, falling back to loadingcachetext.
      */
     public String createLoadingCacheCode() {
        String code = "\n";
        code += "public static String getLoadingCacheText(String language){\n";
        Enumeration e = loadingcachelanguage.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) loadingcachelanguage.get(key);
            code += "if(language.equals(\"" + escapeJavaString(key) + "\")) return \"" +
                    escapeJavaString(value) + "\";\n";
        }
        code += "return loadingcachetext;\n}\n";
        return code;
    }

    /**
     * First checks screen page references, then, unless in check mode, assembles the generated
     * class header and writes the source file, the JAD file and the .optimize list; write failures
     * become recorded errors.
     */
    public void endDocument() {

        // Keys join name and language, so a page referenced in one language must be defined in
        // that same language; references to the page name "default" are never reported.
        Enumeration e = pagereferences.keys();
        while (e.hasMoreElements()) {
            String k = (String) e.nextElement();
            String val = (String) pagereferences.get(k);
            if (!screenpages.containsKey(k)) {
                if(!val.equals("default")){                    
                    addError("Screenpage name=\"" + val + "\"" +
                             " referenced but not defined.");
                }
            }
        }

        // In check mode (the inherited checkmode flag) only the validation above runs and no files
        // are written.
        if (checkmode) {
            return;
        }

        // Code templates: begin1 opens the generated class, begin2 follows the generated fields
        // and methods, and end closes it.
        TaskManager.TaskContainer beg1 = tman.getTaskContainer("begin1");
        TaskManager.TaskContainer beg2 = tman.getTaskContainer("begin2");
        TaskManager.TaskContainer end = tman.getTaskContainer("end");

        if (splashtext == null) {
            splashtext = "Opening MAXDOX document.";
        }
        
         if (waittext == null) {
            waittext = "Loading data from network.";
        }
        
        if (opentext == null) {
            waittext = "Opening GPRS connection.";
        }
        
        if(cachetext == null){
            cachetext = "Caching";        
        }
        
        if(loadingcachetext == null){
            loadingcachetext = "Loading data from cache";
        }
        
        // Default-language splash values become private static fields that the generated lookup
        // methods fall back to.
        String splashline = "\nprivate static String splashtext=\""+escapeJavaString(splashtext)+"\";\n\n";
        String waitline = "\nprivate static String waittext=\""+escapeJavaString(waittext)+"\";\n\n";
        String openline = "\nprivate static String opentext=\""+escapeJavaString(opentext)+"\";\n\n";
        String cacheline = "\nprivate static String cachetext=\""+escapeJavaString(cachetext)+"\";\n\n";
        String loadingcacheline = "\nprivate static String loadingcachetext=\""+escapeJavaString(loadingcachetext)+"\";\n\n";
        String line1 = "\nprivate static int splashtextcolor="+txtcoltext+";\n\n";
        String line2 = "\nprivate static int splashbackgroundcolor="+backcoltext+";\n\n";
        String line3 = null;
        // With no default splash image the generated field is the literal null.
        if (splashimage != null) {
            line3 = "\nprivate static String splashimage=\"" +escapeJavaString(splashimage)+"\";\n\n";
        } else {
            line3 = "\nprivate static String splashimage=null;\n\n";
        }
        String defrefurlline = "";
        if (defrefurl != null) {
            defrefurlline = "\nprivate static String defrefurl=\""+escapeJavaString(defrefurl)+"\";\n\n";
        }
        if (defrefurl == null) {
            defrefurlline = "\nprivate static String defrefurl=null;\n\n";
        }
        // Relative expiry becomes a millisecond expression with expiry_type 0: "3d" gives
        // 3*86400000 (259200000), "2w" gives 2*604800000, and a five-character "HH:MM" such as
        // "01:30" gives 01*3600000+30*60000 (5400000); other forms record an error and leave
        // expiryline empty.
        String expiryline = "";
        if(expiretime != null){
            if(expiretime.substring(expiretime.length()-1).equals("d")){
                String temp = expiretime.substring(0, (expiretime.length()-1));
                if(!isDigits(temp)){
                    addError("Invalid expire time format!");
                }else{
                    temp = temp + "*86400000";
                    expiryline = "\nprivate static long expiretime = "+temp+";\n\n"+
                                 "private static int expiry_type = 0;\n\n"+
                                 "private static String expires = \"\";\n\n";
                }
            }else if(expiretime.substring(expiretime.length()-1).equals("w")){
                String temp = expiretime.substring(0, (expiretime.length()-1));
                if(!isDigits(temp)){
                    addError("Invalid expire time format!");
                }else{
                    temp = temp + "*604800000";
                    expiryline = "\nprivate static long expiretime = "+temp+";\n\n"+
                        "private static int expiry_type = 0;\n\n"+
                        "private static String expires = \"\";\n\n";
                }
            }else if(expiretime.length() == 5){
                String hours = expiretime.substring(0,2);
                String minutes = expiretime.substring(3,5);
                if(!isDigits(hours) || !isDigits(minutes)){
                    addError("Invalid expire time format!");
                }else{
                    hours = hours + "*3600000";
                    minutes = minutes + "*60000";
                    hours = hours + "+" + minutes;
                    expiryline = "\nprivate static long expiretime = "+hours+";\n\n"+
                        "private static int expiry_type = 0;\n\n"+
                        "private static String expires = \"\";\n\n";
                }
            }else{
                addError("Invalid expire time format!");
            }
        }
        
        // An absolute expires value replaces any relative expiry, with expiry_type 1 and the raw
        // text kept as a string.
        if (expires != null) {
            expiryline = "\nprivate static String expires = \"" + escapeJavaString(expires) + "\";\n\n"+
                "private static int expiry_type = 1;\n\n"+
                "private static long expiretime = 0;\n\n";
        }
        
        // With neither attribute the generated fields are zeroed, so the generated class always
        // declares them when the formats above parse.
        if(expiretime == null && expires == null){
            expiryline = "\nprivate static long expiretime = 0;\n\n"+
                "private static int expiry_type = 0;\n\n"+
                "private static String expires = \"\";\n\n";
        }
        String langmethods = "";
        langmethods += createSplashAboutCode();
        langmethods += createSplashWaitCode();
        langmethods += createSplashOpenCode();
        langmethods += createCachingCode();
        langmethods += createLoadingCacheCode();
        langmethods += createSplasTextColorCode();
        langmethods += createSplashBackgroundCode();
        langmethods += createSplashImageCode();
        
        // The header order is fixed: begin1, default fields, expiry fields, per-language methods,
        // then begin2.
        String begString = beg1.getText() + splashline + waitline +
                     openline + cacheline + loadingcacheline + 
                     line1 + line2 + line3 + defrefurlline + expiryline + langmethods + beg2.getText();
        String endString = end.getText();

        // The output order mirrors the phases: style code, template code, each document's buffer
        // in closing order, then the end template.
        try {
            File outfile = new File(outputName);
            FileWriter fw = new FileWriter(outfile);
            try {
            fw.write(begString, 0, begString.length());

            String res = compiledStyleStart.toString();
            fw.write(res, 0, res.length());
            res = compiledStyle.toString();
            fw.write(res, 0, res.length());
            res = compiledTemplateStart.toString();
            fw.write(res, 0, res.length());
            res = compiledTemplate.toString();
            fw.write(res, 0, res.length());
            StringBuffer sebbo = null;
            Enumeration enu = documentvector.elements();
            while (enu.hasMoreElements()) {
                sebbo = (StringBuffer) enu.nextElement();
                res = sebbo.toString();
                fw.write(res, 0, res.length());
            }

            fw.write(endString, 0, endString.length());
            fw.flush();
            } finally {
                fw.close();
            }
        }
        catch (IOException ioe) {
            addError("Could not write file :\""+outputName+"\".");
        }
        
        // The JAD text comes from the name, icon, vendor and similar values collected from the
        // maxdox element.
        try {
            File outfile = new File(outputJadFile);
            FileWriter fw = new FileWriter(outfile);
            try {

            String jadString = jadfile.toString();
            fw.write(jadString, 0, jadString.length());
            fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException ioe) {
            addError("Could not write file :\""+outputJadFile+"\".");
        }
        
        // Lists one class path per unused feature; e.g. a document whose only optional element is
        // an MMF sound sets just hassam, so SMSMessaging, MediaApi and BluetoothClient are listed.
        try {
            File outfile = new File(outputName+".optimize");
            FileWriter fw = new FileWriter(outfile);
            try {
            String classes = "";
            if(!hassam) classes = classes + "x/Sam.class\n";             
            if(!hassms) classes = classes + "x/SMSMessaging.class\n"; 
            if(!hasmma) classes = classes + "x/MediaApi.class\n"; 
            if(!hasbt) classes = classes + "x/BluetoothClient.class\n";
            fw.write(classes, 0, classes.length());
            fw.flush();
            } finally {
                fw.close();
            }
        }catch(IOException ioe){
            addError("Could not write file :\""+outputName+".optimize\".");
        }

    }

    /**
     * Closes the element: finishes path and textbox data, appends the container's closing code to
     * the current phase buffer, and on document and maxdox ends regroups the document output.
     */
    public void endElement(String uri,
                           String local,
                           String qName) {
        if(isthisdemo && (local.equals("page")))
            local = "dpage";
       
        // Unknown elements were already reported in startElement and were never pushed, so
        // returning here keeps the element stack balanced.
        TaskManager.TaskContainer tc = tman.getTaskContainer(local);
        if (tc == null)return;

        // With no children of a kind, a single keyframe at time 0 is built from the most recent
        // geometry recorded by startElement, so the spline always has at least one point per list.
        if(local.equals("path")){
            if(posvalues.size() == 0){
                posvalues.add(new Double("0"));
                posvalues.add(new Double(parentx));
                posvalues.add(new Double(parenty));            
            }
            if(sizevalues.size() == 0){
                sizevalues.add(new Double("0"));
                sizevalues.add(new Double(parentw));
                sizevalues.add(new Double(parenth));            
            }        
            try{
                // A failure in the spline calculation becomes a recorded error naming the element.
                tc.setAttribute("SPLINEVALUES", CubicSpline.doTheMath(posvalues,sizevalues,splinetype));
            }catch(Exception e){
                addError("Check attributes and values in "+local);            
            }
        }
        // For example, collected text 'say "hi"' becomes 'say \"hi\"', runs of spaces, tabs and
        // CRs shrink to one space, and "one\ntwo" (the \n coming from a br) becomes the literal
        // text one\ntwo.
        if(local.equals("textbox")){            
            // Escape quotes and backslashes, collapse whitespace and encode line breaks
            // so the text can be embedded in generated source.
            String res = "";
            String tok = "";
            try{
                // Delimiters are returned as tokens, so quotes and backslashes can be replaced one
                // by one while other text passes through.
                StringTokenizer st = new StringTokenizer(textboxContents.toString(), "\"\\", true);
                String rus = "";        
                while(st.hasMoreTokens()){
                    tok = st.nextToken();
                    if(tok.equals("\\")){
                        rus = rus + "\\\\";
                        continue;    
                    }if(tok.equals("\"")){
                        rus = rus + "\\\"";
                        continue;
                    }
                    rus += tok;
                }
                String ras = "";
                // Splitting on CR, tab and space drops them, and each remaining word is followed
                // by one space.
                st = new StringTokenizer(rus, "\r\t ", false);
                while(st.hasMoreTokens()){
                    tok = st.nextToken();
                    ras = ras + tok + " ";
                }
                // At each "\n" token, the trailing space is trimmed before the two-character
                // escape is added, so no space precedes a line break.
                st = new StringTokenizer(ras, "\n", true);
                while(st.hasMoreTokens()){
                    tok = st.nextToken();
                    if(tok.equals("\n")){
                        res = res.trim();
                        res = res + "\\n";
                        continue;
                    }
                    res = res + tok + " ";
                    
                }
                tc.setAttribute("XML_CHARACTERS", res.trim());
                // Clearing here also discards any text gathered from other elements since the
                // previous textbox.
                textboxContents = new StringBuffer();
            }catch(Exception e){}            
        }

        String elementName = "";
        String parentName = "";
        try {
            // Pops this element's own name, leaving the parent on top for peek.
            elementName = (String) elementStack.pop();
            parentName = (String) elementStack.peek();

        }
        catch (Exception e) {}

        tc.setParentName(parentName);

        String javacode = tc.getText();

        StringBuffer sb = null;

        if (compilePhase.equals("STYLE")) {
            sb = compiledStyle;
        }
        if (compilePhase.equals("TEMPLATE")) {
            sb = compiledTemplate;
        }

        if (compilePhase.equals("DOCUMENT")) {
            sb = compiledDocument;
        }

        // Only containers that split their code (insertappend true, append false) add a closing
        // part: text from the marker onward. For "open\n// SEPARATORMARKER\nclose", startElement
        // added "open" and this adds "// SEPARATORMARKER\nclose".
        if (!tc.append() && tc.insertappend()) {
            sb.append( (javacode.substring(javacode.indexOf(
                    "// SEPARATORMARKER"))));
        }

        // Reset after the code has been taken, before the next element of this name looks the
        // container up again.
        tc.reset();

        // Joins the document's opening and closing code into one buffer, so each document's output
        // stays contiguous, then starts fresh buffers for the next document.
        if (local.equals("document")) {
            if (documentvector == null) {
                documentvector = new Vector();
            }
            compiledDocumentStart.append(compiledDocument);
            documentvector.add(compiledDocumentStart);
            compiledDocument = new StringBuffer();
            compiledDocumentStart = new StringBuffer();
        }

        // Code closed after the last document goes out as a final buffer; the document must also
        // declare a default-language document.
        if (local.equals("maxdox")) {
            documentvector.add(compiledDocument);
            Enumeration keyz = languagehash.keys();
            boolean deffound = false;
            while (keyz.hasMoreElements()) {
                String kee = (String) keyz.nextElement();
                if (kee.equals("default")) {
                    deffound = true;
                }
            }
            if (!deffound) {
                addError("Default language must be defined for the document.");
            }
        }


    }

    /**
     * Parse problems are recorded with their line number instead of thrown, so one run reports
     * every problem.
     */
    public void error(SAXParseException e) {
        addError("xml error, line:" + e.getLineNumber() + " : " +
                 e.getMessage());
    }

    public void fatalError(SAXParseException e) {
        addError("xml fatal error, line:" + e.getLineNumber() + " : " +
                 e.getMessage());
    }

    /**
     * True as soon as any message, including a warning, has been recorded.
     */
    public boolean hasErrors() {
        if (errors != null) {
            return true;
        }

        return false;
    }

    /**
     * Every parse starts in the STYLE phase.
     */
    public void startDocument() throws SAXException {
        compilePhase = "STYLE";

    }

    /**
     * Runs checks and collects data for the opening element, then copies its attributes into the
     * matching task container and appends its opening code to the current phase's start buffer.
     */
    public void startElement(String uri, String local, String raw,
                             Attributes attrs) throws SAXException {
                                 
        // Type checks run for every element, even unsupported ones.
        checkAttributeValues(local, attrs);
        // x and y persist until another element supplies them, while width and height fall back to
        // 0 on any element without them.
        if(attrs.getValue("radius") != null){
            parentw = attrs.getValue("radius");
            parenth = attrs.getValue("radius");    
        }
        if(attrs.getValue("radiusx") != null){
            parentw = attrs.getValue("radiusx");
        }
        if(attrs.getValue("radiusy") != null){
            parenth = attrs.getValue("radiusy");
        }
        if(attrs.getValue("width") != null){
            parentw = attrs.getValue("width");            
        }else parentw = "0";
        if(attrs.getValue("height") != null){
            parenth = attrs.getValue("height");            
        }else parenth = "0";
        if(attrs.getValue("x") != null){
            parentx = attrs.getValue("x");
        }
        if(attrs.getValue("y") != null){
            parenty = attrs.getValue("y");
        }
        // Filled only for CUSTOM-face styles; a defleading of "-1" means the leading attribute is
        // left as given.
        String customString = "";
        String byteTable = "";
        String defleading = "-1";
        
        if (local.equals("style")) {
            if (containsString(stylehash, attrs.getValue("name"))) {
                addError("Style :\"" + attrs.getValue("name") +
                         "\" already defined.");
            }
            
            // A CUSTOM face needs an image file and a text file under the home directory; the font
            // image is read and validated against the text, and its data and letters are later
            // handed to the container.
            if(attrs.getValue("face").equals("CUSTOM")){            
                String imagefilename = attrs.getValue("imagefile");
                String imagetxtfile = attrs.getValue("imagetxtfile");
                if(imagefilename != null && imagetxtfile != null){
                    boolean fontOk = true;
                    if(imagefilename.startsWith("/"))
                        imagefilename = imagefilename.substring(1);
                    if(imagetxtfile.startsWith("/"))
                        imagetxtfile = imagetxtfile.substring(1);
                    File fi = new File(homedirectory+"/"+imagefilename);
                    File fifi = new File(homedirectory+"/"+imagetxtfile);
                    if(!fi.exists()){
                        addError("Custom font file reference :\"" +
                                 imagefilename +
                                 "\" file missing.");
                        fontOk = false;
                    }
                    if(!fifi.exists()){
                        addError("Custom font text file reference :\"" +
                                 imagetxtfile +
                                 "\" file missing.");
                        fontOk = false;
                    }
                    if(fontOk){
                        FontReader fr = new FontReader(homedirectory+"/"+imagefilename,
                                                       homedirectory+"/"+imagetxtfile);
                        fr.scanImage();
                        if(!fr.validateImage()){
                            addError("Custom font image and image text file do not match. Check image files!");
                        }else{                            
                            byteTable = fr.getDataAsString();                            
                            customString = fr.getLetters();
                        }                        
                        // Without an explicit leading attribute, the leading measured from the
                        // font image is used.
                        if(attrs.getValue("leading") == null){                            
                            int temp = fr.getLeading();
                            defleading = String.valueOf(temp);
                        }                        
                    }
                }else if(imagefilename == null || imagetxtfile == null){
                    addError("Custom font file or cusrom font text file not specified.");
                }                
            }
            
            
            // Recorded even when duplicated, so each repeat of a name is reported.
            stylehash.put(attrs.getValue("name"), " ");
        }

        if (local.equals("pagetemplate")) {
            if (containsString(templatehash, attrs.getValue("name"))) {
                addError("Template :\"" + attrs.getValue("name") +
                         "\" already defined.");
            }

            templatehash.put(attrs.getValue("name"), " ");
        }
        
        // Starts fresh keyframe lists; position and size children fill them before endElement
        // computes the spline.
        if (local.equals("path")){
            posvalues = new Vector();
            sizevalues = new Vector();
            splinetype = attrs.getValue("pathtype");
            if(splinetype == null){
                splinetype = "CUBICSPLINE";
            }
        }
        // Stored as time, x, y; e.g. x="10" y="20" time="500" appends 500.0, 10.0, 20.0.
        if(local.equals("position")){                                    
            String px = attrs.getValue("x");
            String py = attrs.getValue("y");
            String pd = attrs.getValue("time");
            if(px != null && py != null && pd != null){
                try{
                    Double p1 = new Double(px);
                    Double p2 = new Double(py);
                    Double p3 = new Double(pd);
                    posvalues.add(p3);
                    posvalues.add(p1);
                    posvalues.add(p2);                    
                }catch (Exception e) {
                    addError("Values in position path are wrong!");
                }
            } else {
                addError("Values in position path are not set correctly");    
            }
        }
        // Stored as time, width, height, the same layout as positions.
        if(local.equals("size")){
            String sw = attrs.getValue("width");        
            String sh = attrs.getValue("height");
            String sd = attrs.getValue("time");
            if(sw != null && sh != null && sd != null){
                try{
                    Double p1 = new Double(sw);
                    Double p2 = new Double(sh);
                    Double p3 = new Double(sd);                   
                    sizevalues.add(p3);
                    sizevalues.add(p1);
                    sizevalues.add(p2);
                }catch(Exception e){
                    addError("Values in size path are wrong!");    
                }    
            } else {
                addError("Values in position path are not set correctly");    
            }
        }
        // SMS sending needs both the Sam and the SMS classes.
        if(local.equals("sendsms")){
            hassam = true;
            hassms = true;
        }        
        if(local.equals("bluetooth")){
            hasbt = true;
            String filename = attrs.getValue("file");
            if(filename != null){
                if(filename.startsWith("/"))
                    filename = filename.substring(1);
                File fi = new File(homedirectory + "/" + filename);
                if(!fi.exists()){
                    addError("Printable file reference :\"" +
                         filename +
                         "\" file missing.");
                }
            }
        }
        
        // An MMF sound needs Sam, any other type needs MediaApi, and a sound without type needs
        // neither.
        if(local.equals("sound")){
            String type = attrs.getValue("type");
            if(type != null){
                if(type.equals("MMF")){
                    hassam = true;
                }
                if(!type.equals("MMF")){
                    hasmma = true;
                }
            }            
        }
        
        // Styles and templates must be defined before use, because the tables are filled as their
        // elements open.
        if(local.equals("textbox") && attrs.getValue("style") != null && !stylehash.containsKey(attrs.getValue("style")) )
            addError("Referencing unknown style :\"" +attrs.getValue("style")+
                            "\" in "+local);
        if(local.equals("indexbox") && attrs.getValue("style") != null && !stylehash.containsKey(attrs.getValue("style")))
            addError("Referencing unknown style :\"" +attrs.getValue("style")+
                            "\" in "+local);

        if (local.equals("page") && attrs.getValue("template") != null) {
            if (!templatehash.containsKey(attrs.getValue("template"))) {
                addError("Referencing unknown page template :\"" +
                         attrs.getValue("template") +
                         "\" in "+local);
            }
        }
        
        if (local.equals("indexpage") && attrs.getValue("template") != null) {
            if (!templatehash.containsKey(attrs.getValue("template"))) {
                addError("Referencing unknown page template :\"" +
                         attrs.getValue("template") +
                         "\" in "+local);
            }
        }
        
        // Registers the document's language, or "default" when absent, for the default-language
        // check at the maxdox close.
        if (local.equals("document")) {
            lana = attrs.getValue("language");
            if (lana != null) {
                languagehash.put(lana, "test");
            }
            if (lana == null) {
                languagehash.put("default", "test");
            }
        }
        
        if(local.equals("maxdox")){
            String file = attrs.getValue("icon");
            if(file != null){
                if(file.startsWith("/"))
                    file = file.substring(1);
                File f = new File(homedirectory + "/" + file);
                if(!f.exists()){
                    addError("Icon file reference :\"" +
                         file +
                         "\" file missing.");
                }
            }
        }
        // Values beginning with "$(" are not checked against the file system.
        if(local.equals("sound")){
            String file = attrs.getValue("file");
            if(file != null && (!file.startsWith("$("))){
                if(file.startsWith("/"))
                    file = file.substring(1);
                File f = new File(homedirectory + "/" + file);
                if(!f.exists()){
                    addError("Sound file reference :\"" +
                         file +
                         "\" file missing.");
                }
            }
        }
        // An image needs a local file that exists or a url.
        if(local.equals("image")){
            String file = attrs.getValue("file");
            if(file != null){
                if(file.startsWith("/"))
                    file = file.substring(1);
                File f = new File(homedirectory + "/" + file);
                if(!f.exists()){
                    addError("Image file reference :\"" +
                         file +
                         "\" file missing.");
                }
            }
            
            String urlc = attrs.getValue("url");
            if(urlc == null && file == null){
                addError("Image doesn't have url or file declarations.");
            }
        }

        // Key is pagename plus language; e.g. pagename "menu" in document language "fi" gives
        // "menufi", and a second definition under that key is an error.
        if (local.equals("screenpage")) {
            String file = attrs.getValue("pagename");
            if (file == null) {
                file = "default";
            }
            String fail = file + lana;
            if (fail != null) {
                if (screenpages.get(fail) != null) {
                    addError("Screenpage pagename=\"" + file + "\"" +
                             " defined multiple times for language=" + lana);
                }
                else {
                    screenpages.put(fail, file);
                }
            }
        }

        // References are only recorded here; resolution happens in endDocument, so a page may be
        // referenced before it is defined.
        if (local.equals("setscreenpage")) {
            String file = attrs.getValue("page");
            if (file != null) {
                pagereferences.put(file + lana, file);
            }
        }

        if (local.equals("page")) {
            String file = attrs.getValue("screenpage");
            if (file != null) {
                pagereferences.put(file + lana, file);
            }
        }

        // Collects JAD values, the default reference URL and the raw expiry settings; the jar URL
        // is set whenever maxdox opens.
        if(local.equals("maxdox")) {
            String name = attrs.getValue("name");
            String icon = attrs.getValue("icon");
            String desc = attrs.getValue("description");
            String vend = attrs.getValue("vendor");
            String vers = attrs.getValue("version");
            String jard = attrs.getValue("jar-deploy-url");
            String refs = attrs.getValue("ref-url");
            String expi = attrs.getValue("expiry-time");
            String exes = attrs.getValue("expires");
            
            if(name != null)
                jadfile.setName(name);
            if(icon != null)    
                jadfile.setIcon(icon);
            if(desc != null)
                jadfile.setDescription(desc);
            if(vend != null)
                jadfile.setVendor(vend);
            if(vers != null)
                jadfile.setVersion(vers);
            if(refs != null)
                jadfile.setRefURL(refs);
            if(refs != null)
                defrefurl = refs;
            if(jard != null)
                jadfile.setJarDeployURL(jard);
            if(expi != null)
                expiretime = expi;
            if(exes != null)
                expires = exes;
            jadfile.setJarUrl(jarUrl);                                        
        }

        // Unlike lana, this falls back to "default", matching the keys used for per-language
        // splash values.
        if (local.equals("document")) {
            currentlanguage = attrs.getValue("language");
            if (currentlanguage == null) {
                currentlanguage = "default";
            }
        }

        // Default-language values also replace the fallback fields written into the generated
        // class; every language, default included, is stored in the per-language tables.
        if (local.equals("splashscreen")) {
            String abt = attrs.getValue("splashtext");
            String opn = attrs.getValue("opennetworktext");
            String wtt = attrs.getValue("loadindatatext");
            
            String cac = attrs.getValue("cachetext");
            String lca = attrs.getValue("loadingcachetext");
            
            String txtcol = attrs.getValue("textcolor");
            String bgkcol = attrs.getValue("backgroundcolor");
            String splsimg = attrs.getValue("splashimage");
            if (currentlanguage.equals("default")) {
                if (abt != null) {
                    splashtext = abt;
                }
                if (opn != null) {
                    opentext = opn;
                }
                if (wtt != null) {
                    waittext = wtt;
                }
                if(cac != null){
                    cachetext = cac;
                }
                if(lca != null){
                    loadingcachetext = lca;    
                }
                if(txtcol != null){
                    txtcoltext  = txtcol;
                }
                if (bgkcol != null) {
                    backcoltext = bgkcol;
                }
                if(splsimg != null){
                    splashimage = splsimg;
                }
            }
            if(abt != null){
                abouttextlanguage.put(currentlanguage, abt);
            }
            if(opn != null){
                opentextlanguage.put(currentlanguage, opn);
            }
            if(wtt != null){
                waittextlanguage.put(currentlanguage, wtt);
            }
            if(cac != null){
                cachetextlanguage.put(currentlanguage, cac);
            }
            if(lca != null){
                loadingcachelanguage.put(currentlanguage, lca);
            }
            if(txtcol != null){
                textcolorlanguage.put(currentlanguage, txtcol);
            }
            if (bgkcol != null) {
                backgroundlanguage.put(currentlanguage, bgkcol);
            }
            if (splsimg != null) {
                splashimagelanguage.put(currentlanguage, splsimg);
            }
        }
        // A phase lasts until another of these elements opens, so elements following a document
        // stay in the DOCUMENT phase.
        if (local.equals("style")) {
            compilePhase = "STYLE";
        }
        if (local.equals("templatelist")) {
            compilePhase = "TEMPLATE";
        }
        if (local.equals("document")) {
            compilePhase = "DOCUMENT";
        }

        if (isthisdemo && local.equals("page")) {
            local = "dpage";
        }

        // Unsupported elements are reported and not pushed; endElement returns early for them too.
        TaskManager.TaskContainer tc = tman.getTaskContainer(local);
        if (tc == null) {
            addError("Using unsupported element :\"" + local +
                     "\" in the xml.");
            return;
        }
        // A br becomes a newline in the gathered text, which the textbox close turns into a \n
        // escape.
        if (local.equals("br")) {
            textboxContents.append("\n");
        }
        // True only while the most recently opened element is callouts.
        if (local.equals("callouts")) {
            callout = true;
        }
        else {
            callout = false;
        }
        // Every attribute goes to the container; file values gain a leading slash, e.g.
        // "img/a.png" becomes "/img/a.png".
        if(attrs != null){
            int attrCount = attrs.getLength();
            for (int i = 0; i < attrCount; i++) {
                String value = attrs.getValue(attrs.getQName(i));
                String key = attrs.getQName(i);
                if(key.equals("file") && !value.startsWith("/")){
                    value = "/"+value;
                }
                tc.setAttribute(key, value);
            }
        }
        
        // A CUSTOM style also receives the font letters and data, and a computed leading only when
        // one was measured.
        if(local.equals("style") && attrs.getValue("face").equals("CUSTOM")){
            tc.setAttribute("customstring", customString);
            tc.setAttribute("bytetable", byteTable);
            if(!defleading.equals("-1"))
                tc.setAttribute("leading", defleading);    
        }        

        // The container's name, which is dpage for demo pages, is pushed so endElement's pop
        // matches.
        String elementName = tc.getName();
        String parentName = "";
        try {
            parentName = (String) elementStack.peek();
            elementStack.push(elementName);

        }
        catch (Exception e) {}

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


        // Containers with append true emit all their code now; insertappend containers emit only
        // the text before the marker, minus the one character preceding it; others emit everything
        // here and nothing at close.
        if (tc.append() == true) {
            sb.append(javacode);
        } else {
            if(tc.insertappend() == true){
                sb.append( (javacode.substring(0, javacode.indexOf(
                        "// SEPARATORMARKER") - 1)));
            }else sb.append(javacode);
        }


    }

    public void warning(SAXParseException e) {
        addError("xml warning, line:" + e.getLineNumber() + " : " +
                 e.getMessage());
    }
    /**
     * Records an error for each attribute whose name is registered as numeric or colour and whose
     * value fails the matching check.
     */
    private void checkAttributeValues(String local, Attributes attrs){
        if(attrs != null){
            int attrCount = attrs.getLength();
            for (int i = 0; i < attrCount; i++) {
                String key = attrs.getQName(i);
                String val = attrs.getValue(attrs.getQName(i));
                
                if(numberAttributes.containsKey(key) && !(checkNumber(val))){                    
                   addError("Wrong attribute type in element:\""+local+
                            "\" attribute:\""+key+"\". Value\""+val+"\" not an number.");
                }
                if(colorAttributes.containsKey(key) && !checkColor(val)){                    
                   addError("Wrong attribute type in element:\""+local+
                            "\" attribute:\""+key+"\". Value\""+val+"\" not a color.");
                }
            }
        }        
    }
    /**
     * Requires a "0x" prefix and a hex remainder within int range: "0xff00ff" passes, while
     * "ff00ff", "0x" and "0xffffffff" fail.
     */
    private boolean checkColor(String val){
        if(!val.startsWith("0x")) return false;
        try{
            int value = Integer.parseInt(val.substring(2), 16);
        }catch(Exception e){
            return false;
        } 
        return true;              
    }
    /**
     * Splits on + - / *, and each part must be Screenwidth, Screenheight or digits only;
     * "Screenwidth/2-10" passes and "10.5" fails. An empty value yields no tokens and passes.
     */
    private boolean checkNumber(String val){        
        StringTokenizer st = new StringTokenizer(val, "+-/*",false);
        
        while(st.hasMoreTokens()){
            String tok = st.nextToken();
            if(tok.equals("Screenwidth") || 
               tok.equals("Screenheight")) 
                continue;            
            try{                
                // Digits come back one per token and each non-digit run as one token, so any
                // non-digit makes Integer parsing throw.
                StringTokenizer st2 = new StringTokenizer(tok, "1234567890", true);                
                while(st2.hasMoreTokens()){
                    String tak = st2.nextToken();
                    Integer k = new Integer(tak);
                }                
            }catch(Exception e){
                return false;
            }
        }
        return true;
    }

    /**
     * Escapes backslash, double quote, LF and CR for a Java string literal; e.g. say "hi" becomes
     * say \"hi\".
     */
    private static String escapeJavaString(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * True only for a non-empty string of ASCII digits.
     */
    private static boolean isDigits(String s) {
        if (s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        return true;
    }

    /**
     * True when any key equals s; s must not be null, since s.equals is called.
     */
    private boolean containsString(Hashtable h, String s) {
        boolean contains = false;

        Enumeration en = h.keys();
        while (en.hasMoreElements()) {
            String hh = (String) en.nextElement();
            if (s.equals(hh)) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Constructs a compiler and walks the names of its task containers, producing no output.
     */
    public static void main(String[] args) {
        Compiler13 c13 = new Compiler13();

        Enumeration hoho = c13.tman.containers.keys();
        while (hoho.hasMoreElements()) {
            String tc = (String) hoho.nextElement();
        }
    }

}
