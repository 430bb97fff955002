/*
 * Loads a picture into the public BufferedImage field, either from a path relative to
 * Environment.rootpath or from a byte range. ImageIO is tried first and the com.sixlegs.png
 * decoder is the fallback; in applet mode the path is resolved as a class resource. An image with
 * no picture reports width and height 0 and is skipped by Graphics.drawImage.
 */
package javax.microedition.lcdui;

import com.sixlegs.png.PngImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import registry.Environment;

public class Image {
	
    public BufferedImage buffy;
	
	/**
	 * The path given to createImage, stored without the rootpath prefix.
	 */
	public String file = "";
	
    public Image() {
        buffy = null;
    }
    
    // Helper Methods
    public int getHeight() {
        if (buffy == null) {
            return 0;
        }
        
        return buffy.getHeight();
    }
    
    public int getWidth() {
        if (buffy == null) {
            return 0;
        }
        return buffy.getWidth();
    }
    
    
    public static Image createImage(String ulr) throws IOException{
        Image img = new Image();
        img.file = ulr;
        FileInputStream fis = null;
                
        
        // In applet mode the image comes through the class loader with rootpath prefixed;
        // otherwise it is read from the file system.
        if (Environment.applet) {
            URL imageurl = img.getClass().getResource(Environment.rootpath+ulr);

            try {
                // A missing resource gives a null URL, which makes ImageIO throw and sends control
                // to the PNG fallback.
                img.buffy = ImageIO.read(imageurl);
            } catch (Exception ionic) {
                /**
                 * The image icons are in PNG format but sometime
                 * the ImageIO load fails (returns null). From JavaDoc: 'this method
                 * will always return null when a compliant reader appears for a given file 
                 * but the file's contents are invalid!'
                 * The PNG implementation with com.sixlegs.png should not have this problem.
                 * Additionally, in an applet context we can try to load from a jar file.
                 */
                InputStream in = img.getClass().getResourceAsStream(ulr);
                ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
                byte aoBuffer[] = new byte[512];
                int nBytesRead;
                // Copies the resource into memory in 512-byte chunks until the end of the stream,
                // then decodes it as PNG. The fallback looks the resource up by the bare path,
                // relative to this class's package.
                while ((nBytesRead = in.read(aoBuffer)) > 0)
                    out.write(aoBuffer, 0, nBytesRead);
                in.close();
                                
                byte[] bytes = out.toByteArray();
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                PngImage png = new PngImage();                
                BufferedImage imag = png.read(bais, true);
                img.buffy = imag;
            }
        } else {
        	try {
                String filena = Environment.rootpath +ulr;
        		fis = new FileInputStream(filena);
                ImageInputStream iis =
                        ImageIO.createImageInputStream(fis);
                // A null result from ImageIO, returned when no reader fits, is kept as is and does
                // not start the PNG retry.
                img.buffy = ImageIO.read(iis);
                fis.close();
            } catch (Exception iioe) {
                // Any exception closes the stream and retries the same file with the PNG decoder;
                // if that also fails, the image stays without a picture.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException closeioe) {
                    }
                }
            	/**
                 * Transparency loading seems to work better with this class
                 */
                try {
                      PngImage png = new PngImage();
                      img.buffy = png.read(new File(Environment.rootpath + ulr));
                } catch (Exception eioe) {
                }
            }
        }
        
        return img;
    }
    
    public static Image createImage(byte[] array, int i, int j) {
        Image img = new Image();
        ByteArrayInputStream bais = null;
        try {
            // Reads j bytes starting at offset i of the array.
            bais = new ByteArrayInputStream(array, i, j);
            ImageInputStream iis =
                ImageIO.createImageInputStream(bais);
            // Only an IOException leads to the PNG retry; a null result from ImageIO is returned
            // inside the Image.
            img.buffy = ImageIO.read(iis);
            bais.close();
        } catch (IOException ioe) {          
            PngImage png = new PngImage();
            try {
                img.buffy = png.read(new ByteArrayInputStream(array, i, j), true);           
            } catch (Exception png_ioe) {
                // When the PNG decoder also fails the method returns null, whereas the file-system
                // path returns an Image with no picture.
                img = null;
            }
        }
        
        return img;        
    }
}
