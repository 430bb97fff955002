/*
 * Provides a Swing panel for picking a source image, adjusting its framing and colour count
 * through an ImageManager, and writing the result as a PNG into the project's res folder while
 * recording "/res/<name>" as the variable's value. Both constructors call init. init builds the
 * icons and widgets, creates the manager, registers this panel as its listener, sets a 128 x 128
 * preview and picks a destination file name. The mouse handlers on the arrow, zoom, rotate and
 * preview labels forward to the manager, which reports back through actionPerformed with an
 * ImageManagerEvent. That callback dims or lights the controls, replaces the preview and saves the
 * PNG once no scroll, zoom or drag is in progress. newFile and value are shared by the loading,
 * saving and code-building paths, so setDestinationName has to run before setInputPath or
 * getInitCode.
 */
package com.galdador.xmleditor.swing;

import com.galdador.server.util.ImageManager;
import com.galdador.server.util.ImageManagerEvent;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.ImageFactory;
import com.galdador.xmleditor.plugin.ImageEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * actionPerformed casts every event it receives to ImageManagerEvent, so this panel must only be
 * registered as a listener with an ImageManager; any other ActionEvent would throw
 * ClassCastException.
 */
public class MagicImageBrowser extends MagicPanel implements ImageEditor, ActionListener {

    /**
     * Project folder that "res" is appended to. The first setDestinationName call fills it from
     * the project if it is still null. It is joined to "res" with no separator in between, so it
     * has to end in one.
     */
    private String destinationPath = null;

    /**
     * Bare file name of the PNG inside res, e.g. "logo.png"; actionPerformed stores it as
     * "/res/logo.png" in the variable.
     */
    private String value = "";
    /**
     * Choices offered in the colour combo box. Index 7, "256", is selected at start to match the
     * colors field, and the box is editable, so other numbers can be typed.
     */
    private String[] numbers = { "2", "4", "8", "16", "32", "64", "128", "256" };

    /**
     * Source image being edited: a template file, a PNG this panel saved earlier, or a file picked
     * with Browse.
     */
    private File originalFile = null;
    /**
     * Destination PNG under destinationPath/res. actionPerformed writes it, and setInputPath
     * prefers it over the template when it already exists.
     */
    private File newFile = null;
    private boolean force = false;
    private BufferedImage originalImage = null;
    private ImageManager mxxImage;
    /**
     * Preview size in pixels; widthLabel shows it again when the Clear box is unticked.
     */
    private int width;
    private int height;
    /**
     * Size shown while the Clear box is ticked; 2 x 2 until setEmptyImageSize changes it.
     */
    private int emptyWidth = 2;
    private int emptyHeight = 2;
    /**
     * Colour limit currently sent to the manager, kept within 1..maxColors by
     * colorsFieldActionPerformed.
     */
    private int colors = 256;
    /**
     * Upper bound for colors, reset from the manager each time loadImage runs.
     */
    private int maxColors = 256;

    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image zoomInImage;
    private Image zoomOutImage;
    /**
     * Dimmed variants, which actionPerformed shows when the manager reports that a direction or
     * zoom step is not possible.
     */
    private Image dimLeftArrowImage;
    private Image dimRightArrowImage;
    private Image dimUpArrowImage;
    private Image dimDownArrowImage;
    private Image dimZoomInImage;
    private Image dimZoomOutImage;
    private Image rotateLeftImage;
    private Image rotateRightImage;
    /**
     * Blank, fully transparent 20 x 20 ARGB image, the same size as the control labels.
     */
    private BufferedImage emptyImage;

    private ImageIcon leftArrowIcon;
    private ImageIcon rightArrowIcon;
    private ImageIcon upArrowIcon;
    private ImageIcon downArrowIcon;
    private ImageIcon zoomInIcon;
    private ImageIcon zoomOutIcon;
    private ImageIcon dimLeftArrowIcon;
    private ImageIcon dimRightArrowIcon;
    private ImageIcon dimUpArrowIcon;
    private ImageIcon dimDownArrowIcon;
    private ImageIcon dimZoomInIcon;
    private ImageIcon dimZoomOutIcon;
    private ImageIcon rotateLeftIcon;
    private ImageIcon rotateRightIcon;
    private ImageIcon emptyIcon;

