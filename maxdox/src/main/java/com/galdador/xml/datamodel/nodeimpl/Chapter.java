package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
* <p>Title:Chapter node.</p>
* <p>Description: Chapter node of the XML build DOM obj , this element
* is more complex when other DOM nodes, nothing for it self everything is
* for its childrens.
* First it is main chapter node and then it is continue/exit nodes too.</p>
*/

public class Chapter extends MaxdoxNode{

    String title,description,icon,selectedicon;
    NamedNodeMap attributes = null;
    Vector children,errors  ;


    /**
     * Type codes written after tag 0x05: chapter 0, continue 2 or 3 when selected, exit 4 or 5
     * when selected. The getBytes methods write these as literals, so keep both in step.
     */
    final int CHAPTER = 0;
    final int CONTINUE = 2;
    final int SELECTEDCONTINUE = 3;
    final int EXIT = 4;
    final int SELECTEDEXIT = 5;





    public Chapter() {
        super();
        children = new Vector();
        errors = new Vector();
        title = null;
        description = null;
        icon = null;
        selectedicon = null;
    }

    /**
    * Implemented abstract method, this method verifies that all required attributes
    * found and have correct values, if not it returns false. Errors of the children
    * are collected too.
    * @return boolean
    */
    public boolean verifyAttributes(){
        // Title is required because getBytes always writes it under tag 0x01.
        if(title == null)errors.add(new MaxdoxError("Required attribute title missing element."));
        if(icon != null && !fileExists(icon)){
            errors.add(new MaxdoxError("Icon file reference :\"" + (icon) + "\" file missing."));
        }
        if(selectedicon != null && !fileExists(selectedicon)){
            errors.add(new MaxdoxError("Selectedicon file reference :\"" + (selectedicon) + "\" file missing."));
        }

        // Child errors are merged into this chapter's list, so one failing child makes the whole
        // chapter fail.
        Iterator childit = children.iterator();
        while(childit.hasNext()){
            MaxdoxNode child = (MaxdoxNode)childit.next();
            if (!child.verifyAttributes())errors.addAll(child.getErrors());
        }
        return (errors.size() == 0);
    }


    /**
    * Implemented method from MaxdoxNode, this method goes throught child nodes and requests
    * their byte[], finally it joins them toghether and returns.
    * @param encoding
    * @return byte[]
    */
    public byte[] getBytes(String encoding){

        //Hoxing chapter tags anb type

        ByteVector bv = new ByteVector();
        // Header fields are a tag byte followed by the value. Title is always written; the other
        // fields are written only when set.
        bv.append((byte)0x01);
        bv.append(VerifierEncoder.string2Byte(title));
        if(description != null){
            bv.append((byte)0x02);
            bv.append(VerifierEncoder.string2Byte(description));
        }
        if(icon != null){
            bv.append((byte)0x03);
            bv.append(VerifierEncoder.string2Byte(icon));
        }
        if(selectedicon != null){
            bv.append((byte)0x04);
            bv.append(VerifierEncoder.string2Byte(selectedicon));
        }//Now there is only one type of chapter

        // Type field; 0 marks a plain chapter.
        bv.append((byte)0x05);
                bv.append(0);

        // The header is wrapped as 0x03, its byte length, then the header, so a reader can skip it
        // as a unit.
        byte[] bytes = bv.toArray();
        bv = new ByteVector();
        bv.append((byte)0x03);
        bv.append(bytes.length);
        bv.append(bytes);

        //tags ended getting childs bytes.

        if(hasChildren()){
            byte[] childbytes = null;
            Enumeration e = children.elements();
            while(e.hasMoreElements()){
                MaxdoxNode child = (MaxdoxNode)e.nextElement();
                childbytes = child.getBytes(encoding);
                bv.append(childbytes);
            }
        }

        return bv.toArray();
    }

    public boolean hasChildren(){
        return children.size() > 0;
    }




    /**
    * Implemented method from MaxdoxNode, sets attribbutes to node.
    * @param attr
    */
    public void setAttributes(NamedNodeMap attr){
        this.attributes = attr;
        // Each attribute is read on its own. A missing attribute or a null map throws inside the
        // try, and the field keeps its earlier value (null from the constructor).
        try{ this.title = attributes.getNamedItem("title").getNodeValue();}catch(Exception e){}
        try{ this.description = attributes.getNamedItem("description").getNodeValue();}catch(Exception e){}
        try{ this.icon = attributes.getNamedItem("icon").getNodeValue();}catch(Exception e){}
        try{ this.selectedicon = attributes.getNamedItem("selectedicon").getNodeValue();}catch(Exception e){}
    }


    /**
    * Implemented method from MaxdoxNode, does nothing.
    * @param text
    */
    public void setNodeValue(String text){

    }

    /**
    * Implemented method from MaxdoxNode, adds Child.
    * @param child
    */
    public void setChildNode(MaxdoxNode child){
        children.add(child);
    }



    /**
    * Method ment only for testing, returns string of bytes.
    * @return String
    */
    public String toString(){
        String palaute = "";

        // Serializes the whole subtree and joins signed decimal byte values with no separator,
        // e.g. bytes 1 and -1 give "1-1".
        byte[] biitit = getBytes(null);

            for(int i = 0;i<biitit.length;i++){
                palaute += biitit[i];
            }


        return palaute;
    }

    /**
    * Method from MaxdoxNode, returns vector which contains error messages.
    * @return Vector
    */
   public Vector getErrors(){
      return errors;
   }

}
