/*
 * When ownLook is true, the window drops the platform decorations and supplies its own title bar,
 * dragging and edge resizing. Callers' content and menu bar go into a GridBagLayout panel that is
 * built on the first setVisible. That panel stacks the title bar (row 0, own look only), the menu
 * bar (row 1) and the caller's container (row 2). A mouse press records the click point and the
 * edge zone hit, a drag moves or resizes through resize, and a release clears that state. Every
 * size change resets the editor's size and validates the window.
 */
package com.galdador.xmleditor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * The maxdoxframe is customised JFrame.
 * The MaxdoxFrame has it's own titlebar, and icons for minimize, maximize and exit-functions.
 * 
 */
public class MaxdoxFrame extends JFrame implements MouseMotionListener,MouseListener,ActionListener, ComponentListener{

    /**
     * Events from the title bar mean move, never resize.
     */
    private MaxdoxTitleBar titbar;
    private JMenuBar jMenuBar;
    /**
     * Caller's container from setContentPane, placed in row 2; it must be set before the first
     * setVisible, which adds it and focuses it.
     */
    private Container jPanel1;
    /**
     * Stands in for the content pane; null means initComponents has not run yet.
     */
    private JPanel thewindowcontainer;
    private String titlebartext="title";
    private GridBagLayout gblayout=null;
    /**
     * Edge-zone flags: at most one is set, when the pointer is within 20 pixels of the right edge,
     * the bottom edge or both; mouseReleased clears them.
     */
    private boolean resizeWidth=false;
    private boolean resizeHeight=false;
    private boolean resizeWidthAndHeight=false;
    /**
     * True while this class's own maximize toggle holds the frame at the maximum window bounds;
     * separate from JFrame's extended state.
     */
    private boolean extendedState=false;
    private ExtendedJFrame parent=null;
    /**
     * A drag-resize below 640 wide or 480 high is refused and the frame keeps its last size.
     */
    private final int minWidth=640;
    private final int minHeight=480;
    private Rectangle previousSize;
    private JPanel grabber;
    /**
     * Last drag event; resize reads it from here so actionPerformed can repeat the last step.
     */
    private MouseEvent resizeEvent=null;
    private Timer resizeTimer;
    private XmlEditor xmlEditor;

    private boolean decorated = false;
    
