package com.galdador.xmleditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the editor started by EditorHarness the way a user does: menu commands go to
 * XmlEditor.actionPerformed on the event thread without waiting for them, so the modal file
 * choosers and save prompts they open can be answered from the test thread.
 */
final class EditorDriver {

    /** Sends a menu command and waits until the event thread has run it or is inside its dialog. */
    static void command(String command) throws Exception {
        XmlEditor editor = EditorHarness.editor();
        SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command)));
        edt(() -> {});
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Picks a file in the file chooser being shown and approves it. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = (JFileChooser) ((JDialog) showing(w -> w instanceof JDialog
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)).getContentPane().getComponent(0);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        edt(() -> {});
    }

    /** Answers the confirm dialog being shown and returns its message. */
    static Object answer(int option) throws Exception {
        JOptionPane pane = (JOptionPane) ((JDialog) showing(w -> w instanceof JDialog
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)).getContentPane().getComponent(0);
        Object message = pane.getMessage();
        edt(() -> pane.setValue(Integer.valueOf(option)));
        edt(() -> {});
        return message;
    }

    static Window showing(Predicate<Window> p) throws Exception {
        for (int i = 0; i < 300; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
        throw new AssertionError("window not shown");
    }

    /** The first showing component of the type below c. */
    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing())
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
