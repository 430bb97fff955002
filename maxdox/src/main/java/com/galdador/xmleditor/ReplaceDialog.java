/*
 * A find-and-replace window works on the text of the active editor tab. The visible window is a
 * separate JDialog held in the dialog field, not this object; getInstance builds it once, centres
 * it, and shows it again on every call. Button clicks reach actionPerformed, which takes each
 * string either from its field or from the last pasted value and calls replace or replaceAll. A
 * custom TransferHandler on both fields records pasted strings, and keyTyped drops a recorded
 * string once the user types into that field.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

public class ReplaceDialog extends JDialog implements ActionListener, KeyListener {
	private static ReplaceDialog replaceDialog=null;
	JDialog dialog;
	/**
	 * Static so that getInstance and ReplacePaster can reach it; each construction replaces it.
	 */
	private static JTextField oldStr;
	JTextField newStr;
  MaxdoxEditor editor;
  JLabel statusBar;
	XmlEditor xmlEditor;
	JButton replaceButton;
	JButton replaceAllButton;
	/**
	 * The last search string, saved by find so that findAgain can repeat it.
	 */
	String word;
	/**
	 * The string from the last paste into the find field; actionPerformed uses it instead of the
	 * field text while usePastedOldValue is true.
	 */
	public String pastedOldValue;
	public String pastedNewValue;
  public boolean usePastedOldValue=false;
  public boolean usePastedNewValue=false;
  /**
   * Set by a paste so that the next keyTyped call returns early instead of clearing a pasted
   * value.
   */
  boolean ignorePasteKey = false;
	
	ReplaceDialog() {
		dialog=new JDialog(EditorContext.getFrame());
		xmlEditor=EditorContext.getXmlEditor_DO_NOT_USE();
		
    dialog.setContentPane(new JPanel());
    
		JLabel label1 = new JLabel( "Find What:" );
		JLabel label2 = new JLabel( "Replace With:" );
		
		oldStr=new JTextField("");
		newStr=new JTextField("");
		newStr.setSize(80, 20);
		newStr.setPreferredSize(new Dimension(80, 20));
		newStr.addActionListener(this);
		
		oldStr.setSize(80, 20);
		oldStr.setPreferredSize(new Dimension(80, 20));
		oldStr.addActionListener(this);
    
		oldStr.setTransferHandler(new ReplacePaster(this, true));
		oldStr.addKeyListener(this);
    
		newStr.setTransferHandler(new ReplacePaster(this, false));
		newStr.addKeyListener(this);
    
		JButton replaceButton = new JButton("Replace");
		replaceButton.addActionListener(this);
		this.replaceButton=replaceButton;
    
		JButton replaceAllButton = new JButton("Replace All");
		replaceAllButton.addActionListener(this);
		this.replaceAllButton=replaceAllButton;
		
		dialog.getContentPane().add(label1);
		dialog.getContentPane().add(oldStr);
		dialog.getContentPane().add(label2);
		dialog.getContentPane().add(newStr);
		dialog.getContentPane().add(replaceButton);
		dialog.getContentPane().add(replaceAllButton);
		
		dialog.setResizable(false);
		
		dialog.pack();		
	}

	/**
	 * Replace All needs a non-empty find string and at least one match, and then hides the dialog.
	 * Replace checks only for a match and leaves the dialog open. Pressing Enter in a field gives
	 * a text-field source, which matches neither branch.
	 */
	public void actionPerformed(ActionEvent e) {
		
		String findWord="";
    
    if(usePastedOldValue) {
      findWord=pastedOldValue;
    } else {
      findWord=oldStr.getText();
    }
    
    String replaceWord="";
    if(usePastedNewValue) {
      replaceWord=pastedNewValue;
    } else {
      replaceWord=newStr.getText();
    }
		
		
		if (e.getSource() == replaceAllButton) {
			if (findWord.length() > 0 && find( findWord ) != -1) {
				replaceAll(findWord, replaceWord);
				xmlEditor.setStatusBarText(findWord + " replaced.");
				
				transferFocus();
				xmlEditor.maxdoxEditor.requestFocus();
				
				dialog.hide();
			} else {
				xmlEditor.setStatusBarText(findWord + " not found.");
			}
		} else if (e.getSource() == replaceButton) {
			if (find( findWord ) != -1) {
				replace(findWord, replaceWord);
				xmlEditor.setStatusBarText(findWord + " replaced.");
				
				transferFocus();
				xmlEditor.maxdoxEditor.requestFocus();
			} else {
				xmlEditor.setStatusBarText(findWord + " not found.");
			}
		}
	}
	
	/**
	 * The search starts one character past the caret mark and wraps to the start when nothing
	 * follows. Example: text "abcab", word "ab", mark 0 gives indexOf from 1, which is 3. Mark 3
	 * gives -1 from 4, so the search wraps and returns 0. The result is -1 only when the word is
	 * absent.
	 */
	public int find( String word ) {
		this.word=word;
		xmlEditor.maxdoxEditor.getDocument();
		int indexNow=xmlEditor.maxdoxEditor.getCaret().getMark();
		int nextIndex=xmlEditor.maxdoxEditor.getText().indexOf(word, indexNow+1);
		if(indexNow<nextIndex)
			return nextIndex;
		else {
			// wrap around to the start of the text
			nextIndex=xmlEditor.maxdoxEditor.getText().indexOf(word, 0);
			return nextIndex;
		}
	}
	
	/**
	 * Repeats the last search, moves the caret to the start of the match, and returns focus to the
	 * editor.
	 */
	public int findAgain() {
		int index=find(word);
		if (index == -1) {
			xmlEditor.setStatusBarText(word + " not found.");
			return index;
		}
		xmlEditor.maxdoxEditor.setCaretPosition(find(word));
		xmlEditor.setStatusBarText(word + " found.");
		transferFocus();
		xmlEditor.maxdoxEditor.requestFocus();
		
		return index;
	}
	
  /**
   * Replaces the next occurrence of a pattern at or after the caret in the
   * editor text, wrapping around to the start of the text if none follows.
   *
   * @param aOldPattern  - the pattern to be replaced
   * @param aNewPattern  - the new string to replace <tt>aOldPattern</tt>
   */
  public void  replace(String aOldPattern, String aNewPattern){
    String text = xmlEditor.maxdoxEditor.getText();
    StringBuffer result = new StringBuffer();
    int startIdx = 0; int idxOld = 0;
    startIdx = xmlEditor.maxdoxEditor.getCaretPosition();
    if ((idxOld = text.indexOf(aOldPattern,startIdx )) >= 0) {
      // grab the part before the new part
      result.append( text.substring(0, startIdx) );
      result.append( text.substring(startIdx, idxOld) );
      // add the new part
      result.append( aNewPattern );
      // grab the tail
      startIdx = idxOld + aOldPattern.length();
      result.append( text.substring(startIdx) );
      // The caret ends just after the inserted text. Example: text "a-b-c", caret 2, "-" replaced
      // with "+": the match is at 3, the result is "a-b+c" and the caret is at 4.
      startIdx = idxOld + aNewPattern.length();
    } else if ((idxOld = text.indexOf(aOldPattern,0 )) >= 0) {
      // grab the part before the new part
      result.append( text.substring(0, idxOld) );
      // add the new part
      result.append( aNewPattern );
      // grab the tail
      startIdx = idxOld + aOldPattern.length();
      result.append( text.substring(startIdx) );
      startIdx = idxOld + aNewPattern.length();
    } else {
      // pattern doesn't exist, skip
      result.append( text );
    }
    // The whole document text is replaced, not only the matched range.
    xmlEditor.maxdoxEditor.setText(result.toString());
    xmlEditor.maxdoxEditor.setCaretPosition(startIdx);
  }
	
	/**
	 * String.replace substitutes every literal occurrence with no regular-expression handling,
	 * then the dialog is hidden.
	 */
	public void replaceAll(String oldString, String newString)
	{
    xmlEditor.maxdoxEditor.setText(xmlEditor.maxdoxEditor.getText().replace(oldString, newString));
		
		dialog.hide();
	}
	
	public static ReplaceDialog getInstance() {
		
		if(replaceDialog==null) {
			replaceDialog=new ReplaceDialog();
			// Centring happens only on first creation, so the dialog keeps any position the user
			// moves it to later.
			EditorContext.centerWindow(replaceDialog.dialog);
    }
		
		// Focus goes to the find field before the dialog is shown.
		oldStr.requestFocus();
		replaceDialog.dialog.show();
		
		return replaceDialog;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Typing into a field means its text no longer matches the pasted value, so that field's paste
	 * flag is cleared. The key event that follows a paste is skipped once.
	 */
	public void keyTyped(KeyEvent e) {
		// the key event of a paste must not reset the pasted value
		if(ignorePasteKey) {
			ignorePasteKey=false;
			return;
		}
		if(e.getSource().equals(newStr))
			usePastedNewValue=false;
		else if(e.getSource().equals(oldStr))
			usePastedOldValue=false;
	}

	
	/**
	 * Both fields use this handler; useOldValue selects which field and which pasted-value pair it
	 * updates.
	 */
	class ReplacePaster extends TransferHandler {
		JTextField textfield;
		ReplaceDialog dialog;
		boolean useOldValue;
		
		public ReplacePaster(ReplaceDialog replaceDialog, boolean useOld) {
			this.dialog=replaceDialog;
			useOldValue=useOld;
		}
		
		/**
		 * Only plain string data is accepted for import.
		 */
		public boolean canImport(JComponent comp, DataFlavor[] flavors) {
			for (int i=0,n=flavors.length;i<n;i++) {
				DataFlavor flavor = flavors[i];
				if (flavor.equals(DataFlavor.stringFlavor)) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Flavors are tried in the order the Transferable lists them. A file list is accepted
		 * without changing the field. A string from a clipboard paste is stored and shown, while a
		 * dragged string is accepted without being inserted. On flavor or IO errors the next
		 * flavor is tried, and if none succeeds the toolkit beeps.
		 */
		public boolean importData(JComponent comp, Transferable t) {
			DataFlavor[] flavors = t.getTransferDataFlavors();
			for (int i=0,n=flavors.length;i<n;i++) {
				DataFlavor flavor = flavors[i];
				try {
					if (flavor.equals(DataFlavor.javaFileListFlavor)) {
						List l = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
						Iterator iter = l.iterator();
						while (iter.hasNext()) {
							File file = (File) iter.next();
						}
						return true;
					} else if (flavor.equals(DataFlavor.stringFlavor)) {
						String pasteString = (String) t.getTransferData(flavor);
						// A paste is told apart from a drag and drop by the package of the
						// Transferable's class.
						if(!t.getClass().getName().startsWith("java.awt.dnd")) {
							if(useOldValue) {
								dialog.ignorePasteKey=true;
								dialog.usePastedOldValue=true;
								dialog.pastedOldValue=pasteString;
								ReplaceDialog.oldStr.setText(pasteString);
								
							} else {
								dialog.ignorePasteKey=true;
								dialog.usePastedNewValue=true;
								dialog.pastedNewValue=pasteString;
								dialog.newStr.setText(pasteString);
							}
						}
						return true;
					}
				} catch (UnsupportedFlavorException ufe) {
				} catch (IOException ieo) {
				}
			}
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
	}
	
}
