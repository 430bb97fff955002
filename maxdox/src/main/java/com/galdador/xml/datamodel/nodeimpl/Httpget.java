/*
 * Encodes an 'X' command holding the url attribute and, when present, the result attribute, both
 * under the 0x04 tag and closed by 0x05.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Httpget extends VectorNode {

    public String url;
    public String result;

    public Httpget() {
    }

    public void setAttributes(NamedNodeMap nnm){
        super.setAttributes(nnm);
        try{
            this.url = nnm.getNamedItem("url").getNodeValue();
        }catch(Exception e){}
        try{
            this.result = nnm.getNamedItem("result").getNodeValue();
        }catch(Exception e){}

    }

    /**
     * No check is made; since this always returns true, parents such as Chapter and Document,
     * which read getErrors only after a false result, never reach the null returned below.
     */
    public boolean verifyAttributes(){
        return true;
    }

    public byte[] getBytes(String encoding){

        ByteVector bb = new ByteVector();
        bb.append((byte)0x01);
        bb.append('X');
        bb.append((byte)0x04);
        bb.append(VerifierEncoder.string2Byte(encoding,this.url));
        if(result != null){
            bb.append((byte)0x04);
            bb.append(VerifierEncoder.string2Byte(encoding,this.result));
        }
        bb.append((byte)0x05);


        return bb.toArray();
    }

    public Vector getErrors(){
        return null;
    }

}
