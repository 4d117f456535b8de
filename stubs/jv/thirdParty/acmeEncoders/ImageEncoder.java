/*
 * A replacement, written for this project, of the outside image encoder library
 * (package jv.thirdParty.acmeEncoders): the abstract base of the GIF and PPM encoders.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of encoders which write an AWT image into an output stream
 * in some image file format.
 */
public abstract class ImageEncoder {
	/** Image to encode. */
	protected Image				m_image;
	/** Stream receiving the encoded image. */
	protected OutputStream		m_out;

	/**
	 * Create an encoder for the given image and stream.
	 * @param image	image to encode, for example an off-screen image or a MemoryImageSource image
	 * @param out	stream which receives the encoded image
	 */
	public ImageEncoder(Image image, OutputStream out) {
		m_image	= image;
		m_out	= out;
	}

	/**
	 * Encode the image and write it into the output stream.
	 * @throws IOException if the pixels cannot be obtained or writing fails
	 */
	public abstract void encode() throws IOException;

	/**
	 * Get the pixels of the image as an RGB image. Waits until the image is
	 * fully available, hence width and height need not be known in advance.
	 * @return image of type TYPE_INT_RGB with the pixels of the encoded image
	 * @throws IOException if the pixels cannot be obtained
	 */
	protected BufferedImage getRGBImage() throws IOException {
		PixelGrabber grabber = new PixelGrabber(m_image, 0, 0, -1, -1, true);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			throw new IOException("interrupted while grabbing pixels");
		}
		if ((grabber.getStatus() & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
			throw new IOException("could not grab pixels of image");
		int width	= grabber.getWidth();
		int height	= grabber.getHeight();
		if (width <= 0 || height <= 0)
			throw new IOException("image has no size");
		int[] pix	= (int[])grabber.getPixels();
		BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(0, 0, width, height, pix, 0, width);
		return rgb;
	}
}
