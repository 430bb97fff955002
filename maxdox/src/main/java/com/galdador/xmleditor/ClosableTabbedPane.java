/*
 * A tabbed pane whose tabs carry a close box that ClosableTabbedPaneUI paints and hit-tests; the
 * UI calls the pane's CloseTabAction when the box is clicked. The default action offers to save
 * unsaved editor changes, then closes the editor and removes the tab.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ClosableTabbedPane extends JTabbedPane {
	private CloseTabAction closeTabAction = null;
	XmlEditor xmlEditor;
    /**
     * Only this constructor fetches the shared XmlEditor that the default close action uses.
     */
    public ClosableTabbedPane() {
        super();
        xmlEditor = EditorContext.getXmlEditor_DO_NOT_USE();
        init();
    }

    public ClosableTabbedPane(int tabPlacement) {
        super(tabPlacement);
        init();
    }

    public ClosableTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        init();
    }
    
    private void init() {
        setUI(new ClosableTabbedPaneUI());
        closeTabAction = new CloseTabAction(){
			public void act(ClosableTabbedPane closableTabbedPane, int tabIndex) {
				
				
				// canUndo serves as the test for unsaved changes. Yes saves and then closes, No
				// closes without saving, and Cancel or dismissing the dialog sets
				// XmlEditor.cancelexit and keeps the tab open.
				if (xmlEditor.maxdoxEditor.undo.canUndo()) {

					int confirm = 0;
					if (xmlEditor.fileName == null)
						confirm = JOptionPane.showConfirmDialog(EditorContext.getFrame(),"Unnamed file not saved. Save before closing?");
					else 
						confirm = JOptionPane.showConfirmDialog(EditorContext.getFrame(),xmlEditor.fileName+" not saved. Save before closing?");	
					if (confirm == JOptionPane.YES_OPTION) xmlEditor.saveFile();
					if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) { XmlEditor.cancelexit = true; return; }
					
					
				}
				
	
			    xmlEditor.maxdoxEditor.closeEditor();
				closableTabbedPane.removeTabAt(tabIndex);
			}
		};
    }

    public CloseTabAction getCloseTabAction() {
		return closeTabAction;
	}

	public void setCloseTabAction(CloseTabAction closeTabAction) {
		this.closeTabAction = closeTabAction;
	}

}
