package com.galdador.media;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.gui.OverlayWindow;

/**
 * The compilemxx forms of MaxdoxCreator.main, each in its own JVM (main ends with System.exit) with
 * -Dmaxdox_home=. in target/maxdox_home, as the README runs it.
 */
class MaxdoxCreatorTest {

    /** Runs main class with args in the install folder; returns exit status + "\n" + output. */
    private static String run(String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dmaxdox_home=.", "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(new File(System.getProperty("maxdox_home"))).redirectErrorStream(true);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes());
        return p.waitFor() + "\n" + out;
    }

    private static String compilemxx(String... args) throws Exception {
        return run(MaxdoxCreator.class.getName(), args);
    }

    /** The example document and its image in a folder whose name has a dot. */
    private static String copyExample(Path dir, String text) throws Exception {
        Path docs = Files.createDirectories(dir.resolve("docs.v2/img"));
        Files.copy(Path.of("../../example/img/logo.png"), docs.resolve("logo.png"));
        Path doc = docs.getParent().resolve("hello.mxx");
        Files.writeString(doc, text);
        return doc.toString();
    }

    private static boolean hasMidp2(Path jar) throws Exception {
        try (JarFile j = new JarFile(jar.toFile())) {
            assertNotNull(j.getEntry("document"));
            return j.getEntry("x/MIDP.class") != null;
        }
    }

    @Test
    void compileForms(@TempDir Path dir) throws Exception {
        String hello = copyExample(dir, Files.readString(Path.of("../../example/hello.mxx")));
        Path docs = Path.of(hello).getParent();

        assertEquals("0\n", compilemxx("-bin", hello));
        String[] files = docs.toFile().list();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"hello.mbf", "hello.mxx", "img"}, files);
        assertEquals("0\n", compilemxx("-midp2", hello));
        assertTrue(hasMidp2(docs.resolve("hello.jar")));

        assertEquals("0\n", compilemxx(hello, dir.resolve("one").toString()));
        assertFalse(hasMidp2(dir.resolve("one.jar")));
        long size = dir.resolve("one.jar").toFile().length();
        assertTrue(Files.readString(dir.resolve("one.jad")).contains("MIDlet-Jar-Size: " + size + "\n"));

        String out = compilemxx("midp2", "debugmode", hello, dir.resolve("two").toString());
        assertTrue(out.startsWith("0\nWarning : DEBUGGING IS ENABLED."), out);
        assertTrue(hasMidp2(dir.resolve("two.jar")));
    }

    @Test
    void versionHelpAndWrongArguments() throws Exception {
        assertEquals("0\nMaxdox Mobile Publisher OEM\nRelease version :2.2.0\nRelase date :2006/12/01 11:46\n", compilemxx("-v"));
        assertTrue(compilemxx("/?").startsWith("0\nUsage: compilemxx [switches] <input.mxx> <output>\n"));
        String wrong = "0\nWrong arguments... \nSee compilemxx --help, -h or /? for more information.\n";
        assertEquals(wrong, compilemxx("hello.mxx"));
        assertEquals(wrong, compilemxx("-bin", "in.mxx", "out"));
    }

    @Test
    void guiShowsDocumentErrorsInOverlayUntilClosed(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String bad = copyExample(dir, Files.readString(Path.of("../../example/hello.mxx")).replace("style=\"body\">Hello", "style=\"nosuch\">Hello"));
        String out = run(CloseOverlay.class.getName(), "gui", bad);
        assertEquals("0\nOverlay: Error : Style nosuch referenced but not defined.\n\n", out);
        assertFalse(Files.exists(Path.of(bad).resolveSibling("hello.jar")));
    }

    /** Runs compilemxx and, as the user would, reads the overlay and clicks its button. */
    public static class CloseOverlay {
        public static void main(String[] args) throws Exception {
            Thread user = new Thread(() -> {
                try {
                    while (true) {
                        for (Window w : Window.getWindows())
                            if (w instanceof OverlayWindow && w.isShowing()) {
                                Thread.sleep(300);
                                System.out.println("Overlay: " + find((Container) w, JEditorPane.class).getText());
                                Container panel = ((OverlayWindow) w).getContentPane();
                                for (Component c : panel.getComponents())
                                    if (c instanceof JLabel && c.getY() == 360)
                                        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
                                return;
                            }
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                }
            });
            user.setDaemon(true);
            user.start();
            MaxdoxCreator.main(args);
        }

        private static <T> T find(Container c, Class<T> type) {
            for (Component x : c.getComponents()) {
                if (type.isInstance(x)) return type.cast(x);
                if (x instanceof Container) {
                    T t = find((Container) x, type);
                    if (t != null) return t;
                }
            }
            return null;
        }
    }
}
