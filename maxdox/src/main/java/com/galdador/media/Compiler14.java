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

/**
 * SAX handler that turns a maxdox 1.4 document into one Java source file, a jad file and a
 * .optimize list. Element code comes from TaskManager14 containers looked up by element name. Each
 * element's opening code goes to the Start buffer of the current phase and its closing code to the
 * matching body buffer. compilePhase is set by style, templatelist and document starts.
 */
public class Compiler14 extends Compiler{

    //Some general variables needed ========================================

    //A hashtable containing all languages for about texts.
    private Hashtable abouttextlanguage=null;

    //A hashtable containing all languages for background color
    private Hashtable backgroundlanguage=null;

    //A hashtable containing valid color attributes for elements.
    private Hashtable colorAttributes=null;   

    //A hashtable containing all languages used in the page
    private Hashtable languagehash=null;

    //A hashtable containing valid number attributes for elements.
    private Hashtable numberAttributes=null;    

    //A hastable containing all languages for open network texts.
    private Hashtable opentextlanguage=null;

    //A hashtable containing page references done by setscreenpage element.
    private Hashtable pagereferences=null;

    //A hashtab;e containing screenpages in the document.
    private  Hashtable screenpages=null;    

    //A hastable containing all languages for splash image
    private Hashtable splashimagelanguage=null;

    //Hash for style container storage
    private Hashtable stylehash=null;

    //Hastable for template containers
    private Hashtable templatehash=null;

    //A hashtable containing all languages for text color
    private Hashtable textcolorlanguage=null;

    //A hastable containing all languages for post network ui texts.
    private Hashtable waittextlanguage=null; 

    //A hastable containing all languages for post cache ui texts.
    private Hashtable cachetextlanguage = null;

    //A hastable containing all languages for post load from cache ui texts.
    private Hashtable loadingcachelanguage = null;

    //A container for storing jad file items.
    private Jad jadfile=null;

    //A stack for elements encountered while parsing a xml file.
    private Stack elementStack=null;
    
    //Variables for splashscreen attributes, start with defaults.
    //background is white, text is black.
    private String backcoltext = "0xffffff";
    
    //Used to determine what is the phase of compilation
    //STYLE for style phase, TEMPLATE for employing page template
    //phases and DOCUMENT for document list
    private String compilePhase = "";

    //This is the current language we are now compiling, or
    //the language we are using at the moment (like language="english" in element document)
    private String currentlanguage=null;

    private String defrefurl = null;

    //The directory where given document is located.
    private String homedirectory = "";

    private String jarUrl = "";

    // language of the chapter at the moment
    private String lana = "default";
    private String opentext = "Opening network connection";  

    //The name of the jad file the results are going to be written.
    private String outputJadFile = "";

    //The name of the file the results are going to be written.
    private String outputName = "";
    private String splashimage = null;                     
    private String splashtext = "Opening Maxdox Document"; 
    private String txtcoltext = "0x000000";               
    private String waittext = "Loading data from network";
    private String cachetext = "Caching";
    private String loadingcachetext = "Loading data from cache";
 
    //The buffer used to hold all the code.
    private StringBuffer compiledDocument=null;
    private StringBuffer compiledStyle=null;
    private StringBuffer compiledTemplate=null;

    //These are for the actual compiled content.
    private StringBuffer compiledDocumentStart=null;
    private StringBuffer compiledStyleStart=null;
    private StringBuffer compiledTemplateStart=null;

    //These are the containers for textbox element contents.
    //The characters-call writes to the following stringbuffer.
    private StringBuffer textboxContents=null;    

    public TaskManager tman=null;

    //A vector holding StringBuffers having full documents in them.
    private Vector documentvector=null;

    //A vecor holding errors.;
    private Vector errors=null;

    //is this document used for callout?
    private boolean callout = false;

    // flags for features used in the document, used for the .optimize file.
    private boolean hasmma = false;
    private boolean hassam = false;
    private boolean hassms = false;
    private boolean hasbt = false;

    // returns true if the demo functionality should be on.
    private boolean isthisdemo = false;

    // posvalues and sizevalues contain samples of path element values
    // used to calculate spline coeffs. When the path element ends,
    // the coeffs are calculated and the final coeffs are set
    // as an attribute for path.
    private Vector posvalues=null;
    private Vector sizevalues=null;

    // some storage variables for path coordinates.
    private String parentx="0",parenty="0",parentw="0",parenth="0";
        
    //Variables for expire time, taken from the maxdox element.
    private String expiretime=null;
    private String expires=null;

    // The type of spline used for path, default CUBICSPLINE.
    private String splinetype = null;
    
    /**
     * Constructor. All hashes and containers are initialized here.
     *
     */
    public Compiler14 () {

        // Create a mew hash containing all template names as keys.
        templatehash=new Hashtable();

        // Create a mew hash containing all style namea as keys.
        stylehash=new Hashtable();

        // a container for methods.
        tman=new TaskManager14();

        // Create a mew hash containing all the languages as keys.
        languagehash=new Hashtable();

        // Create a new stack.
        elementStack=new Stack();

        // Initialize the stack with ROOT-ELEMENT to indicate
        // bottom of the stack.
        elementStack.push("ROOT-ELEMENT");

        // Initialize the different stringbuffer. One for template
        // definitions...
        compiledTemplate=new StringBuffer();

        // One for style definitions...
        compiledStyle=new StringBuffer();

        // and one for the state definitions.
        compiledDocument=new StringBuffer();

        // These are used for the actual content of the stuff above.
        compiledTemplateStart=new StringBuffer();
        compiledStyleStart=new StringBuffer();
        compiledDocumentStart=new StringBuffer();

        // A container for storing text from textbox elements.
        textboxContents=new StringBuffer();

        // Initialize compilation phase as STYLE, shift to TEMPLATE and then
        // to DOCUMENT.
        compilePhase="STYLE";

        // For processing jad file elements...
        jadfile=new Jad();

        // Listing up hashes for language versions of splash texts.
        abouttextlanguage=new Hashtable();
        opentextlanguage=new Hashtable();
        waittextlanguage=new Hashtable();
        cachetextlanguage=new Hashtable();
        loadingcachelanguage=new Hashtable();
        textcolorlanguage=new Hashtable();
        backgroundlanguage=new Hashtable();
        splashimagelanguage=new Hashtable();

        // put attributes containing numbers to a hash
        // so values can be validated.
        numberAttributes=new Hashtable();
        // Only the keys matter here. checkAttributeValues looks names up with containsKey, and a
        // name applies to every element.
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
        numberAttributes.put("volume","");
        numberAttributes.put("duration","");
        numberAttributes.put("frequency","");
        numberAttributes.put("delay","");
        numberAttributes.put("time","");

        // put attributes valuing color to a hash
        // so values can be validated.
        colorAttributes=new Hashtable();
        colorAttributes.put("color","");
        colorAttributes.put("shadowcolor","");
        colorAttributes.put("backgroundcolor","");
        colorAttributes.put("textcolor","");
        colorAttributes.put("shadowcolor","");
        colorAttributes.put("outlinecolor","");
        colorAttributes.put("bordercolor","");

        //Hash for storing page references, key page name+language, value=page name.
        pagereferences=new Hashtable();
        screenpages=new Hashtable();

    }

    /**
     * Sets the name of the output file for the Compiler.
     *
     */
    public void setOutputFile(String out){
        outputName=out;
    }

