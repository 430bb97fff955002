/*
 * Models a box element of the document tree. setAttributes copies XML attribute strings into the
 * fields, verifyAttributes checks them, and getBytes turns the node into a tagged binary record.
 * setChildNode sends a Path child to the path field and every other child to the children vector.
 * setNodeValue and setText build the text content. attributes2Byte, which getBytes calls, parses
 * the numeric fields with Integer.parseInt, so encoding expects values that verifyAttributes has
 * accepted. The errors vector gathers problems from the node itself, its children and its path,
 * and nothing here ever clears it.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * Each optional attribute field stays null until setAttributes finds the attribute, and both
 * verification and encoding skip null fields, so an attribute left out of the XML adds no error
 * and no bytes.
 */
public class BoxNode extends MaxdoxNode{
    
    /**
     * Holds the NamedNodeMap passed to setAttributes. Inside getBytes a local byte array with the
     * same name hides this field.
     */
    public NamedNodeMap          attributes =null;        
    /**
     * Non-path child nodes in insertion order. verifyAttributes checks all of them, but getBytes
     * encodes only the element at index 0.
     */
    Vector                       children = null;
    /**
     * Text content. setNodeValue appends to it and setText replaces it with a trimmed copy. A null
     * value means getBytes writes no text section.
     */
    String                       text     = null;
    /**
     * Errors collected by verifyAttributes from this node, its children and its path. getErrors
     * returns this same vector, so callers see later additions.
     */
    Vector                       errors = null;
    /**
     * Path child stored by setChildNode. When it is present, attributes2Byte gives it this box's
     * size and position and appends its bytes after the attribute records.
     */
    public Path                  path = null;
    
    //Ominaisuudet
    public String x;
    public String y;
    public String coordsys;
    public String anchorx;
    public String anchory;
    public String width;
    public String height;
    public String padding;
    public String pointx;
    public String pointy;
    public String style;
    public String color;
    public String transparent;
    public String bordercolor;
    public String bordersmooth;
    public String url; 
    public String frameheight;
    public String delay;
    public String radius;
    public String animationtype;
    public String isindexbox;
    public String scrollable;
    public String selector;
    public String radiusx;
    public String radiusy;
    public String y1;
    public String y2;
    public String x1;
    public String x2;
    public String file;    

    //Kuvat
    protected boolean isimage = false;
    

    /**
     * Both vectors must exist before setChildNode, hasChildren or verifyAttributes run, because
     * those methods use them without null checks.
     */
    public BoxNode(){
      children = new Vector();
      errors = new Vector();
    }


