/*
 * Reads a DTD from the classpath and turns its element and attribute declarations into lookup
 * tables. Construction runs parseAllElements, which loads the text into dtdcontent and then, for
 * each <!ELEMENT declaration, stores the child names of its content model in dtdInsertableElements
 * and a MaxdoxElement with its attributes in allElements. Attribute parsing searches dtdcontent,
 * so it only finds anything after the load. MaxdoxElement and Attribute print skeleton markup with
 * empty attribute values.
 */
package com.galdador.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class DTDParser {

    private static final String elementTag = "<!ELEMENT";
    private static final String empty = "EMPTY";

    private String dtdname;
    HashMap dtdInsertableElements;
    HashMap allElements;
    String dtdcontent;

    public DTDParser() {
	dtdname = "maxdox_2_2.dtd";
	dtdcontent = "";
	dtdInsertableElements = new HashMap();
	allElements = new HashMap();
	parseAllElements();
    }
    
    public DTDParser(String dtdfile) {
	dtdname = dtdfile;
	dtdcontent = "";
	dtdInsertableElements = new HashMap();
	allElements = new HashMap();
	parseAllElements();
    }

    public void parseAllElements() {
	StringBuffer sb = new StringBuffer();
	InputStream isdtd = null;
	
	try {
	    isdtd = getClass().getResourceAsStream("/"+dtdname);		    
	    byte[] b=new byte[1];
	    // Each byte is cast to one char with no charset decoding. A missing resource makes
	    // getResourceAsStream return null and the read throw, which the catch turns into empty
	    // content and no elements.
	    while(isdtd.read(b)!=-1) {
		sb.append((char)b[0]);		
	    }	    
	}
	catch (Exception e) {
	    // a missing or unreadable DTD leaves the content empty
	}
	finally {
	    if (isdtd != null) {
		try { isdtd.close(); } catch (Exception e) { }
	    }
	}
	
	int i=0;
	dtdcontent = sb.toString();
	
	while (i<dtdcontent.length() && dtdcontent.indexOf(elementTag,i)!=-1) {

	    // skip the tag and the space after it
	    i = dtdcontent.indexOf(elementTag,i) + elementTag.length() + 1;	    
	    // The name ends at the next space and the model runs from that space to the next '>', e.g.
	    // <!ELEMENT page (title, para*)> gives name page and model " (title, para*)".
	    int index2 = dtdcontent.indexOf(" ",i);
	    int index3 = dtdcontent.indexOf(">",i);
	    String elementName = dtdcontent.substring(i,index2);

	    ArrayList elements = parseElementsFrom(dtdcontent.substring(index2,index3));

	    // The element counts as nonempty only when its model names a child element, so a text-only
	    // (#PCDATA) model is printed as self-closing by printElement.
	    allElements.put(elementName,new MaxdoxElement(elementName,
							  parseAttributesForElement(elementName),
							  elements.size()>0));
	    dtdInsertableElements.put(elementName,elements);

	    if (i==-1) { break; }
	}
    }

    /**
     * Splits a content model on the grouping and occurrence characters and keeps each distinct
     * child name once, dropping #PCDATA: "(#PCDATA|em|strong)*" gives [em, strong], EMPTY gives an
     * empty list, and ANY is kept as a name.
     */
    public ArrayList parseElementsFrom(String elementstring) {
	ArrayList elements = new ArrayList();

	// Special case, EMPTY elements
	if (elementstring.trim().equals(empty)) { 
	    return elements; 
	}

	StringTokenizer el = new StringTokenizer(elementstring, "(,*+?)|");
	while(el.hasMoreTokens()) {
	    String token = el.nextToken().trim();
	    if (token.equals("")) {}
	    else if (token.equals("#PCDATA")) {}
	    else {
		if (!elements.contains(token)) {
		    elements.add(token);
		}
	    }
	}              
        return elements;
    }

    /**
     * Returns null for a name the DTD does not declare, since HashMap.get gives null for a missing
     * key.
     */
    public ArrayList getInsertableElementsFor (String element) {
	return (ArrayList)dtdInsertableElements.get(element);
    }

    /** The names of the elements the DTD declares. */
    public Set getElementNames() {
	return allElements.keySet();
    }

    /** The names of the attributes the DTD declares, for any element. */
    public Set getAttributeNames() {
	Set names = new HashSet();
	for (Iterator i = allElements.values().iterator(); i.hasNext();) {
	    ArrayList attributes = ((MaxdoxElement)i.next()).attributes;
	    for (int j=0; j<attributes.size(); j++) {
		names.add(((Attribute)attributes.get(j)).name);
	    }
	}
	return names;
    }

    public MaxdoxElement getElement(String element) {
	return (MaxdoxElement)allElements.get(element);
    }

    /**
     * Only the first <!ATTLIST for the element, followed by a space or newline, is read. Tokens
     * are taken as name, type and default triples, and an attribute is required only when its
     * default token is exactly #REQUIRED. A token starting with % is expanded through
     * parseEntityAttributes; with no ATTLIST the list is empty.
     */
    public ArrayList parseAttributesForElement (String element) {
	ArrayList attributes = new ArrayList();	
	int attributeindex;	
	int attributeendindex;

	attributeindex = dtdcontent.indexOf("<!ATTLIST "+element+" ");
	if (attributeindex==-1) {
	    attributeindex = dtdcontent.indexOf("<!ATTLIST "+element+"\n");
	}
	if (attributeindex==-1) {
	    return attributes;
	}
	else {
	    attributeindex = attributeindex + 10 + element.length(); // skip "<!ATTLIST " and the element name
	    attributeendindex = dtdcontent.indexOf(">",attributeindex);

	    StringTokenizer attributetokens = new StringTokenizer(dtdcontent.substring(attributeindex,attributeendindex)," \t\n");
	    while (attributetokens.hasMoreTokens()) {
		String name = attributetokens.nextToken();
		if (name.startsWith("%")) {
		    attributes.addAll(parseEntityAttributes(name));
		}
		else {
		    String type = attributetokens.nextToken();
		    String def = attributetokens.nextToken();
		    boolean required = def.equals("#REQUIRED");
		    Attribute attribute = new Attribute(name,type,required);
		    attributes.add(attribute);
		}
	    }
	}
	return attributes;
    }

    public ArrayList parseEntityAttributes (String entity) {

	// Strips the leading % and the trailing character, so "%common;" becomes "common".
	entity = entity.substring(1);
	entity = entity.substring(0,entity.length()-1);
	
	ArrayList attributes = new ArrayList();	
	int attributeindex;	
	int attributeendindex;

	attributeindex = dtdcontent.indexOf("<!ENTITY % "+entity+" ");
	if (attributeindex==-1) {
	    attributeindex = dtdcontent.indexOf("<!ENTITY % "+entity+"\n");	    	    
	}
	if (attributeindex==-1) {
	    return attributes;
	}
	else {
	    // The entity's attributes are the text between the first two double quotes after its
	    // declaration, tokenized into the same name, type, default triples.
	    attributeindex = dtdcontent.indexOf("\"",attributeindex)+1;

	    attributeendindex = dtdcontent.indexOf("\"",attributeindex);

	    StringTokenizer attributetokens = new StringTokenizer(dtdcontent.substring(attributeindex,attributeendindex)," \t\n");
	    while (attributetokens.hasMoreTokens()) {
		String name = attributetokens.nextToken();
		if (name.startsWith("%")) {
		    // nested entity references are skipped
		}
		else {
		    String type = attributetokens.nextToken();
		    String def = attributetokens.nextToken();
		    boolean required = def.equals("#REQUIRED");
		    Attribute attribute = new Attribute(name,type,required);
		    attributes.add(attribute);
		}
	    }
	}
	return attributes;
    }

    public static void main (String [] args) {

	try {
	    DTDParser dp = new DTDParser();
	    System.out.println(dp.parseAttributesForElement("page"));
	    System.out.println(dp.getElement("image"));
	}
	catch (Exception e) { e.printStackTrace(); }
    }


    public class MaxdoxElement {

	String name;
	ArrayList attributes;
	boolean nonempty;
	
	public MaxdoxElement(String name, ArrayList attributes, boolean nonempty) {
	    this.name = name;
	    this.attributes = attributes;
	    this.nonempty = nonempty;
	}

	public String toString() {
	    return name+","+attributes;
	}

	public boolean hasAttributes() {
	    return attributes.size()>0;
	}

	/**
	 * A MaxdoxElement named img with one required attribute src prints <img src="" /> when all is
	 * false, and a nonempty element sec with no attributes prints <sec >, a newline and </sec>.
	 */
	public String printElement(boolean all) {
	    String palaute = "";
	    palaute = palaute + "<"+name+" ";	    	    
	    palaute = palaute + printAttributes(all);	    
	    if (nonempty) { palaute = palaute+">\n</"+name+">"; }
	    else { palaute = palaute + "/>"; }
	    return palaute;
	}

	/**
	 * With all true every attribute is printed, otherwise only required ones; each adds name=""
	 * and a trailing space.
	 */
	public String printAttributes(boolean all) {
	    String palaute = "";
	    for (int i=0; i<attributes.size(); i++) {
		Attribute attribute = (Attribute)attributes.get(i);
		if (all) { palaute = palaute + attribute.printEmpty(); }
		else if (attribute.isRequired()) { palaute = palaute + attribute.printEmpty(); }
	    }
	    return palaute;
	}

    }

    class Attribute {
	
	String name;
	String type;
	boolean required;	

	public Attribute(String name, String type, boolean required) {
	    this.name = name;
	    this.type = type;
	    this.required = required;
	}

	public String toString() {
	    return name+","+type+","+required;
	}

	public String printEmpty() {
	    return name+"=\"\" ";
	}

	public boolean isRequired() {
	    return required;
	}

    }
}
