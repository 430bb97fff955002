package com.galdador.xmleditor.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.galdador.server.util.ImageManager;

/** Quantize and GifEncoder as ImageManager uses them for GIF output. */
class GifEncoderTest {
    @Test
    void reducedGifKeepsColoursAndTransparency() throws Exception {
        // a gradient of 4096 colours with a transparent corner
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                img.setRGB(x, y, x < 8 && y < 8 ? 0 : 0xff000000 | (x * 4) << 16 | (y * 4) << 8 | 0x80);
        ImageManager im = new ImageManager();
        im.setImage(img);
        // capped at 256; the octree may merge a few below it
        assertTrue(im.getColors() <= 256 && im.getColors() > 200, "" + im.getColors());
        im.setMaxColors(16);
        im.setSaveFormat("gif");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        im.saveImage(out);

        BufferedImage gif = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(64, gif.getWidth());
        java.util.Set<Integer> used = new java.util.HashSet<>();
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                used.add(gif.getRGB(x, y));
        assertTrue(used.size() > 8 && used.size() <= 17, "" + used.size());
        assertEquals(0, gif.getRGB(2, 2) >>> 24);
        int p = gif.getRGB(40, 20);
        assertEquals(0xff, p >>> 24);
        assertTrue(Math.abs(((p >> 16) & 0xff) - 160) < 40 && Math.abs(((p >> 8) & 0xff) - 80) < 40, Integer.toHexString(p));

        // an image with few colours keeps them exactly
        BufferedImage three = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                three.setRGB(x, y, new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff0000ff}[x]);
        im = new ImageManager();
        im.setImage(three);
        assertEquals(3, im.getColors());
        assertEquals(0xffff0000, im.getImage().getRGB(0, 1));
        assertEquals(0xff0000ff, im.getImage().getRGB(3, 3));
    }
}
