/*
 * Serializes an exit entry in Chapter's tagged, length-wrapped layout but without description or
 * children; a selected attribute switches the type byte.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import org.w3c.dom.NamedNodeMap;

/**
* <p>Title: Exit chapter node</p>
* <p>Description: Exit Element nothing special only extend from chapter.</p>
*/

public class Exit extends Chapter {

    boolean selected;

    public Exit() {
        super();
    }



    public void setAttributes(NamedNodeMap attr){
        super.setAttributes(attr);
        try{
            // Reads the map that super.setAttributes stored just before; an absent attribute is
            // swallowed and keeps selected at its default false, and any value other than "true"
            // clears it.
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
            // 5 and 4 equal Chapter's SELECTEDEXIT and EXIT constants.
            bv.append(5);
        }else{
            bv.append((byte)0x05);
            bv.append(4);
        }

        // The fields are collected first so their total length is known, then re-emitted behind a
        // 0x03 tag and that length.
        byte[] bytes = bv.toArray();
        bv = new ByteVector();
        bv.append((byte)0x03);
        bv.append(bytes.length);
        bv.append(bytes);

        return bv.toArray();

    }

}
