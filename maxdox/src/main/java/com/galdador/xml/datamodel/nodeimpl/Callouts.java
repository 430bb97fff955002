/*
 * Groups callout nodes. setChildNode calls setCalloutBit on each child before storing it. getBytes
 * joins the children's encodings in insertion order with no header or separator. verifyAttributes
 * copies errors from each failing child into its own vector. The group has no attributes or text,
 * so an empty group encodes to zero bytes.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Callouts extends MaxdoxNode{
  Vector children = new Vector();
  Vector errors = new Vector();
  
  public byte[] getBytes(String encoding) {
    ByteVector bv  = new ByteVector();
    if(children.size()>0){
      byte[] childbytes = null;
      Enumeration e = children.elements();
      while(e.hasMoreElements()){
         MaxdoxNode child = (MaxdoxNode) e.nextElement();
         childbytes = child.getBytes(encoding);
         bv.append(childbytes);
      }
    }
    return bv.toArray();
  }

  public Vector getErrors() {
    return errors;
  }

  public void setAttributes(NamedNodeMap nnm) {
    // no attributes..
  }

  public void setChildNode(MaxdoxNode child) {
    child.setCalloutBit();
    children.add(child);
  }
  public void setNodeValue(String value) {}

  public boolean verifyAttributes() {

    Enumeration en = children.elements();
    while(en.hasMoreElements()){
      MaxdoxNode child = (MaxdoxNode)en.nextElement();
      if(!child.verifyAttributes()){
        errors.addAll(child.getErrors());
      }
    }
    // errors is never cleared, so once any child has failed, later calls also return false.
    if(errors.size()==0)
      return true;
    else
      return false;
  }

}
