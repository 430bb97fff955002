/*
 * Builds and shows a fixed-size window that shows one tip at a time from the shared TipProperties
 * instance over a background image, next to a column of clickable action labels. The constructor
 * fetches the tip state before laying out components, because initComponents calls displayTip and
 * reads the show-tips flag. The previous and next buttons move the stored tip index and redraw the
 * text and image, and the checkbox writes the startup flag straight to disk. Closing the window,
 * pressing Close, or choosing the wizard, new, open or download label sets a volatile finished
 * flag and disposes the window; another thread can poll that flag through UIFinished().
 */
package com.galdador.xmleditor.tipoftheday;

import com.galdador.xmleditor.BrowserWindowOpener;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TipOfTheDayUI extends JFrame
{

	private Image backImage;
	private JFrame frame = this;
	private TipProperties tipProperties = null;
	/**
	 * Set true on each path in this class that disposes the window. It is volatile so a thread
	 * polling UIFinished() sees the write made by a listener on the event thread.
	 */
	private volatile boolean UIFinished = false;
	private JPanel backPanel;
	private JButton closeButton;
	private JLabel downloadLabel;
	private JLabel helpLabel;
	private JLabel jLabel1;
	private JLabel maxdoxLabel;
	private JLabel newLabel;
	private JButton nextButton;
	private JLabel openLabel;
	private JButton previousButton;
	private JCheckBox showTipsBox;
	private JLabel tipImage;
	private JTextArea tipText;
	private JLabel wizardLabel;


	/** Creates new form TipOfTheDayUI */
	public TipOfTheDayUI()
	{
		super();
		UIFinished = false;
		// Must be fetched before initComponents, since displayTip and the checkbox setup there
		// both read it.
		tipProperties = TipProperties.getInstance();

		// Painted behind every component by JBackPanel.paint.
		backImage = ImageFactory.getInstance().getTipOfTheDayBackImage();

		initComponents();

		// on this platform the button text is drawn black
		if(EditorContext.getOs() == 1)
		{
			Color black = new Color(0x000000);
			closeButton.setForeground(black);
			previousButton.setForeground(black);
			nextButton.setForeground(black);

		}


		// center the window on the screen
		Rectangle rect = getGraphicsConfiguration().getBounds();

		// Half the screen size minus half the window size: on a 1920x1080 screen a 600x330 window
		// lands at (660, 375). This depends on pack() having run in initComponents; before that
		// the frame's width and height are zero.
		setLocation((int) (rect.getWidth() / 2.0) - (getWidth() / 2), (int) (rect.getHeight() / 2.0) - (getHeight() / 2));
		show();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		// Only the background panel and the six action labels use the inner subclasses; the rest
		// are plain Swing components.
		backPanel = new JBackPanel();
		tipText = new JTextArea();
		closeButton = new JButton();
		previousButton = new JButton();
		nextButton = new JButton();
		showTipsBox = new JCheckBox();
		tipImage = new JLabel();
		jLabel1 = new JLabel();
		helpLabel = new JLabelHighlight();
		wizardLabel = new JLabelHighlight();
		newLabel = new JLabelHighlight();
		openLabel = new JLabelHighlight();
		maxdoxLabel = new JLabelHighlight();
		downloadLabel = new JLabelHighlight();
		getContentPane().setLayout(new GridBagLayout());

		setTitle("Maxdox Tip Of The Day");
		setResizable(false);
		// Closing from the title bar goes through exitForm, so it sets the finished flag just as
		// the Close button does.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exitForm(evt);
			}
		});

		// Grid plan: row 0 holds the heading, rows 1 to 6 hold the tip text in columns 0 and 1,
		// the tip image in column 2 and one action label per row in column 3, row 7 holds the
		// checkbox and row 8 the buttons.
		backPanel.setLayout(new GridBagLayout());

		backPanel.setMinimumSize(new Dimension(600, 300));
		// With setResizable(false) and pack(), this 600x300 size fixes the window to the panel
		// plus the frame border.
		backPanel.setPreferredSize(new Dimension(600, 300));
		tipText.setBackground(new Color(0, 0, 0));
		tipText.setEditable(false);
		// Style 1 is Font.BOLD.
		tipText.setFont(new Font("Dialog", 1, 12));
		tipText.setForeground(new Color(255, 255, 255));
		tipText.setLineWrap(true);
		tipText.setToolTipText("Tip of the day");
		tipText.setWrapStyleWord(true);
		tipText.setBorder(null);
		tipText.setMinimumSize(new Dimension(200, 100));
		// The fixed preferred size and the lack of a scroll pane mean a long tip wraps at word
		// breaks but cannot grow the area past 100 pixels high.
		tipText.setPreferredSize(new Dimension(200, 100));
		tipText.setAutoscrolls(false);
		// Non-opaque, like the buttons and checkbox below, so the background image shows through.
		tipText.setOpaque(false);
		// Runs once here, after tipText and tipImage exist but before they are added, so the
		// window opens on the stored current tip.
		displayTip();
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.gridheight = 6;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.weighty = 0.1;
		// The 40 pixel top inset keeps the tip text clear of the heading in row 0.
		gridBagConstraints1.insets = new Insets(40, 4, 4, 2);
		backPanel.add(tipText, gridBagConstraints1);

		closeButton.setBackground(new Color(0, 0, 0));
		closeButton.setText("Close");
		closeButton.setOpaque(false);
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				closeButtonHandler(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(0, 0, 4, 4);
		backPanel.add(closeButton, gridBagConstraints1);

		previousButton.setBackground(new Color(0, 0, 0));
		previousButton.setText("<< Previous Tip");
		previousButton.setOpaque(false);
		previousButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				previousButtonHandler(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(0, 4, 4, 0);
		backPanel.add(previousButton, gridBagConstraints1);

		nextButton.setBackground(new Color(0, 0, 0));
		nextButton.setText("Next Tip >>");
		nextButton.setOpaque(false);
		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				nextButtonHandler(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(0, 0, 4, 0);
		backPanel.add(nextButton, gridBagConstraints1);

		showTipsBox.setBackground(new Color(0, 0, 0));
		showTipsBox.setForeground(new Color(255, 255, 255));
		showTipsBox.setSelected(true);
		showTipsBox.setText("Show tips at startup");
		showTipsBox.setOpaque(false);

		// The box starts checked and is cleared only when the stored flag is not "true". The
		// listener is attached afterwards, so this setup writes nothing to disk.
		if(!tipProperties.getShowTips())
		{
			showTipsBox.setSelected(false);
		}

		showTipsBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ShowTipsBoxHandler(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 0.1;
		// This weighty, and the same weight on the download label, takes the spare height of the
		// panel and pushes the buttons to the bottom.
		gridBagConstraints1.weighty = 0.5;
		gridBagConstraints1.insets = new Insets(0, 4, 2, 0);
		backPanel.add(showTipsBox, gridBagConstraints1);

		tipImage.setBackground(new Color(0, 0, 0));
		tipImage.setMaximumSize(new Dimension(100, 100));
		tipImage.setMinimumSize(new Dimension(100, 100));
		tipImage.setPreferredSize(new Dimension(100, 100));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridheight = 6;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.weighty = 0.1;
		gridBagConstraints1.insets = new Insets(40, 0, 4, 4);
		backPanel.add(tipImage, gridBagConstraints1);

		jLabel1.setBackground(new Color(0, 0, 0));
		jLabel1.setFont(new Font("Dialog", 1, 18));
		jLabel1.setForeground(new Color(255, 255, 255));
		jLabel1.setText("What would you like to do?");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(20, 4, 0, 4);
		backPanel.add(jLabel1, gridBagConstraints1);

		helpLabel.setFont(new Font("Dialog", 1, 14));
		helpLabel.setForeground(new Color(204, 204, 204));
		helpLabel.setIcon(ImageFactory.getInstance().getRunWTKIcon());
		helpLabel.setText("See Maxdox Help");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(30, 28, 0, 0);
		backPanel.add(helpLabel, gridBagConstraints1);

		wizardLabel.setFont(new Font("Dialog", 1, 14));
		wizardLabel.setForeground(new Color(204, 204, 204));
		wizardLabel.setIcon(ImageFactory.getInstance().getWizardIcon());
		wizardLabel.setText("Start Maxdox Wizard");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 28, 0, 0);
		backPanel.add(wizardLabel, gridBagConstraints1);

		newLabel.setFont(new Font("Dialog", 1, 14));
		newLabel.setForeground(new Color(204, 204, 204));
		newLabel.setIcon(ImageFactory.getInstance().getNewIcon());
		newLabel.setText("Create a new project");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 28, 0, 0);
		backPanel.add(newLabel, gridBagConstraints1);

		openLabel.setFont(new Font("Dialog", 1, 14));
		openLabel.setForeground(new Color(204, 204, 204));
		openLabel.setIcon(ImageFactory.getInstance().getOpenIcon());
		openLabel.setText("Open a previous project");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 28, 0, 0);
		backPanel.add(openLabel, gridBagConstraints1);

		maxdoxLabel.setFont(new Font("Dialog", 1, 14));
		maxdoxLabel.setForeground(new Color(204, 204, 204));
		maxdoxLabel.setIcon(ImageFactory.getInstance().getRunWTKIcon());
		maxdoxLabel.setText("Visit xmltools.example");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 28, 0, 0);
		backPanel.add(maxdoxLabel, gridBagConstraints1);

		downloadLabel.setFont(new Font("Dialog", 1, 14));
		downloadLabel.setForeground(new Color(204, 204, 204));
		downloadLabel.setIcon(ImageFactory.getInstance().getRunWTKIcon());
		downloadLabel.setText("Download plugins");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 6;
		// NORTHWEST keeps this last label directly under the others while its cell absorbs the
		// extra height.
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 0.5;
		gridBagConstraints1.insets = new Insets(0, 28, 0, 0);
		backPanel.add(downloadLabel, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		getContentPane().add(backPanel, gridBagConstraints1);

		// Sizes the frame to the panel's preferred size. The constructor's centering needs this
		// size.
		pack();
	}

	/**
	 * Listens to its own mouse events: it brightens the text to white on hover and restores
	 * 0xCCCCCC on exit, which is the 204 grey set in initComponents. It acts when the mouse button
	 * is released.
	 */
	class JLabelHighlight extends JLabel implements MouseListener
	{
		public JLabelHighlight()
		{
			this.addMouseListener(this);
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{

			this.setForeground(new Color(0xFFFFFF));
			this.repaint();
		}

		public void mouseExited(MouseEvent e)
		{

			this.setForeground(new Color(0xCCCCCC));
			this.repaint();
		}

		public void mousePressed(MouseEvent e)
		{
		}

		/**
		 * Swing delivers the release to the component that got the press, so pressing on a label
		 * and releasing elsewhere still runs its action.
		 */
		public void mouseReleased(MouseEvent e)
		{

			// The source is always this label, because each label registers only itself as
			// listener. Comparing it with the outer fields picks the action. The help and site
			// labels open a browser and leave the window open; the other four pass a keyword to
			// the editor and close the window.
			if(e.getSource() == helpLabel)
			{
				BrowserWindowOpener bwo = new BrowserWindowOpener();

				// Resolves to user.dir/doc/help/help.html using the platform separator.
				bwo.showInBrowser(System.getProperty("user.dir") + File.separatorChar + "doc" + File.separatorChar + "help" + File.separatorChar + "help.html", this);
			}
			else if(e.getSource() == wizardLabel)
			{
				EditorContext.getXmlEditor_DO_NOT_USE().tipOfTheDayAction("wizard");
				UIFinished = true;
				dispose();
			}
			else if(e.getSource() == newLabel)
			{
				EditorContext.getXmlEditor_DO_NOT_USE().tipOfTheDayAction("new");
				UIFinished = true;
				dispose();
			}
			else if(e.getSource() == openLabel)
			{
				EditorContext.getXmlEditor_DO_NOT_USE().tipOfTheDayAction("open");
				UIFinished = true;
				dispose();
			}
			else if(e.getSource() == maxdoxLabel)
			{
				BrowserWindowOpener bwo = new BrowserWindowOpener();

				bwo.showInBrowser("http://www.xmltools.example/index.html", this);
			}
			else if(e.getSource() == downloadLabel)
			{
				EditorContext.getXmlEditor_DO_NOT_USE().tipOfTheDayAction("download");
				UIFinished = true;
				dispose();
			}
		}
	}

	class JBackPanel extends JPanel
	{

		/**
		 * Overrides paint rather than paintComponent, so the panel's own background and border are
		 * never drawn. It draws backImage at its natural size from the top-left corner and then
		 * the children. Passing the panel as image observer lets it repaint once the image
		 * finishes loading.
		 */
		public void paint(Graphics g)
		{
			g.drawImage(backImage, 0, 0, this);
			paintChildren(g);
		}
	}

	private void previousButtonHandler(ActionEvent evt)
	{
		// previousTip wraps the index, saves it to disk, and then the text and image are redrawn.
		tipProperties.previousTip();
		displayTip();
	}

	private void ShowTipsBoxHandler(ActionEvent evt)
	{
		if(showTipsBox.isSelected())
		{
			tipProperties.setShowTips(true);
		}
		else
		{
			tipProperties.setShowTips(false);
		}

		// Each toggle writes the whole table at once, including the current tip index.
		tipProperties.save();
	}


	private void closeButtonHandler(ActionEvent evt)
	{
		UIFinished = true;
		dispose();
	}

	private void nextButtonHandler(ActionEvent evt)
	{
		tipProperties.nextTip();
		displayTip();
	}

	/** Closes the tip window */
	private void exitForm(WindowEvent evt)
	{
		UIFinished = true;
		dispose();
	}

	/**
	 * Opens the tip window on its own.
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		new TipOfTheDayUI().show();
	}

	public void displayTip()
	{
		// getCurrentTip falls back to 0, but getTipText and getTipImage parse currentTip without a
		// default, so the stored file must contain that key.
		int currentTip = tipProperties.getCurrentTip();

		// For currentTip 3 this shows "Tip #3" and a blank line, then the value of key tip3.
		tipText.setText("Tip #" + currentTip + "\n\n");
		tipText.append(tipProperties.getTipText());



		// When there is no tipImageN key the icon is cleared, so the previous tip's picture does
		// not linger.
		if(tipProperties.getTipImage() == null)
		{
			tipImage.setIcon(null);
		}
		else
		{
			// tip images are loaded relative to the working directory
			tipImage.setIcon(new ImageIcon("tipoftheday" + File.separator + tipProperties.getTipImage()));
		}

	}

	public boolean UIFinished()
	{
		// Stays false while the window is open with no closing action taken.
		return UIFinished;
	}
}
