package jv.viewer;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.util.Vector;
import jv.number.PdColor;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.objectGui.PsImage;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvPickEvent;
import jv.vecmath.PiVector;

public final class PvDisplay extends Canvas implements PvDisplayIf, Runnable, ActionListener {

// STATIC VARIABLES:
	public static int m_renderType = 0;
	protected Canvas m_renderCanvas;
	protected static String m_license = null;

// GLOBAL VARIABLES:
protected String m_searchPath[];
public String m_backgroundImageFile;
public String m_foregroundImageFile;
protected boolean m_bMouseDown = false;
	
	private int m_nameLength;
	protected PvCamera m_currentCamera;
	protected PvGeometry	m_currentGeom;
	protected boolean m_bCentered;
	protected int m_mode;

protected PvModelCamera m_modelCamera;

	protected PiVector m_markBox;
	protected Point m_mousePos;
	protected transient Image m_backgroundImage;
	protected int m_foregroundImageFit;
	protected transient Image m_foregroundImage;
	protected transient Image m_imageOff;
	protected int m_nHeight = -1;
	protected int m_nWidth = -1;
	protected static Dimension m_defSize = new Dimension(300, 50);
	protected PuInteger m_height;
	protected PuInteger m_width;
	protected int m_heightOff = -1, m_widthOff = -1;
	protected int m_heightPick, m_widthPick;
	protected static float PS_ZOOM = 1000;
	protected PdColor m_foregroundColor;
	protected PdColor m_backgroundColor;
	protected boolean m_bDrawing=false;
	protected boolean m_bFpsEnabled = false;

	private String m_copyright;
	private int m_copyrightLength;
	private Font m_copyrightFont;
	private Font m_infoFont;
	private transient PiVector m_pixAA;
	private transient MemoryImageSource m_misAA;
	private transient int m_misAAChunkSize = -1;
	private transient Image m_image;
	protected int m_offFac=1;
	private transient Graphics m_gOff;

	private boolean m_bNewGraphics = false;
	private boolean m_bHasDonePaint = true;
	private boolean m_bIsGlowingBndbox = false;
	private double fps = 0.0;


protected void drawOverlayText(Graphics g, int widthOff, int heightOff,
															 int offFac){

	boolean bPSExport = hasPaintTag(8L);
	int currPsZoom = 1;
	// In export every text coordinate is multiplied by PS_ZOOM, so a y of 15 becomes 15000;
	// interactive marks such as info, cross and borders are left out of the export.
	if (bPSExport) currPsZoom = (int)PS_ZOOM;

	if (hasPaintTag(256L) && !bPSExport) {
		drawInfo(g, m_mousePos.x, m_mousePos.y, offFac);
	}
	if ((hasPaintTag(549755813888L) || hasPaintTag(1099511627776L)) && !bPSExport) {
		drawDetail(g, m_mousePos.x, m_mousePos.y, offFac);
	}

	g.setColor(m_foregroundColor.getColor());
	if ((m_mode == 9 ||
			 m_mode == 12 ||
			 m_mode == 10 ||
			 m_mode == 11 ||
			 m_mode == 2) && m_bMouseDown) {
		drawPickBox(g, markBox2Offscreen(m_markBox.m_data));
	}

	if (hasPaintTag(16L) && !bPSExport) {
		drawCross(g, 2*offFac,
							m_mousePos.x*offFac,
							m_mousePos.y*offFac);
	}

	if (isShowingForegroundImage() && m_foregroundImage != null) {
		drawImage(g, m_foregroundImage, m_foregroundImageFit, m_nWidth, m_nHeight, offFac); 
	}

  if (m_bIsGlowingBndbox) glowBndbox(false);

	if (isShowingTitle()) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.black, Color.white, 90));
			g.setFont(m_copyrightFont);
			g.drawString(getName(),
									 currPsZoom*(widthOff-m_nameLength)/2,
									 currPsZoom*(15*offFac));
	}
	if (isShowingCopyright()) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.black, Color.white, 90));
			g.setFont(m_copyrightFont);
			g.drawString(m_copyright,
									 currPsZoom*(widthOff-m_copyrightLength)/2,
									 currPsZoom*(heightOff-10*offFac));
	}

	// check if general javaview license not present
	if (m_license != null) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.red, Color.white, 90));
			g.setFont(m_copyrightFont);
			g.drawString(m_license,
									 currPsZoom*(15*offFac),
									 currPsZoom*(30*offFac));
			g.drawString("register at www.javaview.de",
									 currPsZoom*(15*offFac),
									 currPsZoom*(45*offFac));
	}

	if (hasPaintTag(4L) && !bPSExport) {
			Rectangle rect = new Rectangle(0, 0, widthOff, heightOff);
			PsPanel.drawBorder(g, 2, rect);
	}

