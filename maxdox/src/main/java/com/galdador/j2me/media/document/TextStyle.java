/*
 * Draws one row of words inside a Box, with left, center, right or justified alignment and an
 * optional shadow or outline. Text goes through either a platform Font or, once setCustomFont
 * succeeds, a bitmap font image whose glyphs are located through letters and customdata. paintRow
 * stores the row and dispatches to one alignment method per pass, and all alignment methods share
 * a single word cursor (index, iterationmode). Static helpers draw interface pieces (arrows,
 * callout, logo, scroll bar, soft keys, an X icon) using a shared static location and palette.
 * Instance progress-bar state turns its location and width from margins into canvas coordinates on
 * the first paint.
 */
package com.galdador.j2me.media.document;

import com.galdador.j2me.media.Context;
import com.galdador.j2me.media.MediaCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances are configured through public fields and setFont; align selects 0 left, 1 center, 2
 * right, 3 justify (other values fall back to left), and effect selects 1 shadow, 2 outline,
 * anything else plain.
 */
public class TextStyle
{	public int align=0; //left, center, right, justify
	public int effect=0; //none, shadow, outline
	
	public int leading=0;//pixels between lines
	public int spacing=0;//pixels between words
	public int outlinecolor = 0x111111;//color for outline
	public int shadowcolor = 0; //shadow color
	public int textcolor = 0; //text color
	public Font font = null; //font style for text
	public int wrapmode = 1; //word wrap
	private Vector row=null; //temp vector for words
	/**
	 * Uses the platform's small default font and derives line height and the width of one space
	 * from it.
	 */
	public TextStyle()
	{	
		font = Font.getFont(0,0,Font.SIZE_SMALL);
		leading = font.getHeight();
		spacing = stringWidth(" ");
	}


	/**
	 * Leaves font null and leading and spacing at 0, so setFont or a custom font must be set
	 * before text is measured; the canvas is what setValue repaints.
	 */
	public TextStyle(Canvas c) {
		canvas=c;
	}
	
	
	private Canvas canvas;
	
	/**
	 * Keeps leading and spacing in step with the new font; fields set by hand are overwritten by
	 * each call.
	 */
	public void setFont(Font f)
	{	font=f;
		leading = font.getHeight();
		spacing = stringWidth(" ");
	}
	
	private String customFont=null;
	private Image fontImage=null;
	/**
	 * Four ints per character of letters, at index*4: clip width, glyph x in the font image, a
	 * value whose difference from the glyph x shifts the draw point left, and the advance width.
	 */
	public int[] customdata={0};
	public String letters = null;
	/**
	 * The path is also registered with Context. If the image fails to load, the exception is
	 * dropped and the previous font path and fontImage are kept. letters and customdata must be
	 * filled in by the caller before drawing.
	 */
	public void setCustomFont(String filePath)
	{	Context.getContext().addImage(filePath);
		try{
			fontImage = Image.createImage(filePath);
			customFont = filePath;
		}
		catch(Exception e){}
	}
	