    /**
     * Every numeric attribute must parse as a Java int, so "1.5" or a value above 2147483647
     * fails. selector and transparent must be exactly true or false, and coordsys and
     * animationtype must match one whole alternative, because String.matches anchors the pattern
     * and is case-sensitive. Each failure adds one error and checking goes on, so one call can
     * report several problems. The result is true only if errors is empty, and that count includes
     * errors left from earlier calls.
     */
    public boolean verifyAttributes() {

      //x attribuutti
      if(x!=null){
          try{
              Integer.parseInt(x);
          }catch(Exception e){
              errors.add(new MaxdoxError("x attribute not a number."));
          }
      }
      //Y attribuutti
      if(y!=null){
          try{
              Integer.parseInt(y);
          }catch(Exception e){
              errors.add(new MaxdoxError("y attribute not a number."));
          }
      }
      //x1 attribuutti
      if(x1!=null){
          try{
              Integer.parseInt(x1);
          }catch(Exception e){
              errors.add(new MaxdoxError("x1 attribute not a number."));
          }
      }
      //y1 attribuutti
      if(y1!=null){
          try{
              Integer.parseInt(y1);
          }catch(Exception e){
              errors.add(new MaxdoxError("y1 attribute not a number."));
          }
      }
      //x2 attribuutti
      if(x2!=null){
          try{
              Integer.parseInt(x2);
          }catch(Exception e){
              errors.add(new MaxdoxError("x2 attribute not a number."));
          }
      }
      //y2 attribuutti
      if(y2!=null){
          try{
              Integer.parseInt(y2);
          }catch(Exception e){
              errors.add(new MaxdoxError("y2 attribute not a number."));
          }
      }
      //anchory attribuutti
      if(anchory!=null){
          try{
              Integer.parseInt(anchory);
          }catch(Exception e){
              errors.add(new MaxdoxError("anchory attribute not a number."));
          }
      }
      //anchorx attribuutti
      if(anchorx!=null){
          try{
              Integer.parseInt(anchorx);
          }catch(Exception e){
              errors.add(new MaxdoxError("anchorx attribute not a number."));
          }
      }
      //width attribuutti
      if(width!=null){
          try{
              Integer.parseInt(width);
          }catch(Exception e){
              errors.add(new MaxdoxError("width attribute not a number."));
          } 
      }
      //height attribuutti
      if(height!=null){
          try{
              Integer.parseInt(height);
          }catch(Exception e){
              errors.add(new MaxdoxError("height attribute not a number."));
          }
      }
      //radius
      if(radius!=null){
          try{
              Integer.parseInt(radius);
          }catch(Exception e){
              errors.add(new MaxdoxError("radius attribute not a number."));
          }
      }
      //padding attribuutti
      if(padding!=null){
          try{
              Integer.parseInt(padding);
          }catch(Exception e){
              errors.add(new MaxdoxError("padding attribute not a number."));
          }
      }
      //pointy attribuutti
      if(pointy!=null){
          try{
              Integer.parseInt(pointy);
          }catch(Exception e){
              errors.add(new MaxdoxError("pointy attribute not a number."));
          }

      }
      //Textboxin pointx attribuutti
      if(pointx!=null){
          try{
              Integer.parseInt(pointx);
          }catch(Exception e){
              errors.add(new MaxdoxError("Textbox pointx attribute not a number."));
          }
      }

      //radiusx attribuutti
      if(radiusx!=null){
          try{
              Integer.parseInt(radiusx);
          }catch(Exception e){
              errors.add(new MaxdoxError("Radiusx attribute not a number."));
          }
          
      }
      //radiusy attribuutti
      if(radiusy!=null){
          try{
              Integer.parseInt(radiusy);
          }catch(Exception e){
              errors.add(new MaxdoxError("Radiusy attribute not a number."));
          }
      }

      //Color parametri
      if(color!= null){
          // VerifierEncoder.checkColor decides which color strings pass. attributes2Byte later
          // drops the first two characters of an accepted color before hex2Int converts the rest.
          if(!VerifierEncoder.checkColor(color)){
              errors.add(new MaxdoxError("color not a color."));
          }

      }

      //border color
      if(bordercolor != null){
          if(!VerifierEncoder.checkColor(bordercolor)){
              errors.add(new MaxdoxError("bordercolor not a color."));
          }
      }

      //Selector
      if(selector != null){
          // The pattern must match the whole string, so "True" or "true " is rejected.
          if(!selector.matches("true|false")){
              errors.add(new MaxdoxError("selector value must be true or false."));
          }
      }

      //Transparent
      if(transparent != null){
          if(!transparent.matches("true|false")){
              errors.add(new MaxdoxError("transparent value must be true or false."));
          }
      }

      //bordersmooth
      if(bordersmooth!=null){
          try{
              Integer.parseInt(bordersmooth);
          }catch(Exception e){
              errors.add(new MaxdoxError("bordersmooth attribute not a number."));
          }

      }

      //Framaheight
      if(frameheight!=null){
          try{
              Integer.parseInt(frameheight);
          }catch(Exception e){
             errors.add(new MaxdoxError("Framaheight attribute is not a number."));
      }
    }

      //Delay
      if(delay!=null){
          try{
              Integer.parseInt(delay);
          }catch(Exception e){
            errors.add(new MaxdoxError("Delay attribute is not a number."));
          }
      }

      //style attribuutti
      if(style != null){
          //En tiedä mikä tän check menis
      }

      //coordsys attribuutti
      if(coordsys!=null){
        // The check is case-sensitive, so "page" fails here. These are the only three values
        // attributes2Byte maps to an int.
        if(!coordsys.matches("PAGE|SCREEN|RELATIVE")){
            errors.add(new MaxdoxError("coordys value must be PAGE, SCREEN or RELATIVE."));
        }
        
      }

      //animationtype attribuutti
      if(animationtype!=null){
          // These five names are exactly the values that attributes2Byte maps to the codes 0, 10,
          // 20, 30 and 40.
          if(!animationtype.matches("ONCE|REPEAT|PINGPONG|BACKWARD_ONCE|BACKWARD_REPEAT")){
            errors.add(new MaxdoxError("Animation type must be ONCE, REPEAT, PINGPONG, BACKWARD_ONCE or BACKWARD_REPEAT"));
          }
      }

      //Lasten verifiointi
      Iterator childit = children.iterator();

      // A child's errors are copied into this vector only when that child reports failure, and the
      // child's own vector keeps them as well.
      while(childit.hasNext()){
         MaxdoxNode child = (MaxdoxNode)childit.next();
         if(!child.verifyAttributes()){
             errors.addAll(child.getErrors());
         }
      }
      
      //Polun verifiointi
      if(path!=null){
        // The path is checked separately because it is never stored in children.
        if(!path.verifyAttributes()){
            errors.addAll(path.getErrors());
        }
      }

      if(errors.size()==0)
          return true;
      else
          return false;
    }

    
    /**
     * Builds the record: a tag byte, a 4-byte big-endian length, the attribute bytes, an optional
     * text section, then the first child followed by a -1 terminator. The length counts only the
     * attribute and text bytes. It leaves out the tag, the length int itself, the child and the
     * terminator. Example: a box with only x="10" and no text or child gives 10 bytes: 5, 0,0,0,5,
     * then 1, 0,0,0,10.
     */
    public byte[] getBytes(String encoding)  {
      Vector values =new Vector();
      
      //1 byte (operation) + 4 bytes (length int)
      byte tag = 5;
      // Bit 0x80 marks a record that carries a child, so tag 5 becomes 0x85 (-123 as a signed
      // byte).
      if(hasChildren()){
          tag = (byte)((byte)0x80 | tag);
      }
      // Bit 0x40 is added when the inherited callout flag is true. With a child as well, the tag
      // is 0xC5.
      if (callout) {
          tag = (byte) ((byte) 0x40 | tag);
      }

      // bytesize starts with 1 for the tag and then adds 4 for the length int.
      int bytesize = 1;
      int lengthbytes = 0;
      bytesize+=4;

      byte[] attributes = attributes2Byte(encoding);
      lengthbytes = attributes.length;
      bytesize += attributes.length;

      // Text reserves one extra byte in both counts for the 25 marker. The remaining five bytes
      // (the encoding byte and the length int) are added when the buffer is allocated.
      byte[] text = null;
      if(getText()!=null){
          text = VerifierEncoder.textContent2Byte(encoding,getText());
          lengthbytes += text.length + 1;
          bytesize +=text.length+1;
      }

      byte[] childbytes = null;
      // Only the first child is encoded, and one extra byte is reserved for the -1 terminator that
      // follows it.
      if(hasChildren()){
        //Lisaa vain yksi lapsi
        MaxdoxNode child = (MaxdoxNode)children.elementAt(0);
        childbytes = child.getBytes(encoding);
        bytesize+=childbytes.length;
        bytesize++;
      }

      ByteBuffer buffer = null;
      if(text!=null){
        //Merkistötavu ja tekstin pituus
        buffer = ByteBuffer.allocate(bytesize+5);
        lengthbytes+=5;
      }else
      buffer = ByteBuffer.allocate(bytesize);

      buffer.put(tag);
      
      buffer.putInt(lengthbytes); //operationin pituus
      buffer.put(attributes);

      //Tekstisisältö
      if(text!=null){
          // 25 opens the text section. The next byte is 1 for a null encoding or "iso-8859-1"
          // (compared case-insensitively) and 2 for any other encoding, followed by the text
          // length as an int.
          buffer.put((byte)25);
          //Merkistö
          if(encoding==null || encoding.toLowerCase().equals("iso-8859-1"))
              buffer.put((byte)1);
          else
              buffer.put((byte)2);
          
          //Tekstin pituus
          buffer.putInt(text.length);

          buffer.put(text);

      }
      
      if(hasChildren()){
         buffer.put(childbytes);
         // A -1 (0xFF) byte closes the child content.
         buffer.put((byte)-1);
      }
     
      // The buffer size is the sum of all the counted parts, so array() returns the whole record
      // with no spare bytes.
      return buffer.array();
    }

