package jv.objectGui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
* The PsImage class provides methods to load images, to scale them
 * and to convert between images and pixel arrays.
*/
public class PsImage	{ 
	/** Image */
	protected transient Image		m_image;

	/** Image Url */
	protected URL			m_imageUrl;

	/** Image name */
	protected String		m_imageName;

	/** Alternate text */
	protected String		m_alternateText;

	/** Image width */
	protected int			m_width;

	/** Image height */
	protected int			m_height;

	/** Explicit image size */
	protected boolean		m_explicitSize	  = false;

	/** Explicit image width */
	protected int			m_explicitWidth	  = 0;

	/** Explicit image height */
	protected int			m_explicitHeight  = 0;

	/** Preload  the image */
	protected MediaTracker	m_tracker;

	/** Parent component */
	protected Component		m_parentComponent;

	/** Image loading IDs */
	protected int			m_lastTrackerID = 0;
	protected int			m_currentTrackerID;

	/** Done loading? */
	protected boolean		m_bDoneLoading	 = false;


	/**
	 * Standard Constructor accepts url of image.
	 */
	public PsImage (URL url)	{
		m_imageUrl  = url;
		m_imageName = url.toString();
		m_alternateText = m_imageUrl.getFile();
		m_image = getImage(m_imageUrl);
		init();
	}

	/**
	 * Standard Constructor accepts name of image and alternate text.
	 */
	public PsImage(String imageName) {
		m_imageName = imageName;
		m_alternateText = imageName;
		m_image = getImage(imageName);
		init();
	}

	/**
	 * Standard Constructor accepts image and alternate text.
	 */
	public PsImage(Image image, String alternateText) {
		m_image = image;
		m_imageName = alternateText;
		m_alternateText = alternateText;
		init();
	}

	/**
	 * Initialize image by tracker.
	 */
	public void init() {
		/** Establish the tracker with the component that we will use to paint
		 * any graphics. This is the parent component.
		 */
		if (m_parentComponent != null) {
			m_tracker = new MediaTracker(m_parentComponent);
		} else {
			m_tracker = new MediaTracker(PsConfig.getFrame());
		}
		
		/**
		 * Register the image with the tracker under a new ID.
		 */
		m_currentTrackerID = m_lastTrackerID++;
		m_tracker.addImage(m_image, m_currentTrackerID);
	}

	/**
	 * Set parent component to track loading of image and to have 
	 * access to applet and graphics for further actions.
	 */
	public void setParentComponent(Component comp) {
		// Only a later init() uses this component; the tracker made by the constructor stays bound
		// to the frame.
		m_parentComponent = comp;
	}

