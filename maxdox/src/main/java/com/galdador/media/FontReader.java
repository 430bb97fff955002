/*
 * Reads a font strip image and a text file listing its characters, and turns the strip into
 * numbers for each letter. scanImage loads the image and measures each letter from marker pixels
 * in the top two rows. It stores four numbers per letter in alldata, builds a comma-separated
 * string of them and reads the character order from the text file. validateImage then checks that
 * the count of measured letters equals the count of characters. scanImage must run before the
 * getters or validateImage have data to work with.
 */
package com.galdador.media;

import com.sixlegs.png.PngImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JPanel;

/**
 * Class for scanning, modifying and validating a custom font image and
 * producing its data as a string.
 */

public class FontReader extends JPanel {
	
    private BufferedImage fontImage;
    private int locations[],widths[],spacing[];
    /**
     * Four ints per letter, in the order width, left x, spacing start and spacing width, filled by
     * scanImage.
     */
    private int[] alldata;
    private String letters;
    private String imageFileName,imageTxtFile;
    private int sp;
    /**
     * Glyph height, set by scanImage to the image height minus the two marker rows.
     */
    private int leading;

    public FontReader(String imageFile, String imageTxt)
    {
        // Only stores the two paths; nothing is read until scanImage runs.
        fontImage = null;
        leading = 0;
        imageFileName = imageFile;
        imageTxtFile = imageTxt;
    }

    /**
     * Method for custom font analysis and data - image generation
     */
    
    public void scanImage()
    {
        Image img=null;
        BufferedImage buffy = null;
        // ImageIO is tried first; if it throws or finds no reader, the catch retries with
        // PngImage, and a failure there surfaces as IllegalStateException.
        try
        {
        	
        	FileInputStream fis = new FileInputStream(new File(imageFileName));
        	try {
        		ImageInputStream iis = ImageIO.createImageInputStream(fis);
        		buffy = ImageIO.read(iis);
        		// ImageIO.read closes the stream itself unless no reader was found
        		if (buffy == null && iis != null) iis.close();
        	} finally {
        		fis.close();
        	}
        	if (buffy == null) throw new IOException("No image reader for " + imageFileName);
        }
        catch(Exception e)
        {
        	try{
        // fall back to the PNG reader library
        PngImage png=new PngImage();
        buffy = png.read(new File(imageFileName));
        	}catch(Exception ex){
        		throw new IllegalStateException("Unable to read font image " + imageFileName, ex);
        	}
        }
        img = (Image)buffy;
        int width;
        int x;
        int begin, bgrpixel,spacingbegin;
        Vector locationVector,widthVector,spacingVector,spacingWidthVector;
        boolean spacingon;
        int numb = 0;
        int height = img.getHeight(null);
        leading = height-2;
        width = img.getWidth(null);
        fontImage = (BufferedImage)img;
        begin = 0;
        spacingbegin = 0;
        // The top-left pixel defines the background colour, and every pixel in rows 0 and 1 is
        // compared with it, so that corner must not hold a marker.
        bgrpixel = fontImage.getRGB(0, 0);
        locationVector = new Vector();
        widthVector = new Vector();
        spacingWidthVector = new Vector();
        spacingVector = new Vector();
        spacingon = false;
        begin = 0;
        // row 0 marks letter boundaries, row 1 marks spacing runs
        for(x = 0; x < width; x++)
        {
        	// A spacing run opens where row 1 leaves the background and closes where row 1 returns
        	// to it or row 0 has a marker; e.g. row 1 marked at x=2..4 and background at 5 gives
        	// start 2, width 5-2+1=4.
        	if(!spacingon && fontImage.getRGB(x, 1) != bgrpixel){
        	spacingbegin = x; 
        	Integer integer3 = new Integer(x);
        	spacingVector.addElement(integer3);
        	spacingon = true;
        	}else if((spacingon && fontImage.getRGB(x, 1) == bgrpixel) || (spacingon && fontImage.getRGB(x, 0) != bgrpixel)){
        		Integer integer4 = new Integer(x-spacingbegin+1);
        		spacingWidthVector.addElement(integer4);
        		spacingon = false;
        	}
            // Each row-0 marker ends a letter that starts just after the previous marker; e.g.
            // markers at x=5 and x=9 give location 0 width 6, then location 6 width 4.
            if(fontImage.getRGB(x, 0) != bgrpixel)
            {
                Integer integer = new Integer(begin);
                locationVector.addElement(integer);
                Integer integer2 = new Integer((x-begin)+1);
                widthVector.addElement(integer2);
                begin = x+1;
            }
        }
        // Needs at least as many spacing runs as letter markers, since each letter index is read
        // from all four vectors.
        alldata = new int[widthVector.size()*4];
        for (int i2=0 ;i2 < widthVector.size(); i2 ++) {
    	Integer integ = (Integer)widthVector.get(i2);
    	Integer integ2 = (Integer)locationVector.get(i2);
    	Integer integ3 = (Integer)spacingVector.get(i2);
    	Integer integ4 = (Integer)spacingWidthVector.get(i2);
    	alldata[4*i2]= integ;
    	alldata[4*i2+1]= integ2;
    	alldata[4*i2+2]= integ3;
    	alldata[4*i2+3]= integ4;
    }
    // The string is built first; then the character order is read for validateImage to compare
    // against.
    createStringForm();
    letterOrder();
 }	

//Create String from alldata
private String allDataString = "";
	/**
	 * E.g. alldata {6,0,2,4} gives "6,0,2,4"; the trailing comma is cut, and with no letters the
	 * substring(0,-1) throws StringIndexOutOfBoundsException.
	 */
	private void createStringForm(){
		for (int i = 0 ; i< alldata.length ;i++){
			allDataString = allDataString + String.valueOf(alldata[i]) + ",";
		}
		allDataString = allDataString.substring(0,allDataString.length()-1);
		}
	public String getDataAsString(){
	   return allDataString;
	}
	
 	
    /**
     * Packs each glyph strip side by side into a new ARGB (type 2) image and rewrites locations to
     * the new offsets; e.g. widths {6,4} and locations {0,10} draw the second strip shifted by
     * 6-10=-4, leaving locations {0,6}.
     */
    private void createFontImage()
    {
        int place;
        int totalwidth;
        int h;
        BufferedImage newFontImage;
        Graphics g;
        totalwidth = 0;
        for(int i = 0; i < widths.length; i++)
            totalwidth += widths[i];

        h = fontImage.getHeight();
        place = 0;
        newFontImage = new BufferedImage(totalwidth, h, 2);
        g = newFontImage.getGraphics();
        for(int i = 0; i < locations.length; i++)
        {
            g.setClip(place, 0, widths[i], h);
            g.drawImage(fontImage, place - locations[i], 0, null);
            locations[i] = place;
            place += widths[i];
        }

        File output = new File(imageFileName);
        try
        {
            // Overwrites the source image file; write errors are ignored.
            ImageIO.write(newFontImage, "PNG", ImageIO.createImageOutputStream(output));
        }
        catch(IOException ie) { }
    }