if(hasPaintTag(536870912L) && !bPSExport) {
			Rectangle rect = new Rectangle(0, 0, widthOff, heightOff);
			PsPanel.drawBorder(g, 1, rect, Color.red);
	}


if(m_bFpsEnabled) {
	g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),Color.black, Color.white, 90));
	g.setFont(m_infoFont);
	// Cuts the rate to two decimals, for example 12.3456 becomes 12.34.
	g.drawString("fps = "+String.valueOf( ((int) (fps * 100.0))/100.0 ), currPsZoom*(15*offFac), currPsZoom*(15*offFac));
	}
}

private static void drawImage(Graphics g, Image image, int fitMode,
							 int dispWidth, int dispHeight, double offFac) {
	int dispWidthOff = (int)(offFac * dispWidth + 0.5);
	int dispHeightOff = (int)(offFac * dispHeight + 0.5);
	int imageWidthOff = (int)(offFac * image.getWidth(null)+0.5);
	int imageHeightOff = (int)(offFac * image.getHeight(null)+0.5);
	switch (fitMode) {
		case 0:
			g.drawImage(image,
									(dispWidthOff - imageWidthOff) >> 1,
									(dispHeightOff - imageHeightOff) >> 1,
									imageWidthOff, imageHeightOff,
									null);
			break;
		case 1:
			// Shrinks the image to fit while keeping its aspect ratio but never enlarges it. For
			// example a 600x300 image on a 300x300 display gives scale 2, so it is drawn 300x150
			// at y = 75.
			double scale = Math.max((double)imageWidthOff/(double)dispWidthOff,
															(double)imageHeightOff/(double)dispHeightOff);
			if (scale > 1.) {
				imageWidthOff = (int) (imageWidthOff / scale);
				imageHeightOff = (int) (imageHeightOff / scale);
			}
			g.drawImage(image,
									(dispWidthOff - imageWidthOff) >> 1,
									(dispHeightOff - imageHeightOff) >> 1,
									imageWidthOff, imageHeightOff,
									null);
			break;
		case 2:
			g.drawImage(image, 0, 0, dispWidthOff, dispHeightOff, null);
			break;
		case 3:
			// The extra tile covers the remainder left by the integer division, so the tiles
			// always reach the right and bottom edges.
			int numHor = 1+dispWidthOff/imageWidthOff;
			int numVer = 1+dispHeightOff/imageHeightOff;
			int i,j;
			for (j=0;j<numVer;j++)
				for (i=0;i<numHor;i++)
					g.drawImage(image,
											i*imageWidthOff, j*imageHeightOff,
											imageWidthOff, imageHeightOff, null);
			break;
	}
}



@Override
public boolean isEnabledDoubleBuffer(){
	return hasPaintTag(16777216L);
}

@Override
public void setEnabledDoubleBuffer(boolean flag){
	setPaintTag(16777216L, flag);
	if (isEnabledAntiAlias()) {
		return;
	}
}

// VARIABLES FOR HAND DRAWING
private PgJvxSrc m_strokeSet = null;
private Vector m_drawnStroke = null;
private boolean m_bHandDrawing = false;
private int m_prevMouseX = -1;
private int m_prevMouseY = -1;
private int m_currMouseX = -1;
private int m_currMouseY = -1;
private int[] m_xCorner = new int[4];
private int[] m_yCorner = new int[4];
private int m_strokeSize = 10;

private PvPickEvent m_currentPick;
private int m_currentElemInd;

