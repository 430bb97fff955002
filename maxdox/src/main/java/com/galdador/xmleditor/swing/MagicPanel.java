package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.Editor;
import com.galdador.xmleditor.plugin.TemplateEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Abstract class for plugin editors. Common methods and attributes are
 * implemented here.
 */
public abstract class MagicPanel extends JPanel implements Editor {

    protected TemplateProject project = null;
    protected TemplatePage page = null;
    private String help;
    private String targetVar = "";

    /**
     * For page editors this holds the page's project while project stays null, so getProject works
     * for both kinds and setVariableValue writes only to the page.
     */
    private TemplateProject projectReturnValue = null;

    // unique filenames - maintained for successive xml output
    // each new project starts with 0
    private static int unique = 0;
    // Help panel - can be used to notify help is changed
    private MagicTemplateEditor.HelpPanel helpPanel = null;
    // Replace newline with space instead of <br/>
    private boolean newlineFilter = false;

    // editor - needed for project loading
    private TemplateEditor templateEditor = null;
    // unique editor name - used during loading project
    private String name = getUniqueName();
    /**
     * Static and shared by every editor. Each instance initializer takes the next value, so the
     * first editor is named "editor_0".
     */
    private static int nameCount = 0;

    /**
     * Requires setTemplateEditor to have been called first, since templateEditor starts null.
     */
    public boolean isLoadingProject() {
        return templateEditor.isLoading();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
       this.name = name;
    }

    private final static String getUniqueName() {
        return "editor_"+(nameCount++);
    }    

    /**
     * Refresh editor - override in editor if needed
     */
    public void refresh() {
    }    
    
    /**
     * Set help panel
     */
    public void setHelpPanel(MagicTemplateEditor.HelpPanel help) {
        this.helpPanel = help;
    }

    public void setTemplateEditor(TemplateEditor temp) {
        this.templateEditor = temp;
    }

    public TemplateEditor getTemplateEditor() {
        return templateEditor;
    }    

    /**
     * Notify text changed - editor updates help panel
     */
    public void notifyTextChanged() {
        if (helpPanel != null) {
            helpPanel.notifyTextChanged();
        }
    }    

    public void setVariables(TemplateProject tp) {
        // The project form clears targetVar, so a project editor with no variable writes under "".
        // The page form keeps whatever targetVar was set before.
        targetVar = "";
        project = tp;
        projectReturnValue = tp;
    }

    public void setVariables(TemplatePage tp) {
        projectReturnValue = tp.getTemplateProject();
        page = tp;
    }

    public void setVariable(String variable, TemplateProject tp) {
        targetVar = variable;
        project = tp;
        projectReturnValue = tp;
    }

    public void setVariable(String variable, TemplatePage tp) {
        targetVar = variable;
        projectReturnValue = tp.getTemplateProject();
        page = tp;
    }

    public TemplateProject getProject() {
        return projectReturnValue;
    }

    public TemplatePage getPage() {
        return page;
    }


    /**
     * If both project and page are set, the value goes to both. The help panel is notified either
     * way.
     */
    public void setVariableValue(String v) {
        if (project != null) {
           project.setValue(targetVar, v);
        }
        if (page != null) {
            page.setValue(targetVar, v);
        }
        notifyTextChanged();
    }

    public void setVariableValue(String name, String v) {
        if (project != null) {
           project.setValue(name, v);
        }

        if (page != null) {
            page.setValue(name, v);
        }
        notifyTextChanged();
    }

