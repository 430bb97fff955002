package com.galdador.server.util;

import com.galdador.xmleditor.common.GifEncoder;
import com.galdador.xmleditor.common.Quantize;
import com.sixlegs.png.PngImage;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Keeps the image in four stages: original, then scaled to cover width×height, then the clip
 * window scaled back to width×height, then reduced to an indexed palette with one transparent
 * entry. Each change reruns the later stages and notifies listeners.
 */
public class ImageManager {
	static final int ANGLE_90 = 90;
	static final int ANGLE_180 = 180;
	static final int ANGLE_270 = 270;

	private BufferedImage originalImage = null;
	private BufferedImage scaledImage = null;
	private BufferedImage clippedImage = null;
	private BufferedImage reducedImage = null;
	private int width, height;
	/**
	 * Size of the blank image used instead of the reduced result while the empty flag is set.
	 */
	private int emptyWidth = 2;
	private int emptyHeight = 2;
	private boolean empty = false;
	/**
	 * colors is the target palette size; maxColors is the palette size found for the whole
	 * original by initColors().
	 */
	private int originalWidth, originalHeight, scaledWidth, scaledHeight, colors = 256, maxColors = 256, clipPositionX = 0, clipPositionY = 0;
	/**
	 * Clip origin in scaled-image pixels, kept as doubles so small moves divided by the zoom level
	 * can add up.
	 */
	private double clipX = 0, clipY = 0;
	private int clipWidth = 128;
	private int clipHeight = 128;
	/**
	 * Clip size is the display size divided by this, so 2.0 shows half the width and half the
	 * height.
	 */
	private double zoomLevel = 1.0;
	private String format = "png";
	private ImageScroller imageScroller = null;
	private ImageZoomer imageZoomer = null;
	private ArrayList listeners = null;
	private ImageManagerEvent event;
	private boolean sizeSet = false;

	/**
	 * Constructor.
	 */
	public ImageManager() {
		listeners = new ArrayList();
		event = new ImageManagerEvent(this);
	}

	/**
	 * Provide image to be manipulated. If no size has been set with
	 * <code>setImageSize()</code>, the image's own size is used.
	 * 
	 * @param image <code>BufferedImage</code> to load.
	 */
	public void setImage(BufferedImage image) {
		// When no size was set, setImageSize() already runs prepareImage() with the previous zoom
		// and colour count; the calls below repeat it with the reset values.
		originalImage = image;
		if (!sizeSet) setImageSize(originalImage.getWidth(), originalImage.getHeight());
		this.zoomLevel = 1;
		initColors();
		prepareImage();
	}