    /**
     * Returns the width of the first blank gap between two letter columns; e.g. letters in columns
     * 0-2 and from 5 give space=3 at the first blank column, and the result is 5-3=2. With no
     * second letter it returns the gap's start column, or 0.
     */
    private int minSpace(int bgr, int w, int h)
    {
        boolean found,letter;
        int space;
        letter = false;
        space = 0;
        for(int x = 0; x < w; x++)
        {
            found = false;
            for(int y = 0; y < h; y++)
                if(fontImage.getRGB(x, y) != bgr)
                    found = true;

            if(found && !letter)
            {
                if(space != 0)
                {
                    space = x - space;
                    return space;
                }
                letter = true;
            } else
            if(!found && letter)
            {
                space = x;
                letter = false;
            }
        }
        return space;
    }

    private void letterOrder()
    {
        try
        {
            // Only the first line is kept; on IOException letters stays null, which makes
            // validateImage return false.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(imageTxtFile)));
            try {
                letters = reader.readLine();
            } finally {
                reader.close();
            }
        }
        catch(IOException ie) { }
    }
    //get custom data
    public int[] getCustomData(){
    	// Returns the array itself, so changes by the caller show up here.
    	return alldata;
    }
    //returns widths of letters
    public int[] getWidths()
    {
        return widths;
    }
    //get locations of letters
    public int[] getLocations()
    {
        return locations;
    }
    //spacings between characters
    public int[] getSpacings()
    {
        return spacing;
    }
    //return letters of imported font
    public String getLetters()
    {
    	
        return letters;
    }
    //space between characters
    public int getSpace()
    {
        return sp;
    }
    //spaces between lines
    public int getLeading()
    {
        return leading;
    }
    //check if string of font data validates
    public boolean validateImage()
    {
    // E.g. 10 letters give alldata length 40, which validates only if the character line is 10
    // long.
    if(alldata == null || letters == null)
        {
        return false;
    }else
    if(alldata.length/4 == letters.length())
    {
            return true;
    }
        return false;
    }

    public static void main(String args[]) throws Exception
    {
    }
}
