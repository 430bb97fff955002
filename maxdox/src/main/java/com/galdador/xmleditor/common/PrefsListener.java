/*
 * Callback that save() invokes with the preferences before writing them.
 */
package com.galdador.xmleditor.common;

public interface PrefsListener {
    public void prefsChanged( EditorPreferences prefs);
}
