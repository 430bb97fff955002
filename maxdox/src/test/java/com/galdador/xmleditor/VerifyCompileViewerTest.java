package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.SwingInputForm;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.j2me.media.Context;
import com.galdador.xmleditor.viewer.ViewerToolbar;

/**
 * Verify, Compile and the Maxdox Viewer as the toolbar runs them, on copies of the README's
 * example (needs a display: xvfb-run).
 */
class VerifyCompileViewerTest {
    @TempDir
    Path tmp;
    /** The documents' folder; a dot in its name must not cut the output names. */
    Path dir;

    @BeforeEach
    void folder() throws Exception {
        dir = Files.createDirectories(tmp.resolve("docs.v2"));
    }

    @Test
    void verifyShowsParserMessagesOrStatistics() throws Exception {
        XmlEditor editor = open(example());
        String good = editor.getXML();
        edt(() -> editor.setXML(good.replace("<document>", "<junk/><document>")));
        act(editor, "Verify");
        assertTrue(messages(editor).contains("junk"), messages(editor));

        JTable stats = (JTable) EditorHarness.field(EditorHarness.field(editor.getEditor(), "statsAndFlags"), "statsTable");
        edt(() -> stats.setModel(new DefaultTableModel()));
        edt(() -> editor.setXML(good));
        act(editor, "Verify");
        edt(() -> {});
        assertEquals("", messages(editor));
        assertEquals("2", stats.getValueAt(4, 1));
    }

    @Test
    void compileWritesJarWithDocumentAndRuntime() throws Exception {
        Path mxx = example();
        XmlEditor editor = open(mxx);
        act(editor, "Compile");
        for (int i = 0; i < 200 && !messages(editor).contains("compiled"); i++)
            Thread.sleep(100);
        assertTrue(messages(editor).contains("Jar size"), messages(editor));
        assertTrue(Files.exists(dir.resolve("hello.jad")));
        try (JarFile jar = new JarFile(dir.resolve("hello.jar").toFile())) {
            assertNotNull(jar.getEntry("document"));
            assertNotNull(jar.getEntry("x/Reader.class"));
            assertNotNull(jar.getEntry("img/logo.png"));
        }
    }

    @Test
    void viewerKeyPressTurnsThePage() throws Exception {
        XmlEditor editor = show(example());
        assertEquals(0xffffff, pixel(editor, 0xffffff));
        key(8); // FIRE: the page's softkey goes to page 2
        assertEquals(0xe0e0ff, pixel(editor, 0xe0e0ff));
    }

    @Test
    void pageWithShowTimeKeepsTheDefaultKeys() throws Exception {
        String doc = new String(Files.readAllBytes(example()), StandardCharsets.UTF_8).replace("<page backgroundcolor=\"0xffffff\">",
                "<page backgroundcolor=\"0xffffff\" showtime=\"60000\">");
        Path mxx = dir.resolve("timed.mxx");
        Files.write(mxx, doc.getBytes(StandardCharsets.UTF_8));
        XmlEditor editor = show(mxx);
        assertEquals(0xffffff, pixel(editor, 0xffffff));
        key(5); // RIGHT: the built-in key for the next page
        assertEquals(0xe0e0ff, pixel(editor, 0xe0e0ff));
    }

    @Test
    void viewerStarKeyTurnsThePage() throws Exception {
        String doc = new String(Files.readAllBytes(example()), StandardCharsets.UTF_8).replace("<softkey type=\"FIRE\" label=\"next\">",
                "<softkey type=\"KEY_STAR\">");
        Path mxx = dir.resolve("star.mxx");
        Files.write(mxx, doc.getBytes(StandardCharsets.UTF_8));
        XmlEditor editor = show(mxx);
        assertEquals(0xffffff, pixel(editor, 0xffffff));
        AbstractButton star = (AbstractButton) EditorHarness.field(EditorHarness.field(editor.viewerWindow, "emulatorUI"), "numX");
        edt(star::doClick);
        assertEquals(0xe0e0ff, pixel(editor, 0xe0e0ff));
    }

