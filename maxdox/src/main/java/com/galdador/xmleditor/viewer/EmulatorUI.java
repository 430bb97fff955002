/*
 * Builds a Swing panel shaped like a phone keypad: a cross of direction keys with two softkeys on
 * top and a centre key, above a 3×4 number pad. Each button click forwards a key press and then a
 * key release, with a fixed integer code, to the object held in the static field Context.canvas,
 * so the panel carries no key state of its own. The constructor calls initComponents, which
 * creates every button, gives it an icon or label and a fixed size, wires its listener to a
 * private handler, and places it with GridBagLayout. getNumPad hands out the live number-pad panel
 * so an enclosing window can change it after construction.
 */
package com.galdador.xmleditor.viewer;

import com.galdador.j2me.media.Context;
import com.galdador.xmleditor.common.ImageFactory;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Extends JPanel, so the keypad is an ordinary component that any container can add, and its size
 * comes from the nested panels built in initComponents.
 */
public class EmulatorUI extends JPanel {
    /**
     * The field initializer runs before the constructor body, so imf is already set when
     * initComponents calls imf.getIcon for the arrow and softkey icons.
     */
    private ImageFactory imf = ImageFactory.getInstance();

    private static Timer repainttimer = null;
    /**
     * The constructor only delegates, so every button field below is null until initComponents
     * returns.
     */
    public EmulatorUI() {
    	initComponents();
    }
    /**
     * Built during class initialization, so the first use of EmulatorUI constructs one complete
     * panel, icons included, before any caller makes its own.
     */
    private static EmulatorUI ui = new EmulatorUI();
    		
