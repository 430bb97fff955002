package com.galdador.xmleditor;

import com.galdador.xml.DTDParser;
import com.galdador.xml.MaxdoxStats;
import com.galdador.xmleditor.common.EditorPreferences;
import com.galdador.xmleditor.common.PrefsListener;
import com.galdador.xmleditor.highlighting.NoWrapTextPane;
import com.galdador.xmleditor.highlighting.REXMLTypes;
import com.galdador.xmleditor.plugin.TemplateEditor;
import com.galdador.xmleditor.plugin.TemplateProject;
import com.galdador.xmleditor.swing.MagicTemplateEditor;
import com.galdador.xmleditor.swing.PropertyPanel;
import com.galdador.xmleditor.swing.SeparatorPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

/**
 * Split panel for editing a Maxdox document: the text pane on top, and a message
 * area with statistics and flags below.
 */
public class MaxdoxEditor extends SeparatorPanel implements PrefsListener {

  public String fileName;
  
  DTDParser dtdparser;
  String dtdversion;
  
  //manages the undo and redo functionality of the editor
  public UndoManager undo;
  RedoAction redoAction;
  UndoAction undoAction;
  
  private String errorMessage;
  
  public NoWrapTextPane jEditor;

  private JTextArea errorMessageArea;
  
  public XmlEditor xmlEditor;

  private JScrollPane errorPane;
  private JScrollPane maxdoxPane;
  /* The magic template editor if this editor is editing a template */
  private MagicTemplateEditor magicEditor = null;
  
  public MyUndoableEditListener undoableEditListener;
  public EditorPreferences prefs = null;
  public IndentingDocument mydocument = null;

  private JPanel bottomComponent;
  private JTextPane statsLabel;
  private PropertyPanel statsAndFlags = null;
  private boolean wma=true,mma=true,samsung=true,bluetooth=true,isnetworking=false;
  private int midpversion=2;

  public boolean firstchar = true;
  public boolean contentChanged = false;
  
  public static final int STATSHEIGHT = 220;
  public static final int STATSWIDTH = 480;

  /** Creates a new instance of MaxdoxEditor */
  private  MaxdoxEditor(XmlEditor xmleditor, EditorPreferences editorprefs) {

    super();

    prefs = editorprefs;
    // Paired with the removal in closeEditor.
    editorprefs.addPrefsListener(this);
    fileName = null;
    undo = new UndoManager();
    xmlEditor = xmleditor;
    dtdparser = new DTDParser();
    // The XmlEditor's undo and redo actions must already exist, since they are handed to the
    // listener here.
    undoableEditListener = new MyUndoableEditListener(undo, xmleditor.redoAction, xmleditor.undoAction);
  }// end constructor

  public void undo() {
    // UndoManager throws when nothing can be undone, so the call is guarded.
    if (undo.canUndo()) {
      undo.undo();
    }
  }

  public void redo() {
    // UndoManager throws when nothing can be redone, so the call is guarded.
    if (undo.canRedo()) {
      undo.redo();
    }
  }

  public boolean canUndo() {
    return undo.canUndo();
  }

  public boolean canRedo() {
    return undo.canRedo();
  }

  /**
   * Falls back to a plain label when the history is empty.
   */
  public String getUndoPresentationName() {
    if (undo.canUndo()) {
      return undo.getUndoPresentationName();
    }
    return "Undo";
  }

  public String getRedoPresentationName() {
    if (undo.canRedo()) {
      return undo.getRedoPresentationName();
    }
    return "Redo";
  }

  /* Returns true if this editor is editing a Magic Template */
  public boolean isMagicEditor() {
	  if(magicEditor != null)
		  return true;
	  else
		  return false;
  }

  /* Returns the magic template editor */
  public MagicTemplateEditor getTemplateEditor() {
	  return magicEditor;
  }
  
  /* Returns a xml editor without opening existing XML file */
  public static MaxdoxEditor getXMLEditor(XmlEditor xmleditor, EditorPreferences editorprefs) {
    MaxdoxEditor ed = new MaxdoxEditor(xmleditor, editorprefs);
    ed.fillSplitPane();
    ed.maximize();
    // Registered after fillSplitPane, because createJEditor replaces both the pane and its
    // document.
    ed.getDocument().addUndoableEditListener(ed.undoableEditListener);
    return ed;
  }

  /* Returns a xml editor with opening existing XML file */
  public static MaxdoxEditor getXMLEditor(String filename, XmlEditor xmleditor, EditorPreferences editorprefs) {

    MaxdoxEditor ed = new MaxdoxEditor(xmleditor, editorprefs);
    ed.fileName = filename;
    ed.fillSplitPane();
    ed.maximize();
    ed.getDocument().addUndoableEditListener(ed.undoableEditListener);
    return ed;
  }