	/**
	 * Wait until the image is loaded and store its width and height.
	 */
	public boolean loadImage() {
		if (m_bDoneLoading)
			return true;
		try {
			// An interrupted wait is treated as failure and the interrupt status is kept; otherwise
			// the error check below decides the result.
			m_tracker.waitForID(m_currentTrackerID);

		}	
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} catch(Exception e) {
			PsDebug.warning("Error loading image "+m_imageName+": " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		if (m_tracker.isErrorID(m_currentTrackerID)) {
			PsDebug.warning("Error loading image "+m_imageName);
			return false;
		}
		m_bDoneLoading = true;

		/** Calculate width and height of images */
		m_width = m_image.getWidth(null);
		m_height = m_image.getHeight(null); 
		return true;

	}	

	/**
	 * Get width of image
	 */
	public int getWidth() {
		return m_width;

	}	

	/**
	 * Get height of image
	 */
	public int getHeight() {
		return m_height;

	}	

	/**
	 * Retrieve image.
	 */
	public Image getImage() {
		if (! m_bDoneLoading) {
			boolean check = loadImage();
			if (! check) {
				PsDebug.warning("loading of image failed = "+m_imageName);
				return null;
			}
		}
		return m_image;
	}

	/**
	 * Set special image size. First calculate width and height of original image,
	 * then apply scaling by using the given Image.getScaleInstance() method
	 * with parameter SCALE_SMOOTH.
	 */
	public void setSize( int width, int height ){
		m_explicitSize	= true;
		// Loads the image first so m_width and m_height hold the original size used for the ratio.
		getImage();	// In order to load m_width and m_height

		// Set the image by scaling the existing image.
		double ratioOrg = (m_width+0.5)/m_height;

		m_explicitWidth  = width;
		m_explicitHeight = height;
		if (width < 0 && height > 0)
			m_explicitWidth = (int) (ratioOrg * height);
		else if (width > 0 && height < 0)
			m_explicitHeight = (int) (width/ratioOrg);

		// m_width and m_height keep the unscaled size and m_bDoneLoading stays true, so getWidth()
		// and getHeight() still report the original image and the scaled instance is never waited
		// for here.
		m_image = m_image.getScaledInstance(m_explicitWidth, m_explicitHeight,
									Image.SCALE_SMOOTH);
	}

	/**
	 * Convert image to array of pixels.
	 */
	public static int[]	getPixels(
				Image image, int x, int y, int width, int height,	
				int pixels[], int offset, int scansize	)
	{
		if(image == null)	{
			PsDebug.warning("missing image");
			return(null);
		}
		int pArray[] = pixels;
		if (pArray == null) {
			if (width > 0 && height > 0) {
				// A new array is sized for offset 0 and scansize equal to width; a supplied array
				// is used as is.
				pArray = new int[width*height];	
			}
			if (pArray == null) {
				PsDebug.warning("missing image size to create missing pixels");
				return null;
			}
		}
		PixelGrabber pg = new PixelGrabber(image, x, y, width, height,
									pArray, offset, scansize);
		try {
			if (! pg.grabPixels()) {
				PsDebug.warning("could not grab pixels");
				return(null);
			}
		}	catch (Exception e) {
			System.err.println("Exception: "+e);
			PsDebug.warning("could not grab pixels");
			return(null);
		}
		return(pArray);
	}

	/**
	 * Convert image to array of pixels, one int per pixel, row by row
	 * starting in the upper left corner of the image.
	 */
	public static int[]	getPixels(Image image)	{
		int pixels[] = null;
		if(image == null)
			return pixels;
		int pw = image.getWidth(null);
		int ph = image.getHeight(null);
		// -1 means the size is not yet known; this method does not wait for loading, so an
		// unloaded image yields null.
		if( pw == -1 || ph == -1 )
			return pixels;
		// Row-major with scansize pw: for a 3x2 image, pixel (x, y) is at index y*3 + x of 6
		// entries.
		pixels = new int[pw*ph];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, pw, ph, pixels, 0, pw);
		try {
			if (! pg.grabPixels()) {
				PsDebug.warning("could not grab pixels");
				return null;
			}
		}	catch (Exception e) {
			System.err.println("Exception: "+e);
			PsDebug.warning("could not grab pixels");
			return null;
		}
		return(pixels);
	}

	/**
	 * Retrieve image.
	 */
	public static Image getImage(String imageName) {
		Image image = null;
		if (! PsConfig.isApplication()) {
			// Applet version:
			Applet applet = PsConfig.getApplet();
			if (applet == null) {
				PsDebug.warning("missing applet");
				return null;
			}
			image = applet.getImage(applet.getCodeBase(), imageName);

		} else {
			// Application version
			image = Toolkit.getDefaultToolkit().getImage(imageName);
			// Falls back to a name prefixed with the configured code base.
			if (! new File(imageName).exists())	{
				// Not at top level, so try application Url
				image = Toolkit.getDefaultToolkit().getImage(((PsConfig.getCodeBase() + imageName)));
			}
		}
		if (image == null) {
			PsDebug.warning("failed to load image = "+imageName);

		}
		return image;
	}

