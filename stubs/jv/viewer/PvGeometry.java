/*
 * Stand-in for the software renderer of the viewer, written for this project. The renderer
 * itself is not part of this code base. This plain replacement keeps what a geometry hands it
 * in its paint method, projects the vertices with the matrices that PvScene passes, and draws
 * vertices, element faces, edges and polygons, with the colours of the geometry and the marks of
 * tagged vertices, elements and polygon edges, with plain java.awt.Graphics calls in the order that
 * PvScene gives. It draws no labels, normals, arrows or silhouette, and has no true z-buffer, no
 * texture, no transparency and no burning: the members for them are present and plain.
 */
package jv.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

import jv.geom.PgEdgeStar;
import jv.objectGui.PsScanline;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraIf;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Container of a geometry in a display. It holds a copy of the data which the geometry paints
 * into it, the projected vertices, and draws the items of the geometry: vertices, elements and
 * polygon segments, in this order of item indices.
 */
public class PvGeometry extends PgJvxSrc implements PvGeometryIf {
	/** Zoom of coordinates while painting into PostScript, else 1. */
	public static int PS_ZOOM = 1;

	/** The geometry which paints into this container. */
	protected PgGeometryIf m_geometry;
	/** Display of the container. */
	protected PvDisplay m_display;
	/** Drawing order of special geometries: bit 2 before the scene, bit 1 after it. */
	protected int m_drawingOrder;
	/** Special geometries such as axes and lights are drawn apart from the scene. */
	protected boolean m_bSpecial;
	/** Screen position of a geometry which is drawn at a fixed place, else null. */
	protected Dimension m_position;
	/** Flag whether the geometry may be clipped. */
	public boolean m_bIsClippable = true;

	/** Projected vertices in screen coordinates, x and y in pixels times PS_ZOOM, and depth. */
	public PiVector[] m_vertexTrans;
	/** Projected center of the geometry. */
	public PiVector m_centerTrans = new PiVector(3);
	/** Flags of vertices whose projection lies behind the camera. */
	protected boolean[] m_bBehind;
	/** Flags which items are drawn: vertices, unused vertices, elements, polygon segments. */
	public boolean m_useVertices, m_useUnusedVertices, m_useElements, m_usePolygons;
	/** Number of polygon segments counted as items. */
	protected int m_numSegments;
	/** Polygon index and start position within the polygon of each segment item. */
	protected int[][] m_segment;
	/** Range of projected depth. */
	protected int m_zMin, m_zMax;

	// Display state handed on by the scene before each paint.
	public Dimension m_dispSize, m_dispSizePS_ZOOM;
	public boolean m_bPerspectivity, m_bLightsSymmetric;
	public PdVector m_cameraPos = new PdVector(3);
	public PdVector m_cameraDir = new PdVector(3);
	public boolean m_bAutoClip;
	public int m_autoClip;
	public PvCameraIf m_camera;
	public int[][] m_zBuffer, m_colBuffer, m_tpBuffer;
	public Color m_backColor;
	public boolean m_bShowEdgeAura, m_bShowEdgeOnce, m_bShowDepthcue;
	public PvScene m_scene;
	public boolean m_bEnableZBuffer;
	public boolean m_bAdaptiveSize, m_bEnable3DLook;
	public PdVector m_camPos3D, m_camView3D, m_camUp3D;
	public PdVector m_camHor3D = new PdVector(3);
	public int m_z3DLookFac;
	public PiVector[] m_faceDestBnd;
	public int[][] m_colDestBnd, m_lightDestBnd;
	public PiVector m_bndIdentifier;
	public int m_sceneZFac;
	public boolean m_bFastScanline, m_bFastClipping;
	public double m_clipFar, m_clipNear;
	public PdVector[] m_clipBounds = {new PdVector(3), new PdVector(3)};
	/** Transparency as set by the geometry, before the scene adjusts it. */
	public boolean m_bShowTransparencyOrig;
	public double m_transparencyOrig;
	/** Transparency as the scene adjusts it for drawing. */
	public boolean m_bShowTransparency;
	public double m_transparency;
	/** Flag whether a texture is shown. */
	public boolean m_bShowTexture;
	/** Size of the texture image. */
	public int m_textureWidth, m_textureHeight;
	/** Pixels of the texture image. */
	protected int[] m_texturePixels;

