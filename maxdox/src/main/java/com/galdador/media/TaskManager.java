/*
 * Loads code templates from an XML file into named TaskContainer objects and fills them in on
 * request. As a SAX handler it collects the name attribute, the attributes of a nested defaults
 * element and the character text of each task element, then stores the container in containers
 * under that name. getTask and getTaskContainer number a container from a class-wide counter on
 * first use, and getText puts that number and the attribute values into the template text.
 */
package com.galdador.media;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TaskManager extends DefaultHandler
{
  /**
   * Holds one template: its text, the defaults read from the file, and attributes set later, which
   * override defaults of the same key. Keys are stored upper-cased, so getValue must be called
   * with upper-case names.
   */
  public class TaskContainer
  {
    public Hashtable customAtrributes;
    public Hashtable defaultAttributes;
    public String id;
    public String parentName;
    public String text;

    public TaskContainer()
    {
      customAtrributes = new Hashtable();
      defaultAttributes = new Hashtable();
      id = null;
      parentName = null;
      text = null;
    }

    public void setAttribute(String name, String value)
    {
      customAtrributes.put(name.toUpperCase(), value);
    }

    public void setDefault(String name, String value)
    {
      defaultAttributes.put(name.toUpperCase(), value);
    }

    public void setId(String sid)
    {
      id = sid;
    }

    public String getId()
    {
      return id;
    }

    public String getName()
    {
      // NAME must have a value; each % becomes the id, so a NAME of Foo% with id 3 gives Foo3.
      String name = getValue("NAME");
      name = replaceAll(name, "%", ""+id);
      return name;
    }

    public void setParentName(String pname)
    {
      parentName = pname;
    }

    public String getParentName()
    {
      return parentName;
    }

    public void setText(String text)
    {
      this.text = text;
    }

    public String getText()
    {
      String genJava = text;

      Enumeration attrs = defaultAttributes.keys();

      genJava = replaceAll(genJava, "$PARENTELEMENT$", parentName);
      
      // Only keys present as defaults are substituted, each $KEY$ taking the value from getValue,
      // so a custom attribute overrides its default. For text "class $NAME$ extends
      // $PARENTELEMENT$", NAME Foo%, id 3 and parent Bar, the result is "class Foo3 extends Bar".
      while(attrs.hasMoreElements())
      {
	String name = (String)attrs.nextElement();
	String value = getValue(name);
	if(!name.equals("XML_CHARACTERS")) 
	{
	  // this double hash hackfest leaves the key ${XML_CHARACTERS} alone
	  // so it doesn't get parsed like the rest of the strings. It is more
	  // langauge neutral that way.
	  value = replaceAll(value, "%", ""+id);
	}
	genJava = replaceAll(genJava, "$"+name+"$", value);
      }

      return genJava;
    }

    public String getValue(String name)
    {
      String value = null;

      // Null when neither table holds the key.
      value = (String)customAtrributes.get(name);
      if(value == null)
      {
	value = (String)defaultAttributes.get(name);
      }
		
      return value;
    }

    public boolean append()
    {
      if(getValue("JAVAGENPLACE").equals("APPEND"))
      {
	return true;
      }

      return false;
    }

    public boolean insertappend()
    {
      if(getValue("JAVAGENPLACE").equals("INSERTAPPEND"))
      {
	return true;
      }

      return false;
    }

    /**
     * Keeps the defaults and text, so the next getTask or getTaskContainer call gives this
     * template a new id.
     */
    public void reset()
    {
      id = null;
      customAtrributes.clear();
      parentName = null;
    }

    private String replaceAll(String source, String var, String text)
    {
      String parsed = "";
      int startIndex = 0;

      // Plain text search, not a regex: copies the pieces between non-overlapping matches left to
      // right and puts text in each gap, so a%b% with % and 7 gives a7b7.
      int endIndex = source.indexOf(var, startIndex);
      while(endIndex >= 0)
      {
	parsed += source.substring(startIndex, endIndex);
	parsed += text;

	startIndex = endIndex+var.length();

	endIndex = source.indexOf(var, startIndex);
      }

      parsed += source.substring(startIndex, source.length());

      return parsed;
    }
  }

  // Handler flags and value buckets
  public Hashtable containers = new Hashtable();
  private String name  = null;
  private String value = null;

  private TaskContainer container = null;

  private boolean def = false;
  private boolean task = false;

  //Defaults for this file 
  private static final String TASK = "task";
  private static final String DEFAULTS = "defaults";
  private static final String BUILD = "build";
  private static final String NAME = "name";

  /**
   * Shared by all instances; ids start at 1 and rise by one per container numbered.
   */
  private static long uniqueId = 1;

  public TaskManager()
  {
    try
    {
      // The Xerces parser is named by class, so it must be on the classpath. A parse failure is
      // only printed, leaving whatever containers were stored before it.
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(this);

      InputStream is = getClass().getResourceAsStream("/def_1_1.xml"); 

      InputSource iss = new InputSource(is);

      xmlReader.parse(iss);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  public TaskManager(String file)
  {
    try
    {
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(this);
      xmlReader.parse(new File(file).toURL().toString());
    } 
    catch(Exception e) 
    {
      System.out.println("File: "+file+"Creation failed");
      e.printStackTrace();
    }
  }

  /**
   * Returns the text generated from the named template
   */
  public String getTask(String name)
  {
    TaskContainer tc = (TaskContainer)containers.get(name);

    // Precondition: name is a key of containers. The id is given once and then kept.
    if(tc.id == null)
      tc.id = ""+getId();

    return tc.getText();
  }

  /**
   * Returns the named template container, giving it an id on first use
   */
  public TaskContainer getTaskContainer(String name)
  {
    TaskContainer tc = (TaskContainer)containers.get(name);

    if(tc == null)
    {
      return null;
    }
    else
    {
      if(tc.id == null)
	tc.id = ""+getId();
    }

    return tc;
  }

  public void characters(char[] ch, int start, int length) 
    throws SAXException 
  {
    if(task && !def)
    {
      if(value == null)
      {
	value = new String(ch, start, length);
      }
      else
      {
	// SAX may deliver one text run in several calls, so the pieces are joined.
	value = value + new String(ch, start, length);
      }
    }
  }

  public void endElement(String uri, String localName, String qName)
  {
    if(localName.equals(DEFAULTS)) def = false;
			
    // A task with no text or no name is not stored, and its flags stay set.
    if(localName.equals(TASK) &&
       value != null && name != null) 
    {
      container.setText(value);
			
      containers.put(name, container);

      task = false;
      value = null;
      name = null;
    }
  }

  public void startDocument() throws SAXException 
  { 
  }
	
  public void startElement(String uri, String local, String raw, Attributes attrs) 
    throws SAXException
 { 
   if(local.equals(TASK))
   {
     task = true;
     container = new TaskContainer(); // Get a fresh container
   }
			
   // Any other start element clears def, so text after a nested element counts as template text
   // again.
   if(local.equals(DEFAULTS)) 
   {
     def = true;
   }
   else
   {
     def = false;
   }

   if(!def && task && attrs != null)
   {
     // Runs for each non-defaults element inside a task, so the latest such element's name
     // attribute, or null, becomes the key.
     name = attrs.getValue(NAME);
   }
			
   if(def && attrs != null) 
   {
     // get the number of attributes in the list
     int attrCount = attrs.getLength();
			
     // process each attribute
     for(int i = 0; i < attrCount; i++) 
     {
       // get the attribute qualified name
       String name = attrs.getQName(i);
				
       // get the attribute value
       String value = attrs.getValue(name);
				
       // A defaults element must sit inside a task, as its attributes go into the current
       // container.
       container.setDefault(name, value);
     }
   }
 }
	
  static long getId()
  {
    return uniqueId++;
  }
}
