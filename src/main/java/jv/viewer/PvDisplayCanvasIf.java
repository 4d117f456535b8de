package jv.viewer;

/**
 * Interface of canvases of other render devices, which a display loads by name and draws on.
 * @see PvDisplay
 */
public interface PvDisplayCanvasIf {
	/** Set the display which owns the canvas. */
	public void setDisplay(PvDisplay display);
}