	protected boolean m_bLighting, m_bClipCamera, m_bClipBounds, m_bShowBndBox, m_bBackface;
	protected PvLight[] m_lights;
	protected int m_offFac = 1;
	/** View matrix of the most recent projection, used for shading. */
	protected PdMatrix m_view;
	/** Image sharing the pixels of the scene's memory image source, or null. */
	protected BufferedImage m_misImage;
	protected int[] m_misPixels;
	/** Label data handed on by the geometry. */
	protected PiVector[] m_labelAttribute;
	protected Color[] m_labelColor;
	protected PdVector m_labelSize;
	protected PiVector m_labelStyle;
	protected String[] m_labelFont;
	/** Edge stars of an element set. */
	protected PgEdgeStar[] m_edgeStar;

	/** Create a container for vertices of the given dimension. */
	public PvGeometry(int dim) {
		super(dim);
		init();
	}

	/** Set the drawing order of a special geometry. */
	public void setDrawingOrder(int order) {
		m_drawingOrder = order;
	}
	/** Get the drawing order of a special geometry. */
	public int getDrawingOrder() {
		return m_drawingOrder;
	}
	/** Set the display of this container. */
	public void setDisplay(PvDisplay disp) {
		m_display = disp;
	}
	/** Set the geometry which paints into this container, and read its data. */
	public void setGeometry(PgGeometryIf geom) {
		m_geometry = geom;
		update(geom);
	}
	/** Get the geometry of this container. */
	public PgGeometryIf getGeometry() {
		return m_geometry;
	}
	/** Mark the geometry as special, drawn apart from the scene. */
	public void setSpecial(boolean flag) {
		m_bSpecial = flag;
	}
	/** Check if the geometry is special. */
	public boolean isSpecial() {
		return m_bSpecial;
	}
	/** Draw the geometry at a fixed position of the screen, measured from the lower left corner. */
	public void setPosition(int x, int y) {
		m_position = new Dimension(x, y);
	}

	/**
	 * Read the data of the geometry again, and recount the items to draw.
	 * @return true
	 */
	public boolean update(Object event) {
		if (m_geometry == null)
			return true;
		m_geometry.paint(this);
		// Marked and picked vertices are drawn even when the other vertices are hidden.
		m_useVertices = m_numVertices > 0;
		m_useUnusedVertices = false;
		m_useElements = m_numElements > 0 && (getState(56) || getState(52));
		m_numSegments = 0;
		if (getState(54) && m_numPolygons > 0) {
			for (int i=0; i<m_numPolygons; i++)
				if (m_polygon[i] != null)
					m_numSegments += Math.max(0, m_polygon[i].getSize()-1);
			m_segment = new int[m_numSegments][2];
			int k = 0;
			for (int i=0; i<m_numPolygons; i++)
				for (int j=0; m_polygon[i] != null && j<m_polygon[i].getSize()-1; j++) {
					m_segment[k][0] = i;
					m_segment[k++][1] = j;
				}
		}
		m_usePolygons = m_numSegments > 0;
		return true;
	}

	/** Get a display state; key 50 tells whether vertices are shown. */
	public boolean getState(int key) {
		if (key == 50)
			return isShowingVertices();
		return super.getState(key);
	}
	/** Set a display state; key 75 also keeps the transparency of the geometry. */
	public void setState(int key, boolean state) {
		if (key == 75)
			m_bShowTransparencyOrig = m_bShowTransparency = state;
		super.setState(key, state);
	}
	/** Set a state of the geometry itself, as the display changes it temporarily. */
	public void setStateFromDisplay(int key, boolean state) {
		if (key == 50 && m_geometry instanceof PgJvxSrc)
			((PgJvxSrc)m_geometry).showVertices(state);
		else if (key == 50 && m_geometry instanceof jv.geom.PgPointSet)
			((jv.geom.PgPointSet)m_geometry).showVertices(state);
		else
			m_geometry.setState(key, state);
	}
	/** The type is the type of the geometry. */
	public int getType() {
		return m_geometry == null ? super.getType() : m_geometry.getType();
	}
	/** Check if the name of the geometry is shown. */
	public boolean isShowingName() {
		return getState(86);
	}
	/** Check if the title of the geometry is shown. */
	public boolean isShowingTitle() {
		return getState(87);
	}
	/** Set the transparency; it is also kept as the transparency of the geometry. */
	public void setTransparency(double transparency) {
		super.setTransparency(transparency);
		m_transparencyOrig = m_transparency = transparency;
	}

