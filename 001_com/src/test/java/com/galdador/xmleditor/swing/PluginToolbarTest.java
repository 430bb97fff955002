package com.galdador.xmleditor.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first PluginToolbar.getInstance() loads the plugins under user.dir/plugins. */
class PluginToolbarTest {
    @TempDir
    Path dir;

    @Test
    void loadsPluginsPastABrokenOne() throws Exception {
        // sorted first: a script that does not compile, then one that throws
        Files.createDirectories(dir.resolve("plugins/a_broken"));
        Files.writeString(dir.resolve("plugins/a_broken/tool.py"), "def (:\n");
        Files.createDirectories(dir.resolve("plugins/b_throws"));
        Files.writeString(dir.resolve("plugins/b_throws/tool.py"), "maxdox_plugin.noSuchMethod()\n");
        Files.createDirectories(dir.resolve("plugins/c_good"));
        Files.writeString(dir.resolve("plugins/c_good/tool.py"),
                "maxdox_plugin.addToolButton('icon.png', 'Say hello', 'print \"hello\"')\n");
        Files.createDirectories(dir.resolve("plugins/d_no_script"));

        String old = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
        PluginToolbar bar;
        try {
            bar = PluginToolbar.getInstance();
        } finally {
            System.setProperty("user.dir", old);
        }
        assertSame(bar, PluginToolbar.getInstance());
        assertEquals(1, bar.getComponentCount());
        JButton b = (JButton) bar.getComponent(0);
        assertEquals("Say hello", b.getToolTipText());
        assertEquals("print \"hello\"", b.getActionCommand());
    }
}
