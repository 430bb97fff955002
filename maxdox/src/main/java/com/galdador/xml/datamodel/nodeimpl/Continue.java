/*
 * Serializes a continue entry of the chapter list in Chapter's tagged, length-wrapped format, but
 * without description or children, and with a type byte chosen by a selected flag that
 * setAttributes reads.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import org.w3c.dom.NamedNodeMap;

/**
* <p>Title: Continue chapter node of XML</p>
* <p>Description: This is node extends From Chapter class, only diff is the
* hox how byte[]s are build.</p>
*/

public class Continue extends Chapter {
    boolean selected = false;
    public Continue() {
        super();
    }


    public void setAttributes(NamedNodeMap attr){
        super.setAttributes(attr);
        try{
            // super.setAttributes must run first because it stores the attributes map read here; a
            // missing attribute throws and leaves selected false, and only the exact text "true"
            // selects.
            String select = attributes.getNamedItem("selected").getNodeValue();
            if(select.equals("true"))this.selected = true;
            else this.selected = false;
        }catch(Exception e){}
    }

    public byte[] getBytes(String encoding){

        //Hoxing chapter tags anb type

        ByteVector bv = new ByteVector();
        bv.append((byte)0x01);
        bv.append(VerifierEncoder.string2Byte(title));
        if(icon != null){
            bv.append((byte)0x03);
            bv.append(VerifierEncoder.string2Byte(icon));
        }
        if(selectedicon != null){
            bv.append((byte)0x04);
            bv.append(VerifierEncoder.string2Byte(selectedicon));
        }
        if(selected){
            bv.append((byte)0x05);
            // 3 and 2 match Chapter's SELECTEDCONTINUE and CONTINUE constants, where Chapter
            // itself writes 0.
            bv.append(3);
        }else{
            bv.append((byte)0x05);
            bv.append(2);
        }

        byte[] bytes = bv.toArray();
        bv = new ByteVector();
        bv.append((byte)0x03);
        bv.append(bytes.length);
        bv.append(bytes);

        return bv.toArray();

    }

}