    /*
     * Metodi jolla asetetaan avattavaan tagi tulostettavaksi byte-tavuina
     */  

    public byte[] attributes2Byte(String encoding){
        // A first pass adds up the size. Each single-value attribute takes 5 bytes (a code plus an
        // int). The pointx/pointy pair takes 9, the radiusx/radiusy pair takes 9, and the line
        // group of x1, y1, x2, y2 and color takes 21. style, url and file take their encoded
        // length plus one code byte. A pair or group is counted and written only when all of its
        // members are set, so pointx alone produces nothing.
        int bytesize = 0;
        
        //x attribuutti
        if(x!=null)
            bytesize+=5;

        //Y attribuutti
        if(y!=null)
            bytesize+=5;

        //coordsys attribuutti
        if(coordsys!=null)
            bytesize+=5;

        //anchorx
        if(anchorx!=null)
         bytesize+=5;

        //anchory
        if(anchory!=null)
         bytesize+=5;

        //style
        if(style!=null)
            bytesize += VerifierEncoder.string2Byte(encoding,style).length + 1;

        //height
        if(height!=null)
            bytesize+=5;

        //width
        if(width!=null)
            bytesize+=5;

        //color
        if(color!=null)
            bytesize+=5;
        
        //bordercolor
        if(bordercolor!=null)
            bytesize+=5;

        //transparent
        if(transparent != null)
            bytesize+=5;

        //isindexbox
        if(isindexbox!=null)
            bytesize+=5;

        //scrollable
        if(scrollable!=null)
            bytesize+=5;

        //selector...
        if(selector!=null)
            bytesize+=5;
        
        //bordersmooth
        if(bordersmooth!=null)
            bytesize+=5;

        //padding
        if(padding!=null)
            bytesize+=5;

        //frameheight
        if(frameheight!=null)
            bytesize+=5;

        //delay
        if(delay!=null)
            bytesize+=5;

        //radius
        if(radius!=null)
            bytesize+=5;

        //animation type
        if(animationtype != null)
            bytesize+=5;

        //pointx ja pointy
        if(pointx != null && pointy != null)
            bytesize+=9;

        //radiusx ja radiusy
        if(radiusx != null && radiusy != null)
            bytesize+=9;

        //line tagin x1,y1,x2 ja y2 attribuutit sekä väri
        if(x1 != null && y1 != null && x2 != null && y2 != null && color != null)
            bytesize+=21;

        //url attribuutti
        if(url != null)
            bytesize+= (VerifierEncoder.string2Byte(encoding,url).length + 1);

        //fileviewerin filu
        if(file != null)
            bytesize+= (VerifierEncoder.string2Byte(encoding,file).length+1);

        //Arvojen tavutaulukon muodostus
        ByteBuffer bb = ByteBuffer.allocate(bytesize);

        //coordsys ensin
        if(coordsys!=null){
            // Each record is a one-byte code followed by its value. coordsys is written first and
            // maps RELATIVE to 1, SCREEN to 2 and PAGE to 0.
            bb.put((byte)3);
            //Value
            if(coordsys.equals("RELATIVE")){
                bb.putInt(1);
            }else if(coordsys.equals("SCREEN")){
                bb.putInt(2);
            }else if(coordsys.equals("PAGE")){
                bb.putInt(0);
            }
        }

        //x attribuutti
        if(x!=null){
            bb.put((byte)1);
            // Integer.parseInt throws NumberFormatException on a value that would fail
            // verifyAttributes, and that exception passes out through getBytes.
            bb.putInt(Integer.parseInt(x));
        }

        //y attribuutti
        if(y!=null){
          bb.put((byte)2);
          bb.putInt(Integer.parseInt(y));
        }

        //anchorx attribuutti
        if(anchorx!=null){
          bb.put((byte)4);
          bb.putInt(Integer.parseInt(anchorx));
        }

        //anchory attribuutti
        if(anchory!=null){
          bb.put((byte)5);
          bb.putInt(Integer.parseInt(anchory));
        }

        //color attribuutti
        if(color!=null){
            bb.put((byte)6);
            // substring(2) drops the first two characters before hex2Int converts the rest. A
            // color shorter than two characters throws StringIndexOutOfBoundsException.
            bb.putInt(VerifierEncoder.hex2Int(color.substring(2)));
        }

        //width attribuutti
        if(width!=null){
          bb.put((byte)7);
          bb.putInt(Integer.parseInt(width));
        }

        //height attribuutti
        if(height!=null){
          bb.put((byte)8);
          bb.putInt(Integer.parseInt(height));
        }

        //bordercolor attribuutti
        if(bordercolor!=null){
            bb.put((byte)9);
            bb.putInt(VerifierEncoder.hex2Int(bordercolor.substring(2)));
        }

        //bordersmooth
        if(bordersmooth!=null){
          bb.put((byte)10);
          bb.putInt(Integer.parseInt(bordersmooth));
        }

        //padding
        if(padding!=null){
            bb.put((byte)11);
            bb.putInt(Integer.parseInt(padding));
        }

        //frameheight
        if(frameheight!=null){
            bb.put((byte)12);
            bb.putInt(Integer.parseInt(frameheight));
        }

        //delay
        if(delay!=null){
            bb.put((byte)13);
            bb.putInt(Integer.parseInt(delay));
        }

        //radius
        if(radius!=null){
            bb.put((byte)14);
            bb.putInt(Integer.parseInt(radius));
        }

        //animationtype
        if(animationtype!=null){
            bb.put((byte)15);

            // The codes are spaced by ten: ONCE 0, REPEAT 10, PINGPONG 20, BACKWARD_ONCE 30,
            // BACKWARD_REPEAT 40.
            if(animationtype.equals("ONCE")){
                bb.putInt(0);
            }else if(animationtype.equals("REPEAT")){
                bb.putInt(10);
            }else if(animationtype.equals("PINGPONG")){
                bb.putInt(20);
            }else if(animationtype.equals("BACKWARD_ONCE")){
                bb.putInt(30);
            }else if(animationtype.equals("BACKWARD_REPEAT")){
                bb.putInt(40);
            }
            
        }

        //transparent
        if(transparent != null){
            bb.put((byte)16);

            // Any value other than exactly "true" encodes as 0. This also holds for isindexbox and
            // scrollable, which verifyAttributes does not check.
            if(transparent.equals("true"))
                {bb.putInt(1);}
            else
                {bb.putInt(0);}
        }
        
        //isindexbox
        if(isindexbox != null){
            bb.put((byte)17);
            
            if(isindexbox.equals("true"))
                {bb.putInt(1);}
            else
                {bb.putInt(0);}

        }

        //scrollable
        if(scrollable != null){
            bb.put((byte)18);

            if(scrollable.equals("true"))
                bb.putInt(1);
            else
                bb.putInt(0);
        }

        //selector
        if(selector != null){
            bb.put((byte)19);

            if(selector.equals("true"))
                bb.putInt(1);
            else
                bb.putInt(0);
        }

        //Pointx ja pointy
        if(pointx!=null && pointy!=null){
              // Code 20 carries two ints in a row, pointx and then pointy.
              bb.put((byte)20);
              bb.putInt(Integer.parseInt(pointx));
              bb.putInt(Integer.parseInt(pointy));
        }
        
        //RadiusX ja RadiusY
        if(radiusx!=null && radiusy!=null){
            bb.put((byte)21);
            bb.putInt(Integer.parseInt(radiusx));
            bb.putInt(Integer.parseInt(radiusy));
        }

        //Line koordinaatit ja väri
        if(x1!=null && y1!=null && x2!=null && y2!=null && color!=null){
            // The line record writes color again, after it was already written under code 6, so a
            // complete line group carries the color twice.
            bb.put((byte)22);
            bb.putInt(Integer.parseInt(x1));
            bb.putInt(Integer.parseInt(y1));
            bb.putInt(Integer.parseInt(x2));
            bb.putInt(Integer.parseInt(y2));
            bb.putInt(VerifierEncoder.hex2Int(color.substring(2)));
        }
        
        //Url...
        if(url!=null){

            // The url is written under code 23 normally and under 27 when isimage is set, with the
            // same string encoding in both cases.
            if(!isimage){
            bb.put((byte)23);
            bb.put(VerifierEncoder.string2Byte(encoding, url));
            }
            else{
            bb.put((byte)27);
            bb.put(VerifierEncoder.string2Byte(encoding, url));
            }

        }
        
        //style..
        if(style != null){
            bb.put((byte)24);
            bb.put(VerifierEncoder.string2Byte(encoding, style));
        }

        if(file!= null){
            bb.put((byte)26);
            bb.put(VerifierEncoder.string2Byte(encoding, file));
        }

        // The fixed-size buffer is copied into a ByteVector so that the path bytes, which the size
        // pass did not count, can be appended. getBytes takes its length from the final array, so
        // those bytes are included there.
        ByteVector bv = new ByteVector();
        bv.append(bb.array());
        
        if(path != null){

            //Asetetaan polun korkeus ja leveys boxin korkeudesta ja leveydestä
            //sekä x ja y arvot
            try{
                // The size and position are passed to the path only when both values parse. A
                // missing or non-numeric width, height, x or y silently skips that call.
                path.setParentWidthAndHeight(Integer.parseInt(width), Integer.parseInt(height));
            }catch(Exception e){}

            try{
                path.setParentXAndY(Integer.parseInt(x), Integer.parseInt(y));
            }catch(Exception e){}
            
            // The path block is a 0 byte, the path's animation type, the code 28 and then the
            // path's own encoding.
            bv.append((byte)0);
            bv.append(path.getAnimationType());
            bv.append((byte)28);
            bv.append(path.getBytes(encoding));
        }
        
        return bv.toArray();
     
    }

