/*
 * Holds the editor text as a styled document. It copies the previous line's leading spaces and
 * tabs onto each typed newline. When highlighting is on, it colours tokens found by RETokenizer,
 * using styles registered by RETypes and KeywordManager. setEditor must come before setPrefs,
 * because setPrefs uses the editor's font metrics and undo listener. setPrefs registers the
 * document as a prefs listener, and closeDocument removes it.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorPreferences;
import com.galdador.xmleditor.common.PrefsListener;
import com.galdador.xmleditor.highlighting.KeywordManager;
import com.galdador.xmleditor.highlighting.RETokenizer;
import com.galdador.xmleditor.highlighting.RETypes;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/** A styled document that indents new lines and highlights syntax. */
public class IndentingDocument extends DefaultStyledDocument
		implements PrefsListener {

	protected RETypes types;

	private MaxdoxEditor editor = null;

	private boolean indent = true;

	private EditorPreferences prefs = null;

	boolean highlight = false;

	/**
	 * This holds the last tab size applied. It is 0 until the first setTabs, so a tabsize
	 * preference of 0 is never applied.
	 */
	int oldtabsize = 0;

	public IndentingDocument(RETypes types) {
		super();
		// Text starts in Courier New 12 until setPrefs replaces this with the preferred font.
		Style s = getStyle("default");
		StyleConstants.setFontFamily(s, "Courier New");
		StyleConstants.setFontSize(s, 12);
		this.types = types;
		types.setStyles(this);
		KeywordManager.setStyles(this);
	}

	public void setStyle() throws BadLocationException {
		Style s = getStyle("default");
		StyleConstants.setFontFamily(s, prefs.getFontName());
		StyleConstants.setFontSize(s, prefs.getFontSize());
		String text = getText(0, getLength());
		// Passing true replaces every attribute with the default style, which also wipes
		// highlighting. highlightSyntax must therefore run after this.
		setCharacterAttributes(0, getLength(), getStyle("default"), true);

	}

	public void setTabs() {
		int tabSize = Integer.parseInt(prefs.getProperty("tabsize"));
		// The stops are rebuilt only when the tab size changes, so a font change alone keeps the
		// old pixel widths.
		if (oldtabsize == tabSize) {
			return;
		}
		oldtabsize = tabSize;
		int fontsize = prefs.getFontSize();
		String fontname = prefs.getFontName();
		FontMetrics fm = editor.jEditor.getFontMetrics(new Font(fontname,
				Font.PLAIN, fontsize));
		int charWidth = fm.charWidth('w');
		int tab = 0;

		TabStop[] tabs = new TabStop[100];

		for (int j = 0; j < 100; j++) {
			// Each stop is tabsize times the width of 'w'. Example: a tabsize of 4 with a 7-pixel
			// 'w' gives stops at 0, 28, 56, and so on for 100 stops.
			tab = j * tabSize * charWidth;
			tabs[j] = new TabStop(tab);
		}

		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);

		// Passing false merges the tab set into the existing paragraph attributes instead of
		// replacing them.
		setParagraphAttributes(0, getLength(), attributes, false);
	}

	public void setHighLighting(boolean state) {
		highlight = state;
		if (!highlight)
			removeHighlighting();
	}

	public void removeHighlighting() {
		setCharacterAttributes(0, getLength(), getStyle("default"), true);
	}

	public void setEditor(MaxdoxEditor editor) {
		this.editor = editor;
	}

	public void setPrefs(EditorPreferences prefs) {
		this.prefs = prefs;
		indent = prefs.isIndenting();
		setHighLighting(prefs.isHighlight());
		setTabs();
		try {
			// Restyling and rehighlighting are attribute changes, so undo recording is off while
			// they run.
			editor.undoableEditListener.setSkipEdits(true);
			setStyle();
			if (highlight)
				highlightSyntax();
			editor.undoableEditListener.setSkipEdits(false);
		} catch (Exception e) {
		}
		prefs.addPrefsListener(this);
	}

	private String newline = "\n";

	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {

		if (!indent) {
			super.insertString(offs, str, a);
			return;
		}
		// Only a single typed "\n" is indented. Pasted text that contains newlines goes in
		// unchanged.
		if (str.equals(newline)) {
			// indent inserts the newline together with the copied whitespace. A plain newline is
			// inserted only when indent fails.
			if (indent(offs) == false) {
				super.insertString(offs, str, a);
			}
		} else {
			super.insertString(offs, str, a);
		}
	}

	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
	}

	public void setIndent(boolean state) {
		indent = state;
	}

	public boolean indent(int offs) {
		try {
			int end = offs;
			// At most 300 characters are examined. If the previous line starts further back, its
			// whitespace is taken from the start of that window instead.
			int start = end - 300;
			if (start < 0)
				start = 0;
			int lenght = end - start;
			// The leading "\n" guarantees lastIndexOf finds a line start. Example: "  foo" with
			// offs 5 gives "\n  foo", and the loop stops at i=3, so "\n  " is inserted.
			String toAnalyze = new StringBuffer().append("\n").append(
					editor.getJEditor().getText(start, lenght)).toString();
			int enterPos = toAnalyze.lastIndexOf("\n");
			String newString = toAnalyze.substring(enterPos);
			int size = newString.length();
			int i = 0;

			// skip the leading whitespace of the previous line
			for (i = 1; i < size
					&& (newString.charAt(i) == ' ' || newString.charAt(i) == '\t'); i++) {
			}
			if (i <= 0)
				return false;
			String indent = newString.substring(0, i);
			// Calling super bypasses this class's insertString, so the inserted newline is not
			// indented a second time.
			super.insertString(offs, indent, null);
			return true;
		} catch (Exception esso) {
			// A bad offset or a missing editor lands here. The caller then inserts a plain
			// newline.
			return false;
		}
	}

	public void prefsChanged(EditorPreferences prefs) {
		try {
			indent = prefs.isIndenting();
			// Removing the highlighting is a style change, not an edit to undo.
			editor.undoableEditListener.setSkipEdits(true);
			setHighLighting(prefs.isHighlight());
			setTabs();
			setStyle();
			if (highlight)
				highlightSyntax();
			editor.undoableEditListener.setSkipEdits(false);
		} catch (Exception e) {
		}
	}

	public void closeDocument() {
		prefs.removePrefsListener(this);
	}

	/**
	 * Resets the whole text to the default style, then styles each token whose type matches a type
	 * name. A type with no colour is styled per word through KeywordManager, and words without a
	 * keyword style stay default. A type with a colour uses the style of that type's name.
	 */
	public void highlightSyntax() {
		long start = System.currentTimeMillis();
		if (!highlight)
			return;
		try {
			// get all of the text
			String text = getText(0, getLength());
			setCharacterAttributes(0, getLength(), getStyle("default"), true);
			// Create a tokenizer that breaks the text up into tokens.
			RETokenizer tok = new RETokenizer(types, text);
			int tcount = types.getTypeCount();

			// Scan until all tokens are found
			for (;;) {
				RETokenizer.Token token = tok.nextToken();
				if (token == null)
					break;

				// Get the token information.
				int pos = token.getPos();
				String type = token.getType();

				String word = token.getText();

				// Apply the style.
				int tlen = word.length();
				for (int i = 0; i < tcount; i++) {
					String s = types.getName(i);
					if (type.equals(s)) {
						if (types.getColor(i) == null) {
							String styleName = KeywordManager
									.getStyleName(word);
							if (styleName != null) {
								setCharacterAttributes(pos, tlen,
										getStyle(styleName), false);
							}

						} else
							setCharacterAttributes(pos, tlen, getStyle(s),
									false);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
