package com.galdador.xmleditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Transfer handler of the editor's text panes. Dropped .mxx, .mxx_prj and .xml
 * files are opened in new tabs. As it replaces the pane's own handler it also
 * does the text transfers: cut, copy and paste and dragging text.
 */
public class MxxFileDropper extends TransferHandler {

	XmlEditor xmlEditor;

	/** The text being exported: its pane and its start and end (moved by edits). */
	private JTextComponent exportComp = null;

	private Position p0 = null;

	private Position p1 = null;

	/** False when the text was dropped onto itself, so a move removes nothing. */
	private boolean shouldRemove = true;

	public MxxFileDropper(XmlEditor xmlEditor) {
		this.xmlEditor = xmlEditor;
	}

	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		for (int i = 0, n = flavors.length; i < n; i++) {
			if (flavors[i].equals(DataFlavor.javaFileListFlavor)
					|| flavors[i].equals(DataFlavor.stringFlavor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A file list opens its Maxdox and XML files (others are ignored); a string
	 * replaces the selection, or goes in at the caret.
	 */
	public boolean importData(JComponent comp, Transferable t) {
		try {
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List l = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
				boolean opened = false;
				Iterator iter = l.iterator();
				while (iter.hasNext()) {
					File file = (File) iter.next();
					String name = file.getName().toLowerCase();
					if (name.endsWith(".mxx") || name.endsWith(".mxx_prj")
							|| name.endsWith(".xml")) {
						xmlEditor.openFile(file.getPath(), true);
						opened = true;
					}
				}
				return opened;
			} else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				JTextComponent c = (JTextComponent) comp;
				if (c == exportComp && c.getCaretPosition() >= p0.getOffset()
						&& c.getCaretPosition() <= p1.getOffset()) {
					shouldRemove = false;
					return true;
				}
				c.replaceSelection((String) t.getTransferData(DataFlavor.stringFlavor));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	protected Transferable createTransferable(JComponent comp) {
		JTextComponent c = (JTextComponent) comp;
		int start = c.getSelectionStart();
		int end = c.getSelectionEnd();
		if (start == end)
			return null;
		try {
			exportComp = c;
			shouldRemove = true;
			p0 = c.getDocument().createPosition(start);
			p1 = c.getDocument().createPosition(end);
		} catch (BadLocationException e) {
			return null;
		}
		return new StringSelection(c.getSelectedText());
	}

	/** A move (cut, or a drag to another place) removes the exported text. */
	protected void exportDone(JComponent source, Transferable data, int action) {
		if (action == MOVE && shouldRemove && exportComp != null) {
			Document doc = exportComp.getDocument();
			try {
				doc.remove(p0.getOffset(), p1.getOffset() - p0.getOffset());
			} catch (BadLocationException e) {
			}
		}
		exportComp = null;
	}
}
