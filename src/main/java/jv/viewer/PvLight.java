package jv.viewer;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Class PvLight allows definition of lights for the scene and
* assigns light sources to the display window, i.e. the viewer.
* It defines geometry data for the light and allows to switch
* lights on and off and to set a light color, intensity and e.g. decay.
*/
public final class PvLight extends PgJvxSrc implements PvLightIf{

	/**
	* The display interface where the current light is attached to.
	*/
	protected PvDisplayIf m_display;

	/**
	* Flag telling whether this light is switched on?
	*/
	protected boolean m_bSwitchedOn;
	
	/**
	* The color of the light.
	*/
	private PdColor m_color;

	/**
	 * Red, green and blue of m_color, each 0 to 255, kept in step by setColor().
	 */
	private int[] m_matCol;
	
	/**
	* The intensity of the light.
	*/
	protected PuDouble m_intensity;
	/**
	 * The m_def fields are only the defaults that init() installs into the matching PuDouble
	 * parameters.
	 */
	protected double m_defIntensity;


	/**
	* If the light has a directional component, this object holds the
	* location of the light source in scene coordinates.
	*/
	protected PdVector m_position;

	/**
	* If the light has a directional component, this object holds the
	* look at point of the light source in world  coordinates, i.e. the
	* point where the spot light is aiming at.
	*/
	protected PdVector m_interest;

	/**
	* If the light has a directional component, this object holds the
	* direction of the light source in scene coordinates.
	*/
	protected PdVector m_direction;
	
	/**
	* If the light has a directional component, this object holds the
	* location of the light source in view coordinates.
	*/
	protected PdVector m_positionView;

	/**
	* If the light has a directional component, this object holds the
	* look at point of the light source in view coordinates.
	*/
	protected PdVector m_interestView;
	
	/**
	* If the light has a directional component, this object holds the
	* direction of the light source in view coordinates.
	*/
	protected PdVector m_directionView;

	/**
	* If the light has a directional component, this holds the angle in 
	* degrees between the spotlight and its corona.
	*/
	protected PuDouble m_angle;
	protected double m_defAngle;

	/**
	* If the light has a directional component, this holds the angle in 
	* degrees between the spotlight and its falloff.
	*/
	protected PuDouble m_corona;
	protected double m_defCorona;

	/**
	* If the light has a directional component, this holds a parameter 
	* to vary the falloff of the spotlight intensity, ranging from 0 to 100.
	*/
	protected PuDouble m_falloff;
	protected double m_defFalloff;

	/**
	* If the light has a directional component, this holds a parameter 
	* to vary the quality of the spotlight intensity, ranging from 0 to 50.
	*/
	protected PuDouble m_exponent;
	protected double m_defExponent;

	/**
	* If the light has CIE-shading and combines with constant ambient light,
	* this gives the ambient amount of constant ambient light in percent.
	*/
	protected PuDouble m_blend;
	protected double m_defBlend;

	/**
	* Reference system of the light and its shading mode.
	*/
	protected int m_reference;
	protected int m_shading;

	/**
	* Sky shading modes.
	*/
	protected static final int	SHADING_SKY_CG		= 11;
	protected static final int	SHADING_SKY_CIE5	= 12;
	protected static final int	SHADING_SKY_MOON	= 13;
	protected static final int	SHADING_SKY_BLEND	= 14;

	/**
	 * Indexed by light type in the constructor and in init(), so a light type must lie in 0 to 10
	 * or an ArrayIndexOutOfBoundsException is thrown.
	 */
	protected static final String LIGHT_TYPE[] = {
		PsConfig.getMessage(24170), PsConfig.getMessage(24171),
		PsConfig.getMessage(24172), PsConfig.getMessage(24173),
		PsConfig.getMessage(24174), PsConfig.getMessage(24415),
		PsConfig.getMessage(24416), PsConfig.getMessage(24422),
		PsConfig.getMessage(24423), PsConfig.getMessage(24424),
		PsConfig.getMessage(24425)};

	protected	int		m_lightType;
	protected		boolean m_bHighlight;

