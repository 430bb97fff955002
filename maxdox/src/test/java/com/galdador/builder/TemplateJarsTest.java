package com.galdador.builder;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

/** The MIDlet templates that JarBuilder copies from maxdox_home/lib. */
class TemplateJarsTest {
    private static File lib(String name) {
        return new File(System.getProperty("maxdox_home"), "lib/" + name);
    }

    @Test
    void templatesAreStoredMidletJars() throws Exception {
        for (String name : new String[] {"maxdox.jar", "maxdox20.jar"}) {
            try (JarFile jar = new JarFile(lib(name))) {
                Manifest man = jar.getManifest();
                assertEquals("MAXDOX, , x.Reader", man.getMainAttributes().getValue("MIDlet-1"));
                assertTrue(man.getEntries().isEmpty(), "no per-entry sections");
                assertNotNull(jar.getEntry("x/Reader.class"));
                assertNotNull(jar.getEntry("com/galdador/j2me/media/Context.class"));
                assertNull(jar.getEntry("document"));
                assertEquals(name.equals("maxdox20.jar"), jar.getEntry("x/MIDP.class") != null);
                assertEquals(name.equals("maxdox20.jar") ? "MIDP-2.0" : "MIDP-1.0",
                        man.getMainAttributes().getValue("MicroEdition-Profile"));
                for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
                    ZipEntry entry = e.nextElement();
                    assertEquals(ZipEntry.STORED, entry.getMethod(), entry.getName());
                    assertTrue(entry.getName().startsWith("META-INF/") || entry.getName().startsWith("x/")
                            || entry.getName().startsWith("com/galdador/j2me/"), entry.getName());
                }
            }
        }
    }
}