  /* Returns a template xml editor */
  public static MaxdoxEditor getTemplateEditor(TemplateProject tp, XmlEditor xmleditor, EditorPreferences editorprefs) {

    MaxdoxEditor ed = new MaxdoxEditor(xmleditor, editorprefs);
    ed.magicEditor = new MagicTemplateEditor();
    ed.magicEditor.setMaxdoxEditor(ed);
    ed.fileName = tp.getProjectFile();
    ed.fillTemplateSplitPane(tp);
    ed.minimize();
    // For a template, the undo listener still goes on the hidden text pane's document, while the
    // visible top component is the template editor.
    ed.getDocument().addUndoableEditListener(ed.undoableEditListener);
    return ed;
  }
  
  public void slowValidateMaxdoxContent() {
    // Without a file name there is nothing to validate against.
    if(fileName == null || fileName.equals(""))
      return;
      
    String text = getText();
    ValidationThread.slowValidate(this, text,fileName);
    // Reset once validation has been handed off, not when it finishes.
    contentChanged = false;
  }
  
  public void validateMaxdoxContent() {

    if(fileName == null || fileName.equals(""))
      return;

    String text = getText();
    ValidationThread.getInstance(this, text,fileName);
    contentChanged = false;
  }
  
  public void compileMaxdoxContent(boolean runAfterCompile) {
	String text = getText();

    CompilationThread ct = CompilationThread.getInstance(getText(),fileName, this,runAfterCompile);
    ct.setXmlEditor(xmlEditor);
  }

  public void setErrorText(String text) {
    errorMessageArea.setText(text);
  }

  public void appendError(String text) {
    errorMessageArea.append(text);
  }
  
  public void setText(String text) {
    jEditor.setText(text);
    // Requires the pane to already have a parent, so it may only be called after fillSplitPane.
    jEditor.setSize(jEditor.getParent().getSize());
  }
  
  private void createJEditor(boolean newCaret) {
	    
	jEditor = new NoWrapTextPane();

	String fontname = prefs.getFontName();
    int fontsize = prefs.getFontSize();
    jEditor.setFont(new Font(fontname,Font.PLAIN,fontsize));
    
    StyledEditorKit kit = new REXMLTypes.Kit();
    jEditor.setEditorKit(kit);
    jEditor.setAutoscrolls(true);
    jEditor.setText("");
    jEditor.setMinimumSize(new Dimension(640,300));
    
	if(newCaret) {

	  jEditor.addCaretListener(new CaretListener() {
	    public void caretUpdate(CaretEvent e) {
	      int caretpos = e.getDot();
	      int markpos = e.getMark();
		  // Every caret move clears the status bar text.
		  xmlEditor.setStatusBarText("");

		  if(!contentChanged && xmlEditor.USEWINDOW && xmlEditor.viewerWindow != null && xmlEditor.viewerWindow.isVisible()) {

		  }
	    }
	  });
	}
	
	// Closes the previous document before a new one replaces it.
	if(mydocument != null)
	  mydocument.closeDocument();
	
    mydocument = new IndentingDocument(new REXMLTypes());
    mydocument.setEditor(this);
    mydocument.setPrefs(prefs);
    jEditor.setDocument(mydocument);

	maxdoxPane = new JScrollPane(jEditor);
	maxdoxPane.setOpaque(true);
	maxdoxPane.setMinimumSize(new Dimension(500,250));
  }

  private void createErrorArea() {

    errorMessageArea = new JTextArea(10,30);
    errorMessageArea.setAutoscrolls(true);
    errorMessageArea.setEditable(false);
	errorPane = new JScrollPane(errorMessageArea);
	errorPane.setBorder(new TitledBorder(new EtchedBorder(), "Messages"));
	Dimension d = new Dimension(600,STATSHEIGHT);
	errorPane.setMinimumSize(d);
	errorPane.setPreferredSize(d);
	
	// make the panel look like part of the window (don't like borders on everything)
	errorMessageArea.setBackground(errorPane.getBackground());
  }	
	