	/**
	* Construct an initialized light source with a given lightType
	* and a default name composed of the light type and the number of objects.
	* @param disp display interface of current display
	* @param lightType type of the light to be created
	*/
	public PvLight(PvDisplayIf disp, int lightType) {
		// setLightType runs after this(disp) has called init(), so for LIGHT_HEAD and LIGHT_SKY its position
		// and interest replace the defaults set there.
		this(disp);
		setName(LIGHT_TYPE[lightType] + getNumObjects());
		setLightType(lightType);
	}

	/**
	* Construct an initialized light source.
	* @param disp display interface of current display
	*/
	public PvLight(PvDisplayIf disp)    {
		super(3);
		setType(32);
		setState(151, true);
		m_display	= disp;
		m_reference	= REFERENCE_SCENE;
		m_lightType	= LIGHT_DIRECTION;
		m_defIntensity	= 0.8;
		m_defAngle		= 20.;
		m_defCorona		= 15.;
		m_defFalloff	= 10.;
		m_defExponent	= 10.;
		m_defBlend		= 5.;
		m_shading	= SHADING_SYMMETRIC;
		m_bHighlight		= false;
		// m_color, m_matCol and m_intensity must exist before init(), because init() calls
		// setSwitchedOn() and setColor(), which read all three.
		m_color			= new PdColor(PsConfig.getMessage(24290), this);
		m_matCol		= new int[3];
		m_position		= new PdVector(3);
		m_interest		= new PdVector(3);
		m_direction		= new PdVector(3);
		m_positionView	= new PdVector(3);
		m_interestView	= new PdVector(3);
		m_directionView	= new PdVector(3);
		m_intensity		= new PuDouble(PsConfig.getMessage(24291), this);
		m_angle			= new PuDouble(PsConfig.getMessage(24292), this);
		m_corona		= new PuDouble(PsConfig.getMessage(24293), this);
		m_falloff		= new PuDouble(PsConfig.getMessage(24294), this);
		m_exponent		= new PuDouble(PsConfig.getMessage(24295), this);
		m_blend			= new PuDouble(PsConfig.getMessage(24425), this);
		init();
	}

	/**
	* Perform initializations.
	*/
	public void init()   {
		super.init();
		setVisible(false);
		setSwitchedOn(true);
		setNumVertices(2);
		// Vertex 0 is the light position and vertex 1 the interest point; the polygon (0, 1) with
		// an end arrow draws the ray from position to interest.
		m_vertex[0].setName(LIGHT_TYPE[m_lightType]);
		m_vertex[1].setName(PsConfig.getMessage(24227));
		// Each setter recomputes m_direction. Here position (0, -5, 5) and interest (0, 0, 0) give
		// (0, 5, -5)/sqrt(50), about (0, 0.707, -0.707).
		setPosition(0., -5., 5.);
		setInterest(0., 0., 0.);
		showVertices(true);
		setGlobalVertexSize(6.0);
		setNumPolygons(1);
		setPolygon(0, new PiVector(0, 1));
		showPolygons(true);
		showPolygonEndArrow(true);
		setGlobalPolygonSize(4.0);
		// Each parameter gets its range and default before init(). Intensity ranges from 0 to 1
		// with default 0.8.
		m_intensity.setDefBounds(0., 1., 0.01, 0.1);
		m_intensity.setDefValue(m_defIntensity);
		m_intensity.init();
		m_angle.setDefBounds(0., 90, 0.1, 1.);
		m_angle.setDefValue(m_defAngle);
		m_angle.init();
		m_corona.setDefBounds(0., 90, 0.1, 1.);
		m_corona.setDefValue(m_defCorona);
		m_corona.init();
		m_falloff.setDefBounds(0., 100, 0.1, 1.);
		m_falloff.setDefValue(m_defFalloff);
		m_falloff.init();
		m_exponent.setDefBounds(0., 50, 0.1, 1.);
		m_exponent.setDefValue(m_defExponent);
		m_exponent.init();
		m_blend.setDefBounds(0., 20, 0.1, 1.);
		m_blend.setDefValue(m_defBlend);
		m_blend.init();
		// Runs after m_intensity.init(), so the displayed color is white dimmed by the default
		// intensity 0.8.
		setColor(Color.white);
	}

