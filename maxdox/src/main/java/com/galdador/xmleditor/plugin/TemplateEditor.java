/*
 * Binds a Jython interpreter to the template editor UI. The interpreter sees this object as
 * maxdox_editor, and its scripts build tabs on a MagicTemplateEditor, create Magic* widgets
 * through the factory methods and advance a wait window. A project is saved as a generated Python
 * script (getProjectScript) whose load() recreates the template project and its pages. Reopening
 * runs load(script) and then restore(editor) on the same instance, because restore_values() must
 * already be defined in that interpreter. Script errors are captured from the interpreter's error
 * stream and published through PluginContext.
 */
package com.galdador.xmleditor.plugin;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.swing.MagicColorConverter;
import com.galdador.xmleditor.swing.MagicColorPicker;
import com.galdador.xmleditor.swing.MagicCombo;
import com.galdador.xmleditor.swing.MagicImageBrowser;
import com.galdador.xmleditor.swing.MagicSelectionList;
import com.galdador.xmleditor.swing.MagicSoundBrowser;
import com.galdador.xmleditor.swing.MagicTemplateEditor;
import com.galdador.xmleditor.swing.MagicTextArea;
import com.galdador.xmleditor.swing.MagicTextField;
import com.galdador.xmleditor.swing.WaitWindow;
import com.galdador.xmleditor.wizard.DeviceTemplate;
import com.galdador.xmleditor.wizard.Page;
import com.galdador.xmleditor.wizard.WizardManager;

import java.awt.GridBagConstraints;
import java.io.CharArrayWriter;
import java.io.File;
import java.util.Vector;

import org.python.util.PythonInterpreter;

public class TemplateEditor extends PluginContext {
    private MagicTemplateEditor editor=null;
    private static GridBagConstraints gridBagConstraints=null;
    /**
     * One interpreter per instance, so functions defined by one exec call stay callable by later
     * calls such as load() and restore_values().
     */
    private PythonInterpreter interp = new PythonInterpreter();
    private TemplateProject templateProject=null;
    private DeviceTemplate deviceTemplate=null;
    private WizardManager wizardManager=null;
    /**
     * Passed to createProject when loadTemplateProject builds a project; it stays empty unless the
     * String constructor was used.
     */
    private String fromPath="";
    /**
     * Collects the interpreter's error output; it is reset before each scripted call so the
     * reported error covers only that call.
     */
    private CharArrayWriter errorWriter = new CharArrayWriter();
    private WaitWindow wait=new WaitWindow();
    /**
     * Name under which scripts see this object; getProjectScript writes the same name literally
     * into generated code, so the two must match.
     */
    private final static String ENVIRONMENT="maxdox_editor";
    /**
     * Static, so it is shared by every TemplateEditor. It is true from the load() call until
     * restore() has run.
     */
    private static boolean loadProject=false;

    public boolean isLoading() {
        return loadProject;
    }

    /**
     * Used when a project already exists; init later reads that project's editor script.
     */
    public TemplateEditor(TemplateProject tp) {
        this.templateProject=tp;
        interp.setErr(this.errorWriter);
    }

    /**
     * Used when reopening from a saved script; templateProject stays null until the script's
     * load() calls loadTemplateProject.
     */
    public TemplateEditor(String fromPath) {
        this.fromPath=fromPath;
        interp.setErr(this.errorWriter);
    }

    /**
     * Needs templateProject set, since its script is read outside the try. The wait window is
     * sized by the page count and is advanced by the script through processPage. A script failure
     * is only printed, and the window is hidden either way.
     */
    public void init(final MagicTemplateEditor ed) {
        this.editor=ed;
        ed.setTemplateEditor(this);
        String script=templateProject.getEditorScript();
        wait.show(templateProject.getPages().size());
        try {
            interp.set(ENVIRONMENT, this);
            interp.exec(script);
        }
        catch(Exception ex) {
            System.out.println("Exception: "+ex);
        }
        wait.setVisible(false);
    }

