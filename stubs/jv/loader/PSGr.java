/*
 * A replacement, written for this project, of the outside PostScript graphics library:
 * a java.awt.Graphics which writes the drawing calls as an Encapsulated PostScript document.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.text.AttributedCharacterIterator;

/**
 * Graphics context which writes all drawing operations as PostScript into a
 * document buffer, available through {@link #toString()}. Coordinates are given
 * in pixels with origin at top left, and are written in points with origin at
 * bottom left. All coordinates given to the drawing methods are divided by a zoom
 * factor, which allows callers to paint at a multiple of the size for higher precision.
 * <p>
 * Clipping is only tracked, not written, and XOR mode is ignored.
 */
public class PSGr extends Graphics {
	/** Characters of hexadecimal numbers. */
	private static final char[]	HEX = "0123456789abcdef".toCharArray();

	/** Document which receives the PostScript, shared with all contexts obtained by create(). */
	private Document		m_doc;
	/** Graphics used for font metrics, may be null. */
	private Graphics		m_graphics;
	/** Height of the page in points, used to flip y coordinates. */
	private int				m_height;
	/** Divisor of all coordinates. */
	private float			m_zoom = 1.f;
	/** Translation of the origin, in unzoomed coordinates. */
	private int				m_transX;
	/** Translation of the origin, in unzoomed coordinates. */
	private int				m_transY;
	/** Current drawing colour. */
	private Color			m_color = Color.black;
	/** Current font. */
	private Font			m_font = new Font("SansSerif", Font.PLAIN, 12);
	/** Current clip rectangle in user coordinates, or null if unclipped. */
	private Rectangle		m_clip;

	/** Document buffer and the graphics state last written into it. */
	private static class Document {
		/** PostScript text written so far. */
		StringBuilder	m_buf = new StringBuilder();
		/** Colour last set in the document. */
		Color			m_color;
		/** Font last set in the document. */
		Font			m_font;
	}

	/**
	 * Create a PostScript graphics and write the document header and prolog.
	 * @param g			graphics used for font metrics, may be null
	 * @param name		title of the document
	 * @param width		width of the page in points
	 * @param height	height of the page in points
	 */
	public PSGr(Graphics g, String name, int width, int height) {
		m_doc		= new Document();
		m_graphics	= g;
		m_height	= height;
		if (g != null && g.getFont() != null)
			m_font = g.getFont();
		StringBuilder b = m_doc.m_buf;
		b.append("%!PS-Adobe-3.0 EPSF-3.0\n");
		b.append("%%Title: ").append(name == null ? "" : name).append('\n');
		b.append("%%BoundingBox: 0 0 ").append(width).append(' ').append(height).append('\n');
		b.append("%%EndComments\n");
		b.append("%%BeginProlog\n");
		b.append("/M {moveto} bind def\n");
		b.append("/L {lineto} bind def\n");
		b.append("/N {newpath} bind def\n");
		b.append("/S {stroke} bind def\n");
		b.append("/CS {closepath stroke} bind def\n");
		b.append("/CF {closepath fill} bind def\n");
		b.append("/C {setrgbcolor} bind def\n");
		b.append("/Ln {4 2 roll newpath moveto lineto stroke} bind def\n");
		b.append("/B {/y1 exch def /x1 exch def /y0 exch def /x0 exch def newpath\n");
		b.append(" x0 y0 moveto x1 y0 lineto x1 y1 lineto x0 y1 lineto closepath} bind def\n");
		b.append("/A {/pie exch def /a2 exch def /a1 exch def /ry exch def /rx exch def\n");
		b.append(" /cy exch def /cx exch def matrix currentmatrix cx cy translate rx ry scale\n");
		b.append(" newpath pie {0 0 moveto} if 0 0 1 a1 a2 a2 a1 ge {arc} {arcn} ifelse\n");
		b.append(" pie {closepath} if setmatrix} bind def\n");
		// Fonts are re-encoded to ISO Latin 1 with a hyphen for '-', since strings such as the copyright use its characters.
		b.append("/Ft {exch findfont dup length dict begin {1 index /FID ne {def} {pop pop} ifelse} forall\n");
		b.append(" /Encoding ISOLatin1Encoding dup length array copy dup 45 /hyphen put def\n");
		b.append(" currentdict end /LatinFont exch definefont\n");
		b.append(" exch scalefont setfont} bind def\n");
		b.append("/T {moveto show} bind def\n");
		b.append("/Im {/ih exch def /iw exch def gsave 4 2 roll translate scale\n");
		b.append(" /pstr iw 3 mul string def iw ih 8 [iw 0 0 ih 0 0]\n");
		b.append(" {currentfile pstr readhexstring pop} false 3 colorimage grestore} bind def\n");
		b.append("%%EndProlog\n");
		b.append("1 setlinewidth 1 setlinejoin 1 setlinecap\n");
	}

