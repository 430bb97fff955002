/*
 * Encodes a jump to a chapter as a 'C' command carrying a chapter number and name, where the
 * strings "-1" and "null" stand for attributes that setAttributes did not find.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * <p>Title: Gotochapter element</p>
 * <p>Description: this node adds simulates chapter element</p>
 */

public class Gotochapter extends VectorNode {

    public String chaptername = "null";
    public String chapternumber = "-1";

    public Gotochapter() {

    }

    public byte[] getBytes(String encoding){
        ByteVector bv = new ByteVector();
            bv.append((byte)0x01); //type
            bv.append('C');
            bv.append((byte)0x02); //chapter number
            // parseInt throws NumberFormatException on non-numeric text, so this relies on
            // verifyAttributes having passed; the default "-1" is written as -1.
            bv.append(Integer.parseInt(chapternumber));
            bv.append((byte)0x04); //chapter name
            bv.append(VerifierEncoder.string2Byte(encoding,chaptername));
            bv.append((byte)0x05);

        return bv.toArray();


    }

    public Vector getErrors(){
        return errors;
    }

    public void setAttributes(NamedNodeMap nnm){
        super.setAttributes(nnm);
        try{
            this.chaptername = attributes.getNamedItem("chaptername").getNodeValue();
        }catch(Exception e){}

        try{
            this.chapternumber = attributes.getNamedItem("chapternumber").getNodeValue();
        }catch(Exception e){}

    }

    /**
     * Child nodes and text content are discarded.
     */
    public void setChildNode(MaxdoxNode child){
        return;
    }
    public void setNodeValue(String text){
        return;
    }


    public boolean verifyAttributes(){
        try{Integer.parseInt(chapternumber);}catch(Exception e){errors.add(new MaxdoxError("Gotopage pagenumber not a number."));}
        // Only the case where both defaults remain is rejected; for example chaptername "Intro"
        // with no number passes both checks and serializes number -1 with that name.
        if(chaptername.equals("null") && chapternumber.equals("-1")){errors.add(new MaxdoxError("Gotopage must have either chaptername or chapternumber."));}
        return errors.size() == 0;
    }

}
