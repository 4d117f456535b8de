package jv.number;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.vecmath.PiVector;

/**
 * An standard panel to select color values.  
 * This implementation provides a panel that can be used to choose color values. 
 * @see PuInteger
 */
public class PuColorPicker extends PsPanel implements MouseListener, MouseMotionListener {

	
/**
 * These are returned by getPreferredSize, independent of the wheel size.
 */
private static final int	m_preferredWidth = 600;
private static final int	m_preferredHeight = 220;

	
/** 
 * RGB red value for the color.
 */
protected PuInteger			m_red;

/** 
 * RGB green value for the color.
 */
protected PuInteger			m_green;

/** 
 * RGB blue value for the color.
 */
protected PuInteger			m_blue;

/** 
 * Brightness value of the color.
 */
protected PuInteger			m_bright;

/** 
 * Store the previous value of bright before reset. 
 */
protected int				m_prevBright = -1;

/** 
 * Size of color wheel (in pixels).
 */
protected final int	m_wheelWidth = 176;

/** 
 * Size of color wheel (in pixels).
 */
protected final int	m_wheelHeight = 176;

/** 
 * Pixel array for color wheel.
 */
protected PiVector			m_pix;

/** 
 * Image source for color wheel.
 */
protected MemoryImageSource	m_mis;

/** 
 * Panel where color wheel is shown.
 */
protected PsPanel			m_pWheel;

/** 
 * Panel where default color is shown.
 */
protected PsPanel			m_pDefColor;

/** 
 * Panel where current color is shown.
 */
protected PsPanel			m_pNewColor;

/** 
 * Default color.
 */
protected Color				m_defColor;



/**
 * Constructor to create a new color picker panel.
 * @param initColor initial color for picker.
 */
public PuColorPicker(Color initColor) {
	
	// Build window.
	setLayout(new BorderLayout());
	
	// Set general parameter values.
	setInsetSize(8);
	
	// The default color must not be null, because init() reads its components.
	if (initColor == null) {
		initColor = Color.white;
	}
	m_defColor = initColor;

	// Pixel array for wheel.
	m_pix = new PiVector(m_wheelWidth*m_wheelHeight);
	// The image source reads m_pix.m_data directly with a scan width of one wheel row. Being
	// animated, newPixels() pushes later in-place writes into the image, so this array must never
	// be replaced.
	m_mis = new MemoryImageSource(m_wheelWidth, m_wheelHeight, m_pix.m_data, 0, m_wheelWidth);
	m_mis.setAnimated(true);
	
	// Create left part with wheel.
	Panel pWheelCont = new Panel(new FlowLayout());
	m_pWheel = new PsPanel();
	m_pWheel.setInsetSize(2);
	m_pWheel.setPreferredSize(m_wheelWidth, m_wheelHeight);
	m_pWheel.setBorderType(BORDER_SUNK);
	m_pWheel.setImage(PsConfig.getFrame().createImage(m_mis));
	m_pWheel.addMouseListener(this);
	m_pWheel.addMouseMotionListener(this);
	m_pWheel.validate();
	pWheelCont.add(m_pWheel);
	add(pWheelCont, "West");
	
	// Create right part for control.
	PsPanel pControl = new PsPanel(new PsStackLayout(5));
	pControl.setInsetSize(5);
	pControl.addTitle(PsConfig.getMessage(24121));
	
	// Create panel for colors and integer values.
	PsPanel pSlider = new PsPanel(new BorderLayout());
	
	// Create panel for reference colors.
	PsPanel pColors = new PsPanel(new PsStackLayout(10));
	pColors.setInsetSize(2);
	m_pDefColor = new PsPanel(null);
	m_pDefColor.addMouseListener(this);
	m_pDefColor.setBorderType(BORDER_GROOVE);
	m_pDefColor.setPreferredSize(40, 60);
	m_pDefColor.setBackColor(m_defColor);
	pColors.add(m_pDefColor);

	// Create panel for current color.
	m_pNewColor = new PsPanel(null);
	m_pNewColor.setBorderType(BORDER_GROOVE);
	m_pNewColor.setPreferredSize(40, 60);
	m_pNewColor.setBackColor(m_defColor);
	pColors.add(m_pNewColor);
	pSlider.add(pColors, "West");
	
	// Create panel for slider controlling widgets.
	PsPanel pWidget = new PsPanel(new PsStackLayout(3));
	pWidget.setInsetSize(2);
	m_red = new PuInteger(PsConfig.getMessage(24122), this);
	pWidget.add(m_red.getInfoPanel());
	m_green = new PuInteger(PsConfig.getMessage(24123), this);
	pWidget.add(m_green.getInfoPanel());
	m_blue = new PuInteger(PsConfig.getMessage(24124), this);
	pWidget.add(m_blue.getInfoPanel());
	pWidget.addLine(1);
	m_bright = new PuInteger(PsConfig.getMessage(24125), this);
	pWidget.add(m_bright.getInfoPanel());
	pWidget.addLine(1);
	pSlider.add(pWidget, "Center");
	pControl.add(pSlider);
	
	add(pControl, "Center");
	validate();

	// Runs only for this exact class, so subclasses call init() after their own setup.
	if (getClass() == PuColorPicker.class) {
		init();
	}
}

/**
 * Initialize color picker.
 */
public void init() {
	super.init();
	// Initialize values.
	m_red.setDefBounds(0, 255, 1, 10);
	m_red.setDefValue(m_defColor.getRed());
	m_red.init();
	m_green.setDefBounds(0, 255, 1, 10);
	m_green.setDefValue(m_defColor.getGreen());
	m_green.init();
	m_blue.setDefBounds(0, 255, 1, 10);
	m_blue.setDefValue(m_defColor.getBlue());
	m_blue.init();
	m_bright.setDefBounds(0, 255, 1, 10);
	// This placeholder is replaced by setColor below, which sets brightness to the largest channel
	// of the default color.
	m_bright.setDefValue(0);
	m_bright.init();
	setColor(m_defColor);
	
	// Refresh values.
	update(this);
}

/**
 * convert position in wheel image into color.
 * @param x location on wheel image
 * @param y location on wheel image
 * @return corresponding color
 */
private Color colorAt(int x, int y) {
	if (m_pix != null && m_pix.getSize() != 0) {
		
	    // Points outside the image are clamped to its edge, so drags that leave the wheel still
	    // pick an edge color. For example x=-5 becomes 0 and x=200 becomes 175.
	    if (x < 0) {
			x = 0;
		}
	    if (x >= m_wheelWidth) {
			x = m_wheelWidth-1;
		}
	    if (y < 0) {
			y = 0;
		}
	    if (y >= m_wheelHeight) {
			y = m_wheelHeight-1;
		}
	    // Row-major index: (10,2) gives 10+2*176 = 362.
	    int i = m_pix.getEntry(x+y*m_wheelWidth); 
	    // Color(int) ignores the alpha byte, so the result is opaque.
	    return new Color(i);
	} else {
		PsDebug.warning("missing or empty pixel array m_pix");
	}
	return null;
}

/**
 * Determines the events for mouse and determine if the pick color change
 * Handles to change only if user does click on the right place (picture) and after
 * dragged the mouse  also if it was not on the picture any more.
 * @param evt event caused by mouse movement
 */
public void mousePressed(MouseEvent evt) {
	
	// Determine source.
    Object source = evt.getSource();

    // Determine color at mouse location.
	if (source == m_pWheel) {
		// Corners outside the disc also yield a color (white, grey or black).
		setColor(colorAt(evt.getX(), evt.getY()));
	} else if (source == m_pDefColor) {
		setColor(m_defColor);
	}
	
	// Generate update event.
	update(this);
}

public void mouseMoved(MouseEvent evt) {
}

public void mouseExited(MouseEvent evt) {
}

public void mouseEntered(MouseEvent evt) {
}

public void mouseClicked(MouseEvent evt) {
}

public void mouseDragged(MouseEvent evt) {
	// Drag events keep coming from the pressed component even outside it. They reuse press
	// handling, and colorAt clamps the coordinates.
	mousePressed(evt);
}

public void mouseReleased(MouseEvent evt) {
}


/**
 * Get default color of color picker.
 * @return default color.
 */
public Color getDefColor() {
	return m_defColor;
}
/**
 * Set default color of color picker.
 * @param rgbColor new default color.
 */
public void setDefColor(Color rgbColor) {
	m_defColor = rgbColor;
}
/**
 * Get the current selected or set RGB color of the color picker.
 * @return current color.
 */
public Color getColor() {
	// The current color is the swatch background, which only setColor assigns.
	return m_pNewColor.getBackground();
}
/**
 * Set the RGB color of the color picker. 
 * @param rgbColor rgb color to set in the field.
 */
public void setColor(Color rgbColor) {
	
	// Set values.
	m_red.setValue(rgbColor.getRed());
	m_green.setValue(rgbColor.getGreen());
	m_blue.setValue(rgbColor.getBlue());
	
	// Check for need to update brightness.
	int brightness = Math.max(m_red.getValue(), 
						Math.max(m_green.getValue(), 
								 m_blue.getValue()));
	// Brightness is the largest channel (the HSV value): (200,100,50) gives 200.
	if (brightness != m_bright.getValue()) {
		m_bright.setValue(brightness);
	}
	// Show color.
	m_pNewColor.setBackColor(rgbColor);
}
/**
 * Set brightness of current color.
 */
protected void setBrightness(int brightness) {
	
	// Determine current brightness.
	int currBright = Math.max(m_red.getValue(), 
						Math.max(m_green.getValue(), 
								 m_blue.getValue()));
	if (currBright == brightness) {
		return;
	}
	
	// Black cannot be scaled, so a new brightness on black gives the grey (b,b,b).
	if (currBright == 0) {
		setColor(new Color(brightness, brightness, brightness));
	} else {
		// All channels scale by the same factor, keeping hue and saturation. The largest channel
		// maps to the new brightness, so none exceeds 255. Example: (200,100,50) at brightness 100
		// gives d=0.5 and (100,50,25).
		double d = (double)brightness/currBright;
		int red   = (int)(m_red.getValue()*d+0.5);
		int green = (int)(m_green.getValue()*d+0.5);
		int blue  = (int)(m_blue.getValue()*d+0.5);
		setColor(new Color(red, green, blue));
	}
}



/**
 * Update panel with new settings.
 */
public boolean update(Object event) {

	// The wheel is regenerated only when brightness differs from the last render. m_prevBright
	// starts at -1, so the first update always draws.
	if (event == this) {

		// Update brightness.
		if (m_prevBright != m_bright.getValue()) {
			
			// Refresh image.
			getWheel(m_wheelWidth, m_wheelHeight, m_bright.getValue(), m_pix.m_data); 
			// getWheel fills m_pix.m_data in place since it is non-null. Its returned image is not
			// needed, because newPixels() updates the existing image.
			m_mis.newPixels();
			m_prevBright = m_bright.getValue();

			// Update panels.
			m_pWheel.repaint();
			repaint();
		} else {
			// Update current color panel.
			m_pNewColor.repaint();
		}
		
		return super.update(this);	
	} else if (event == m_red || event == m_green || event == m_blue) {
		// A channel slider rebuilds the color from all three channels, then takes the event==this
		// path.
		setColor(new Color(m_red.getValue(), m_green.getValue(), m_blue.getValue()));
		return update(this);
	} else if (event == m_bright) {
		setBrightness(m_bright.getValue());
		return update(this);
	} else {
		return super.update(event);
	}
}

/**
 * Define preferred size of color picker.
 */
public Dimension getPreferredSize() {
	return new Dimension(m_preferredWidth, m_preferredHeight);
}


/**
 * Generates an array of pixel values which can be turned into an image displaying 
 * the hue-saturation-value (hsv) color wheel.
 * @param imgWidth width of image to display.
 * @param imgHeight height of image to display.
 * @param brightness brightness of image to display.
 * @param pix pixel array to extract color wheel.
 * @return array with pixel values.
 */
public static int[] getWheelAsInt(int imgWidth, int imgHeight, int brightness, int[] pix) {
	
	// Generate dynamic pixel array.
	if (pix == null) {
		// A caller-supplied array must hold at least imgWidth*imgHeight entries.
		pix = new int[imgWidth*imgHeight];
	}
	
	int ind =0;
	// For width 176, xCenter is 87. imgRadius equals it, so distance 87 maps to r=255 and
	// anything farther counts as outside the disc.
	int xCenter = (imgWidth>>1)-1;
	int yCenter = (imgHeight>>1)-1;
	int imgRadius = xCenter;
	int transp = 0xff << 24;
									// Transparency is maximum (show).
	int rgbWhite = transp | 0xff0000 | 0xff00 | 0xff;
										// White
	int rgbLightGrey = transp | 0xc00000| 0xc000 | 0xc0;
										// Grey
	int rgbDarkGrey =transp | 0x550000 | 0x5500 | 0x55;
										// Dark grey
	int rgbBlack = transp;				// Opaque black.
	int angle=0,r=0;
	int pixel=0;
	
	// y starts positive at the top row (87) and decreases to -88 in the last row, so the upward
	// direction is positive.
	for (int j=0,y= yCenter; j<imgHeight; j++,y--){
			// From top to bottom
		for(int i=0,x=-xCenter;i<imgWidth;i++,x++){
			// From left to right
			if (imgRadius==0) {
				pixel = rgbWhite;
			} else {
				// Translate (x,y) by (xCenter, yCenter).
				r = (int)(255.*Math.sqrt((x*x+y*y))/imgRadius +0.5);
				// Counter-clockwise angle from the positive x axis, scaled from 0..2π to 0..255.
				// Straight up gives 64.
				angle = (int)(255.*(Math.atan2(-y,-x)+Math.PI)/(2*Math.PI)+0.5); 
				// Outside the disc the corners are top-left white, top-right light grey and
				// bottom-left dark grey. The rest, including axis points past the rim, is black.
				if (r>255) {
					if (x<0 && y>0) {
						pixel = rgbWhite;
					} else if (x>0 && y>0) {
						pixel = rgbLightGrey;
					} else if (x<0 && y<0) {
						pixel = rgbDarkGrey;
					} else {
						pixel = rgbBlack;
					}
				} else {
					// Hue is the angle, saturation the radius and value the brightness, all in
					// 0..255.
					pixel = PdColor.hsv2rgbAsInt(angle, r, brightness);
				}
			}
			pix[ind++] = pixel;
		}
	}
	return pix;
}

/**
 * Generates an image displaying the hue-saturation-value (hsv) color wheel.
 * @param imgWidth width of image to be returned.
 * @param imgHeight height of image to be returned.
 * @param brightness brightness of image to be returned.
 * @param pix pixel array to extract color wheel to.
 * @return image with color wheel.
 */
public static Image getWheel(int imgWidth, int imgHeight, int brightness, int[] pix) {

	// Generate wheel pixels (allocating the array if not yet defined).
	pix = getWheelAsInt(imgWidth, imgHeight, brightness, pix);
	// Each call builds a new image source around the pixel array.
	return PsConfig.getFrame().createImage(new MemoryImageSource(imgWidth, imgHeight, pix, 0, imgWidth));
}


}