    /**
     * Set from the first drag event on the preview until the mouse is released; while it is set,
     * actionPerformed does not save. dragStartX and dragStartY hold the last drag position seen,
     * not the first.
     */
    private boolean dragging = false;
    private int dragStartX;
    private int dragStartY;
    /**
     * The move cursor is shown while the pointer is over the preview, because dragging there pans
     * the image.
     */
    private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.MOVE_CURSOR);

    /**
     * Shared setup for both constructors, and its order matters. The icons must exist before
     * initComponents hands them to the labels. The manager must exist before
     * colorsFieldActionPerformed and setImageSize use it. colorsFieldActionPerformed(null) finds
     * "256" selected and colors already 256, so at this point it sends nothing.
     */
    private void init() {
        leftArrowImage = ImageFactory.getInstance().getLeftArrowImage();
        rightArrowImage = ImageFactory.getInstance().getRightArrowImage();
        upArrowImage = ImageFactory.getInstance().getUpArrowImage();
        downArrowImage = ImageFactory.getInstance().getDownArrowImage();
        zoomInImage = ImageFactory.getInstance().getZoomInImage();
        zoomOutImage = ImageFactory.getInstance().getZoomOutImage();
        dimLeftArrowImage = ImageFactory.getInstance().getDimLeftArrowImage();
        dimRightArrowImage = ImageFactory.getInstance().getDimRightArrowImage();
        dimUpArrowImage = ImageFactory.getInstance().getDimUpArrowImage();
        dimDownArrowImage = ImageFactory.getInstance().getDimDownArrowImage();
        dimZoomInImage = ImageFactory.getInstance().getDimZoomInImage();
        dimZoomOutImage = ImageFactory.getInstance().getDimZoomOutImage();
        rotateLeftImage = ImageFactory.getInstance().getRotateLeftImage();
        rotateRightImage = ImageFactory.getInstance().getRotateRightImage();
        emptyImage = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);

        leftArrowIcon = new ImageIcon(leftArrowImage);
        rightArrowIcon = new ImageIcon(rightArrowImage);
        upArrowIcon = new ImageIcon(upArrowImage);
        downArrowIcon = new ImageIcon(downArrowImage);
        zoomInIcon = new ImageIcon(zoomInImage);
        zoomOutIcon = new ImageIcon(zoomOutImage);
        dimLeftArrowIcon = new ImageIcon(dimLeftArrowImage);
        dimRightArrowIcon = new ImageIcon(dimRightArrowImage);
        dimUpArrowIcon = new ImageIcon(dimUpArrowImage);
        dimDownArrowIcon = new ImageIcon(dimDownArrowImage);
        dimZoomInIcon = new ImageIcon(dimZoomInImage);
        dimZoomOutIcon = new ImageIcon(dimZoomOutImage);
        rotateLeftIcon = new ImageIcon(rotateLeftImage);
        rotateRightIcon = new ImageIcon(rotateRightImage);
        emptyIcon = new ImageIcon(emptyImage);

        initComponents();

        // Registering this panel is what routes every manager notification into actionPerformed
        // below.
        mxxImage = new ImageManager();
        mxxImage.addListener(this);
        colorsFieldActionPerformed(null);

        // Gives the preview its default 128 x 128 size and passes the same size on to the manager.
        setImageSize(128, 128);
        // A null name always fails the .png test, so this picks a unique name and sets newFile.
        // setInputPath and getInitCode read newFile and depend on this call.
        setDestinationName(null);
    }

    /**
     * setVariable runs before init, so the getProject call made inside setDestinationName comes
     * after the variable has been given its project.
     */
    public MagicImageBrowser(String variable, TemplateProject tp) {
        setVariable(variable, tp);
        init();
    }

    /**
     * Same as the project constructor, except the variable is tied to a template page.
     */
    public MagicImageBrowser(String variable, TemplatePage tp) {
        setVariable(variable, tp);
        init();
    }

    public String getValue() {
        return value;
    }

    /**
     * Only replaces the stored name. newFile, where saves go and which getInitCode reads, keeps
     * the path chosen by setDestinationName.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Resolves path against the templates folder under the working directory, e.g. "img/a.png"
     * becomes <user.dir>/templates/img/a.png. If this panel's destination PNG already exists, that
     * earlier result is loaded instead, so reopening a project keeps the edits made before.
     */
    public void setInputPath(String path) {
        String templateDir = System.getProperty("user.dir") + File.separatorChar
                + "templates" + File.separatorChar;
        originalFile = new File(templateDir + path);

        // newFile must not be null here; init guarantees this by calling setDestinationName.
        if (newFile.exists()) {
            originalFile = newFile;
        }

        loadImage();
    }

    /**
     * The box is selected and its handler is called directly, because setSelected does not fire an
     * ActionEvent and the empty state would otherwise not reach the manager.
     */
    public void setInputPath(String path, boolean empty) {
        setInputPath(path);
        if (empty) {
            emptyCheckBox.setSelected(true);
            emptyCheckBoxActionPerformed(null);
        }
    }

    /**
     * Matches the three-argument call that getInitCode writes. A false visible flag hides the
     * panel, which also keeps actionPerformed from saving.
     */
    public void setInputPath(String path, boolean empty, boolean visible) {
        setInputPath(path);
        if (empty) {
            emptyCheckBox.setSelected(true);
            emptyCheckBoxActionPerformed(null);
        }
        if (!visible) {
            setVisible(false);
        }
    }

    /**
     * Outside project loading, this always loads the template file, even when a saved PNG exists.
     * During loading it defers to setInputPath, which keeps any saved result.
     */
    public void forceInputPath(String path) {
        if (isLoadingProject()) {
            setInputPath(path);
            return;
        }

        String templateDir = System.getProperty("user.dir") + File.separatorChar
                + "templates" + File.separatorChar;
        originalFile = new File(templateDir + path);

        loadImage();
    }

    /**
     * Builds a call that replays this panel's state. With name "a.png", Clear ticked and the panel
     * visible, it gives setInputPath("/res/a.png", True, True). True and False are written
     * capitalised as literal text.
     */
    public String getInitCode() {
        // The name comes from newFile, so it reflects setDestinationName even if setValue changed
        // value since.
        String retVal = "setInputPath(\"/res/" + newFile.getName() + "\"";
        if (emptyCheckBox.isSelected()) {
            retVal += ", True";
        } else {
            retVal += ", False";
        }
        if (isVisible()) {
            retVal += ", True";
        } else {
            retVal += ", False";
        }
        retVal += ")";
        return retVal;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /**
     * A null name, or any name not ending in .png in any letter case, is dropped whole and
     * replaced by a unique name plus ".png". So "logo.PNG" stays, while "logo.jpg" becomes a new
     * unique name rather than "logo.png".
     */
    public void setDestinationName(String name) {
        if (destinationPath == null) {
            // Only the first call, or one after setDestinationPath(null), fetches the project
            // path.
            TemplateProject tp = getProject();
            destinationPath = tp.getProjectPath();
        }

        // Force the name to end in .png
        if (name != null && name.toLowerCase().endsWith(".png")) {
            // Name stays intact
        } else {
            name = getUniqueFilename() + ".png";
        }

        value = name;
        // For destinationPath "/proj/" and name "a.png" this gives /proj/res/a.png on a system
        // whose separator is '/'.
        newFile = new File(destinationPath + "res" + File.separatorChar + value);
    }

    public String getDestinationName() {
        return value;
    }

    /**
     * Asks the manager to notify its listeners, which reaches actionPerformed here through the
     * listener added in init. The drag release and the Clear toggle call it so that a save can
     * follow once activity stops.
     */
    public void refresh() {
        mxxImage.notifyListeners();
    }

    /**
     * Lays out the panel. The outer grid has infoLabel across row 0, captions in column 0 and
     * values in column 1 for rows 2 to 5, the path panel at column 1 row 1, and the preview panel
     * at column 2 from row 2 down. Inside the preview panel the image spans columns 1-2 and rows
     * 1-2. The rotate labels sit above it, left and right below it, up and down to its left, and
     * zoom in and out to its right.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        infoLabel = new javax.swing.JLabel();
        pathLabel = new javax.swing.JLabel();
        fileSizeTitle = new javax.swing.JLabel();
        fileSizeLabel = new javax.swing.JLabel();
        widthTitle = new javax.swing.JLabel();
        widthLabel = new javax.swing.JLabel();
        colorsTitle = new javax.swing.JLabel();
        colorsField = new javax.swing.JComboBox(numbers);
        // Selected before the action listener is attached, so this initial choice does not call
        // colorsFieldActionPerformed.
        colorsField.setSelectedIndex(7);
        emptyLabel = new javax.swing.JLabel();
        emptyCheckBox = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        scrollLeft = new javax.swing.JLabel();
        scrollRight = new javax.swing.JLabel();
        imageLabel = new javax.swing.JLabel();
        scrollUp = new javax.swing.JLabel();
        scrollDown = new javax.swing.JLabel();
        zoomOut = new javax.swing.JLabel();
        zoomIn = new javax.swing.JLabel();
        rotateLeft = new javax.swing.JLabel();
        rotateRight = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        browseButton = new javax.swing.JButton();
        pathField = new javax.swing.JTextField();

        setLayout(new java.awt.GridBagLayout());

        // A titled border with no title. getTitledBorder casts to this type, so it only works
        // while the border is a TitledBorder.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        setMinimumSize(new java.awt.Dimension(100, 174));
        setPreferredSize(new java.awt.Dimension(100, 321));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints);

        pathLabel.setText("Path"); /* NOI18N */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(pathLabel, gridBagConstraints);

        fileSizeTitle.setText("File size:"); /* NOI18N */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(fileSizeTitle, gridBagConstraints);

        fileSizeLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        fileSizeLabel.setMinimumSize(new java.awt.Dimension(60, 15));
        fileSizeLabel.setPreferredSize(new java.awt.Dimension(60, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(fileSizeLabel, gridBagConstraints);

        widthTitle.setText("Size:"); /* NOI18N */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(widthTitle, gridBagConstraints);

        widthLabel.setMaximumSize(new java.awt.Dimension(60, 15));
        widthLabel.setMinimumSize(new java.awt.Dimension(60, 15));
        widthLabel.setPreferredSize(new java.awt.Dimension(60, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(widthLabel, gridBagConstraints);

        colorsTitle.setText("Colors:"); /* NOI18N */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(colorsTitle, gridBagConstraints);

        // Editable so any count can be typed; colorsFieldActionPerformed parses and clamps what
        // arrives.
        colorsField.setEditable(true);
        colorsField.setToolTipText("Set the maximum number of colors");
        colorsField.setMaximumSize(new java.awt.Dimension(60, 24));
        colorsField.setMinimumSize(new java.awt.Dimension(60, 24));
        colorsField.setPreferredSize(new java.awt.Dimension(60, 24));
        colorsField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorsFieldActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(colorsField, gridBagConstraints);

        emptyLabel.setText("Clear"); /* NOI18N */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(emptyLabel, gridBagConstraints);

        emptyLabel.getAccessibleContext().setAccessibleName("emptyLabel");

        emptyCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        emptyCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        emptyCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(emptyCheckBox, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        scrollLeft.setIcon(leftArrowIcon);
        scrollLeft.setToolTipText("Scroll left"); /* NOI18N */
        scrollLeft.setMaximumSize(new java.awt.Dimension(20, 20));
        scrollLeft.setMinimumSize(new java.awt.Dimension(20, 20));
        scrollLeft.setPreferredSize(new java.awt.Dimension(20, 20));
        // For each scroll arrow, a press starts a scroll in the manager and the matching release
        // stops it.
        scrollLeft.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                scrollMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                scrollMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(scrollLeft, gridBagConstraints);

        scrollRight.setIcon(rightArrowIcon);
        scrollRight.setToolTipText("Scroll right"); /* NOI18N */
        scrollRight.setMaximumSize(new java.awt.Dimension(20, 20));
        scrollRight.setMinimumSize(new java.awt.Dimension(20, 20));
        scrollRight.setPreferredSize(new java.awt.Dimension(20, 20));
        scrollRight.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                scrollMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                scrollMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel1.add(scrollRight, gridBagConstraints);

        imageLabel.setMaximumSize(new java.awt.Dimension(128, 128));
        imageLabel.setMinimumSize(new java.awt.Dimension(128, 128));
        imageLabel.setPreferredSize(new java.awt.Dimension(128, 128));
        // Dragging on the preview pans the image, and releasing ends the drag; entering and
        // leaving swap the cursor.
        imageLabel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                imageLabelMouseDragged(evt);
            }
        });
        imageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                imageLabelMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                imageLabelMouseExited(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                imageLabelMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel1.add(imageLabel, gridBagConstraints);

        scrollUp.setIcon(upArrowIcon);
        scrollUp.setToolTipText("Scroll up"); /* NOI18N */
        scrollUp.setMaximumSize(new java.awt.Dimension(20, 20));
        scrollUp.setMinimumSize(new java.awt.Dimension(20, 20));
        scrollUp.setPreferredSize(new java.awt.Dimension(20, 20));
        scrollUp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                scrollMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                scrollMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        jPanel1.add(scrollUp, gridBagConstraints);

        scrollDown.setIcon(downArrowIcon);
        scrollDown.setToolTipText("Scroll down"); /* NOI18N */
        scrollDown.setMaximumSize(new java.awt.Dimension(20, 20));
        scrollDown.setMinimumSize(new java.awt.Dimension(20, 20));
        scrollDown.setPreferredSize(new java.awt.Dimension(20, 20));
        scrollDown.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                scrollMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                scrollMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel1.add(scrollDown, gridBagConstraints);

        zoomOut.setIcon(zoomOutIcon);
        zoomOut.setToolTipText("Zoom out"); /* NOI18N */
        zoomOut.setMaximumSize(new java.awt.Dimension(20, 20));
        zoomOut.setMinimumSize(new java.awt.Dimension(20, 20));
        zoomOut.setPreferredSize(new java.awt.Dimension(20, 20));
        zoomOut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                zoomMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                zoomMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel1.add(zoomOut, gridBagConstraints);

        zoomIn.setIcon(zoomInIcon);
        zoomIn.setToolTipText("Zoom in"); /* NOI18N */
        zoomIn.setMaximumSize(new java.awt.Dimension(20, 20));
        zoomIn.setMinimumSize(new java.awt.Dimension(20, 20));
        zoomIn.setPreferredSize(new java.awt.Dimension(20, 20));
        zoomIn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                zoomMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                zoomMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        jPanel1.add(zoomIn, gridBagConstraints);

        rotateLeft.setIcon(rotateLeftIcon);
        rotateLeft.setToolTipText("Rotate counter-clockwise"); /* NOI18N */
        rotateLeft.setMaximumSize(new java.awt.Dimension(20, 20));
        rotateLeft.setMinimumSize(new java.awt.Dimension(20, 20));
        rotateLeft.setPreferredSize(new java.awt.Dimension(20, 20));
        // Rotation happens once per click, on release, unlike scroll and zoom, which run from
        // press to release.
        rotateLeft.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                rotateLeftMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(rotateLeft, gridBagConstraints);

        rotateRight.setIcon(rotateRightIcon);
        rotateRight.setToolTipText("Rotate clockwise"); /* NOI18N */
        rotateRight.setMaximumSize(new java.awt.Dimension(20, 20));
        rotateRight.setMinimumSize(new java.awt.Dimension(20, 20));
        rotateRight.setPreferredSize(new java.awt.Dimension(20, 20));
        rotateRight.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                rotateRightMouseReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel1.add(rotateRight, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(jPanel1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        browseButton.setText("Browse"); /* NOI18N */
        browseButton.setToolTipText("Browse image files"); /* NOI18N */
        browseButton.setMaximumSize(new java.awt.Dimension(80, 20));
        browseButton.setMinimumSize(new java.awt.Dimension(80, 20));
        browseButton.setPreferredSize(new java.awt.Dimension(80, 20));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.10000000000000001;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel2.add(browseButton, gridBagConstraints);

        // Read-only and borderless; loadImage uses it only to display the source path.
        pathField.setEditable(false);
        pathField.setBorder(null);
        pathField.setMinimumSize(new java.awt.Dimension(160, 19));
        pathField.setOpaque(false);
        pathField.setPreferredSize(new java.awt.Dimension(160, 19));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.10000000000000001;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel2.add(pathField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 0.10000000000000001;
        add(jPanel2, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * The cursor belongs to the whole panel, so it is reset when the pointer leaves the preview.
     */
    private void imageLabelMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_imageLabelMouseExited
        setCursor(normalCursor);
    }//GEN-LAST:event_imageLabelMouseExited

    private void imageLabelMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_imageLabelMouseEntered
        setCursor(handCursor);
    }//GEN-LAST:event_imageLabelMouseEntered

    /**
     * Clears the drag flag and refreshes, so actionPerformed, which skipped saving during the
     * drag, can now write the PNG.
     */
    private void imageLabelMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_imageLabelMouseReleased
        dragging = false;
        refresh();
    }//GEN-LAST:event_imageLabelMouseReleased

    /**
     * The first drag event only records its point and sets dragging. Each later event moves the
     * manager by the previous point minus the current one, then stores the current one. E.g. going
     * from (50,40) to (60,45) calls move(-10,-5), the opposite of the mouse motion.
     */
    private void imageLabelMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_imageLabelMouseDragged
        if (dragging) {
            Point currentPoint = evt.getPoint();
            int dragX = (int) currentPoint.getX();
            int dragY = (int) currentPoint.getY();

            mxxImage.move(dragStartX - dragX, dragStartY - dragY);

            dragStartX = dragX;
            dragStartY = dragY;
        } else {
            dragging = true;
            Point startPoint = evt.getPoint();
            dragStartX = (int) startPoint.getX();
            dragStartY = (int) startPoint.getY();
        }
    }//GEN-LAST:event_imageLabelMouseDragged

    /**
     * Ticking Clear hides all eight view controls, shows the empty size and switches the manager
     * to its empty state. Unticking restores the controls and the preview size. Both branches
     * refresh so actionPerformed gets a fresh event.
     */
    private void emptyCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emptyCheckBoxActionPerformed
        if (emptyCheckBox.isSelected()) {
            scrollLeft.setVisible(false);
            scrollRight.setVisible(false);
            scrollUp.setVisible(false);
            scrollDown.setVisible(false);
            rotateLeft.setVisible(false);
            rotateRight.setVisible(false);
            zoomIn.setVisible(false);
            zoomOut.setVisible(false);
            widthLabel.setText("" + emptyWidth + " x " + emptyHeight);
            mxxImage.setEmpty(true);
            refresh();
        } else {
            scrollLeft.setVisible(true);
            scrollRight.setVisible(true);
            scrollUp.setVisible(true);
            scrollDown.setVisible(true);
            rotateLeft.setVisible(true);
            rotateRight.setVisible(true);
            zoomIn.setVisible(true);
            zoomOut.setVisible(true);
            widthLabel.setText("" + width + " x " + height);
            mxxImage.setEmpty(false);
            refresh();
        }
    }//GEN-LAST:event_emptyCheckBoxActionPerformed

    private void rotateRightMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rotateRightMouseReleased
        // Each click turns the image 90 degrees; rotateLeft below does the same counter-clockwise.
        mxxImage.rotateClockwise(90);
    }//GEN-LAST:event_rotateRightMouseReleased

    private void rotateLeftMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rotateLeftMouseReleased
        mxxImage.rotateCounterClockwise(90);
    }//GEN-LAST:event_rotateLeftMouseReleased

    private void zoomMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomMouseReleased
        mxxImage.stopZoom();
}//GEN-LAST:event_zoomMouseReleased

    /**
     * Any zoom still running is stopped first, so only one runs at a time. Zooming then starts
     * with step 1 for zoomIn or -1 for zoomOut.
     */
    private void zoomMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomMousePressed
        mxxImage.stopZoom();
        if (evt.getSource() == zoomIn) {
            mxxImage.startZoom(1);
        }
        if (evt.getSource() == zoomOut) {
            mxxImage.startZoom(-1);
        }
    }//GEN-LAST:event_zoomMousePressed

    private void scrollMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_scrollMouseReleased
        mxxImage.stopScroll();
    }//GEN-LAST:event_scrollMouseReleased

    /**
     * Like zoom, this stops any running scroll and then starts one with a unit step per axis. Left
     * is (-1,0), right (1,0), up (0,-1) and down (0,1), with y growing downward.
     */
    private void scrollMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_scrollMousePressed
        mxxImage.stopScroll();
        if (evt.getSource() == scrollLeft) {
            mxxImage.startScroll(-1, 0);
        }
        if (evt.getSource() == scrollRight) {
            mxxImage.startScroll(1, 0);
        }
        if (evt.getSource() == scrollUp) {
            mxxImage.startScroll(0, -1);
        }
        if (evt.getSource() == scrollDown) {
            mxxImage.startScroll(0, 1);
        }
    }//GEN-LAST:event_scrollMousePressed

    /**
     * Reads the combo text as a number. Text that does not parse, or a null selection whose
     * toString throws, resets the box to the current colors and returns. A new value is clamped to
     * 1..maxColors, e.g. 300 with maxColors 256 becomes 256 and 0 becomes 1. It is then stored,
     * shown and sent to the manager.
     */
    private void colorsFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_colorsFieldActionPerformed

        int colorValue = 256;
        try {
            colorValue = Integer.parseInt(colorsField.getSelectedItem().toString());
        }
        catch (Exception e) {
            // Must have been bad data - just change it back
            colorsField.setSelectedItem("" + colors);
            return;
        }

        // An unchanged value sends nothing. colors is updated before setSelectedItem, so any
        // nested call that the combo fires finds the values equal and stops here.
        if (colorValue != colors) {
            // Insure the number is in range
            if (colorValue < 1) {
                colorValue = 1;
            }
            if (colorValue > maxColors) {
                colorValue = maxColors;
            }

            // Update the settings and notify
            colors = colorValue;
            colorsField.setSelectedItem("" + colors);
            mxxImage.setMaxColors(colors);
        }
    }//GEN-LAST:event_colorsFieldActionPerformed

    /**
     * Offers png, jpg and gif files; the image is loaded only if the chooser returns a file.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        String[] extensions = {"png", "jpg", "gif"};
        originalFile = EditorContext.openFileChooser(extensions, null);

        if (originalFile != null) {
            loadImage();
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * Shows the path, has the manager read the file, then uses the manager's colour count as both
     * the limit and the current value. colors already equals that count when the box changes, so a
     * combo action fired by setSelectedItem makes no further change. originalFile must be
     * non-null.
     */
    public void loadImage() {
        pathField.setText(originalFile.getPath());

        mxxImage.loadImage(originalFile.getPath());

        maxColors = mxxImage.getColors();
        colors = maxColors;
        colorsField.setSelectedItem("" + colors);
    }

    public JLabel getInfoLabel() {
        return infoLabel;
    }

    public TitledBorder getTitledBorder() {
        return (TitledBorder) getBorder();
    }

    /**
     * Sets the minimum, preferred and maximum sizes so the preview label stays exactly width x
     * height. It also records the size for the Clear toggle, updates the size text and passes the
     * size to the manager.
     */
    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        imageLabel.setMaximumSize(new Dimension(width, height));
        imageLabel.setMinimumSize(new Dimension(width, height));
        imageLabel.setPreferredSize(new Dimension(width, height));
        widthLabel.setText("" + width + " x " + height);

        mxxImage.setImageSize(width, height);
    }

    // the empty width and height will be used if the empty checkbox is checked
    public void setEmptyImageSize(int width, int height) {
        this.emptyWidth = width;
        this.emptyHeight = height;
        widthLabel.setText("" + emptyWidth + " x " + emptyHeight);

        mxxImage.setEmptyImageSize(width, height);
    }

    /**
     * Runs on each manager notification. Every arrow and zoom label gets its normal icon when the
     * event reports that step as possible, and its dim icon otherwise. The preview and file are
     * touched only when the event reports a change.
     */
    public void actionPerformed(ActionEvent event) {
        ImageManagerEvent e = (ImageManagerEvent) event;

        // Update the scrolling arrows
        if (e.isLeftScrollable()) {
            scrollLeft.setIcon(leftArrowIcon);
        } else {
            scrollLeft.setIcon(dimLeftArrowIcon);
        }
        if (e.isRightScrollable()) {
            scrollRight.setIcon(rightArrowIcon);
        } else {
            scrollRight.setIcon(dimRightArrowIcon);
        }
        if (e.isUpScrollable()) {
            scrollUp.setIcon(upArrowIcon);
        } else {
            scrollUp.setIcon(dimUpArrowIcon);
        }
        if (e.isDownScrollable()) {
            scrollDown.setIcon(downArrowIcon);
        } else {
            scrollDown.setIcon(dimDownArrowIcon);
        }

        // Update the zooming magnifiers
        if (e.isInZoomable()) {
            zoomIn.setIcon(zoomInIcon);
        } else {
            zoomIn.setIcon(dimZoomInIcon);
        }
        if (e.isOutZoomable()) {
            zoomOut.setIcon(zoomOutIcon);
        } else {
            zoomOut.setIcon(dimZoomOutIcon);
        }

        // Update the image if it has changed
        if (e.isChanged()) {
            // A new ImageIcon is built from the manager's current image so the label shows the
            // latest result.
            imageLabel.setIcon(new ImageIcon(mxxImage.getImage()));

            // Only save the image if we aren't currently scrolling or zooming 
            // or dragging the mouse
            if (!e.isScrolling() && !e.isZooming() && !dragging) {

                // Save the image to our destination path - but only if the panel is visible
                // and no project is being loaded
                if (isVisible() && !isLoadingProject()) {
                    // Writes to newFile's path; nothing is written while the panel is hidden or a
                    // project is loading, but the steps below still run.
                    mxxImage.saveImage(newFile.getPath());
                }

                // Update the file size and the value stored in the editor
                fileSizeLabel.setText("" + newFile.length() + " bytes");
                // The variable gets the res-relative path, e.g. "/res/a.png", whether or not a
                // save happened just now.
                setVariableValue("/res/" + value);
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JComboBox colorsField;
    private javax.swing.JLabel colorsTitle;
    private javax.swing.JCheckBox emptyCheckBox;
    private javax.swing.JLabel emptyLabel;
    private javax.swing.JLabel fileSizeLabel;
    private javax.swing.JLabel fileSizeTitle;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JLabel infoLabel;
    /**
     * jPanel1 holds the preview with its scroll, zoom and rotate labels; jPanel2 holds the path
     * field and the Browse button.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField pathField;
    private javax.swing.JLabel pathLabel;
    private javax.swing.JLabel rotateLeft;
    private javax.swing.JLabel rotateRight;
    private javax.swing.JLabel scrollDown;
    private javax.swing.JLabel scrollLeft;
    private javax.swing.JLabel scrollRight;
    private javax.swing.JLabel scrollUp;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JLabel widthTitle;
    private javax.swing.JLabel zoomIn;
    private javax.swing.JLabel zoomOut;
    // End of variables declaration//GEN-END:variables
}