	/**
	* Handle update events. A change of the color object updates the
	* vertex color before the event is forwarded.
	* @return result of the superclass update.
	*/
	public boolean update(Object event) {
		// A change of the color object only refreshes the vertex color; the polygon color is left
		// as it is.
		if(event == m_color) {
			setGlobalVertexColor(m_color.getColor());
			return super.update(null);
		} else	
		return super.update(event);
	}

	/**
	* Clone this light in order to assign own variables of complex type.
	*/
	public Object clone()	{
		PvLight clone = (PvLight)super.clone();
		// The deep copies below need a clone to work on, so a null result from the superclass is
		// passed on.
		if(clone == null)	return null;
		// Create new instances of all complex fields of this class.
		clone.m_color		= (PdColor) m_color.clone();
		// Each copied parameter is reparented to the clone, so its update events reach the clone
		// rather than this light.
		clone.m_color.setParent(clone);
		// Copied only when present, so a clone of a light without m_matCol also has none.
		if(m_matCol != null)
			clone.m_matCol	= (int[]) m_matCol.clone();
		clone.m_position	= (PdVector) m_position.clone();
		clone.m_interest	= (PdVector) m_interest.clone();
		clone.m_direction	= (PdVector) m_direction.clone();
		clone.m_positionView= (PdVector) m_positionView.clone();
		clone.m_interestView= (PdVector) m_interestView.clone();
		clone.m_directionView=(PdVector) m_directionView.clone();
		clone.m_intensity	= (PuDouble)m_intensity.clone();
		clone.m_intensity.setParent(clone);
		clone.m_angle		= (PuDouble)m_angle.clone();
		clone.m_angle.setParent(clone);
		clone.m_corona		= (PuDouble)m_corona.clone();
		clone.m_corona.setParent(clone);
		clone.m_falloff		= (PuDouble)m_falloff.clone();
		clone.m_falloff.setParent(clone);
		clone.m_exponent	= (PuDouble)m_exponent.clone();
		clone.m_exponent.setParent(clone);
		clone.m_blend	= (PuDouble)m_blend.clone();
		clone.m_blend.setParent(clone);
		return clone;
	}

	//-------------------------------------------------------------------
	//	I n t e r f a c e  o f   P v L i g h t I f
	//-------------------------------------------------------------------

	/**
	* Get the viewer interface on which the light is to act.
	* @return interface of display this light acts upon.
	*/
	public PvDisplayIf getDisplay() {
			return m_display;
	}

	/**
	* If this light has a diffuse component, it can have a directed
	* reference system or a viewer reference system.
	* @return reference system type
	*/
	public int getReference() {
		return m_reference;
	}

	/**
	* If this light has a diffuse component, it can have a directed
	* reference system or a viewer reference system.
	* @param reference system type
	*/
	public void setReference(int reference) {
		m_reference = reference;
	}
	/**
	* Get the type of shading.
	* @return shading mode.
	*/
	public int getShading() {
			return m_shading;
	}

	/**
	* Set the type of shading.
	*/
	public void setShading(int shading) {
			m_shading = shading;
	}

	/**
	* Get the type of this light.
	* @return light type
	*/
	public int getLightType() {
		return m_lightType;
	}

	/**
	* Set the type of this light. Sky light types also reset position,
	* interest, reference, shading and highlighting.
	* @param lightType light type
	*/
	public void setLightType(int lightType) {
		// LIGHT_HEAD and LIGHT_SKY both place the light at (0, 0, 10) looking at the origin and
		// turn highlighting off. They differ only in reference and shading. Other
		// types keep the current position, reference, shading and highlight.
		if(lightType == LIGHT_HEAD) {
			m_reference = REFERENCE_CAMERA;
			setPosition(0., 0., 10.);
			setInterest(0., 0., 0.);
			m_shading = SHADING_HALFSPHERE;
			m_bHighlight = false;
		} else
		if(lightType == LIGHT_SKY) {
			m_reference = REFERENCE_SCENE;
			setPosition(0., 0., 10.);
			setInterest(0., 0., 0.);
			m_shading = SHADING_FULLSPHERE;
			m_bHighlight = false;
		}			
		// Only the type is stored; the name of vertex 0, set from the type in init(), is not
		// changed here.
		m_lightType = lightType;
	}


