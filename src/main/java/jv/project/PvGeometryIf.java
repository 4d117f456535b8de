package jv.project;

import java.awt.Color;

import jv.geom.PgEdgeStar;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Interface of the render side of a geometry. In its paint method a geometry hands its display
 * state and its data to this interface, and the display draws what it received. States are
 * passed as integer keys with setState, for example 50 vertices, 52 edges, 56 elements.
 * @see PgGeometryIf#paint
 */
public interface PvGeometryIf {
	/** Get the geometry which is drawn. */
	public PgGeometryIf getGeometry();
	/** Check if the geometry is visible. */
	public boolean isVisible();
	/** Show or hide the geometry. */
	public void setVisible(boolean flag);
	/** Set a display state given by its integer key. */
	public void setState(int key, boolean state);
	/** Set the dimension of the vertices. */
	public void setDimOfVertices(int dim);
	/** Set the center of the geometry. */
	public void setCenter(PdVector center);

	/** Set the attributes of the labels, one vector per label type. */
	public void setLabelAttributes(PiVector[] attribute);
	/** Set the colors of the labels, one per label type. */
	public void setLabelColors(Color[] color);
	/** Set the font sizes of the labels, one per label type. */
	public void setLabelSizes(PdVector size);
	/** Set the font styles of the labels, one per label type. */
	public void setLabelStyles(PiVector style);
	/** Set the font names of the labels, one per label type. */
	public void setLabelFonts(String[] font);

	/** Set the ambient space of the geometry. */
	public void setAmbientSpace(int space);
	/** Set the projection from ambient space into the display. */
	public void setAmbientProjection(int proj);
	/** Set the model matrix of the geometry. */
	public void setModelMatrix(PdMatrix mat);
	/** Set the ambient matrix and its inverse. */
	public void setAmbientMatrix(PdMatrix mat, PdMatrix invMat);

	/** Set the number of vertices. */
	public void setNumVertices(int num);
	/** Set the vertices. */
	public void setVertices(PdVector[] vertex);
	/** Set the global color of vertices. */
	public void setGlobalVertexColor(Color color);
	/** Set the global color of tagged vertices. */
	public void setGlobalVertexTagColor(Color color);
	/** Set the colors of the vertices. */
	public void setVertexColors(Color[] color);
	/** Set the normals of the vertices. */
	public void setVertexNormals(PdVector[] normal);
	/** Set the global thickness of vertex normals. */
	public void setGlobalVertexNormalSize(double size);
	/** Set the global length of vertex normals. */
	public void setGlobalVertexNormalLength(double length);
	/** Set the global color of vertex normals. */
	public void setGlobalVertexNormalColor(Color color);
	/** Set the global size of vertices. */
	public void setGlobalVertexSize(double size);
	/** Set the sizes of the vertices. */
	public void setVertexSizes(PdVector size);
	/** Set the texture image as pixels with its size, tiling and options. */
	public void setTexture(int[] pixels, int width, int height, int widthTiling, int heightTiling,
								  int periodic, int blending, int filter, int side);
	/** Set the texture coordinates of the vertices. */
	public void setVertexTextures(PdVector[] texture);
	/** Set the shininess of the material. */
	public void setShininess(double shininess);
	/** Set the specular color of the material. */
	public void setSpecularColor(Color color);
	/** Set the transparency of the material. */
	public void setTransparency(double transparency);

	/** Set the number of vector fields. */
	public void setNumVectorFields(int num);
	/** Show or hide all vector fields. */
	public void showVectorFields(boolean flag);
	/** Set number and dimension of the vectors of a vector field. */
	public void setNumVectors(int ind, int num, int dim);
	/** Set the vectors of a vector field. */
	public void setVectors(int ind, PdVector[] vector);
	/** Set whether the vectors of a vector field belong to the elements. */
	public void setVectorElementBased(int ind, boolean flag);
	/** Show or hide a vector field. */
	public void showVectorField(int ind, boolean flag);
	/** Show or hide the arrows of a vector field. */
	public void showVectorArrows(int ind, boolean flag);
	/** Show or hide the colors of a vector field. */
	public void showVectorColors(int ind, boolean flag);
	/** Set the colors of a vector field. */
	public void setVectorColors(int ind, Color[] color);
	/** Set the global color of a vector field. */
	public boolean setGlobalVectorColor(int ind, Color color);
	/** Set the global length of a vector field. */
	public boolean setGlobalVectorLength(int ind, double length);
	/** Set the global thickness of a vector field. */
	public boolean setGlobalVectorSize(int ind, double size);