  private void createBottomComponent() {
	  
	// create the error text area
    createErrorArea();
	  
    statsAndFlags = new PropertyPanel();
  	statsAndFlags.setSize(new Dimension(STATSWIDTH,STATSHEIGHT));
  	statsAndFlags.setMaximumSize(new Dimension(STATSWIDTH,STATSHEIGHT));
  	statsAndFlags.setMinimumSize(new Dimension(STATSWIDTH,STATSHEIGHT));
  	statsAndFlags.setPreferredSize(new Dimension(STATSWIDTH,STATSHEIGHT));
  	statsAndFlags.validate();
    
    bottomComponent = new JPanel();
    bottomComponent.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints;
    
    // error messages
	gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Weights of 10 to 1 give most of the extra width to the message pane. The stats panel is
    // pinned at STATSWIDTH by STATSHEIGHT.
    gridBagConstraints.weightx = 10.0;
    gridBagConstraints.weighty = 0.1;
    bottomComponent.add(errorPane, gridBagConstraints);
    
    // maxdox stats
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.1;
    bottomComponent.add(statsAndFlags, gridBagConstraints);
    bottomComponent.validate();
  }

  private void fillTemplateSplitPane(TemplateProject tp) {
	
	createJEditor(true);
	createBottomComponent();
    
	TemplateEditor ted = new TemplateEditor(tp);
	ted.init(magicEditor);
	
    // add the components to the JSplitPane
    setTopComponent(magicEditor);
    setBottomComponent(bottomComponent);
  }

  private void fillSplitPane() {

	createJEditor(true);
	createBottomComponent();

    // add the components to the JSplitPane
    setTopComponent(maxdoxPane);
    setBottomComponent(bottomComponent);
  }
  
  public Document getDocument() {
    return jEditor.getDocument();
  }

  
  public void setStatistics(MaxdoxStats stats) {
    // A null stats object, or a missing stats panel, leaves the display unchanged.
    if(statsAndFlags != null && stats != null) {
      statsAndFlags.setStats(stats);
      statsAndFlags.validate();
    }
  }

  public void setWMA(boolean b) {
    wma = b;
  }

  public void setMMA(boolean b) {
    mma = b;
  }
  
  public void setSamsung(boolean b) {
    samsung = b;
  }

  public void setBluetooth(boolean b) {
    bluetooth = b;
  }

  public void setMIDPVersion(int vers) {
    midpversion = vers;
  }
  public void setNetworking(boolean b) {
    isnetworking = b;
  }

  /**
   * Builds a comma-separated list in a fixed order. A MIDP entry is always added, so the list is
   * never empty. For example, only wma set with MIDP 2 gives "SMS messaging, MIDP 2.0".
   */
  public void showDocumentFlags() {
    
    String apis = "";
    if(wma) {
      apis += "SMS messaging";
    }
    if(mma) {
      if(!apis.equals(""))
        apis += ", Multimedia";
      else 
        apis += "Multimedia";
    }
    if(bluetooth) {
      if(!apis.equals(""))
        apis += ", Bluetooth";
      else 
        apis += "Bluetooth";
    }
    if(samsung) {
      if(!apis.equals(""))
        apis += ", Samsung api's";
      else 
        apis += "Samsung api's";
    }
    if(midpversion==2) { // not considered an api, but nice info
      if(!apis.equals(""))
        apis += ", MIDP 2.0";
      else 
        apis += "MIDP 2.0";
    }
    else { // any other version is shown as MIDP 1.0
      if(!apis.equals(""))
        apis += ", MIDP 1.0";
      else 
        apis += "MIDP 1.0";
    }
    if(isnetworking) {
      if(!apis.equals(""))
        apis += ", Networking";
      else 
        apis += "Networking";
    }

  	statsAndFlags.setApis(apis);
  	statsAndFlags.validate();
  }

  public  String getText() {
	  // In template mode the text comes from the template editor, not the text pane.
	  if(magicEditor != null)
		  return magicEditor.getText();
	  else
		  return jEditor.getText();
  }
  
  /**
   * for the caret to be drawn
   */
  public void requestFocus() {
    jEditor.requestFocus();
    statsAndFlags.prefs();
  }

  
  public void addEditorMouseListener(MouseListener ml) {
    jEditor.addMouseListener(ml);
  }

  public javax.swing.text.Caret getCaret() {
    return jEditor.getCaret();
  }

  public int getCaretPosition() {
    return jEditor.getCaretPosition();
  }

  public void setCaretPosition(int i) {
    jEditor.setCaretPosition(i);
  }

  public NoWrapTextPane getJEditor() {
    return jEditor;
  }

  public void prefsChanged(EditorPreferences prefs) {
  }

  public void closeEditor() {
	  
    mydocument.closeDocument();
    // Stops preference callbacks to an editor that is closed.
    prefs.removePrefsListener(this);
  }