	/**
	* Returns true if the current light has switched on the light
	* emission.
	* @return true if switched on
	*/
	public boolean isSwitchedOn() {
		return m_bSwitchedOn;
	}

	/**
	* Switch on the current light so that it emits light.
	* @param flag if true switch the light on
	*/
	public void setSwitchedOn(boolean flag) {
		m_bSwitchedOn = flag;
		// m_color may not have been created yet.
		if(m_color == null)
			return;			
		if(flag)	{
			// Switching on restores the dimmed color and the sizes 6 and 4 used in init().
			// Switching off shows a black ray with smaller vertex and polygon sizes.
			updateColor(m_color.getColor(), m_intensity.getValue());
			setGlobalVertexSize(6.0);
			setGlobalPolygonSize(4.0);
		}
		else	{
			setGlobalPolygonColor(Color.black);
			setGlobalVertexSize(3.0);
			setGlobalPolygonSize(1.0);
		}
	}

	/**
	* Given a view projection matrix is set, project the light
	* into the current view and write the updated values to the
	* parameters. This allows to properly display lights that are
	* created in the current view but are retransformed later
	* in a new view.
	*/
	protected void project() {
		if (hasModelMatrix())	{
			// With a model matrix the stored position and interest are the transformed vertices.
			// Without one they are plain copies of the vertices.
			m_position.leftMultAffin(m_modelMatrix, m_vertex[0], true);
			m_interest.leftMultAffin(m_modelMatrix, m_vertex[1], true);
		}
		else	{
			m_position.copyArray(m_vertex[0]);
			m_interest.copyArray(m_vertex[1]);
		}
		// m_direction is always the unit vector from position toward interest.
		m_direction.sub(m_interest, m_position);
		m_direction.setLength(1.);
	}

	/**
	* Get location vector of the lightsource.
	* @return light location
	*/
	public PdVector getPosition() {
		// Returns the internal vector; writing to it bypasses the vertex and direction updates
		// done by setPosition().
		return m_position;
	}

	/**
	* Set the light position to the passed vector.
	* @param position new location of the light
	*/
	public void setPosition(PdVector position) {
		// Only the first three entries are read, so the vector needs at least three.
		setPosition(position.m_data[0], position.m_data[1], position.m_data[2]);
	}

	/**
	* Set the position of this light source to the given vector
	* (x, y, z),	i.e. the default transformation applies.
	* @param x, y, z - position of the light source
	*/
	public void setPosition(double x, double y, double z) {
		// Any pending model transform is first baked into position and interest, then reset to
		// identity. The other point keeps its transformed location, while the new value is taken
		// untransformed.
		if (hasModelMatrix())	{
			project();
			m_modelMatrix.setIdentity();
		}
		m_position.set(x, y, z);	
		// Vertex 0 mirrors m_position, so the drawn light matches the stored coordinates.
		m_vertex[0].copyArray(m_position); 
		m_direction.sub(m_interest, m_position);
		m_direction.setLength(1.);	 
	}

	/**
	* Get the look at vector of the lightsource, i.e. the world
	* coordinates of the point	where the light is pointed at.
	* Only valid if it is a spotlight.
	* @return vector pointing from the light source to the corona center
	*/
	public PdVector getInterest() {
		return m_interest;
	}
	   
	/**
	* SetLook at vector of the lightsource, i.e. the world
	* coordinates of the point	where the light is pointed at.
	* Only valid if it is a spotlight.
	* @param interest point to point at
	*/
	public void setInterest(PdVector interest)   {
		setInterest(interest.m_data[0], interest.m_data[1], interest.m_data[2]);
	}
	   
	/**
	* Set the look at vector of this light source to the given vector
	* (x, y, z),	i.e. the default transformation applies.
	* @param x, y, z - interest of the light source
	*/
	public void setInterest(double x, double y, double z)   {
		if (hasModelMatrix())	{
			project();
			m_modelMatrix.setIdentity();
		}
		m_interest.set(x, y, z);	
		m_vertex[1].copyArray(m_interest); 
		// The center of this geometry follows the interest point.
		setCenter(m_vertex[1]); 
		m_direction.sub(m_interest, m_position);
		m_direction.setLength(1.);	 
	}
	 
