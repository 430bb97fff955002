/*
 * Holds the fields of a MIDlet JAD descriptor with defaults and renders them as descriptor text.
 * Callers change the fields through setters or directly, since they are public. toString writes
 * one "Key: value" line for each field in a fixed order. The constructor reads the editor
 * preferences to decide whether three extra MIDxlet lines are included, and a setter can change
 * that later.
 */
package com.galdador.media;

import com.galdador.xmleditor.common.EditorContext;

public class Jad{

	public String desc =  "MAXDOX viewer by Sample Vendor Ltd.";
	public String icon = "";
	public String jarUrl = "midlet.jar";
	/**
	 * Null by default, so the JAR line shows jarUrl alone unless setJarDeployURL is called.
	 */
	public String jaru = null;	
	public String name = "MAXDOX";
	/**
	 * When non-null, toString adds a Ref-URL line after the install-notify line.
	 */
	public String refurl = null;
	public String vendor = "Sample Vendor Ltd.";
	public String version = "1.0";
	/**
	 * When non-null, toString adds a Maxdox-Binary-URL line.
	 */
	public String binaryUrl = null;  		
	/**
	 * Written as given into the MIDlet-Jar-Size line; nothing here measures the jar.
	 */
	public long size = 23456;                     

	public static final String MIDLET1 = "MIDlet-1: ";
	public static final String DESC = "MIDlet-Description: ";
	public static final String SIZE = "MIDlet-Jar-Size: ";
	public static final String JAR = "MIDlet-Jar-URL: ";
	public static final String NAME = "MIDlet-Name: ";
	public static final String VENDOR = "MIDlet-Vendor: ";
	public static final String VERSION = "MIDlet-Version: ";
	public static final String MIDICO = "MIDlet-Icon: ";
	public static final String INSTALL = "MIDlet-Install-Notify: http://www.docviewer.example";
	public static final String LIGHT = "Back-Light: false";
	public static final String DEBUG = "Debug: false";
	public static final String REFURL = "Ref-URL: ";
	public static final String VODA_APPRES = "MIDxlet-Application-Resolution: 120-240,130-320";
	public static final String VODA_NETWORK = "MIDxlet-Network: Y";
	public static final String VODA_VSCL= "MIDxlet-API: VSCL-1.0.1";
	public static final String BINARY_URL = "Maxdox-Binary-URL: ";

	/**
	 * Decides whether toString appends the three MIDxlet lines; set by the constructor.
	 */
	private boolean voda = true;

	public Jad(){

		// Missing preferences count as enabled, so a Jad built before preferences exist includes
		// the extra lines.
		if(EditorContext.getEditorPreferences() == null){
			setVodafoneFields(true);
		}else if(EditorContext.getEditorPreferences().isVodafone()){
			setVodafoneFields(true);
		} else {
			setVodafoneFields(false);
		}
	}

	public void setBinaryURL(String url){
		this.binaryUrl = url;
	}
		
	public void setDescription(String desc){
		this.desc = desc;
	}

	public void setIcon(String icon){
		this.icon = icon;
	}
	
	public void setJarDeployURL(String jaru){
		this.jaru = jaru;
	}

	public void setJarUrl(String url){
		this.jarUrl = url;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public void setRefURL(String refurl){
		this.refurl = refurl;
	}	
	
	public void setSize(long size){
		this.size = size;
	}
	
	public void setVendor(String vendor){
		this.vendor = vendor;
	}
				
	public void setVersion(String version){
		this.version = version;
	}
			
	public void setVodafoneFields(boolean b){
		this.voda = b;
	}

	/**
	 * The deploy base is prepended to jarUrl with no separator. For example, "dir/" and
	 * "midlet.jar" give "dir/midlet.jar".
	 */
	public String toString(){
		
		String jad = "";
		// A local copy, so toString never alters the jarUrl field.
		String jarUrl = this.jarUrl;
				
		if(jaru != null){
			jarUrl = jaru + jarUrl;
		}
		
		if(refurl == null){
			// With the defaults the first line reads "MIDlet-1: MAXDOX, , x.Reader", since icon is
			// empty.
			jad = MIDLET1 + name + ", " +icon + ", x.Reader\n"+
					  DESC+desc+"\n"+
					  SIZE+size+"\n"+
					  JAR+jarUrl+"\n"+
					  NAME+name+"\n"+
					  VENDOR+vendor+"\n"+
					  VERSION+version+"\n"+
					  MIDICO+icon+"\n"+
					  INSTALL + "\n";
			// Optional lines follow the install-notify line, and Back-Light and Debug always close
			// the text.
			if(voda) jad += addVodaFields();
			if(binaryUrl != null) jad += addBinaryURL();
			jad += LIGHT + "\n" + DEBUG + "\n";
			return jad;
		}else{
			// Same lines as the branch above, with Ref-URL added after the install-notify line.
			jad = MIDLET1 + name + ", " +icon + ", x.Reader\n"+
					  DESC+desc+"\n"+
					  SIZE+size+"\n"+
					  JAR+jarUrl+"\n"+
					  NAME+name+"\n"+
					  VENDOR+vendor+"\n"+
					  VERSION+version+"\n"+
					  MIDICO+icon+"\n"+
					  INSTALL + "\n" +
					  REFURL + refurl + "\n";
			if(voda) jad += addVodaFields();
			if(binaryUrl != null) jad += addBinaryURL();
			jad += LIGHT + "\n" + DEBUG + "\n";			
			return jad;		
		}
	}	
	private String addVodaFields(){
		return VODA_APPRES + "\n" + VODA_NETWORK + "\n" + VODA_VSCL + "\n";
	}
	private String addBinaryURL(){
		return BINARY_URL + binaryUrl + "\n";
	}
}