    @Test
    void screenshotButtonWritesFile() throws Exception {
        XmlEditor editor = show(example());
        AbstractButton button = button(editor.viewerWindow, "screenshot");
        SwingUtilities.invokeLater(button::doClick);
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JFileChooser.class) != null)
                    chooser = find(w, JFileChooser.class);
        }
        JFileChooser c = chooser;
        edt(() -> {
            c.setSelectedFile(dir.resolve("shot").toFile());
            c.approveSelection();
        });
        File shot = dir.resolve("shot.png").toFile();
        BufferedImage img = null;
        for (int i = 0; i < 50 && img == null; i++) {
            Thread.sleep(100);
            try { img = ImageIO.read(shot); } catch (IOException partlyWritten) {}
        }
        assertEquals(registry.Environment.screenwidth, img.getWidth());
    }

    @Test
    void systemInputSetsTheVariable() throws Exception {
        String doc = new String(Files.readAllBytes(example()), StandardCharsets.UTF_8).replace("<softkey type=\"FIRE\" label=\"next\">",
                "<softkey type=\"KEY_NUM0\"><systeminput type=\"ANY\" variable=\"name\" title=\"Name\"/></softkey>"
                        + "<softkey type=\"FIRE\" label=\"next\">");
        Path mxx = dir.resolve("input.mxx");
        Files.write(mxx, doc.getBytes(StandardCharsets.UTF_8));
        show(mxx);
        key(48);
        SwingInputForm form = null;
        for (int i = 0; i < 50 && form == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof SwingInputForm && w.isShowing())
                    form = (SwingInputForm) w;
        }
        SwingInputForm f = form;
        edt(() -> {
            ((JTextField) EditorHarness.field(f, "inputText")).setText("Bob");
            ((AbstractButton) EditorHarness.field(f, "gameA")).doClick(); // OK
        });
        assertEquals("Bob", Context.getContext().getVar("name"));
    }

    @Test
    void closingTheInputWindowReturnsToTheDocument() throws Exception {
        String doc = new String(Files.readAllBytes(example()), StandardCharsets.UTF_8).replace("<softkey type=\"FIRE\" label=\"next\">",
                "<softkey type=\"KEY_NUM0\"><systeminput type=\"ANY\" variable=\"name\" title=\"Name\"/></softkey>"
                        + "<softkey type=\"FIRE\" label=\"next\">");
        Path mxx = dir.resolve("input.mxx");
        Files.write(mxx, doc.getBytes(StandardCharsets.UTF_8));
        XmlEditor editor = show(mxx);
        key(48);
        SwingInputForm form = null;
        for (int i = 0; i < 50 && form == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof SwingInputForm && w.isShowing())
                    form = (SwingInputForm) w;
        }
        SwingInputForm f = form;
        edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        assertFalse(f.isShowing());
        key(8); // FIRE: the page's softkey goes to page 2
        assertEquals(0xe0e0ff, pixel(editor, 0xe0e0ff));
    }

    private Path example() throws Exception {
        Path ex = Paths.get("../../example");
        Files.createDirectories(dir.resolve("img"));
        Files.copy(ex.resolve("img/logo.png"), dir.resolve("img/logo.png"));
        return Files.copy(ex.resolve("hello.mxx"), dir.resolve("hello.mxx"));
    }

    private static XmlEditor open(Path mxx) throws Exception {
        XmlEditor editor = EditorHarness.editor();
        edt(() -> editor.openFile(mxx.toString(), true));
        return editor;
    }

    /** Opens the document and shows it in the viewer. */
    private static XmlEditor show(Path mxx) throws Exception {
        XmlEditor editor = open(mxx);
        if (!editor.viewerWindow.isVisible())
            act(editor, "Maxdox Viewer");
        return editor;
    }

    /** Runs a toolbar command and waits for the validation it starts. */
    private static void act(XmlEditor editor, String command) throws Exception {
        edt(() -> editor.actionPerformed(new ActionEvent(editor, 0, command)));
        for (int i = 0; i < 100; i++) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                running |= t.getName().equals("validationthread") && t.isAlive();
            if (!running)
                return;
            Thread.sleep(100);
        }
    }

    /** Presses and releases a key as the viewer's keypad does. */
    private static void key(int code) throws Exception {
        edt(() -> {
            Context.canvas.keyPressed(code);
            Context.canvas.keyReleased(code);
        });
    }

    /** A pixel of the viewer's screenshot, polled until it has the expected colour. */
    private static int pixel(XmlEditor editor, int expected) throws Exception {
        int[] rgb = new int[1];
        for (int i = 0; i < 50; i++) {
            edt(() -> rgb[0] = editor.viewerWindow.getCanvas().getScreenshot().getRGB(150, 150) & 0xffffff);
            if (rgb[0] == expected)
                break;
            Thread.sleep(100);
        }
        return rgb[0];
    }

    private static String messages(XmlEditor editor) {
        return ((JTextArea) EditorHarness.field(editor.getEditor(), "errorMessageArea")).getText();
    }

    private static AbstractButton button(Container c, String command) {
        ViewerToolbar bar = find(c, ViewerToolbar.class);
        for (Component b : bar.getComponents())
            if (b instanceof AbstractButton && command.equals(((AbstractButton) b).getActionCommand()))
                return (AbstractButton) b;
        return null;
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null)
                    return t;
            }
        return null;
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
