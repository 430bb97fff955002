/*
 * Chooses a compiler by parsing the input once just to learn the DTD file name. The entity
 * resolver records the last path segment of every requested system ID and answers with empty
 * input, so nothing external is loaded. Parse exceptions are swallowed and the choice rests on the
 * last recorded name: 1.1 to 1.4 map to Compiler11 through Compiler14, and anything else maps to
 * Compiler14.
 */
package com.galdador.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLConnection;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CompilerFactory {

    /**
     * Starts as the 1.1 name, so a document without a DOCTYPE, or one whose parse fails before any
     * entity is resolved, gets Compiler11.
     */
    private String version = "maxdox_1_1.dtd";

    public static final String maxdoxversion = "2.2.0";
    public static final String maxdoxdate = "2006/12/01 11:46";
    public static final String buildname = "GaldaDor";

    public Compiler getCompiler(String inputfile) {

	try {

	    XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

	    final String xml_version = "1_0";

	    xmlReader.setEntityResolver(new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {

		    // E.g. a system ID "dtd/maxdox_1_3.dtd" records "maxdox_1_3.dtd" and yields
		    // Compiler13.
		    File f = new File(systemId);
		    String dtdname = f.getName();
		    setVersionName(dtdname);
		    // only the name is needed, external entities are not loaded
		    return new InputSource(new StringReader(""));
		}
	    }

	    );

	    FileInputStream byteStream = new FileInputStream(inputfile);
	    InputSource is = new InputSource(byteStream);

	    xmlReader.parse(is);

	} catch (Exception e) {

	}
	// The parse result is ignored; only the recorded version decides the compiler.
	if (version.equals("maxdox_1_1.dtd")) {
	    return new Compiler11();
	} else if (version.equals("maxdox_1_2.dtd")) {
	    return new Compiler12();
	} else if (version.equals("maxdox_1_3.dtd")) {
	    return new Compiler13();
	} else if (version.equals("maxdox_1_4.dtd")) {
	    return new Compiler14();
	} else {
	    // default
	    return new Compiler14();
	}

    }

    public Compiler getCompiler(InputSource inputsrc) {
	try {

	    XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

	    final String xml_version = "1_0";

	    xmlReader.setEntityResolver(new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {

		    File f = new File(systemId);
		    String dtdname = f.getName();
		    setVersionName(dtdname);
		    // only the name is needed, external entities are not loaded
		    return new InputSource(new StringReader(""));
		}
	    }

	    );

	    // Same detection as the file overload, reading from the caller's InputSource.
	    InputSource is = inputsrc;
	    xmlReader.parse(is);

	} catch (Exception e) {

	}
	if (version.equals("maxdox_1_1.dtd")) {
	    return new Compiler11();
	} else if (version.equals("maxdox_1_2.dtd")) {
	    return new Compiler12();
	} else if (version.equals("maxdox_1_3.dtd")) {
	    return new Compiler13();
	} else if (version.equals("maxdox_1_4.dtd")) {
	    return new Compiler14();
	} else {
	    // default
	    return new Compiler14();
	}

    }

    public Object getContent(URLConnection uRLConnection) throws IOException {
	return null;
    }

    /**
     * The last resolved entity wins, so a later external entity replaces the DTD name.
     */
    private void setVersionName(String name) {

	version = name;

    }
}