    public void processPage(String message) {
        wait.progress(message);
    }

    public void processPage() {
        wait.progress();
    }

    /**
     * Runs the saved script, which defines load() and any top-level init code, then calls load().
     * The flag is set only after the script itself succeeds, so it is true while load() runs. If
     * the script fails, the flag is unchanged; if load() fails, the flag stays true until
     * restore(). On either failure the captured error output plus the exception becomes the plugin
     * error.
     */
    public void load(String loadScript) {
        try {
            this.errorWriter.reset();
            PluginContext.setError("");
            interp.set(ENVIRONMENT, this);
            interp.exec(loadScript);
            loadProject=true;
            interp.exec("load()");
        }
        catch(Exception ex) {
            PluginContext.setError(this.errorWriter.toString()+ex);
            System.out.println("Exception: "+ex);
        }
    }

    /**
     * Calls restore_values(), which an earlier script in this same interpreter must have defined.
     * The loading flag is cleared also when that call fails.
     */
    public void restore(MagicTemplateEditor ed) {
        this.editor=ed;
        ed.setTemplateEditor(this);
        try {
            this.errorWriter.reset();
            PluginContext.setError("");
            interp.exec("restore_values()");
            // Text written to the error stream without raising an exception is still kept as a
            // plugin error.
            PluginContext.appendError(this.errorWriter.toString());
            loadProject=false;
        }
        catch(Exception ex) {
            PluginContext.setError(this.errorWriter.toString()+ex);
            loadProject=false;
            System.out.println("Exception: "+ex);
        }
    }

    /**
     * Runs any Python source in the shared interpreter, so it can call functions that earlier
     * scripts defined; errors are handled the same way as in restore().
     */
    public void executeFunction(String func) {
        try{
            this.errorWriter.reset();
            PluginContext.setError("");
            interp.exec(func);
            PluginContext.appendError(this.errorWriter.toString());
        }
        catch(Exception ex) {
            PluginContext.setError(this.errorWriter.toString()+ex);
            System.out.println("Exception: "+ex);
        }
    }

    public void deleteResFile(String resFileName){
        // The project path is joined directly with "res", so it must end with a separator:
        // /p/demo/ and a.png give /p/demo/res/a.png.
        String fileName=templateProject.getProjectPath()+"res"+File.separatorChar+resFileName;
        if(EditorContext.getLogger()!=null)
            EditorContext.getLogger().info("deleteResFile:"+fileName);
        EditorContext.deleteFile(fileName);
    }

    /**
     * Called from a generated load(). The path is relative to the working directory, and the
     * loaded template becomes both the current project and the target of createPage, which needs
     * this call first.
     */
    public TemplateProject loadTemplateProject(String path) {
        this.wizardManager=new WizardManager();
        String loadFrom=System.getProperty("user.dir")+File.separator+path;
        DeviceTemplate dt=this.wizardManager.loadDeviceTemplate(loadFrom);
        dt.createProject(fromPath);
        this.templateProject=dt;
        this.deviceTemplate=dt;
        return dt;
    }

    public void createPage(String name) {
        String savePath=System.getProperty("user.dir")+File.separator;
        this.wizardManager.createPage(deviceTemplate,name);
    }

    public TemplateProject getTemplateProject() {
        return this.templateProject;
    }

    /**
     * The tab accessors delegate to the editor set by init or restore, so one of those must have
     * run.
     */
    public TemplateEditorTab addTab(String name, String help) {
        TemplateEditorTab ed=editor.addTab(name, help);
        return ed;
    }

    public TemplateEditorTab getSelectedTab() {
        return editor.getSelectedTab();
    }

    public TemplateEditorTab getTab(int num) {
        return editor.getTab(num);
    }

    public int getTabsSize() {
        return editor.getTabsSize();
    }