	/**
	* Get the color of the light source as red, green and blue components.
	* @return light color
	*/
	protected int[] getColorAsInt() {
		// Returns the internal array; changes by the caller alter the stored RGB values.
		return m_matCol;
	}

	/**
	* Get the color of the light source.
	* @return light color
	*/
	public Color getColor() {
		return m_color.getColor();
	}

	/**
	* Set the color of the light source.
	* @param color new color of the light
	*/
	public void setColor(Color color) {
		m_color.setColor(color);
		m_matCol[0] = color.getRed();
		m_matCol[1] = color.getGreen();
		m_matCol[2] = color.getBlue();
		updateColor(color, m_intensity.getValue());
	}

	/**
	* Get the light's intensity.
	* @return light intensity
	*/
	public double getIntensity() {
		return m_intensity.getValue();
	}

	/**
	* Set the light's intensity.
	* @param intensity new light intensity
	*/
	public void setIntensity(double intensity) {
		m_intensity.setValue(intensity);
		updateColor(m_color.getColor(), intensity);
	}

	/**
	* Function to set the representation of the light to the given color,
	* intensity and off-state.
	* @param color to set the light
	* @param intensity to set the light
	*/
	private void updateColor(Color color, double intensity)	{
		Color dimColor = PdColor.getDimmedColor(color, intensity);
		setGlobalVertexColor(dimColor);
		// The vertex always shows the dimmed color. The polygon stays black while the light is
		// off, even after color or intensity changes.
		if (m_bSwitchedOn)
			setGlobalPolygonColor(dimColor);
		else
			setGlobalPolygonColor(Color.black);
	}

	/**
	* Get angle in degrees between spotlight ray and light's corona.
	* Only valid if it is a spotlight.
	* @return light angle
	*/
	public double getAngle() {
		return m_angle.getValue();
	}

	/**
	* Set angle in degrees between spotlight ray and light's corona.
	* Only valid if it is a spotlight.
	* @param angle angle of the spotlight
	*/
	public void setAngle(double angle) {
		m_angle.setValue(angle);
	}

	/**
	* Get angle in degrees between spotlight ray and light's falloff.
	* Only valid if it is a spotlight.
	* @return light corona
	*/
	public double getCorona() {
		return m_corona.getValue();
	}

	/**
	* Set angle in degrees between spotlight ray and light's falloff.
	* Only valid if it is a spotlight.
	* @param corona angle of light corona to set
	*/
	public void setCorona(double corona) {
		m_corona.setValue(corona);
	}

	/**
	* Get factor to vary the falloff of the spotlight intensity.
	* @return falloff factor
	*/
	public double getFalloff() {
		return m_falloff.getValue();
	}

	/**
	* Set factor to vary the falloff of the spotlight intensity.
	* @param falloff the factor for the falloff decay
	*/
	public void setFalloff(double falloff) {
		m_falloff.setValue(falloff);
	}

	/**
	* Get factor to vary the quality of the spotlight intensity.
	* @return exponent factor
	*/
	public double getExponent() {
		return m_exponent.getValue();
	}

	/**
	* Set factor to vary the quality of the spotlight intensity.
	* @param exp the exponent factor
	*/
	public void setExponent(double exp) {
		m_exponent.setValue(exp);
	}

	/**
	* If this light has cie shading, then it can have blending with constant
	* ambient light.
	* @return amount of ambient light in percent
	*/
	protected double getBlend() {
		return m_blend.getValue();
	}

	/**
	* If this light has cie shading, then it can have blending with a 
	* constant ambient light.
	* @param blend amount of ambient light in percent
	*/
	protected void setBlend(double blend) {
		m_blend.setValue(blend);
	}

	/**
	* Get boolean value stating whether the color of the light should be
	* highlighted with the highlight color if it is selected.
	* @return true if highlight on selection.
	*/
	public boolean isHighlight() {
		return m_bHighlight;
	}

	/**
	* Set boolean value whether the color of the light should be highlighted
	* with the highlight color if it is selected.
	* @param bHighlight true if highlight on selection else false.
	*/
	public void setHighlight(boolean bHighlight) {
		m_bHighlight = bHighlight;
	}

}