	/**
	 * The row is drawn from x 0 of the current translation across the box width minus padding on
	 * both sides; an empty row draws nothing. Every pass re-runs the whole alignment, so an
	 * outline costs nine passes.
	 */
	public void paintRow(Graphics g, Box tb, int y,Vector crow)
	{	if (crow.size()<=0) return;
		// Resets the cursor direction so a pass never starts reversed.
		iterationmode=false;
		row=crow;
		int width = tb.width-tb.padding*2;
		switch (effect)
		{	case 1: //shadow
				g.setColor(shadowcolor);
				// Shadow pass sits one pixel right and down, then the text is drawn on top at the
				// original position.
				g.translate(1,1);
				align(g, width, y);
				g.translate(-1,-1);
				g.setColor(textcolor);
				align(g, width, y);
				break;
			
			case 2: //outline
				g.setColor(outlinecolor);
				// The outline visits the eight neighbouring pixels in turn; the offsets sum to
				// zero in x and y, so the final text-colour pass lands on the original position
				// and the Graphics translation is restored.
				g.translate(-1, -1);
				align(g, width, y);//top left
				g.translate(2, 0);
				align(g, width, y);//top right
				g.translate(0, 2);
				align(g, width, y);//bottom right
				g.translate(-2, 0);
				align(g, width, y);//bottom left
				g.translate(1, 0);
				align(g, width, y);//bottom
				g.translate(0, -2);
				align(g, width, y);//top
				g.translate(1, 1);
				align(g, width, y);//right
				g.translate(-2, 0);
				align(g, width, y);//left
				g.setColor(textcolor);
				g.translate(1, 0);
				align(g, width, y);//center
				break;
				
			default:
				g.setColor(textcolor);
				align(g, width, y);
				break;
		}
	}
	private void align(Graphics g, int width, int y)
	{
		switch (align)
		{	
			case 0: leftAlign(g, width, y); break;
			case 1: center(g, width, y); break;
			case 2: rightAlign(g, width, y); break;
			case 3: justify(g, width, y); break;
			default: leftAlign(g, width, y); break;
		}
	}
	
	
	/**
	 * Cursor over row shared by all alignment methods: getFirst rewinds, getNext returns the next
	 * word and advances, reading from the end when iterationmode is true.
	 */
	private int index=0;
	private boolean iterationmode=false;
	private void getFirst(){index=0;}
	private boolean hasNext(){return index<row.size();}
	private String getNext() 
	{	if (!iterationmode) return (String)row.elementAt(index++);
		else
		return (String)row.elementAt(row.size()-1-(index++));
	}
	/**
	 * Measures the row first (words plus one spacing between each), then starts at half the
	 * leftover width. Example: width 100, words 30 and 20 wide, spacing 4 gives w 54 and x 23.
	 */
	private void center(Graphics g, int width, int y)
	{	int x=0;
		String word=null;
		int w=0;
		getFirst();
		while(hasNext()){w+=stringWidth(getNext())+spacing;}
		// Removes the spacing counted after the last word.
		w-=spacing;
		x=(width-w)/2;
		getFirst();
		while(hasNext()) 
		{	word=getNext();
			drawString(word, x, y, Graphics.LEFT | Graphics.TOP,g);
			x+=stringWidth(word)+spacing;
		}
	}
	
	/**
	 * Spreads leftover width evenly over the gaps, kept in hundredths of a pixel to limit
	 * rounding; the last word is anchored to the right edge so rounding never pushes it past
	 * width.
	 */
	private void justify(Graphics g, int width, int y)
	{	int w=0;
		int x=0;
		int i=0;
		int elems=0;
		String word=null;
		getFirst();
		while(hasNext()){ w+=stringWidth(getNext())+spacing;elems++;}
		w-=spacing;
		w=width-w;
		
		// Example: width 100, three words 20 wide, spacing 4: w is 68, leftover 32, 3200
		// hundredths, 1600 per gap, so the middle word is drawn at 24+16=40 and the last ends at
		// 100.
		w*=100;
		if (elems>1) w/=(elems-1);
		
		//left-hand word
		getFirst();
		word=getNext();
		drawString(word, x, y, Graphics.LEFT | Graphics.TOP, g);
		x+=stringWidth(word)+spacing;
		i++;
		// A single word stays at the left edge and nothing is stretched.
		if (i>=elems) return;
		for(;i<elems-1;i++)
		{	word=getNext(); 
			// Word i is pushed right by i gaps' worth of extra space on top of its natural
			// position.
			drawString(word, x+w*i/100, y, Graphics.LEFT | Graphics.TOP,g);
			x+=stringWidth(word)+spacing;
		}
		//right-hand word
		word=getNext(); 
		drawString(word, width, y, Graphics.RIGHT | Graphics.TOP, g);
		
	}
	
	private void leftAlign(Graphics g, int width, int y)
	{	String word=null;
		getFirst();
		int x=0;
		while(hasNext())
		{	word=getNext(); 
			drawString(word, x, y, Graphics.LEFT | Graphics.TOP,g);
			x+=stringWidth(word)+spacing;
		}
	}
	/**
	 * Walks the row backwards so each word is right-anchored at x and the next one to its left
	 * ends one spacing before it.
	 */
	private void rightAlign(Graphics g, int width, int y)
	{	String word=null;
		int x=width;
		getFirst();
		iterationmode=true;
		while(hasNext())
		{	word=getNext(); 
			drawString(word, x, y, Graphics.RIGHT | Graphics.TOP,g);
			x-=stringWidth(word)+spacing;
		}
		// Restores forward order for later passes.
		iterationmode=false;
	}
	
	
	/**
	 * Shared origin for paintArrows and paintCallout, set by setLocation.
	 */
	private static int x=0;
	private static int y=0;
	/**
	 * Palette set through setColors: solid fills the callout highlight and the scroll bar, shadow
	 * the callout outline.
	 */
	private static int light=0xEEEEEE;
	private static int solid=0xFFFFFF;
	private static int shadow=0x000000;
	
