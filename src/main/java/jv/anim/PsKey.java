package jv.anim;

import jv.object.PsConfig;
import jv.object.PsObject;
import jv.project.PgGeometry;

/**
* A key is a time wise key frame of a geometry object.
*/

public class PsKey extends PsObject {

	protected double		  	m_time;
	protected PgGeometry  	m_geom;

/**
* Construct key.
* @param time Time of key frame.
* @param geom Geometry object for current frame.
*/
public PsKey(double time, PgGeometry geom) {
	super();
	// The name takes the time given at construction; setTime later does not rename the key.
	this.setName(PsConfig.getMessage(15000)+" "+time);
	m_time		= time;
	m_geom		= geom;
	// Same guard as the other constructors: init runs only for this exact class.
	if(this.getClass() == PsKey.class) {
		init();
	}
}
/**
* Initialize key.
*/
public void init() {
	super.init();
}
/**
* Get the time of the key-frame.
* @return Time of the key-frame.
*/
public double getTime()		{ return m_time; }
/**
* Set the time of the key-frame.
* @param time New time of key-frame.
*/
public void setTime(double time)	{ m_time = time; }
/**
* Return the keyframe geometry.
* @return Geometry object for the current frame.
*/
public PgGeometry getObject()	{ return m_geom; }
/**
* Set the keyframe geometry.
* @param geom New keyframe geometry.
*/
public void setObject(PgGeometry geom)	{ m_geom = geom; }
}
