/*
 * Reads a Maxdox XML document, validates it against its DTD, and turns the DOM into a tree of
 * MaxdoxNode objects rooted at the maxdox element. One of the parse methods must run first,
 * because it fills domdoc, max and resfiledir. Every later query reads those fields: building and
 * writing the JAD descriptor, writing the binary form, checking cross-references, finding which
 * optional classes can be left out, and gathering resource statistics. SAX problems reported while
 * parsing go into the shared errors vector, and any entry there makes the parse fail with a
 * CompilerException.
 */
package com.galdador.xml;

import com.galdador.media.CompilerException;
import com.galdador.media.Jad;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.datamodel.nodeimpl.Maxdox;
import com.galdador.xml.datamodel.nodeimpl.Splashscreen;
import com.galdador.xml.error.MaxdoxError;
import com.galdador.xmleditor.common.EditorContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MaxdoxParser
    extends DefaultHandler
{
  /**
   * Maps each lowercase ASCII letter to its uppercase form, and is used only by
   * capitalizeFirstLetter to turn an element name into a node class name.
   */
  private Hashtable aakkoset = new Hashtable();
  boolean trialversion;
  DocumentBuilderFactory dbf;
  DocumentBuilder docbuild;
  String nodename;
  /**
   * resfiledir is the absolute directory of the parsed file; resource paths in attributes are
   * resolved against it, and every created node receives it through setFileDir.
   */
  public String resfiledir, xmlencoding;
  /**
   * Root of the built tree, set when the maxdox element is visited; it stays null until a parse
   * has reached that element.
   */
  public MaxdoxNode max;
  public short s;
  /**
   * DOM kept after parsing so the check, feature and statistics methods can query it by tag name;
   * those methods need a successful parse first.
   */
  private Document domdoc;
  /**
   * Collects every SAXParseException the parser reports through the handler callbacks, warnings
   * included.
   */
  private Vector errors;
  private Jad jadfile;
  /**
   * URL attribute values gathered by collectUrlsFromElement; isNetworking tests whether this holds
   * anything.
   */
  private Vector networking;

  public MaxdoxParser() {
    aakkoset.put("a", "A");
    aakkoset.put("b", "B");
    aakkoset.put("c", "C");
    aakkoset.put("d", "D");
    aakkoset.put("e", "E");
    aakkoset.put("f", "F");
    aakkoset.put("g", "G");
    aakkoset.put("h", "H");
    aakkoset.put("i", "I");
    aakkoset.put("j", "J");
    aakkoset.put("k", "K");
    aakkoset.put("l", "L");
    aakkoset.put("m", "M");
    aakkoset.put("n", "N");
    aakkoset.put("o", "O");
    aakkoset.put("p", "P");
    aakkoset.put("q", "Q");
    aakkoset.put("r", "R");
    aakkoset.put("s", "S");
    aakkoset.put("t", "T");
    aakkoset.put("u", "U");
    aakkoset.put("v", "V");
    aakkoset.put("w", "W");
    aakkoset.put("x", "X");
    aakkoset.put("y", "Y");
    aakkoset.put("z", "Z");

    trialversion=true;
    dbf = null;
    docbuild = null;
    nodename = null;
    resfiledir = null;
    xmlencoding = null;
    max = null;
    s = 0;
    indent = "";
    domdoc = null;
    errors = new Vector();
    jadfile = null;
    networking = new Vector();
  }

  /* Parses the file at uri directly and builds the data model from it. */
  public void parseMaxdoxDataModel2(String uri) throws Exception {
    // A FileReader decodes with the platform default charset, because a character stream is set on
    // the InputSource and the parser then ignores its encoding.
    FileReader reader = new FileReader(uri);
    InputSource insrc = new InputSource(reader);
    boolean isok = readMaxdoxFile(uri,insrc);
    // A parse that returns true still counts as failed if the handler recorded any error, fatal
    // error or warning.
    isok = isok && (errors.size() == 0 ? true : false);
    if (!isok) {
      throw new CompilerException(errors);
    }
    // Runs only after a clean parse, because startPeruse walks domdoc.
    isok = startPeruse();
  }

  public void parseMaxdoxDataModel(String uri) throws Exception {
    File f = new File(uri);
    String name = f.getName();
    // The uri is still passed on below, because readMaxdoxFile takes the resource directory and
    // the encoding probe from that path, not from the text.
    String content = EditorContext.openFile(uri);

    parseMaxdoxDataModelFromContent(content, uri);
  }


  /**
   * file is used only to locate the resource directory and to reread the first line for the
   * encoding; the XML itself comes from content.
   */
  public void parseMaxdoxDataModelFromContent(String content, String file)
      throws Exception {
    StringReader reader = new StringReader(content);
    InputSource insrc = new InputSource(reader);
    boolean isok = readMaxdoxFile(file, insrc);
    isok = isok && (errors.size() == 0 ? true : false);
    // If the parser could not be created or parse threw with nothing recorded, the
    // CompilerException carries an empty error vector.
    if (!isok) {
      throw new CompilerException(errors);
    }
    long l = System.currentTimeMillis();
    isok = startPeruse();
  }

  /* Creates jad file informations from maxdox element. This info is stored in
     jadfile variable. If maxdox element is null, do nothing */
  private void createJad() {
    // A fresh Jad is built on each call, so repeated calls reflect the current attributes of max;
    // when max is null, jadfile keeps whatever it held before (initially null).
    if (max != null) {
      String name = max.getAttributeValue("name");
      String icon = max.getAttributeValue("icon");
      String desc = max.getAttributeValue("description");
      String vend = max.getAttributeValue("vendor");
      String vers = max.getAttributeValue("version");
      String jard = max.getAttributeValue("jar-deploy-url");
      String refs = max.getAttributeValue("ref-url");
      String expt = max.getAttributeValue("expiry-time");
      String exps = max.getAttributeValue("expires");
      String binary = max.getAttributeValue("binary-url");
      jadfile = new Jad();
      // Attributes absent from the maxdox element leave the matching Jad property at whatever Jad
      // sets by default.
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
      if (refs != null) {
        jadfile.setRefURL(refs);
      }
      if (jard != null) {
        jadfile.setJarDeployURL(jard);
      }
      if (binary != null) {
        jadfile.setBinaryURL(binary);
      }
    }
  }

  /**
   * Returns null when no maxdox element has been parsed and no Jad was built earlier.
   */
  public Jad getJad() {
    createJad();
    return jadfile;
  }

  public void writeJadFile(String outputJadFile, String jarUrl) throws IOException {
    // Returns without creating the output file when nothing has been parsed.
    if (max == null) {
      return;
    }
    createJad();
    // Set after createJad, because createJad replaces jadfile with a new instance that lacks the
    // jar URL.
    jadfile.setJarUrl(jarUrl);
    File outfile = new File(outputJadFile);
    FileWriter fw = new FileWriter(outfile);
    try {
      String jadString = jadfile.toString();
      fw.write(jadString, 0, jadString.length());
      fw.flush();
    }
    finally {
      fw.close();
    }
  }

  /**
   * Returns null before a successful parse; otherwise max serialises itself using the detected XML
   * encoding.
   */
  public byte[] getBinary() {
    if (max == null) {
      return null;
    }
    return max.getBytes(xmlencoding);
  }

  public String writeBinaryMaxdox(String outputFile) throws Exception {
    String palaute = "";
    // Requires a parsed tree, because max is dereferenced without a null check; the method returns
    // an empty string when the write succeeds.
    byte[] bytes = max.getBytes(xmlencoding);
    FileOutputStream fos = new FileOutputStream(outputFile);
    try {
      fos.write(bytes);
      fos.flush();
    }
    finally {
      fos.close();
    }
    return palaute;
  }



  /* Parses the Maxdox input into a validated DOM document. Returns false if
     the parser can't be created or parsing fails. */
  private boolean readMaxdoxFile(String uri, InputSource insrc) {
    // Resource paths in the document are relative to the source file, so its absolute parent
    // directory is recorded before parsing.
    resfiledir = new File(uri).getAbsoluteFile().getParent();
    // With a character stream set, as both callers do, the parser ignores this encoding hint.
    insrc.setEncoding("utf-8");
    dbf = DocumentBuilderFactory.newInstance();
    dbf.setIgnoringComments(true);
    // Element-content whitespace can only be recognised and dropped because validation is on and
    // the DTD declares element-only content.
    dbf.setIgnoringElementContentWhitespace(true);
    // Validation makes the parser load the DTD named in the DOCTYPE, which the resolver below
    // supplies; violations arrive through error() and end up in errors.
    dbf.setValidating(true);

    try {
      docbuild = dbf.newDocumentBuilder();
    }
    catch (ParserConfigurationException pce) {
      return false;
    }
    // This object is the error handler, so error, fatalError and warning below receive every
    // problem found during parsing.
    docbuild.setErrorHandler(this);
    docbuild.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId,String systemId) {
        // Only the file name of the system id is kept, so a DOCTYPE pointing at dtd/maxdox.dtd is
        // served from the resource maxdox.dtd whatever directory it names.
        File f = new File(systemId);
        String dtdname = f.getName();
        InputStream isdtd = null;
        try {
          /* Load the DTD by its file name from the classpath root */
          isdtd = getClass().getResourceAsStream("/" + dtdname);
        }
        catch (Exception e) {
          System.out.println("DTD file not found:" + dtdname);
          return null;
        }
        InputSource is = new InputSource(isdtd);
        is.setEncoding("utf-8");
        return is;
      }
    });
    try {
     long l = System.currentTimeMillis();
     // After a fatal error the parser both calls fatalError and throws, so the outer catch returns
     // false with the exception already in errors.
     domdoc = docbuild.parse(insrc);
     try {
      // The first line of the file at uri is reread from disk to probe for an XML declaration;
      // this happens even when the XML was passed in as a string.
      BufferedReader br = new BufferedReader(new FileReader(new File(uri)));
      String temp;
      try {
        temp = br.readLine();
      }
      finally {
        br.close();
      }
      // For a first line such as <?xml version="1.0" encoding="ISO-8859-1"?>, the three cuts give
      // encoding="ISO-8859-1"?>, then ISO-8859-1"?>, then ISO-8859-1.
      temp = temp.substring(temp.indexOf("encoding="));
      temp = temp.substring(temp.indexOf("\"")+1);
      temp = temp.substring(0, temp.indexOf("\""));
      // Reached only when the first line held encoding= followed by a quoted value; otherwise an
      // exception is swallowed and xmlencoding keeps its previous value.
      xmlencoding = "utf-8";
     }
     catch (Exception e) {
     }
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  private boolean startPeruse() throws Exception {
    // The root element is visited with a null parent, so it is the only node not attached as a
    // child; it always returns true and reports failure only by throwing.
    peruseDomTree(domdoc.getDocumentElement(),null);
    return true;
  }

  /* Processes XML document's children recursively. This method takes two parameter,
     n is one node traversing on DOM tree, and parent is MaxdoxNode insert created
     children information under this node.   */
  private void peruseDomTree(Node n, MaxdoxNode parent) throws Exception {
    // If child node is text component, put its content to parent
    if (n.getNodeType() == Node.TEXT_NODE) {
      // Whitespace is trimmed, so a text node like "  Hello \n" gives the parent "Hello".
      parent.setNodeValue(trimText(n.getNodeValue()));
      return;
    }

    // <br /> becomes a newline in the parent
    if (n.getNodeName().equals("br")) {
      parent.setNodeValue("\n");
      return;
    }

    // Load the Maxdox element class matching the node name
    String capitalized = capitalizeFirstLetter(n.getNodeName());
    // Element names map to classes by capitalising the first letter, so page becomes nodeimpl.Page
    // and pagetemplate becomes nodeimpl.Pagetemplate.
    MaxdoxNode mnode = loadMaxdoxElementClass(capitalized);

    // Set node's attributes
    mnode.setAttributes(n.getAttributes());

    // Copy the node's own value if it has one
    if (n.getNodeValue() != null) {
      mnode.setNodeValue(n.getNodeValue());
    }

    // if splashscreen, take the language of its parent document and add it to the maxdox element
    if (n.getNodeName().equals("splashscreen")) {
      // A splashscreen must sit directly inside a document element, because parent is cast to the
      // model's Document class to read its language.
      if (((com.galdador.xml.datamodel.nodeimpl.Document)parent).language != null) {
        ((Splashscreen)mnode).setLanguage(((com.galdador.xml.datamodel.nodeimpl.Document)parent).language);
      }
      ((Maxdox)max).addSplashScreen((Splashscreen)mnode);
      // A splashscreen is stored on the maxdox root instead of its parent, and its own children
      // are not walked; this relies on max having been set already by the root visit.
      return;
    }

    if (n.getNodeName().equals("maxdox")) {
      // The root is visited first, so max is in place before any nested element such as a
      // splashscreen needs it.
      max = mnode;
    }

    // if parent exists (not first node) and child (created node) is not splashscreen
    // element --->>> add child to parent
    if (parent != null) {
      // Children are attached in DOM order, before their own subtrees are walked.
      parent.setChildNode(mnode);
    }


    // if node generally has child nodes process them recursively
    if (!n.hasChildNodes()) {
      return;
    }

    NodeList nodelist = n.getChildNodes();
    for (int i = 0; i < nodelist.getLength(); i++) {
      Node childnode = nodelist.item(i);
      // indent gains one space per level of recursion and loses it on return, so its length tracks
      // the current depth.
      indent = indent + " ";
      peruseDomTree(childnode,mnode);
      if (indent.length() != 0) {
        indent = indent.substring(1);
      }
    }
  }

  /* Walks the child nodes of n recursively without producing output. */
  private void printChildNodes(Node n) {
    if (n.getNodeName().equals("#text"));
    NodeList nodelist = n.getChildNodes();
    for (int i = 0; i < nodelist.getLength(); i++) {
      Node childnode = nodelist.item(i);
      if (childnode.hasChildNodes()) {
        printChildNodes(childnode);
      }
      else {
        if (childnode.getNodeName().equals("#text")) {
        }
      }
    }
  }

  /* Loads MaxdoxDataModel's  class which name is given to class name parameter and
     returns instantiated object of this class. This object is represents element
     on Maxdox data model. */
  public MaxdoxNode loadMaxdoxElementClass(String classname) throws Exception {
    // This local shadows the max field, so loading a class never changes the root of the tree.
    MaxdoxNode max = null;
    try {
      ClassLoader cll = ClassLoader.getSystemClassLoader();
      Object nod =
          NodeLoader.getNode("com.galdador.xml.datamodel.nodeimpl." + classname);
      if (nod != null) {
        max = (MaxdoxNode) nod;
        // Every node gets the resource directory, so it can resolve its own file attributes
        // relative to the source file.
        max.setFileDir(resfiledir);
      }
      return max;
    }
    catch (Exception e) {
      // Any failure while loading is reported as a compile error naming the class and the
      // exception, so the caller sees a single CompilerException type.
      java.util.Vector v = new java.util.Vector();
      v.add(new MaxdoxError("Can\'t load MaxdoxElement: " + classname +
                            ", ex:" + e.toString()));
      throw new CompilerException(v);
    }
  }

  /* Capitalizes the first letter of a node name, dropping a leading '#'. */
  private String capitalizeFirstLetter(String name) {
    // DOM names such as #text lose the hash first, so #text becomes Text.
    if (name.charAt(0) == '#') {
      name = name.substring(1);
    }
    String firstletter = name.substring(0, 1);
    String body = name.substring(1);

    try {
      // For a name such as textbox, the lookup turns t into T and the result is Textbox.
      firstletter = (String) aakkoset.get(firstletter);
    }
    catch (Exception e) {
      firstletter = firstletter.toUpperCase();
    }
    firstletter = firstletter + body;
    return firstletter;
  }

  /* Returns optional classes that can be left out when building the MAXDOX
     jar, based on which elements the document uses. Bluetooth, SMS and media
     classes are excluded when their elements are not present.
   */
  public Hashtable getRemoveableFeatures() {
    // Keys are class-file paths inside the jar; the empty-string values are never read, so the
    // table acts as a set.
    Hashtable removable = new Hashtable();
    NodeList bt = domdoc.getElementsByTagName("bluetooth");
    if (bt.getLength() == 0) {
      removable.put("x/BluetoothClient.class", "");
    }

    NodeList sms = domdoc.getElementsByTagName("sendsms");
    if (sms.getLength() == 0) {
      removable.put("x/SMSMessaging.class", "");
    }

    NodeList video = domdoc.getElementsByTagName("video");
    NodeList sound = domdoc.getElementsByTagName("sound");
    boolean mmffiles = false;
    boolean othersoundfiles = false;
    // Sound elements without a type attribute set neither flag.
    for (int i = 0; i < sound.getLength(); i++) {
      Node n = sound.item(i);
      if (n.getAttributes().getNamedItem("type") != null) {
        if (n.getAttributes().getNamedItem("type").getNodeValue().equals("MMF")) {
          mmffiles = true;
        }
        else {
          othersoundfiles = true;
        }
      }
    }
    // Example: one sound with type MMF and no video leaves MediaApi in place, because the sound
    // count is 1 even though othersoundfiles stays false.
    if (video.getLength() == 0 && sound.getLength()==0 && othersoundfiles == false) {
      removable.put("x/MediaApi.class", "");
    }
    // With that same MMF sound, Sam is kept even when the document has no sendsms element.
    if (!mmffiles && sms.getLength() == 0) {
      // Sam plays MMF sounds and sends SMS on Samsung phones; other sound types don't need it.
      removable.put("x/Sam.class", "");
    }
    return removable;
  }

  /**
   * True as soon as any platformrequest element appears anywhere in the document, at any depth.
   */
  public boolean usesPlatformRequest() {
    NodeList midp = domdoc.getElementsByTagName("platformrequest");
    if (midp.getLength() == 0) {
      return false;
    }
    return true;
  }


  /* verifies whole DataModel after it has been created */
  public boolean verifyDataModel() throws Exception {

    // Charset.isSupported throws IllegalCharsetNameException for a syntactically bad name, and
    // that exception leaves this method unwrapped.
    if (xmlencoding != null) {
      boolean support = Charset.isSupported(xmlencoding);
      if (!support) {
        java.util.Vector v = new java.util.Vector();
        v.add( new MaxdoxError("Invalid encoding: " + xmlencoding));
        throw new CompilerException(v);
      }
    }


    // Root attribute errors are checked first; only the first failing category is reported,
    // because each check throws before the next one runs.
    boolean isright = max.verifyAttributes();
    if (!isright) {
      throw new CompilerException(max.getErrors());
    }

    Vector wrongtemplates = checkPageTemplates();
    if (wrongtemplates.size() != 0) {
      throw new CompilerException(wrongtemplates);
    }

    Vector wrongstyles = checkStyles();
    if (wrongstyles.size() != 0) {
      throw new CompilerException(wrongstyles);
    }

    Vector wrongscreens = checkScreenpages();
    if (wrongscreens.size() != 0) {
      throw new CompilerException(wrongscreens);
    }

    // The method either throws or returns true; it never returns false.
    return true;
  }

  /* Iterates all pages, and checks if all templates, which are included
     to page, also exists. If haven't, it returns Vector which contains error
     objects created for every missing template.
     */
  public Vector checkPageTemplates() {
    Vector missingtemplatenames = new Vector();
    // getElementsByTagName searches the whole document, so templates and pages are matched
    // wherever they are nested.
    NodeList templates = domdoc.getElementsByTagName("pagetemplate");
    NodeList pages = domdoc.getElementsByTagName("page");
    NodeList indexpages = domdoc.getElementsByTagName("indexpage");
    NodeList errorpages = domdoc.getElementsByTagName("errorscreen");

    // Each referencing element gets its own error, so two pages naming the same undefined template
    // x produce two errors.
    for (int i = 0; i < pages.getLength(); i++) {
      Node page = pages.item(i);
      if (page.getAttributes().getNamedItem("template") != null) {
        String templatereference = page.getAttributes().getNamedItem("template").
            getNodeValue();
        boolean foundname = false;
        for (int j = 0; j < templates.getLength(); j++) {
          Node template = templates.item(j);
          // Each pagetemplate is expected to carry a name attribute, which is read without a null
          // check.
          String templatename = template.getAttributes().getNamedItem("name").
              getNodeValue();
          if (templatereference.equals(templatename)) {
            foundname = true;
            break;
          }
        }
        if (!foundname) {
          missingtemplatenames.add(new MaxdoxError("Pagetemplate " +
                                                   templatereference +
                                                   " referenced but not defined."));
        }
      }
    }

    // Index pages use the same template rule as ordinary pages.
    for (int i = 0; i < indexpages.getLength(); i++) {
      Node page = indexpages.item(i);
      if (page.getAttributes().getNamedItem("template") != null) {
        String templatereference = page.getAttributes().getNamedItem("template").
            getNodeValue();
        boolean foundname = false;
        for (int j = 0; j <
             templates.getLength(); j++) {
          Node template = templates.
              item(j);
          String templatename =
              template.getAttributes()
              .getNamedItem("name").
              getNodeValue();
          if (templatereference.
              equals(templatename)) {
            foundname = true;
            break;
          }
        }
        if (!foundname) {
          missingtemplatenames.
              add(new MaxdoxError(
              "Pagetemplate " +
              templatereference +
              " referenced but not defined."));
        }
      }
    }

    // Error screens use the same template rule as well.
    for (int i = 0; i < errorpages.getLength(); i++) {
      Node page = errorpages.item(i);
      if (page.getAttributes().getNamedItem("template") != null) {
        String templatereference = page.getAttributes().getNamedItem("template").
            getNodeValue();
        boolean foundname = false;
        for (int j = 0; j <
             templates.getLength(); j++) {
          Node template = templates.
              item(j);
          String templatename =
              template.getAttributes()
              .getNamedItem("name").
              getNodeValue();
          if (templatereference.
              equals(templatename)) {
            foundname = true;
            break;
          }
        }
        if (!foundname) {
          missingtemplatenames.
              add(new MaxdoxError(
              "Pagetemplate " +
              templatereference +
              " referenced but not defined."));
        }
      }
    }
    return missingtemplatenames;
  }

  /**
   * Collects one error for each textbox whose style attribute names no style element; textboxes
   * without a style attribute are not checked.
   */
  public Vector checkStyles() {
    Vector missingstylenames = new Vector();
    NodeList textboxes = domdoc.getElementsByTagName("textbox");
    NodeList styles = domdoc.getElementsByTagName("style");

    for (int i =
         0; i <
         textboxes.getLength(); i++) {
      Node textbox = textboxes.item(i);

      if (textbox.getAttributes().getNamedItem("style") != null) {

        String stylereference = textbox.getAttributes().getNamedItem("style").
            getNodeValue();
        boolean foundname = false;

        for (int j = 0; j <
             styles.getLength();
             j++) {

          Node style = styles.item(j);
          // Style elements are expected to carry a name attribute, which is read without a null
          // check.
          String stylename = style.getAttributes().getNamedItem("name").getNodeValue();

          if (stylereference.equals(stylename)) {
            foundname = true;
            break;
          }
        }
        if (!foundname) {
          missingstylenames.add(new
                                MaxdoxError("Style " +
                                            stylereference +
                                            " referenced but not defined."));
        }
      }
    }
    return missingstylenames;
  }

  public Vector checkScreenpages() {
    Hashtable screenhash = new Hashtable();
    Vector missingscreennames = new Vector();
    NodeList setscreens = domdoc.getElementsByTagName("setscreenpage");
    NodeList indexpages = domdoc.getElementsByTagName("indexpage");
    NodeList errorscreens = domdoc.getElementsByTagName("errorscreen");
    NodeList pages = domdoc.getElementsByTagName("page");
    NodeList screenpages = domdoc.getElementsByTagName("screenpage");

    // default is accepted as a screenpage name even when no screenpage element defines it.
    screenhash.put("default", " ");
    for (int j = 0; j < screenpages.getLength(); j++) {
      Node screenpage = screenpages.item(j);
      try {
        // A screenpage without a pagename attribute throws here and is skipped, so it cannot be
        // referenced; a repeated pagename simply overwrites the earlier entry.
        String screenname = screenpage.getAttributes().getNamedItem("pagename").
            getNodeValue();
        screenhash.put(screenname, screenpage);
      }
      catch (Exception e) {
        ;
      }
    }

    for (int i =
         0; i < setscreens.getLength(); i++) {
      Node setscreen = setscreens.item(i);
      // setscreenpage refers to a screen through its page attribute, whereas the elements below
      // use a screenpage attribute.
      if (setscreen.getAttributes().getNamedItem("page") != null) {
        String screenreference = setscreen.getAttributes().getNamedItem("page").
            getNodeValue();

        if (!screenhash.containsKey(screenreference)) {
          missingscreennames.add(new
                                 MaxdoxError("Screenpage " +
                                             screenreference +
                                             " referenced but not defined."));
        }
      }
    }

    for (int i = 0; i < indexpages.getLength(); i++) {
      Node ip = indexpages.item(i);
      if (ip.getAttributes().getNamedItem("screenpage") != null) {
        String screenreference = ip.getAttributes().getNamedItem("screenpage").
            getNodeValue();

        if (!screenhash.containsKey(screenreference)) {
          missingscreennames.add(new
                                 MaxdoxError("Screenpage " +
                                             screenreference +
                                             " referenced but not defined."));

        }
      }
    }

    for (int i = 0; i < errorscreens.getLength(); i++) {
      Node es = errorscreens.item(i);
      if (es.getAttributes().getNamedItem("screenpage") != null) {
        String screenreference = es.getAttributes().getNamedItem("screenpage").
            getNodeValue();

        if (!screenhash.containsKey(screenreference)) {
          missingscreennames.add(new
                                 MaxdoxError("Screenpage " +
                                             screenreference +
                                             " referenced but not defined."));

        }
      }
    }

    for (int i = 0; i < pages.getLength(); i++) {
      Node p = pages.item(i);
      if (p.getAttributes().getNamedItem("screenpage") != null) {
        String screenreference = p.getAttributes().getNamedItem("screenpage").
            getNodeValue();

        if (!screenhash.containsKey(screenreference)) {
          missingscreennames.add(new
                                 MaxdoxError("Screenpage " +
                                             screenreference +
                                             " referenced but not defined."));

        }
      }
    }

    return missingscreennames;
  }


  /**
   * Recoverable validation errors are recorded and parsing carries on, so one pass can report
   * several DTD violations.
   */
  public void error(SAXParseException e) {
    errors.add(e);
  }

  public void fatalError(SAXParseException e) {
    errors.add(e);
  }

  /**
   * Warnings are recorded too, so even a warning alone makes the parse methods throw.
   */
  public void warning(SAXParseException e) {
    errors.add(e);
  }

  public String trimText(String text) {
    return text.trim();
  }

  /**
   * Current recursion depth of peruseDomTree, held as a string of spaces.
   */
  public String indent;

  public MaxdoxStats getStats() {
    // Absolute paths already counted, shared by every category below, so a file referenced from
    // several elements adds its size and count only once.
    Vector files = new Vector();

    // IMAGES
    NodeList images = domdoc.getElementsByTagName("image");
    int imageamount = 0;
    int imagesize = 0;
    int imageheapsize = 0;
    // The helpers return a pair: index 0 holds the running file count, index 1 the running byte
    // total.
    int[] count = new int[2];
    for (int i = 0; i < images.getLength(); i++) {
      Node node = images.item(i);
      try {
        String file = resfiledir + "/" +
            node.getAttributes().getNamedItem("file").getNodeValue();
        if (!files.contains(file)) {
          // File.length returns a long that += narrows into the int total, and a file that does
          // not exist adds 0.
          imagesize += new File(file).length();
          files.add(file);
          imageamount++;
          // counting image heapsize
          int width = ImageIO.read(new File(file)).getWidth();
          int height = ImageIO.read(new File(file)).getHeight();
          // Example: a 100 by 50 image adds 100*50*2+64 = 10064 bytes; an image that ImageIO
          // cannot decode has already been counted in size and amount but adds no heap estimate.
          imageheapsize += width*height*2+64; // estimating bytes used by vm within image
        }
      }
      catch (Exception e) {
        ;
      }
    }
    // Image totals seed the overall totals, so fileamount and filesize cover images plus every
    // other resource found below.
    int filesize = imagesize;
    int fileamount = imageamount;
    // STYLES
    NodeList styles = domdoc.getElementsByTagName("style");
    for (int i = 0; i < styles.getLength(); i++) {
      Node node = styles.item(i);
      try {
        // Both style attributes are expected; when imagefile is missing, the exception also skips
        // imagetxtfile for that style.
        String file = resfiledir + "/" +
            node.getAttributes().getNamedItem("imagefile").getNodeValue();
        if (!files.contains(file)) {
          fileamount++;
          filesize += new File(file).length();
          files.add(file);
        }
        file = resfiledir + "/" + node.getAttributes().getNamedItem("imagetxtfile").
            getNodeValue();
        if (!files.contains(file)) {
          fileamount++;
          filesize += new File(file).length();
          files.add(file);
        }
      }
      catch (Exception e) {
        ;
      }
    }
    // Each call threads the running totals and the shared files vector through, and the returned
    // pair replaces the totals.
    count = countFileSize(fileamount, filesize, files, "sound", "file");
    fileamount = count[0];
    filesize = count[1];

    count = countFileSize(fileamount, filesize, files, "video", "file");
    fileamount = count[0];
    filesize = count[1];

    count = countFileSize(fileamount, filesize, files, "bluetooth", "file");
    fileamount = count[0];
    filesize = count[1];

    count = countFileSize(fileamount, filesize, files, "splashscreen",
                          "splashimage");
    fileamount = count[0];
    filesize = count[1];

    count = countFileSize(fileamount, filesize, files, "maxdox", "icon");
    fileamount = count[0];
    filesize = count[1];

    // Chapter, exit and continue elements each reference up to two icon files, counted by
    // chapterFileSize.
    count = chapterFileSize(fileamount, filesize, files, "chapter");
    fileamount = count[0];
    filesize = count[1];

    count = chapterFileSize(fileamount, filesize, files, "exit");
    fileamount = count[0];
    filesize = count[1];

    count = chapterFileSize(fileamount, filesize, files, "continue");
    fileamount = count[0];
    filesize = count[1];

    NodeList pages = domdoc.getElementsByTagName("page");
    // Only page elements count here; index pages, error screens and screen pages are not included.
    int pagesamount = pages.getLength();
    count = countFileSize(fileamount, filesize, files,
                          "page", "backgroundimage");
    fileamount = count[0];
    filesize = count[1];

    count = countFileSize(fileamount, filesize, files,
                          "pagetemplate", "backgroundimage");
    fileamount = count[0];
    filesize = count[1];
    count = countFileSize(fileamount, filesize, files,
                          "indexpage", "backgroundimage");
    fileamount = count[0];
    filesize = count[1];
    count = countFileSize(fileamount, filesize, files,
                          "screenpage", "backgroundimage");
    fileamount = count[0];
    filesize = count[1];
    count = countFileSize(fileamount, filesize, files,
                          "errorscreen", "backgroundimage");
    fileamount = count[0];
    filesize = count[1];

    NodeList textboxes = domdoc.getElementsByTagName("textbox");
    NodeList rects = domdoc.getElementsByTagName("rect");
    NodeList circles = domdoc.getElementsByTagName("circle");
    NodeList ellipses = domdoc.getElementsByTagName("ellipse");
    // Drawable element counts are summed without checking whether any of them overlap or are
    // nested.
    int boxes = textboxes.getLength()+rects.getLength()+circles.getLength()+ellipses.getLength();

    Vector languages = new Vector();
    NodeList documents = domdoc.getElementsByTagName("document");
    for (int i=0; i<documents.getLength(); i++) {
      Node node = documents.item(i);
      if (node.getAttributes().getNamedItem("language") != null) {
        // One entry per document element with a language attribute, so a language used by two
        // documents appears twice.
        languages.add(node.getAttributes().getNamedItem("language").getNodeValue());
      }
    }

    int actions = countActions();

    // imageamount and imagesize cover images only, while fileamount and filesize cover every
    // distinct resource file.
    MaxdoxStats stats = new MaxdoxStats(imageamount, fileamount, imagesize, filesize, pagesamount, actions, imageheapsize, boxes, languages);
    return stats;
  }

  public boolean isNetworking() {
    // The url attributes of these four element types are collected into networking, and any entry
    // makes the result true.
    collectUrlsFromElement("video");
    collectUrlsFromElement("httpget");
    collectUrlsFromElement("image");
    collectUrlsFromElement("textbox");
    if (networking.size() == 0) {
      return false;
    }
    return true;
  }

  private int[] countFileSize(int fileamount,
                              int filesize,
                              Vector files,
                              String element,
                              String fileattribute
                              ) {
    // Elements lacking the attribute are skipped; the attribute value is resolved against
    // resfiledir to give the path used for deduplication.
    NodeList nodes = domdoc.getElementsByTagName(element);
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.getAttributes().getNamedItem(fileattribute) != null) {
        String file = resfiledir + "/" +
            node.getAttributes().getNamedItem(fileattribute).getNodeValue();
        if (!files.contains(file)) {
          filesize += new File(file).length();
          fileamount++;
          files.add(file);
        }
      }
    }
    // Returned as {count, bytes} so the caller can carry both totals forward in one call.
    return new int[] {fileamount, filesize};
  }

  private int[] chapterFileSize(int fileamount,
                              int filesize,
                              Vector files,
                              String element
                              )
  {
    NodeList nodes = domdoc.getElementsByTagName(element);
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // icon and selectedicon are checked independently, so one element can add up to two files.
      if (node.getAttributes().getNamedItem("icon") != null) {
        String file = resfiledir + "/" +
            node.getAttributes().getNamedItem("icon").getNodeValue();
        if (!files.contains(file)) {
          filesize += new File(file).length();
          fileamount++;
          files.add(file);
        }
      }
      if (node.getAttributes().getNamedItem("selectedicon") != null) {
        String file = resfiledir + "/" +
            node.getAttributes().getNamedItem("selectedicon").getNodeValue();
        if (!files.contains(file)) {
          filesize += new File(file).length();
          fileamount++;
          files.add(file);
        }
      }
    }
    return new int[] {fileamount, filesize};
  }

  private int countActions() {
    int count = 0;
    // Each call counts matching elements anywhere in the document, nested ones included; the total
    // is the sum over ten element types.
    count += domdoc.getElementsByTagName("sendsms").getLength();
    count += domdoc.getElementsByTagName("httpget").getLength();
    count += domdoc.getElementsByTagName("sound").getLength();
    count += domdoc.getElementsByTagName("setscreenpage").getLength();
    count += domdoc.getElementsByTagName("setvar").getLength();
    count += domdoc.getElementsByTagName("platformrequest").getLength();
    count += domdoc.getElementsByTagName("vibrate").getLength();
    count += domdoc.getElementsByTagName("systeminput").getLength();
    count += domdoc.getElementsByTagName("video").getLength();
    count += domdoc.getElementsByTagName("action").getLength();
    return count;
  }

  private void collectUrlsFromElement(String elementName) {
    NodeList nodelist = domdoc.getElementsByTagName(elementName);
    if (nodelist.getLength() == 0) {
      return;
    }
    String url = null;
    for (int i = 0; i < nodelist.getLength(); i++) {
      // An element without a url attribute makes getNamedItem return null, and the resulting
      // exception is swallowed.
      if (nodelist.item(i).getAttributes() != null) {
        try {
          url = nodelist.item(i).getAttributes().getNamedItem("url").getNodeValue();
        }
        catch (Exception eieieie) {
          ;
        }
        if (url != null) {
          networking.addElement(url);
        }
      }
    }
  }

  /**
   * Parses one fixed example document and prints the stack trace if the parse fails.
   */
  public static void main(String[] args) {
    MaxdoxParser mp = null;
    try {
      mp = new MaxdoxParser();
      mp.parseMaxdoxDataModel(
          "/home/developer/maxdox/examples/simpledocument/simpledocument.mxx");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
}
