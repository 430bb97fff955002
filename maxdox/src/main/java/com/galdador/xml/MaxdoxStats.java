/*
 * Holds document statistics and shows them as a read-only table of nine rows, with a label in
 * column 0 and a formatted value in column 1, filled once in the constructor; toString gives the
 * same figures as plain text. Byte sizes are shown in kB by integer division, so 1536 bytes
 * appears as 1 kB.
 */
package com.galdador.xml;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MaxdoxStats extends DefaultTableModel {

    int totalimagesize;
    int totalfilesize;
    int files;
    int images;
    int pages;
    int actions;
    /**
     * The constructor always overwrites this initial value with its heapsize argument.
     */
    int heapsize=1234567;
    int boxes;
    Vector languages = new Vector();

    public MaxdoxStats(int images, int files, int totalimagesize, int totalfilesize, 
		       int pages, int actions, int heapsize, int boxes, Vector languages) {

	super(9,2);
	this.images = images;
	setValueAt("Image files",0,0);
	setValueAt(Integer.toString(images),0,1);

	this.totalimagesize = totalimagesize;
	setValueAt("Page images (kb)",1,0);
	setValueAt(Integer.toString((totalimagesize/1024))+" kB",1,1);

	this.files = files;
	setValueAt("Files",2,0);
	setValueAt(Integer.toString(files),2,1);

	this.totalfilesize = totalfilesize;
	setValueAt("Total size of all files (kb)",3,0);
	setValueAt(Integer.toString((totalfilesize/1024))+" kB",3,1);

	this.pages = pages;
	setValueAt("Pages",4,0);
	setValueAt(Integer.toString(pages),4,1);

	this.actions = actions;
	setValueAt("Actions",5,0);
	setValueAt(Integer.toString(actions),5,1);

	this.heapsize = heapsize;
	setValueAt("Heap size estimate (kb)",6,0);
	setValueAt(Integer.toString(heapsize/1024)+" kB",6,1);

	this.boxes = boxes;
	setValueAt("Text and graphical elements",7,0);
	setValueAt(Integer.toString(boxes),7,1);

	this.languages = languages;

	setValueAt("Languages",8,0);
	// Vector.toString renders the list in brackets, e.g. [en, fi]; a null languages vector throws
	// here.
	setValueAt(languages.toString(),8,1);

    }

    public String toString() {

	String stats = "";
	
	stats += "Images: "+images+"\n";
	
	stats += "Total image size:"+(totalimagesize/1024)+" kB\n";

	stats += "Total number of files: "+files+"\n";

	stats += "Total size of files: "+(totalfilesize/1024)+" kB\n";

	stats += "Pages: "+pages+"\n";
	
	stats += "Actions: "+actions+"\n";

	stats += "Image heap size estimation:"+(heapsize/1024)+" kB\n";

	stats += "Boxes: "+boxes+"\n";

	stats += "Languages: ";

	// An empty list prints "default"; otherwise each entry, which must be a String, is followed by
	// a comma and substring drops the last one, so [en, fi] gives "en,fi".
	if (languages.size()==0) {
	    stats += "default";
	}
	else {
	    Enumeration en = languages.elements();
	    while (en.hasMoreElements()) {
		String lang = (String)en.nextElement();
		stats += lang+",";
	    }
	    
	    stats = stats.substring(0,stats.length()-1); // skip last comma
	    
	}

	stats += "\n";

	return stats;
    }

    public boolean isCellEditable(int row, int column) {
	return false;
    } 

   
}
