/*
 * Models a video element: setAttributes copies its attributes from a DOM attribute map into string
 * fields, verifyAttributes checks those strings and adds MaxdoxError entries to the inherited
 * errors list, and getBytes serializes the fields into a tagged byte record. A field stays null
 * when its attribute is absent, and getBytes writes a default for most such fields.
 * verifyAttributes should run before getBytes, because getBytes parses the numeric strings again
 * without catching failures.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Video extends VectorNode {

	/**
	 * Raw attribute strings, where null means the attribute was absent; x, y, anchorx, anchory,
	 * width and height hold the result of calculateStatement.
	 */
	String x,y,coordsys,anchorx,anchory,width,height,command,url,playtype,volume;

	/**
	 * Each present numeric field must parse as an int, and volume must also lie in 0..100, so
	 * "150" adds the range error and "loud" adds the not-a-number error. Only a url starting with
	 * "/" is checked with fileExists. The result is true only when the errors list is empty, and
	 * entries added before this call count too.
	 */
	public boolean verifyAttributes() {		
		
		if (x != null) { 
			try { Integer.parseInt(x); } catch(Exception e) { errors.add(new MaxdoxError("Video x attribute not a number.")); }
		}
		if (y != null) { 
			try { Integer.parseInt(y); } catch(Exception e) { errors.add(new MaxdoxError("Video y attribute not a number.")); }
		}
		if (height != null) { 
			try { Integer.parseInt(height); } catch(Exception e) { errors.add(new MaxdoxError("Video height attribute not a number.")); }
		}
		if (width != null) { 
			try { Integer.parseInt(width); } catch(Exception e) { errors.add(new MaxdoxError("Video width attribute not a number.")); }
		}
		if (anchorx != null) { 
			try { Integer.parseInt(anchorx); } catch(Exception e) { errors.add(new MaxdoxError("Video anchorx attribute not a number.")); }
		}
		if (anchory != null) { 
			try { Integer.parseInt(anchory); } catch(Exception e) { errors.add(new MaxdoxError("Video anchory attribute not a number.")); }
		}
		if (volume != null) { 
			try { int vol = Integer.parseInt(volume); if (vol > 100 || vol < 0) errors.add(new MaxdoxError("Video volume must be between 0-100.")); } catch(Exception e) { errors.add(new MaxdoxError("Video volume attribute not a number.")); }
		}
		if (url != null) {
			if (url.startsWith("/")) {
				if (!fileExists(url)) errors.add(new MaxdoxError("Video file  :\""+url+"\"  missing."));
			}
		}
		
		
	    return (errors.size() == 0);
	}	
	
	/**
	 * Each lookup has its own try because getNamedItem returns null for an absent attribute; the
	 * resulting exception then skips only that field and the later lookups still run.
	 */
	public void setAttributes (NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try { url = attributes.getNamedItem("url").getNodeValue(); } catch (Exception e) {}			
		try { x = attributes.getNamedItem("x").getNodeValue(); x = calculateStatement(x); } catch (Exception e) {}			
		try { y = attributes.getNamedItem("y").getNodeValue(); y = calculateStatement(y); } catch (Exception e) {}
		try { coordsys = attributes.getNamedItem("coordsys").getNodeValue(); } catch (Exception e) {}
		try { anchorx = attributes.getNamedItem("anchorx").getNodeValue(); anchorx = calculateStatement(anchorx); } catch (Exception e) {}
		try { anchory = attributes.getNamedItem("anchory").getNodeValue(); anchory = calculateStatement(anchory); } catch (Exception e) {}
		try { width = attributes.getNamedItem("width").getNodeValue(); width = calculateStatement(width); } catch (Exception e) {}
		try { height = attributes.getNamedItem("height").getNodeValue(); height = calculateStatement(height); } catch (Exception e) {}		
		try { command = attributes.getNamedItem("command").getNodeValue(); } catch (Exception e) {}
		try { playtype = attributes.getNamedItem("playtype").getNodeValue(); } catch (Exception e) {}		
		try { volume = attributes.getNamedItem("volume").getNodeValue(); } catch (Exception e) {}
	}
	
	/**
	 * Layout: 0x01 and 'v', then seven ints each after a 0x02 byte (x, y, coordsys, width, height,
	 * anchorx, anchory), then 0x01 and the command char, 0x04 and the encoded url, 0x02 and the
	 * play type, 0x02 and the volume, and finally the byte 5. A missing url is written as the text
	 * "null".
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		bv.append((byte)0x01);
		bv.append('v');
		bv.append((byte) 0x02);
		// Defaults when absent: x and y 1, width and height 100, anchors 0, volume 100.
		if (x != null) {
			bv.append(Integer.parseInt(x));
		}
		else bv.append(1);
		bv.append((byte) 0x02);
		if (y != null) {
			bv.append(Integer.parseInt(y));
		} else bv.append(1);
		
		bv.append((byte)0x02);
		if (coordsys !=  null) {
			// RELATIVE maps to 1, SCREEN to 2 and PAGE to 0.
			if (coordsys.equals("RELATIVE")) bv.append(1);
			else if (coordsys.equals("SCREEN")) bv.append(2);
			else if (coordsys.equals("PAGE")) bv.append(0);
		} else bv.append(1); //relative
		bv.append((byte)0x02);
		if (width != null) {
			bv.append(Integer.parseInt(width));
		} else bv.append(100);
		bv.append((byte)0x02);
		if (height != null) {
			bv.append(Integer.parseInt(height));
		} else bv.append(100);
		bv.append((byte)0x02);
		if (anchorx != null) {
			bv.append(Integer.parseInt(anchorx));
		} else bv.append(0);
		bv.append((byte)0x02);
		if (anchory != null) {
			bv.append(Integer.parseInt(anchory));
		} else bv.append(0);
		
		bv.append((byte) 0x01);
		if (command .equals("PLAY")) { bv.append('p'); } else if (command.equals("STOP")) { bv.append('s'); }
		if (url != null) {
			bv.append((byte)0x04);
			bv.append(VerifierEncoder.string2Byte(encoding,url));
		} else {
			bv.append((byte)0x04);
			bv.append(VerifierEncoder.string2Byte(encoding,"null"));
		}
		bv.append((byte)0x02);
		
		if (playtype != null) {
			// ONCE writes 0, REPEAT writes 10, and an absent playtype writes 0.
			if (playtype .equals("ONCE")) { bv.append(0); } else if (playtype.equals("REPEAT")) { bv.append(10); }
		} else { bv.append(0);
		}
		
		if (volume != null) {
			bv.append((byte)0x02);
			bv.append(Integer.parseInt(volume));
		} else {
			bv.append((byte)0x02);
			bv.append(100);
		}

		bv.append((byte)5);
		return bv.toArray();
	}

	public Vector getErrors() {
		return errors;
	}

}