	/**
	 * Created on first use by the soft-key painters.
	 */
	private static Font menu=null;
	
	public static void setColors(int shadowRGB, int solidRGB, int lightRGB)
	{	light=lightRGB;
		solid=solidRGB;
		shadow=shadowRGB;
	}
	
	public static void setLocation(int xp, int yp)
	{	x=xp;
		y=yp;
	}
	
	/**
	 * Draws four small arrow glyphs at the shared location, each in text colour when its flag is
	 * true and shadow colour otherwise. Up spans columns 10–16 above row 3, down the same columns
	 * below row 4, left columns 1–4, right columns 22–25.
	 */
	public static void paintArrows(Graphics g, boolean up, boolean down, boolean left, boolean right)
	{
		g.translate(x, y);	
		///UP//////////////////////
		if (up) g.setColor(MediaCanvas.textColor);
		else g.setColor(MediaCanvas.shadowColor);
		  g.drawLine(10, 2, 10, 2);//>
		  g.drawLine(11, 1, 11, 2);//>
		  g.drawLine(12, 0, 12, 2);//>
		  g.drawLine(13, -1, 13, 2);//^
		  g.drawLine(14, 0, 14, 2);//<
		  g.drawLine(15, 1, 15, 2);//<
		  g.drawLine(16, 2, 16, 2);//<
		//DOWN//////////////////////
		if (down) g.setColor(MediaCanvas.textColor);
		else   g.setColor(MediaCanvas.shadowColor);
		  g.drawLine(10, 5, 10, 5);//>
		  g.drawLine(11, 5, 11, 6);//>
		  g.drawLine(12, 5, 12, 7);//>
		  g.drawLine(13, 5, 13, 8);//v
		  g.drawLine(14, 5, 14, 7);//<
		  g.drawLine(15, 5, 15, 6);//<
		  g.drawLine(16, 5, 16, 5);//<
		//LEFT//////////////////////
		if (left) g.setColor(MediaCanvas.textColor);
		else   g.setColor(MediaCanvas.shadowColor);
		  g.drawLine(1, 3, 1, 4);
		  g.drawLine(2, 2, 2, 5);
		  g.drawLine(3, 1, 3, 6);
		  g.drawLine(4, 0, 4, 7);
		//RIGHT/////////////////////
		if (right) g.setColor(MediaCanvas.textColor);
		else   g.setColor(MediaCanvas.shadowColor);
		  g.drawLine(22, 0, 22, 7);
		  g.drawLine(23, 1, 23, 6);
		  g.drawLine(24, 2, 24, 5);
		  g.drawLine(25, 3, 25, 4);
		  // Resets the translation to zero, not just by x and y, so any translation the caller had
		  // set is discarded too.
		  g.translate(-g.getTranslateX(), -g.getTranslateY());
	}
	
	
	/**
	 * Draws a right-pointing chevron and a dot in the shadow colour, then a lighter copy one pixel
	 * up and left in the solid colour, giving a raised look; the translation is reset to zero
	 * afterwards.
	 */
	public static void paintCallout(Graphics g)
	{
		g.translate(x, y);
		
		g.setColor(shadow);
		
		
		g.drawLine(14, 4, 11, 1);
		g.drawLine(14, 4, 11, 7);
		
		g.fillArc(5, 3, 5, 5, 0, 360);
		
		g.setColor(solid);
		
		g.drawLine(13, 4, 13, 4);
		g.drawLine(12, 3, 12, 5);
		g.drawLine(11, 2, 11, 6);
		
		g.fillArc(4, 2, 5, 5, 0, 360);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}
	
	/**
	 * The translation to x, y is left in place after drawing.
	 */
	public static void paintMaxDox(Graphics g, int x, int y)
	{	g.translate(x, y);
		drawLogo(g);
	}
	
