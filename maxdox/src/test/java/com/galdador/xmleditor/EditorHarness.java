package com.galdador.xmleditor;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.license.RegistrationUI;

/**
 * Starts the editor once per test run the way a user does (needs a display: xvfb-run): through
 * XmlEditor.getInstance and the registration form of the free version, then closes the news and
 * tip windows that follow. The editor's web requests go to a local socket that answers nothing.
 */
public final class EditorHarness {
    private static XmlEditor editor;

    public static synchronized XmlEditor editor() throws Exception {
        if (editor != null)
            return editor;
        final ServerSocket proxy = new ServerSocket(0);
        Thread sink = new Thread(() -> {
            while (true)
                try {
                    proxy.accept().close();
                } catch (Exception e) {
                    return;
                }
        });
        sink.setDaemon(true);
        sink.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
        EditorContext.init();
        final XmlEditor[] started = new XmlEditor[1];
        Thread start = new Thread(() -> started[0] = XmlEditor.getInstance());
        start.setDaemon(true);
        start.start();
        while (start.isAlive()) {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    answer(w);
            Thread.sleep(200);
        }
        editor = started[0];
        return editor;
    }

    /** Fills in the registration form, or closes the news and tip windows. */
    private static void answer(Window w) throws Exception {
        if (w instanceof RegistrationUI) {
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) field(w, "firstNameField")).setText("Ann");
                ((JTextField) field(w, "lastNameField")).setText("Lee");
                ((JTextField) field(w, "emailField")).setText("ann@lee.com");
                ((JComboBox) field(w, "countryCombo")).setSelectedIndex(1);
                ((JButton) field(w, "okButton")).doClick();
            });
        } else if (w.getClass().getName().contains("tipoftheday")) {
            SwingUtilities.invokeAndWait(() -> ((JButton) field(w, "closeButton")).doClick());
        }
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
