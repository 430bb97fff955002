package com.galdador.xmleditor;

import static com.galdador.xmleditor.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galdador.xml.DTDParser;

/**
 * Edit ▸ Find, Find Again, Replace, Goto, Undo, Redo; auto-indent, the line/column status and
 * the right-click Insert menu, each on a new document (needs a display: xvfb-run). Cut, Copy,
 * Paste and file drops go through MxxFileDropper (MxxFileDropperTest).
 */
class EditorEditMenuTest {
    private XmlEditor editor;
    private String skeleton = PrefilledXml.Fill("Maxdox 2.2");

    @BeforeEach
    void newDocument() throws Exception {
        editor = EditorHarness.editor();
        command("New");
    }

    @Test
    void findAndFindAgain() throws Exception {
        command("Find");
        JTextField text = (JTextField) EditorHarness.field(editor.find, "text");
        edt(() -> {
            text.setText("textbox");
            ((JButton) text.getParent().getComponent(2)).doClick();
        });
        assertEquals(skeleton.indexOf("textbox"), caret());
        command("Find Again");
        assertEquals(skeleton.indexOf("/textbox") + 1, caret());
    }

    @Test
    void replaceAndReplaceAll() throws Exception {
        command("Replace");
        edt(() -> {
            ((JTextField) EditorHarness.field(editor.replace, "oldStr")).setText("textbox");
            editor.replace.newStr.setText("rect");
            editor.replace.replaceButton.doClick();
        });
        assertEquals(skeleton.replaceFirst("textbox", "rect"), editor.getXML());
        command("Replace");
        edt(editor.replace.replaceAllButton::doClick);
        assertEquals(skeleton.replace("textbox", "rect"), editor.getXML());
    }

    @Test
    void replaceAllWithAnEmptyFindFieldChangesNothing() throws Exception {
        command("Replace");
        edt(() -> {
            ((JTextField) EditorHarness.field(editor.replace, "oldStr")).setText("");
            editor.replace.newStr.setText("x");
            editor.replace.replaceAllButton.doClick();
        });
        assertEquals(skeleton, editor.getXML());
    }

    @Test
    void replaceGoesOnToTheNextOccurrence() throws Exception {
        command("Replace");
        edt(() -> {
            ((JTextField) EditorHarness.field(editor.replace, "oldStr")).setText("textbox");
            editor.replace.newStr.setText("textboxes");
            editor.replace.replaceButton.doClick();
            editor.replace.replaceButton.doClick();
        });
        String once = skeleton.replaceFirst("textbox", "textboxes");
        int next = once.indexOf("textbox", skeleton.indexOf("textbox") + "textboxes".length());
        assertEquals(once.substring(0, next) + "textboxes" + once.substring(next + "textbox".length()), editor.getXML());
    }

    @Test
    void gotoLineAndTheStatus() throws Exception {
        command("Goto");
        edt(() -> {
            ((JTextField) EditorHarness.field(GotoLineDialog.gotoLineDialog, "text")).setText("5");
            ((JButton) GotoLineDialog.gotoLineDialog.getContentPane().getComponent(2)).doClick();
        });
        assertEquals(skeleton.indexOf("       <chapter"), caret());
        edt(() -> {});
        assertEquals("line: 5, col: 0", ((JLabel) EditorHarness.field(editor.bottomPane, "infoLabel")).getText());
    }

    @Test
    void undoAndRedo() throws Exception {
        edt(() -> editor.getEditor().jEditor.replaceSelection("<!-- a -->"));
        edt(editMenu("Undo")::doClick);
        assertEquals(skeleton, editor.getXML());
        edt(editMenu("Redo")::doClick);
        assertEquals("<!-- a -->" + skeleton, editor.getXML());
    }

    @Test
    void newLineKeepsTheIndent() throws Exception {
        int end = skeleton.indexOf("<page>") + 6;
        edt(() -> {
            editor.getEditor().setCaretPosition(end);
            editor.getEditor().jEditor.replaceSelection("\n");
        });
        assertEquals(skeleton.substring(0, end) + "\n           " + skeleton.substring(end), editor.getXML());
    }

    @Test
    void insertMenuFromTheDtd() throws Exception {
        // a new 2.2 document opened while a 2.1 one is shown
        edt(() -> editor.getEditor().setText(PrefilledXml.Fill("Maxdox 2.1")));
        command("New");
        edt(() -> {
            editor.getEditor().setCaretPosition(skeleton.indexOf("<page>") + 6);
            editor.mousePressed(new MouseEvent(editor.getEditor().jEditor, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, true,
                    MouseEvent.BUTTON3));
        });
        JPopupMenu popup = null;
        for (Window w : Window.getWindows())
            if (popup == null && w.isShowing())
                popup = find(w, JPopupMenu.class);
        JMenu insert = (JMenu) popup.getComponent(0);
        assertEquals("Insert", insert.getText());
        JMenu image = null;
        for (Component c : insert.getMenuComponents())
            if (((JMenuItem) c).getText().equals("image"))
                image = (JMenu) c;
        JMenuItem all = image.getItem(0);
        assertEquals("All attributes", all.getText());
        JPopupMenu shown = popup;
        edt(() -> {
            all.doClick();
            shown.setVisible(false);
        });
        String element = new DTDParser("maxdox_2_2.dtd").getElement("image").printElement(true);
        assertTrue(editor.getXML().contains(element.substring(0, element.indexOf('\n'))), editor.getXML());
    }

    private int caret() {
        return editor.getEditor().getCaretPosition();
    }

    private JMenuItem editMenu(String prefix) {
        JMenu edit = editor.menuBar.getMenu(1);
        for (Component c : edit.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(prefix))
                return (JMenuItem) c;
        throw new AssertionError(prefix);
    }
}
