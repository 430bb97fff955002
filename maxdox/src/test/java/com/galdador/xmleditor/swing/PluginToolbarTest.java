/*
 * Checks the editor's plugin handling from start to finish. start() writes plugin folders under
 * user.dir/plugins before the shared editor is built, so that the editor's load at start-up finds
 * them. The tests then find the plugin's toolbar button, run scripts through
 * Plugin.actionPerformed, and unpack zips served by a local HttpServer through UpdateLoader. The
 * last test runs the update check against a proxy that never answers. All tests share the static
 * editor, and clean() removes only the folders named in OURS, so anything else in plugins is left
 * in place.
 */
package com.galdador.xmleditor.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.xmleditor.EditorHarness;
import com.galdador.xmleditor.MaxdoxEditor;
import com.galdador.xmleditor.XmlEditor;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.Plugin;
import com.galdador.xmleditor.update.UpdateLoader;
import com.sun.net.httpserver.HttpServer;

/**
 * Plugins in user.dir/plugins load at editor start (failing ones are skipped) and act on the
 * document; "WEB plugin" zips unpack into that folder; the update check is quiet with no answer.
 */
class PluginToolbarTest {
    /**
     * These are all the folders the tests create under plugins, including t5_web and t6_flat made
     * by the zip tests; clean() deletes only these.
     */
    static final String[] OURS = {"t1_broken", "t2_throws", "t3_good", "t4_no_script", "t5_web", "t6_flat"};
    /**
     * The editor loads plugins from this folder, and the zip tests expect files to unpack here.
     */
    static final Path PLUGINS = Path.of(System.getProperty("user.dir"), "plugins");
    static XmlEditor editor;

    @BeforeAll
    static void start() throws Exception {
        // sorted before the good one: a script that does not compile, then one that throws
        write("t1_broken", "def (:\n");
        write("t2_throws", "maxdox_plugin.noSuchMethod()\n");
        // The tooltip 'Plugin test' is how pluginButtonChangesTheDocument finds this button, and
        // its action replaces World with Plugin in the document text.
        write("t3_good", "import string, os, re\n"
                + "maxdox_plugin.addToolButton('icon.png', 'Plugin test',"
                + " \"maxdox_plugin.setXML(re.sub('World', 'Plugin', maxdox_plugin.getXML()))\")\n");
        // This plugin folder has no tool.py.
        Files.createDirectories(PLUGINS.resolve("t4_no_script"));
        // The editor is built only after every plugin folder above exists, because plugins are
        // read when the editor starts.
        editor = EditorHarness.editor();
    }

    static void write(String plugin, String script) throws Exception {
        Files.createDirectories(PLUGINS.resolve(plugin));
        Files.writeString(PLUGINS.resolve(plugin + "/tool.py"), script);
    }