	/**
	 * Create a graphics context writing into the same document as the given one.
	 * @param gr	context whose state is copied
	 */
	private PSGr(PSGr gr) {
		m_doc		= gr.m_doc;
		m_graphics	= gr.m_graphics;
		m_height	= gr.m_height;
		m_zoom		= gr.m_zoom;
		m_transX	= gr.m_transX;
		m_transY	= gr.m_transY;
		m_color		= gr.m_color;
		m_font		= gr.m_font;
		m_clip		= gr.m_clip == null ? null : new Rectangle(gr.m_clip);
	}

	/**
	 * Set the zoom factor by which all subsequent coordinates are divided.
	 * @param zoom	divisor of coordinates, 1 for coordinates in points
	 */
	public void setZoom(float zoom) {
		m_zoom = zoom;
	}

	/**
	 * Get the PostScript document written so far.
	 * @return PostScript text beginning with the EPSF header
	 */
	public String toString() {
		return m_doc.m_buf.toString();
	}

	/**
	 * Create a new context with the same state writing into the same document.
	 * @return new graphics context
	 */
	public Graphics create() {
		return new PSGr(this);
	}

	/**
	 * Translate the origin of the coordinate system.
	 * @param x	horizontal shift
	 * @param y	vertical shift
	 */
	public void translate(int x, int y) {
		m_transX += x;
		m_transY += y;
		if (m_clip != null)
			m_clip.translate(-x, -y);
	}

	/**
	 * Get the current colour.
	 * @return current colour
	 */
	public Color getColor() {
		return m_color;
	}

	/**
	 * Set the current colour, null is ignored.
	 * @param c	new colour
	 */
	public void setColor(Color c) {
		if (c != null)
			m_color = c;
	}

	/** Does nothing since XOR mode is not supported. */
	public void setPaintMode() {
	}

	/**
	 * Does nothing since XOR mode is not supported, the current colour is kept.
	 * @param c	ignored
	 */
	public void setXORMode(Color c) {
	}

	/**
	 * Get the current font.
	 * @return current font
	 */
	public Font getFont() {
		return m_font;
	}

	/**
	 * Set the current font, null is ignored.
	 * @param font	new font
	 */
	public void setFont(Font font) {
		if (font != null)
			m_font = font;
	}

	/**
	 * Get the metrics of a font, taken from the graphics given in the constructor
	 * or from an image graphics if none was given.
	 * @param f	font
	 * @return metrics of the font
	 */
	public FontMetrics getFontMetrics(Font f) {
		if (m_graphics == null)
			m_graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		return m_graphics.getFontMetrics(f);
	}

	/**
	 * Get the tracked clip rectangle.
	 * @return copy of the clip rectangle, or null if unclipped
	 */
	public Rectangle getClipBounds() {
		return m_clip == null ? null : new Rectangle(m_clip);
	}

	/**
	 * Intersect the tracked clip rectangle with the given rectangle.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void clipRect(int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x, y, width, height);
		m_clip = m_clip == null ? r : m_clip.intersection(r);
	}

	/**
	 * Set the tracked clip rectangle.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void setClip(int x, int y, int width, int height) {
		m_clip = new Rectangle(x, y, width, height);
	}

	/**
	 * Get the tracked clip rectangle.
	 * @return copy of the clip rectangle, or null if unclipped
	 */
	public Shape getClip() {
		return getClipBounds();
	}

	/**
	 * Set the tracked clip to the bounds of the given shape.
	 * @param clip	new clip, null removes clipping
	 */
	public void setClip(Shape clip) {
		m_clip = clip == null ? null : clip.getBounds();
	}