    /**
     * The project takes precedence over the page. Returns null when neither is set.
     */
    public String getVariableValue() {
        if (project != null) {
            return project.getValue(targetVar);
        } else if (page != null) {
            return page.getValue(targetVar);
        }
        return null;
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Subclasses must install a TitledBorder, because any other border makes this cast throw.
     */
    public void setTitle(String title) {
        ((TitledBorder)getBorder()).setTitle(title);
    }

    public void setInfo(String info) {
        getInfoLabel().setText(info);
    }

    public void setHelp(String h) {
        help = h;
    }

    public String getHelp() {
        return help;
    }


    /**
     * Increments before building the name, so after resetUnique the next name is "rsf1".
     * Synchronized so concurrent callers get distinct names.
     */
    public synchronized static String getUniqueFilename() {
        unique++;
        return ("rsf"+unique);
    }

    public static void resetUnique() {
        unique = 0;
    }

    public abstract javax.swing.JLabel getInfoLabel();
    public abstract javax.swing.border.TitledBorder getTitledBorder();
    public abstract void setValue(String value);
    public abstract String getValue();
    public abstract String getInitCode();


    /**
     * Convert String to XML. Used functions fromXML() and toXML() are used
     * to ensure that value (variable value) attribute can include 
     * special characters without causing errors in resulting XML file.
     */
    public String toXML(String text) {
        // Example: "a<b\r\n" becomes "a&lt;b<br/>" with the newline filter off, or "a&lt;b " with
        // it on. Carriage returns are always dropped.
        String xml = "";
        for (int i=0; i< text.length(); i++) {
            String c = text.substring(i,i+1);
            if (c.equals("\n") && !newlineFilter) {
                xml += "<br/>";
            } else if (c.equals("\n") && newlineFilter) {
                xml += " ";                
            } else if (c.equals("\r")) {
                xml += "";
            } else if (c.equals("\\")) {
                xml += "&#92;";
            } else if (c.equals(">")) {
                xml += "&gt;";
            } else if (c.equals("<")) {
                xml += "&lt;";
            } else if (c.equals("&")) {
                xml += "&amp;";
            } else if (c.equals("\"")) {
                xml += "&quot;";
            } else if (c.equals("'")) {
                xml += "&apos;";
            } else {
                xml += c;
            }
        }
        return xml;
    }

    /**
     * Convert String from XML format. Used functions fromXML() and toXML() are used
     * to ensure that value (variable value) attribute can include
     * special characters without causing errors in resulting XML file.
     */
    public String fromXML(String text) {
        text = tokenHelper(text, "<br/>", "\n");        
        text = tokenHelper(text, "&#92;", "\\");
        text = tokenHelper(text, "&gt;" , ">");
        text = tokenHelper(text, "&lt;" , "<");
        text = tokenHelper(text, "&quot;", "\"");
        text = tokenHelper(text, "&apos;", "'");
        // The &amp; pass runs last. That way the text "&lt;", encoded as "&amp;lt;", comes back
        // as "&lt;" rather than "<".
        text = tokenHelper(text, "&amp;", "&");

        return text;
    }

    /**
     * Replaces every non-overlapping occurrence of deli, scanning left to right. deli must be
     * non-empty: with length 0, i never advances.
     */
    private String tokenHelper(String s, String deli, String replacement) {
        String output = "";
        for (int i=0; i<s.length(); i++) {
            // Near the end of the string there is no room for a full delimiter, so the remaining
            // characters are copied without a substring that would overrun.
            if (i <= (s.length() - deli.length())) {
                if (s.substring(i, i+deli.length()).equals(deli)) {
                    output += replacement;
                    // Skips the rest of the match, and the loop's i++ supplies the last step.
                    // Example: "a&gt;b" matches at 1, i becomes 4, and the next character read is
                    // "b" at 5.
                    i = i + deli.length() - 1;
                } else {
                    output += s.substring(i, i+1);
                }
             } else {
                 output += s.substring(i, i+1);
            }
        }
        return output;
    }    

    /**
     *  By setting newline filter to true new line characters
     *  are replaced with space character.
     */
    public void setNewlineFilter(boolean f) {
        newlineFilter = f;
    }

    /**
       Hide the panel and repaint the main frame
    */
    public void hide() {
      super.hide();
      // Repaints the main frame so the area the panel occupied is redrawn.
      EditorContext.getFrame().repaint();
    }    
}
