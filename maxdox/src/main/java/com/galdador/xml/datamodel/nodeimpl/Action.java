/*
 * Reads an action element's command attribute and records an error when it is absent. getBytes
 * turns the command into a record: a marker 1 with type 68, then a marker 2 with the command's
 * numeric code, then the terminator 5. setAttributes must run before the other methods, since it
 * is the only place command is set.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.error.MaxdoxError;

import org.w3c.dom.NamedNodeMap;

/**
 * Parsing rules for action node.
 *
 * Should be:
 *
 * <action command="PAGECONST"/>
 *
 */

public class Action extends VectorNode{

	String command = null;

	public void setAttributes(NamedNodeMap nnm){
		super.setAttributes(nnm);

		try{
			// A missing attribute throws inside the lookup, and the exception is swallowed,
			// leaving command null for verifyAttributes to report.
			command = attributes.getNamedItem("command").getNodeValue();
		} catch( Exception e){	}


	}

	public boolean verifyAttributes(){
		if( command == null ){
			errors.add(new MaxdoxError("Required attribute command in action element doesn't exist"));
			return false;
		}

		// passed tests
		return true;
	}

	public byte[] getBytes(String encoding){

		// create blank byte vector
		ByteVector bv = new ByteVector();

		// append header
		bv.append((byte)1);
		// Each command maps to a fixed code, so "NEXT_ITEM" yields the header, marker 2 with code
		// 6, then the footer.
		bv.append(68);

		// append data from attributes
		// add mandatory command value
		if(command.equals("NEXT_PAGE")){
			bv.append((byte)2);
			bv.append(1);
		} else	if(command.equals("PREVIOUS_PAGE")){
			bv.append((byte)2);
			bv.append(2);
		} else	if(command.equals("NEXT_CALLOUT")){
			bv.append((byte)2);
			bv.append(3);
		} else	if(command.equals("PREVIOUS_CALLOUT")){
			bv.append((byte)2);
			bv.append(4);
		} else	if(command.equals("NEXT_ITEM")){
			bv.append((byte)2);
			bv.append(6);
		} else	if(command.equals("PREVIOUS_ITEM")){
			bv.append((byte)2);
			bv.append(7);
		} else	if(command.equals("SELECT_ITEM")){
			bv.append((byte)2);
			bv.append(8);
		} else	if(command.equals("SHOW_CALLOUT")){
			bv.append((byte)2);
			bv.append(9);
		} else	if(command.equals("HIDE_CALLOUT")){
			bv.append((byte)2);
			bv.append(10);
		} else	if(command.equals("SHOWHIDE_CALLOUT")){
			bv.append((byte)2);
			bv.append(11);
		} else	if(command.equals("INDEX_SHOW")){
			bv.append((byte)2);
			bv.append(12);
		} else	if(command.equals("INDEX_BACK")){
			bv.append((byte)2);
			bv.append(13);
		} else	if(command.equals("EXIT_DOCUMENT")){
			bv.append((byte)2);
			// A command name matching none of these strings gets no command section, so the header
			// is followed directly by the footer.
			bv.append(30);
		}

		// end of data

		// append footer
		bv.append((byte)5);

		// return byte array
		return bv.toArray();

	}

}
