/*
 * Parses template definitions with its own handler state and id counter, loading /def_1_2.xml by
 * default. Because super() runs TaskManager's constructor first, /def_1_1.xml is parsed through
 * the handlers below into the inherited containers table before this class's source. Field
 * initializers then reset the handler state, so the second parse starts clean and replaces
 * same-named templates.
 */
package com.galdador.media;

import java.io.File;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class TaskManager12 extends TaskManager
{
  // Handler flags and value buckets
  private String name  = null;
  private String value = null;

  private TaskManager.TaskContainer container = null;

  private boolean def = false;
  private boolean task = false;

  //Defaults for this file 
  private static final String TASK = "task";
  private static final String DEFAULTS = "defaults";
  private static final String BUILD = "build";
  private static final String NAME = "name";

  /**
   * Separate from TaskManager's counter because getId here hides the parent's; numbering starts at
   * 1 for this class alone.
   */
  private static long uniqueId = 1;

  public TaskManager12()
  {
    try
    {
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(this);
      // Parsed after /def_1_1.xml, so its templates win where names match.
      InputStream is = getClass().getResourceAsStream("/def_1_2.xml");    
      InputSource iss = new InputSource(is);
      xmlReader.parse(iss);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  public TaskManager12(String file)
  {
    try
    {
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(this);
      // The file path is turned into a URL; errors are printed and not rethrown, so the object
      // keeps whatever was stored before the failure.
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
    TaskManager.TaskContainer tc = (TaskManager.TaskContainer)containers.get(name);

    // The name must already be in containers. A container is numbered once, on its first request.
    if(tc.id == null)
    {
      tc.id = ""+getId();
    }

    return tc.getText();
  }

  /**
   * Returns the named template container, giving it an id on first use
   */
  public TaskManager.TaskContainer getTaskContainer(String name)
  {
    TaskManager.TaskContainer tc = (TaskManager.TaskContainer)containers.get(name);

    if(tc == null)
    {
      return null;
    }
    else
    {
      if(tc.id == null)
      {
	tc.id = ""+getId();
      }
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
	// Text arriving in several callbacks for one run is joined here.
	value = value + new String(ch, start, length);
      }
    }
  }

  public void endElement(String uri, String localName, String qName)
  {
    // Until a task element has opened there is no container, and end tags are skipped.
    if(container == null) return;
    if(localName.equals(DEFAULTS)) 
    {
      def = false;
    }
			
    // Only a task with both text and a name attribute is stored; otherwise the flags are left as
    // they are.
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
    container = new TaskManager.TaskContainer(); // Get a fresh container
  }
			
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
    // Any nested non-defaults element inside a task resets the key to its own name attribute, or
    // null if it has none.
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
				
      // A defaults element is expected inside an open task, since its attributes go into that
      // task's container.
      container.setDefault(name, value);
    }
  }
}
	
  static long getId()
  {
    return uniqueId++;
}
}
