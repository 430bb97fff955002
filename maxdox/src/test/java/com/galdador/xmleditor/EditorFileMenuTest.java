/*
 * Drives the editor's File menu end to end against the one shared editor window that EditorHarness
 * starts, and checks tab titles, document text and files on disk after each command. The first
 * test walks New, Save As, Save, Close and Open through a temporary directory. Two tests check the
 * unsaved-changes prompt when it is answered with Cancel or No, or when it is closed. The last
 * runs main in a child JVM so that Exit can end a process, and then reads back the stored window
 * position. All tests share the editor's tabs, so each counts tabs before acting rather than
 * assuming a number.
 */
package com.galdador.xmleditor;

import static com.galdador.xmleditor.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File ▸ New, Save As, Save, Open, Close, the tab's ×, Exit (needs a display: xvfb-run). */
class EditorFileMenuTest {
    /**
     * Static, so one temporary directory serves every test in the class.
     */
    @TempDir
    static Path dir;

    @Test
    void newSaveAsSaveCloseAndOpen() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        command("New");
        assertEquals("No name", title(editor));
        // A new document holds the skeleton that PrefilledXml.Fill builds for the given title, not
        // an empty text.
        assertEquals(PrefilledXml.Fill("Maxdox 2.2"), editor.getXML());

        command("Save As");
        // The chosen name has no extension, and the read below expects the file as doc.mxx, so
        // Save As adds ".mxx".
        choose(dir.resolve("doc").toFile());
        assertEquals(PrefilledXml.Fill("Maxdox 2.2"), read(dir.resolve("doc.mxx")));
        assertEquals("doc.mxx", title(editor));

        // The edit goes through the text pane on the event thread; the check on the saved file
        // shows it lands before the XML declaration.
        edt(() -> editor.getEditor().jEditor.replaceSelection("<!-- a -->"));
        // A trailing * in the tab title marks unsaved changes, and Save clears it again.
        assertEquals("doc.mxx*", title(editor));
        command("Save");
        assertTrue(read(dir.resolve("doc.mxx")).startsWith("<!-- a --><?xml"));
        assertEquals("doc.mxx", title(editor));
        // Counted here so the check after Close holds whatever tabs the other tests left open.
        int tabs = editor.tabs.getTabCount();
        command("Close"); // saved: no prompt
        assertEquals(tabs - 1, editor.tabs.getTabCount());

        // Written with CRLF and no final newline; the last assertion shows Open turns that into
        // "\n" and adds a trailing newline.
        Files.write(dir.resolve("plain.xml"), "<maxdox>\r\n</maxdox>".getBytes("UTF-8"));
        command("Open");
        choose(dir.resolve("plain.xml").toFile());
        assertEquals("plain.xml", title(editor));
        assertEquals("<maxdox>\n</maxdox>\n", editor.getXML());
    }

    @Test
    void closeAndTheTabBoxAskToSave() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        command("New");
        edt(() -> editor.getEditor().jEditor.replaceSelection("x"));
        int tabs = editor.tabs.getTabCount();
        command("Close");
        // The helper returns the prompt's message, and Cancel must leave the modified tab open.
        assertEquals("Unnamed file not saved. Save before closing?", answer(JOptionPane.CANCEL_OPTION));
        assertEquals(tabs, editor.tabs.getTabCount());

        Rectangle r = editor.tabs.getBoundsAt(tabs - 1);
        // 10 pixels left of the last tab's right edge and 8 below its top: the spot the test aims
        // at for the tab's × box.
        int x = r.x + r.width - 10, y = r.y + 8;
        // Posted rather than awaited because the click opens a modal prompt, which would block
        // until the answer given below.
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                editor.tabs.dispatchEvent(new MouseEvent(editor.tabs, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        // No discards the edit, so the tab closes without being saved.
        answer(JOptionPane.NO_OPTION);
        assertEquals(tabs - 1, editor.tabs.getTabCount());

        // a Close answered with Cancel does not stop a later Exit from asking
        command("New");
        edt(() -> editor.getEditor().jEditor.replaceSelection("y"));
        command("Close");
        answer(JOptionPane.CANCEL_OPTION);
        command("Exit");
        // Exit still prompts for the unsaved tab after the cancelled Close, and Cancel there
        // leaves one tab open.
        assertEquals("Unnamed file not saved. Save before closing?", answer(JOptionPane.CANCEL_OPTION));
        assertEquals(1, editor.tabs.getTabCount());
    }

    @Test
    void closingTheSavePromptKeepsTheTab() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        command("New");
        edt(() -> editor.getEditor().jEditor.replaceSelection("x"));
        int tabs = editor.tabs.getTabCount();
        command("Close");
        // CLOSED_OPTION is the result of dismissing the prompt window; it must keep the tab and
        // its text, as Cancel does.
        answer(JOptionPane.CLOSED_OPTION);
        assertEquals(tabs, editor.tabs.getTabCount());
        assertTrue(editor.getXML().startsWith("x<?xml"));
        command("Close");
        // Answered No so this modified tab is not left to raise prompts in later tests.
        answer(JOptionPane.NO_OPTION);
    }

    @Test
    void exitStoresTheWindowBounds() throws Exception {
        File home = new File(System.getProperty("maxdox_home"));
        // The child runs this class's main with the same class path, in the maxdox_home folder
        // with -Dmaxdox_home=., so editor.properties is written where the parent reads it.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dmaxdox_home=.", "-cp",
                System.getProperty("java.class.path"), getClass().getName()).directory(home).redirectErrorStream(true).start();
        // Output, with stderr merged in, is drained so the child cannot stall on a full pipe
        // before it exits.
        p.getInputStream().readAllBytes();
        // Exit ends the child with code 0; main's System.exit(1) runs only if Exit returns, and
        // that fails this check.
        assertEquals(0, p.waitFor());
        Properties prefs = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "editor.properties"))) {
            prefs.load(in);
        }
        // These are the 123 and 45 that main gave setLocation before choosing Exit.
        assertEquals("123", prefs.getProperty("x"));
        assertEquals("45", prefs.getProperty("y"));
    }

    /** File ▸ Exit in a JVM of its own, as it ends the program. */
    public static void main(String[] args) throws Exception {
        XmlEditor editor = EditorHarness.editor();
        edt(() -> editor.getFrame().setLocation(123, 45));
        command("Exit");
        System.exit(1);
    }

    private static String title(XmlEditor editor) {
        // Reads the title of the selected tab, which is the one the last command acted on.
        return editor.tabs.getTitleAt(editor.tabs.getSelectedIndex());
    }

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), "UTF-8");
    }
}
