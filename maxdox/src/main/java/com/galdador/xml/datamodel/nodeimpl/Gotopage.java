/*
 * Encodes a jump to a page as a 'G' command whose single argument is the page attribute parsed as
 * an integer.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Gotopage extends VectorNode {

    public String page;

    public Gotopage() {

    }

    public byte[] getBytes(String encoding){
        ByteVector bv = new ByteVector();
            bv.append((byte)0x01); //type
            bv.append('G');
            bv.append((byte)0x02); //page number
            // page stays null when the attribute is absent, and parseInt then throws, as it does
            // for non-numeric text; verifyAttributes reports both cases as an error.
            bv.append(Integer.parseInt(page));
            bv.append((byte)0x05);

        return bv.toArray();


    }

    public Vector getErrors(){
        return errors;
    }

    public void setAttributes(NamedNodeMap nnm){
        super.setAttributes(nnm);
        try{
            this.page = attributes.getNamedItem("page").getNodeValue();
        }catch(Exception e){}
    }

    /**
     * Children and text are ignored.
     */
    public void setChildNode(MaxdoxNode child){
        return;
    }
    public void setNodeValue(String text){
        return;
    }


    public boolean verifyAttributes(){
        try{Integer.parseInt(page);}catch(Exception e){errors.add(new MaxdoxError("Gotopage page number not a number."));}
        return errors.size() == 0;
    }

}