	/** Set the maximal number of vertices of a polygon. */
	public void setDimOfPolygons(int dim);
	/** Set the number of polygons. */
	public void setNumPolygons(int num);
	/** Set the polygons. */
	public void setPolygons(PiVector[] polygon);
	/** Set the colors of the polygons. */
	public void setPolygonColors(Color[] color);
	/** Set the global color of polygons. */
	public void setGlobalPolygonColor(Color color);
	/** Set the global color of tagged polygons. */
	public void setGlobalPolygonTagColor(Color color);
	/** Set the normals of the polygons. */
	public void setPolygonNormals(PdVector[] normal);
	/** Set the global thickness of polygon normals. */
	public void setGlobalPolygonNormalSize(double size);
	/** Set the global length of polygon normals. */
	public void setGlobalPolygonNormalLength(double length);
	/** Set the global color of polygon normals. */
	public void setGlobalPolygonNormalColor(Color color);
	/** Set the thickness of the polygons. */
	public void setPolygonSizes(PdVector size);
	/** Set the global thickness of polygons. */
	public void setGlobalPolygonSize(double size);

	/** Set the global thickness of edges. */
	public void setGlobalEdgeSize(double size);
	/** Set the global color of edges. */
	public void setGlobalEdgeColor(Color color);
	/** Set the global color of tagged edges. */
	public void setGlobalEdgeTagColor(Color color);
	/** Set the number of edges. */
	public void setNumEdges(int num);
	/** Set the edges as pairs of vertex indices. */
	public void setEdges(PiVector[] edge);
	/** Set the edges as edge stars of an element set. */
	public void setEdges(PgEdgeStar[] edge);
	/** Set the colors of the edges. */
	public void setEdgeColors(Color[] color);
	/** Set the thickness of the edges. */
	public void setEdgeSizes(PdVector size);

	/** Set the global thickness of boundaries. */
	public void setGlobalBndSize(double size);
	/** Set the global color of boundaries. */
	public void setGlobalBndColor(Color color);
	/** Set the global color of tagged boundaries. */
	public void setGlobalBndTagColor(Color color);
	/** Set the number of boundary polygons. */
	public void setNumBndPolygons(int num);
	/** Set the name of a boundary polygon. */
	public void setBndName(int ind, String name);
	/** Set the elements along a boundary polygon. */
	public void setBndElementInd(int ind, PiVector elementInd);
	/** Set the local indices of the missing neighbours along a boundary polygon. */
	public void setBndNeighbourLocInd(int ind, PiVector locInd);
	/** Show or hide a boundary polygon. */
	public void showBnd(int ind, boolean flag);
	/** Show or hide the own material of a boundary polygon. */
	public void showBndMaterials(int ind, boolean flag);
	/** Set the color of a boundary polygon. */
	public boolean setBndColor(int ind, Color color);
	/** Set the thickness of a boundary polygon. */
	public boolean setBndSize(int ind, double size);

	/** Set the maximal number of vertices of an element. */
	public void setDimOfElements(int dim);
	/** Set the number of elements. */
	public void setNumElements(int num);
	/** Set the elements. */
	public void setElements(PiVector[] element);
	/** Set the neighbours of the elements. */
	public void setNeighbours(PiVector[] neighbour);
	/** Set the edges of the elements. */
	public void setElementEdges(PiVector[] elementEdge);
	/** Set the colors of the elements. */
	public void setElementColors(Color[] color);
	/** Set the back colors of the elements. */
	public void setElementBackColors(Color[] color);
	/** Set the normals of the elements. */
	public void setElementNormals(PdVector[] normal);
	/** Set the global thickness of element normals. */
	public void setGlobalElementNormalSize(double size);
	/** Set the global length of element normals. */
	public void setGlobalElementNormalLength(double length);
	/** Set the global color of element normals. */
	public void setGlobalElementNormalColor(Color color);
	/** Set the crease angle for smooth shading. */
	public void setCreaseAngle(double angle);
	/** Set the texture coordinates of the element corners. */
	public void setElementTextures(PdVector[][] texture);
	/** Set the global color of elements. */
	public void setGlobalElementColor(Color color);
	/** Set the global back color of elements. */
	public void setGlobalElementBackColor(Color color);
	/** Set the global color of tagged elements. */
	public void setGlobalElementTagColor(Color color);
}
