package jv.project;

import java.awt.Color;

import jv.vecmath.PdVector;

/**
 * Interface for light sources.
 * The light has a position and an interest position, which are
 * interpreted in scene space or camera space, indicated by the reference flag.
 */
public interface PvLightIf extends PgGeometryIf {
	
	/** Reference type surface to indicate that model coordinates belong to geometry. */
	public final static int MODEL_SURFACE = 0;
	/** Reference type light to indicate that model coordinates belong to camera. */
	public final static int MODEL_LIGHT = 1;
	
	/** Reference type to indicate that model coordinates belong to scene. */
	public final static int REFERENCE_SCENE = 0;
	/** Reference type to indicate that model coordinates belong to camera. */
	public final static int REFERENCE_CAMERA = 1;
	
	/** Ambient light source. */
	public final static int LIGHT_AMBIENT = 0;
	/** Direction light source defined by 3D direction. */
	public final static int LIGHT_DIRECTION = 1;
	/** Point light source defined by 3D position. */
	public final static int LIGHT_POINT = 2;
	/** Spot light source defined by 3D position, target and falloff. */
	public final static int LIGHT_SPOT = 3;
	/** Shadow light. */
	public final static int LIGHT_SHADOW = 4;
	/** Headlight. */
	public final static int LIGHT_HEAD = 5;
	/** Sky light. */
	public final static int LIGHT_SKY = 6;

	/** Symmetric shading. */
	public final static int SHADING_SYMMETRIC  = 0;
	/** Half sphere shading. */
	public final static int SHADING_HALFSPHERE = 1;
	/** Full sphere shading. */
	public final static int SHADING_FULLSPHERE = 2;

// Access methods.
	/** Set the name of a light. */
	public void setName(String name);

	/** Get the reference flag for model coordinates.
	 * @return the reference to which the coordinates belong
	 * @see #setReference
	 */
	public int getReference();
	/** Set the reference flag for model coordinates to define to what 
	 * coordinates (scene or camera) the vertices belong. 
	 * @param ref reference description
	 * @see #getReference
	 */
	public void setReference(int ref);
	/** Get the shading mode. 
	 * One of constants
	 * SHADING_SYMMETRIC, SHADING_HALFSPHERE, and SHADING_FULLSPHERE
	 * @see #setShading
	 */
	public int getShading();
	/** Set the shading mode.
	 * @see #getShading
	 */
	public void setShading(int mode);
	/** Get type of light. */
	public int getLightType();
	/** Set type of light. */
	public void setLightType(int mode);
	/** Check wether the light is switched on or not. */
	public boolean isSwitchedOn();
	/** Switch the light on or off. */
	public void setSwitchedOn(boolean onOff);
	/** Return the position of the lightsource.
	 * @see #REFERENCE_SCENE
	 * @see #REFERENCE_CAMERA
	 * @return position of light, or direction for directional light
	 */
	public PdVector getPosition();
	/** Set the position of the lightsource.
	 * @see #REFERENCE_SCENE
	 * @see #REFERENCE_CAMERA
	 * @param pos new position of light
	 */
	public void setPosition(PdVector pos);
	/** Set the position of the lightsource.
	 * @see #setPosition(PdVector)
	 * @param xPos x position
	 * @param yPos y position
	 * @param zPos z position
	 */
	public void setPosition(double xPos, double yPos, double zPos);
	/** Return the target position of the lightsource.
	 * @see #REFERENCE_SCENE
	 * @see #REFERENCE_CAMERA
	 * @return target/interest point of light
	 */
	public PdVector getInterest();
	/** Set the target position of the lightsource.
	 * @see #REFERENCE_SCENE
	 * @see #REFERENCE_CAMERA
	 * @param pos target/interest point of light
	 */
	public void setInterest(PdVector pos);
	/** Set the target position of the lightsource.
	 * @see #REFERENCE_SCENE
	 * @see #REFERENCE_CAMERA
	 * @param xPos x position
	 * @param yPos y position
	 * @param zPos z position
	 */
	public void setInterest(double xPos, double yPos, double zPos);
	/** Get the color of the lightsource. */
	public Color getColor();
	/** Set the color of the lightsource. */
	public void setColor(Color col);
	/** Return light intensity of the lightsource. */
	public double getIntensity();
	/** Set light intensity of the lightsource. 
	 * @param lum light intensity
	 */
	public void setIntensity(double lum);
	/** Get horizont angle for spots. */
	public double getAngle();
	/** Set horizont angle for spots. */
	public void setAngle(double angle);
	/** Get corona angle for spots. */
	public double getCorona();
	/** Set corona angle for spots. */
	public void setCorona(double corona);
	/** Get falloff factor for spots. */
	public double getFalloff();
	/** Set falloff factor for spots. */
	public void setFalloff(double factor);
	/** Get exponent for spots. */
	public double getExponent();
	/** Set exponent for spots. */
	public void setExponent(double exponent);

	/** Return the highlight flag of the light. */
	public boolean isHighlight();
	/** Set the highlight flag of the light. */
	public void setHighlight(boolean highlight);
}
