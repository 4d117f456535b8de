package jv.object;

import java.awt.event.KeyListener;

/**
 * Viewer as it is seen by the system classes: it receives the key events of dialogs and
 * panels, and exports the current scene to files.
 * @see PsConfig#getViewer
 */
public interface PsViewerIf extends KeyListener {
	/**
	 * Export the current scene, geometry or display settings to a file.
	 * @param aDialog id of the export type, as the save dialogs of the viewer use them
	 * @param fileName name of the file to write
	 * @return true on success
	 */
	public boolean export(int aDialog, String fileName);
	/**
	 * Export the current scene to an image or PostScript file of the given size.
	 * @param aDialog id of the export type, as the save dialogs of the viewer use them
	 * @param fileName name of the file to write
	 * @param width width of the image
	 * @param height height of the image
	 * @return true on success
	 */
	public boolean export(int aDialog, String fileName, int width, int height);
}
