package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * <p>Title:Document node.</p>
 * <p>Description: Document part is insided Maxdox tags and it lists all the
 education pages, or groups of pages which are called chapters, The attributes
 of the document are information of shown labels, which are shown in device
 for reading text and logic behind the document.</p>
 */

public class Document extends MaxdoxNode{


    /**
     * Public so defaultIndex and other builders can set values directly.
     */
    public String language,showlabel,hidelabel,backlabel,
            selectlabel,indexlabel,textcolor,shadowcolor;


    public NamedNodeMap attributes = null;
    Vector children,errors;



    public Document(){
        super();
        children = new Vector();
        errors = new Vector();
    }

    /**
    * Implemented abstract method, this method verifies that all required attributes
    * found and have correct values, if not it returns false.
    * @return boolean
    */
    public boolean verifyAttributes(){

        // Colors are optional and checked only when present. attributes2Byte drops the first two
        // characters before parsing hex, e.g. "0xff0000" is read as "ff0000".
        if( textcolor != null && !VerifierEncoder.checkColor(textcolor))errors.add(new MaxdoxError("Document " + "textcolor not a color."));
        if( shadowcolor != null && !VerifierEncoder.checkColor(shadowcolor))errors.add(new MaxdoxError("Document " + "shadowcolor not a color."));

        Iterator childit = children.iterator();
        while(childit.hasNext()){
            MaxdoxNode child = (MaxdoxNode)childit.next();
            if (!child.verifyAttributes())errors.addAll(child.getErrors());
        }
        return (errors.size() == 0);

    }

    /**
    * This method looks if this document has language declaration, if not language is default.
    * @return String
    */
    public String getLanguage() {
        // A missing language attribute yields "default".
        if(language == null)return "default";
        return language;
    }


    /**
    * Implemented method from MaxdoxNode, gets childrens bytes and adds declaration
    * from attributes.
    * @param encoding
    * @return byte[]
    */
    public byte[] getBytes(String encoding){

        // Runs first so the tag and end marker below see any added children. After the first call
        // an Indexpage exists, so later calls add nothing.
        defaultIndex();

        byte tag = (byte)0x02;
        Vector byteVector = new Vector();



        if(hasChildren()){
            // Sets the high bit when children follow: 0x02 becomes 0x82.
            tag = (byte)(tag | (byte)0x80);
        }



        //nodes content

        //Hoxing Document tags

        int bytesize = 1;
        // Size is 1 tag byte + 4 length bytes + attributes + children + 1 end byte when there are
        // children. E.g. 10 attribute bytes and one 20-byte child give 1+4+10+20+1 = 36.
        int lengthbytes = 0;

        //Adding maxdox tags bytes

        bytesize += 4;
        // The stored length covers only the attribute bytes, not the children.
        byte[] attributes = attributes2Byte(encoding);
        lengthbytes = attributes.length;
        bytesize += attributes.length;


        //Getting childnodes byte[]

        Iterator childit = children.iterator();
        while(childit.hasNext()){
            MaxdoxNode child = (MaxdoxNode)childit.next();
            byte[] childbytes = child.getBytes(encoding);
            byteVector.add(childbytes);
            bytesize += childbytes.length;

        }

        if(hasChildren())bytesize += 1;

        // The buffer is sized exactly; any mismatch with the puts below throws. ByteBuffer is
        // big-endian by default, so the length is written most significant byte first.
        ByteBuffer buffer = ByteBuffer.allocate(bytesize);
               childit = byteVector.iterator();

        buffer.put(tag);
        buffer.putInt(lengthbytes);
        buffer.put(attributes);

        while(childit.hasNext()){
            byte[] bytes = (byte[])childit.next();
            buffer.put(bytes);
        }
        // 0xff closes the child list and is written only when the tag has 0x80 set.
        if(hasChildren())buffer.put((byte)0xff);


        return buffer.array();

    }