    /**
     * Adds an error to list of error messages.
     *
     */
    public void addError(String str){
        // The vector is created on first use, and hasErrors relies on it staying null until then.
        if(errors==null)
            errors=new Vector();

        errors.add(str);
    }

    /**
     * Called by the sax parser. Copies the content of each element
     * to an inner stringbuffer for later processing.
     *
     */
    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // SAX may split one text run over several calls, so each chunk is appended to the buffer
        // rather than assigned. Carriage returns and line feeds inside a chunk are dropped without
        // adding a space, so "a\nb" contributes "ab". Line breaks meant for the output come from
        // br elements.
        String stff=new String(ch,start,length);
        String duh="";
        StringTokenizer st=new StringTokenizer(stff,"\n\r",false);
        int cnt=0;
        while(st.hasMoreTokens()){
            duh=duh+st.nextToken();
            cnt++;
        }

        // we just append stuff to the textContents.
        // when the element is closed, we replace some characters
        // and append val to attribute 'text' or elements java-code
        // if no attribute can be set (like in textbox).
        textboxContents.append(duh);

    }  

    private InputSource xmlsource = null;

    /**
     * The function that does the VODOO
     * Creation of maxdox capuccino will start from here
     *
     */
    public void create(org.xml.sax.InputSource inputsource, String outputfile,
        String outputJad, String jarurl, String resfilesdir)
        throws BuildException {
        
        // A non-null xmlsource tells the other create to parse this source and to take resource
        // files from resfilesdir; the file name passed on is ignored.
        xmlsource = inputsource;

// Not really interested in input filename in this case...
        create("using-InputSource", outputfile, outputJad, jarurl, resfilesdir);

        // Cleared so that a later call with a file name does not reuse this source.
        xmlsource = null; // reset the input 
        
    }


    /**
     * The function that does the VODOO
     * Creation of maxdox capuccino will start from here
     *
     */
    public void create(String inputfile,String outputfile,
    String outputJad,String jarurl, String resfilesdir)throws BuildException{

            if (xmlsource != null) {
                // if we have an inputsource, lets use resfilesdir.
                homedirectory = resfilesdir;

            }
            else {
                //Find out the directory where the input file is located.
                //It is used when trying to find images, sounds and so on
                //referenced from inside the xml file.
                homedirectory = new File(inputfile).getParent();
            }
            
        // getParent returns null for a bare file name. Without this, every joined path would start
        // with "null/".
        if(homedirectory==null){
            homedirectory = "";
        }
        
        // Backslashes become slashes so that Windows paths join with the "/" used elsewhere; for
        // example "C:\docs" becomes "C:/docs".
        homedirectory = homedirectory.replace('\\', '/');
        File jf = new File(jarurl);
        // Only the file name goes into the jad; for example "build/app.jar" gives "app.jar".
        jarUrl = jf.getName();

        //Store the jad file destination.
        outputJadFile = outputJad;

        try{
            //setup a new xmlReader and the content handlers, etc.
            XMLReader xmlReader=XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            xmlReader.setContentHandler(this);
            xmlReader.setErrorHandler(this);
            // DTD validation is required. A parser that cannot validate is recorded as an error,
            // so the build fails at the end even though parsing still runs.
            xmlReader.setFeature("http://xml.org/sax/features/validation",true);
            if(!xmlReader.getFeature("http://xml.org/sax/features/validation")){
                addError("xmlReader is not validating...");
            }

            String xml_version = "1_0";

            // set an anonymous EntityResolver for the reader.
            xmlReader.setEntityResolver(new EntityResolver() {
                // Every external entity resolves to the bundled DTD, whatever its system id. A
                // DOCTYPE that names another file is still parsed against it but is recorded as an
                // error.
                public org.xml.sax.InputSource resolveEntity(String publicId, String systemId) {
                    //In this method we return the maxdox_1_4.dtd file from this jar, whatever it is called in the xml file.
                    
                    File f = new File(systemId); // systemId is a file name, eg. "/path/to/maxdox.dtd"
                    String dtdname = f.getName();
                    if(!dtdname.equals("maxdox_1_4.dtd")) {
                        addError("This version supports only maxdox_1_4.dtd, check DOCTYPE declaration.");
                    }
                    // load the bundled dtd
                    java.io.InputStream isdtd = this.getClass().getResourceAsStream("/maxdox_1_4.dtd");
                    return new org.xml.sax.InputSource(isdtd);
                }
            });
                        
            //store the name of the output file to later put the
            //results in it.
            setOutputFile(outputfile);

            if (xmlsource != null) {
                xmlReader.parse(xmlsource);
                xmlsource = null; // reset the input 
            }
            else {
                //parse the xml into pieces and put them in several files.
                xmlReader.parse(new File(inputfile).toURL().toString());
                xmlsource = null; // reset the input 
            }


        }
        catch(Exception e){
            xmlsource = null; // reset the input 
            throw new BuildException(e);
        }

        // By now endDocument has written the output files, so collected errors fail the build
        // without removing them.
        if(hasErrors()){

            CompilerException compex=new CompilerException(errors);
            BuildException err=new BuildException(compex);
            throw err;
        }    
    }

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct splash load text color.
     *
     */
    public String createSplasTextColorCode(){
        String code="\npublic static int getTextColor(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = textcolorlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)textcolorlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return "+value+";\n";
        }
        code=code+"return splashtextcolor;\n}\n";
        return code;
    }

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct splash about text.
     *
     */
    public String createSplashAboutCode(){
        String code="\npublic static String getAboutText(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = abouttextlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)abouttextlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return splashtext;\n}\n";
        return code;
    }

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct splash background color.
     *
     */
    public String createSplashBackgroundCode(){
        String code="\npublic static int getBackgroundColor(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = backgroundlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)backgroundlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return "+value+";\n";
        }
        code=code+"return splashbackgroundcolor;\n}\n";
        return code;
    }

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct splash about image file.
     *
     */
    public String createSplashImageCode(){
        String code="\npublic static String getSplashImage(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = splashimagelanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)splashimagelanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return splashimage;\n}\n";
        return code;
    }

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct open network connection text.
     *
     */
    public String createSplashOpenCode(){
        String code="\npublic static String getOpenText(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = opentextlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)opentextlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return opentext;\n}\n";
        return code;
    }    

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct splash wait text.
     *
     */
    public String createSplashWaitCode(){
        String code="\npublic static String getWaitText(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = waittextlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)waittextlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return waittext;\n}\n";
        return code;
    }    

    /**
     * Creates the code that tests what is the current language used
     * then returns the correct caching text.
     *
     */
    public String createCachingCode(){
        String code="\npublic static String getCacheText(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = cachetextlanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)cachetextlanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return cachetext;\n}\n";
        return code;
    }
    
    /**
     * Creates the code that tests what is the current language used
     * then returns the correct loading-cache text.
     *
     */
    public String createLoadingCacheCode(){
        String code="\npublic static String getLoadingCacheText(String language){\n";
        //go through all languages (keys) and create if condition templates
        //for every string.
        Enumeration e = loadingcachelanguage.keys();
        String key=null;
        String value=null;
        while(e.hasMoreElements()){
            key=(String)e.nextElement();
            value=(String)loadingcachelanguage.get(key);
            code=code+"if(language.equals(\""+escapeJavaString(key)+"\")) return \""+escapeJavaString(value)+"\";\n";
        }
        code=code+"return loadingcachetext;\n}\n";
        return code;
    }

    /**
     * Document ended, lets do the gruesome (or not so nice) work...
     * creating code...
     *
     */
    public void endDocument() {

//      lets check that all page names referenced exists
        Enumeration e = pagereferences.keys();
        // Keys are page name plus language, so a reference only matches a screenpage of the same
        // language. A reference to the page named "default" passes without any matching
        // screenpage.
        while (e.hasMoreElements()) {
            String k = (String) e.nextElement();
            String val = (String) pagereferences.get(k);

            if (!screenpages.containsKey(k) && !val.equals("default"))
                addError("Screenpage name=\"" + val+ "\" referenced but not defined.");

        }


        // endDocument runs inside xmlReader.parse, before create checks hasErrors. The output
        // files are therefore written even when errors were collected; only checkmode skips the
        // writing and keeps just the reference check above.
        if (this.checkmode) // no need to save any more
            return;



        //Let's do the actual gruesome work now...
        //The code parts are accumulated to strings and
        //written later.

        TaskManager.TaskContainer beg1=tman.getTaskContainer("begin1");
        TaskManager.TaskContainer beg2=tman.getTaskContainer("begin2");
        TaskManager.TaskContainer end=tman.getTaskContainer("end");
          
        if(splashtext==null){
            splashtext = "Opening MAXDOX document.";
        }
        if(waittext==null){
            waittext = "Loading data from network.";
        }
        if(opentext==null){
            waittext = "Opening GPRS connection.";
        }
        if(cachetext==null){
            cachetext = "Caching";            
        }
        if(loadingcachetext==null){
            loadingcachetext = "Loading data from cache";            
        }

        //Put the splash screen's open and wait text to the begin elements code.
        String splashline="\nprivate static String splashtext=\""+escapeJavaString(splashtext)+"\";\n\n";
        String waitline="\nprivate static String waittext=\""+escapeJavaString(waittext)+"\";\n\n";
        String openline="\nprivate static String opentext=\""+escapeJavaString(opentext)+"\";\n\n";
        String cacheline="\nprivate static String cachetext=\""+escapeJavaString(cachetext)+"\";\n\n";
        String loadingcacheline="\nprivate static String loadingcachetext=\""+escapeJavaString(loadingcachetext)+"\";\n\n";
        // The color strings go unquoted into int declarations, so they must be Java int literals.
        // Splashscreen colors reach these fields only after checkColor, for example "0xff0000".
        String line1="\nprivate static int splashtextcolor="+txtcoltext+";\n\n";
        String line2="\nprivate static int splashbackgroundcolor="+backcoltext+";\n\n";
        String line3=null;
        if(splashimage!=null){
            line3="\nprivate static String splashimage=\""+escapeJavaString(splashimage)+"\";\n\n";
        }
        else{
            line3="\nprivate static String splashimage=null;\n\n";        
        }   
      String defrefurlline = "";

        if(defrefurl!=null){
            defrefurlline="\nprivate static String defrefurl=\""+escapeJavaString(defrefurl)+"\";\n\n";
        }
        if(defrefurl==null){
            defrefurlline="\nprivate static String defrefurl=null;\n\n";
        }

        // add expiry parameters to beginning of java code
        String expiryline = "";
        String temp = "";
        if(expiretime!=null){
            // expiry-time accepts "<digits>d", "<digits>w" or a five-character hours-minutes
            // value. The arithmetic is left for the Java compiler: "3d" becomes 3*86400000 and
            // "2w" becomes 2*604800000.
            if(expiretime.substring(expiretime.length()-1).equals("d")
                    && isDigits(expiretime.substring(0,expiretime.length()-1))){
                temp = expiretime.substring(0,expiretime.length()-1);
                temp = temp + "*86400000"; // days to milliseconds
                expiryline = "\nprivate static long expiretime = "+temp+";\n\n"+
                             "private static int expiry_type = 0;\n\n"+
                             "private static String expires = \"\";\n\n";

                             
            }
            else if(expiretime.substring(expiretime.length()-1).equals("w")
                    && isDigits(expiretime.substring(0,expiretime.length()-1))){
                
                temp = expiretime.substring(0,expiretime.length()-1);
                temp = temp + "*604800000"; // weeks to milliseconds
                expiryline = "\nprivate static long expiretime = "+temp+";\n\n"
                            +"private static int expiry_type = 0;\n\n"+
                             "private static String expires = \"\";\n\n";

            }
            else if(expiretime.length()==5
                    && isDigits(expiretime.substring(0,2))
                    && isDigits(expiretime.substring(3,5))){
                String hours = expiretime.substring(0,2);
                String minutes = expiretime.substring(3,5);

                hours = hours + "*3600000";
                minutes = minutes + "*60000";

                hours = hours + "+" + minutes;

                expiryline = "\nprivate static long expiretime = "+hours+";\n\n"
                            +"private static int expiry_type = 0;\n\n"+
                             "private static String expires = \"\";\n\n";

            }            
            else{
                addError("Invalid expire time format!");
            }            

        }

        // An absolute expires value replaces any relative time and sets expiry_type 1. An invalid
        // expiry-time has still been reported above.
        if(expires!=null){
           expiryline = "\nprivate static String expires = \""+escapeJavaString(expires)+"\";\n\n"+
                        "private static int expiry_type = 1;\n\n"+
                        "private static long expiretime = 0;\n\n";
        }                

        // When neither attribute is set there is no expiry: expiretime is 0 and the type is 0.
        if(expiretime==null && expires == null){
           expiryline = "\nprivate static long expiretime = 0;\n\n"+
                        "private static int expiry_type = 0;\n\n"+
                        "private static String expires = \"\";\n\n";
        }


        //Create and assign language methods.
        String langmethods="";

        // Each generated getter tests the language keys in Hashtable order, which does not matter
        // because keys are unique. It falls back to the static field of the same name declared
        // earlier in begString.
        langmethods=langmethods+createSplashAboutCode();
        langmethods=langmethods+createSplashWaitCode();
        langmethods=langmethods+createSplashOpenCode();
        langmethods=langmethods+createCachingCode();
        langmethods=langmethods+createLoadingCacheCode();
        langmethods=langmethods+createSplasTextColorCode();
        langmethods=langmethods+createSplashBackgroundCode();
        langmethods=langmethods+createSplashImageCode();

        //Combine all the code in right order.
        String begString=beg1.getText()+splashline+waitline+openline+cacheline+
                        loadingcacheline+line1+line2+line3+
                        defrefurlline+expiryline+langmethods+beg2.getText();
        // The output order is: beg1, the generated fields and getters, beg2, style opening then
        // style body, template opening then template body, every documentvector entry, and finally
        // the end code.
        String endString=end.getText();

        //Write the file finally.
        while(true){
            // The loop always runs exactly once, because both paths break. An IOException abandons
            // this file and adds an error, and the jad and .optimize files are still
            // attempted.
            try{
                //Create a new file with the name of the file as entered
                //when compiler initialized.
                File outfile=new File(outputName);

                //Create a new fileWriter with the above file as argument.
                FileWriter fw=new FileWriter(outfile);
                try{

                String res="";

                //put the beginning of the code.
                fw.write(begString,0,begString.length());

                // Write style with definition
                res=compiledStyleStart.toString();
                fw.write(res,0,res.length());
                res=compiledStyle.toString();
                fw.write(res,0,res.length());

                //write all templates with beginning and ending
                res=compiledTemplateStart.toString();
                fw.write(res,0,res.length());
                res=compiledTemplate.toString();
                fw.write(res,0,res.length());


                //write all pages encountered in code...
                Enumeration enu = documentvector.elements();
                while(enu.hasMoreElements()){
                    StringBuffer sebbo=(StringBuffer)enu.nextElement();
                    res=sebbo.toString();
                    fw.write(res,0,res.length());
                }

                //put the end part
                fw.write(endString,0,endString.length());

                //Flush and close. Write done.
                fw.flush();
                }
                finally{
                    fw.close();
                }
                break;
            }
            catch(IOException ioe){
                addError("Could not write file :\""+outputName+"\".");
                break;
            }            
        }// end of writing the document class

        //Write the jad file to the destination given in create().
        while(true){
            // Same single pass as above. jadfile holds the maxdox attributes gathered in
            // startElement.
            try{
                File outfile=new File(outputJadFile);

                //Create a new filewriter with the above file
                FileWriter fw=new FileWriter(outfile);
                try{

                //get the string tohe jad file writer and write it to a file.
                String jadString=jadfile.toString();
                fw.write(jadString,0,jadString.length());

                fw.flush();
                }
                finally{
                    fw.close();
                }
                break;
            }
            catch(IOException ioe){
                addError("Could not write file :\""+outputJadFile+"\".");
                break;
            }                
        }///end of writing the jad file

        //Write the list of unused classes in the .optimize file.
        while(true){
            // Each class listed belongs to a feature the document never used. hassam comes from
            // sendsms and MMF sounds, hassms from sendsms, hasmma from other sound types, and
            // hasbt from bluetooth.
            try{
                //Create a new file with the same name as the main project file
                //and add .optimize to end of it
                File outfile=new File(outputName+".optimize");

                //Create a new filewriter with the above file
                FileWriter fw=new FileWriter(outfile);
                try{

                //The jar excluder string
                String classes="";

                //Write the class names depending on used features in movie
                if(!hassam)classes+="x/Sam.class\n";
                if(!hassms)classes+="x/SMSMessaging.class\n";
                if(!hasmma)classes+="x/MediaApi.class\n";
                if(!hasbt)classes+="x/BluetoothClient.class\n";

                //Write the above string to file and clsoe all resources
                fw.write(classes,0,classes.length());
                fw.flush();
                }
                finally{
                    fw.close();
                }
                break;
            }
            catch(IOException ioe){
                addError("Could not write file :\""+outputName+".optimize\".");
                break;
            }                
        }// end of writing the optimize file.


    }///end of endDocument();

    /**
     * Called by a sax parser. Copies the content of each element
     * to an inner stringbuffer for later processing.
     *
     */
    public void endElement(String uri,String local,String qName){

        //if using demo ending, change to dpage ending.
        if (isthisdemo && local.equals("page")) {
            // This must match the renaming in startElement, so that the start and end of a demo
            // page use the same dpage task container.
            local = "dpage";
        }

        // Unsupported elements return here just as they return in startElement before being
        // pushed. Pushes and pops therefore stay paired, and the stack keeps matching the open
        // elements.
        TaskManager.TaskContainer tc=tman.getTaskContainer(local);

        //if the container was null, the element is unsupported, abort work.
        if(tc==null){
            return;
        }

        // When path is ended, do the SPLINE MATH!!
        if (local.equals("path")) {
            // check if posvalues is zero, then we have the first item (time=0)
            if (posvalues.size() == 0) {
                posvalues.add(new Double("0"));
                posvalues.add(new Double(parentx));
                posvalues.add(new Double(parenty));
            }
            if (sizevalues.size() == 0) {
                sizevalues.add(new Double("0"));
                sizevalues.add(new Double(parentw));
                sizevalues.add(new Double(parenth));

            }

            try {
                // This is set before getText below so that the path's closing code includes the
                // spline values. A failure in the calculation is reported, and the path code is
                // still emitted.
                tc.setAttribute("SPLINEVALUES", CubicSpline.doTheMath(posvalues,sizevalues,splinetype));
            }
            catch (Exception e) {
                addError("Check attributes and values in "+local);
            }

        }

        //if the element being finished was textbox, set text from collected characters.
        if(local.equals("textbox")){
            String res="";
            String tok="";
            try{
                //Escape quotes and backslashes for the generated java code.
                StringTokenizer st = new StringTokenizer(textboxContents.toString(), "\"\\", true);
                // The tokenizer returns the delimiters as tokens, so each backslash and each quote
                // can be replaced on its own.
                String rus = "";
                while (st.hasMoreTokens()) {
                    tok = st.nextToken();
                    if (tok.equals("\\")) {
                        rus = rus + "\\\\";
                    } else if (tok.equals("\"")) {
                        rus = rus + "\\\"";
                    } else {
                        rus = rus + tok;
                    }
                }

                String ras = "";
                // Splitting on carriage returns, tabs and spaces and rejoining with one space
                // collapses every run of whitespace. Newlines survive this pass because they are
                // not delimiters here.
                st = new StringTokenizer(rus, "\r\t ", false);
                while(st.hasMoreTokens()){
                    tok=st.nextToken();
                    ras = ras + tok + " ";
                }
                
                // Newlines can only come from br elements, since characters() drops them. Each one
                // becomes the two characters \n in the Java literal. Example: text a  "b", then a
                // br, then c gives a \"b\"\nc after the final trim.
                st=new StringTokenizer(ras,"\n",true);
                while(st.hasMoreTokens()){
                    tok=st.nextToken();
                    if(tok.equals("\n")){
                        res=res.trim();
                        res=res+"\\n";
                    }
                    else{
                        res=res+tok+" ";
                    }

                }//end of while.

                //now we just set the gathered hugehoolahoop text to a string
                //to a special container in the task container to later
                //put it to a text box, imagebox or buttonbox in java code!
                tc.setAttribute("XML_CHARACTERS", res.trim());
                //this is the container from where all the
                //characters are copied to the tc.
                textboxContents=new StringBuffer();
            }
            catch(Exception e){

            }
        }///end of textbox

// this releases the current element from the stack, must happen before
// the code is inserted into any buffers.
        String elementName="";
        String parentName="";
        try {
            // The pop removes this element, so the peek yields its parent. For the outermost
            // element the peek returns the ROOT-ELEMENT sentinel pushed in the constructor rather
            // than failing on an empty stack.
            elementName=(String)elementStack.pop();
            parentName=(String)elementStack.peek();
        } catch (Exception e) {}

        //set the current task container to know whos his father,
        //which is needed in styles.
        tc.setParentName(parentName);

        // The same container served this element's start, so the attributes set there are still
        // present, together with SPLINEVALUES or XML_CHARACTERS added just above. The reset below
        // clears them for the next element of this name.
        String javacode=tc.getText();

        //Store the created code to a stingbuffer.
        StringBuffer sb=null;
        // select the wanted target for the code by testing compilePhase variable
        if(compilePhase.equals("STYLE")){
            // sb stays null if compilePhase holds none of these names; only these three values are
            // ever assigned to it.
            sb=compiledStyle;
        }
        if(compilePhase.equals("TEMPLATE")){
            sb=compiledTemplate;
        }
        if(compilePhase.equals("DOCUMENT")){
            sb=compiledDocument;
        }
        //if element has INSERTAPPEND defined, add the rest of the code
        //after the separator marker to the current buffer.
        if (!tc.append() &&  tc.insertappend()) {
                // This mirrors the else-if in startElement. Only containers that are insertappend
                // but not append were split there, so only they add their tail, from the marker
                // onward, here. Append containers and plain ones wrote their whole code at the
                // start and add nothing at the end.
                sb.append(javacode.substring(javacode.indexOf("// SEPARATORMARKER")));
        }


        //clear the attributes...
        tc.reset();

        // When page ends, write the StringBuffer to docs vector.
        if (local.equals("document")) {
                if(documentvector==null){
                    documentvector=new Vector();
                }
                // The element's opening code comes before its body code in one buffer. A fresh
                // buffer pair lets the next document collect its own code.
                documentvector.add(compiledDocumentStart.append(compiledDocument));
                compiledDocument = new StringBuffer();
                compiledDocumentStart = new StringBuffer();
        }

        // When document ends, write the StringBuffer to docs vector.
        if(local.equals("maxdox")){
            // Whatever was compiled after the last document element closed becomes the final
            // entry. documentvector is created only when a document element ends, so at least one
            // document must close before maxdox does.
            documentvector.add(compiledDocument);
            Enumeration keyz = languagehash.keys();
            //this should report error if no default language
            //is defined in a document.
            boolean deffound = false;
            String kee = null;
            while(keyz.hasMoreElements()){
                kee = (String)keyz.nextElement();
                if(kee.equals("default"))deffound = true;
            }  //end of while
            if(!deffound){
                addError("Default language must be defined for the document.");
            }
        }
    }

    public void error(SAXParseException e) {
        addError("xml error, line:"+e.getLineNumber()+" : "+e.getMessage());
    }
    
    
        public void fatalError(SAXParseException e) {
        addError("xml fatal error, line:"+e.getLineNumber()+" : "+e.getMessage());
        }

    /**
     * Returns true if any errors have been collected.
     *
     */
    public boolean hasErrors(){
        // errors is created by the first addError, so a non-null value means at least one message.
        if(errors!=null){
            return true;
        }
        return false;
    }

    /**
     * Called bys the sax parser. Called when parsing of the
     * document is started.
     *
     */
    public void startDocument()throws org.xml.sax.SAXException{

        compilePhase="STYLE";
    }

    /**
     * Called by the sax parser. Sets the outputvalue for this element.
     * After this the compiler writes this output value to the appropriate
     * method.
     *
     */
    public void startElement(String uri,String local,String raw,org.xml.sax.Attributes attrs)throws org.xml.sax.SAXException{

        // check number validity.
    checkAttributeValues(local,attrs);

        // store size and position of the element for path calculations.
        if (attrs.getValue("radius") != null) {
            // These values feed the default path sample in endElement. An element without width or
            // height sets that value to "0", while x and y keep their previous values when absent.
            parentw = attrs.getValue("radius");
            parenth = attrs.getValue("radius");
        }
        if (attrs.getValue("radiusx") != null) {
            parentw = attrs.getValue("radiusx");
        }
        if (attrs.getValue("radiusy") != null) {
            parenth = attrs.getValue("radiusy");
        }

        if (attrs.getValue("width") != null) {
            parentw = attrs.getValue("width");
        }
        else {
            parentw = "0";
        }

        if (attrs.getValue("height") != null) {
            parenth = attrs.getValue("height");
        }
        else {
            parenth = "0";
        }

        if (attrs.getValue("x") != null) {
            parentx = attrs.getValue("x");
        }
        if (attrs.getValue("y") != null) {
            parenty = attrs.getValue("y");
        }

        //If the element being parsed is style, store the style name
        //in a hashtable. Check that the style is not declared twice.
        String customString = "";
        String byteTable = "";
        String defleading = "-1";

        if(local.equals("style")){
            // Style names are kept as keys so that textbox and indexbox references can be checked;
            // a style must be declared before any element that names it. Every style needs a face
            // attribute, which is read with equals here and again near the end of this method.
            if(containsString(stylehash,attrs.getValue("name"))){
                //had twin ids, complain...
                addError("Style :\""+attrs.getValue("name")+"\" already defined.");
            }
            // if style is custom, read font bytes and custom string to vars
            if (attrs.getValue("face").equals("CUSTOM")) {
                String imagefilename = attrs.getValue("imagefile");
                String imagetxtfile = attrs.getValue("imagetxtfile");
                if(imagefilename!=null&&imagetxtfile!=null){
                    boolean fontOk = true;
                    //Create a temporary filehandle with the help of the home directory and
                    //look for the file. If not found complain.
                    if(imagefilename.startsWith("/"))imagefilename=imagefilename.substring(1);
                    if(imagetxtfile.startsWith("/"))imagetxtfile=imagetxtfile.substring(1);

                    // The leading slash was removed so that the path joins homedirectory with a
                    // single separator; "/fonts/a.png" under "docs" becomes "docs/fonts/a.png".
                    File fi=new File(homedirectory+"/"+imagefilename);
                    File fifi=new File(homedirectory+"/"+imagetxtfile);
                    if(!fi.exists()){
                        // CUSTOM font image is not in the base directory, add error but continue processing.
                        addError("Custom font file reference :\""+imagefilename+"\" file missing.");
                        fontOk = false; // no reading for missing file...
                    }
                    if(!fifi.exists()){
                        // CUSTOM font image is not in the base directory, add error but continue processing.
                        addError("Custom font text file reference :\""+imagetxtfile+"\" file missing.");
                        fontOk = false; // no reading for missing file...
                    }
                    // byteTable and customString stay empty when the image and text file do not
                    // match, but the style is still compiled.
                    if(fontOk){
                    // read the font file, read the font text file...

                            FontReader fr = new FontReader(homedirectory+"/"+imagefilename, homedirectory+"/"+imagetxtfile);
                            fr.scanImage();

                            if(!fr.validateImage()){
                                // if validate image returned false, something must be wrong...
                                addError("Custom font image and image text file do not match. Check image files!");
                            }
                            else{
                                // all OK, store the font bytes and string

                                // bytetable now as string
                                byteTable = fr.getDataAsString();
                                customString = fr.getLetters();

                            }
                            // defleading keeps its "-1" marker when the style sets leading itself.
                            // Only a changed value is copied into the container later.
                            if(attrs.getValue("leading")==null){
                                //Uh OH...no leading set on CUSTOM font...take
                                //it from the image descriptor file.
                                int temp = fr.getLeading();
                                defleading = String.valueOf(temp);
                            }
                    }
                }
                else if(imagefilename==null || imagetxtfile==null){
                    addError("Custom font file or cusrom font text file not specified.");
                }
            } // end of custom font - check impl (string parsing)

            // The name is stored even when it is a duplicate; the error was recorded above.
            stylehash.put(attrs.getValue("name")," ");
        }


        if(local.equals("pagetemplate")){
            if(containsString(templatehash,attrs.getValue("name"))){
                //had twin ids, complain...
                addError("Template :\""+attrs.getValue("name")+"\" already defined.");
            }
            // A template must be declared before any page or indexpage that names it.
            templatehash.put(attrs.getValue("name")," ");
        }

        // if element path has just started, create the containers
        // in which the position and size values are stored.
        // Lets also get the spline type as this is a property of
        // path element.
        if (local.equals("path")) {
            posvalues = new Vector();
            sizevalues = new Vector();
            // check the spline type set using 'pathtype' attribute. Default
            // is cubicspline.
            splinetype = attrs.getValue("pathtype");
            if (splinetype==null) splinetype = "CUBICSPLINE";
        }

                    // if position element has been used, retrieve the attributes
            // from it.
            if (local.equals("position")) {

            // attributes must exist and be valid numbers
            String px=attrs.getValue("x");
            String py=attrs.getValue("y");
            String pd=attrs.getValue("time");

            // in maxdo the position element contains attributes x, y
            // and time in ms.
            if(px==null||py==null||pd==null){
                addError("Values in position path are not set correctly");
            }
            else {
                try {
                    Double p1 = new Double(px);
                    Double p2 = new Double(py);
                    Double p3 = new Double(pd);

                    // Values are stored as time, x, y to match the triples read when the path
                    // ends; for example x="10" y="20" time="500" adds 500, 10, 20. All three
                    // conversions run before any add, so a non-numeric value is reported and adds
                    // nothing.
                    posvalues.add(p3);
                    posvalues.add(p1);
                    posvalues.add(p2);
                }
                catch(Exception e) {
                    addError("Values in position path are wrong!");
                }
            }

        }

        if (local.equals("size")) {

            // attributes must exist and be valid numbers
            String sw=attrs.getValue("width");
            String sh=attrs.getValue("height");
            String sd=attrs.getValue("time");

                    // in maxdo the size element contains attributes w
            // and h and time.
            if(sw==null||sh==null||sd==null){
                addError("Values in position path are not set correctly");
            }
            else {
                try {
                    Double p1 = new Double(sw);
                    Double p2 = new Double(sh);
                    Double p3 = new Double(sd);

                    // Sizes use the same triple layout: time, width, height.
                    sizevalues.add(p3);
                    sizevalues.add(p1);
                    sizevalues.add(p2);
                }
                catch(Exception e) {
                    addError("Values in size path are wrong!");
                }
            }

         }
        // IFF sendsms element, add SAM and SDSM needs
        if(local.equals("sendsms")){
            hassam=true;
            hassms=true;
        }
        //IFF bluetooth element, add BT needs
        if(local.equals("bluetooth")){
            hasbt=true;

            // check that the file, if given exists.
            String filename=attrs.getValue("file");
           

            //Create a temporary filehandle with the help of the home directory and
            //look for the file. If not found complain.
            if(filename!=null){
                if(filename.startsWith("/"))filename=filename.substring(1);


                File fi=new File(homedirectory+"/"+filename);
                if(!fi.exists()){
                    // file is not in the base directory, add error but continue processing.
                    addError("Printable file reference :\""+filename+"\" file missing.");

                 }
            }
            

        }
        //IFF sound element, add media api
        if(local.equals("sound")){
            String type=attrs.getValue("type");

            if(type!=null){
                if(type.equals("MMF"))hassam=true;
                    // MMF sounds mark hassam and any other given type marks hasmma; a sound
                    // without a type changes neither flag.
                    if(!type.equals("MMF"))hasmma=true;
            }    
            
        }
        // if textbox element does not exist in refered style, complain.
        // as the element does not know what type of style it is.
        if(local.equals("textbox") && attrs.getValue("style")!=null){
            if(!stylehash.containsKey(attrs.getValue("style"))){
                //tried to reference unknown style...complain.
                addError("Referencing unknown style :\""+attrs.getValue("style")+"\" in "+local);
            }
        }

        // if indexbox element does not exist in refered style, complain.
        // as the element does not know what type of style it is.
        if(local.equals("indexbox") && attrs.getValue("style")!=null){
            if(!stylehash.containsKey(attrs.getValue("style"))){
                //tried to reference unknown style...complain.
                addError("Referencing unknown style :\""+attrs.getValue("style")+"\" in "+local);
            }
        }    

        if(local.equals("page") && attrs.getValue("template")!=null){
            if(!templatehash.containsKey(attrs.getValue("template"))){
                //tried to reference unknown template...complain.
                addError("Referencing unknown page template :\""+attrs.getValue("template")+"\" in "+local);
            }
        }

        if(local.equals("indexpage") && attrs.getValue("template")!=null){
            if(!templatehash.containsKey(attrs.getValue("template"))){
                //tried to reference unknown template...complain.
                addError("Referencing unknown page template :\""+attrs.getValue("template")+"\" in "+local);
            }
        }


        //Create a hash for languages used and report
        //errors in missing default or twin languages.
        if(local.equals("document")){
            // lana stays null when the document has no language, while languagehash records
            // "default" for it. The screenpage and reference keys below then end in "null".
            lana=attrs.getValue("language");

            if(lana!=null){
                languagehash.put(lana,"test");
            }
            if(lana==null){
                languagehash.put("default","test");
            }

        }

        // check that the icon file exists.
        if (local.equals("maxdox")) {
            String file=attrs.getValue("icon");



        //Create a temporary filehandle with the help of the home directory and
        //look for the file. If not found complain.
        if(file!=null){
            if(file.startsWith("/"))file=file.substring(1);
            File f=new File(homedirectory+"/"+file);
                if(!f.exists()){
                    // icon is not in the base directory, add error but continue processing.
                    addError("Icon file reference :\""+file+"\" file missing.");

                 }
            }
        }

        //Check if the referenced file is found from a directory.
        if(local.equals("sound")){
            String file=attrs.getValue("file");

        //Create a temporary filehandle with the help of the home directory and
        //look for the file. If not found complain.
            // skip checks if file = $(notif)!
        if(file!=null && !file.startsWith("$(")){
            if(file.startsWith("/"))file=file.substring(1);

            File f=new File(homedirectory+"/"+file);
                if(!f.exists()){
                    // sound is not in the base directory, add error but continue processing.
                    addError("Sound file reference :\""+file+"\" file missing.");

                 }
            }
        }        

        // Check if image has url or file declarations, complain if both are missing.
        if (local.equals("image")) {
            String file=attrs.getValue("file");

            //Create a temporary filehandle with the help of the home directory and
            //look for the file. If not found complain.
            if(file!=null){
                if(file.startsWith("/"))file=file.substring(1);

                File f=new File(homedirectory+"/"+file);
                if(!f.exists()){
                    // image is not in the base directory, add error but continue processing.
                    addError("Image file reference :\""+file+"\" file missing.");

                }
            }

            String urlc = attrs.getValue("url");
            // An image needs a url or a file; the file is checked only when one is given.
            if (urlc==null&&file==null)
                addError("Image doesn't have url or file declarations.");
        }
        // each screenpage must have a unique pagename
        if (local.equals("screenpage")) {
            String file = attrs.getValue("pagename");
            // default is implied if not set..
            if (file==null) file="default";

            // using "name"+"language" as key in hash
            String fail = file+lana;
            // String concatenation never yields null, so this check always passes. Key example:
            // pagename "menu" in a document with language="fi" gives "menufi".
            if (fail!=null) {
                if (screenpages.get(fail)!=null)
                    addError("Screenpage pagename=\""+file+"\" defined multiple times for language="+lana); // already found...
                else
                    screenpages.put(fail, file);

            }
        }
        // store the page references, checked against screenpages
        // when the document ends. Reference can not exist for an other lang !
        if (local.equals("setscreenpage")) {
            // These references are checked in endDocument against screenpages. They are keyed the
            // same way, so a reference resolves only within the current language, and a repeated
            // key overwrites the earlier entry.
            String file=attrs.getValue("page");

        if(file!=null){
                pagereferences.put(file+lana, file);
            }
        }
        if (local.equals("page")) {
            String file=attrs.getValue("screenpage");
        if(file!=null){
                pagereferences.put(file+lana, file);
            }
        }
        // Lets pick up relevant data from the jad elements and store it
        // to a compiler inner list for later processing.
        if(local.equals("maxdox")){
            // Absent attributes leave the matching jad setter uncalled. ref-url also becomes
            // defrefurl for the generated code, and the expiry values are kept for endDocument.
            String name=attrs.getValue("name");
            String icon=attrs.getValue("icon");
            String desc=attrs.getValue("description");
            String vend=attrs.getValue("vendor");
            String vers=attrs.getValue("version");
            String jard=attrs.getValue("jar-deploy-url");
            String refs=attrs.getValue("ref-url");
            String expi=attrs.getValue("expiry-time");
            String exes=attrs.getValue("expires");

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
            if(refs!=null){
                jadfile.setRefURL(refs);
            }

            if(refs!=null){
                defrefurl=refs;
            }

            if(jard!=null){
                jadfile.setJarDeployURL(jard);
            }
            if(expi!=null){
                expiretime=expi;
            }
            if(exes!=null){
                expires=exes;
            }

            // also set the jar-url attribute in jad file.
            jadfile.setJarUrl(jarUrl);

        }//end of maxdox

        // if document element with language being used, set the
        // currentlanguage variable accordingly.
        if(local.equals("document")){
  
            // currentlanguage selects the splash tables; a document without a language counts as
            // "default".
            currentlanguage=attrs.getValue("language");
            if(currentlanguage==null){
                currentlanguage="default";
            }
        }

        // if splashscreen has been defined in a document as an element,
        // lets take out all the texts and put them to a special containers.
        // Spash screen can be defined more than once, once per language.
        // Null values are accepted as the text element might contain
        // only a subset of all needed attributes. Default screen, language=default
        // is recommended.
        if(local.equals("splashscreen")){
            String abt=attrs.getValue("splashtext");
            String opn=attrs.getValue("opennetworktext");
            String wtt=attrs.getValue("loadindatatext");
            String cac=attrs.getValue("cachetext");
            String lca=attrs.getValue("loadingcachetext");
            String txtcol=attrs.getValue("textcolor");
            String bgkcol=attrs.getValue("backgroundcolor");
            String splsimg=attrs.getValue("splashimage");

            // colors are written as int expressions, only valid color values are used.
            if(txtcol!=null && !checkColor(txtcol)){
                txtcol=null;
            }
            if(bgkcol!=null && !checkColor(bgkcol)){
                bgkcol=null;
            }

           // If the text found is from the default screen, put the outher variables within the same
           //element in right places too, meaning store them in defaults.
            if(currentlanguage.equals("default")){
                if(abt!=null){
                    splashtext=abt;
                }
                if(opn!=null){
                    opentext=opn;
                }
                if(wtt!=null){
                    waittext=wtt;
                }
                if(cac!=null){
                    cachetext=cac;
                }
                if(lca!=null){
                    loadingcachetext=lca;
                }
                if(txtcol!=null){
                    txtcoltext=txtcol;
                }
                if(bgkcol!=null){
                    backcoltext=bgkcol;

                }
                if(splsimg!=null){
                    splashimage=splsimg;
                }
            }

            //Add all the found valueas to the containers storing the language
            //data.
            if(abt!=null){
                abouttextlanguage.put(currentlanguage,abt);
            }
            if(opn!=null){
                opentextlanguage.put(currentlanguage,opn);
            }
            if(wtt!=null){
                waittextlanguage.put(currentlanguage,wtt);
            }
            if (cac != null) {
                cachetextlanguage.put(currentlanguage, cac);
            }
            if (lca != null) {
                loadingcachelanguage.put(currentlanguage, lca);
            }
            if(txtcol!=null){
                textcolorlanguage.put(currentlanguage,txtcol);
            }
            if(bgkcol!=null){
                backgroundlanguage.put(currentlanguage,bgkcol);
            }
            if(splsimg!=null){
                splashimagelanguage.put(currentlanguage,splsimg);
            }

        }// end of splashscreen


        // Ok, here we illustrate the principle how compilePhase works.
        // When we have style element encountered, we know it must be
        // defined before all the other elements and its content must
        // not appear in any other part of resulting java file, so
        // we change the compilePhase so that it represents the job
        // to be done.
        // This will prevent things like text content to be located inside
        // style codeblock as all the appended content is done by compilePhase.
        // CHANGE THE PHASE AFTER THE NECESSARY PHASES HAVE BEEN OPERATED.
        if(local.equals("style")){
            compilePhase="STYLE";
        }

        // Change the phase to template...
        // The template phase starts when element templatelist is detected.
        if(local.equals("templatelist")){
            compilePhase="TEMPLATE";
        }

        // Change the phase to document...
        // The document phase starts when element document is detected.
        if(local.equals("document")){
            compilePhase="DOCUMENT";
        }

           // DEMO version some hackings ;)
          if (isthisdemo && local.equals("page"))
            local = "dpage";

        //Get the correct taskcontainer from hashmap(tman)
        
        //Item from hashtable can be null, which means the element
        //being processed is something not supported by the standard
        //tasks (like task element used in maxdo)
        TaskManager.TaskContainer tc=tman.getTaskContainer(local);
        if(tc==null){
            addError("Using unsupported element :\""+local+"\" in the xml.");
            return;
        }
        // If the element being parsed is BR, then just tag a feedreturn
        // to the containers contents. Used for splash screen and
        // text box. In other elements will be ignored.
        if(local.equals("br")){
            // This sits after the null check, so br only reaches the text buffer when a br task
            // container exists. The line feed becomes \n in the textbox literal.
            textboxContents.append("\n");
        }


        // The flag is true only while the most recently started element is callouts; any other
        // start resets it.
        if (local.equals("callouts")) {
            // This is information only for txtbox.
            // its own layout is created, when page is finished...
            callout=true;
        }
        else {
            callout=false;
        }

        //Check if the attributes had anything at all.
        if(attrs!=null){
            //Get the amount of them.
            int attrCount=attrs.getLength();
            //Add them all as pairs of key & val to the taskcontainer.
            for(int i=0;i<attrCount;i++){
                String value=attrs.getValue(attrs.getQName(i));
                String key=attrs.getQName(i);

                // Replace all file attr value with & without path
                // with &path to make compatible on windows and linux
                if(key.equals("file")){
                    // Every file attribute reaches the task container with a leading slash, so
                    // "img/a.png" becomes "/img/a.png". The existence checks above strip the slash
                    // again.
                    if(!value.startsWith("/"))
                        value="/"+value;
                }

                    //Set the attributes to the task container tc.
                    tc.setAttribute(key,value);
            }
        }

        //If the loaded element was a style with custom font
        //we need to add the precompiled image data and font descriptors.
        if(local.equals("style") && attrs.getValue("face").equals("CUSTOM")){

            tc.setAttribute("customstring",customString);
            tc.setAttribute("bytetable",byteTable);

            if(!defleading.equals("-1")){
                // Custom font style without leading
                // so lets take the leading from the fontreader
                // and put it in the container...
                tc.setAttribute("leading",defleading);
            }



        }// end of style with custom font

     //the task container parent stuff needs to occur
     //regardless if the element has attributes.

            String elementName=tc.getName();
            String parentName="";

            try{
                //get the name of the upper element in the stack.
                parentName=(String)elementStack.peek();
                //put the current element at the stack.
                elementStack.push(elementName);
            }
            catch(Exception e){

            }

            //set the current task container to know whos his father,
            //which is needed in styles.
            tc.setParentName(parentName);
    
        String javacode=tc.getText();

        //Store the created code to a stingbuffer.
        StringBuffer sb=null;
        // select the wanted target for the code by testing compilePhase variable
        if(compilePhase.equals("STYLE")){
            sb=compiledStyleStart;
        }
        if(compilePhase.equals("TEMPLATE")){
            sb=compiledTemplateStart;
        }
        if(compilePhase.equals("DOCUMENT")){
            sb=compiledDocumentStart;
        }

        //If append was set, we do not really know if this happens
        //inside style, page template or even a page.
        if(tc.append()){
            // Append containers add their full code here and nothing when the element ends.
            sb.append(javacode);
        }
        // if the code needs to be injected to a method, lets cut out
        // the method signature which is left from beginning of code to
        // a place just before where the insert needs to be made
        // (signature ends with {\n...)
        else if(tc.insertappend()){
            // The generated code is cut just before the "// SEPARATORMARKER" comment, and the
            // character right before the marker is dropped. endElement later appends the tail from
            // the marker onward, so the code of nested elements lands between the two halves. The
            // marker must occur in the text, because an indexOf result of -1 makes this substring
            // throw.
            sb.append(javacode.substring(0,javacode.indexOf("// SEPARATORMARKER")-1));
        }
        // Code had elements that set the methods
        else{
            sb.append(javacode);
        }

    }// end of startElement

    /**
     * Called bys the sax parser. Adds the warning to the error list.
     *
     */
    public void warning(SAXParseException e) {
        addError("xml warning, line:"+e.getLineNumber()+" : "+e.getMessage());
    }

    
    /**
      * checks the values od attributes of elements that
      * need special validatison like number and color values.
      *
      */
      private void checkAttributeValues(String local, Attributes attrs) {


        //Check if the attributes had anything at all.
        if(attrs!=null){
            //Get the amount of them.
            int attrCount=attrs.getLength();
            //Check them all as pairs of key & val.
            for(int i=0;i<attrCount;i++){
               // Only attribute names listed in the constructor are checked, on any element.
               // Problems are reported, but the values still reach the task container.
               String key=attrs.getQName(i);
                String val=attrs.getValue(attrs.getQName(i));

                //check number values
                if(numberAttributes.containsKey(key)){
                    //it was a valid number attribute. Now we check
                    //if the val is a suitable value for an number.
                    if(!checkNumber(val)){
                        //The value of the number attribute was not
                        //a valid number, complain.
                        addError("Wrong attribute type in element:\""+local+"\" attribute:\""+key+"\". Value\""+val+"\" not an number.");
                    }
                }//end of num attr

                //check color values
                if(colorAttributes.containsKey(key)){
                    //it was a valid color attribute. Now we check
                    //if the val is a suitable value for an color.
                    if(!checkColor(val)){
                        //The value of the color attribute was not
                        //a valid color, complain.
                        addError("Wrong attribute type in element:\""+local+"\" attribute:\""+key+"\". Value\""+val+"\" not a color.");
                    }
                }//end of color attr

            }
        }

    }//end of checkAttributeValues


    /**
     * Called when colorchecks are made.
     * returns true if value is acceptable.
     *
     */
    private boolean checkColor(String val){
        //if the beginning of the color is not 0x.. its false.
        if(!val.startsWith("0x"))return false;

        //cut 0x off
        String cut=val.substring(2);

        //convert the remaining string to an int to see if it works.
        try{
            // This requires a "0x" prefix followed by hexadecimal digits that fit a positive int.
            // "0xff0000" passes; "#ff0000", "0x" and "0x80000000" fail.
            Integer.parseInt(cut,16);
        }
        catch(Exception e){
            return false;
        }

        return true;
    }

    /**
     * Called when numberchecks are made.
     * returns true if value is acceptable.
     *
     */
    private boolean checkNumber(String val){
        //check if there is mathematical signs.
        StringTokenizer st=new StringTokenizer(val,"+-/*",false);
        // Operators split the value, and each operand must be Screenwidth, Screenheight or digits
        // only. "Screenwidth/2-10" passes, "10.5" fails on the ".", and "" or "-" passes because
        // no operand remains.
        while(st.hasMoreTokens()){
            //now check if the string is correct if non-mathematical signs
            //are removed.
            String tok=st.nextToken();
            //The following special values are accepted as such.
            if(tok.equals("Screenwidth") || tok.equals("Screenheight"))continue;

            try{
                // Each digit is returned as a one-character token, so any other token is a run of
                // non-digits and makes the Integer conversion throw.
                StringTokenizer st2=new StringTokenizer(tok,"1234567890",true);

                while(st2.hasMoreTokens()){
                    String tak=st2.nextToken();
                    Integer ooks=new Integer(tak);
                }
            }
            catch(Exception e){
                return false;
            }
        }
        return true;
    }  

    //Returns the given text as content of a java string literal.
    private static String escapeJavaString(String s){
        // The result is the body of a Java string literal, without quotes, and s must not be null.
        // Other control characters become three-digit octal escapes: char 1 gives \001 and char 27
        // gives \033. The literal 010 is octal 8, below which toOctalString returns a single
        // digit.
        StringBuffer sb=new StringBuffer(s.length());
        for(int i=0;i<s.length();i++){
            char c=s.charAt(i);
            if(c=='\\') sb.append("\\\\");
            else if(c=='"') sb.append("\\\"");
            else if(c=='\n') sb.append("\\n");
            else if(c=='\r') sb.append("\\r");
            else if(c=='\t') sb.append("\\t");
            else if(c<0x20) sb.append(c<010?"\\00":"\\0").append(Integer.toOctalString(c));
            else sb.append(c);
        }
        return sb.toString();
    }

    //Returns true if the string is non-empty and has only digits 0-9.
    private static boolean isDigits(String s){
        if(s==null || s.length()==0) return false;
        for(int i=0;i<s.length();i++){
            char c=s.charAt(i);
            if(c<'0' || c>'9') return false;
        }
        return true;
    }

    //A helper method to check if a value (String) is found
    //from a hashtable (Hashtable). Used to check if a style
    //has already been declared.
    private boolean containsString(Hashtable h,String s){
        // Keys are compared with equals on s, so s must be non-null; the result matches
        // containsKey.
        boolean contains=false;
        Enumeration en=h.keys();
        //go through all the keys from hash.
        while(en.hasMoreElements()){
            //if text key is exactly the same as one of the keys
            //return true.
            if(s.equals((String)en.nextElement()))contains=true;
        }
        return contains;
    }//end of containsString    

    public static void main(String[] args) {

        Compiler14 c14 = new Compiler14();
        Enumeration hoho =c14.tman.containers.keys();
        String tc="";
        while(hoho.hasMoreElements()) {
            tc=(String)hoho.nextElement();
        }
    }
}//end of Compiler