	/**
	 * Draws a fixed word glyph by glyph in the current colour, about 8 pixels per letter with
	 * small per-letter adjustments to space, and a circled mark raised 2 pixels after it.
	 */
	public static void paintMaxdoxText(Graphics g, int x, int y)
	{	//alphabet: m, a, x, d, o
		int step=8;
		//m
		g.drawLine(0+x, 0+y, 2+x, 0+y);
		g.drawLine(1+x, 1+y, 1+x, 6+y);
		g.drawLine(2+x, 1+y, 2+x, 6+y);
		g.drawLine(0+x, 7+y, 2+x, 7+y);
		g.drawLine(3+x, 1+y, 3+x, 3+y);
		g.drawLine(4+x, 3+y, 4+x, 5+y);
		g.drawLine(5+x, 3+y, 5+x, 5+y);
		g.drawLine(6+x, 1+y, 6+x, 3+y);
		g.drawLine(7+x, 0+y, 9+x, 0+y);
		g.drawLine(7+x, 1+y, 7+x, 6+y);
		g.drawLine(8+x, 1+y, 8+x, 6+y);
		g.drawLine(7+x, 7+y, 9+x, 7+y);
		//a
		int space=step+3;
		g.drawLine((2+x)+space, 0+y, (4+x)+space, 0+y);
			g.drawLine((1+x)+space, 1+y, (1+x)+space, 6+y);
			g.drawLine((2+x)+space, 1+y, (2+x)+space, 6+y);
		g.drawLine((0+x)+space, 7+y, (2+x)+space, 7+y);
			g.drawLine((4+x)+space, 1+y, (4+x)+space, 6+y);
			g.drawLine((5+x)+space, 1+y, (5+x)+space, 6+y);
		g.drawLine((4+x)+space, 7+y, (6+x)+space, 7+y);
		g.drawLine((3+x)+space, 3+y, (4+x)+space, 5+y);
		
		//x
		space=step*2+3;
		g.drawLine((0+x)+space, 0+y, (2+x)+space, 0+y);
		g.drawLine((1+x)+space, 1+y, (2+x)+space, 1+y);
		g.drawLine((1+x)+space, 2+y, (5+x)+space, 2+y);
		g.drawLine((4+x)+space, 0+y, (6+x)+space, 0+y);
		g.drawLine((4+x)+space, 1+y, (5+x)+space, 1+y);
		g.drawLine((2+x)+space, 3+y, (4+x)+space, 3+y);
		g.drawLine((2+x)+space, 4+y, (4+x)+space, 4+y);
		g.drawLine((1+x)+space, 5+y, (5+x)+space, 5+y);
		g.drawLine((1+x)+space, 6+y, (2+x)+space, 6+y);
		g.drawLine((0+x)+space, 7+y, (2+x)+space, 7+y);
		g.drawLine((4+x)+space, 6+y, (5+x)+space, 6+y);
		g.drawLine((4+x)+space, 7+y, (6+x)+space, 7+y);
		
		
		//d
		space=step*3+3;
		g.drawLine((0+x)+space, 0+y, (4+x)+space, 0+y);
		g.drawLine((1+x)+space, 1+y, (5+x)+space, 1+y);
		g.drawLine((1+x)+space, 2+y, (2+x)+space, 2+y);
		g.drawLine((4+x)+space, 2+y, (5+x)+space, 2+y);
		g.drawLine((1+x)+space, 3+y, (2+x)+space, 3+y);
		g.drawLine((4+x)+space, 3+y, (5+x)+space, 3+y);
		g.drawLine((1+x)+space, 4+y, (2+x)+space, 4+y);
		g.drawLine((4+x)+space, 4+y, (5+x)+space, 4+y);
		g.drawLine((1+x)+space, 5+y, (2+x)+space, 5+y);
		g.drawLine((4+x)+space, 5+y, (5+x)+space, 5+y);
		g.drawLine((1+x)+space, 6+y, (5+x)+space, 6+y);
		g.drawLine((0+x)+space, 7+y, (4+x)+space, 7+y);
		
		//o
		space=step*4+2;
		g.drawLine((1+x)+space, 0+y, (4+x)+space, 0+y);
		g.drawLine((0+x)+space, 1+y, (5+x)+space, 1+y);

		g.drawLine((0+x)+space, 2+y, (1+x)+space, 2+y);
		g.drawLine((4+x)+space, 2+y, (5+x)+space, 2+y);
		g.drawLine((0+x)+space, 3+y, (1+x)+space, 3+y);
		g.drawLine((4+x)+space, 3+y, (5+x)+space, 3+y);
		g.drawLine((0+x)+space, 4+y, (1+x)+space, 4+y);
		g.drawLine((4+x)+space, 4+y, (5+x)+space, 4+y);
		g.drawLine((0+x)+space, 5+y, (1+x)+space, 5+y);
		g.drawLine((4+x)+space, 5+y, (5+x)+space, 5+y);
		g.drawLine((0+x)+space, 6+y, (5+x)+space, 6+y);
		g.drawLine((1+x)+space, 7+y, (4+x)+space, 7+y);
		
		//x
		space=step*5+1;
		g.drawLine((0+x)+space, 0+y, (2+x)+space, 0+y);
		g.drawLine((1+x)+space, 1+y, (2+x)+space, 1+y);
		g.drawLine((1+x)+space, 2+y, (5+x)+space, 2+y);
		g.drawLine((4+x)+space, 0+y, (6+x)+space, 0+y);
		g.drawLine((4+x)+space, 1+y, (5+x)+space, 1+y);
		g.drawLine((2+x)+space, 3+y, (4+x)+space, 3+y);
		g.drawLine((2+x)+space, 4+y, (4+x)+space, 4+y);
		g.drawLine((1+x)+space, 5+y, (5+x)+space, 5+y);
		g.drawLine((1+x)+space, 6+y, (2+x)+space, 6+y);
		g.drawLine((0+x)+space, 7+y, (2+x)+space, 7+y);
		g.drawLine((4+x)+space, 6+y, (5+x)+space, 6+y);
		g.drawLine((4+x)+space, 7+y, (6+x)+space, 7+y);
		
		//raised circled mark
		space=step*6+1;
		y-=2;
		g.drawLine((1+x)+space, 0+y, (5+x)+space, 0+y);
		g.drawLine((0+x)+space, 1+y, (0+x)+space, 6+y);
		g.drawLine((6+x)+space, 1+y, (6+x)+space, 6+y);
		g.drawLine((1+x)+space, 7+y, (5+x)+space, 7+y);
		space--;
		g.drawLine((3+x)+space, 2+y, (4+x)+space, 2+y);
		g.drawLine((3+x)+space, 3+y, (3+x)+space, 5+y);
		g.drawLine((5+x)+space, 3+y, (5+x)+space, 3+y);
		g.drawLine((4+x)+space, 4+y, (4+x)+space, 4+y);
		g.drawLine((5+x)+space, 5+y, (5+x)+space, 5+y);
	}
	
