package com.galdador.gui;

import org.apache.tools.ant.Task;

/**
 * This class is a special Ant-task that gives out text to ProgressWindow as progress info
 */
public class ProgressTask extends Task {
    private ProgressWindow pw  = null;
    /**
     * showProgress is static, so one setShow call applies to every ProgressTask. Each pw comes
     * from the shared ProgressWindow instance.
     */
    private static boolean showProgress = false;
    private static String info = null;

    /**
     * Receives the info string of the Ant-task and advances the progress window with it,
     * if showing progress is enabled.
     * @param s the info string to show on dialog
     */
    public void setInfo(String s) {
        // With progress turned off, info strings are ignored.
        if (!showProgress) return;
        if (pw == null) initti();
        pw.advance(s);
    }
    public void setShow(boolean s) {
        showProgress = s;
        if (showProgress && pw == null) initti();
    }

    private void initti()
    {
        pw = ProgressWindow.getInstance();
    }
}
