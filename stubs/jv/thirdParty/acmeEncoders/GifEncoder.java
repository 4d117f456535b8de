/*
 * A replacement, written for this project, of the outside image encoder library
 * (package jv.thirdParty.acmeEncoders): GIF encoder handing the work on to javax.imageio.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encoder writing an AWT image in GIF format. Images with more than 256
 * colours are reduced to an indexed palette by the GIF writer of javax.imageio.
 */
public class GifEncoder extends ImageEncoder {
	/**
	 * Create a GIF encoder for the given image and stream.
	 * @param image	image to encode
	 * @param out	stream which receives the GIF data
	 */
	public GifEncoder(Image image, OutputStream out) {
		super(image, out);
	}

	/**
	 * Encode the image as GIF into the output stream.
	 * @throws IOException if the pixels cannot be obtained or writing fails
	 */
	public void encode() throws IOException {
		if (!ImageIO.write(getRGBImage(), "gif", m_out))
			throw new IOException("no GIF writer available");
		m_out.flush();
	}
}