    /** Creates a new instance of MaxdoxFrame */
    public MaxdoxFrame(String title,XmlEditor xmlEditor,boolean ownLook) {
        super(title);
        this.xmlEditor = xmlEditor;
        
        decorated = ownLook;
        setUndecorated(ownLook);
        setResizable(true);
        titlebartext=title;
        setFocusableWindowState(true);

        // The component listener is added in both looks so platform resizes also reset the editor.
        this.addComponentListener(this);
        if (ownLook) {
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }
    }
    /**
     * Row 0 stays empty without the own look, so GridBagLayout gives it no height. Only row 2 has
     * weights, so all spare space goes to the caller's container.
     */
    private void initComponents(){
        thewindowcontainer=new JPanel();
        titbar=new MaxdoxTitleBar();
        gblayout=new GridBagLayout();
        thewindowcontainer.setLayout(gblayout);
        if (decorated) {
            titbar.setText(titlebartext);
            titbar.addMouseListener(this);
            titbar.addMouseMotionListener(this);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0,0,0,0);
            thewindowcontainer.add(titbar, gridBagConstraints);
        }
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty=0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        thewindowcontainer.add(jMenuBar, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        thewindowcontainer.add(jPanel1, gridBagConstraints);
        // super is required because getContentPane is overridden to return thewindowcontainer.
        super.getContentPane().add(thewindowcontainer);
        validate();
    }
    /**
     * Pins the menu bar's minimum to its current size, so GridBagLayout cannot shrink it below
     * that when space is short.
     */
    public void setPeppuBar(){
        jMenuBar.setMinimumSize(new Dimension(jMenuBar.getSize().width,jMenuBar.getSize().height));
    }
    /**
     * Runs on every setVisible, replacing any earlier border with a new black line.
     */
    public void setBorders(){
        Border blackline;
        blackline = BorderFactory.createLineBorder(Color.black);
        thewindowcontainer.setBorder(blackline);
    }
    public Container getContents(){
        return jPanel1;
    }
    public Container getContentPane(){
        return thewindowcontainer;
    }
    /**
     * The first call only stores the bar for initComponents to place; later calls swap it into row
     * 1 at once, with the frame width and the old bar's height as its minimum.
     */
    public void setJMenuBar(JMenuBar jbar){
        if (jMenuBar!=null) {
            jbar.setMinimumSize(new Dimension(getSize().width,jMenuBar.getSize().height));
            thewindowcontainer.remove(jMenuBar);
            jMenuBar=jbar;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            thewindowcontainer.add(jMenuBar, gridBagConstraints);
            thewindowcontainer.revalidate();
            thewindowcontainer.validate();
        }else jMenuBar=jbar;
    }
    /**
     * Only the first call builds the layout; every call, even when hiding, then refocuses the
     * caller's container.
     */
    public void setVisible(boolean vis){
        if (thewindowcontainer == null) initComponents();
        setBorders();
        super.setVisible(vis);
        
        jPanel1.requestFocus();
        jPanel1.requestFocusInWindow();
        this.setFocusTraversalKeysEnabled(true);
        this.setFocusable(true);
        jPanel1.setFocusable(true);
        this.setEnabled(true);
        this.setFocusableWindowState(true);
    }
    /**
     * Only stores the container, so a call after the first setVisible changes nothing on screen.
     */
    public void setContentPane(Container contentpane){
        jPanel1=contentpane;
        this.setFocusTraversalKeysEnabled(true);
        this.setFocusable(true);
        this.setEnabled(true);
        jPanel1.setFocusable(true);
        this.setFocusableWindowState(true);
    }
    /**
     * Mouse position where the last button press happened.
     * Used to move the frame 1:1 with the mouse.
     */
    private int clickx=0;
    private int clicky=0;
    /**
     * Offset of the latest drag from the press point.
     */
    private int movx=0;
    private int movy=0;
    private Cursor defaultcursor=new Cursor(Cursor.DEFAULT_CURSOR);
    public void mouseDragged(MouseEvent e) {
        resizeEvent=e;
        resize();
        checkCursor(e);
    }
    /**
     * True from press to release; while set, mouseMoved leaves the flags and cursor alone.
     */
    private boolean isDragged=false;
    public void mouseMoved(MouseEvent e) {
        // Example: on an 800x600 frame a move to (790,300) sets resizeWidth, and (790,590) sets
        // resizeWidthAndHeight.
        if (isDragged==false){
            resizeWidth=false;resizeWidthAndHeight=false;resizeHeight=false;
            if (e.getSource() != titbar){
                if ( e.getY()>this.getHeight()-20 && e.getX()>this.getWidth()-20){
                    resizeWidthAndHeight=true;
                }else if (e.getY()>this.getHeight()-20){
                    resizeHeight=true;
                }else if (e.getX()>this.getWidth()-20){
                    resizeWidth=true;
                }
            }
            checkCursor(e);
        }
    }
    /**
     * Hit-tests three 13-pixel boxes in the top 16 pixels: on an 800-wide frame exit is x 785 to
     * 797, maximize 769 to 781 and minimize 753 to 765.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getX()<this.getWidth()-2 && e.getX()>this.getWidth()-16 && e.getY()<16 ){
            xmlEditor.exit();
        }
        
            if (e.getX()<this.getWidth()-18 && e.getX()>this.getWidth()-32 && e.getY()<16 ){
                // The first click saves the bounds and fills the maximum window bounds; the next
                // click restores them, and the icon state follows.
                if (extendedState==true){
                    extendedState=false;
                    this.setBounds(previousSize);
                    titbar.setMaximizeIconState(true);
                }else {
                    extendedState=true;
                    previousSize=this.getBounds();
                    this.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
                    titbar.setMaximizeIconState(false);
                }
            }
        // Runs after every click, even outside the boxes.
        xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
        

        if (e.getX()<this.getWidth()-34 && e.getX()>this.getWidth()-48 && e.getY()<16 ){
                setState(JFrame.ICONIFIED);
        }
        
    }
    /**
     * Sets the same flags as mouseMoved, so a drag can start without a prior move.
     */
    public void mousePressed(java.awt.event.MouseEvent e){
        isDragged=true;
        checkCursor(e);
            clickx=e.getX();
            clicky=e.getY();
            if (e.getSource() != titbar){
                if ( e.getY()>this.getHeight()-20 && e.getX()>this.getWidth()-20){
                    resizeWidthAndHeight=true;
                }else if (e.getY()>this.getHeight()-20){
                    resizeHeight=true;
                }else if (e.getX()>this.getWidth()-20){
                    resizeWidth=true;
                }
            }
    }
    public void mouseEntered(MouseEvent e) {
        checkCursor(e);
    }
    /**
     * Keeps the resize cursor while a drag leaves the frame.
     */
    public void mouseExited(MouseEvent e) {
        if (isDragged==true){
            checkCursor(e);
        }else{
            setCursor(defaultcursor);
        }
    }
    public void mouseReleased(MouseEvent e) {
        isDragged=false;
        setCursor(defaultcursor);
        resizeWidth=false;resizeHeight=false;resizeWidthAndHeight=false;
    }
    /**
     * Repeats the last drag step when resizeTimer fires.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource()==resizeTimer){
            resize();
        }
    }
    /**
     * Moves the frame when dragged by the title bar, otherwise resizes it
     * according to the last drag event.
     */
    private synchronized void resize(){
        MouseEvent e=resizeEvent;
        // Title-bar coordinates move with the frame, so the offset from the press point is the
        // step. Example: a press at (100,10) and a drag to (130,15) move the frame 30 right and 5
        // down.
        if (e.getSource() == titbar) {
            movx=e.getX()-clickx;
            movy=e.getY()-clicky;
            this.setLocation((int)this.getLocationOnScreen().getX()+movx,(int)this.getLocationOnScreen().getY()+movy);
        }else if (resizeWidthAndHeight==true){
            // The top-left corner stays fixed, so the pointer position becomes the size. Example:
            // (700,500) gives 700x500, while (600,500) is below minWidth and nothing changes.
            int width=e.getX();
            int height=e.getY();
            if (width<minWidth && height<minHeight) return;
            else if  (width<minWidth) return;
            else if  (height<minHeight) return;
            this.setSize(new Dimension(width,height));
        }else if (resizeWidth==true){
            int width=e.getX();
            if (width<minWidth) return;
            this.setSize(new Dimension(width,this.getHeight()));
        }else if (resizeHeight==true){
            int height=e.getY();
            if (height<minHeight) return;
            this.setSize(new Dimension(this.getWidth(),height));
        }
         if (resizeHeight==true || resizeWidth==true || resizeWidthAndHeight==true) {
                xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
                validate();
            }
    }
    /**
     * This function changes cursor style depending on the drag or resize state.
     * @param e MouseEvent
     */
    public void checkCursor(MouseEvent e){
        // The move cursor appears only left of the last 48 pixels, where the icon boxes sit. Flags
        // are tested corner first, then width, then height.
        if (e.getSource() == titbar && e.getX()<this.getWidth()-48){
            setCursor(new Cursor(Cursor.MOVE_CURSOR));
        }else if (resizeWidthAndHeight==true){
            setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
        }else if (resizeWidth==true){
            setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        }else if (resizeHeight==true){
            setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
        }else{
            setCursor(defaultcursor);
        }
    }
    /**
     * Every size change resets the editor to 0x0 and validates, so the layout sizes it again for
     * the new frame.
     */
    @Override
    public void setSize(Dimension d) {
        super.setSize(d);
        xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
        validate();
    }
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
        validate();
    }
    /**
     * Applies the same reset after platform maximize or iconify.
     */
    @Override public void setExtendedState(int state) {
        super.setExtendedState(state);
         xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
        validate();
    }
    /**
     * Any exception from the reset is dropped so the resize event completes.
     */
    public void componentResized(ComponentEvent e) {
        try {
            xmlEditor.maxdoxEditor.jEditor.setSize(0, 0);
            validate();
        }catch(Exception ex) {
            
        }
    }
    public void componentHidden(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) {
    }
    public void componentShown(ComponentEvent e) {
    }

}