	/**
	 * Does nothing since a document cannot be copied from.
	 * @param x			ignored
	 * @param y			ignored
	 * @param width		ignored
	 * @param height	ignored
	 * @param dx		ignored
	 * @param dy		ignored
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	/**
	 * Draw a line in the current colour.
	 * @param x1	x of first point
	 * @param y1	y of first point
	 * @param x2	x of second point
	 * @param y2	y of second point
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		writeColor();
		StringBuilder b = m_doc.m_buf;
		point(x1, y1);
		point(x2, y2);
		b.append("Ln\n");
	}

	/**
	 * Fill a rectangle in the current colour.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void fillRect(int x, int y, int width, int height) {
		writeColor();
		box(x, y, width, height);
		m_doc.m_buf.append("B fill\n");
	}

	/**
	 * Fill a rectangle in white, the colour of the paper.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void clearRect(int x, int y, int width, int height) {
		Color c = m_color;
		m_color = Color.white;
		fillRect(x, y, width, height);
		m_color = c;
	}

	/**
	 * Draw the outline of a rectangle, corners are not rounded.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 * @param arcWidth	ignored
	 * @param arcHeight	ignored
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		writeColor();
		box(x, y, width, height);
		m_doc.m_buf.append("B stroke\n");
	}

	/**
	 * Fill a rectangle, corners are not rounded.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 * @param arcWidth	ignored
	 * @param arcHeight	ignored
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fillRect(x, y, width, height);
	}

	/**
	 * Draw the outline of an oval inscribed into a rectangle.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void drawOval(int x, int y, int width, int height) {
		arc(x, y, width, height, 0, 360, false);
	}

	/**
	 * Fill an oval inscribed into a rectangle.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	public void fillOval(int x, int y, int width, int height) {
		arc(x, y, width, height, 0, 360, true);
	}

	/**
	 * Draw an elliptical arc inscribed into a rectangle.
	 * @param x				left side
	 * @param y				top side
	 * @param width			width
	 * @param height		height
	 * @param startAngle	start angle in degrees, counter-clockwise from 3 o'clock
	 * @param arcAngle		extent in degrees, positive counter-clockwise
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arc(x, y, width, height, startAngle, arcAngle, false);
	}

	/**
	 * Fill an elliptical pie inscribed into a rectangle.
	 * @param x				left side
	 * @param y				top side
	 * @param width			width
	 * @param height		height
	 * @param startAngle	start angle in degrees, counter-clockwise from 3 o'clock
	 * @param arcAngle		extent in degrees, positive counter-clockwise
	 */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arc(x, y, width, height, startAngle, arcAngle, true);
	}

	/**
	 * Draw a sequence of connected lines.
	 * @param xPoints	x coordinates of points
	 * @param yPoints	y coordinates of points
	 * @param nPoints	number of points
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		if (path(xPoints, yPoints, nPoints))
			m_doc.m_buf.append("S\n");
	}

	/**
	 * Draw the outline of a closed polygon.
	 * @param xPoints	x coordinates of vertices
	 * @param yPoints	y coordinates of vertices
	 * @param nPoints	number of vertices
	 */
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (path(xPoints, yPoints, nPoints))
			m_doc.m_buf.append("CS\n");
	}

	/**
	 * Fill a closed polygon.
	 * @param xPoints	x coordinates of vertices
	 * @param yPoints	y coordinates of vertices
	 * @param nPoints	number of vertices
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (path(xPoints, yPoints, nPoints))
			m_doc.m_buf.append("CF\n");
	}

	/**
	 * Draw a string with the current font and colour.
	 * @param str	text
	 * @param x		x of the start of the baseline
	 * @param y		y of the baseline
	 */
	public void drawString(String str, int x, int y) {
		if (str == null)
			return;
		writeColor();
		writeFont();
		StringBuilder b = m_doc.m_buf;
		b.append('(');
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			if (c == '(' || c == ')' || c == '\\')
				b.append('\\').append(c);
			else if (c >= 32 && c < 127)
				b.append(c);
			else if (c < 256)
				b.append('\\').append((char)('0'+(c>>6))).append((char)('0'+((c>>3)&7))).append((char)('0'+(c&7)));
			else
				b.append('?');
		}
		b.append(") ");
		point(x, y);
		b.append("T\n");
	}

	/**
	 * Draw the text of an iterator with the current font and colour, attributes are ignored.
	 * @param iterator	text
	 * @param x			x of the start of the baseline
	 * @param y			y of the baseline
	 */
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		StringBuilder s = new StringBuilder();
		for (char c=iterator.first(); c!=AttributedCharacterIterator.DONE; c=iterator.next())
			s.append(c);
		drawString(s.toString(), x, y);
	}

	/**
	 * Draw an image in its own size.
	 * @param img		image
	 * @param x			left side
	 * @param y			top side
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return image(img, 0, 0, -1, -1, x, y, 0, 0, true, null);
	}

	/**
	 * Draw an image scaled into a rectangle.
	 * @param img		image
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return image(img, 0, 0, -1, -1, x, y, x+width, y+height, false, null);
	}

	/**
	 * Draw an image in its own size, transparent pixels in a background colour.
	 * @param img		image
	 * @param x			left side
	 * @param y			top side
	 * @param bgcolor	background colour, white if null
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return image(img, 0, 0, -1, -1, x, y, 0, 0, true, bgcolor);
	}

	/**
	 * Draw an image scaled into a rectangle, transparent pixels in a background colour.
	 * @param img		image
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 * @param bgcolor	background colour, white if null
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height,
							 Color bgcolor, ImageObserver observer) {
		return image(img, 0, 0, -1, -1, x, y, x+width, y+height, false, bgcolor);
	}

	/**
	 * Draw a part of an image scaled into a rectangle.
	 * @param img		image
	 * @param dx1		x of first destination corner
	 * @param dy1		y of first destination corner
	 * @param dx2		x of second destination corner
	 * @param dy2		y of second destination corner
	 * @param sx1		x of first source corner
	 * @param sy1		y of first source corner
	 * @param sx2		x of second source corner
	 * @param sy2		y of second source corner
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
							 int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	/**
	 * Draw a part of an image scaled into a rectangle, transparent pixels in a background colour.
	 * @param img		image
	 * @param dx1		x of first destination corner
	 * @param dy1		y of first destination corner
	 * @param dx2		x of second destination corner
	 * @param dy2		y of second destination corner
	 * @param sx1		x of first source corner
	 * @param sy1		y of first source corner
	 * @param sx2		x of second source corner
	 * @param sy2		y of second source corner
	 * @param bgcolor	background colour, white if null
	 * @param observer	ignored, the image is awaited
	 * @return true if the image was written
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
							 int sx1, int sy1, int sx2, int sy2,
							 Color bgcolor, ImageObserver observer) {
		int tmp;
		if (sx2 < sx1) {
			tmp = sx1; sx1 = sx2; sx2 = tmp;
			tmp = dx1; dx1 = dx2; dx2 = tmp;
		}
		if (sy2 < sy1) {
			tmp = sy1; sy1 = sy2; sy2 = tmp;
			tmp = dy1; dy1 = dy2; dy2 = tmp;
		}
		if (sx1 == sx2 || sy1 == sy2)
			return true;
		return image(img, sx1, sy1, sx2-sx1, sy2-sy1, dx1, dy1, dx2, dy2, false, bgcolor);
	}

	/** Does nothing, the document stays available. */
	public void dispose() {
	}

	/**
	 * Write the pixels of a part of an image with the colorimage operator.
	 * @param img		image
	 * @param sx		left side of source
	 * @param sy		top side of source
	 * @param sw		width of source, -1 for the whole width
	 * @param sh		height of source, -1 for the whole height
	 * @param dx1		x of the destination corner of the first source pixel
	 * @param dy1		y of the destination corner of the first source pixel
	 * @param dx2		x of the opposite destination corner
	 * @param dy2		y of the opposite destination corner
	 * @param bOwnSize	if true, the opposite corner is computed from the image size
	 * @param bgcolor	colour of transparent pixels, white if null
	 * @return true if the image was written
	 */
	private boolean image(Image img, int sx, int sy, int sw, int sh,
						  int dx1, int dy1, int dx2, int dy2, boolean bOwnSize, Color bgcolor) {
		if (img == null)
			return true;
		PixelGrabber grabber = new PixelGrabber(img, sx, sy, sw, sh, true);
		try {
			if (!grabber.grabPixels())
				return false;
		} catch (InterruptedException e) {
			return false;
		}
		int iw		= grabber.getWidth();
		int ih		= grabber.getHeight();
		int[] pix	= (int[])grabber.getPixels();
		if (pix == null)
			return false;
		if (iw <= 0 || ih <= 0)
			return true;
		if (bOwnSize) {
			dx2 = dx1+iw;
			dy2 = dy1+ih;
		}
		int bg		= bgcolor == null ? 0xFFFFFF : bgcolor.getRGB();
		StringBuilder b = m_doc.m_buf;
		double x1	= xPS(dx1);
		double y1	= yPS(dy1);
		b.append(fmt(x1)).append(' ').append(fmt(y1)).append(' ');
		b.append(fmt(xPS(dx2)-x1)).append(' ').append(fmt(yPS(dy2)-y1)).append(' ');
		b.append(iw).append(' ').append(ih).append(" Im\n");
		for (int i=0; i<iw*ih; i++) {
			int p		= pix[i];
			int alpha	= p >>> 24;
			for (int shift=16; shift>=0; shift-=8) {
				int c = (p >> shift) & 0xFF;
				if (alpha != 255)
					c = (c*alpha + ((bg >> shift) & 0xFF)*(255-alpha) + 127)/255;
				b.append(HEX[c >> 4]).append(HEX[c & 15]);
			}
			if (i%36 == 35 || i == iw*ih-1)
				b.append('\n');
		}
		return true;
	}

	/**
	 * Write the path of an elliptical arc and stroke or fill it.
	 * @param x				left side
	 * @param y				top side
	 * @param width			width
	 * @param height		height
	 * @param startAngle	start angle in degrees
	 * @param arcAngle		extent in degrees
	 * @param bFill			fill as pie if true, else stroke the arc
	 */
	private void arc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean bFill) {
		if (width < 0 || height < 0)
			return;
		writeColor();
		StringBuilder b = m_doc.m_buf;
		// Radii are kept above zero since the arc is drawn in a scaled unit circle.
		double rx = Math.max(0.01, width/2./m_zoom);
		double ry = Math.max(0.01, height/2./m_zoom);
		b.append(fmt(xPS(x)+rx)).append(' ').append(fmt(yPS(y)-ry)).append(' ');
		b.append(fmt(rx)).append(' ').append(fmt(ry)).append(' ');
		b.append(startAngle).append(' ').append(startAngle+arcAngle).append(' ');
		b.append(bFill ? "true A fill\n" : "false A stroke\n");
	}

	/**
	 * Write the corners of a rectangle as arguments of the box procedure.
	 * @param x			left side
	 * @param y			top side
	 * @param width		width
	 * @param height	height
	 */
	private void box(int x, int y, int width, int height) {
		point(x, y);
		point(x+width, y+height);
	}

	/**
	 * Write the current colour and a polygonal path.
	 * @param xPoints	x coordinates of points
	 * @param yPoints	y coordinates of points
	 * @param nPoints	number of points
	 * @return false if there were no points and nothing was written
	 */
	private boolean path(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints <= 0)
			return false;
		writeColor();
		StringBuilder b = m_doc.m_buf;
		b.append("N ");
		point(xPoints[0], yPoints[0]);
		b.append("M");
		for (int i=1; i<nPoints; i++) {
			b.append(i%8 == 0 ? '\n' : ' ');
			point(xPoints[i], yPoints[i]);
			b.append('L');
		}
		b.append(' ');
		return true;
	}

	/**
	 * Write a point in PostScript coordinates followed by a space.
	 * @param x	x in user coordinates
	 * @param y	y in user coordinates
	 */
	private void point(int x, int y) {
		m_doc.m_buf.append(fmt(xPS(x))).append(' ').append(fmt(yPS(y))).append(' ');
	}

	/**
	 * Map a user x coordinate to PostScript.
	 * @param x	x in user coordinates
	 * @return x in points
	 */
	private double xPS(int x) {
		return (x+m_transX)/(double)m_zoom;
	}

	/**
	 * Map a user y coordinate to PostScript, where the origin is at bottom left.
	 * @param y	y in user coordinates
	 * @return y in points
	 */
	private double yPS(int y) {
		return m_height-(y+m_transY)/(double)m_zoom;
	}

	/** Write the current colour into the document if it differs from the last one written. */
	private void writeColor() {
		if (m_color.equals(m_doc.m_color))
			return;
		m_doc.m_color = m_color;
		m_doc.m_buf.append(fmt(m_color.getRed()/255.)).append(' ')
			.append(fmt(m_color.getGreen()/255.)).append(' ')
			.append(fmt(m_color.getBlue()/255.)).append(" C\n");
	}

	/** Write the current font into the document if it differs from the last one written. */
	private void writeFont() {
		if (m_font.equals(m_doc.m_font))
			return;
		m_doc.m_font = m_font;
		String name = "/Helvetica";
		if (m_font.isBold() && m_font.isItalic())
			name = "/Helvetica-BoldOblique";
		else if (m_font.isBold())
			name = "/Helvetica-Bold";
		else if (m_font.isItalic())
			name = "/Helvetica-Oblique";
		m_doc.m_buf.append(name).append(' ').append(fmt(m_font.getSize2D())).append(" Ft\n");
	}

	/**
	 * Format a number with at most three decimals.
	 * @param d	number
	 * @return short decimal text
	 */
	private static String fmt(double d) {
		long v = Math.round(d*1000.);
		if (v%1000 == 0)
			return Long.toString(v/1000);
		StringBuilder s = new StringBuilder();
		if (v < 0) {
			s.append('-');
			v = -v;
		}
		s.append(v/1000).append('.');
		long frac = v%1000;
		s.append((char)('0'+frac/100));
		if (frac%100 != 0) {
			s.append((char)('0'+frac/10%10));
			if (frac%10 != 0)
				s.append((char)('0'+frac%10));
		}
		return s.toString();
	}
}
