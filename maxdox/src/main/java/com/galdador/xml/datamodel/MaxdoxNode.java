/*
 * Abstract base for elements read from a DOM. Subclasses take their values in setAttributes,
 * report problems through verifyAttributes and getErrors, and serialize in getBytes. setFileDir
 * should be called before fileExists or getFilePath, because it sets the base directory they
 * resolve names against. calculateStatement evaluates small integer expressions.
 */
package com.galdador.xml.datamodel;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public abstract class MaxdoxNode {

	// basic node settings
	public boolean callout = false;

	private String Basedir = null;
	public NamedNodeMap attributes;

	public abstract boolean verifyAttributes();
	public abstract Vector getErrors();
	public abstract void setAttributes(NamedNodeMap nnm);
	public abstract byte[] getBytes(String encoding);
	public abstract void setChildNode(MaxdoxNode p);

	/**
	 * Any failure, such as an unset map or a missing attribute, is caught and returned as null.
	 */
	public String getAttributeValue(String attrib){
		String value = null;
		try{
			value=attributes.getNamedItem(attrib).getNodeValue();
		} catch( Exception e){
				return null;
		}
		return value;
	}

	public void setCalloutBit(){
		callout = true;
	}

	// file path resolution methods
	public final void setFileDir(String filedir){Basedir = filedir;}

	public final boolean fileExists(String file ){
		if( file == null )
			return false;

		// A leading slash is dropped, so "/img/a.png" with base "data" becomes "data/img/a.png";
		// without a base, the name is relative to the working directory.
		if( file.startsWith("/") )
			file = file.substring(1);

		File f = null;
		if( Basedir != null )
			f = new File(Basedir+"/"+file);
		else
			f = new File(file);

		if( f.exists() )
			return true;
		else
			return false;
	}

	/**
	 * Resolves names the same way as fileExists, but never checks that the file exists.
	 */
	public final String getFilePath(String file ){
		if( file == null)
			return null;

		if( file.startsWith("/") )
			file = file.substring(1);

		File f = null;
		if( Basedir != null )
			f = new File(Basedir+"/"+file);
		else
			f = new File(file);

		return f.getAbsolutePath();
	}


	public abstract void setNodeValue(String nodeValue);

	// simple maths parser
	public String calculateStatement(String statement){
		// Kept so that the input is returned unchanged when a token fails to parse, as with
		// "10+x".
		String original = statement;
		try{
			int intvalue=0;
			int secondvalue=0;

			StringTokenizer tokens = new StringTokenizer(statement,"+-*",true);

			// if there are more than 1 token calculate the statement
			if( tokens.countTokens() > 1 ){
				while( tokens.hasMoreTokens() ){
					String token = tokens.nextToken();

					if( token.equals("+") ){
						statement = "add";
					}else if( token.equals("-") ){
						statement = "minus";
					}else if( token.equals("*") ){
						statement = "multi";
					}else{
						if( token.toLowerCase().equals("screenwidth") || token.toLowerCase().equals("screenheight") ){
							secondvalue = 0;
						}else{
							secondvalue = Integer.parseInt(token);
						}

						// now do sum
						if( statement.equals("add") ){
							intvalue += secondvalue;
						}else if( statement.equals("minus") ){
							intvalue -= secondvalue;
						}else	if( statement.equals("multi") ){
							intvalue *= secondvalue;
						}else{
							// The first operand lands here because statement still holds the whole
							// expression, which matches no operator name. Later operands apply
							// strictly left to right, so "10+2*3" gives 10, then 12, then 36.
							intvalue = secondvalue;
						}
					}
				}

				return ""+intvalue;
			} else{

				if( statement.toLowerCase().equals("screenwidth") || statement.toLowerCase().equals("screenheight") )
					return "0";
				else
					return statement;
			}
		} catch(Exception e){
				return original;
		}
	}

}