    /**
     * Builds the save script. The template path is cut to start at "templates", so it must contain
     * that word. When getOs() returns 3, backslashes become slashes so the path can sit in a
     * Python string literal without escapes: C:\app\templates\phone gives templates/phone.
     */
    public String getProjectScript() {
        String path=templateProject.getTemplatePath();
        int ind=path.indexOf("templates");
        path=path.substring(ind);
        String path2="";
        if(EditorContext.getOs()==3) {
            for(int i=0;i<path.length();i++) {
                if(path.charAt(i)=='\\')
                    path2=path2+"/";
                else
                    path2=path2+path.charAt(i);
            }
            path=path2;
        }

        // load() loads the template, then calls createPage once per current page in page order;
        // page names are placed between double quotes as they are.
        String code="def load():\n";
        code=code+"    project = maxdox_editor.loadTemplateProject(\""+path+"\")\n";

        Vector v=templateProject.getPages();
        for(int i=0;i<v.size();i++) {
            Page pg=(Page)v.get(i);
            code=code+"    maxdox_editor.createPage(\""+pg.getName()+"\")\n";
        }
        // The blank lines end the body of load(), so the editor's init code that follows runs at
        // top level when the script is executed.
        code=code+"\n";
        code=code+"\n";
        code=code+"\n";
        code=code+editor.getInitCode();
        return code;
    }


    /**
     * Each factory builds a Magic* widget for a project-level or page-level variable and hands it
     * this editor through setTemplateEditor before returning it to the script.
     */
    public SoundEditor getSoundEditor(String variable, TemplateProject tp) {
        MagicSoundBrowser se=new MagicSoundBrowser(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public SoundEditor getSoundEditor(String variable, TemplatePage tp) {
        MagicSoundBrowser se=new MagicSoundBrowser(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ImageEditor getImageEditor(String variable, TemplateProject tp) {
        MagicImageBrowser se=new MagicImageBrowser(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ImageEditor getImageEditor(String variable, TemplatePage tp) {
        MagicImageBrowser se=new MagicImageBrowser(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public TextEditor getTextEditor(String variable, TemplatePage tp) {
        MagicTextArea se=new MagicTextArea(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public TextEditor getTextEditor(String variable, TemplateProject tp) {
        MagicTextArea se=new MagicTextArea(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public FieldEditor getFieldEditor(String variable, TemplatePage tp) {
        MagicTextField se=new MagicTextField(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public FieldEditor getFieldEditor(String variable, TemplateProject tp) {
        MagicTextField se=new MagicTextField(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    /**
     * List and combo editors take no variable name, only the project or page.
     */
    public ListEditor getListEditor(TemplateProject tp) {
        MagicSelectionList se=new MagicSelectionList(tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ListEditor getListEditor(TemplatePage tp) {
        MagicSelectionList se=new MagicSelectionList(tp);
        se.setTemplateEditor(this);
        return se;
    }

    /**
     * The combo is returned as a ListEditor, so scripts drive it like the selection list.
     */
    public ListEditor getComboEditor(TemplateProject tp) {
        MagicCombo se=new MagicCombo(tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ListEditor getComboEditor(TemplatePage tp) {
        MagicCombo se=new MagicCombo(tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ColorEditor getColorEditor(String variable, TemplatePage tp) {
        MagicColorPicker se=new MagicColorPicker(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public ColorEditor getColorEditor(String variable, TemplateProject tp) {
        MagicColorPicker se=new MagicColorPicker(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    /**
     * Palette editors are backed by MagicColorConverter, not by the color picker.
     */
    public PaletteEditor getPaletteEditor(String variable, TemplatePage tp) {
        MagicColorConverter se=new MagicColorConverter(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }

    public PaletteEditor getPaletteEditor(String variable, TemplateProject tp) {
        MagicColorConverter se=new MagicColorConverter(variable, tp);
        se.setTemplateEditor(this);
        return se;
    }
}
