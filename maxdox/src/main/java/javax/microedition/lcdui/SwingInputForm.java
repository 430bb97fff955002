/*
 * Shows a form's text field in a Swing frame and turns the form's first three commands into
 * buttons. The constructor builds the widgets, then points the form's TextField at the Swing field
 * so the form reads what is typed. It then fills the label, text and width and centres the frame
 * on its screen. A button or the close box hides the frame and hands the matching command, with
 * the form, to the form's CommandListener. With a null form the placeholder labels and all three
 * buttons stay, and each handler does no more than hide the frame.
 */
package javax.microedition.lcdui;

/**
 * Swing window that edits the text field of a form and offers up to three of its commands as buttons.
 */
public class SwingInputForm extends javax.swing.JFrame {
    
    /**
     * Form whose text field and commands this frame edits; null when the frame is only previewed
     * from main.
     */
    private Form form=null;
    /**
     * The form's commands, read once in the constructor; indexes 0 to 2 back buttons A to C. It
     * stays null with a null form, which is why every handler tests form first.
     */
    private Command[]commands=null;

    public SwingInputForm(Form f) {
        form=f;
        // Must run before the form is wired up, since it creates inputText and the buttons used
        // below, and it packs the frame so its size is known for centring.
        initComponents();
        
        if(f!=null){
            // From here TextField.getString returns whatever the user has typed in this Swing
            // field instead of a placeholder.
            form.textField.textField=inputText;
            titleLabel.setText(f.textField.label);
            inputText.setText(f.textField.text);
            inputText.setColumns(f.textField.length);
            commands=form.getCommands();
            // Buttons past the command count are hidden, so a form with one command shows only
            // button A. Commands beyond the third get no button, though a Cancel among them still
            // runs when the window closes.
            int max=commands.length;
            if(max>0)gameA.setText(commands[0].name); else gameA.setVisible(false);
            if(max>1)gameB.setText(commands[1].name); else gameB.setVisible(false);
            if(max>2)gameC.setText(commands[2].name); else gameC.setVisible(false);
        }
        // Centres the frame on its screen's bounds: with bounds of 1024 by 768 and a 300 by 100
        // frame, the location is (512 - 150, 384 - 50) = (362, 334).
        java.awt.Rectangle r=getGraphicsConfiguration().getBounds();        
        this.setLocation((int)(r.getWidth()/2.)-this.getWidth()/2,(int)(r.getHeight()/2.)-this.getHeight()/2);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        inputPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        inputText = new javax.swing.JTextField();
        gameA = new javax.swing.JButton();
        gameB = new javax.swing.JButton();
        gameC = new javax.swing.JButton();

        // Row 0 holds the label in column 0 and the text field across columns 1 and 2 with double
        // weight. Row 1 holds buttons A, B and C in columns 0, 1 and 2, anchored left, centre and
        // right.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Closing this window hides it and runs the form's Cancel command, as its button would.
        setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        setName("Input");
        setResizable(false);
        inputPanel.setLayout(new java.awt.GridBagLayout());

        inputPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        titleLabel.setText("Input:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        inputPanel.add(titleLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        inputPanel.add(inputText, gridBagConstraints);

        gameA.setText("Button A");
        gameA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gameAActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        inputPanel.add(gameA, gridBagConstraints);

        gameB.setText("Button B");
        gameB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gameBActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        inputPanel.add(gameB, gridBagConstraints);

        gameC.setText("Button C");
        gameC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gameCActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        inputPanel.add(gameC, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(inputPanel, gridBagConstraints);

        pack();
    }

    /**
     * Runs the form's Cancel command, if it has one, so the form's listener takes the input back.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // A non-null form means the constructor filled commands, so this test also keeps the loop
        // from reading a null array.
        if(form==null||form.getCommandListener()==null)return;
        for(int i=0;i<commands.length;i++)
            if(commands[i].getCommandType()==Command.CANCEL){form.getCommandListener().commandAction(commands[i],form);return;}
    }

    private void gameCActionPerformed(java.awt.event.ActionEvent evt) {
        // Each button hides the frame first, then passes its command (index 0, 1 or 2) to the
        // form's listener. It can only be clicked while visible, that is, when that command
        // exists.
        setVisible(false);        
        if(form!=null&&form.getCommandListener()!=null)form.getCommandListener().commandAction(commands[2],form);
    }

    private void gameBActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);        
        if(form!=null&&form.getCommandListener()!=null)form.getCommandListener().commandAction(commands[1],form);
    }

    private void gameAActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);        
        if(form!=null&&form.getCommandListener()!=null)form.getCommandListener().commandAction(commands[0],form);
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens a preview with no form on the Swing event thread, showing the placeholder labels
        // and three buttons that call no listener.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SwingInputForm(null).setVisible(true);
            }
        });
    }
    
    private javax.swing.JButton gameA;
    private javax.swing.JButton gameB;
    private javax.swing.JButton gameC;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JTextField inputText;
    private javax.swing.JLabel titleLabel;
    
}
