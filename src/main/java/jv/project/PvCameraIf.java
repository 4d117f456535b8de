package jv.project;

import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Interface of a camera of a display. The camera looks from its position to its interest point,
 * with an up vector, a roll angle, a field of view and optional clipping planes.
 * @see PvDisplayIf
 */
public interface PvCameraIf extends PsUpdateIf {
	/**
	 * Names of the cameras, indexed by the projection modes PvDisplayIf.CAMERA_PERSPECTIVE,
	 * CAMERA_ORTHO_XY, CAMERA_ORTHO_XZ, CAMERA_ORTHO_YZ and CAMERA_MODEL.
	 */
	public static final String[] CAMERA_NAME = {"Perspective", "Ortho XY", "Ortho XZ", "Ortho YZ", "Model"};

	/** Set the name of the camera. */
	public void setName(String name);
	/** Save the current view as default view of the camera. */
	public void saveAsDefault();

	/** Get the projection mode, one of PvDisplayIf.CAMERA_*. */
	public int getProjectionMode();
	/** Set the projection mode, one of PvDisplayIf.CAMERA_*. */
	public void setProjectionMode(int mode);

	/** Check if clipping planes are enabled. */
	public boolean isEnabledClip();
	/** Enable or disable clipping planes. */
	public void setEnabledClip(boolean flag);
	/** Get the distance of the near clipping plane. */
	public double getNearClip();
	/** Set the distance of the near clipping plane. */
	public void setNearClip(double dist);
	/** Get the distance of the far clipping plane. */
	public double getFarClip();
	/** Set the distance of the far clipping plane. */
	public void setFarClip(double dist);

	/** Get the viewing direction. */
	public PdVector getViewDir();
	/** Set the viewing direction. */
	public void setViewDir(PdVector dir);
	/** Get the distance between camera position and interest point. */
	public double getDist();
	/** Set the distance between camera position and interest point. */
	public void setDist(double dist);
	/** Get the scaling of the view. */
	public double getScale();
	/** Set the scaling of the view. */
	public void setScale(double scale);
	/** Get the field of view. */
	public double getFieldOfView();
	/** Set the field of view. */
	public void setFieldOfView(double angle);
	/** Get the roll angle around the viewing direction. */
	public double getRoll();
	/** Set the roll angle around the viewing direction. */
	public void setRoll(double roll);
	/** Get the interest point. */
	public PdVector getInterest();
	/** Set the interest point. */
	public void setInterest(PdVector pos);
	/** Get the camera position. */
	public PdVector getPosition();
	/** Set the camera position. */
	public void setPosition(PdVector pos);
	/** Get the up vector. */
	public PdVector getUpVector();
	/** Set the up vector. */
	public void setUpVector(PdVector up);
	/** Set interest point, position and up vector at once. */
	public void setFullPosition(PdVector interest, PdVector position, PdVector up);

	/** Check if the scene ratio is used. */
	public boolean isEnabledSceneRatio();
	/** Enable or disable the scene ratio. */
	public void setEnabledSceneRatio(boolean flag);
	/** Enable or disable the box ratio. */
	public void setEnabledBoxRatio(boolean flag);
	/** Set the box ratio which scales the axes independently. */
	public void setBoxRatio(PdVector ratio);

	/** Get a transformation matrix of the camera, one of the TRANSFORM types of PvDisplayIf. */
	public PdMatrix getTransMatrix(int type);
	/** Set a transformation matrix of the camera, one of the TRANSFORM types of PvDisplayIf. */
	public void setTransMatrix(int type, PdMatrix mat);
}