	/**
	 * Loads an image (png,gif,bmp,wbmp,jpeg). If no size has been set with
	 * <code>setImageSize()</code>, the image's own size is used.
	 * 
	 * @param path Path of image to load.
	 */
	public void loadImage(String path) {
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) throw new IOException("Unsupported image format: " + path);
			originalImage = image;
		} catch (Exception e) {
			// PngImage is tried when ImageIO throws or finds no reader.
			try {
				PngImage png = new PngImage();
				originalImage = png.read(new File(path));
			} catch (Exception e2) {
				throw new IllegalArgumentException("Cannot read image: " + path, e2);
			}
		}
		if (!sizeSet) setImageSize(originalImage.getWidth(), originalImage.getHeight());
		this.zoomLevel = 1;
		initColors();
		prepareImage();
	}

	/**
	 * Loads an image (png,gif,bmp,wbmp,jpeg). If no size has been set with
	 * <code>setImageSize()</code>, the image's own size is used.
	 * 
	 * @param stream <code>InputStream</code> of image to load.
	 */
	public void loadImage(InputStream stream) {
		byte[] data;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = stream.read(chunk)) != -1) buffer.write(chunk, 0, n);
			data = buffer.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read image stream", e);
		}
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) throw new IOException("Unsupported image format");
			originalImage = image;
		} catch (Exception e) {
			try {
				PngImage png = new PngImage();
				originalImage = png.read(new ByteArrayInputStream(data), true);
			} catch (Exception e2) {
				throw new IllegalArgumentException("Cannot read image stream", e2);
			}
		}
		if (!sizeSet) setImageSize(originalImage.getWidth(), originalImage.getHeight());
		this.zoomLevel = 1;
		initColors();
		prepareImage();
	}

	/**
	 * Save image to specified path using the current save format (see
	 * <code>setSaveFormat</code>).
	 * 
	 * @param path Path of the image to save.
	 */
	public void saveImage(String path) {
		// Format names are compared case-sensitively, so "JPG" or "GIF" goes to the last branch.
		if (format.equals("gif")) {
			try {
				GifEncoder.writeFile(reducedImage, new File(path));
			} catch (java.io.IOException e) {
				throw new IllegalStateException("Cannot save image to " + path, e);
			} catch (java.awt.AWTException e2) {
				throw new IllegalStateException("Cannot save image to " + path, e2);
			}
		} else if (format.equals("jpg")) {
			try {
				// JPEG has no alpha channel, so an opaque copy of the palette is written.
				if (!ImageIO.write(imageWithoutTransparency(), format, new File(path))) {
					throw new IOException("No writer for format " + format);
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot save image to " + path, e);
			}
		}
		else {
			try {
				if (!ImageIO.write(reducedImage, format, new File(path))) {
					throw new IOException("No writer for format " + format);
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot save image to " + path, e);
			}
		}
	}

	/**
	 * Save image to given output stream.
	 * 
	 * @param stream OutputStream to which to save image.
	 */
	public void saveImage(OutputStream stream) {
		if (format.equals("gif")) {
			try {
				GifEncoder encoder = new GifEncoder(reducedImage);
				encoder.write(stream);
			} catch (java.awt.AWTException e2) {
				throw new IllegalStateException("Cannot write image to stream", e2);
			} catch (java.io.IOException e) {
				throw new IllegalStateException("Cannot write image to stream", e);
			}
		} else if (format.equals("jpg")) {
			try {
				if (!ImageIO.write(imageWithoutTransparency(), format, stream)) {
					throw new IOException("No writer for format " + format);
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot write image to stream", e);
			}
		}
		else {
			try {
				if (!ImageIO.write(reducedImage, format, stream)) {
					throw new IOException("No writer for format " + format);
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot write image to stream", e);
			}
		}
	}

	/**
	 * Specify what format to be used in saving an image. If no format is
	 * specified, png is used.
	 * 
	 * @param format Format to be used in saving image.
	 */
	public void setSaveFormat(String format) {
		this.format = format;
	}
	
	/**
	 * Returns a buffered image without transparency.
	 * @return Copy of the reduced image with an opaque color model.
	 */
	private BufferedImage imageWithoutTransparency() {
		// The cast holds because processImage() always builds reducedImage as TYPE_BYTE_INDEXED
		// with an IndexColorModel.
		IndexColorModel currentColorModel = (IndexColorModel) reducedImage.getColorModel();
		int currentColors = currentColorModel.getMapSize();
		byte[] reds = new byte[currentColors];
		byte[] greens = new byte[currentColors];
		byte[] blues = new byte[currentColors];
		currentColorModel.getReds(reds);
		currentColorModel.getGreens(greens);
		currentColorModel.getBlues(blues);
		// No alpha array is passed, so every entry is opaque; the transparent entry's RGB is
		// 0,0,0, so transparent pixels come out black.
		IndexColorModel jpgColorModel = new IndexColorModel(currentColorModel.getPixelSize(), currentColors, reds, greens, blues);
		BufferedImage jpgImage = new BufferedImage(reducedImage.getWidth(), reducedImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, jpgColorModel);
		// Indices are copied unchanged, which works because the palette keeps the same order.
		jpgImage.setData(reducedImage.getRaster());
		return jpgImage;
	}

	/**
	 * Sets the initial number of colors that the image will be reduced to.
	 */
	private void initColors() {
		int[][] pixels = null;

		try {
			pixels = getPixels(originalImage);
		} catch (IOException ioe) {
		}
		// Resets colors to the full palette size, so any value from setMaxColors() is replaced
		// when a new image is loaded.
		int[] palette = Quantize.quantizeImage(pixels, 256);
		maxColors = palette.length;
		colors = maxColors;
	}

	/**
	 * Rotates the image 90 degrees clockwise.
	 */
	private void rotateImage() {
		int[][] pixels = null;

		try {
			pixels = getPixels(originalImage);
		} catch (IOException ioe) {
		}

		// pixels is indexed [x][y], so its length is the width.
		int w = pixels.length;
		int h = pixels[0].length;
		int newW = h;
		int newH = w;
		int[] newPixels = new int[w * h];
		for (int y = 0; y < newH; y++) {
			for (int x = 0; x < newW; x++) {
				// New pixel (x,y) takes old (y, h-1-x). For an old image 3 wide and 2 high, new
				// (0,0) takes old (0,1), so the bottom-left corner moves to the top-left, a
				// clockwise turn.
				newPixels[y * newW + x] = pixels[y][h - 1 - x];
			}
		}

		originalImage = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);
		originalImage.setRGB(0, 0, newW, newH, newPixels, 0, newW);

		// Moves the clip origin into the rotated frame using the scaled height from before
		// rotation. For example, with scaledHeight 200, clipY 50 and clipHeight 100, the new clipX
		// is 50.
		double newClipPositionX = scaledHeight - clipY - clipHeight;
		double newClipPositionY = clipX;
		clipX = newClipPositionX;
		clipY = newClipPositionY;
		// The next quarter turn works in the rotated frame, so the scaled and clip sizes swap.
		int swap = scaledWidth;
		scaledWidth = scaledHeight;
		scaledHeight = swap;
		swap = clipWidth;
		clipWidth = clipHeight;
		clipHeight = swap;
	}

	/**
	 * Prepares the image for processing.
	 */
	private synchronized void prepareImage() {
		originalWidth = originalImage.getWidth();
		originalHeight = originalImage.getHeight();

		// Clip size in scaled-image pixels: width 100 at zoom 2 gives 50.
		clipWidth = (int) (width / zoomLevel);
		clipHeight = (int) (height / zoomLevel);

		// Fits the relatively smaller side exactly and scales the other in proportion, so the
		// scaled image covers width×height. For example, 400x200 into 100x100 gives 4 > 2, so the
		// result is 200x100.
		if ((double) originalWidth / (double) width > (double) originalHeight / (double) height) {
			scaledHeight = height;
			scaledWidth = originalWidth * height / originalHeight;
		} else if ((double) originalWidth / (double) width < (double) originalHeight / (double) height) {
			scaledWidth = width;
			scaledHeight = originalHeight * width / originalWidth;
		} else {
			scaledWidth = width;
			scaledHeight = height;
		}

		zoomImage();
	}

	/**
	 * Scale image to the current zoom level.
	 */
	private synchronized void zoomImage() {
		scaledImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D scaledGraphics = scaledImage.createGraphics();
		// Separate x and y factors; the aspect ratio holds up to the integer rounding above.
		AffineTransform at = AffineTransform.getScaleInstance((double) scaledWidth / (double) originalWidth, (double) scaledHeight / (double) originalHeight);
		scaledGraphics.drawRenderedImage(originalImage, at);
		processImage();
	}

	/**
	 * Prepared image for reduction.
	 */
	private synchronized void processImage() {
		// set status flags for the processed image
		if (this.clipX == 0) {
			event.setLeftScrollable(false);
		} else {
			event.setLeftScrollable(true);
		}
		if (this.clipX + this.clipWidth < this.scaledWidth) {
			event.setRightScrollable(true);
		} else {
			event.setRightScrollable(false);
		}
		if (this.clipY == 0) {
			event.setUpScrollable(false);
		} else {
			event.setUpScrollable(true);
		}
		if (this.clipY + this.clipHeight < this.scaledHeight) {
			event.setDownScrollable(true);
		} else {
			event.setDownScrollable(false);
		}
		if (this.zoomLevel > 1) {
			event.setOutZoomable(true);
		} else {
			event.setOutZoomable(false);
		}
		// Zooming in is blocked only at a 1x1 clip, the same limit at which ImageZoomer stops.
		if ((this.clipWidth == 1) && (this.clipHeight == 1)) {
			event.setInZoomable(false);
		} else {
			event.setInZoomable(true);
		}
		event.setChanged(true);

		// make sure clip area is within bounds
		checkClipBoundaries();

		// clip and resize image to display size at zoom level
		BufferedImage clipArea = scaledImage.getSubimage((int) clipX, (int) clipY, clipWidth, clipHeight);
		// The clip is drawn back at display size, so a smaller clip shows as a magnified view.
		clippedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D clippedGraphics = clippedImage.createGraphics();
		AffineTransform at = AffineTransform.getScaleInstance((double) width / (double) clipWidth, (double) height / (double) clipHeight);
		clippedGraphics.drawRenderedImage(clipArea, at);

		// get clipped image pixels
		int[][] pixels = null;
		try {
			pixels = getPixels(clippedImage);
		} catch (IOException ioe) {
		}
		int[] tempPalette = null;
		// initialize the palette
		if (colors == 256) {
			// Asks for 255 colours so the added transparent entry keeps the palette at 256, the
			// most an 8-bit index can hold.
			tempPalette = Quantize.quantizeImage(pixels, colors - 1);
		} else {
			tempPalette = Quantize.quantizeImage(pixels, colors);
		}
		// make room to add transparent color
		int[] palette = new int[tempPalette.length + 1];
		for (int i = 0; i < tempPalette.length; i++) {
			palette[i] = tempPalette[i];
		}
		// add transparent color
		Color col = new Color(0, 0, 0, 0);
		palette[palette.length - 1] = col.getRGB();

		// get arrays of the palette rgb values
		byte[] reds = new byte[palette.length];
		byte[] greens = new byte[palette.length];
		byte[] blues = new byte[palette.length];
		byte[] alphas = new byte[palette.length];
		for (int i = 0; i < palette.length; i++) {
			// Color(int) ignores the alpha bits, so every entry gets alpha 255 until the last one
			// is forced to 0 below.
			col = new Color(palette[i]);
			reds[i] = (byte) col.getRed();
			greens[i] = (byte) col.getGreen();
			blues[i] = (byte) col.getBlue();
			alphas[i] = (byte) col.getAlpha();
		}
		// make sure last color is transparent
		alphas[palette.length - 1] = 0;

		// initialize dimensions for convenience
		int w = pixels.length;
		int h = pixels[0].length;

		boolean[][] transparent = new boolean[w][h];
		// get image pixels
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Alpha is read from clippedImage because only pixels with alpha exactly 0 map to
				// the transparent entry; partly transparent pixels keep their quantized colour.
				int pixel = clippedImage.getRGB(x, y);
				Color color = new Color(pixel, true);
				if (color.getAlpha() == 0) {
					transparent[x][y] = true;
				} else {
					transparent[x][y] = false;
				}
			}
		}

		int[] pix = new int[w * h];
		// populate the index array with number map for each pixel
		for (int x = w; x-- > 0;) {
			for (int y = h; y-- > 0;) {
				if (transparent[x][y]) {
					// pix holds ARGB values, not indices; setRGB converts each one back to an
					// entry of the colour model.
					pix[y * w + x] = palette[palette.length - 1];
				} else {
					// pixels now holds palette indices, which this lookup relies on.
					pix[y * w + x] = palette[pixels[x][y]];
				}
			}
		}
		// initialize the number of bits needed to hold the amount of colors
		// plus one for transparency
		int bits = (int) (Math.log(palette.length - 1) / Math.log(2)) + 1;
		// initialize color model and rgb array
		IndexColorModel colorModel = new IndexColorModel(bits, palette.length, reds, greens, blues, alphas);
		reducedImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
		reducedImage.setRGB(0, 0, w, h, pix, 0, w);
		// In empty mode the reduced result is discarded for a 1-bit image whose two entries are
		// both fully transparent.
		if (empty) {
			byte[] red = { 0, 0 };
			byte[] green = { 0, 0 };
			byte[] blue = { 0, 0 };
			byte[] alpha = { 0, 0 };
			colorModel = new IndexColorModel(1, 2, red, green, blue, alpha);
			reducedImage = new BufferedImage(emptyWidth, emptyHeight, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
		}
		// Runs on the calling thread, which may be a scroller or zoomer thread.
		notifyListeners();
	}

	/**
	 * Returns the current reduced image.
	 * 
	 * @return <code>BufferedImage</code> version of the current reduced
	 *         image.
	 */
	public BufferedImage getImage() {
		return reducedImage;
	}

	/**
	 * Returns the graphics of the image represented with the current settings.
	 * 
	 * @return <code>Graphics2D</code> version of the current reduced image.
	 */
	public Graphics2D getGraphics() {
		return reducedImage.createGraphics();
	}

	/**
	 * Sets the size of the image as it will be used in its scaled state.
	 * 
	 * @param width Width to scale the image to.
	 * @param height Height to scale the image to.
	 */
	public void setImageSize(int width, int height) {
		// Once set, later images are fitted to this size instead of their own.
		this.width = width;
		this.height = height;
		sizeSet = true;
		if (originalImage != null) prepareImage();
	}

	/**
	 * Sets size of the image as it will be used in its scaled state.
	 * 
	 * @param size Size to scale the image to.
	 */
	public void setImageSize(Dimension size) {
		this.width = (int) size.getWidth();
		this.height = (int) size.getHeight();
		sizeSet = true;
		if (originalImage != null) prepareImage();
	}

	/**
	 * Takes effect the next time processImage() runs.
	 */
	public void setEmptyImageSize(int width, int height) {
		this.emptyWidth = width;
		this.emptyHeight = height;
	}

	/**
	 * Set the number of colors to which the image will be reduced.
	 * 
	 * @param colors Maximum number of colors of reduced image.
	 */
	public void setMaxColors(int colors) {
		// Reruns only the clip and reduction stages. A value of 256 is quantized to 255 plus the
		// transparent entry.
		this.colors = colors;
		processImage();
	}

	/**
	 * Returns the number of colors to which the image is being reduced.
	 * 
	 * @return Maximum number of colors to which the image is being reduced.
	 */
	public int getColors() {
		return colors;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
		processImage();
	}

	/**
	 * Positions the view window of the image to the specified percentage
	 * between the left and right and top and bottom edges. Moves the image to
	 * the top left if <code>x</code> and <code>y</code> are both equal to
	 * zero. Moves the image to the bottom right if <code>x</code> and
	 * <code>y</code> are both equal to 1.
	 * 
	 * @param x Determines the relative horizontal position of the view window.
	 * @param y Determines the relative vertical position of the view window.
	 */
	public synchronized void moveRelative(double x, double y) {
		// x and y run from 0 to 1. For example, scaledWidth 200, clipWidth 50 and x 0.5 give clipX
		// 75.
		clipX = (double) (scaledWidth - clipWidth) * x;
		clipY = (double) (scaledHeight - clipHeight) * y;
		processImage();
	}

	/**
	 * Sets the current zoom level.
	 * 
	 * @param zoom Amount to zoom.
	 */
	public void setZoom(float zoom) {
		// Values of 1 or less become 1, so the view never shows more than the whole scaled image.
		if (zoom > 1) {
			zoomLevel = (double) zoom;
		} else {
			zoomLevel = 1;
		}
		prepareImage();
	}

	/**
	 * Starts the thread to scroll the image at the given speed.
	 * 
	 * @param xSpeed Horizontal speed.
	 * @param ySpeed Vertical speed.
	 */
	public void startScroll(int xSpeed, int ySpeed) {
		// Each call stops any earlier scroller, then starts a new thread and replaces
		// imageScroller.
		if (imageScroller != null) imageScroller.stop();
		imageScroller = new ImageScroller(xSpeed, ySpeed);
		Thread th = new Thread(imageScroller);
		th.start();
		event.setScrolling(true);
	}

	/**
	 * Stops the scrolling thread.
	 */
	public void stopScroll() {
		if (imageScroller != null) {
			imageScroller.stop();
			event.setScrolling(false);
		}
	}

	/**
	 * Starts the thread to zoom the image at the given speed and direction.
	 * 
	 * @param zoomSpeed Zoom speed.
	 */
	public void startZoom(int zoomSpeed) {
		// Each call stops any earlier zoomer, then starts a new thread and replaces imageZoomer.
		if (imageZoomer != null) imageZoomer.stop();
		imageZoomer = new ImageZoomer(zoomSpeed);
		Thread th = new Thread(imageZoomer);
		th.start();
		event.setZooming(true);
	}

	/**
	 * Stops the zooming thread.
	 */
	public void stopZoom() {
		if (imageZoomer != null) {
			imageZoomer.stop();
			event.setZooming(false);
		}
	}

	/**
	 * Rotates the image by a given angle given in degrees clockwise.
	 * 
	 * @param angle The amount (in degrees) to rotate the image.
	 */
	public void rotateClockwise(int angle) {
		// Rounds down to quarter turns: 135 gives 1 step, while 360 or more and anything below 90
		// give 0. prepareImage() runs even with 0 steps.
		int steps = 0;
		if (angle >= 360) steps = 0;
		else if (angle >= 270) steps = 3;
		else if (angle >= 180) steps = 2;
		else if (angle >= 90) steps = 1;
		for (int i = 0; i < steps; i++) {
			rotateImage();
		}
		prepareImage();
	}

	/**
	 * Rotates the image by a given angle given in degrees counter clockwise.
	 * 
	 * @param angle The amount (in degrees) to rotate the image.
	 */
	public void rotateCounterClockwise(int angle) {
		// A counter-clockwise turn is done as clockwise quarter turns: 90 gives 3, 180 gives 2 and
		// 270 gives 1; below 90 or 360 and above gives 0.
		int steps = 0;
		if (angle < 90) steps = 0;
		else if (angle < 180) steps = 3;
		else if (angle < 270) steps = 2;
		else if (angle < 360) steps = 1;
		for (int i = 0; i < steps; i++) {
			rotateImage();
		}
		prepareImage();
	}

	/**
	 * Checks to see that the clip area is within the bounds of the image and
	 * corrects any variances.
	 */
	private void checkClipBoundaries() {
		// The upper clamps run after the lower ones, so they win when both apply.
		if (this.clipX < 0) {
			this.clipX = 0;
		}
		if (this.clipX + this.clipWidth > this.scaledWidth) {
			this.clipX = this.scaledWidth - this.clipWidth;
		}
		if (this.clipY < 0) {
			this.clipY = 0;
		}
		if (this.clipY + this.clipHeight > this.scaledHeight) {
			this.clipY = this.scaledHeight - this.clipHeight;
		}
	}

	/**
	 * Retrieves a two-dimensional color array of the given image: [x][y].
	 * 
	 * @param image Image from which to get pixels.
	 */
	static int[][] getPixels(Image image) throws IOException {
		final int w = image.getWidth(null);
		final int h = image.getHeight(null);
		final int[] pix = new int[w * h];
		final PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
		try {
			// A false result throws; an interruption is only printed, and the array is returned as
			// it stands.
			if (grabber.grabPixels() != true) {
				throw new IOException("Grabber returned false: " + grabber.status());
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// Transposes the row-major grab into the [x][y] layout the callers index.
		int[][] pixels = new int[w][h];
		for (int x = w; x-- > 0;) {
			for (int y = h; y-- > 0;) {
				pixels[x][y] = pix[y * w + x];
			}
		}
		return pixels;
	}

	/**
	 * Add an action listener to the list.
	 */
	public void addListener(ActionListener listener) {
		// The same listener is never added twice.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	/**
	 * Notifies the listeners of the state of the image manager.
	 */
	public void notifyListeners() {
		if (!listeners.isEmpty()) {
			for (int i = 0; i < listeners.size(); i++) {
				ActionListener listener = (ActionListener) listeners.get(i);
				listener.actionPerformed(event);
			}
		}
	}

	/**
	 * Moves the image by the specified horizontal and vertical offsets which
	 * are in screen coordinate pixels. Takes into account the current zoom
	 * level.
	 * 
	 * @param x Horizontal offset of the new location.
	 * @param y Vertical offset of the new location.
	 */
	public synchronized void move(double x, double y) {
		// Screen pixels become scaled-image pixels: at zoom 2, x = 10 moves clipX by 5.
		clipX += x / zoomLevel;
		clipY += y / zoomLevel;
		checkClipBoundaries();
		processImage();
	}

	/*
	 * Scrolls the image repeatedly in the given direction, accelerating after
	 * an initial hold period, until stopped.
	 */
	public class ImageScroller implements Runnable {
		/**
		 * Per-step offsets in screen pixels; the sign gives the direction.
		 */
		private int x = 0, y = 0;
		private volatile boolean scrolling;
		private long startTime = 0, waitTime = 0;
		private double speed = 0;
		private boolean hold = true;

		public ImageScroller(int x, int y) {
			this.x = x;
			this.y = y;
			scrolling = true;
			startTime = System.currentTimeMillis();
		}

		/*
		 * Scrolls the image in steps until the scroller is stopped.
		 */
		public void run() {
			while (scrolling) {
				// only scroll the image when the next scheduled step is due
				if (System.currentTimeMillis() > waitTime + 50) {
					waitTime = System.currentTimeMillis();
					// move() divides by the zoom again, so at zoom 2 and speed 0, x = 1 moves
					// clipX by 1 scaled pixel per step.
					move(x * (zoomLevel + speed), y * (zoomLevel + speed));
				}
				// after the initial hold period, accelerate up to a maximum
				// speed
				if (hold) {
					if (System.currentTimeMillis() > startTime + 700) hold = false;
				} else {
					if (speed < 10) {
						// Speed grows on each loop pass rather than each step, so how fast it
						// rises depends on how fast the loop runs.
						speed += 0.0002;
					}
				}
			}
			notifyListeners();
		}

		/*
		 * Stop the scrolling.
		 */
		public void stop() {
			scrolling = false;
		}
	}

	/*
	 * Zooms the image repeatedly in the given direction around the current
	 * center, accelerating after an initial hold period, until stopped.
	 */
	public class ImageZoomer implements Runnable {
		private int z = 0;
		private volatile boolean zooming;
		private long startTime = 0, waitTime = 0;
		private double speed = 0;
		private boolean hold = true;
		private double centerX, centerY;

		public ImageZoomer(int z) {
			this.z = z;
			// The centre is fixed for the whole zoom, so the view grows or shrinks around the same
			// point.
			this.centerX = clipX + clipWidth / 2.0;
			this.centerY = clipY + clipHeight / 2.0;
			zooming = true;
			startTime = System.currentTimeMillis();
		}

		/*
		 * Zooms the image in steps until the zoomer is stopped or a zoom
		 * limit is reached.
		 */
		public void run() {
			// if the image is already at maximum zoom and you want to zoom in,
			// don't zoom
			if (!event.isInZoomable() && z > 0) stopZoom();
			// If stopZoom() already ran above, this instance's flag is false and no step is taken.
			while (zooming) {
				// only zoom the image when the next scheduled step is due
				if (System.currentTimeMillis() > waitTime + 5) {
					waitTime = System.currentTimeMillis();
					// For z = 1 at zoom 1 with speed 0, the zoom becomes 1.05; for z = -1 it
					// becomes 0.95.
					zoomLevel += z * (zoomLevel + speed) / 20;
				}
				// after the initial hold period, accelerate up to a maximum
				// speed
				if (hold) {
					if (System.currentTimeMillis() > startTime + 700) hold = false;
				} else {
					if (speed < 4) {
						speed += 0.2;
					}
				}
				// if the zoom level goes below 1, stop zooming and place the
				// zoom at 1
				if (zoomLevel < 1) {
					zoomLevel = 1;
					stopZoom();
				}
				// move the image to the new center position
				clipX = centerX - clipWidth / 2.0;
				clipY = centerY - clipHeight / 2.0;
				// calculate the new clip size
				clipWidth = (int) (width / zoomLevel);
				clipHeight = (int) (height / zoomLevel);
				// if clip dimensions go below 1, force them to 1
				if (clipWidth < 1) clipWidth = 1;
				if (clipHeight < 1) clipHeight = 1;
				// if the clip dimensions are 1, stop zooming in
				if (clipWidth == 1 && clipHeight == 1) stopZoom();
				checkClipBoundaries();
				zoomImage();
			}
			notifyListeners();
		}

		/*
		 * Stop the zooming.
		 */
		public void stop() {
			zooming = false;
		}
	}
}