/*************/
/* FUNCTIONS */
/*************/
	@Override
	public void paint(Graphics g) {
		if (!hasPaintTag(1L)) return;
		m_bDrawing = true;

		// in hand drawing mode, only draw the current stroke segment, not overlayText
		if (m_bHandDrawing && m_currMouseX != -1) {
			g.setColor(getForegroundColor());
			if (m_prevMouseX != -1) {
				PvGeometry.drawLineThick(g, m_strokeSize, m_xCorner, m_yCorner,
												m_prevMouseX, m_prevMouseY, m_currMouseX, m_currMouseY, true);
				m_drawnStroke.addElement(new java.awt.Point(m_currMouseX, m_currMouseY));
			}
			// Cleared before the early return so the display is not left marked as drawing.
			m_bDrawing = false;
			return;
		}

		if(resizeImage()) {
			if ((!isEnabledDoubleBuffer() && !isEnabledAntiAlias())
					|| m_image == null) {
				paintGeom(g);
			} else {
				g.drawImage(m_image, 0, 0, null);
				if (isEnabledAntiAlias()) {
					drawOverlayText(g, m_nWidth, m_nHeight, 1);
				}
			}
		}
		m_bDrawing = false;
	}

	@Override
	public void update(Graphics g) {
		
		if (g== null){
			PsDebug.error("Casting required in PvDisplay.update((Object)null) when calling with null argument.");
			return;
		}
		if (m_bHandDrawing) {
			paint(g);
			return;
		}
		if (!hasPaintTag(1L)) return;
		m_bDrawing = true;

		if (resizeImage()) {
			boolean bIsAntiAlias = isEnabledAntiAlias();
			if ((!isEnabledDoubleBuffer() && !bIsAntiAlias)) {
				paintGeom(g);
			} else {
				// The scene goes to the offscreen buffer first; with anti-aliasing it is then
				// filtered into m_image before that image is copied to the screen.
				paintGeom(m_gOff);
				if (bIsAntiAlias && !hasPaintTag(8L)) {
					updateMIS_aa();
				}
				if (m_image != null && !isEnabledExternalRendering()) {
					g.drawImage(m_image, 0, 0, null);
				}
				if (bIsAntiAlias && !isEnabledExternalRendering()) {
					drawOverlayText(g, m_nWidth, m_nHeight, 1);
				}
				// The border is drawn last because copying the anti-aliased image would paint over
				// it.
				if (bIsAntiAlias && !hasPaintTag(8L)
						&& hasPaintTag(4L)) {
			 // draw a border around the anti-aliased image
					PsPanel.drawBorder(g, 2, new Rectangle(0, 0, m_widthOff, m_heightOff));
				}
			}
		}
		m_bDrawing = false;
	}

	@Override
	public void repaint(){
		// For render type 2 the repaint is routed to the render canvas, after the images are
		// brought to the current size.
		if (m_renderType != 2) {
			super.repaint();
		} else {
			resizeImage();
			m_bHasDonePaint = true;
			m_renderCanvas.repaint();
		}
	}

	/** Render the display explicitly into the graphics of the render canvas.
	 */
	public void render(){
		update(m_renderCanvas.getGraphics());
	}

	/** Adjust the images to the current display size.
	 * Returns false if the display has zero width or height, otherwise true.
	 */
	public boolean resizeImage() {

		// External rendering manages its own images, so no sizing is needed here.
		if (isEnabledExternalRendering()) {
			return true;
		}

		Dimension dim = getSize();
		if (dim.width == 0 || dim.height == 0){
			return false;
		}
		if (m_imageOff != null && dim.width == m_nWidth && dim.height == m_nHeight) {
			return true;
		}


		// The first real size seen becomes the default size, since m_nHeight starts at -1.
		if (m_nHeight == -1) {
			m_defSize = dim;
		}
		m_nHeight = dim.height;
		m_nWidth = dim.width;
		m_height.setValue(dim.height);
		m_width.setValue(dim.width);
		boolean bHasParent = (hasParentFrame() != null);
		m_height.setEnabled(bHasParent);
		m_width.setEnabled(bHasParent);
		resizeImagePick();
		// Must run before resizeImageAA, because the anti-aliased image is computed from the
		// offscreen image created here.
		resizeImageOff();
		resizeImageAA();
		return true;
	}


	private void resizeImagePick() {
		if (m_nWidth < 0 || m_nHeight < 0) {
			return;
		}
		// Cameras are resized only when the pick size actually changes.
		if (m_widthPick == m_nWidth && m_heightPick == m_nHeight) return;
		m_widthPick = m_nWidth;
		m_heightPick = m_nHeight;
		m_currentCamera.resizeImagePick(m_widthPick, m_heightPick);
		// The model camera is resized only when a transformation mode other than 0 is active.
		if (getTransformationMode() != 0) {
			m_modelCamera.resizeImagePick(m_widthPick, m_heightPick);
		}
	}


	private void resizeImageAA() {
		if(isEnabledAntiAlias() && !hasPaintTag(8L)) {
			if (m_nWidth <= 0 || m_nHeight <= 0) {
				return;
			}
			// Reuses the buffer only if both the pixel count and the scanline width match; 300x200
			// and 200x300 have the same count but a different width.
			if (m_pixAA != null && m_pixAA.getSize() == m_nWidth*m_nHeight
				&& m_misAAChunkSize == m_nWidth) {
				return;
			}
			// need to generate new colors array
			m_pixAA = new PiVector(m_nWidth*m_nHeight);
			m_misAAChunkSize = m_nWidth;
			// The source reads straight from m_pixAA.m_data with a scanline of m_nWidth, and
			// animation lets updateMIS_aa push changes with newPixels() without building a new
			// image.
			m_misAA = new MemoryImageSource(m_nWidth, m_nHeight, m_pixAA.m_data,
				0, m_nWidth);
			m_misAA.setAnimated(true);
			m_image = m_renderCanvas.createImage(m_misAA);
			if (isEnabledAntiAlias()  && !hasPaintTag(8L)) {
				updateMIS_aa();
			}
		} else {
			// Without anti-aliasing the displayed image is the offscreen image itself.
			if (m_image != m_imageOff) {
				m_image = m_imageOff;
			}
		}
	}

	/** Resize image according to actual display width and height.
	 */
	private boolean resizeImageOff() {
		if (m_nWidth < 0 || m_nHeight < 0) {
			return true;
		}
		if (m_widthOff == m_offFac*m_nWidth && m_heightOff == m_offFac*m_nHeight
				&& m_imageOff != null){
			return true;
		}
		// The offscreen image is m_offFac times the display size, so 300x200 with m_offFac 2 gives
		// 600x400.
		m_widthOff = m_offFac*m_nWidth;
		m_heightOff = m_offFac*m_nHeight;
		if (m_nWidth == 0 || m_nHeight == 0) {
			m_imageOff = null;
			return false;
		}
		m_currentCamera.resizeImage(m_widthOff, m_heightOff);
		if (getTransformationMode() != 0) {
			m_modelCamera.resizeImage(m_widthOff, m_heightOff);
		}
		
		if (isEnabledZBuffer()) assureZBuffer(m_widthOff, m_heightOff);

		if (m_currentGeom != null) {
			setFrameTitle(m_currentGeom.getGeometry().getName());
			if (!m_bCentered) {
				// Set before fitting so the camera is fitted and centred only once, on the first
				// sizing with a geometry.
				m_bCentered = true;
				fit();
				fit();
				center();
				saveCameraDefaults();
			}
		}

		if (isEnabledDoubleBuffer() || isEnabledAntiAlias()) {
			m_imageOff = m_renderCanvas.createImage(m_widthOff, m_heightOff);
			if (m_imageOff == null) {
				return false;
			}
			m_gOff = m_imageOff.getGraphics();
			m_bNewGraphics = true;
			m_bDrawing = true;
			// Paints at once so the new offscreen image holds the current scene and not a blank
			// buffer.
			paintGeom(m_gOff);
			m_bDrawing = false;
		}
		return true;
	}