    @AfterAll
    static void clean() throws Exception {
        for (String p : OURS)
            if (Files.exists(PLUGINS.resolve(p)))
                try (Stream<Path> s = Files.walk(PLUGINS.resolve(p))) {
                    // Reverse order visits files before the folders that hold them, so each folder
                    // is already empty when its turn to be deleted comes.
                    s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
        PLUGINS.toFile().delete(); // only if empty
    }

    @Test
    void pluginButtonChangesTheDocument() throws Exception {
        JButton button = null;
        for (int i = 0; i < PluginToolbar.getInstance().getComponentCount(); i++) {
            // Each component is cast to JButton, and if several buttons share the tooltip, the
            // last one found is kept.
            JButton b = (JButton) PluginToolbar.getInstance().getComponent(i);
            if ("Plugin test".equals(b.getToolTipText()))
                button = b;
        }
        assertNotNull(button);
        final JButton click = button;
        // Setting the text and clicking both run on the event thread, and invokeAndWait returns
        // only after they finish, so the assertion below sees the changed document.
        SwingUtilities.invokeAndWait(() -> {
            editor.setXML("<maxdox>Hello World</maxdox>");
            click.doClick();
        });
        assertTrue(editor.getXML().contains("Hello Plugin"), editor.getXML());
    }

    @Test
    void pluginActionShowsItsOwnOutputAndItsError(@TempDir Path dir) throws Exception {
        Plugin plugin = new Plugin(dir.toString());
        // errorMessageArea is private in MaxdoxEditor, so reflection is used to read the text that
        // plugin output and errors are written to.
        Field area = MaxdoxEditor.class.getDeclaredField("errorMessageArea");
        area.setAccessible(true);
        AtomicReference<String> once = new AtomicReference<>(), failed = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                plugin.actionPerformed(new ActionEvent(this, 0, "print 'once'"));
                // The same action runs twice, and the assertion expects exactly one "once\n", so
                // each action's output must replace what was shown before rather than add to it.
                plugin.actionPerformed(new ActionEvent(this, 0, "print 'once'"));
                once.set(((JTextArea) area.get(editor.getEditor())).getText());
                // An undefined name makes the script fail, and the assertion below expects the
                // area to show a NameError.
                plugin.actionPerformed(new ActionEvent(this, 0, "noSuchName()"));
                failed.set(((JTextArea) area.get(editor.getEditor())).getText());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("once\n", once.get());
        assertTrue(failed.get().contains("NameError"), failed.get());
    }

    @Test
    void webPluginZipUnpacksWherePluginsLoadFrom() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // The zip holds two folder entries, one file and an entry whose ../ climbs above the
            // unpack root; folder entries get no bytes and files get "pass\n".
            for (String e : new String[] {"plugins/", "plugins/t5_web/", "plugins/t5_web/tool.py", "../t5_escape.py"}) {
                z.putNextEntry(new ZipEntry(e));
                z.write(e.endsWith("/") ? new byte[0] : "pass\n".getBytes());
            }
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web.zip", x -> {
            // The declared length is the zip's exact size, so the client can read the body to its
            // end.
            x.sendResponseHeaders(200, zip.size());
            x.getResponseBody().write(zip.toByteArray());
            x.close();
        });
        server.start();
        try {
            new UpdateLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/web.zip").extract();
        } finally {
            // Stopping the server in finally frees the port even when extract throws.
            server.stop(0);
        }
        // The entry plugins/t5_web/tool.py ends up at PLUGINS/t5_web/tool.py, so entries are
        // resolved against user.dir.
        assertEquals("pass\n", Files.readString(PLUGINS.resolve("t5_web/tool.py")));
        // Resolved against user.dir, the ../ entry would land in user.dir's parent, two levels
        // above plugins, and the test requires that no file appears there.
        assertFalse(Files.exists(PLUGINS.getParent().getParent().resolve("t5_escape.py")));
    }

    @Test
    void webPluginZipWithoutFolderEntriesUnpacks() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // The zip has only a file entry and no folder entries before it, so the unpacking has
            // to create plugins/t6_flat itself.
            z.putNextEntry(new ZipEntry("plugins/t6_flat/tool.py"));
            z.write("pass\n".getBytes());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/flat.zip", x -> {
            x.sendResponseHeaders(200, zip.size());
            x.getResponseBody().write(zip.toByteArray());
            x.close();
        });
        server.start();
        try {
            new UpdateLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/flat.zip").extract();
        } finally {
            server.stop(0);
        }
        assertEquals("pass\n", Files.readString(PLUGINS.resolve("t6_flat/tool.py")));
    }

    @Test
    void updateCheckIsQuietWhenTheServerDoesNotAnswer() throws Exception {
        // a proxy that reads the request and closes without answering
        ServerSocket proxy = new ServerSocket(0);
        AtomicReference<String> request = new AtomicReference<>();
        // The thread accepts connections until proxy is closed, at which point accept throws and
        // the thread returns; compareAndSet keeps only the first request line.
        Thread sink = new Thread(() -> {
            while (true)
                try (Socket s = proxy.accept()) {
                    request.compareAndSet(null, new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                } catch (Exception e) {
                    return;
                }
        });
        // As a daemon thread it cannot keep the JVM alive after the tests end.
        sink.setDaemon(true);
        sink.start();
        String port = System.getProperty("http.proxyPort");
        // The update check's HTTP traffic goes through this local proxy, and the old value is put
        // back in finally.
        System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console));
        // Both console streams write to one buffer, so the assertion at the end can require that
        // nothing at all was printed.
        System.setErr(new PrintStream(console));
        // Windows showing before the check are counted, to prove afterwards that no dialog was
        // opened.
        int windows = showing();
        try {
            // timeForUpdateCheck is not public, so it is called through reflection.
            Method check = XmlEditor.class.getDeclaredMethod("timeForUpdateCheck");
            check.setAccessible(true);
            check.invoke(editor);
            // the check runs in the background: wait for it
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getClass().getSimpleName().equals("UpdateThread"))
                    t.join();
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setProperty("http.proxyPort", port);
            proxy.close();
        }
        // The proxy received a full GET for the version file, which shows the check really went
        // out before it got no answer.
        assertEquals("GET http://updates.example/version.txt HTTP/1.1", request.get());
        assertEquals(windows, showing());
        assertEquals("", console.toString());
        // When the check gets no answer, no lastupdatecheck preference is stored.
        assertNull(EditorContext.getEditorPreferences().getProperty("lastupdatecheck"));
    }

    /**
     * Only windows that are currently showing are counted; hidden or disposed ones are skipped.
     */
    static int showing() {
        int n = 0;
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w.isShowing())
                n++;
        return n;
    }
}