	public void setLabelAttributes(PiVector[] attribute) { m_labelAttribute = attribute; }
	public void setLabelColors(Color[] color) { m_labelColor = color; }
	public void setLabelSizes(PdVector size) { m_labelSize = size; }
	public void setLabelStyles(PiVector style) { m_labelStyle = style; }
	public void setLabelFonts(String[] font) { m_labelFont = font; }
	/** Keep the edge stars of an element set. */
	public void setEdges(PgEdgeStar[] edge) { m_edgeStar = edge; }

	/** Keep the texture pixels and size; the stand-in does not draw textures. */
	public void setTexture(int[] pixels, int width, int height, int widthTiling, int heightTiling,
								  int periodic, int blending, int filter, int side) {
		setTexture(pixels, width, height, widthTiling, heightTiling);
		m_blendingMode = blending;
	}
	/** Keep the texture pixels and size. */
	public void setTexture(int[] pixels, int width, int height, int widthTiling, int heightTiling) {
		m_texturePixels = pixels;
		m_textureWidth = width;
		m_textureHeight = height;
	}
	/** Decide whether a texture is shown. */
	public void assureTexture(boolean flag) {
		m_bShowTexture = false;
	}
	/** Burning of elements into the texture is not done by the stand-in. */
	public void burnElement(int ind, int[] pix, int w, int h, PsScanline scan, boolean bKeepTransparency) {
	}

	public void setEnabledLighting(boolean flag) { m_bLighting = flag; }
	public void setLights(PvLight[] lights) { m_lights = lights; }
	public void setEnabledClipCamera(boolean flag) { m_bClipCamera = flag; }
	public void setEnabledClipBounds(boolean flag) { m_bClipBounds = flag; }
	public void setOffFac(int offFac) { m_offFac = offFac; }
	public void showBndBox(boolean flag) { m_bShowBndBox = flag; }
	/** Show back faces in any case, as for special geometries. */
	public void showBackface(boolean flag) { m_bBackface = flag; }

