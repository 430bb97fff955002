/*
 * Reads a value attribute and encodes it together with the child nodes into a byte sequence.
 * children and errors come from VectorNode. verifyAttributes always returns true and does not
 * check the children.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Case extends VectorNode {
  public  String value;


  public void setAttributes(NamedNodeMap nnm) {
    super.setAttributes(nnm);
    try{
        this.value = nnm.getNamedItem("value").getNodeValue();
    }catch(Exception e){}
  }
  public boolean verifyAttributes() {
    return true;
  }
  public byte[] getBytes(String encoding) {
    ByteVector bb = new ByteVector();

    // A present value writes 4 followed by the string bytes, and a missing one writes 6. With no
    // value and one child C, the output is 6, 3, 3, C, 5, 5, and each further child adds another 3
    // and its own bytes.
    if(value != null){
      bb.append((byte)4);
      bb.append(VerifierEncoder.string2Byte(encoding, value));
    }else{
      bb.append((byte)6);
    }

    if(children.size()>0){
        Enumeration e = children.elements();
        bb.append((byte)3);
              while( e.hasMoreElements()){
                  bb.append((byte)3);
                  MaxdoxNode child = (MaxdoxNode) e.nextElement();
                  byte[] childbytes = child.getBytes(encoding);
                  bb.append(childbytes);
              }
         bb.append((byte)5);
    }
    bb.append((byte)5);
    return bb.toArray();
  }

  public Vector getErrors() {
      return errors;
  }
   
}
