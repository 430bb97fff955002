/*
 * Widens every tab by BUTTON_SIZE, paints a 10-pixel square with an X near each tab's right edge,
 * and installs a mouse handler so that a click inside that square closes the tab. The box geometry
 * is computed twice, in paintTab and in the mouse handler, and the two must stay identical or
 * clicks will miss the drawn box. After a click on the box, the editor is told to use the content
 * of the tab now selected.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * This is a basic implementation of a TabbedPane UI delegate
 * which allows closing the tab.
 * <p>
 * Click on the X to close the tab.
 * Use <code>setCloseTabAction</code> to change the behaviour of closing the tab.
 */
public class ClosableTabbedPaneUI extends BasicTabbedPaneUI {

    public final static int BUTTON_SIZE = 10;
    public final static int BORDER_SIZE = 2;
    XmlEditor xmlEditor;
    public ClosableTabbedPaneUI () {
        super();
        xmlEditor = EditorContext.getXmlEditor_DO_NOT_USE();
    }
    

    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect) {
        super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);


        // The box sits 3 pixels below the tab's top and round(10/2*3) = 15 pixels left of its
        // right edge, so for a tab at x=100 with width 80 it spans x 165 to 175. The two diagonals
        // are inset by BORDER_SIZE on every side.
        Rectangle rect = rects[tabIndex];
        int yPosition = rect.y + 3;
        int xPosition = rect.x + rect.width - Math.round((float)BUTTON_SIZE/2*3);

        g.setColor(Color.BLACK);
        g.drawRect(xPosition, yPosition, BUTTON_SIZE, BUTTON_SIZE);

        g.setColor(Color.black);
        g.drawLine(xPosition + BORDER_SIZE, yPosition + BORDER_SIZE, xPosition + BUTTON_SIZE - BORDER_SIZE, yPosition - BORDER_SIZE + BUTTON_SIZE);
        g.drawLine(xPosition + BORDER_SIZE, yPosition - BORDER_SIZE + BUTTON_SIZE, xPosition + BUTTON_SIZE - BORDER_SIZE, yPosition + BORDER_SIZE);

    }

    /**
     * Shifting the label left by BUTTON_SIZE, together with the extra width from
     * calculateTabWidth, keeps the text clear of the close box.
     */
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
        return super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected) - BUTTON_SIZE;
    }

    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + BUTTON_SIZE;
    }

    protected MouseListener createMouseListener() {
        return new MyMouseHandler();
    }
    /**
     * Only mouseClicked is overridden; presses and all other events keep the inherited handling.
     */
    class MyMouseHandler extends BasicTabbedPaneUI.MouseHandler {
        public void mouseClicked(MouseEvent e) {
            // checks if the click is on the close icon

            int x = e.getX();
            int y = e.getY();
            
            
            // rects holds the tab bounds the base UI computed at the last layout. The loop keeps
            // the first tab that contains the point, and -1 means the click missed every tab.
            int tabIndex = -1;
            for (int i = 0, n = tabPane.getTabCount(); i < n; ++i) {
                if (rects[i].contains(x, y)) {
                    tabIndex = i;
                    break;
                }
            }

            if (tabIndex >= 0) {
                Rectangle rect = rects[tabIndex];
                int yPosition = rect.y + 3;
                int xPosition = rect.x + rect.width - Math.round((float)BUTTON_SIZE/2*3);
                Rectangle btnRect = new Rectangle(xPosition, yPosition, BUTTON_SIZE, BUTTON_SIZE);
                if (btnRect.contains(x, y)) {
                	
                	// A ClosableTabbedPane delegates to its CloseTabAction if one is set; any
                	// other pane runs the same save prompt inline.
                	if (tabPane instanceof ClosableTabbedPane) {

	                    ClosableTabbedPane closableTabbedPane = (ClosableTabbedPane) tabPane;
	                    CloseTabAction closeTabAction = closableTabbedPane.getCloseTabAction();
	                    if (closeTabAction != null) {
	                        closeTabAction.act(closableTabbedPane, tabIndex);
	                    }
                	}
                	else {
                		
        				int confirm = 0;
        				if (xmlEditor.maxdoxEditor.undo.canUndo()) {
        					if (xmlEditor.fileName == null)
        						confirm = JOptionPane.showConfirmDialog(EditorContext.getFrame(),"Unnamed file not saved. Save before closing?");
        					else 
        						confirm = JOptionPane.showConfirmDialog(EditorContext.getFrame(),xmlEditor.fileName+" not saved. Save before closing?");	
        					if (confirm == JOptionPane.YES_OPTION) xmlEditor.saveFile();
        					if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) { XmlEditor.cancelexit = true; return;}
            	
        				}
                	    xmlEditor.maxdoxEditor.closeEditor();
	        			tabPane.removeTabAt(tabIndex);
                	}      
        			// Runs after the delegated action whether or not that action removed the tab;
        			// in the inline branch, a Cancel returns before reaching this line.
        			xmlEditor.useSelectedTabContent();
     
                }    
            }    
        }
    }
}