	/**
	 * Only direction 0 (vertical) draws; items must be greater than zero. Heights are worked in
	 * hundredths of a pixel per item: with h 100, 8 items, 3 visible, first 2, toth is 1250, the
	 * thumb is 37 high and starts 25 down.
	 */
	public static void paintScrollBar(Graphics g, int x, int y, int w, int h, int items, int visibleitems, int firstitem, int direction)
	{
		if (direction==0)
		{
			int toth=h*100/items;
			int vish=toth*visibleitems/100;
			int addh = firstitem*toth/100;
			g.setColor(solid);
			g.drawRect(x, y, w, h);
			// When the last item is visible the thumb is filled to the bottom, so rounding never
			// leaves a gap at the end.
			if ((firstitem+visibleitems)==items) g.fillRect(x, y+addh, w, h-addh);
			else
			g.fillRect(x, y+addh, w, vish);
		} else return;
	}
	
	public static void paintSoftKeys(Graphics g)
	{	if (menu==null)
			menu = Font.getFont(0,0,Font.SIZE_SMALL);
		// A 640x200 canvas gets the alternative layout; any other size puts the labels in the
		// bottom corners.
		if ((Context.getContext().canvas.getCanvasWidth()==640)
				&&(Context.getContext().canvas.getCanvasHeight()==200))
			paintSoftKeysCommunicator(g);
		else
		{
		g.setFont(menu);
		g.setColor(MediaCanvas.shadowColor);
		// Each label is drawn twice, first in the shadow colour one pixel right and down, then in
		// the text colour, for a drop-shadow look.
		g.drawString(MediaCanvas.leftLabel, 2, Context.getContext().canvas.getCanvasHeight(), Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(MediaCanvas.rightLabel, Context.getContext().canvas.getCanvasWidth(),Context.getContext().canvas.getCanvasHeight(),Graphics.BOTTOM | Graphics.RIGHT);
		g.setColor(MediaCanvas.textColor);
		g.drawString(MediaCanvas.leftLabel, 1, Context.getContext().canvas.getCanvasHeight()-1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(MediaCanvas.rightLabel, Context.getContext().canvas.getCanvasWidth()-1,Context.getContext().canvas.getCanvasHeight()-1, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	/**
	 * Puts both labels against the right edge, left label at the top and right label at the
	 * bottom, with the same one-pixel shadow.
	 */
	public static void paintSoftKeysCommunicator(Graphics g)
	{	if (menu==null)
			menu = Font.getFont(0,0,Font.SIZE_SMALL);
		g.setFont(menu);
		g.setColor(MediaCanvas.shadowColor);
		g.drawString(MediaCanvas.leftLabel, Context.getContext().canvas.getCanvasWidth()-1,2, Graphics.TOP | Graphics.RIGHT);
		g.drawString(MediaCanvas.rightLabel,Context.getContext().canvas.getCanvasWidth()-1,Context.getContext().canvas.getCanvasHeight()-1 ,Graphics.BOTTOM | Graphics.RIGHT);
		g.setColor(MediaCanvas.textColor);
		g.drawString(MediaCanvas.leftLabel,Context.getContext().canvas.getCanvasWidth()-2,1, Graphics.TOP | Graphics.RIGHT);
		g.drawString(MediaCanvas.rightLabel, Context.getContext().canvas.getCanvasWidth()-2,Context.getContext().canvas.getCanvasHeight()-2, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	/**
	 * Fills a 22x22 black square, draws a white X inset by 4 pixels, then a black X 22 pixels
	 * further right; the translations are not undone.
	 */
	public static void paintXX(Graphics g, int x, int y)
	{
		g.translate(x, y);
		g.setColor(0);
		g.fillRect(0, 0, 22, 22);
		g.translate(4, 4);
		g.setColor(0xFFFFFF);
		drawX(g);
		g.setColor(0);
		g.translate(22, 0);
		drawX(g);
	}
	
	/**
	 * Draws a 25x25 black square with a white shape, a black copy of the shape 26 pixels to the
	 * right, and the word glyphs 30 pixels down, all relative to the current translation.
	 */
	private static void drawLogo(Graphics g)
	{	
		//25x25 background
		g.setColor(0);
		g.fillRect(0, 0, 25, 25);
		g.setColor(0xFFFFFF);//white
		g.drawLine(5, 4, 7, 4);
		g.drawLine(4, 5, 8, 5);
		g.drawLine(4, 6, 9, 6);
		g.drawLine(4, 7, 10, 7);
		g.drawLine(5, 8, 11, 8);
		
		g.drawLine(17, 4, 19, 4);
		g.drawLine(16, 5, 20, 5);
		g.drawLine(15, 6, 20, 6);
		g.drawLine(14, 7, 20, 7);
		g.drawLine(13, 8, 19, 8);
		
		g.drawLine(6, 9, 18, 9);
		g.drawLine(7, 10, 17, 10);
		g.drawLine(8, 11, 16, 11);
		g.drawLine(9, 12, 15, 12);
		
		g.drawLine(8, 13, 16, 13);
		g.drawLine(7, 14, 17, 14);
		g.drawLine(6, 15, 18, 15);
		
		g.drawLine(5, 16, 11, 16);
		g.drawLine(4, 17, 10, 17);
		g.drawLine(4, 18, 9, 18);
		g.drawLine(4, 19, 8, 19);
		g.drawLine(5, 20, 7, 20);
		
		g.drawLine(13, 16, 19, 16);
		g.drawLine(14, 17, 20, 17);
		g.drawLine(15, 18, 20, 18);
		g.drawLine(16, 19, 20, 19);
		g.drawLine(17, 20, 19, 20);
		//black logo
		g.setColor(0);//black
		//move over a bit
		int x=26;
		g.drawLine(4+x, 3, 7+x, 3);
		g.drawLine(3+x, 4, 8+x, 4);
		g.drawLine(3+x, 5, 9+x, 5);
		g.drawLine(3+x, 6, 10+x, 6);
		g.drawLine(3+x, 7, 11+x, 7);
		g.drawLine(4+x, 8, 12+x, 8);
		g.drawLine(17+x, 3, 20+x, 3);
		g.drawLine(16+x, 4, 21+x, 4);
		g.drawLine(15+x, 5, 21+x, 5);
		g.drawLine(14+x, 6, 21+x, 6);
		g.drawLine(13+x, 7, 21+x, 7);
		g.drawLine(12+x, 8, 20+x, 8);
		g.drawLine(5+x, 9, 19+x, 9);
		g.drawLine(6+x, 10, 18+x, 10);
		g.drawLine(7+x, 11, 17+x, 11);
		g.drawLine(8+x, 12, 16+x, 12);
		g.drawLine(7+x, 13, 17+x, 13);
		g.drawLine(6+x, 14, 18+x, 14);
		g.drawLine(5+x, 15, 19+x, 15);
		g.drawLine(4+x, 16, 12+x, 16);
		g.drawLine(3+x, 17, 11+x, 17);
		g.drawLine(3+x, 18, 10+x, 18);
		g.drawLine(3+x, 19, 9+x, 19);
		g.drawLine(3+x, 20, 8+x, 20);
		g.drawLine(4+x, 21, 7+x, 21);
		g.drawLine(12+x, 16, 20+x, 16);
		g.drawLine(13+x, 17, 21+x, 17);
		g.drawLine(14+x, 18, 21+x, 18);
		g.drawLine(15+x, 19, 21+x, 19);
		g.drawLine(16+x, 20, 21+x, 20);
		g.drawLine(17+x, 21, 20+x, 21);
		
		//maxdox text
		x=0;
		int y=30;
		paintMaxdoxText(g, x, y);
	}
	
	/**
	 * Builds a 14x14 X from parallel one-pixel diagonals so each stroke is about two pixels thick,
	 * then small corner diagonals to square off the ends.
	 */
	private static void drawX(Graphics g)
	{
       g.drawLine(0, 3, 10, 13);
       g.drawLine(1, 3, 11, 13);
       
       
       g.drawLine(1, 2, 11, 12);
       g.drawLine(2, 2, 12, 12);
       
       
       g.drawLine(2, 1, 12, 11);
       g.drawLine(3, 1, 13, 11);
       
       
       g.drawLine(3, 0, 13, 10);
       
       
       g.drawLine(13, 3, 3, 13);
       g.drawLine(13, 2, 3, 12);//top right down
       
       
       g.drawLine(12, 2, 2, 12);
       g.drawLine(12, 1, 2, 11);
       
       
       g.drawLine(11, 1, 1, 11);
       
       g.drawLine(11, 0, 1, 10);
       g.drawLine(10,0, 0, 10);
       
       
       //draw squares
       
       g.drawLine(2, 0, 0,2 );
       g.drawLine(1, 0, 0, 1);
       
       g.drawLine(11, 0, 13, 2);
       g.drawLine(12, 0, 13, 1);
       
       
       g.drawLine(13, 11, 11, 13);
       g.drawLine(13, 12, 12, 13);
       
       g.drawLine(0, 11, 2, 13);
       g.drawLine(0, 12, 1, 13);
       
	}
	
	

	/**
	 * Stored as margins: on the first paint pby becomes a distance up from the canvas bottom.
	 */
	private int pbx; //progress bar x location relative to bottom-left
	private int pby; //progress bar y location relative to bottom-left
	public void setBarLocation(int x, int y) {pbx=x;pby=y;}

	private int max; //progress bar max value
	public void setMaxValue(int maxValue){max=maxValue;}
	
	
	public int value; //progress bar value
	/**
	 * Repaints through the canvas given to TextStyle(Canvas); the other constructor leaves it
	 * null.
	 */
	public void setValue(int value) {this.value=value;canvas.repaint();}
	
	
	/**
	 * Stored as a margin: on the first paint it becomes canvas width minus this value.
	 */
	private int width=100; //progress bar width
	public void setWidth(int w){width=w;}
	
	private Graphics gr=null;
	private String label; 
	private int count=0;
	private int min=0;//min (always 0) 
	/**
	 * Only the first call converts location and width, so later calls reuse the converted values.
	 * Example: 240x320 canvas, bar location (10, 20), width 20: pby becomes 300 and width 220.
	 */
	public void paint(Graphics g)
	{	gr=g;
		count++;
		if (count==1) {
			setBarLocation(pbx, ((Context.getContext().canvas.getCanvasHeight())-pby));
			setWidth((Context.getContext().canvas.getCanvasWidth()-width));
			}
		// The translation is not undone here; repaint reverses it before calling paint again.
		g.translate(pbx, pby);
		int step=0;
		// Pixels per unit in hundredths. With width 220, max 10 and value 4, step is 2200 and the
		// filled part is 5*2200/100 = 110 pixels.
		if ((max-min)!=0) step=(width*100/(max-min));
		int current=(value+1)*step/100;
		// Once value reaches max the bar is drawn full, hiding rounding.
		if(value>=max) current=width;
		g.setColor(0xDD7700);
        g.fillRect(4,1,width,7);// paint the progress bar background in orange
		if (value !=0)
		{	g.setColor(0xFFFFFF);
        	g.fillRect(4,1,current,7);// paint the progress in white
		}
		
	}
	
	public boolean firsttime=true;
	/**
	 * Same geometry as paint, but converts location and width on its own first-call flag and draws
	 * an outline around an orange fill instead of a solid background.
	 */
	public void paintHollow(Graphics g)
	{	
		gr=g;
		if (firsttime) 
		{
			firsttime=false;
			setBarLocation(pbx, ((Context.getContext().canvas.getCanvasHeight())-pby));
			setWidth((Context.getContext().canvas.getCanvasWidth()-width));
			}
		g.translate(pbx, pby);
		int step=0;
		if ((max-min)!=0) step=(width*100/(max-min));
		int current=(value+1)*step/100;
		if(value>=max) current=width;
		if (value !=0)
		{	g.setColor(0xFF9900);
        	g.fillRect(4,1,current,7);// paint the progress in orange
		}
		g.setColor(0);
            g.drawRect(4,1,width,7);
		
	}
	
	/**
	 * Reuses the last Graphics given to paint, undoing its translation first; does nothing before
	 * the first paint.
	 */
	public void repaint()
	{
		if (gr!=null) { gr.translate(-pbx, -pby); paint(gr); }
	}
	
	/**
	 * With a custom font each known character is drawn by clipping the font image to one glyph
	 * cell; unknown characters just advance by spacing. A right anchor is honoured by starting one
	 * string width further left.
	 */
	private void drawString(String word, int x, int y, int anchor, Graphics g)
	{
		if (customFont==null) g.drawString(word, x, y, anchor);
		else
		{	int position=x;
			if ((anchor & Graphics.RIGHT)!=0) position-=stringWidth(word);
			int len=word.length();
			char ch;
			int index;
			for (int i=0; i<len; i++)
			{
				ch=word.charAt(i);
				index=letters.indexOf(ch);
				if (index==-1)
				{	position+=spacing; }
				else
				{	int p = position-(customdata[(index*4)+2]-customdata[(index*4)+1]);
					//work out the clip now
					g.setClip(p, y, customdata[(index*4)], leading);
					// The image is shifted so the glyph at its x in the image lands on p, and
					// drawn 2 pixels above y.
					g.drawImage(fontImage,p-customdata[(index*4)+1],(y-2), Graphics.LEFT | Graphics.TOP);
					position+=customdata[(index*4)+3];
				}
			}
			// Resets the clip to the whole canvas in untranslated coordinates, replacing whatever
			// clip the caller had.
			g.setClip(0-g.getTranslateX(),0-g.getTranslateY(), Context.getContext().canvas.getCanvasWidth(), Context.getContext().canvas.getCanvasHeight());
		}
	}
	
	private char tmpch=' ';
	private char SPACE_W=' ';
	/**
	 * With a custom font, characters missing from letters and the space character each count as
	 * spacing; every other character adds its advance from customdata.
	 */
	public int stringWidth(String str)
	{
		if (customFont==null) return font.stringWidth(str);
		else
		{	int stringWidth=0;
			for (int i=0; i<str.length(); i++)
			{	tmpch=str.charAt(i);
				if (letters.indexOf(tmpch)==-1) stringWidth+=spacing;
				else if (tmpch==SPACE_W) stringWidth+=spacing;
					else stringWidth+=customdata[letters.indexOf(tmpch)*4+3];
			}
			return stringWidth;
		}
	}
	
}
