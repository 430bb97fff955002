/*
 * Tests the transfer handler the editor sets on its text panes. One test gives the handler no
 * editor and checks that copy, cut and paste still move text through the system clipboard. The
 * other hands it a file list through a hand-made Transferable. Only the .mxx file is expected to
 * open as a new tab, and the pane's text is left untouched.
 */
package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.galdador.xmleditor.highlighting.NoWrapTextPane;

/** The editor panes' transfer handler (needs a display: xvfb-run). */
class MxxFileDropperTest {

    @Test
    void cutCopyPasteStillWork() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NoWrapTextPane pane = new NoWrapTextPane();
            // A null editor is enough here because only text, not files, passes through the
            // handler in this test.
            pane.setTransferHandler(new MxxFileDropper(null));
            pane.setText("<page/><exit/>");
            pane.select(0, 7);
            // Copy leaves the text in place; the cut that follows both removes "<page/>" and puts
            // it on the clipboard.
            pane.copy();
            assertEquals("<page/><exit/>", pane.getText());
            pane.cut();
            assertEquals("<exit/>", pane.getText());
            try {
                assertEquals("<page/>", Toolkit.getDefaultToolkit().getSystemClipboard()
                        .getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                fail(e);
            }
            // After the cut the text is "<exit/>", so position 7 is its end and the paste appends.
            pane.setCaretPosition(7);
            pane.paste();
            assertEquals("<exit/><page/>", pane.getText());
        });
    }

    @Test
    void droppedFileListOpensEditorFiles() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        int tabs = editor.tabs.getTabCount();
        // The first name ends in .txt and is not canonical; the single new tab shows that only the
        // .mxx file is opened.
        final List<File> files = Arrays.asList(new File("../../example/hello.MXX.txt"),
                new File("../../example/hello.mxx").getCanonicalFile());
        Transferable t = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(DataFlavor.javaFileListFlavor); }
            public Object getTransferData(DataFlavor f) { return files; }
        };
        NoWrapTextPane pane = new NoWrapTextPane();
        MxxFileDropper dropper = new MxxFileDropper(editor);
        // The file-list flavour alone is enough for the handler to accept the transfer.
        assertTrue(dropper.canImport(pane, t.getTransferDataFlavors()));
        SwingUtilities.invokeAndWait(() -> assertTrue(dropper.importData(pane, t)));
        assertEquals(tabs + 1, editor.tabs.getTabCount());
        assertEquals("hello.mxx", editor.tabs.getTitleAt(editor.tabs.getSelectedIndex()));
        // Dropped files open as tabs rather than being inserted as text into the target pane.
        assertEquals("", pane.getText());
    }
}
