package com.galdador.xmleditor.license;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.xmleditor.common.EditorPreferences;

/** The registration form as RegistrationCodeLogic drives it at editor start-up (free version). */
class RegistrationUITest {
    @TempDir
    Path home;

    private RegistrationCodeLogic start() throws Exception {
        String old = System.getProperty("maxdox_home");
        System.setProperty("maxdox_home", home.toString());
        EditorPreferences prefs = new EditorPreferences(); // reads and saves home/editor.properties
        System.setProperty("maxdox_home", old);
        RegistrationCodeLogic[] logic = new RegistrationCodeLogic[1];
        SwingUtilities.invokeAndWait(() -> logic[0] = new RegistrationCodeLogic(prefs));
        return logic[0];
    }

    private static Object get(Object o, String field) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Clicks the button; a message dialog it opens is recorded and closed. */
    private static String click(Object ui, String button) throws Exception {
        String[] message = new String[1];
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    message[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    w.dispose();
                }
        });
        closer.start();
        SwingUtilities.invokeAndWait(((JButton) get(ui, button))::doClick);
        closer.stop();
        return message[0];
    }

    @Test
    void requiredFieldsThenRegistration() throws Exception {
        RegistrationCodeLogic logic = start();
        Object ui = get(logic, "ui");
        assertTrue(logic.uiIsActive());
        assertFalse(((JTextField) get(ui, "codeField")).isVisible());

        assertEquals("Please fill in all required fields (*)", click(ui, "okButton"));
        assertTrue(logic.uiIsActive());
        assertTrue(((Window) ui).isShowing());

        ((JTextField) get(ui, "firstNameField")).setText("Ann");
        ((JTextField) get(ui, "lastNameField")).setText("Lee");
        ((JTextField) get(ui, "emailField")).setText("ann@lee.com");
        ((JComboBox) get(ui, "countryCombo")).setSelectedIndex(1);
        // the registration POST goes to a local stand-in proxy, not to the network
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
            assertNull(click(ui, "okButton"));
            proxy.setSoTimeout(10000);
            proxy.accept().close();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(logic.registrationSuccessful());
        assertFalse(logic.uiIsActive());
        assertFalse(((Window) ui).isDisplayable());
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home.toFile(), "editor.properties"))) {
            saved.load(in);
        }
        assertEquals("FREE", saved.getProperty("userCode"));
        assertEquals("Ann", saved.getProperty("userFirstName"));
    }

    @Test
    void cancelEndsUnregistered() throws Exception {
        RegistrationCodeLogic logic = start();
        Object ui = get(logic, "ui");
        assertNull(click(ui, "cancelButton"));
        assertFalse(logic.uiIsActive());
        assertFalse(logic.registrationSuccessful());
        assertFalse(((Window) ui).isDisplayable());
    }
}
