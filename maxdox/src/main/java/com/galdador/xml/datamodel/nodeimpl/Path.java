/*
 * Turns Size and Position children into spline bytes for an animated path. getBytes first gathers
 * each child's time and values into two flat lists of triples. An empty list falls back to the
 * parent's position or size at time 0. It then hands both lists and the path type to CubicSpline
 * and converts the comma-separated answer into a count-prefixed int array. setParentXAndY and
 * setParentWidthAndHeight must run before getBytes for those defaults to take effect. Attributes
 * supply the path type (default LINEAR) and the animation type.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.math.CubicSpline;
import com.galdador.util.ByteVector;
import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Path extends MaxdoxNode {

	Vector children;
	Vector errors;
	Vector sizes;
	Vector positions;
	String animationtype;
	String pathtype = "LINEAR";
	public NamedNodeMap attributes;
	int parentx = 0;
	int parenty = 0;
	int parentwidth = 100;
	int parentheight = 100;
	
	public Path() {
		children = new Vector();
		errors = new Vector();
	}
	
	public void setParentXAndY(int x, int y) {
		parentx = x;
		parenty = y;
	}
	
	public void setParentWidthAndHeight(int x, int y) {
		parentwidth = x;
		parentheight = y;
	}
	
	/**
	 * Maps the animationtype attribute to its code, returning -1 for any unknown name.
	 * setAttributes must have found the attribute, because a null value fails on the first
	 * comparison.
	 */
	public int getAnimationType() {
		if (animationtype.equals("ONCE")) {
			return 0x00;
		}
		if (animationtype.equals("REPEAT")) {
			return 0x0a;
		}
		if (animationtype.equals("PINGPONG")) {
			return 0x14;
		}
		if (animationtype.equals("BACKWARD_ONCE")) {
			return 0x1e;
		}

		if (animationtype.equals("BACKWARD_REPEAT")) {
			return 0x28;
		}
		else {
			return -1;
		}
	}
	
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		getSizesAndPositions();
		bv.append(calculateSpline(pathtype, sizes, positions));
		return bv.toArray();
		
	}
	
    /**
     * Each list holds flat triples in child order: time, width, height for sizes and time, x, y
     * for positions. For example, one Position with time 0, x 10, y 20 gives [0.0, 10.0, 20.0].
     * Children are matched by exact class name, so a subclass of Size or Position is not
     * collected.
     */
    private void getSizesAndPositions() {
    	sizes = new Vector();
    	positions = new Vector();
    	Enumeration en = children.elements();
    	while (en.hasMoreElements()) {
    		MaxdoxNode child = (MaxdoxNode) en.nextElement();
    		if (child.getClass().getName().equals("com.galdador.xml.datamodel.nodeimpl.Size")) {   			
    			sizes.add(new Double(child.getAttributeValue("time")));
       			sizes.add(new Double(child.getAttributeValue("width")));
       			sizes.add(new Double(child.getAttributeValue("height")));
    		}

    		else if (child.getClass().getName().equals("com.galdador.xml.datamodel.nodeimpl.Position")) {
    			positions.add(new Double(child.getAttributeValue("time")));
       			positions.add(new Double(child.getAttributeValue("x")));
       			positions.add(new Double(child.getAttributeValue("y")));
    		}
    	}
    	
    	// With no Position child the path stays at the parent's origin from time 0. For example, a
    	// parent at (5, 8) gives [0, 5, 8].
    	if (positions.size() == 0) {
			positions.add(new Double("0"));
			positions.add(new Double(parentx));
			positions.add(new Double(parenty));
		}
    	if (sizes.size() == 0) {
			sizes.add(new Double("0"));
			sizes.add(new Double(parentwidth));
			sizes.add(new Double(parentheight));
		}

    }
    
	private int[] calculateSpline(String splinetype, Vector sizes, Vector positions) {
		String spline = CubicSpline.doTheMath(positions, sizes, splinetype);
		StringTokenizer st = new StringTokenizer(spline,",");
		// One extra slot holds the token count, so an answer of "3,4,5" gives the table [3, 3, 4,
		// 5]. Every token must parse as an int or parseInt throws.
		int[] splinetable = new int[st.countTokens() + 1];
		splinetable[0] = st.countTokens(); // first position is count
		int index = 1;
		while (st.hasMoreTokens()) {
			splinetable[index] = ((Integer.parseInt((String)st.nextElement())));
			index++;
		}
		return splinetable;
	}	
	
	public Vector getErrors() {
		return errors;
	}

	/**
	 * Missing attributes fall into the empty catches, so animationtype stays null and pathtype
	 * keeps LINEAR.
	 */
	public void setAttributes(NamedNodeMap nnm) {
		this.attributes = nnm;
		try {
			animationtype = attributes.getNamedItem("animationtype").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			pathtype = attributes.getNamedItem("pathtype").getNodeValue();	
		} catch (Exception e) {
			
		}
	}

	public void setChildNode(MaxdoxNode child) {
		children.add(child);
	}

	public void setNodeValue(String value) {
	}

	/**
	 * Returns true only when no child failed and no errors remain in this path's list from earlier
	 * calls.
	 */
	public boolean verifyAttributes() {
		Enumeration en = children.elements();
		while (en.hasMoreElements()) {
			MaxdoxNode child = (MaxdoxNode) en.nextElement();
			if (! child.verifyAttributes()) {
				errors.addAll(child.getErrors());
			}
		}
		
		return (errors.size() == 0) ? true : false;
	}	

}
