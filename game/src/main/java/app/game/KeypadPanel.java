/*
 * Draws a phone-style keypad as a Swing panel, with a navigation cross and two soft keys above a
 * twelve-key digit grid, all inside one bordered control panel. The constructor builds and wires
 * every button in initComponents. Each button's ActionListener forwards to a public static
 * handler, and the handler calls a private send method. That send method reports a press and then
 * a release of one integer code to Emulator.keyHandler. No state is kept between clicks, and the
 * handlers ignore both of their arguments, so other code can call them directly to simulate a
 * click.
 */
package app.game;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The panel stacks its children vertically and has a single child, controlPanel, which holds
 * navPanel above keypadPanel; every size comes from explicit pixel dimensions rather than from the
 * content.
 */
public final class KeypadPanel
        extends JPanel {
    /**
     * Only the seven navigation buttons take icons from this shared set; the twelve keypad buttons
     * show text labels instead.
     */
    private IconSet icons = IconSet.getInstance();
    private JButton key0Button;
    private JButton key1Button;
    private JButton key3Button;
    private JButton key2Button;
    private JButton key5Button;
    private JButton key4Button;
    private JButton key7Button;
    private JButton key6Button;
    private JButton key9Button;
    private JButton key8Button;
    private JButton leftKey;
    private JButton hashButton;
    /**
     * Unlike the other components this one is public, so outside code can reach the digit grid
     * directly; it stays null until initComponents has assigned it.
     */
    public JPanel keypadPanel;
    private JButton centerKey;
    private JButton starButton;
    private JButton leftSoftKey;
    private JPanel navPanel;
    private JButton downKey;
    private JPanel controlPanel;
    private JButton rightKey;
    private JButton upKey;
    private JButton rightSoftKey;

    // An instance is built once when the class is loaded.
    static {
        new KeypadPanel();
    }

    /**
     * Every component is created and wired during construction, so the panel is ready to show once
     * the constructor returns.
     */
    public KeypadPanel() {
        initComponents();
    }

    /**
     * All components are created first and then each one is configured and added. Adding navPanel
     * to controlPanel before keypadPanel is filled causes no problem, because GridBagLayout places
     * children by their constraints and not by the order in which containers are populated.
     */
    private void initComponents() {
        this.controlPanel = new JPanel();
        this.navPanel = new JPanel();
        this.leftSoftKey = new JButton();
        this.upKey = new JButton();
        this.rightSoftKey = new JButton();
        this.centerKey = new JButton();
        this.leftKey = new JButton();
        this.rightKey = new JButton();
        this.downKey = new JButton();
        this.keypadPanel = new JPanel();
        this.key1Button = new JButton();
        this.key2Button = new JButton();
        this.key3Button = new JButton();
        this.key4Button = new JButton();
        this.key5Button = new JButton();
        this.key6Button = new JButton();
        this.key7Button = new JButton();
        this.key8Button = new JButton();
        this.key9Button = new JButton();
        this.starButton = new JButton();
        this.key0Button = new JButton();
        this.hashButton = new JButton();
        // Axis 1 is BoxLayout.Y_AXIS, so the children of this panel stack top to bottom.
        setLayout(new BoxLayout(this, 1));

        // Type 0 is BevelBorder.RAISED, which gives the whole keypad a raised edge.
        setBorder(BorderFactory.createBevelBorder(0));
        // This is the string getName returns, so any lookup of the panel by name must use exactly
        // this spelling.
        setName("EmlatorPanel");
        this.controlPanel.setLayout(new GridBagLayout());

        this.controlPanel.setBorder(BorderFactory.createEtchedBorder());
        this.controlPanel.setMinimumSize(new Dimension(100, 50));
        // navPanel forms a 3×3 grid. Row 0 holds the left soft key, the up key and the right soft
        // key. Row 1 holds the left, center and right keys, and row 2 holds only the down key, so
        // the arrows form a cross with a soft key in each top corner.
        this.navPanel.setLayout(new GridBagLayout());

        this.leftSoftKey.setIcon(this.icons.getIcon(IconSet.softkey1Icon));
        this.leftSoftKey.setMaximumSize(new Dimension(52, 20));
        this.leftSoftKey.setMinimumSize(new Dimension(52, 20));
        this.leftSoftKey.setPreferredSize(new Dimension(52, 20));
        // The listener does no work of its own; it passes the enclosing panel and the event to a
        // static handler, which is where each key's behavior lives.
        this.leftSoftKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleLeftSoftKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc1;
        gbc1 = new GridBagConstraints();
        // Anchor 18 is NORTHWEST. The left soft key leaves gridx and gridy at RELATIVE, so as the
        // first child it lands in cell (0,0). Its insets of 20 below and 20 to the right make that
        // cell 72×40, which pins the 52×20 key into the top-left corner, away from the up key.
        gbc1.anchor = 18;
        gbc1.insets = new Insets(0, 0, 20, 20);
        this.navPanel.add(this.leftSoftKey, gbc1);

        this.upKey.setIcon(this.icons.getIcon(IconSet.arrowUpIcon));
        this.upKey.setMaximumSize(new Dimension(42, 20));
        this.upKey.setMinimumSize(new Dimension(42, 20));
        this.upKey.setPreferredSize(new Dimension(42, 20));
        this.upKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleUpKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc2;
        gbc2 = new GridBagConstraints();
        // Anchor 16 is SOUTHWEST. The up key also uses RELATIVE placement, so it follows the soft
        // key into column 1 of row 0. That row is 40 pixels tall because of the soft key's inset,
        // and anchoring south keeps the 20-pixel up key against the center key instead of leaving
        // it at the top.
        gbc2.anchor = 16;
        this.navPanel.add(this.upKey, gbc2);

        this.rightSoftKey.setIcon(this.icons.getIcon(IconSet.softkey2Icon));
        this.rightSoftKey.setMaximumSize(new Dimension(52, 20));
        this.rightSoftKey.setMinimumSize(new Dimension(52, 20));
        this.rightSoftKey.setPreferredSize(new Dimension(52, 20));
        this.rightSoftKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleRightSoftKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc3;
        gbc3 = new GridBagConstraints();
        // Anchor 12 is NORTHEAST. As the third RELATIVE child this key takes column 2 of row 0,
        // and its mirrored insets (20 left, 20 below) hold it apart from the up key the same way
        // the left soft key's insets do.
        gbc3.anchor = 12;
        gbc3.insets = new Insets(0, 20, 20, 0);
        this.navPanel.add(this.rightSoftKey, gbc3);

        this.centerKey.setIcon(this.icons.getIcon(IconSet.fireIcon));

        this.centerKey.setMaximumSize(new Dimension(42, 20));
        this.centerKey.setMinimumSize(new Dimension(42, 20));
        this.centerKey.setPreferredSize(new Dimension(42, 20));
        this.centerKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleCenterKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc4;
        gbc4 = new GridBagConstraints();
        // From here the buttons use explicit coordinates; the center key takes (1,1), the middle
        // of the cross, directly below the up key.
        gbc4.gridx = 1;
        gbc4.gridy = 1;
        this.navPanel.add(this.centerKey, gbc4);

        this.leftKey.setIcon(this.icons.getIcon(IconSet.arrowLeftIcon));

        this.leftKey.setMaximumSize(new Dimension(42, 20));
        this.leftKey.setMinimumSize(new Dimension(42, 20));
        this.leftKey.setPreferredSize(new Dimension(42, 20));
        this.leftKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleLeftKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc5;
        gbc5 = new GridBagConstraints();
        gbc5.gridx = 0;
        gbc5.gridy = 1;
        // Anchor 13 is EAST. Column 0 is 72 pixels wide because of the left soft key and its
        // inset, so a centered 42-pixel key would leave 15 pixels on each side. East alignment
        // instead puts all 30 spare pixels on the outside and the key flush against the center
        // key.
        gbc5.anchor = 13;
        this.navPanel.add(this.leftKey, gbc5);

        this.rightKey.setIcon(this.icons.getIcon(IconSet.arrowRightIcon));

        this.rightKey.setMaximumSize(new Dimension(42, 20));
        this.rightKey.setMinimumSize(new Dimension(42, 20));
        this.rightKey.setPreferredSize(new Dimension(42, 20));
        this.rightKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleRightKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc6;
        gbc6 = new GridBagConstraints();
        gbc6.gridx = 2;
        gbc6.gridy = 1;
        // Anchor 17 is WEST, the mirror of the left key, so this key hugs the center key and
        // leaves the 30 spare pixels of column 2 on its outer side.
        gbc6.anchor = 17;
        this.navPanel.add(this.rightKey, gbc6);

        this.downKey.setIcon(this.icons.getIcon(IconSet.arrowDownIcon));

        this.downKey.setMaximumSize(new Dimension(42, 20));
        this.downKey.setMinimumSize(new Dimension(42, 20));
        this.downKey.setPreferredSize(new Dimension(42, 20));
        this.downKey.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleDownKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc7;
        gbc7 = new GridBagConstraints();
        // Cell (1,2) puts the down key below the center key and closes the bottom of the cross.
        gbc7.gridx = 1;
        gbc7.gridy = 2;
        this.navPanel.add(this.downKey, gbc7);

        GridBagConstraints gbc8;
        // With default constraints gridx and gridy are RELATIVE, so navPanel takes cell (0,0) of
        // controlPanel, above keypadPanel at (0,1).
        gbc8 = new GridBagConstraints();

        this.controlPanel.add(this.navPanel, gbc8);

        this.keypadPanel.setLayout(new GridBagLayout());

        // The grid needs only three columns of 42 and four rows of 20, which is 126×80 pixels.
        // Both the 166×100 minimum and the 266×110 preferred size leave slack, and because no
        // weights are set, GridBagLayout centers the button block in that space.
        this.keypadPanel.setMinimumSize(new Dimension(166, 100));
        this.keypadPanel.setPreferredSize(new Dimension(266, 110));
        this.key1Button.setText("1");

        // Minimum, preferred and maximum are all set to 42×20 so the button keeps one size under
        // any layout that reads these hints. GridBagLayout itself uses the preferred size and
        // falls back to the minimum only when space is short.
        this.key1Button.setMaximumSize(new Dimension(42, 20));
        this.key1Button.setMinimumSize(new Dimension(42, 20));
        this.key1Button.setPreferredSize(new Dimension(42, 20));
        this.key1Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey1(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc9;
        gbc9 = new GridBagConstraints();
        // gridx is the column and gridy the row. The digits fill rows 0 to 2 in telephone order
        // with 1, 2 and 3 on top, and row 3 holds star, 0 and hash.
        gbc9.gridx = 0;
        gbc9.gridy = 0;
        this.keypadPanel.add(this.key1Button, gbc9);

        this.key2Button.setText("2");

        this.key2Button.setMaximumSize(new Dimension(42, 20));
        this.key2Button.setMinimumSize(new Dimension(42, 20));
        this.key2Button.setPreferredSize(new Dimension(42, 20));
        this.key2Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey2(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc10;
        gbc10 = new GridBagConstraints();
        gbc10.gridx = 1;
        gbc10.gridy = 0;
        this.keypadPanel.add(this.key2Button, gbc10);

        this.key3Button.setText("3");

        this.key3Button.setMaximumSize(new Dimension(42, 20));
        this.key3Button.setMinimumSize(new Dimension(42, 20));
        this.key3Button.setPreferredSize(new Dimension(42, 20));
        this.key3Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey3(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc11;
        gbc11 = new GridBagConstraints();
        gbc11.gridx = 2;
        gbc11.gridy = 0;
        this.keypadPanel.add(this.key3Button, gbc11);

        this.key4Button.setText("4");

        this.key4Button.setMaximumSize(new Dimension(42, 20));
        this.key4Button.setMinimumSize(new Dimension(42, 20));
        this.key4Button.setPreferredSize(new Dimension(42, 20));
        this.key4Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey4(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc12;
        gbc12 = new GridBagConstraints();
        gbc12.gridx = 0;
        gbc12.gridy = 1;
        this.keypadPanel.add(this.key4Button, gbc12);

        this.key5Button.setText("5");

        this.key5Button.setMaximumSize(new Dimension(42, 20));
        this.key5Button.setMinimumSize(new Dimension(42, 20));
        this.key5Button.setPreferredSize(new Dimension(42, 20));
        this.key5Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey5(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc13;
        gbc13 = new GridBagConstraints();
        gbc13.gridx = 1;
        gbc13.gridy = 1;
        this.keypadPanel.add(this.key5Button, gbc13);

        this.key6Button.setText("6");

        this.key6Button.setMaximumSize(new Dimension(42, 20));
        this.key6Button.setMinimumSize(new Dimension(42, 20));
        this.key6Button.setPreferredSize(new Dimension(42, 20));
        this.key6Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey6(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc14;
        gbc14 = new GridBagConstraints();
        gbc14.gridx = 2;
        gbc14.gridy = 1;
        this.keypadPanel.add(this.key6Button, gbc14);

        this.key7Button.setText("7");

        this.key7Button.setMaximumSize(new Dimension(42, 20));
        this.key7Button.setMinimumSize(new Dimension(42, 20));
        this.key7Button.setPreferredSize(new Dimension(42, 20));
        this.key7Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey7(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc15;
        gbc15 = new GridBagConstraints();
        gbc15.gridx = 0;
        gbc15.gridy = 2;
        this.keypadPanel.add(this.key7Button, gbc15);

        this.key8Button.setText("8");

        this.key8Button.setMaximumSize(new Dimension(42, 20));
        this.key8Button.setMinimumSize(new Dimension(42, 20));
        this.key8Button.setPreferredSize(new Dimension(42, 20));
        this.key8Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey8(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc16;
        gbc16 = new GridBagConstraints();
        gbc16.gridx = 1;
        gbc16.gridy = 2;
        this.keypadPanel.add(this.key8Button, gbc16);

        this.key9Button.setText("9");

        this.key9Button.setMaximumSize(new Dimension(42, 20));
        this.key9Button.setMinimumSize(new Dimension(42, 20));
        this.key9Button.setPreferredSize(new Dimension(42, 20));
        this.key9Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey9(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc17;
        gbc17 = new GridBagConstraints();
        gbc17.gridx = 2;
        gbc17.gridy = 2;
        this.keypadPanel.add(this.key9Button, gbc17);

        this.starButton.setText("*");

        this.starButton.setMaximumSize(new Dimension(42, 20));
        this.starButton.setMinimumSize(new Dimension(42, 20));
        this.starButton.setPreferredSize(new Dimension(42, 20));
        this.starButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleStarKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc18;
        gbc18 = new GridBagConstraints();
        gbc18.gridx = 0;
        gbc18.gridy = 3;
        this.keypadPanel.add(this.starButton, gbc18);

        this.key0Button.setText("0");

        this.key0Button.setMaximumSize(new Dimension(42, 20));
        this.key0Button.setMinimumSize(new Dimension(42, 20));
        this.key0Button.setPreferredSize(new Dimension(42, 20));
        this.key0Button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleKey0(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc19;
        gbc19 = new GridBagConstraints();
        gbc19.gridx = 1;
        gbc19.gridy = 3;
        this.keypadPanel.add(this.key0Button, gbc19);

        this.hashButton.setText("#");

        this.hashButton.setMaximumSize(new Dimension(42, 20));
        this.hashButton.setMinimumSize(new Dimension(42, 20));
        this.hashButton.setPreferredSize(new Dimension(42, 20));
        this.hashButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
              KeypadPanel.handleHashKey(KeypadPanel.this, evt);
            }
        });
        GridBagConstraints gbc20;
        gbc20 = new GridBagConstraints();
        gbc20.gridx = 2;
        gbc20.gridy = 3;
        this.keypadPanel.add(this.hashButton, gbc20);

        GridBagConstraints gbc21;
        gbc21 = new GridBagConstraints();

        // keypadPanel sits in row 1 of controlPanel, directly under navPanel in row 0, and both
        // share column 0.
        gbc21.gridx = 0;
        gbc21.gridy = 1;

        this.controlPanel.add(this.keypadPanel, gbc21);

        // This is the only component added to the panel directly; navPanel and keypadPanel are
        // reached only through controlPanel.
        add(this.controlPanel);
    }

    // Each send method presses and then releases one key code.
    private static void sendHash() {
        // The value returned by getInstance is discarded, and keyHandler is then read as a static
        // field of Emulator. Both calls therefore go to whatever handler that field holds at the
        // time. When the call comes from a button, the press and the release run back to back on
        // the Swing event dispatch thread.
        Emulator.getInstance();
        // The hash button's code is 35, sent for both the press and the release.
        Emulator.keyHandler.keyPressed(35);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(35);
    }

    /**
     * Only handleStarKey calls this method, so the star button is the only source of this code.
     */
    private static void sendSpace() {
        Emulator.getInstance();
        // Code 42 is '*'.
        Emulator.keyHandler.keyPressed(42);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(42);
    }

    private static void send0() {
        Emulator.getInstance();
        // The digit codes rise by one per digit: 0 sends 48, 1 sends 49, and so on up to 9, which
        // sends 57.
        Emulator.keyHandler.keyPressed(48);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(48);
    }

    private static void send9() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(57);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(57);
    }

    private static void send8() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(56);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(56);
    }

    private static void send7() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(55);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(55);
    }

    private static void send6() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(54);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(54);
    }

    private static void send5() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(53);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(53);
    }

    private static void send4() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(52);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(52);
    }

    private static void send3() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(51);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(51);
    }

    private static void send2() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(50);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(50);
    }

    private static void send1() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(49);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(49);
    }

    private static void sendBackspace() {
        Emulator.getInstance();
        // This method sends code 8 and is bound to the center key of the navigation cross; no
        // keypad button reaches it.
        Emulator.keyHandler.keyPressed(8);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(8);
    }

    /**
     * Code 5 reaches the emulator only from the right arrow key.
     */
    private static void sendCode5() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(5);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(5);
    }

    /**
     * Code 2 reaches the emulator only from the left arrow key.
     */
    private static void sendCode2() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(2);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(2);
    }

    /**
     * Code 6 reaches the emulator only from the down arrow key.
     */
    private static void sendCode6() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(6);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(6);
    }

    /**
     * Code 1 reaches the emulator only from the up arrow key.
     */
    private static void sendCode1() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(1);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(1);
    }

    /**
     * Code 11 reaches the emulator only from the right soft key.
     */
    private static void sendCode11() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(11);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(11);
    }

    /**
     * Code 9 reaches the emulator only from the left soft key.
     */
    private static void sendCode9() {
        Emulator.getInstance();
        Emulator.keyHandler.keyPressed(9);
        Emulator.getInstance();
        Emulator.keyHandler.keyReleased(9);
    }

    /**
     * Handlers take the panel and the event only to match the listener call, and neither argument
     * is read, so a direct call with nulls still sends the code. The navigation codes are not in
     * on-screen order: left soft 9, up 1, right soft 11, center 8, left 2, right 5, down 6. The
     * mapping lives only in these handler-to-send pairings and in the send methods, not in the
     * layout code.
     */
    public static void handleLeftSoftKey(KeypadPanel _this, ActionEvent evt) {
        sendCode9();
    }

    public static void handleUpKey(KeypadPanel _this, ActionEvent evt) {
        sendCode1();
    }

    public static void handleRightSoftKey(KeypadPanel _this, ActionEvent evt) {
        sendCode11();
    }

    /**
     * The center key sends code 8 through sendBackspace, not a code from the 1 to 11 group used by
     * the arrows.
     */
    public static void handleCenterKey(KeypadPanel _this, ActionEvent evt) {
        sendBackspace();
    }

    public static void handleLeftKey(KeypadPanel _this, ActionEvent evt) {
        sendCode2();
    }

    public static void handleRightKey(KeypadPanel _this, ActionEvent evt) {
        sendCode5();
    }

    public static void handleDownKey(KeypadPanel _this, ActionEvent evt) {
        sendCode6();
    }

    /**
     * Each digit handler maps one to one, with handleKeyN calling sendN, so key 1 sends 49.
     */
    public static void handleKey1(KeypadPanel _this, ActionEvent evt) {
        send1();
    }

    public static void handleKey2(KeypadPanel _this, ActionEvent evt) {
        send2();
    }

    public static void handleKey3(KeypadPanel _this, ActionEvent evt) {
        send3();
    }

    public static void handleKey4(KeypadPanel _this, ActionEvent evt) {
        send4();
    }

    public static void handleKey5(KeypadPanel _this, ActionEvent evt) {
        send5();
    }

    public static void handleKey6(KeypadPanel _this, ActionEvent evt) {
        send6();
    }

    public static void handleKey7(KeypadPanel _this, ActionEvent evt) {
        send7();
    }

    public static void handleKey8(KeypadPanel _this, ActionEvent evt) {
        send8();
    }

    public static void handleKey9(KeypadPanel _this, ActionEvent evt) {
        send9();
    }

    /**
     * The star key sends the '*' code 42.
     */
    public static void handleStarKey(KeypadPanel _this, ActionEvent evt) {
        // This handler is the only entry point to sendSpace.
        sendSpace();
    }

    /**
     * The 0 key sits in the middle of row 3 and sends 48, the lowest digit code.
     */
    public static void handleKey0(KeypadPanel _this, ActionEvent evt) {
        send0();
    }

    /**
     * The hash key is the last button in the grid, at (2,3), and its handler sends 35 through
     * sendHash.
     */
    public static void handleHashKey(KeypadPanel _this, ActionEvent evt) {
        sendHash();
    }
}
