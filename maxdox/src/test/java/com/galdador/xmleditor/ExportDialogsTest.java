/*
 * Drives the three File ▸ Export items against a copy of the example project opened in the shared
 * editor. Each export opens the menu item, waits for its options dialog by title, types a
 * publication name and presses Export. It then captures the text of the message dialog that
 * follows and disposes of it. Export runs off the test thread because the options dialog is modal,
 * and the helpers poll Window.getWindows() to find the dialogs as they appear. The tests compare
 * the listed output files, check the applet's HTML and jar, and check the error shown when the
 * name is empty.
 */
package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.xmleditor.swing.AppletOptions;

/** File ▸ Export ▸ Midlet / Applet / Binary on a copy of example/ (needs a display: xvfb-run). */
class ExportDialogsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void openExample() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        // Resolved from the working directory two levels up, where the example project is
        // expected.
        Path example = new File("../../example").getCanonicalFile().toPath();
        Files.createDirectories(dir.resolve("img"));
        // The logo is copied into img/ next to hello.mxx so the copy keeps the same relative
        // layout as the example.
        Files.copy(example.resolve("hello.mxx"), dir.resolve("hello.mxx"));
        Files.copy(example.resolve("img/logo.png"), dir.resolve("img/logo.png"));
        // Opened on the event thread so the exports below act on this document.
        SwingUtilities.invokeAndWait(() -> editor.openFile(dir.resolve("hello.mxx").toString(), true));
    }

    @Test
    void midletExportWritesJarAndJad() throws Exception {
        // The message lists one file per line after a heading, in this order: jar, then jad.
        assertEquals("Exported files:\n" + dir + "/m.jar\n" + dir + "/m.jad", export("Midlet", "m"));
    }

    @Test
    void binaryExportWritesMbf() throws Exception {
        assertEquals("Exported files:\n" + dir + "/b.mbf", export("Binary", "b"));
    }

    @Test
    void appletExportWritesHtmlAndJar() throws Exception {
        assertEquals("Exported files:\n" + dir + "/a.html\n" + dir + "/a.jar", export("Applet", "a"));
        // The generated page must name the exported jar, here a.jar, in its archive attribute.
        assertTrue(new String(Files.readAllBytes(dir.resolve("a.html"))).contains("archive  = \"a.jar\""));
        try (JarFile jar = new JarFile(dir.resolve("a.jar").toFile())) {
            // The jar must carry the document under the entry name "document".
            assertNotNull(jar.getEntry("document"));
        }
    }

    @Test
    void missingNameIsReportedAndTheDialogStays() throws Exception {
        Dialog options = open("Midlet");
        // An empty name is refused with this message, and the options dialog stays open.
        assertEquals("Give an existing directory and a publication name.", clickExport(options, ""));
        assertTrue(options.isShowing());
        // Cancel closes the dialog that this test left open.
        SwingUtilities.invokeAndWait(() -> ((JButton) EditorHarness.field(options, "cancelButton")).doClick());
    }

    /** Chooses File ▸ Export ▸ item, types the name, exports; returns the message shown. */
    private static String export(String item, String name) throws Exception {
        Dialog options = open(item);
        String message = clickExport(options, name);
        // After a successful export the options dialog closes on its own; waiting for that keeps
        // the next export from finding it.
        while (options.isShowing())
            Thread.sleep(100);
        return message;
    }

    private static Dialog open(String item) throws Exception {
        // The frame's menu bar is read through its jMenuBar field, and the first menu is taken as
        // File.
        JMenuBar bar = (JMenuBar) EditorHarness.field(EditorHarness.editor().getFrame(), "jMenuBar");
        for (Component c : bar.getMenu(0).getMenuComponents())
            if (c instanceof JMenu && ((JMenu) c).getText().equals("Export"))
                for (Component i : ((JMenu) c).getMenuComponents())
                    if (i instanceof JMenuItem && ((JMenuItem) i).getText().equals(item))
                        SwingUtilities.invokeLater(((JMenuItem) i)::doClick);
        // Each options dialog is found by its title, the item name followed by " Export".
        return (Dialog) showing(w -> w instanceof Dialog && ((Dialog) w).getTitle().equals(item + " Export"));
    }

    private static String clickExport(Dialog options, String name) throws Exception {
        // The applet dialog names its fields with a trailing 1, so the field names depend on this
        // check.
        boolean applet = options instanceof AppletOptions;
        SwingUtilities.invokeAndWait(() -> ((JTextField) EditorHarness.field(options, applet ? "nameField1" : "nameField")).setText(name));
        SwingUtilities.invokeLater(((JButton) EditorHarness.field(options, applet ? "exportButton1" : "exportButton"))::doClick);
        // The message box is taken to be the showing JDialog whose content pane starts with a
        // JOptionPane.
        JDialog shown = (JDialog) showing(w -> w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane);
        String message = (String) ((JOptionPane) shown.getContentPane().getComponent(0)).getMessage();
        // Disposing the message box releases the export call still waiting on it.
        SwingUtilities.invokeAndWait(shown::dispose);
        return message;
    }

    private static Window showing(Predicate<Window> p) throws Exception {
        // Up to 600 tries 100 ms apart, about 60 seconds, before the test fails.
        for (int i = 0; i < 600; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
        throw new AssertionError("window not shown");
    }
}
