/*
 * Represents a page-like node. setAttributes copies named XML attributes into string fields, and
 * verifyAttributes checks them and recurses into the children and the path. getBytes writes a tag
 * byte, the length and bytes of the encoded attributes, then each child's bytes. The constructor's
 * tag identifies the node kind and gains flag bits for children and callouts. A Path child is kept
 * apart from the other children and encoded inside the attributes, and setChildNode calls must
 * precede setAttributes for transitions to be read from the children.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class PageNode extends MaxdoxNode {

	/**
	 * Attribute values as read by setAttributes. Null means the attribute was absent, and each
	 * non-null value is encoded under its own tag.
	 */
	public String templatename;
	public String pagename;
	public String screenpage;
	public String indexlabel;
	public String hidelabel;
	public String showlabel;
	public String varval;
	public String varname;
	public String bgimage;
	public String transitionin;
	public String transitionout;
	public String delay;
	public String animationtype;
	public String yanchor;
	public String xanchor;
	public String x;
	public String y;
	public String height;
	public String width;
	public String coordsys;
	public String bgcolor;
	public String defaultkeys;
	public String transparent;
	public String arrows;
	public String labels;
	public String showtime;
	/**
	 * Set by setChildNode for a Path child instead of adding it to children; a later Path replaces
	 * an earlier one.
	 */
	public Path path;

	boolean animated;
	boolean isconditional;
	boolean isgroup;
	boolean ispagetemplate;
	boolean isframe;
	boolean isscreenpage;

	Vector children;
	Vector errors;

	/**
	 * Node kind from the constructor; getBytes ORs flag bits into this field in place.
	 */
	private byte tag = 0;

	public PageNode(byte tag) {
		this.tag = tag;
		children = new Vector();
		errors = new Vector();
	}

	public byte[] getBytes(String encoding) {

		// Bit 0x80 marks children and 0x40 a callout, so tag 4 with children becomes 0x84. The
		// bits are set on the field and never cleared, so repeated calls give the same tag.
		if (hasChildren())
			tag = (byte) (tag | 0x80);
		if (callout)
			tag = (byte) (tag | 0x40);

		byte[] attributes;
		byte[] childbytes;

		int lengthbytes = 0;
		attributes = attributes2Byte(encoding);
		lengthbytes = attributes.length;

		ByteVector buffer = new ByteVector();
		buffer.append(tag);
		buffer.append(lengthbytes);
		buffer.append(attributes);

		if (hasChildren()) {
			childbytes = null;
			Enumeration e = children.elements();
			MaxdoxNode child;
			while (e.hasMoreElements()) {
				child = (MaxdoxNode) e.nextElement();

				childbytes = child.getBytes(encoding);
				buffer.append(childbytes);

			}
			// Byte -1 (0xFF) ends the child list; it is written only when there are children,
			// matching the 0x80 bit.
			buffer.append((byte) -1);
		}

		return buffer.toArray();

	}

	public void setAttributes(NamedNodeMap nnm) {
		attributes = nnm;

		// Each attribute is read in its own try, so a missing one, whose getNamedItem gives null,
		// leaves only that field unset.
		try {
			templatename = nnm.getNamedItem("template").getNodeValue();
		} catch (Exception e) {
		}

		try {
			pagename = nnm.getNamedItem("name").getNodeValue();
		} catch (Exception e) {
		}

		// pagename overrides name when both are present.
		try {
			pagename = nnm.getNamedItem("pagename").getNodeValue();
		} catch (Exception e) {
		}

		try {
			screenpage = nnm.getNamedItem("screenpage").getNodeValue();
		} catch (Exception e) {
		}

		try {
			indexlabel = nnm.getNamedItem("indexlabel").getNodeValue();
		} catch (Exception e) {
		}

		try {
			hidelabel = nnm.getNamedItem("hidelabel").getNodeValue();
		} catch (Exception e) {
		}

		try {
			showlabel = nnm.getNamedItem("showlabel").getNodeValue();
		} catch (Exception e) {
		}

		try {
			varval = nnm.getNamedItem("value").getNodeValue();
		} catch (Exception e) {
		}

		try {
			varname = nnm.getNamedItem("variable").getNodeValue();
		} catch (Exception e) {
		}

		try {
			bgimage = nnm.getNamedItem("backgroundimage").getNodeValue();
		} catch (Exception e) {
		}

		try {
			delay = nnm.getNamedItem("delay").getNodeValue();
		} catch (Exception e) {
		}

		try {
			animationtype = nnm.getNamedItem("animationtype").getNodeValue();
		} catch (Exception e) {
		}

		try {
			yanchor = nnm.getNamedItem("anchory").getNodeValue();
			yanchor = calculateStatement(yanchor);
		} catch (Exception e) {
		}

		try {
			xanchor = nnm.getNamedItem("anchorx").getNodeValue();
			xanchor = calculateStatement(xanchor);
		} catch (Exception e) {
		}

		try {
			x = nnm.getNamedItem("x").getNodeValue();
			x = calculateStatement(x);
		} catch (Exception e) {
		}

		try {
			y = nnm.getNamedItem("y").getNodeValue();
			y = calculateStatement(y);
		} catch (Exception e) {
		}

		try {
			width = nnm.getNamedItem("width").getNodeValue();
			// screenwidth is matched case-insensitively and stored as 0 before calculateStatement;
			// height does the same for screenheight.
			if (width.toLowerCase().equals("screenwidth"))
				width = "0";
			width = calculateStatement(width);
		} catch (Exception e) {
		}

		try {
			height = nnm.getNamedItem("height").getNodeValue();
			if (height.toLowerCase().equals("screenheight"))
				height = "0";
			height = calculateStatement(height);
		} catch (Exception e) {
		}

		try {
			coordsys = nnm.getNamedItem("coordsys").getNodeValue();
		} catch (Exception e) {
		}

		try {
			bgcolor = nnm.getNamedItem("backgroundcolor").getNodeValue();
		} catch (Exception e) {
		}

		try {
			defaultkeys = nnm.getNamedItem("defaultkeys").getNodeValue();
		} catch (Exception e) {
		}

		try {
			transparent = nnm.getNamedItem("transparent").getNodeValue();
		} catch (Exception e) {
		}

		try {
			arrows = nnm.getNamedItem("arrows").getNodeValue();
		} catch (Exception e) {
		}

		try {
			labels = nnm.getNamedItem("labels").getNodeValue();
		} catch (Exception e) {
		}

		try {
			showtime = nnm.getNamedItem("showtime").getNodeValue();
		} catch (Exception e) {
		}

		// Takes the IN and OUT transition effects from the leading children, skipping Callouts,
		// and stops at the first child of any other class. Only children added before this call
		// are seen.
		try {
			if (children.size() > 0) {
				Iterator it = children.iterator();

				while (it.hasNext()) {
					MaxdoxNode child = (MaxdoxNode) it.next();
					if (child.getClass().getName().equals(
							"com.galdador.xml.datamodel.nodeimpl.Callouts")) {
						continue;
					}

					if (child
							.getClass()
							.getName()
							.equals(
									"com.galdador.xml.datamodel.nodeimpl.Transition")) {
						Transition trans = ((Transition) child);
						if (trans.type.equals("IN")) {
							this.transitionin = trans.effect;
						} else if (trans.type.equals("OUT")) {
							this.transitionout = trans.effect;
						}
					} else {
						break;
					}
				}
			}
		} catch (Exception e) {
		}

	}

	public void setChildNode(MaxdoxNode child) {
		if (child.getClass().getName().equals(
				"com.galdador.xml.datamodel.nodeimpl.Path"))
			this.path = (Path) child;
		else
			children.add(child);
	}

	public void setNodeValue(String value) {

	}

	/**
	 * Numeric fields must parse as int once setAttributes has processed them. attributes2Byte
	 * parses the same fields, so their encoding relies on these checks.
	 */
	public boolean verifyAttributes() {

		if (x != null)
			try {
				Integer.parseInt(x);
			} catch (Exception e) {
				errors.add(new MaxdoxError("x attribute not a number."));
			}

		if (y != null)
			try {
				Integer.parseInt(y);
			} catch (Exception e) {
				errors.add(new MaxdoxError("y attribute not a number."));
			}

		if (height != null)
			try {
				Integer.parseInt(height);
			} catch (Exception e) {
				errors.add(new MaxdoxError("height attribute not a number."));
			}

		if (width != null)
			try {
				Integer.parseInt(width);
			} catch (Exception e) {
				errors.add(new MaxdoxError("width attribute not a number."));
			}

		if (xanchor != null)
			try {
				Integer.parseInt(xanchor);
			} catch (Exception e) {
				errors.add(new MaxdoxError("xanchor attribute not a number."));
			}

		if (yanchor != null)
			try {
				Integer.parseInt(yanchor);
			} catch (Exception e) {
				errors.add(new MaxdoxError("yanchor attribute not a number."));
			}

		if (delay != null)
			try {
				Integer.parseInt(delay);
			} catch (Exception e) {
				errors.add(new MaxdoxError("delay attribute not a number."));
			}

		if (transparent != null)
			if (!transparent.matches("true|false"))
				errors.add(new MaxdoxError(
						"transparent value must be true or false."));

		if (bgcolor != null)
			if (!VerifierEncoder.checkColor(bgcolor))
				errors.add(new MaxdoxError(
						"bgcolor value must be true or false."));

		if (bgimage != null) {
			if (!fileExists(bgimage))
				errors.add(new MaxdoxError("Image file reference :\""
						+ bgimage + "\" file missing."));
		}

		if (showtime != null)
			try {
				Integer.parseInt(showtime);
			} catch (Exception e) {
				errors.add(new MaxdoxError("showtime attribute not a number."));
			}

		Iterator childit = children.iterator();
		while (childit.hasNext()) {
			MaxdoxNode child = (MaxdoxNode) childit.next();
			if (child.verifyAttributes() == false)
				errors.addAll(child.getErrors());
		}

		if (path != null)
			if (path.verifyAttributes() == false)
				errors.addAll(path.getErrors());

		// errors is never cleared, so repeated calls accumulate messages.
		return (errors.size() == 0);
	}

	/**
	 * Writes tag-value pairs, with strings through string2Byte and numbers as parsed ints. Tags
	 * 24, 25, 26 and 29 are always written; the rest are written only when their field or
	 * condition is set.
	 */
	public byte[] attributes2Byte(String encoding) {
		ByteVector bv = new ByteVector();

		if (coordsys != null) {
			if (coordsys != null) {
				bv.append((byte) 19);
				// RELATIVE, SCREEN and PAGE map to 1, 2 and 0.
				if (coordsys.equals("RELATIVE"))
					bv.append(1);
				else if (coordsys.equals("SCREEN"))
					bv.append(2);
				else if (coordsys.equals("PAGE"))
					bv.append(0);
			}
		}

		if (templatename != null) {
			bv.append((byte) 1);
			bv.append(VerifierEncoder.string2Byte(encoding, templatename));
		}
		if (pagename != null) {
			bv.append((byte) 2);
			bv.append(VerifierEncoder.string2Byte(encoding, pagename));
		}
		if (screenpage != null) {
			bv.append((byte) 3);
			bv.append(VerifierEncoder.string2Byte(encoding, screenpage));
		}
		if (indexlabel != null) {
			bv.append((byte) 4);
			bv.append(VerifierEncoder.string2Byte(encoding, indexlabel));
		}
		if (hidelabel != null) {
			bv.append((byte) 5);
			bv.append(VerifierEncoder.string2Byte(encoding, hidelabel));
		}
		if (showlabel != null) {
			bv.append((byte) 6);
			bv.append(VerifierEncoder.string2Byte(encoding, showlabel));
		}
		if (varval != null) {
			bv.append((byte) 7);
			bv.append(VerifierEncoder.string2Byte(encoding, varval));
		}
		if (varname != null) {
			bv.append((byte) 8);
			bv.append(VerifierEncoder.string2Byte(encoding, varname));
		}
		if (bgimage != null) {
			bv.append((byte) 9);
			bv.append(VerifierEncoder.string2Byte(encoding, bgimage));
		}
		if (transitionin != null) {
			// Only the presence of a transition is encoded, as the value 1; the effect text is not
			// written.
			bv.append((byte) 10);
			int trans = 1;
			bv.append(trans);
		}
		if (transitionout != null) {
			bv.append((byte) 11);
			int trans = 1;
			bv.append(trans);
		}
		if (delay != null) {
			bv.append((byte) 12);
			bv.append(Integer.parseInt(delay));
		}
		if (animationtype != null) {
			bv.append((byte) 13);
			// ONCE, REPEAT, PINGPONG, BACKWARD_ONCE and BACKWARD_REPEAT map to 0, 10, 20, 30 and
			// 40; any other value gives -1.
			int animationint = -1;
			if (animationtype.equals("ONCE"))
				animationint = 0;
			else if (animationtype.equals("REPEAT"))
				animationint = 10;
			else if (animationtype.equals("PINGPONG"))
				animationint = 20;
			else if (animationtype.equals("BACKWARD_ONCE"))
				animationint = 30;
			else if (animationtype.equals("BACKWARD_REPEAT"))
				animationint = 40;

			bv.append(animationint);
		}
		if (yanchor != null) {
			bv.append((byte) 14);
			bv.append(Integer.parseInt(yanchor));
		}
		if (xanchor != null) {
			bv.append((byte) 15);
			bv.append(Integer.parseInt(xanchor));
		}
		if (x != null) {
			bv.append((byte) 16);
			bv.append(Integer.parseInt(x));
		}
		if (height != null) {
			bv.append((byte) 17);
			bv.append(Integer.parseInt(height));
		}
		if (width != null) {
			bv.append((byte) 18);
			bv.append(Integer.parseInt(width));
		}

		if (bgcolor != null) {
			bv.append((byte) 20);
			// The first two characters of bgcolor are dropped before hex conversion, so 0x00FF00
			// passes 00FF00.
			bv.append(VerifierEncoder.hex2Int(bgcolor.substring(2)));
		}
		if (y != null) {
			bv.append((byte) 21);
			bv.append(Integer.parseInt(y));
		}
		if (showtime != null) {
			bv.append((byte) 22);
			bv.append(Integer.parseInt(showtime));
		}

		if (defaultkeys != null) {
			bv.append((byte) 23);

			if (defaultkeys.equals("true"))
				bv.append(1);
			else
				bv.append(0);

		}

		// Flags 24 to 26 are always present, 1 for true and 0 for false.
		bv.append((byte) 24);
		if (animated)
			bv.append(1);
		else
			bv.append(0);

		bv.append((byte) 25);
		if (isconditional)
			bv.append(1);
		else
			bv.append(0);

		bv.append((byte) 26);
		if (isgroup)
			bv.append(1);
		else
			bv.append(0);

		// An explicit transparent value wins. Without one, only a screen page writes tag 27, with
		// value 1.
		if (transparent != null) {
			bv.append((byte) 27);
			if (transparent.equals("true"))
				bv.append(1);
			else
				bv.append(0);
		} else {
			if (isscreenpage) {
				bv.append((byte) 27);
				bv.append(1);
			}
		}

		// Tag 29 carries two values, arrows then labels. Each is 1 unless the attribute is present
		// and not equal to true.
		bv.append((byte) 29);

		if (arrows != null)
			if (arrows.equals("true"))
				bv.append(1);
			else
				bv.append(0);
		else
			bv.append(1);

		if (labels != null)
			if (labels.equals("true"))
				bv.append(1);
			else
				bv.append(0);
		else
			bv.append(1);
		
		// Tag 30 repeats width then height, only when both are set.
		if (height != null && width != null) {
			bv.append((byte)30);
			bv.append(Integer.parseInt(width));
			bv.append(Integer.parseInt(height));
		}

		if (path != null) {

			// Separate tries let a missing or non-numeric size skip only the size call while the
			// position is still passed, and the other way round.
			try {
				path.setParentWidthAndHeight(Integer.parseInt(this.width),
						Integer.parseInt(this.height));
			} catch (Exception e) {
			}

			try {

				path.setParentXAndY(Integer.parseInt(this.x),
						Integer.parseInt(this.y));
			} catch (Exception e) {
			}

			// The path is nested in the attributes: tag 28 with its animation type, then tag 31
			// and its full bytes. Its bytes therefore count toward the attribute length that
			// getBytes writes.
			bv.append((byte) 28);
			bv.append(path.getAnimationType());

			bv.append((byte) 31);
			bv.append(path.getBytes(encoding));
		}

		return bv.toArray();
	}

	public boolean hasChildren() {
		// A Path child is not in children, so on its own it sets neither the 0x80 bit nor the end
		// marker.
		return children.size() != 0;
	}

	public Vector getErrors() {
		return errors;
	}
}