	/**
	 * Retrieve image.
	 */
	public static Image getImage(URL url) {
		Image image;
		if (! PsConfig.isApplication()) {
			// Applet version:
			Applet applet = PsConfig.getApplet();
			if (applet == null) {
				PsDebug.warning("missing applet");
				return null;
			}
			image = applet.getImage(url);
		} else {
			// Application version
			image = Toolkit.getDefaultToolkit().getImage(url);			
		} if (image == null) {
			PsDebug.warning("failed to load url = "+url.toString());
		}
		return image;
	}

	/**
	 * Load image by media tracker. 
	 * In order to make this procedure available for all images we use the 
	 * parent component as argument here.
	 * @return true on success.
	 */
	public static boolean loadImage(Component comp, Image image)	{
		if (image == null)	{	
			PsDebug.warning("missing argument image.");
			return(false);
		}

		/** Create a media tracker and wait for the image to be loaded */
		MediaTracker tracker = new MediaTracker(comp);
		// A new tracker holds only this image, so ID 0 cannot clash.
		int currentTrackerID = 0;
		tracker.addImage(image, currentTrackerID);
		
		try {
			tracker.waitForID(currentTrackerID);
		} catch(Exception e) {
			PsDebug.warning("error loading image "+image.toString() + ": " + e.getMessage());
			e.printStackTrace();
			return(false);
		}
		if (tracker.isErrorID(currentTrackerID)) {
			(new Throwable("Error loading image "
							+image.toString())).printStackTrace();
			return(false);
		}
		return(true);

	}

	/**
	 * Convert an array of integers to an image.
	 * This merges the pixel values of a set of integers to an image.
	 */
	public static Image createImageFromPixels(
				Component comp,	int pixels[], int width, int height,
				int offset, int lineWidth)	{
		if (comp == null) {
			PsDebug.warning("missing component.");
			return null;
		}
		if (pixels == null) {
			PsDebug.warning("missing pixels.");
			return null;
		}
		Image image = comp.createImage( new MemoryImageSource(width, height,
							pixels, offset, lineWidth) );
		// The image is returned only once the tracker reports it loaded without error.
		if (loadImage(comp, image))
			return image;
		else
			return null;
	}

	/** 
	 * Create image from resource.
	 */
	public static Image getImageResource(String path)	{
		InputStream inputstream = null;
		Applet applet = PsConfig.getApplet();
		boolean bFailure = false;
		// First try to load from resource.
		if (applet != null) {
			// Class.getResourceAsStream resolves a path without a leading slash relative to the
			// applet class's package.
			inputstream = applet.getClass().getResourceAsStream(path);
		}
		// With no applet or no resource, the image is loaded from the code base and waited for on
		// the frame.
		if( inputstream == null){
			Image img = PsImage.getImage(PsConfig.getCodeBase() + path);
			if (img != null) {
				if (loadImage(PsConfig.getFrame(), img))
					return img;
			}
			return null;
		}
		ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];

		try {
			int i;
			do {
				i = inputstream.read(buffer);	// Read the image file
				if(i != -1)
					imageBytes.write(buffer, 0, i);	
			} while(i != -1);
		} catch(IOException ioexception) {
			bFailure = true;	   
		}
	
		// The stream is closed even after a read error; a failure in either step returns null.
		try {
			inputstream.close();	
		} catch(IOException ioexception) {
			bFailure = true;
		}

		if (bFailure)
			return null;

		// Get the image from the byte[]
		Image image = Toolkit.getDefaultToolkit().createImage(imageBytes.toByteArray());

		if(image != null)	{	// Verify if image is ok
			MediaTracker mediatracker = new MediaTracker(PsConfig.getFrame());
			mediatracker.addImage(image, 0);
			try {
				// Waits at most one second; a timeout, an interrupt or a load error all return
				// null.
				if (! mediatracker.waitForAll(1000L))
					image = null;
			} catch(InterruptedException interruptedexception) {
				image = null;
			}
			if (mediatracker.isErrorAny())
				image = null;
			mediatracker = null;
		}	

		return image;

	}
}