protected void updateMIS_aa() {
	if (m_nWidth < 0 || m_nHeight < 0) {
		return;
	}
	if (m_pixAA == null || m_pixAA.getSize() != m_nWidth*m_nHeight) return;
	final int pix[] = PsImage.getPixels(m_imageOff);
	// Skips the update when the offscreen pixels do not match the offscreen size, so every index
	// read below stays inside the array.
	if (pix == null || pix.length != m_widthOff*m_heightOff) return;
	final int[] pixAA = m_pixAA.m_data;

	int ind = 0;

	boolean bLinear = false;
	if (bLinear) {
		int iInd = 0;
		for (int i=0; i<m_heightOff; i += m_offFac) {
			for (int j=0; j<m_widthOff; j += m_offFac) {
				int col = pix[iInd+j];
				int r = (col >> 16) & 255;
				int g = (col >>  8) & 255;
				int b =  col        & 255;
				col = pix[iInd+j+1];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+m_widthOff+j];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+m_widthOff+j+1];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				r = (r>>2) & 255; g = (g>>2) & 255; b = b>>2;
				// The top byte forces full opacity, since the sums only carry the red, green and
				// blue channels.
				pixAA[ind] = 0xff000000 + (r<<16) + (g<<8) + b;
				ind++;
			}
			iInd += 2*m_widthOff;
		}
	} else {
		int iInd = 0;
		int widthOff2 = 2*m_widthOff;
		// Each output pixel is a 3x3 weighted average of the offscreen image: corners weigh 1,
		// edge neighbours 2 and the centre 4, so the weights sum to 16 and the sums are shifted
		// right by 4. For example, a white centre on black neighbours gives 255*4/16 = 63 per
		// channel.
		for (int i=0; i<m_heightOff-2; i += m_offFac) {
			for (int j=0; j<m_widthOff-2; j += m_offFac) {
				int col = pix[iInd+j];
				int r = (col >> 16) & 255;
				int g = (col >>  8) & 255;
				int b =  col        & 255;
				col   = pix[iInd+j+2];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+widthOff2+j];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+widthOff2+j+2];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+j+1];
				int r2 = (col >> 16) & 255;
				int g2 = (col >>  8) & 255;
				int b2 =  col        & 255;
				col = pix[iInd+m_widthOff+j];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				col = pix[iInd+m_widthOff+j+2];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				col = pix[iInd+widthOff2+j+1];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				r += r2<<1; g += g2<<1; b += b2<<1;
				col = pix[iInd+m_widthOff+j+1];
				r += ((col >> 16) & 255)<<2;
				g += ((col >>  8) & 255)<<2;
				b +=  (col        & 255)<<2;
				r = (r>>4) & 255; g = (g>>4) & 255; b = b>>4;
				pixAA[ind] = 0xff000000 + (r<<16) + (g<<8) + b;
				ind++;
			}
			// complete last pixel in row
			pixAA[ind] = pix[iInd+widthOff2-1];
			ind++;
			iInd += widthOff2;
		}
		// complete last row
		iInd += m_widthOff;
		for (int j=1; j<m_widthOff; j += m_offFac) {
			pixAA[ind] = pix[iInd+j];
			ind++;
		}
	}
	m_misAA.newPixels();
}

	@Override
	public void setAutoCenter(boolean flag) {
		// Inverted on purpose: enabling auto-centre clears m_bCentered, so the next offscreen
		// resize fits and centres again.
		m_bCentered = !flag;
	}

	@Override
	public Image getImage() {
		return m_image;
	}

	@Override
	public Image getBackgroundImage() {
		return m_backgroundImage;
	}

	@Override
	public void setBackgroundImage(Image anImage) {
		m_backgroundImage = anImage;
	}


	@Override
	public String getBackgroundImageFile() {
		return m_backgroundImageFile;
	}

	@Override
	public void setBackgroundImageFile(String fileName){
		// Setting the same file name again, or null twice, does nothing.
		if ((m_backgroundImageFile == null) && (fileName == null) ||
				(m_backgroundImageFile != null) && (fileName != null) &&
				m_backgroundImageFile.equals(fileName)) {
			return;
		}
		if (fileName == null) {
			setBackgroundImage((Image)null);
		}
		else {
			Image image = null;
			// When the background image is not shown, only the file name is kept and no image is
			// loaded.
			if (isShowingBackgroundImage()) {
				image = loadImage(m_renderCanvas, fileName);
				// A failed load returns early, leaving the previous file name and image in place.
				if (image == null) return;
			}
			setBackgroundImage(image);
		}
		m_backgroundImageFile = fileName;
	}

	public void setBackgroundImage(String fileName) {
		setBackgroundImageFile(fileName);
	}

	protected Image loadImage(Component comp, String fileName) {
		if (fileName == null) {
			return null;
		}
		// Tries the name as given, then relative to the code base, then each search path in order;
		// the first image that loads is returned.
		Image img = PsImage.getImage(fileName);
		boolean bOk = PsImage.loadImage(comp, img);
		if (!bOk){
		/* Retry relative to the code base.
		 */

			img = PsImage.getImage(PsConfig.getCodeBase() + fileName);
			bOk = PsImage.loadImage(comp, img);
		}
		if (!bOk && m_searchPath != null) {
		/* If not found in codebase then search on other paths.
		 */
			for (int i=0; i<m_searchPath.length; i++){
				img = PsImage.getImage(m_searchPath[i] + fileName);
				bOk = PsImage.loadImage(comp, img);
				if (bOk) break;
			}
		}
		if (!bOk) {
			PsDebug.warning("failed loading image = "+fileName);
			return null;
		}
		return img;
	}

	@Override
	public Image getForegroundImage() {
		return m_foregroundImage;
	}

	@Override
	public void setForegroundImage(Image image) {
		m_foregroundImage = image;
	}

	@Override
	public String getForegroundImageFile() {
		return m_foregroundImageFile;
	}
}