    /**
     * Label tags are 0x01 to 0x05 and color tags are 0x06 and 0x07. A color shorter than two
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    public byte[] attributes2Byte(String encoding){
        ByteVector bv = new ByteVector();
        if(showlabel != null){
            bv.append((byte)0x01);
            bv.append(VerifierEncoder.string2Byte(encoding,showlabel));
        }
        if(hidelabel != null){
            bv.append((byte)0x02);
            bv.append(VerifierEncoder.string2Byte(encoding,hidelabel));
        }
        if(backlabel != null){
            bv.append((byte)0x03);
            bv.append(VerifierEncoder.string2Byte(encoding,backlabel));
        }
        if(selectlabel != null){
            bv.append((byte)0x04);
            bv.append(VerifierEncoder.string2Byte(encoding,selectlabel));
        }
        if(indexlabel != null){
            bv.append((byte)0x05);
            bv.append(VerifierEncoder.string2Byte(encoding,indexlabel));
        }
        if(textcolor != null){
            bv.append((byte)0x06);
            bv.append(VerifierEncoder.hex2Int(textcolor.substring(2)));
        }
        if(shadowcolor != null){
            bv.append((byte)0x07);
            bv.append(VerifierEncoder.hex2Int(shadowcolor.substring(2)));
        }
        return bv.toArray();
    }


    /**
    * Implemented method from MaxdoxNode, sets attribbutes to node.
    * @param nnm
    */
    public void setAttributes( NamedNodeMap nnm){
        attributes = nnm;
        // Missing attributes leave fields null, and attributes2Byte then skips them.
        try{language = nnm.getNamedItem("language").getNodeValue();}catch(Exception e){}
        try{this.hidelabel = nnm.getNamedItem("hidelabel").getNodeValue();}catch(Exception e){}
        try{this.showlabel = nnm.getNamedItem("showlabel").getNodeValue();}catch(Exception e){}
        try{indexlabel = nnm.getNamedItem("indexlabel").getNodeValue();}catch(Exception e){}
        try{backlabel = nnm.getNamedItem("backlabel").getNodeValue();}catch(Exception e){}
        try{selectlabel = nnm.getNamedItem("selectlabel").getNodeValue();}catch(Exception e){}
        try{textcolor = nnm.getNamedItem("textcolor").getNodeValue();}catch(Exception e){}
        try{shadowcolor = nnm.getNamedItem("shadowcolor").getNodeValue();}catch(Exception e){}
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

    byte[] biitit = getBytes(null);

        for(int i = 0;i<biitit.length;i++){
            palaute += biitit[i];
        }


    return palaute;
}

    /**
    * Method ment only for testing, just for testing.
    * @param arg
    */
    public static void main(String arg[]){
        Maxdox max = new Maxdox();

        byte[] biitit = max.getBytes(null);
        for(int i = 0;i<biitit.length;i++){
            System.out.println(biitit[i]);
        }
    }


    /**
    * Method from MaxdoxNode, returns hasChildren
    * @return boolean
    */
    public boolean hasChildren(){
       return children.size() > 0;
    }

    /**
    * Method from MaxdoxNode, returns vector which contains error messages.
    * @return Vector
    */
    public Vector getErrors(){
       return errors;
    }

    // Adds a default index page with continue and exit when no Indexpage child exists.
    private void defaultIndex(){
        // Matches the exact class name, so a subclass of Indexpage does not count as an index
        // page.
        boolean isindex = false;
        Enumeration e = children.elements();
        while(e.hasMoreElements()){
            if(e.nextElement().getClass().getName().equals("com.galdador.xml.datamodel.nodeimpl.Indexpage"))
            {isindex = true;break;}
        }

        if(!isindex){
            // The default set is appended after any existing children in the order index,
            // Continue, Exit, which is also their output order.
            Indexpage in = new Indexpage(true);
            Indexbox ib = new Indexbox();
            ib.x = "10";
            ib.y = "20";
            ib.width = "100";
            ib.height = "100";
            ib.scrollable = "true";
            ib.transparent = "true";
            ib.selector = "true";
            ib.coordsys = "PAGE";

            Continue cont = new Continue();cont.title = "Continue";
            Exit ex = new Exit();ex.title = "Exit";

            in.setChildNode(ib);

            this.setChildNode(in);
            this.setChildNode(cont);
            this.setChildNode(ex);
        }
    }

}
