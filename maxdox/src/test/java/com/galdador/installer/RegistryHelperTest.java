package com.galdador.installer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installer helper run twice against the regedit.exe and cmd.exe stand-ins in stubs/windows. */
class RegistryHelperTest {
    @Test
    void addsBothFoldersToPathOnceAndRegistersMxx(@TempDir File dir) throws Exception {
        File reg = new File(dir, "registry.reg");
        Files.writeString(reg.toPath(), """
                Windows Registry Editor Version 5.00

                [HKEY_CURRENT_USER\\Environment]
                "PATH"="C:\\\\old"
                """);
        File stubs = new File(System.getProperty("maxdox_home"), "../../stubs/windows");
        for (int run = 0; run < 2; run++) {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"), RegistryHelper.class.getName(),
                    "C:\\Maxdox", "C:\\Program Files\\Java\\jdk");
            pb.environment().put("PATH", stubs.getCanonicalPath() + File.pathSeparator + System.getenv("PATH"));
            pb.environment().put("MAXDOX_REGISTRY", reg.getPath());
            pb.inheritIO();
            assertEquals(0, pb.start().waitFor());
        }
        String text = Files.readString(reg.toPath());
        assertTrue(text.contains("""
                [HKEY_CURRENT_USER\\Environment]
                "PATH"="C:\\\\Maxdox;C:\\\\Program Files\\\\Java\\\\jdk;C:\\\\old"
                """), text);
        assertTrue(text.contains("""
                [HKEY_CLASSES_ROOT\\.mxx]
                @="MAXDOX"
                """), text);
        assertTrue(text.contains("""
                [HKEY_CLASSES_ROOT\\MAXDOX\\shell\\open\\command]
                @="C:\\\\Maxdox\\\\maxdoxlauncher.exe -gui \\"%1\\""
                """), text);
    }

    @Test
    void addsBothFoldersOnceToAnExpandablePathNamedPath(@TempDir File dir) throws Exception {
        // "C:\old" as a REG_EXPAND_SZ value, exported as UTF-16LE hex bytes under the name "Path"
        File reg = new File(dir, "registry.reg");
        Files.writeString(reg.toPath(), """
                Windows Registry Editor Version 5.00

                [HKEY_CURRENT_USER\\Environment]
                "Path"=hex(2):43,00,3a,00,5c,00,6f,00,6c,00,64,00,00,00
                """);
        File stubs = new File(System.getProperty("maxdox_home"), "../../stubs/windows");
        for (int run = 0; run < 2; run++) {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"), RegistryHelper.class.getName(),
                    "C:\\Maxdox", "C:\\Program Files\\Java\\jdk");
            pb.environment().put("PATH", stubs.getCanonicalPath() + File.pathSeparator + System.getenv("PATH"));
            pb.environment().put("MAXDOX_REGISTRY", reg.getPath());
            pb.inheritIO();
            assertEquals(0, pb.start().waitFor());
        }
        String hex = "";
        for (byte b : "C:\\Maxdox;C:\\Program Files\\Java\\jdk;C:\\old\0".getBytes(StandardCharsets.UTF_16LE))
            hex += (hex.isEmpty() ? "" : ",") + String.format("%02x", b);
        String text = Files.readString(reg.toPath());
        assertTrue(text.contains("\"Path\"=hex(2):" + hex + "\n"), text);
    }
}