	/** Draw into the pixels of the scene's memory image source instead of the graphics. */
	public void setMIS(int width, int height, int[] pix) {
		if (width <= 0 || height <= 0 || pix == null) {
			clearMIS();
			return;
		}
		if (m_misImage == null || m_misPixels != pix || m_misImage.getWidth() != width
			 || m_misImage.getHeight() != height) {
			DirectColorModel cm = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000);
			DataBufferInt buf = new DataBufferInt(pix, pix.length);
			SinglePixelPackedSampleModel sm = new SinglePixelPackedSampleModel(
				buf.getDataType(), width, height, cm.getMasks());
			WritableRaster raster = Raster.createWritableRaster(sm, buf, null);
			m_misImage = new BufferedImage(cm, raster, false, null);
			m_misPixels = pix;
		}
	}
	/** Draw into the graphics again. */
	public void clearMIS() {
		m_misImage = null;
		m_misPixels = null;
	}

	/** Get the bounds, transformed by the model matrix if requested and present. */
	public PdVector[] getBounds(boolean bTransformed) {
		PdVector[] bnd = getBounds();
		if (bnd == null || !bTransformed || !hasModelMatrix())
			return bnd;
		PdMatrix mat = getModelMatrix();
		PdVector[] res = {new PdVector(3), new PdVector(3)};
		res[0].setConstant(Double.MAX_VALUE);
		res[1].setConstant(-Double.MAX_VALUE);
		double[] p = new double[4];
		for (int c=0; c<8; c++) {
			for (int k=0; k<3; k++)
				p[k] = bnd[(c>>k)&1].m_data[k];
			p[3] = 1.;
			double w = row(mat, 3, p);
			for (int k=0; k<3; k++) {
				double v = row(mat, k, p)/w;
				res[0].m_data[k] = Math.min(res[0].m_data[k], v);
				res[1].m_data[k] = Math.max(res[1].m_data[k], v);
			}
		}
		return res;
	}
	private static double row(PdMatrix mat, int r, double[] p) {
		double s = 0.;
		for (int k=0; k<4; k++)
			s += mat.m_data[r][k]*p[k];
		return s;
	}

	/**
	 * Project all vertices and the center into screen coordinates.
	 * @param projView projection times view matrix
	 * @param proj projection matrix
	 * @param view view matrix
	 * @param model model matrix of the geometry, or null
	 */
	public void projectItems(PdMatrix projView, PdMatrix proj, PdMatrix view, PdMatrix model) {
		PdMatrix mat = projView;
		if (model != null) {
			mat = new PdMatrix(4);
			mat.mult(projView, model);
		}
		m_view = view;
		if (m_vertexTrans == null || m_vertexTrans.length < m_numVertices) {
			m_vertexTrans = new PiVector[m_numVertices];
			for (int i=0; i<m_numVertices; i++)
				m_vertexTrans[i] = new PiVector(3);
			m_bBehind = new boolean[m_numVertices];
		}
		m_zMin = Integer.MAX_VALUE;
		m_zMax = Integer.MIN_VALUE;
		double[] p = new double[4];
		int xOff = 0, yOff = 0;
		if (m_position != null && m_dispSize != null) {
			toPoint(p, new PdVector(3));
			project(mat, p, m_centerTrans);
			xOff = m_position.width*PS_ZOOM - m_centerTrans.m_data[0];
			yOff = (m_dispSize.height-m_position.height)*PS_ZOOM - m_centerTrans.m_data[1];
		}
		for (int i=0; i<m_numVertices; i++) {
			toPoint(p, m_vertex[i]);
			m_bBehind[i] = !project(mat, p, m_vertexTrans[i]);
			m_vertexTrans[i].m_data[0] += xOff;
			m_vertexTrans[i].m_data[1] += yOff;
			m_zMin = Math.min(m_zMin, m_vertexTrans[i].m_data[2]);
			m_zMax = Math.max(m_zMax, m_vertexTrans[i].m_data[2]);
		}
		toPoint(p, getCenter());
		project(mat, p, m_centerTrans);
	}
	/** Copy the first three coordinates of a vertex into homogeneous coordinates. */
	private static void toPoint(double[] p, PdVector v) {
		for (int k=0; k<3; k++)
			p[k] = (v != null && k < v.getSize()) ? v.m_data[k] : 0.;
		p[3] = 1.;
	}
	/** Project a point, return false if it lies behind the camera. */
	private static boolean project(PdMatrix mat, double[] p, PiVector res) {
		double w = row(mat, 3, p);
		boolean bFront = w > 1.e-10;
		if (!bFront)
			w = 1.e-10;
		res.m_data[0] = (int)Math.round(PS_ZOOM*row(mat, 0, p)/w);
		res.m_data[1] = (int)Math.round(PS_ZOOM*row(mat, 1, p)/w);
		res.m_data[2] = (int)Math.round(row(mat, 2, p)/w);
		return bFront;
	}
	/** Get the smallest projected depth. */
	public int getZMin() {
		return m_zMin;
	}
	/** Get the largest projected depth. */
	public int getZMax() {
		return m_zMax;
	}

	/** Get the number of items: vertices, elements and polygon segments. */
	public int getNumItems() {
		int num = 0;
		if (m_useVertices)
			num += m_numVertices;
		if (m_useElements)
			num += m_numElements;
		if (m_usePolygons)
			num += m_numSegments;
		return num;
	}
	/** Unused vertices are not drawn separately by the stand-in. */
	public int[] getUnusedVertices() {
		return null;
	}
	/** Unused vertices are not drawn separately by the stand-in. */
	public int getNumUnusedVertices() {
		return 0;
	}

	/**
	 * Draw an item of the geometry.
	 * @param g graphics to draw into
	 * @param item index of item: vertices first, then elements, then polygon segments
	 * @param heightFac relative depth of the item, used for depth cueing
	 * @param height depth of the item
	 */
	public void drawItem(Graphics g, int item, double heightFac, double height) {
		if (m_vertexTrans == null || m_vertexTrans.length < m_numVertices)
			return;
		Graphics dg = g;
		if (m_misImage != null)
			dg = m_misImage.getGraphics();
		if (m_useVertices) {
			if (item < m_numVertices) {
				drawVertex(dg, item, heightFac);
				return;
			}
			item -= m_numVertices;
		}
		if (m_useElements) {
			if (item < m_numElements) {
				drawElement(dg, item, heightFac);
				return;
			}
			item -= m_numElements;
		}
		if (m_usePolygons && item < m_numSegments)
			drawSegment(dg, item, heightFac);
	}

	/** Blend a color towards the background with depth. */
	private Color cue(Color c, double heightFac) {
		if (c == null)
			c = Color.black;
		if (!m_bShowDepthcue || m_backColor == null || getState(150))
			return c;
		double f = 0.3+0.7*heightFac;
		return new Color((int)(f*c.getRed()+(1.-f)*m_backColor.getRed()),
							  (int)(f*c.getGreen()+(1.-f)*m_backColor.getGreen()),
							  (int)(f*c.getBlue()+(1.-f)*m_backColor.getBlue()));
	}

	private void drawVertex(Graphics g, int i, double heightFac) {
		// Vertices picked by the mouse carry tag 11 or 12, marked vertices tag 1.
		boolean bPicked = m_vertex[i].hasTag(11) || m_vertex[i].hasTag(12);
		boolean bTagged = bPicked || getState(51) && m_vertex[i].hasTag(1);
		if (m_bBehind[i] || !isShowingVertices() && !bTagged)
			return;
		Color c = m_globalVertexColor;
		if (getState(91) && m_vertexColor != null && m_vertexColor[i] != null)
			c = m_vertexColor[i];
		if (bTagged && m_globalVertexTagColor != null)
			c = m_globalVertexTagColor;
		g.setColor(cue(c, heightFac));
		int size = (Math.max(1, (int)Math.round(m_globalVertexSize*m_offFac))+(bPicked ? 1 : 0))*PS_ZOOM;
		int x = m_vertexTrans[i].m_data[0], y = m_vertexTrans[i].m_data[1];
		g.fillRect(x-size, y-size, 2*size+1, 2*size+1);
		if (getState(99)) {
			g.setColor(Color.black);
			g.drawRect(x-size, y-size, 2*size+1, 2*size+1);
		}
	}

	private void drawElement(Graphics g, int j, double heightFac) {
		PiVector elem = m_element[j];
		if (elem == null || elem.getSize() < 2)
			return;
		int n = elem.getSize();
		int[] x = new int[n], y = new int[n];
		for (int k=0; k<n; k++) {
			int v = elem.m_data[k];
			if (v < 0 || v >= m_numVertices || m_bBehind[v])
				return;
			x[k] = m_vertexTrans[v].m_data[0];
			y[k] = m_vertexTrans[v].m_data[1];
		}
		if (getState(56) && n > 2) {
			boolean bBack = isBack(elem);
			if (!bBack || getState(68) || m_bBackface) {
				Color c = m_globalElementColor;
				if (getState(98) && m_elementColor != null && m_elementColor[j] != null)
					c = m_elementColor[j];
				if (bBack && getState(101)) {
					c = m_globalElementBackColor;
					if (getState(102) && m_elementBackColor != null && m_elementBackColor[j] != null)
						c = m_elementBackColor[j];
				}
				if (getState(57) && elem.hasTag(1) && m_globalElementTagColor != null)
					c = m_globalElementTagColor;
				g.setColor(cue(shade(c, j), heightFac));
				g.fillPolygon(x, y, n);
			}
		}
		if (getState(52)) {
			Color c = m_globalEdgeColor;
			if (getState(95) && m_elementColor != null && m_elementColor[j] != null)
				c = m_elementColor[j];
			for (int k=0; k<(n == 2 ? 1 : n); k++)
				drawEdge(g, x[k], y[k], x[(k+1)%n], y[(k+1)%n], 1, c, heightFac);
		}
		// Marked and picked corners are drawn again on top of the face, which would else hide
		// those lying behind the middle of the face in painter's order.
		for (int k=0; m_useVertices && k<n; k++) {
			PdVector v = m_vertex[elem.m_data[k]];
			if (v.hasTag(11) || v.hasTag(12) || getState(51) && v.hasTag(1))
				drawVertex(g, elem.m_data[k], heightFac);
		}
	}

	/** Draw an edge of the given size, on a band of background color if the edge aura is shown. */
	private void drawEdge(Graphics g, int x1, int y1, int x2, int y2, int size, Color c, double heightFac) {
		if (m_bShowEdgeAura && m_backColor != null) {
			g.setColor(m_backColor);
			drawLineThick(g, (size+4)*PS_ZOOM, new int[4], new int[4], x1, y1, x2, y2, true);
		}
		g.setColor(cue(c, heightFac));
		drawLineThick(g, size*PS_ZOOM, new int[4], new int[4], x1, y1, x2, y2, size > 1);
	}

	/** Check if an element faces away from the viewer, or lies partly behind the camera. */
	private boolean isBack(PiVector elem) {
		// Screen y grows downwards, so a counterclockwise face in view has negative area.
		long area = 0;
		int n = elem.getSize();
		for (int k=0; k<n; k++) {
			int v = elem.m_data[k], w = elem.m_data[(k+1)%n];
			if (v < 0 || w < 0 || v >= m_numVertices || w >= m_numVertices || m_bBehind[v])
				return true;
			area += (long)m_vertexTrans[v].m_data[0]*m_vertexTrans[w].m_data[1]
				- (long)m_vertexTrans[w].m_data[0]*m_vertexTrans[v].m_data[1];
		}
		return area > 0;
	}

	/** Darken a color by the angle between the element normal and the viewing direction. */
	private Color shade(Color c, int j) {
		if (c == null)
			c = Color.white;
		if (!m_bLighting || m_elementNormal == null || m_view == null
			 || j >= m_elementNormal.length || m_elementNormal[j] == null)
			return c;
		PdVector nor = m_elementNormal[j];
		double[] r = new double[3];
		for (int i=0; i<3; i++)
			for (int k=0; k<3 && k<nor.getSize(); k++)
				r[i] += m_view.m_data[i][k]*nor.m_data[k];
		double len = Math.sqrt(r[0]*r[0]+r[1]*r[1]+r[2]*r[2]);
		if (len < 1.e-20)
			return c;
		double f = 0.35+0.65*Math.min(1., Math.abs(r[2])/len);
		return new Color((int)(f*c.getRed()), (int)(f*c.getGreen()), (int)(f*c.getBlue()));
	}

	private void drawSegment(Graphics g, int s, double heightFac) {
		int p = m_segment[s][0], k = m_segment[s][1];
		int v0 = m_polygon[p].m_data[k], v1 = m_polygon[p].m_data[k+1];
		if (v0 < 0 || v1 < 0 || v0 >= m_numVertices || v1 >= m_numVertices
			 || m_bBehind[v0] || m_bBehind[v1])
			return;
		Color c = m_globalPolygonColor;
		if (getState(93) && m_polygonColor != null && m_polygonColor[p] != null)
			c = m_polygonColor[p];
		if (getState(55) && m_polygon[p].hasTag(1) && m_globalPolygonTagColor != null)
			c = m_globalPolygonTagColor;
		int size = Math.max(1, (int)Math.round(m_globalPolygonSize*m_offFac));
		int[] a = {m_vertexTrans[v0].m_data[0], m_vertexTrans[v0].m_data[1]};
		int[] b = {m_vertexTrans[v1].m_data[0], m_vertexTrans[v1].m_data[1]};
		drawEdge(g, a[0], a[1], b[0], b[1], size, c, heightFac);
	}

	/**
	 * Draw a line of the given thickness as a filled quadrangle.
	 * @param g graphics to draw into
	 * @param size thickness of the line in pixels
	 * @param xCorner array of length 4 which receives the x corners
	 * @param yCorner array of length 4 which receives the y corners
	 * @param bRound draw round ends as well
	 */
	public static void drawLineThick(Graphics g, int size, int[] xCorner, int[] yCorner,
												int x1, int y1, int x2, int y2, boolean bRound) {
		if (size <= 1) {
			g.drawLine(x1, y1, x2, y2);
			return;
		}
		double dx = x2-x1, dy = y2-y1;
		double len = Math.sqrt(dx*dx+dy*dy);
		if (len > 0.) {
			double ox = -dy/len*size/2., oy = dx/len*size/2.;
			xCorner[0] = (int)Math.round(x1+ox); yCorner[0] = (int)Math.round(y1+oy);
			xCorner[1] = (int)Math.round(x2+ox); yCorner[1] = (int)Math.round(y2+oy);
			xCorner[2] = (int)Math.round(x2-ox); yCorner[2] = (int)Math.round(y2-oy);
			xCorner[3] = (int)Math.round(x1-ox); yCorner[3] = (int)Math.round(y1-oy);
			g.fillPolygon(xCorner, yCorner, 4);
		}
		if (bRound) {
			g.fillOval(x1-size/2, y1-size/2, size, size);
			g.fillOval(x2-size/2, y2-size/2, size, size);
		}
	}

	/** Draw the name of the geometry at its projected center. */
	public void drawTitle(Graphics g) {
		String name = isShowingTitle() && getTitle() != null ? getTitle() : m_geometry.getName();
		if (name == null)
			return;
		g.setColor(m_globalEdgeColor != null ? m_globalEdgeColor : Color.black);
		g.drawString(name, m_centerTrans.m_data[0], m_centerTrans.m_data[1]);
	}

	// Picking and tagging on the projected vertices. Tags are set in the geometry itself,
	// since the container is filled again from the geometry at each update.

	/** Check if a projected vertex lies inside the rectangle. */
	private boolean inside(Rectangle r, int i) {
		return m_vertexTrans != null && i < m_vertexTrans.length && !m_bBehind[i]
			&& r.contains(m_vertexTrans[i].m_data[0]/PS_ZOOM, m_vertexTrans[i].m_data[1]/PS_ZOOM);
	}
	/**
	 * Find the vertex nearest to the center of the rectangle among those inside it, and tag it.
	 * @return index of the vertex, or -1 if none lies inside
	 */
	public int pickVertex(Rectangle r, int tag) {
		int best = -1;
		double dist = Double.MAX_VALUE;
		double cx = r.getCenterX(), cy = r.getCenterY();
		for (int i=0; i<m_numVertices; i++) {
			if (!inside(r, i))
				continue;
			double dx = m_vertexTrans[i].m_data[0]-cx, dy = m_vertexTrans[i].m_data[1]-cy;
			if (dx*dx+dy*dy < dist) {
				dist = dx*dx+dy*dy;
				best = i;
			}
		}
		if (best != -1)
			setTagVertex(best, tag);
		return best;
	}
	/** Tag all vertices inside the rectangle. */
	public void tagVertices(Rectangle r, int tag) {
		for (int i=0; i<m_numVertices; i++)
			if (inside(r, i))
				setTagVertex(i, tag);
	}
	/** Untag all vertices inside the rectangle. */
	public void untagVertices(Rectangle r) {
		for (int i=0; i<m_numVertices; i++)
			if (inside(r, i))
				clearTag(m_geometry.getVertex(i), m_vertex[i]);
	}
	/** Check if all vertices of an index vector lie inside the rectangle. */
	private boolean inside(Rectangle r, PiVector ind) {
		if (ind == null || ind.getSize() == 0)
			return false;
		for (int k=0; k<ind.getSize(); k++)
			if (ind.m_data[k] < 0 || ind.m_data[k] >= m_numVertices || !inside(r, ind.m_data[k]))
				return false;
		return true;
	}
	/** Tag all elements inside the rectangle. */
	public void tagElements(Rectangle r) {
		for (int j=0; j<m_numElements; j++)
			if (inside(r, m_element[j]))
				m_geometry.setTagElement(j, 1);
	}
	/** Untag all elements inside the rectangle. */
	public void untagElements(Rectangle r) {
		for (int j=0; j<m_numElements; j++)
			if (inside(r, m_element[j]))
				clearTag(m_geometry.getElement(j), m_element[j]);
	}
	/** Tag all polygons inside the rectangle. */
	public void tagPolygons(Rectangle r) {
		for (int j=0; j<m_numPolygons; j++)
			if (inside(r, m_polygon[j]))
				m_geometry.setTagPolygon(j, 1);
	}
	/** Untag all polygons inside the rectangle. */
	public void untagPolygons(Rectangle r) {
		for (int j=0; j<m_numPolygons; j++)
			if (inside(r, m_polygon[j]))
				clearTag(m_geometry.getPolygon(j), m_polygon[j]);
	}
	/** Clear the marking tags 1, 11 and 12 of an object and its copy. */
	private static void clearTag(jv.vecmath.P_Vector orig, jv.vecmath.P_Vector copy) {
		for (int tag = 1; tag <= 12; tag += (tag == 1 ? 10 : 1)) {
			if (orig != null)
				orig.clearTag(tag);
			copy.clearTag(tag);
		}
	}
	/** Tag a vertex of the geometry and of the container. */
	public void setTagVertex(int ind, int tag) {
		if (m_geometry != null)
			m_geometry.setTagVertex(ind, tag);
		super.setTagVertex(ind, tag);
	}
	/** Check a tag of a vertex of the geometry. */
	public boolean hasTagVertex(int ind, int tag) {
		return m_geometry.hasTagVertex(ind, tag);
	}
	/** Remove a tag of a vertex. */
	public void releaseVertex(int ind, int tag) {
		if (ind < 0 || ind >= m_numVertices)
			return;
		m_geometry.clearTagVertex(ind, tag);
		m_vertex[ind].clearTag(tag);
	}
	/** Tag an element. */
	public void pickElement(int ind, int tag) {
		if (ind >= 0 && ind < m_numElements)
			m_geometry.setTagElement(ind, tag);
	}
	/** Remove a tag of an element. */
	public void releaseElement(int ind, int tag) {
		if (ind >= 0 && ind < m_numElements)
			m_geometry.clearTagElement(ind, tag);
	}
	/** Tag a polygon. */
	public void pickPolygon(int ind, int tag) {
		if (ind >= 0 && ind < m_numPolygons)
			m_geometry.setTagPolygon(ind, tag);
	}
	/** Remove a tag of a polygon. */
	public void releasePolygon(int ind, int tag) {
		if (ind >= 0 && ind < m_numPolygons)
			m_geometry.clearTagPolygon(ind, tag);
	}
	/** Get the indices of the vertices tagged with 1. */
	public PiVector getTaggedVertices() {
		PiVector res = new PiVector();
		for (int i=0; i<m_numVertices; i++)
			if (m_geometry.hasTagVertex(i, 1))
				res.addEntry(i);
		return res;
	}
	/** Remove the tag 1 of all vertices. */
	public void untagAllVertices() {
		for (int i=0; i<m_numVertices; i++) {
			m_geometry.clearTagVertex(i, 1);
			m_vertex[i].clearTag(1);
		}
	}
	/** Add a vertex to the geometry and the container. */
	public int addGeometryVertex(PdVector v) {
		int ind = m_geometry.addVertex(v);
		m_geometry.update(m_geometry);
		update(m_geometry);
		return ind;
	}
	/** Add an element to the geometry. */
	public void addGeometryElement(PiVector elem) {
		m_geometry.addElement(PiVector.copyNew(elem));
		update(m_geometry);
	}
	/** Move a vertex of the geometry and of the container. */
	public void setGeometryVertex(int ind, PdVector v) {
		if (ind < 0 || ind >= m_numVertices)
			return;
		m_geometry.setVertex(ind, v);
		setVertex(ind, m_geometry.getVertex(ind));
	}
	/** Intersect the pick ray with the geometry. */
	public PvPickEvent intersectionWithLine(int x, int y, PdVector base, PdVector dir) {
		return m_geometry.intersectionWithLine(base, dir);
	}
}
