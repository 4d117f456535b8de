package jv.loader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;

import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;

/**
 * Interface of the loaders of geometry file formats. PgLoader finds the loader of a format by
 * its extension, loads geometries, animations and display options, and saves geometries with it.
 * @see PgLoader
 * @see PgAbstractLoader
 */
public interface PgLoaderIf {
	/** Check if the geometries are optimized for presentation after loading. */
	public boolean isEnabledOptimization();
	/** Set options which control how geometries are written. */
	public void setGeometryOption(BitSet option);
	/** Get the display options read from the file, or null. */
	public PvDisplayOption getDisplayOption();
	/** Set the display options which are written with the geometries. */
	public void setDisplayOption(PvDisplayOption option);
	/** Check if the loaded file is an animation. */
	public boolean isAnimation();
	/** Request that the file is read as an animation. */
	public void setAnimation(boolean flag);
	/** Get the animations read from the file, one array of key frames per geometry. */
	public PgJvxSrc[][] getAnimations();
	/** Get the geometries read from the file. */
	public PgJvxSrc[] getGeometries();
	/** Get geometries of a special type read from the file, or null. */
	public PgGeometryIf[] getSpecializedGeometries();
	/** Read the geometries, animations and display options from a text stream. */
	public boolean load(BufferedReader reader);
	/** Read the geometries from a text stream. */
	public PgJvxSrc[] read(BufferedReader reader);
	/** Read the geometries from a binary stream. */
	public PgJvxSrc[] read(DataInputStream reader);
	/** Write the geometries to a text stream. */
	public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException;
	/** Write the geometries to a binary stream. */
	public boolean write(DataOutputStream writer, PgJvxSrc[] geomArr) throws IOException;
}
