/*
 * Lets the user attach a MIDI file to a template variable and play it. A file is either chosen
 * through the editor's file chooser or given as a path under the working directory's templates
 * folder. newFile copies it into the project's res directory under a destination name and sets the
 * variable to "/res/" plus that name. The Listen button starts a MidiPlayer on its own thread and,
 * while labelled Stop, sets that player's stop flag; when playback ends, the player switches the
 * label back on the event thread.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.SoundEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class MagicSoundBrowser extends MagicPanel implements SoundEditor {

    /**
     * Stays null until newFile or setDestinationName assigns it, and once set it is reused, so
     * choosing another file copies it to the same name.
     */
    private String destinationName = null;
    private String destinationPath = "";
    private String value;
    /**
     * Source of the current choice, read by newFile and by MidiPlayer on its own thread; null
     * until a file is set.
     */
    private File            file = null;
    /**
     * The most recently started player; a finishing player compares itself with this before
     * resetting the button label.
     */
    private MidiPlayer          mp;
    private Thread          midiThread;

    /**
     * Creates new form MagicSoundBrowser
     * @param variable
     * @param tp
     */
    public MagicSoundBrowser(String variable, TemplateProject tp) {
        setVariable(variable, tp);
        initComponents();
    }

    public MagicSoundBrowser(String variable, TemplatePage tp) {
        setVariable(variable, tp);
        initComponents();
    }



    public void setInputPath(String path) {
        // For example, with user.dir /home/u and path "a.mid", the file becomes
        // /home/u/templates/a.mid.
        String templateDir = System.getProperty("user.dir")+File.separatorChar+"templates"+File.separatorChar;        
        file =  new File(templateDir+path);
        newFile();
    }

    public void setDestinationName(String name) {
        destinationName = name;
    }

    public String getDestinationName() {
        if (destinationName != null) {
            return destinationName;
        }
        // Returns an empty string instead of null, so getInitCode then yields "/res/" with no file
        // name.
        return "";
    }    


    public String getInitCode() {
       // With destination rsf1.mid, the result is the text setInputPath("/res/rsf1.mid").
       return "setInputPath(\"/res/"+getDestinationName()+"\")";
    }



    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints1;

        infoLabel = new javax.swing.JLabel();
        pathLabel = new javax.swing.JLabel();
        pathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        listenButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        infoLabel.setText("Select sound (midi) file");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints1);

        pathLabel.setText("Path:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(pathLabel, gridBagConstraints1);

        pathField.setEditable(false);
        pathField.setBorder(null);
        pathField.setMinimumSize(new java.awt.Dimension(160, 19));
        pathField.setOpaque(false);
        pathField.setPreferredSize(new java.awt.Dimension(160, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(pathField, gridBagConstraints1);

        browseButton.setText("Browse");
        browseButton.setToolTipText("Browse sound files");
        browseButton.setMaximumSize(new java.awt.Dimension(80, 20));
        browseButton.setMinimumSize(new java.awt.Dimension(80, 20));
        browseButton.setPreferredSize(new java.awt.Dimension(80, 20));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(browseButton, gridBagConstraints1);

        listenButton.setText("Listen");
        listenButton.setToolTipText("Listen to the sound file");
        listenButton.setMaximumSize(new java.awt.Dimension(72, 20));
        listenButton.setMinimumSize(new java.awt.Dimension(72, 20));
        listenButton.setPreferredSize(new java.awt.Dimension(72, 20));
        listenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listenButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 2.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(listenButton, gridBagConstraints1);

    }//GEN-END:initComponents

    private void listenButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listenButtonActionPerformed
        // Without a chosen file, a click neither starts nor stops playback, and the label stays as
        // it is.
        if (file == null) return;

        // The button's label doubles as the playback state: "Listen" means nothing is playing from
        // this panel.
        if (listenButton.getText().equals("Listen")) {
            listenButton.setText("Stop");  
            // Each start makes a fresh player and thread, and mp is pointed at the new player.
            mp = new MidiPlayer();
            midiThread = new Thread(mp);
            midiThread.start();
        } else {
            listenButton.setText("Listen");
            // Only sets the flag; the player thread notices it within about 100 ms, stops and
            // closes the sequencer, then posts threadFinished.
            mp.stop();
        }
    }//GEN-LAST:event_listenButtonActionPerformed

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        String[] extensions = {"mid", "midi"};
        // The chooser offers .mid and .midi files; its result replaces file, and newFile acts only
        // when it is non-null.
        file = EditorContext.openFileChooser(extensions,null);
        newFile();
    }//GEN-LAST:event_browseButtonActionPerformed

    private void newFile() {
        if (file != null) {
            pathField.setText(file.getPath());
            if (destinationName == null) {
                // The name comes from the static counter shared through MagicPanel; for example,
                // the first name after resetUnique is rsf1.mid.
                destinationName = getUniqueFilename()+".mid";
            }
            // getProject returns a project even when this editor was built from a page, because
            // setVariable takes it from the page; the target directory is the project path plus
            // "res/".
            TemplateProject tp = this.getProject();
            // copy file to project res directory
            destinationPath = tp.getProjectPath()+"res"+"/";
            // Stores the project-relative path, such as /res/rsf1.mid, in the project or page
            // variable and notifies the help panel; this happens before the copy is attempted.
            setVariableValue("/res/"+destinationName);
            try {
                EditorContext.copy(file.getPath(), destinationPath+destinationName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called on the event thread by the player whose run has just ended.
     */
    public void threadFinished() {
        listenButton.setText("Listen");
    }
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JButton listenButton;
    private javax.swing.JTextField pathField;
    private javax.swing.JLabel pathLabel;
    // End of variables declaration//GEN-END:variables


    /**
     * Get Titled Border.
     * @return Titled Border
     */
    public javax.swing.border.TitledBorder getTitledBorder() {
        return (TitledBorder)this.getBorder();
    }

    /**
     * Get Info Label.
     * @return Info Label
     */
    public JLabel getInfoLabel() {
        return infoLabel;
    }

    /**
     * Holds a plain field, separate from the template variable that newFile sets.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }



    public class MidiPlayer implements Runnable {
               
        /**
         * Volatile because stop() is called on the event thread while run() reads the flag on the
         * player thread.
         */
        private volatile boolean stop = false;

        public MidiPlayer() {
        }

        public void stop() {
            stop = true;
        }

        public void run() {
            Sequencer sequencer = null;
            try {
                // Opens the default sequencer and loads the whole file as a sequence before
                // playback starts.
                sequencer = MidiSystem.getSequencer();
                sequencer.open();
                sequencer.setSequence(MidiSystem.getSequence(file));
                sequencer.start();

                // Ends on the stop flag, on interruption, or once the sequencer is no longer
                // running, which happens when the sequence has played to its end.
                while (true) {
                    if (stop) break;
                    if (sequencer.isRunning()) {
                        try {
                            Thread.sleep(100); // poll stop flag and playback state every 100 ms
                        } catch (InterruptedException ignore) {
                            break;
                        }
                    } else {
                          break;
                    }
                }
                sequencer.stop();
            } catch (MidiUnavailableException mue) {
                System.out.println("Midi device unavailable!");
            } catch (InvalidMidiDataException imde) {
                System.out.println("Invalid Midi data!");
            } catch (IOException ioe) {
                System.out.println("I/O Error!");
            } finally {
                // Closing in finally releases the sequencer both on normal exit and after each
                // caught exception.
                if (sequencer != null) sequencer.close();
            }
            // Execute this also after exception occurs
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Only the current player resets the label. For example, if player A is
                    // stopped and player B is started before A's update runs, A sees that mp is B
                    // and leaves B's Stop label alone.
                    if (mp == MidiPlayer.this) threadFinished();
                }
            });
        }
    }  


}
