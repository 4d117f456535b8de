/*
 * A replacement, written for this project, of the outside image encoder library
 * (package jv.thirdParty.acmeEncoders): encoder of binary PPM (P6) images.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder writing an AWT image in binary PPM format (P6) with 8 bits per channel.
 */
public class PpmEncoder extends ImageEncoder {
	/**
	 * Create a PPM encoder for the given image and stream.
	 * @param image	image to encode
	 * @param out	stream which receives the PPM data
	 */
	public PpmEncoder(Image image, OutputStream out) {
		super(image, out);
	}

	/**
	 * Encode the image as binary PPM into the output stream.
	 * @throws IOException if the pixels cannot be obtained or writing fails
	 */
	public void encode() throws IOException {
		BufferedImage rgb	= getRGBImage();
		int width			= rgb.getWidth();
		int height			= rgb.getHeight();
		int[] pix			= rgb.getRGB(0, 0, width, height, null, 0, width);
		byte[] data			= new byte[3*width*height];
		for (int i=0; i<pix.length; i++) {
			data[3*i]	= (byte)(pix[i] >> 16);
			data[3*i+1]	= (byte)(pix[i] >> 8);
			data[3*i+2]	= (byte)pix[i];
		}
		m_out.write(("P6\n"+width+" "+height+"\n255\n").getBytes("US-ASCII"));
		m_out.write(data);
		m_out.flush();
	}
}