    /**
     * Creates all child components first and lays them out afterwards, so each field is non-null
     * before a listener or constraint refers to it; it runs once per instance, and a second call
     * would add a second keyPanel.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        keyPanel = new javax.swing.JPanel();
        softkeyPanel = new javax.swing.JPanel();
        leftSoft = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        rightSoft = new javax.swing.JButton();
        xSoft = new javax.swing.JButton();
        leftButton = new javax.swing.JButton();
        rightButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        numpadPanel = new javax.swing.JPanel();
        num1 = new javax.swing.JButton();
        num2 = new javax.swing.JButton();
        num3 = new javax.swing.JButton();
        num4 = new javax.swing.JButton();
        num5 = new javax.swing.JButton();
        num6 = new javax.swing.JButton();
        num7 = new javax.swing.JButton();
        num8 = new javax.swing.JButton();
        num9 = new javax.swing.JButton();
        numX = new javax.swing.JButton();
        num0 = new javax.swing.JButton();
        numPound = new javax.swing.JButton();

        // BoxLayout must be given the same container it is installed on; passing another panel
        // makes layout fail with an AWTError, so "this" here must stay in step with the setLayout
        // target.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // The string is what getName returns, so any code that finds this panel by component name
        // must use exactly this spelling.
        setName("EmlatorPanel");
        keyPanel.setLayout(new java.awt.GridBagLayout());

        keyPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Lets the key area shrink to 100×50 before the BoxLayout stops giving it less room.
        keyPanel.setMinimumSize(new java.awt.Dimension(100, 50));

        softkeyPanel.setLayout(new java.awt.GridBagLayout());

        leftSoft.setIcon(imf.getIcon(ImageFactory.VIEWER_SOFTKEY1));
        // Setting minimum, preferred and maximum to the same 52×20 pins the softkey size, so
        // neither GridBagLayout nor the icon can resize it; the arrow and number keys below use
        // 42×20 in the same way.
        leftSoft.setMaximumSize(new java.awt.Dimension(52, 20));
        leftSoft.setMinimumSize(new java.awt.Dimension(52, 20));
        leftSoft.setPreferredSize(new java.awt.Dimension(52, 20));
        // The anonymous listener only forwards to the named handler, so the key code lives in one
        // place per button.
        leftSoft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leftSoftActionPerformed(evt);
            }
        });

        // A new GridBagConstraints is created for each component, so anchor, insets and grid
        // position set for one button never carry over to the next; reusing one object without
        // resetting it would shift later buttons.
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // With gridx and gridy left RELATIVE, leftSoft lands in column 0 of row 0; the 20-pixel
        // bottom and right insets push it away from the up key beside it and from the row below.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 20, 20);
        softkeyPanel.add(leftSoft, gridBagConstraints1);

        upButton.setIcon(imf.getIcon(ImageFactory.VIEWER_UP));
        upButton.setMaximumSize(new java.awt.Dimension(42, 20));
        upButton.setMinimumSize(new java.awt.Dimension(42, 20));
        upButton.setPreferredSize(new java.awt.Dimension(42, 20));
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Still RELATIVE, so the up key follows leftSoft in the same row and takes column 1, the
        // top of the cross; SOUTHWEST pulls it down toward the centre key.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        softkeyPanel.add(upButton, gridBagConstraints1);

        rightSoft.setIcon(imf.getIcon(ImageFactory.VIEWER_SOFTKEY2));
        rightSoft.setMaximumSize(new java.awt.Dimension(52, 20));
        rightSoft.setMinimumSize(new java.awt.Dimension(52, 20));
        rightSoft.setPreferredSize(new java.awt.Dimension(52, 20));
        rightSoft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rightSoftActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // rightSoft is placed after upButton, in column 2 of row 0; its left and bottom insets
        // mirror leftSoft, keeping both softkeys 20 pixels clear of the cross.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 20, 20, 0);
        softkeyPanel.add(rightSoft, gridBagConstraints1);

        xSoft.setIcon(imf.getIcon(ImageFactory.VIEWER_FIRE));
        xSoft.setMaximumSize(new java.awt.Dimension(42, 20));
        xSoft.setMinimumSize(new java.awt.Dimension(42, 20));
        xSoft.setPreferredSize(new java.awt.Dimension(42, 20));
        xSoft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xSoftActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Explicit (1,1) puts the centre key in the middle of the 3×3 grid, directly below
        // upButton.
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        softkeyPanel.add(xSoft, gridBagConstraints1);

        leftButton.setIcon(imf.getIcon(ImageFactory.VIEWER_LEFT));
        leftButton.setMaximumSize(new java.awt.Dimension(42, 20));
        leftButton.setMinimumSize(new java.awt.Dimension(42, 20));
        leftButton.setPreferredSize(new java.awt.Dimension(42, 20));
        leftButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leftButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        // Column 0 of row 1; EAST keeps it against the centre key when column 0 is wider because
        // of leftSoft's 52-pixel width plus inset.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        softkeyPanel.add(leftButton, gridBagConstraints1);

        rightButton.setIcon(imf.getIcon(ImageFactory.VIEWER_RIGHT));
        rightButton.setMaximumSize(new java.awt.Dimension(42, 20));
        rightButton.setMinimumSize(new java.awt.Dimension(42, 20));
        rightButton.setPreferredSize(new java.awt.Dimension(42, 20));
        rightButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rightButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        // Column 2 of row 1; WEST mirrors leftButton so both arrows hug the centre key.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        softkeyPanel.add(rightButton, gridBagConstraints1);

        downButton.setIcon(imf.getIcon(ImageFactory.VIEWER_DOWN));
        downButton.setMaximumSize(new java.awt.Dimension(42, 20));
        downButton.setMinimumSize(new java.awt.Dimension(42, 20));
        downButton.setPreferredSize(new java.awt.Dimension(42, 20));
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // (1,2) completes the cross under the centre key, giving a 3-column, 3-row soft-key grid.
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        softkeyPanel.add(downButton, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints;
        // A separate constraints variable holds the outer layout; with defaults the soft-key grid
        // takes the first cell of keyPanel, above the number pad.
        gridBagConstraints = new java.awt.GridBagConstraints();
        keyPanel.add(softkeyPanel, gridBagConstraints);

        numpadPanel.setLayout(new java.awt.GridBagLayout());

        // The buttons need 3×42 = 126 by 4×20 = 80 pixels, so both the 166×100 minimum and the
        // 266×110 preferred size leave spare room, which GridBagLayout shares out evenly around
        // the grid because every weight is zero.
        numpadPanel.setMinimumSize(new java.awt.Dimension(166, 100));
        numpadPanel.setPreferredSize(new java.awt.Dimension(266, 110));
        // Number keys get text labels instead of icons; the key code each one sends matches the
        // label's ASCII character, for example "1" sends 49.
        num1.setText("1");
        num1.setMaximumSize(new java.awt.Dimension(42, 20));
        num1.setMinimumSize(new java.awt.Dimension(42, 20));
        num1.setPreferredSize(new java.awt.Dimension(42, 20));
        num1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The twelve keys fill a 3-column, 4-row grid in phone order: 1-2-3, 4-5-6, 7-8-9, then *,
        // 0, #, with (gridx, gridy) set explicitly for each.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        numpadPanel.add(num1, gridBagConstraints1);

        num2.setText("2");
        num2.setMaximumSize(new java.awt.Dimension(42, 20));
        num2.setMinimumSize(new java.awt.Dimension(42, 20));
        num2.setPreferredSize(new java.awt.Dimension(42, 20));
        num2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num2ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        numpadPanel.add(num2, gridBagConstraints1);

        num3.setText("3");
        num3.setMaximumSize(new java.awt.Dimension(42, 20));
        num3.setMinimumSize(new java.awt.Dimension(42, 20));
        num3.setPreferredSize(new java.awt.Dimension(42, 20));
        num3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        numpadPanel.add(num3, gridBagConstraints1);

        num4.setText("4");
        num4.setMaximumSize(new java.awt.Dimension(42, 20));
        num4.setMinimumSize(new java.awt.Dimension(42, 20));
        num4.setPreferredSize(new java.awt.Dimension(42, 20));
        num4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num4ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        numpadPanel.add(num4, gridBagConstraints1);

        num5.setText("5");
        num5.setMaximumSize(new java.awt.Dimension(42, 20));
        num5.setMinimumSize(new java.awt.Dimension(42, 20));
        num5.setPreferredSize(new java.awt.Dimension(42, 20));
        num5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num5ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        numpadPanel.add(num5, gridBagConstraints1);

        num6.setText("6");
        num6.setMaximumSize(new java.awt.Dimension(42, 20));
        num6.setMinimumSize(new java.awt.Dimension(42, 20));
        num6.setPreferredSize(new java.awt.Dimension(42, 20));
        num6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num6ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        numpadPanel.add(num6, gridBagConstraints1);

        num7.setText("7");
        num7.setMaximumSize(new java.awt.Dimension(42, 20));
        num7.setMinimumSize(new java.awt.Dimension(42, 20));
        num7.setPreferredSize(new java.awt.Dimension(42, 20));
        num7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num7ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        numpadPanel.add(num7, gridBagConstraints1);

        num8.setText("8");
        num8.setMaximumSize(new java.awt.Dimension(42, 20));
        num8.setMinimumSize(new java.awt.Dimension(42, 20));
        num8.setPreferredSize(new java.awt.Dimension(42, 20));
        num8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num8ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        numpadPanel.add(num8, gridBagConstraints1);

        num9.setText("9");
        num9.setMaximumSize(new java.awt.Dimension(42, 20));
        num9.setMinimumSize(new java.awt.Dimension(42, 20));
        num9.setPreferredSize(new java.awt.Dimension(42, 20));
        num9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num9ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        numpadPanel.add(num9, gridBagConstraints1);

        // The label "*" is the only sign of this key's role; its handler sends 42, the ASCII code
        // of that character.
        numX.setText("*");
        numX.setMaximumSize(new java.awt.Dimension(42, 20));
        numX.setMinimumSize(new java.awt.Dimension(42, 20));
        numX.setPreferredSize(new java.awt.Dimension(42, 20));
        numX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                numXActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        numpadPanel.add(numX, gridBagConstraints1);

        num0.setText("0");
        num0.setMaximumSize(new java.awt.Dimension(42, 20));
        num0.setMinimumSize(new java.awt.Dimension(42, 20));
        num0.setPreferredSize(new java.awt.Dimension(42, 20));
        num0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                num0ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        numpadPanel.add(num0, gridBagConstraints1);

        numPound.setText("#");
        numPound.setMaximumSize(new java.awt.Dimension(42, 20));
        numPound.setMinimumSize(new java.awt.Dimension(42, 20));
        numPound.setPreferredSize(new java.awt.Dimension(42, 20));
        numPound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                numPoundActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        numpadPanel.add(numPound, gridBagConstraints1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridy 1 puts the number pad in the row under the soft-key grid inside keyPanel.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        keyPanel.add(numpadPanel, gridBagConstraints);

        // keyPanel is the only child, so the BoxLayout column holds just the combined key area.
        add(keyPanel);

    }//GEN-END:initComponents

	/**
	 * Every handler follows the same pattern: it calls Context.getContext() and ignores the
	 * result, then calls keyPressed and keyReleased on the static Context.canvas with the same
	 * code, so each click is one full tap and no key is ever left held. Context.canvas must be set
	 * before any button is clicked, or the call throws NullPointerException on the Swing event
	 * thread. This one sends 35, the ASCII code of '#'.
	 */
	private void numPoundActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_numPoundActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(35);
		Context.getContext();
		Context.canvas.keyReleased(35);
	}//GEN-LAST:event_numPoundActionPerformed

	/**
	 * Sends 42, the ASCII code of '*', as a press followed by a release.
	 */
	private void numXActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_numXActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(42);
		Context.getContext();
		Context.canvas.keyReleased(42);
	}//GEN-LAST:event_numXActionPerformed

	/**
	 * The digit handlers send the ASCII code of their label: '0' is 48, and each higher digit adds
	 * one, up to 57 for '9'.
	 */
	private void num0ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num0ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(48);
		Context.getContext();
		Context.canvas.keyReleased(48);
	}//GEN-LAST:event_num0ActionPerformed

	/**
	 * 57 is '9', the top of the 48–57 digit range used by these handlers.
	 */
	private void num9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num9ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(57);
		Context.getContext();
		Context.canvas.keyReleased(57);
	}//GEN-LAST:event_num9ActionPerformed

	private void num8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num8ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(56);
		Context.getContext();
		Context.canvas.keyReleased(56);
	}//GEN-LAST:event_num8ActionPerformed

	/**
	 * 55 = 48 + 7, following the digit rule above.
	 */
	private void num7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num7ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(55);
		Context.getContext();
		Context.canvas.keyReleased(55);
	}//GEN-LAST:event_num7ActionPerformed

	private void num6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num6ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(54);
		Context.getContext();
		Context.canvas.keyReleased(54);
	}//GEN-LAST:event_num6ActionPerformed

	private void num5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num5ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(53);
		Context.getContext();
		Context.canvas.keyReleased(53);
	}//GEN-LAST:event_num5ActionPerformed

	/**
	 * 52 = 48 + 4, so the numpad's middle row sends 52, 53 and 54.
	 */
	private void num4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num4ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(52);
		Context.getContext();
		Context.canvas.keyReleased(52);
	}//GEN-LAST:event_num4ActionPerformed

	private void num3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num3ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(51);
		Context.getContext();
		Context.canvas.keyReleased(51);
	}//GEN-LAST:event_num3ActionPerformed

	private void num2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num2ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(50);
		Context.getContext();
		Context.canvas.keyReleased(50);
	}//GEN-LAST:event_num2ActionPerformed

	/**
	 * 49 = 48 + 1, the first digit key on the pad.
	 */
	private void num1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_num1ActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(49);
		Context.getContext();
		Context.canvas.keyReleased(49);
	}//GEN-LAST:event_num1ActionPerformed

	/**
	 * The arrow, centre and softkey handlers send small fixed codes instead of character codes:
	 * this centre key sends 8, and the handlers below send 5 for right, 2 for left, 6 for down, 1
	 * for up, 11 for the right softkey and 9 for the left one; changing a code here changes what
	 * the canvas receives for that button.
	 */
	private void xSoftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_xSoftActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(8);
		Context.getContext();
		Context.canvas.keyReleased(8);
	}//GEN-LAST:event_xSoftActionPerformed

	/**
	 * Right arrow: 5, sent as press then release like every other key.
	 */
	private void rightButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rightButtonActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(5);
		Context.getContext();
		Context.canvas.keyReleased(5);
	}//GEN-LAST:event_rightButtonActionPerformed

	/**
	 * Left arrow: 2.
	 */
	private void leftButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_leftButtonActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(2);
		Context.getContext();
		Context.canvas.keyReleased(2);
	}//GEN-LAST:event_leftButtonActionPerformed

	/**
	 * Down arrow: 6.
	 */
	private void downButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_downButtonActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(6);
		Context.getContext();
		Context.canvas.keyReleased(6);
	}//GEN-LAST:event_downButtonActionPerformed

	/**
	 * Up arrow: 1.
	 */
	private void upButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(1);
		Context.getContext();
		Context.canvas.keyReleased(1);
	}//GEN-LAST:event_upButtonActionPerformed

	/**
	 * Right softkey: 11, distinct from the left softkey's 9.
	 */
	private void rightSoftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rightSoftActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(11);
		Context.getContext();
		Context.canvas.keyReleased(11);
	}//GEN-LAST:event_rightSoftActionPerformed

	/**
	 * Left softkey: 9.
	 */
	private void leftSoftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_leftSoftActionPerformed
		Context.getContext();
		Context.canvas.keyPressed(9);
		Context.getContext();
		Context.canvas.keyReleased(9);
	}//GEN-LAST:event_leftSoftActionPerformed

    /**
     * Returns the same panel object that is shown, not a copy, so hiding or resizing it through
     * this reference changes the keypad on screen; it is null only if initComponents has not run,
     * which the constructor prevents.
     */
    public javax.swing.JPanel getNumPad() {
        return numpadPanel;
    }    
    /**
     * Each component field is assigned only in initComponents and read by the layout code there
     * and by getNumPad.
     */
    private javax.swing.JButton downButton;
    private javax.swing.JButton leftButton;
    private javax.swing.JButton leftSoft;
    private javax.swing.JButton num0;
    private javax.swing.JButton num1;
    private javax.swing.JButton num2;
    private javax.swing.JButton num3;
    private javax.swing.JButton num4;
    private javax.swing.JButton num5;
    private javax.swing.JButton num6;
    private javax.swing.JButton num7;
    private javax.swing.JButton num8;
    private javax.swing.JButton num9;
    private javax.swing.JButton numPound;
    private javax.swing.JButton numX;
    private javax.swing.JPanel numpadPanel;
    private javax.swing.JButton rightButton;
    private javax.swing.JButton rightSoft;
    private javax.swing.JPanel softkeyPanel;
    private javax.swing.JButton upButton;
    private javax.swing.JButton xSoft;    
    /**
     * keyPanel holds both the soft-key grid and the number pad, and is the single child added to
     * this panel.
     */
    private javax.swing.JPanel keyPanel;
    	
}
