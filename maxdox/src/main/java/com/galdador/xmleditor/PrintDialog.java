/*
 * Shows a dialog that sends the plain text of the current editor tab, or of every tab, to a print
 * service the user picks. The constructors call initProperties before initComponents, because the
 * printer combo box is filled from the services found for plain text with one copy. Pressing Print
 * wraps each text in a SimpleDoc and submits it to the selected service, reports any failure in a
 * message box, then disposes the dialog. getInstance keeps one shared dialog owned by the editor
 * frame.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrintDialog extends javax.swing.JDialog {
	/**
	 * Shared instance, created on the first getInstance call; the public constructors never set
	 * it.
	 */
	static PrintDialog print;
  /**
   * The plain-text string flavor is used both for the service lookup and for every SimpleDoc, so
   * each listed service was chosen for exactly the documents that print builds.
   */
  DocFlavor myFormat;
  /**
   * Request attributes asking for one copy; the same set filters the lookup and goes with every
   * job.
   */
  HashPrintRequestAttributeSet aset;
  /**
   * Filled by initProperties; an empty array when no service matches, which initComponents turns
   * into a disabled Print button.
   */
  PrintService services[];
  XmlEditor editor;
	
	public PrintDialog() {
		// The owner is the editor frame taken from EditorContext.
		super(EditorContext.getFrame());
    initProperties();
		initComponents();
    editor=EditorContext.getXmlEditor_DO_NOT_USE();

		// Centring uses the packed size, so it must follow initComponents; e.g. screen 1920x1080
		// and dialog 300x120 gives location (810, 480).
		Rectangle r=getGraphicsConfiguration().getBounds();
		setLocation((int)(r.getWidth()/2)-(getWidth()/2),(int)(r.getHeight()/2)-(getHeight()/2));
	}

	/**
	 * Same setup as the no-argument constructor, but the caller chooses the owner and modality;
	 * main uses this one.
	 */
	public PrintDialog(javax.swing.JFrame parent, boolean modal) {
		super(parent, modal);
    initProperties();
		initComponents();
    editor=EditorContext.getXmlEditor_DO_NOT_USE();

		Rectangle r=getGraphicsConfiguration().getBounds();
		setLocation((int)(r.getWidth()/2)-(getWidth()/2),(int)(r.getHeight()/2)-(getHeight()/2));
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
    selectionbuttons = new ButtonGroup();
    jPanel2 = new JPanel();
    jLabel2 = new JLabel();
    jRadioButton2 = new JRadioButton();
    jRadioButton3 = new JRadioButton();
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    jComboBox1 = new JComboBox();
    jPanel3 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    jLabel2.setText("Print");
    jPanel2.add(jLabel2);
    jRadioButton2.setSelected(true);
    jRadioButton2.setText("Document");
    selectionbuttons.add(jRadioButton2);
    jPanel2.add(jRadioButton2);
    jRadioButton3.setText("All Documents");
    selectionbuttons.add(jRadioButton3);
    jRadioButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jRadioButton3ActionPerformed(evt);
      }
    });
    jPanel2.add(jRadioButton3);
    getContentPane().add(jPanel2);
    jPanel1.setName("printer");
    jLabel1.setText("Select Printer");
    jPanel1.add(jLabel1);
    // Services go into the combo box as they are, so the selected item can be cast straight back
    // to PrintService in print.
    for(int i=0;i<services.length;i++) jComboBox1.addItem(services[i]);
    // Without a service there is nothing to print to, so the dialog says so and Print stays off.
    if(services.length==0) {
      jLabel1.setText("No print service found");
      jButton1.setEnabled(false);
    }
    jPanel1.add(jComboBox1);
    getContentPane().add(jPanel1);
    jPanel1.getAccessibleContext().setAccessibleName("printer");
    jButton1.setText("Print");
    jButton1.setName("PrintButton");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });
    jPanel3.add(jButton1);
    jButton2.setText("Close");
    jButton2.setName("Close");
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });
    jPanel3.add(jButton2);
    getContentPane().add(jPanel3);
    pack();
  }

  private void jButton2ActionPerformed(ActionEvent evt) {
    dispose();
  }

  /**
   * With Document selected only the active editor's text prints; otherwise every child of tabs is
   * cast to MaxdoxEditor and printed as a separate job, so each tab component must be a
   * MaxdoxEditor. The dialog is disposed after all jobs are submitted, even if one failed.
   */
  private void jButton1ActionPerformed(ActionEvent evt) {
    if(jRadioButton2.isSelected()) {
      print(editor.maxdoxEditor.getText());
    } else {
      for(int i=0;i<editor.tabs.getComponentCount();i++) {
        print(((MaxdoxEditor)editor.tabs.getComponent(i)).getText());
      }
    }
    dispose();
  }

  private void jRadioButton3ActionPerformed(ActionEvent evt) {
  }
  
	public static void main(String args[]) {
		new PrintDialog(new javax.swing.JFrame(), true).show();
	}

	/**
	 * Lazily creates the shared dialog on the first call and returns the same object on later
	 * calls.
	 */
	public static PrintDialog getInstance() {
		if(print==null) {
			print=new PrintDialog();
		}
		return print;
	}
  public void initProperties() {
    myFormat = DocFlavor.STRING.TEXT_PLAIN;
    aset=new HashPrintRequestAttributeSet();
    aset.add(new Copies(1));
    services = PrintServiceLookup.lookupPrintServices(myFormat, aset);
  }

  /**
   * Each call makes one job on the service currently selected in the combo box. A PrintException
   * is logged to standard output with its stack trace and shown in an error dialog; other
   * exceptions are not caught here.
   */
  private void print(String printdata)
  {
    // The null argument means the document itself carries no attributes; the copy count travels in
    // aset instead.
    Doc myDoc = new SimpleDoc(printdata, myFormat, null);
    DocPrintJob job = ((PrintService)jComboBox1.getSelectedItem()).createPrintJob();
    try {
      job.print(myDoc, aset);
    } catch(PrintException pe) {
      System.out.println("Printing failed:" + pe);
      pe.printStackTrace();
      JOptionPane.showMessageDialog(this, "Printing failed: " + pe.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
    }
    
    
  }
	
  private JButton jButton1;
  private JButton jButton2;
  private JComboBox jComboBox1;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JRadioButton jRadioButton2;
  private JRadioButton jRadioButton3;
  private ButtonGroup selectionbuttons;
	
}
