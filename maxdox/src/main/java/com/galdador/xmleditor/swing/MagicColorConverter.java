/*
 * A panel that recolors one palette entry of indexed-color images on disk to match a color picker.
 * Images are registered with addImage under the project's res directory. Each pick reaches
 * actionPerformed, which stores the picker value in the bound variable; convertPalette then
 * rewrites every registered image as PNG over its own file and previews the first one. refresh
 * reloads all files from disk before converting again. The picker must exist before init, which
 * wires this panel in as its listener and lays out the panel.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.PaletteEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;
import com.sixlegs.png.PngImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class MagicColorConverter extends MagicPanel implements PaletteEditor, ActionListener {

	private MagicColorPicker magicColorPicker;
	private Color color;
	private File file;
	private String path = null;
	/**
	 * image, file, paletteIndex, w and h are scratch fields that convertPalette overwrites for
	 * each item; afterwards they hold the last item's values.
	 */
	private int paletteIndex = 0;
	/**
	 * ListItem entries in registration order; the one at index 0 is shown in the preview.
	 */
	private ArrayList images;
	private BufferedImage image;
	private int w = 50, h = 50;
	private String wizardPath = null;
	private JPanel colorPickerPanel;
	private JLabel imageLabel;
	private JLabel infoLabel;
	private JPanel rightPanel;
	private JScrollPane scrollPane;


	public MagicColorConverter(String variable, TemplatePage tp) {
		super();
		setVariable(variable,tp);
		magicColorPicker = new MagicColorPicker(variable, tp);
		init();
	}

	public MagicColorConverter(String variable, TemplateProject tp) {
		super();
		setVariable(variable,tp);
		magicColorPicker = new MagicColorPicker(variable, tp);
		init();
	}

	private void init() {
		magicColorPicker.setTitle("");
		magicColorPicker.setInfo("");
		// Starting the picker on black matches the color field set just below.
		magicColorPicker.setColor("000000");
		magicColorPicker.addListener(this);
		color = new Color(0,0,0);
		images = new ArrayList();
		initComponents();
	}

	public void setColor(int r, int g, int b) {
		magicColorPicker.setColor(r,g,b);
	}

	public void setColor(String rgb) {
		magicColorPicker.setColor(rgb);
	}

	public void addImage(String path, int paletteIndex) {
		this.path=path;
		// The project path is looked up on the first call and cached for all later ones.
		if (wizardPath==null) {
			TemplateProject tp = getProject();
			wizardPath=tp.getProjectPath();
		}
		file = new File(wizardPath+"res/"+path);

		// loadImage throws IllegalArgumentException when the file cannot be decoded, and in that
		// case nothing is registered.
		image = loadImage(file);
		ListItem li = new ListItem(image, file, paletteIndex);
		images.add(li);
		// Every registered image is rewritten, not only the new one.
		convertPalette();
	}

	public void refresh() {

		for (int item=0; item<images.size(); item++ ) {
			ListItem li = (ListItem) images.get(item);
			// Reloads from the files convertPalette last wrote, so earlier recolorings are already
			// in the reloaded palettes.
			li.setImage(loadImage(li.getFile()));

		}
		convertPalette();
	}




	/**
	 * Throws IllegalArgumentException when neither decoder yields an image. ImageIO.read returns null without
	 * throwing for formats it cannot read, so the PNG fallback runs only when ImageIO throws.
	 */
	private BufferedImage loadImage(File file) {
		BufferedImage im=null;
		// fall back to the sixlegs PNG decoder if ImageIO fails
		try {
			im = ImageIO.read(file);
		} catch (Exception e) {
			try {
				PngImage png = new PngImage();
				im = png.read(file);
			}
			catch (Exception ex) {
				throw new IllegalArgumentException("cannot read image " + file, ex);
			}
		}
		if (im == null) {
			throw new IllegalArgumentException("cannot read image " + file);
		}
		return im;
	}

	public void convertPalette() {
		if (images.isEmpty()) return;
		for (int item = 0; item < images.size(); item++ ) {


			ListItem li = (ListItem) images.get(item);

			image = li.getImage();
			file = li.getFile();
			paletteIndex = li.getPaletteIndex();

			IndexColorModel colorModel;

			w = image.getWidth();
			h = image.getHeight();



			// Characters 2 to 7 of the picker value are read as RRGGBB hex and the first two are
			// skipped, e.g. a value ending in FF8000 gives r=255, g=128, b=0.
			String rgb=magicColorPicker.getValue();

			int r = Integer.parseInt(rgb.substring(2,4),16);
			int g = Integer.parseInt(rgb.substring(4,6),16);
			int b = Integer.parseInt(rgb.substring(6,8),16);
			color = new Color( r, g, b);

			// Every image must have an indexed color model; any other model makes this cast throw.
			colorModel = (IndexColorModel)image.getColorModel();


			int paletteSize = colorModel.getMapSize();
			Color[] colors = new Color[paletteSize];

			for (int i=0; i<paletteSize; i++) {
			  colors[i] =
				new Color(
				  colorModel.getRed(i),
				  colorModel.getGreen(i),
				  colorModel.getBlue(i),
				  colorModel.getAlpha(i));
			}

			// paletteIndex must be below the palette size. The picked color is fully opaque, so
			// the replaced entry loses any transparency it had, while all other entries keep their
			// alpha.
			colors[paletteIndex] = color;

			// convert to IndexColorModel
			int bits = (int)(Math.log(paletteSize-1)/Math.log(2)) + 1;
			byte[]  reds   = new byte[paletteSize];
			byte[]  greens = new byte[paletteSize];
			byte[]  blues  = new byte[paletteSize];
			byte[]  alphas = new byte[paletteSize];
			// Channel values 0 to 255 are narrowed to signed bytes; IndexColorModel reads them
			// back as unsigned, so 255 stored as -1 still means 255.
			for (int i=0; i<paletteSize; i++) {
			  reds  [i] = (byte)colors[i].getRed();
			  greens[i] = (byte)colors[i].getGreen();
			  blues [i] = (byte)colors[i].getBlue();
			  alphas[i] = (byte)colors[i].getAlpha();
			}
			IndexColorModel newColorModel =
			  new IndexColorModel(bits, paletteSize, reds, greens, blues, alphas);


			// create new BufferedImage
			BufferedImage newImage =
			  new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, newColorModel);
			// Copies the original pixel indices unchanged, so only pixels that use paletteIndex
			// change color.
			newImage.setData(image.getRaster());


			// Only the first image is previewed, and the label is resized to that image's
			// dimensions.
			if (item==0) {
				imageLabel.setPreferredSize(new Dimension(w, h));
				imageLabel.setIcon(new ImageIcon(newImage));
			}

			try {
				// Overwrites the source file; a write failure is printed and the next image is
				// still processed.
				ImageIO.write(newImage, "png", file);
			} catch (Exception e) {
				System.out.println("error writing image: "+e);
			}
		}
		EditorContext.refreshViewer();
	}

	private void initComponents() {
		infoLabel = new JLabel();
		colorPickerPanel = magicColorPicker;
		rightPanel = new JPanel();
		scrollPane = new JScrollPane();
		imageLabel = new JLabel();

		// The info label spans both columns of row 0, the picker fills column 0 of row 1, and the
		// preview panel sits in column 1 of row 1.
		setLayout(new GridBagLayout());

		setBorder(new TitledBorder(new EmptyBorder(new Insets(1, 1, 1, 1))));
		setMinimumSize(new Dimension(100, 133));
		setPreferredSize(new Dimension(100, 183));
		infoLabel.setText("Select a color");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(infoLabel, gridBagConstraints);

		colorPickerPanel.setPreferredSize(new Dimension(200, 150));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(colorPickerPanel, gridBagConstraints);

		rightPanel.setLayout(new GridBagLayout());

		scrollPane.setMaximumSize(new Dimension(100, 100));
		scrollPane.setMinimumSize(new Dimension(100, 100));
		scrollPane.setPreferredSize(new Dimension(100, 100));
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setMaximumSize(new Dimension(500, 500));
		imageLabel.setMinimumSize(new Dimension(50, 50));
		imageLabel.setPreferredSize(new Dimension(100, 100));
		scrollPane.setViewportView(imageLabel);
		rightPanel.add(scrollPane, new GridBagConstraints());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		add(rightPanel, gridBagConstraints);
	}

	public JLabel getInfoLabel() {
		return infoLabel;
	}

	/**
	 * Relies on the TitledBorder installed in initComponents; if the border is replaced, this cast
	 * fails.
	 */
	public TitledBorder getTitledBorder() {
		return (TitledBorder)getBorder();
	}

	/* PaletteEditor interface methods */

	public String getInitCode() {
		// Embeds the picker's current value as the quoted argument of a setColor call string.
		return "setColor(\"" + magicColorPicker.getValue() +"\")";
	}

	public String getValue() {
		return magicColorPicker.getValue();
	}

	public void setValue(String value) {
	}

	/* ActionListener interface methods */

	public void actionPerformed(ActionEvent e) {
		// The variable is updated before the images are rewritten with the new color.
		setVariableValue(magicColorPicker.getValue());
		convertPalette();
	}

	private class ListItem {

		private BufferedImage image;
		private File file;
		private int paletteIndex;

		public ListItem(BufferedImage image, File file, int paletteIndex) {
			this.image = image;
			this.file = file;
			this.paletteIndex = paletteIndex;
		}

		public BufferedImage getImage() {
			return image;
		}

		public void setImage(BufferedImage image) {
			this.image = image;
		}

		public File getFile() {
			return file;
		}

		public int getPaletteIndex() {
			return paletteIndex;
		}

	}
}
