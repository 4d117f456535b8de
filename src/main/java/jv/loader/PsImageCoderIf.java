package jv.loader;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface of image coders which are loaded by name to save images in further formats.
 * @see PgLoader#saveImage
 */
public interface PsImageCoderIf {
	/** Set the image to encode. */
	public void setImage(Image image);
	/** Set the stream which receives the encoded image. */
	public void setOutputStream(OutputStream out);
	/** Encode the image into the stream. */
	public void encode() throws IOException;
}
