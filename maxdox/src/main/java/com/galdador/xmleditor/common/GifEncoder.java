package com.galdador.xmleditor.common;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF89a file with ImageIO's GIF writer. An indexed
 * image keeps its palette and its transparent entry.
 */
public class GifEncoder {

	private BufferedImage image;

	/**
	 * @param image the image to encode; an image that is not a
	 *            <code>BufferedImage</code> must be fully loaded.
	 * @throws AWTException if the image size is not known.
	 */
	public GifEncoder(Image image) throws AWTException {
		if (image instanceof BufferedImage) {
			this.image = (BufferedImage) image;
			return;
		}
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			throw new AWTException("Image size not available");
		this.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = this.image.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
	}

	/**
	 * Writes the GIF to the stream; the stream is left open.
	 */
	public void write(OutputStream out) throws IOException {
		if (!ImageIO.write(image, "gif", out))
			throw new IOException("No GIF writer for the image");
		out.flush();
	}

	/**
	 * Writes the image as a GIF file.
	 */
	public static void writeFile(Image image, File file) throws IOException, AWTException {
		GifEncoder encoder = new GifEncoder(image);
		OutputStream out = new FileOutputStream(file);
		try {
			encoder.write(out);
		}
		finally {
			out.close();
		}
	}
}