  /* this finds the enclosing element, where the caret is, then looks that element up
   * in the DTD, and returns the nested elements that can be inserted.
   */
  public ArrayList getInsertableElements() {
    ArrayList list;
    String elementname = findElement();
    
    list = dtdparser.getInsertableElementsFor(elementname);
    return list;
  }

  /* returns true if element has attributes
   */
  public boolean hasAttributes(String elementname) {
    // The element must be declared in the loaded DTD.
    return dtdparser.getElement(elementname).hasAttributes();
  }
  
  /**
   * Finds the name of the element that encloses the caret mark, by scanning
   * forward for its closing tag. Returns "EMPTY" if there is no tag after the mark.
   */
  public String findElement() {
    /*--       element_type
       ::= "ELEMENT" S Name S content_spec S? ">"
       content_spec
       ::= "EMPTY" | "ANY" | mixed | children
       --*/
    String elementName=null;
    String bracket=null;
    int elementStarts=0;
    boolean elementNotFound=true;

    // the caret is in the middle of a word, so mark would be the
    // last time the user clicked.  if caret equals mark its at an insert point.
    // else its in the middle of a selected word. ??
    int indexNow = getCaret().getMark();

    // we need to go through the document from the mark
    // checking for open and close tag.  if an opening tag is 
    // found, we know we are in an element and need to keep searching.
    // if a closing tag is found, this must match the opening tag.

    // go to mark
    int nextIndex = getText().indexOf('<', indexNow); 
    // With no '<' after the mark, there is nothing to match.
    if(nextIndex==-1) {
      elementName="EMPTY"; // no tags after the mark
      return elementName;
    }

    // Walks forward from the mark, keeping a depth count. Each open tag adds one and each closing
    // tag removes one. The first closing tag reached at depth zero belongs to the element that
    // encloses the mark. For example, with "<b>x</b></page>" after the mark, the result is "page".
    while(elementNotFound) {
      bracket = getText().substring(nextIndex,nextIndex+2);
      if(bracket.equals("</") ) { 
	if(elementStarts > 0) {
	  // decrease
	  elementStarts--;
	  // search next
	  nextIndex = getText().indexOf('<', nextIndex+1); 
	  if(nextIndex==-1) {
	    elementName="EMPTY";
	    elementNotFound=false;
	  }
	}
	else { 
	  // we are at a closed tag, we are within the element at caret location!
	  // figure out current element
	  elementName = getText().substring(nextIndex+2,getText().indexOf('>',nextIndex));
	  elementNotFound=false;
	}
      }
      else { // its an opened tag, we are within a different element
	bracket = getText().substring(nextIndex,nextIndex+4);
	// A comment is skipped whole: the search jumps past its "-->" to the next '<'.
	if(bracket.equals("<!--")) {
	  nextIndex = getText().indexOf("-->",nextIndex);
	  nextIndex = getText().indexOf('<', nextIndex+1); 
	}
	else if(getText().charAt(getText().indexOf('>' , nextIndex)-1)=='/') { 
	  // we are at a self-closed tag
	  // search next
	  nextIndex = getText().indexOf('<', nextIndex+1);
	}
	else {
	  elementStarts++;
	  // search for next
	  nextIndex = getText().indexOf('<', nextIndex+1); 
	}
      }
    }

    return elementName.trim();
  }


  /**
   * This finds where you need to put a new element. If the current caret is in the 
   * middle of a tag, then it returns the end of the tag.
   */
  public int getInsertLocation() {
    int currentindex=0;
    currentindex = getCaret().getMark();

    int nextclosebracket = getText().indexOf('>',currentindex);
    int nextopenbracket  = getText().indexOf('<',currentindex);
    
    // A '>' before the next '<' means the mark sits inside a tag, so the insert goes just past
    // that '>'. For example, with "<page x>" and the mark at 3, the result is 8. When no '<'
    // follows, the mark itself is returned.
    if(nextclosebracket < nextopenbracket)
      return nextclosebracket+1;
    else
      return currentindex;
  }

  /**
   * sets the DTDVersion to load - expects a String of the version number
   * it will make the correct dtd file and create a new parser if the 
   * version is different from what was there before.
   */
  public void setDTDVersion(String version) {
    String dtdfile="maxdox_";
    
    // Skips rebuilding the parser when the version has not changed. Because dtdversion starts
    // null, the first call always builds one.
    if(version.equals(dtdversion))
      return;

    dtdversion = version;
    // Matches by containment, so "Maxdox 2.1" selects "maxdox_2_1.dtd". A version containing none
    // of these strings leaves the name as the bare prefix.
    if(version.indexOf("2.2") != -1) 
      dtdfile += "2_2.dtd";
    else if(version.indexOf("2.1") != -1) 
      dtdfile += "2_1.dtd";
    else if(version.indexOf("2.0") != -1) 
      dtdfile += "2_0.dtd";
    else if(version.indexOf("1.4") != -1)
      dtdfile += "1_4.dtd";
    else if(version.indexOf("1.3") != -1)
      dtdfile += "1_3.dtd";
    else if(version.indexOf("1.2") != -1)
      dtdfile += "1_2.dtd";
    else if(version.indexOf("1.1") != -1)
      dtdfile += "1_1.dtd";
    
    dtdparser = new DTDParser(dtdfile);
  }