    /**
     * Only the children vector counts here, so a box whose only child is a Path reports false and
     * gets no 0x80 tag bit.
     */
    public boolean hasChildren(){
      if(children.size()>0)
         return true;
      else
         return false;
    }


    /**
     * A missing attribute makes getNamedItem return null, and the resulting exception is caught,
     * so the field keeps its previous value. Numeric fields first get the raw text and then pass
     * through calculateStatement, so if that call throws, the raw text stays. coordsys,
     * animationtype, style, color, the boolean fields, url and file are stored exactly as given,
     * and isindexbox is not read here.
     */
    public void setAttributes(NamedNodeMap attr) {

        attributes = attr;

        try {
           this.x = attr.getNamedItem("x").getNodeValue();
           this.x = calculateStatement(x);
        } catch (Exception npe) {
        }
        try {
            this.y = attr.getNamedItem("y").getNodeValue();
            this.y = calculateStatement(y);
        } catch (Exception npe) {}

        try{
           width = attr.getNamedItem("width").getNodeValue();
           // "screenwidth" in any letter case becomes "0" before calculateStatement. The height
           // attribute treats "screenheight" the same way.
           if(width.toLowerCase().equals("screenwidth"))
               width = "0";
           width = calculateStatement(width);
        }catch(Exception npe) {}
        try{
           height = attr.getNamedItem("height").getNodeValue();
           if(height.toLowerCase().equals("screenheight"))
               height = "0";
           height = calculateStatement(height);
        }catch(Exception npe) {}
       //coordsys attribuutti
       try {
          this.coordsys = attr.getNamedItem("coordsys").getNodeValue();
       } catch (Exception npe) {
       }

      //Muut atribuutit..
      try {
          this.anchorx = attr.getNamedItem("anchorx").getNodeValue();
          this.anchorx = calculateStatement(anchorx);
      } catch (Exception npe) {
      }
      try {
          this.anchory = attr.getNamedItem("anchory").getNodeValue();
          this.anchory = calculateStatement(anchory);
      } catch (Exception npe) {
      }
      try {
          this.padding = attr.getNamedItem("padding").getNodeValue();
          this.padding = calculateStatement(padding);
      } catch (Exception npe) {
      }
      try {
        this.frameheight = attr.getNamedItem("frameheight").getNodeValue();
        this.frameheight = calculateStatement(frameheight);
      } catch (Exception npe) {
      }
      try {
        this.delay= attr.getNamedItem("delay").getNodeValue();
        this.delay = calculateStatement(delay);
      } catch (Exception npe) {
      }
      try {
        this.radius= attr.getNamedItem("radius").getNodeValue();
        this.radius = calculateStatement(radius);
      } catch (Exception npe) {
      }
      try {
        this.animationtype = attr.getNamedItem("animationtype").getNodeValue();
      } catch (Exception npe) {
      }
      try {
        this.pointx = attr.getNamedItem("pointx").getNodeValue();
        this.pointx = calculateStatement(pointx);

      } catch (Exception npe) {
      }
      try {
        this.pointy = attr.getNamedItem("pointy").getNodeValue();
        this.pointy = calculateStatement(pointy);
      } catch (Exception npe) {
      }
      try {
          this.radiusx = attr.getNamedItem("radiusx").getNodeValue();
          this.radiusx = calculateStatement(radiusx);

      } catch (Exception npe) {
      }
      try {
        this.radiusy = attr.getNamedItem("radiusy").getNodeValue();
        this.radiusy = calculateStatement(radiusy);
      } catch (Exception npe) {
      }
      try {
          this.x1 = attr.getNamedItem("x1").getNodeValue();
          this.x1 = calculateStatement(x1);

      } catch (Exception npe) {
      }
      try {
          this.y1 = attr.getNamedItem("y1").getNodeValue();
          this.y1 = calculateStatement(y1);

      } catch (Exception npe) {
      }
      try {
          this.x2 = attr.getNamedItem("x2").getNodeValue();
          this.x2 = calculateStatement(x2);
      } catch (Exception npe) {
      }
      try {
          this.y2 = attr.getNamedItem("y2").getNodeValue();
          this.y2 = calculateStatement(y2);
      } catch (Exception npe) {
      }

      try {
          this.style = attr.getNamedItem("style").getNodeValue();
      } catch (Exception npe) {
      }
      try {
              this.color = attr.getNamedItem("color").getNodeValue();
      } catch (Exception npe) {
      }
      try {
                  this.transparent = attr.getNamedItem("transparent").getNodeValue();
      } catch (Exception npe) {
      }
      try {
              this.selector = attr.getNamedItem("selector").getNodeValue();
      } catch (Exception npe) {
      }
      try {
              this.scrollable = attr.getNamedItem("scrollable").getNodeValue();
      } catch (Exception npe) {
      }
      try {
              this.bordercolor = attr.getNamedItem("bordercolor").getNodeValue();
      } catch (Exception npe) {
      }
      try {
              this.bordersmooth = attr.getNamedItem("bordersmooth").getNodeValue();
      } catch (Exception npe) {
      }
      try {
          this.url = attr.getNamedItem("url").getNodeValue();
      } catch (Exception npe) {
      }
      try{
          this.file = attr.getNamedItem("file").getNodeValue();
      }catch(Exception e){}

    }

    public void setChildNode(MaxdoxNode child) {
        // The class name is compared exactly, so only a direct Path instance becomes the path,
        // replacing any earlier one. Subclasses and all other nodes go to children.
        if(child.getClass().getName().equals("com.galdador.xml.datamodel.nodeimpl.Path"))
            this.path = (Path)child;
        else
            this.children.add(child);
    }

    public void setNodeValue(String value) {
        // Successive calls join without a separator, so "ab" followed by "cd" gives "abcd".
        if(text == null)
            this.text = value;
        else
            this.text = text + value;
    }
    /**
     * Encodes with a null encoding and joins the signed decimal byte values with no separator, so
     * bytes 5, 0, -1 become "50-1".
     */
    public String toString(){


        String palaute = "";
        byte[] biitit = getBytes(null);
        for(int i=0; i<biitit.length;i++){
            palaute+=biitit[i];
        }

        return palaute;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        // A null argument throws NullPointerException from trim.
        this.text = text.trim();
    }
    public Vector getErrors(){
        return this.errors;
    }
}