  /* returns the version of the maxdox dtd if it is found, else returns "Invalid version".
   * <!DOCTYPE maxdox SYSTEM "maxdox_1_1.dtd">
   */
  public String parseDTDHeader() {
    String text = getText();
    String dtd = null;
    int dtdindex = text.indexOf("<!DOCTYPE maxdox SYSTEM");
    if(dtdindex != -1) {
      // 23 is the length of "<!DOCTYPE maxdox SYSTEM". The version is the text between the next
      // pair of double quotes.
      dtdindex+=23;
      dtdindex = text.indexOf("\"",dtdindex)+1;
      int length = text.indexOf("\"",dtdindex) - dtdindex;
      dtd = text.substring(dtdindex,dtdindex+length);
      if(dtd.equals("maxdox_2_2.dtd"))
        return "Maxdox 2.2";
      if(dtd.equals("maxdox_2_1.dtd"))
        return "Maxdox 2.1";
      if(dtd.equals("maxdox_2_0.dtd"))
        return "Maxdox 2.0";
      if(dtd.equals("maxdox_1_4.dtd"))
        return "Maxdox 1.4";
      if(dtd.equals("maxdox_1_3.dtd"))
        return "Maxdox 1.3";
      if(dtd.equals("maxdox_1_2.dtd"))
        return "Maxdox 1.2";
      if(dtd.equals("maxdox_1_1.dtd"))
        return "Maxdox 1.1";
      // A DOCTYPE naming a file outside the list gets the same answer as a missing DOCTYPE.
      return "Invalid version";
    }
    return "Invalid version";
  }
  
  /**
   * get the number of the page.  note that if there is 
   * html to cancel, then this is not the real page number of the displayed text.
   */
  public int getCurrentPage() {
    int currentPage=0;

    int indexNow = getCaret().getMark(); //where caret is located
    String textbox = getText();

    //which document should this be in? find which document border 'contains' the caret.
    // search back to first <document tag & check to see it isn't commented out.
    int pageIndex = getCurrentDocument(textbox,indexNow);
    if(pageIndex == -1) {
      return 0;
    }
    
    int commentStart=-1;
    int commentEnd=0;
    while(pageIndex < indexNow ) {      
      if(commentStart != -1) {// if page is commented out, then comment start < than page index
        commentEnd = textbox.indexOf("-->", commentStart);
      }
      if(commentStart<pageIndex && pageIndex<commentEnd) {
        // skip 
        pageIndex = textbox.indexOf("<page",commentEnd);
        commentStart = textbox.indexOf("<!--",commentEnd);
        commentEnd = 0;
      }
      else { // not a commented out area
	  char action = textbox.charAt(pageIndex+5);
	  commentStart = textbox.indexOf("<!--",pageIndex+1);
	  pageIndex = textbox.indexOf("<page",pageIndex+1);
	  // When no later page exists, the count is returned without the final subtraction.
	  if(pageIndex == -1)
	    return currentPage;
	  if(action != 'a') // don't increment if there is an action
	    currentPage++;
      }
    }

    return currentPage-1;
  }

  /**
   * find which document border "contains" the caret location.
   */
  private int getCurrentDocument(String textContent, int indexNow) {

    int documentStart=0;
    int commentStart=0;
    int commentEnd=0;
    boolean commented=true;
    int searchIndex = indexNow;

    while(commented) {

      documentStart = textContent.substring(0,searchIndex).lastIndexOf("<document");
      if(documentStart==-1) { //no documents
        return -1;
      }
  
      // check to see it is not commented.
      commentStart = textContent.substring(0,documentStart).lastIndexOf("<!--");
      if(commentStart != -1) {// if page is commented out, then comment start < than page index
        commentEnd = textContent.indexOf("-->", commentStart);
        if(commentEnd<documentStart)
          commented=false;
	else 
	  // this document is commented out, search again before it
	  searchIndex = documentStart; 
      }
      else {
        commented=false;
      }
    }
  
    return documentStart;
  }


}// class MaxdoxEditor
