package jv.loader;

import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.BitSet;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.geom.PgPolygonSet;
import jv.geom.PuCleanMesh;
import jv.number.PuDouble;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.rsrc.PsJavaView;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.thirdParty.acmeEncoders.GifEncoder;
import jv.thirdParty.acmeEncoders.ImageEncoder;
import jv.thirdParty.acmeEncoders.PpmEncoder;

/** 
 * PgLoader translates geometries from different file formats to the
 * internal format and back. It also reads and writes display options
 * in jvd format.<br>
 * By default the loaded geometries are optimized, i.e. their vertices
 * are identified after loading.<br> 
 * Key frames of geometries may be combined into one animated geometry.<br> 
 *  
 * @see                PgGeometry
 * @see                PgJvxSrc
 */
public final class PgLoader {

	/**
	 * Instructions for display of geometry.
	 */
	protected PvDisplayOption m_displayOption[];

	/** 
	 * The bits of the field geometry Option indicate certain import and
	 * export options.
	 */	
	protected BitSet	m_geometryOption;
	
	/**
	 * Flag indicating whether geometry is animated after loading.
	 */
	protected boolean	m_bIsAnimated;

	/**
	 * Flag indicating whether an animation panel should be shown.
	 */
	protected boolean	m_bShowAnimationPanel;

	/**
	 * Flag indicating whether geometry should be initially optimized.
	 */
	protected boolean	m_bIsEnabledOptimization;

	/**
	 * Number of supported geometry tags (bit positions).
	 */
	public static final int NUM_GEOMETRY_TAGS 		= 10;

	/**
	 * Constructor.
	 */
	public PgLoader()	{
		init();
	}

	/**
	 * Initializes the loader with default settings.
	 */
	public void init() {
        // m_geometryOption is not reset here, so tags survive a call to init().
        m_displayOption 		= null;
		m_bIsAnimated			= false;
		m_bShowAnimationPanel	= true;
		m_bIsEnabledOptimization= true;
	}
				
	/**
	 * Returns the state of the given tag which identifies a certain import
	 * option.
	 * @param		aBit: identifier of a import option.
	 * @return		if the given bit is set, will be true.
	 */
	public boolean getTag(int aBit)	{
		// With no options ever set, every tag reads as false.
		if (m_geometryOption == null)
			return false;
		else
			return m_geometryOption.get(aBit);
	}

	/**
	 * Sets or rests the state of the given tag which identifies a certain 
	 * import option.
	 * @param		aBit: identifier of a import option.
	 * @param		flag: desired setting for the bit.
	 */
	public void setTag(int aBit, boolean flag)	{
		// The bit set is created lazily on the first set. Clearing before that does nothing and
		// allocates nothing.
		if (flag)		{
			if (m_geometryOption == null)
				m_geometryOption 	= new BitSet(NUM_GEOMETRY_TAGS);
			m_geometryOption.set(aBit);
		}
		else		{
			if (m_geometryOption == null)
				return;
			m_geometryOption.clear(aBit);
		}
	}

	/**
	 * Returns flag indicating whether all geometries after loading should be
	 * automatically cleaned and identified with different indices.
	 * By default this flag is set.
	 */
	public boolean isEnabledOptimization()	{
		return m_bIsEnabledOptimization;
	}

	/**
	 * Set flag indicating whether geometries after loading should be
	 * automatically optimized and identified with different indices.
	 * By default this flag is set.
	 */
	public void setEnabledOptimization(boolean flag)	{
		m_bIsEnabledOptimization= flag;
	}

	/**
	 * Returns flag whether loaded geometry should be animated.
	 * Some formats may ignore this flag.
	 */
	public boolean isAnimated()	{
		return m_bIsAnimated;
	}

	/**
	 * Set flag whether loaded geometry should be animated.
	 * Some formats may ignore this flag.
	 */
	public void setAnimated(boolean flag)	{
		m_bIsAnimated = flag;
	}

	/**
	 * Returns the first display option read from the last loaded data.
	 * Contains for example background and foreground images, ....
	 */
	public PvDisplayOption getDisplayOption()	{
		if (m_displayOption == null || m_displayOption.length <= 0)
			return null;
		else
			return m_displayOption[0];
	}

	/**
	 * Set display option for the current file.
	 * Contains for example background and foreground images, ....
	 */
	public void setDisplayOption(PvDisplayOption option)	{
		setDisplayOptions(new PvDisplayOption[]{option});
	}

	/**
	 * Returns the display options read from the last loaded data.
	 * Contains for example background and foreground images, ....
	 */
	public PvDisplayOption[] getDisplayOptions()	{
		return m_displayOption;
	}

	/**
	 * Set display options for the current file.
	 * Contains for example background and foreground images, ....
	 */
	public void setDisplayOptions(PvDisplayOption option[])	{
		m_displayOption = option;
	}

// LOAD FILE METHODS
///////////////////

	/**
	 * Loads any geometry given in a format identified by an extension.
	 * @param 		data  			string containing data in a known format.
	 * @param 		ext 			extension identifying the file format.
	 * @return		Array of geometries leading to the given data or null.
	 */
	public PgGeometry[] loadGeometry(String data, String ext)		{
		return loadGeometry(null, data, ext);
	}

	/**
	 * Loads data of geometries given in a format identified by an extension.
	 * @param 	geomSrc		array of geometries to be filled or null.
	 * @param 	data 		string containing data in a known format.
	 * @param 	ext 		extension identifying the file format.
	 * @return  	geometry to be filled when method is completed or null.
	 */
	public PgGeometry[] loadGeometry(PgGeometry geomSrc[], String data
																,String ext)	{
		
		if ( data == null)		{
	   		PsDebug.warning("missing argument: data");
			return null;
		}
		BufferedReader in	= new BufferedReader( new StringReader(data));
		geomSrc				= loadGeometry(geomSrc, in, ext);
		try		{
			in.close();
		} catch (IOException E) {};
		return geomSrc;
	}

	/**
	 * Loads a geometry contained in a file. The format is identified
  	 * by the file extension.
	 * @param 	fileName	name of file to load.
	 * @return  	array of loaded geometries or null
	 */
	public PgGeometry[] loadGeometry(String fileName) {
		if (fileName == null)	{
			PsDebug.warning("missing fileName");
			return null;
		}
		return loadGeometry((PgGeometry[])null, fileName);
	}

	/**
	 * Loads geometry from a file. The format is identified by the file
	 * extension which is matched with one of the known format loaders.
	 * @param 	geomSrc 	array of geometries to be filled or null.
	 * @param 	fileName 	name of file to load.
	 * @return  	geometry to be filled when method is completed or null.
	 */
	public PgGeometry[] loadGeometry(PgGeometry geomSrc[], String fileName) {
		if (fileName == null) {
			PsDebug.warning("missing fileName");
			return null;
		}

		String ext			= PsUtil.getFileExtension(fileName);
		if (PuString.isEmpty(ext)) {
			PsDebug.warning("missing extension in file=" + fileName);
			return null;
		}

		// Identify format by extension.
        ext = ext.toLowerCase();

		// open file for reading
		BufferedReader in = PsUtil.open(fileName);
		if (in == null) {
			PsDebug.warning("could not open file = "+fileName);
			return null;
		}

		// Check whether to use Ascii or binary reader.
		// Look for "solid" label at beginning.
		boolean bReadAscii = true;
		// The first five characters decide the STL variant: "solid" in any letter case selects the
		// ASCII reader, anything else the binary reader. If reading fails, bReadAscii stays true
		// and the ASCII reader is used.
		if (ext.equalsIgnoreCase("STL")) {
			char firstWord[] = new char[5];
			try {				
				// mark(5) lets reset() rewind after the peek, so the ASCII reader still sees the
				// file from its first character.
				in.mark(5);
				// A short read leaves the remaining array entries at the char default of zero,
				// which fails the test, so a file shorter than five characters is treated as
				// binary.
				in.read(firstWord);
				if (	(firstWord[0] != 'S' && firstWord[0] != 's')
					||	(firstWord[1] != 'O' && firstWord[1] != 'o')
					||	(firstWord[2] != 'L' && firstWord[2] != 'l')
					||	(firstWord[3] != 'I' && firstWord[3] != 'i')
					||	(firstWord[4] != 'D' && firstWord[4] != 'd'))
					bReadAscii = false;
				in.reset();
			} catch (IOException E) { 
				PsDebug.warning("Failed reading first five characters.");
			}
		}

		// Read in file
		if (!bReadAscii) {		// use binary reader
			// The binary reader opens the file again as a byte stream, so the text reader opened
			// above is closed first.
			try {
				in.close();
			} catch (IOException e) {}
			PgJvxSrc jvxSrc[] = (PgJvxSrc[]) null;
			FileInputStream			fileInStream = null;
			
			try {
				DataInputStream dataInStream;
				PgAbstractLoader loader;			
				
				fileInStream	= new FileInputStream(fileName);
				dataInStream	= new DataInputStream(fileInStream);
				// Any exception in this block, including a loader that is missing or of another
				// type, ends with jvxSrc still null and the method returns null below.
				loader			= (PgAbstractLoader) getLoader(ext);			
				jvxSrc			= loader.read(dataInStream);
				dataInStream.close();
				fileInStream.close();			
				
			} catch (Exception E) {
				PsDebug.warning("Exception thrown in PgLoader read binary.");
			} finally {
				try {
					if (fileInStream != null)
						fileInStream.close();
				} catch (IOException e) {}
			}
			
			if (jvxSrc == null) {
				PsDebug.warning("error when reading file = "+fileName);
				return null;
			}
			// Binary loading always builds a new array, so geometries passed in by the caller are
			// not reused here and assureType always creates fresh instances.
			geomSrc	= new PgGeometry[jvxSrc.length];
			for (int i=0; i < jvxSrc.length; i++) {
				geomSrc[i]	= assureType(geomSrc[i], jvxSrc[i].getType(),
					jvxSrc[i].getDimOfVertices());
				geomSrc[i].setJvx(jvxSrc[i]);
				if (isEnabledOptimization())
					// if requested identify vertex index in all planes
					PuCleanMesh.identifyVertices(geomSrc[i]);
			}
		
		} else {		// use ascii reader
			try {
				geomSrc = loadGeometry(geomSrc, in, ext);
			} finally {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}

		if (geomSrc == null) {
			PsDebug.warning("error when reading file = "+fileName);
			return null;
		}				
		// if a name has not been set, set the name of file.
		String name;
		for (int i = 0; i < geomSrc.length; i++) {
			if (geomSrc[i] == null)
				continue;
			name = geomSrc[i].getName();
			// Unnamed geometries and default names starting with "object_" take the file's base
			// name, e.g. "cube" for the first and "cube[1]" for the second.
			if (name == null || name.toLowerCase().startsWith("object_")) {
				String fileBase = PsUtil.getFileBaseName(fileName);
				if (i == 0)
					geomSrc[i].setName(fileBase); 
				else
					geomSrc[i].setName(fileBase+"["+i+"]");
			}
		}
		// If jvx, wrl, vrml file check for texture file.
		if (ext.indexOf("jvx") != -1 || ext.indexOf("wrl") != -1 
														|| ext.indexOf("vrml") != -1) {	
			String texFile;
			Image image;
			for (int i = 0; i < geomSrc.length; i++) {
				texFile = geomSrc[i].getTextureImageName();
				if (texFile != null) {
						// First try to load image from path of current file.
						// Second, try to load from code base.
					String pathName[]	= new String[2];
					// The file's own directory is tried before the code base. The stored texture
					// name then includes the path that succeeded.
					pathName[0] = PsUtil.getFilePath(fileName);
					pathName[1] = PsConfig.getCodeBase();
					image = null;
					for (int k = 0; k < pathName.length; k++) {
						image = loadImageFromPath(pathName[k], texFile);
						if (image != null) {
							geomSrc[i].setTextureImage(image);
							geomSrc[i].setTextureImageName(
														pathName[k]+texFile);
							break;
						}
					}
					if (image == null) {
						PsDebug.warning("failed loading texture image = "
							+texFile+" in:"
							+"\n\t"+PuString.mergeStrings(pathName, "\n\t"));
					}
				}			
			}
		}
		return geomSrc;
	}

	/**
	 * Load a imageFile from given path.
	 * @param pathName		path name to find file in.
	 * @param imgFile		file to load.
	 * @return				loaded image.
	 */
	private Image loadImageFromPath(String pathName, String imgFile) {
		if (imgFile == null)
			return null;
		// The path is joined by plain concatenation, so pathName must already end with a separator
		// when it is non-empty.
		Image image = PsImage.getImage(pathName + imgFile);
		if (image == null)
			return null;
		if (!PsImage.loadImage(PsConfig.getFrame(), image))
			return null;
		return image;
	}

	/**
	 * Loads data of geometries given in a format identified by an extension.
	 * @param 	geomSrc		array of geometries to be filled or null.
	 * @param 	in 			buffered reader containing data in a known format.
	 * @param 	ext 		extension identifying the file format.
	 * @return  	geometry to be filled when method is completed or null.
	 */
	public PgGeometry[] loadGeometry( PgGeometry geomSrc[], BufferedReader in
																, String ext) {
		if (in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		if (ext == null) {
			PsDebug.warning("missing format type");
			return null;
		}

		ext = ext.toLowerCase();

		// Clear display info.
		setDisplayOptions(null);

		try {
			// Mathematica files bypass getLoader() and use key animation through setKeyAnimation
			// rather than setAnimation.
			if( ext.indexOf("mgs") != -1 || ext.equalsIgnoreCase("m"))		{
				PgMathLoader loader = new PgMathLoader();			
				if ( isAnimated())
					loader.setKeyAnimation(true);
				if ( !loader.load(in))		{
					PsDebug.warning("loading failed");
					return null;
				}
				setDisplayOption(loader.getDisplayOption());
				PgJvxSrc animArr[][] = loader.getAnimations();
				if ( animArr == null || animArr.length == 0
					|| animArr[0] == null || animArr[0].length == 0)		{
					PsDebug.warning("missing animations");
					return null;
				}
				// Without animation only the first row animArr[0] is used, which holds the
				// geometries of the first key.
				if ( !loader.isAnimation() && !loader.isKeyAnimation())		{
					PgJvxSrc src[] = animArr[0];
					geomSrc	= assureLength( geomSrc, src.length);			
					int i;
					for( i=0; i < src.length; i++)		{
						geomSrc[i] = assureType( geomSrc[i], src[i].getType()
													, src[i].getDimOfVertices());
						geomSrc[i].setJvx(src[i]);
						// Vertices are identified only when both this loader and the format loader
						// allow optimization.
						if ( isEnabledOptimization() && loader.isEnabledOptimization())				
							// identify vertex index in all planes
							PuCleanMesh.identifyVertices(geomSrc[i]);						
					}
				} else {
					geomSrc	= readAnimation( animArr, m_bShowAnimationPanel);
				}
				
			} else if ( ext.indexOf("jvd") != -1)		{
				// A jvd source holds no geometry: the options are kept in this loader and the
				// method returns null, so callers must read them through getDisplayOption().
				loadDisplay(in, "jvd");
				return null;
			} else		{
				PgLoaderIf loader = getLoader(ext);
				if ( loader == null )		{
					PsDebug.warning("unknown file extension = \""+ext
											+"\", no loader found");
					return null; 
				}	
				if (isAnimated())
					loader.setAnimation(true);
				if ( !loader.load(in))		{
					PsDebug.warning("loading failed");
					return null;
				}
				setDisplayOption(loader.getDisplayOption());
				// An animating loader delivers either one frame per geometry (getAnimations()
				// null) or a full key-by-geometry table. The first case is turned into a
				// one-geometry-per-key table by readAnimation(PgJvxSrc[]).
				if ( loader.isAnimation() )		{
					PgJvxSrc animArr[][] = loader.getAnimations();
					if ( animArr == null )		{
						PgJvxSrc src[] = loader.getGeometries(); // one geometry to animate
						if ( src == null || src.length == 0)		{
							PsDebug.warning("missing geometries");
							return null;
						}
						geomSrc	= readAnimation(src, m_bShowAnimationPanel);				
					} else		{
						if ( animArr.length == 0 || animArr[0] == null
												|| animArr[0].length == 0)		{
							PsDebug.warning("incomplete animation array");
							return null;
						}
						geomSrc	= readAnimation( animArr, m_bShowAnimationPanel);
					}					
				} else		{
					// Specialized geometries are taken over as they are. They are not
					// type-checked, and no vertex identification is applied to them.
					PgGeometryIf geoms[] = loader.getSpecializedGeometries();
					if ( geoms != null)		{
						// loader already returns specialized geometries
						geomSrc	= assureLength( geomSrc, geoms.length);			
						int i;
						for( i=0; i < geoms.length; i++)		{
							geomSrc[i] = (PgGeometry)geoms[i];
						}
					} else		{
						PgJvxSrc src[] = loader.getGeometries();
						if ( src == null || src.length == 0)		{
							PsDebug.warning("missing geometries");
							return null;
						}
						// get all geometries directly from source.
						geomSrc	= assureLength( geomSrc, src.length);			
						// The optimization flag is read before the loader reference is dropped,
						// because the loader is not used after this point.
						boolean bOptimize = loader.isEnabledOptimization();
						// Dropping the loader before runGC() leaves only the src array as a
						// reference to the parsed data while the geometries are built.
						loader = null;
						if ( PsConfig.isApplication())		
							PsConfig.runGC();
						
						int i;
						for( i=0; i < src.length; i++)		{
							geomSrc[i] = assureType( geomSrc[i], src[i].getType()
									, src[i].getDimOfVertices());
							geomSrc[i].setEnabledInstanceSharing(true );
							geomSrc[i].setJvx ( src[i]);
							geomSrc[i].setEnabledInstanceSharing(false );
							// Each source entry is cleared once copied, so the array no longer
							// holds the copied data while the remaining sources are processed.
							src[i] = null;
							// Identification needs three flags together: this loader's, the format
							// loader's, and the global PsJavaView.m_bAutoIdentify.
							if ( isEnabledOptimization() && bOptimize
												&& PsJavaView.m_bAutoIdentify)	{
								// identify vertex index in all planes
								PuCleanMesh.identifyVertices(geomSrc[i]);
							}
						}
					}
				}
			}
		} catch (OutOfMemoryError err)	{
			PsDebug.outOfMemory(err);
		}
		if ( PsConfig.isApplication())		
			PsConfig.runGC();
		return geomSrc;
	}

	/**
	 * Obsolete method replaced by loadGeometry(.).
	 */
	static public PgGeometry[] load( PgGeometry geomSrc[], String data, String ext)		{
		PsDebug.warning("use of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.loadGeometry(geomSrc, data, ext);		
	}

	/**
	 * Obsolete method replaced by loadGeometry(.).
	 */
	static public PgGeometry[] load(String fileName)	{
		PsDebug.warning("use of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.loadGeometry((PgGeometry[])null, fileName);		
	}

	/**
	 * Obsolete method replaced by loadGeometry(.).
	 */
	static public PgGeometry[] load( PgGeometry geomSrc[], String fileName)	{
		PsDebug.warning("use of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.loadGeometry(geomSrc, fileName);		
	}

	/**
	 * Obsolete method replaced by loadGeometry(.).
	 */
	static public PgGeometry[] load(PgGeometry geomSrc[],BufferedReader in
																, String ext) {
		PsDebug.warning("use of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.loadGeometry(geomSrc, in, ext);		
	}

	/**
	 * Obsolete method replaced by loadDisplay(.).
	 */
	static public PvDisplayOption[] load(BufferedReader in, String ext)	{
		PsDebug.warning("use of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.loadDisplay(in, ext);		
	}
	
	/**
	 * Loads display options from a file with extension jvd. 
	 * @param 	fileName	name of file to load, extension of the name must be
	 * 						jvd.
	 * @return  	array of loaded displays or null
	 */
	public	PvDisplayOption[] loadDisplay(String fileName)	{
		if (fileName == null)	{
			PsDebug.warning("missing fileName");
			return null;
		}
		String ext = PsUtil.getFileExtension(fileName);
		if ( ext == null || !ext.equalsIgnoreCase("jvd") )	{
			PsDebug.warning("missing or wrong extension in file="+fileName);
			return null;
		}
		// Identify format by extension.
        ext = ext.toLowerCase();

		// open file for reading
		BufferedReader in = PsUtil.open(fileName);
		if (in == null)	{
			PsDebug.warning("could not open file = "+fileName);
			return null;
		}

		PvDisplayOption option[] = (PvDisplayOption[])null;
		try	{
			option = loadDisplay(in, ext);
		} catch (Exception ex)	{
			PsDebug.warning("exception when reading file = "+fileName, ex);
			return null;
		} finally {
			try {
				in.close();
				in = null;
			} catch (IOException e) {}
		}
		// Only the first entry must be non-null. Later null entries are skipped in the loop below.
		if (option == null || option.length == 0 || option[0] == null)	{
			PsDebug.warning("error when reading file = "+fileName);
			return null;
		}
		for (int i = 0; i < option.length; i++)	{
			if (option[i] == null)
				continue;
			String imgFile = option[i].getBackgroundImageFile();
			// First try to load image from path of current file.
			// Second, try to load from code base.
			if (imgFile != null)	{
				String pathName[]	= new String[2];
				pathName[0] = PsUtil.getFilePath(fileName);
				pathName[1] = PsConfig.getCodeBase();
				// With SHOW_BACKGROUND_IMAGE set, the background image is loaded from the file's directory
				// first, then from the code base. Otherwise only its name is made relative to the
				// file's directory, without loading.
				if ( option[i].getOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE)) {
					Image image = null;
					for (int k = 0; k < pathName.length; k++) {
						image = loadImageFromPath(pathName[k], imgFile);
						if (image != null) {
							option[i].setBackgroundImage(image);
							option[i].setBackgroundImageFile(pathName[k]+imgFile);
							break;
						}
					}
					if (image == null) {
						PsDebug.warning("failed loading background image = "
							+imgFile+" in:"
							+"\n\t"+PuString.mergeStrings(pathName, "\n\t"));
					}
				} else
					option[i].setBackgroundImageFile(pathName[0]+imgFile);
			} else {
				// A missing image name also clears any image held by the option, so nothing from
				// earlier data remains.
				option[i].setBackgroundImage(null);
				option[i].setBackgroundImageFile(null);
			}

			imgFile = option[i].getForegroundImageFile();
			// First try to load image from path of current file.
			// Second, try to load from code base.
			if (imgFile != null){
				String pathName[]	= new String[2];
				pathName[0] = PsUtil.getFilePath(fileName);
				pathName[1] = PsConfig.getCodeBase();
				// Same rule as for the background, governed by SHOW_FOREGROUND_IMAGE.
				if ( option[i].getOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE)) {
					Image image = null;
					for (int k = 0; k < pathName.length; k++) {
						image = loadImageFromPath(pathName[k], imgFile);
						if (image != null) {
							option[i].setForegroundImage(image);
							option[i].setForegroundImageFile(pathName[k]+imgFile);
							break;
						}
					}
					if (image == null) {
						PsDebug.warning("failed loading foreground image = "
							+imgFile+" in:"
							+"\n\t"+PuString.mergeStrings(pathName, "\n\t"));
					}
				} else
					option[i].setForegroundImageFile(pathName[0]+imgFile);
			} else {
				option[i].setForegroundImage(null);
				option[i].setForegroundImageFile(null);
			}
		}
		return option;
	}
				
	/**
	 * Loads a display option from given format. 
	 * @param 	in			buffered reader containing data in known format.
	 * @param 	ext 		extension identifying the file format,
	 *						 possible format is jvd.
	 * @return  	array of display options or null.
	 */
	public PvDisplayOption[] loadDisplay( BufferedReader in, String ext)
	{
		if (in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		if (ext == null) {
			PsDebug.warning("missing format type");
			return null;
		}
		ext = ext.toLowerCase();
		if (ext.indexOf("jvd") == -1)		{
			PsDebug.warning("wrong format for display options"
											+", ext = "+ext);
			return null;
		}
		try	{
			// A reader that is not ready yields null without a warning.
			if (!in.ready())
				return null;
		} catch (IOException ex)	{
			PsDebug.warning("exception = "+ex.toString());
			PsDebug.message("failed reading from reader.", false);
			return null;
		}
		PvDisplayLoader dispLoader = new PvDisplayLoader();
		PvDisplayOption option[] = dispLoader.read(in);
		if ( option == null || option.length == 0  ) {
			PsDebug.warning("reading of display from reader");
			return null;
		}		
		// The first option becomes this loader's current display option, as returned by
		// getDisplayOption().
		setDisplayOption(option[0]);
		return option;
	}				

	/**
	 * Change length of geometry array, keep old entries.
	 */
	private static PgGeometry[] assureLength( PgGeometry geomSrc[], int length)		{
		// Entries are kept up to the smaller length, e.g. growing 3 to 5 keeps three and appends
		// two nulls, and shrinking 5 to 3 drops the last two. An equal length returns the same
		// array object.
		if ( geomSrc == null)		{
			return new PgGeometry[length];
		}
		if ( length != geomSrc.length)		{
			// new dimension does not coincide with current dimension
			PgGeometry newGeomSrc[] = new PgGeometry[length];
            
			for( int i=0; i < Math.min( length, geomSrc.length); i++)		{
				newGeomSrc[i] = geomSrc[i];
			}
			return newGeomSrc;
		}
		return geomSrc;
	}

	/**
	 * Change type of geometry, keep old data if old type was correct.
	 */
	private static PgGeometry assureType( PgGeometry geomSrc, int type, int dim)		{
		if ( geomSrc != null)		{
			// A geometry with a different vertex dimension is discarded first, so every case below
			// then builds a new instance.
			if ( geomSrc.getDimOfVertices() != dim)		{
				geomSrc = null;
			}		
		}			
		switch( type)		{
		case 31:		// polygon
			// The class is compared exactly, so a subclass instance is replaced by a new plain
			// instance even if its dimension fits.
			if ( geomSrc == null || geomSrc.getClass() != PgPolygon.class)		{
				geomSrc = new PgPolygon(dim);
			}
			break;
		case 32:		// polygon set
			if ( geomSrc == null || geomSrc.getClass() != PgPolygonSet.class)		{
				geomSrc = new PgPolygonSet(dim);
			}
			break;
		case 33:		// element set
			if ( geomSrc == null || geomSrc.getClass() != PgElementSet.class)		{
				geomSrc = new PgElementSet(dim);
			}
			break;
		case 34:		// tetra set
			// The tetra set class is looked up by name on every call. If it cannot be found, the
			// argument is returned unchanged, which is null when none was passed or was discarded
			// above.
			Class classTetraSet = null;
			try	{
				classTetraSet = Class.forName("dev.volume.PgTetraSet");
			} catch (ClassNotFoundException E)	{
			}
			if ( geomSrc == null || geomSrc.getClass() != classTetraSet)		{
				if (classTetraSet != null)		{
					geomSrc = (PgGeometry)PsUtil.newInstance(
													"dev.volume.PgTetraSet");
					geomSrc.setDimOfVertices(dim);
					((PgPointSet)geomSrc).setDimOfTextures(3);
				}
			}
			break;							
		default:
			if ( geomSrc == null || geomSrc.getClass() != PgPointSet.class)		{
				geomSrc = new PgPointSet(dim);
			}
			break;
		}
		return geomSrc;
	}	

// SAVE FILE METHODS
//////////////////////

	/**
	 * Exports geometries to a string in the format given by the extension.
	 * Saves the geometries in one common string except when the given format
	 * does not support more than one geometry per file.
	 * @param 	 geomSrc 	geometries to export
	 * @param	 ext 		format which is desired
	 * @return  			exported data or null
	 */
	public String saveGeometryToString( PgGeometry[] geomSrc, String ext)		{
		if( geomSrc == null || geomSrc.length == 0)		{
			PsDebug.warning("missing geometry to save.");
			return null;
		}
		if ( ext == null )
		{	
			PsDebug.warning("missing file name extension.");
			return null;
		}
		ext = ext.toLowerCase();
		if( ext.equalsIgnoreCase("byu") || ext.equalsIgnoreCase("dxf")
				|| ext.equalsIgnoreCase("fe")
				|| ext.equalsIgnoreCase("mgs") || ext.equalsIgnoreCase("mpl")
				|| ext.equalsIgnoreCase("obj") || ext.equalsIgnoreCase("off")
				|| ext.equalsIgnoreCase("stl")
		)		{
			if ( geomSrc.length > 1)		{
				PsDebug.warning(
				"only the active geometry of the scene is saved\n"
				+ "\tbecause restriction of the file format resp. export module\n"
				+ "\tUse JVX format to save more geometries in a single file.");			
			}
			// BYU and STL accept only surfaces, i.e. element sets or ready jvx sources. Other
			// single-geometry formats write geomSrc[0] whatever its type.
			if ( ( ext.equalsIgnoreCase("byu")
						|| ext.equalsIgnoreCase("stl") )
					&& !(geomSrc[0] instanceof PgJvxSrc)
					&& !(geomSrc[0] instanceof PgElementSet)) {
				PsDebug.warning("format does not save other geometries"
								+" besides surfaces, ext = " + ext);
				return null;
			}
		}
		PgLoaderIf loader = getLoader(ext);
		if (loader == null)		{
			PsDebug.warning("unknown file extension, no loader found");
			return null;
		}
		if (getDisplayOption() != null)
			loader.setDisplayOption(getDisplayOption());
		// The array copy is shallow: the geometries themselves are shared with the caller, so the
		// projection below changes the caller's objects.
		geomSrc = geomSrc.clone();
		if ( !ext.equalsIgnoreCase("jvx"))	{
			// project from ambient space if not in jvx format
			for ( int i = 0; i < geomSrc.length; i++)		{
				if ( geomSrc[i] != null && !(geomSrc[i] instanceof PgJvxSrc)
					&& geomSrc[i].getAmbientProjection()!=0)	{
					// Projected Vertices needed for exporting.
					geomSrc[i].projectFromAmbientSpace();
				}
			}		
		}
		PgJvxSrc src[] = assureJvx(geomSrc);			
		StringWriter writer	= new StringWriter();
		try	{
			if (!loader.write(writer, src))		{
				PsDebug.warning("error during export.");
				return null;
			}
		} catch (IOException ex)		{
			PsDebug.warning("failed writing to writer,", ex);
		}
		return writer.toString();		
	}

	/**
	 * Replaced by public non static method saveGeometryToString(.).
	 */
	public static String saveToString( PgGeometryIf[] geomSrc, String ext)		{
		PgLoader loader = new PgLoader();
		return loader.saveGeometryToString((PgGeometry[])geomSrc, ext);
	}

	/**
	 * Return loader based on its extension name.
	 * Searches package jv.loader first, then jvx.loader, vgp.tutor.loader
	 * and dev.loader if the respective archive is available.
	 */
	private static PgLoaderIf getLoader( String ext)		{
		
		// Compression suffixes are stripped before the name is built, e.g. "obj.gz" becomes "obj".
		// An extension of just ".zip" becomes empty and is rejected below.
		if ( ext.endsWith(".gz") || ext.endsWith(".zip")) {
			ext = ext.substring(0, ext.lastIndexOf("."));
		}
		// convert *.ext or *.ext.zip or *.ext.gz to Ext
		if (PuString.isEmpty(ext)) {
			PsDebug.warning("extension must have the form *.ext or *.ext.gz"
								+" or *.ext.zip"
								+"\n\twhere 'ext' is one of the supported"
								+" geometry file formats.");
			return null;
		}

		// A few extensions map to a shared loader name (mpl to Maple, mgs and m to Math, wrl and
		// vrml to Wrl, byu and geom to Byu). Every other extension is capitalized, e.g. "off"
		// gives PgOffLoader.
		String id;
		if (ext.equalsIgnoreCase("mpl"))		
			id = "Maple";
		else if (ext.equalsIgnoreCase("mgs") || ext.equalsIgnoreCase("m"))	{
			id = "Math";
		} else if (ext.equalsIgnoreCase("wrl") || ext.equalsIgnoreCase("vrml"))	{
			id = "Wrl";
		} else if (ext.equalsIgnoreCase("byu") || ext.equalsIgnoreCase("geom"))	{
			id = "Byu";
		} else			
			id = String.valueOf( ext.charAt(0)).toUpperCase()
							+ ext.substring(1,ext.length());
		
		String loaderName = "Pg"+id+"Loader";
		// Package jv.loader is always tried first. The other packages are tried in order, and each
		// only when its archive is present, so the first class found wins.
		Object loader = PsUtil.newInstance("jv.loader."+ loaderName);

		if (loader == null && PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)) {
			loader = PsUtil.newInstance("jvx.loader."+ loaderName);
		}
		if (loader == null && PsConfig.hasArchive(PsConfig.ARCHIVE_VGP)) {
			loader = PsUtil.newInstance("vgp.tutor.loader."+ loaderName);
		}
		if (loader == null && PsConfig.hasArchive(PsConfig.ARCHIVE_DEV)) {
			loader = PsUtil.newInstance("dev.loader."+ loaderName);
		}
		// A class that exists under the name but does not implement PgLoaderIf is rejected with
		// null rather than returned.
		if ( loader != null && !(loader instanceof PgLoaderIf) ) {
			PsDebug.warning("loader does not support interface"
							+" jv.loader.PgLoaderIf, loader = "+loaderName);
			return null;
		}
		return (PgLoaderIf) loader;
	}

	/**
	 * Create jvx sources for list of geometries.
	 */
	private static PgJvxSrc[] assureJvx(PgGeometryIf geomSrc[])		{
		PgJvxSrc source[] = new PgJvxSrc[geomSrc.length];		
		for ( int i = 0; i < geomSrc.length; i++)		{
			// Null entries stay null in the result, so the result always has the same length and
			// order as the input.
			if ( geomSrc[i] == null)	{
				PsDebug.warning("missing geometry at index i = "+i);
				continue;
			} else if (geomSrc[i] instanceof PgJvxSrc) {
				source[i] = (PgJvxSrc)geomSrc[i];
			} else {
				( (PgGeometry)geomSrc[i]).setEnabledInstanceSharing(true);
				source[i] = geomSrc[i].getJvx();
				( (PgGeometry)geomSrc[i]).setEnabledInstanceSharing(false);
				if ( source[i] == null)		{
					PsDebug.warning(
					"failed to create jvx source of geom = "+geomSrc[i].getName());
					continue;
				}
			}
		}
		return source;		
	}
		

	/**
	 * Saves geometry given to file. It is of given format
	 * which is guessed by extension of file name.
	 * @param 	 geomSrc 	array of geometries which have to be manipulated
	 * @param	 fileName 	name of file to save the scene.
	 * @return  			returns true on success
	 */
	public boolean saveGeometry( PgGeometry[] geomSrc, String fileName) {
		if ( geomSrc == null )		{
			PsDebug.warning("missing geometries");
			return false;
		}
		if ( fileName == null )		{
			PsDebug.warning("missing fileName");
			return false;
		}

		String ext = PsUtil.getFileExtension( fileName);
		if ( PuString.isEmpty( ext ) )
		{	
			PsDebug.warning("missing extension in file name.");
			return false;
		}

		ext = ext.toLowerCase();

		// Make copy of scene. Project geometries which are not PgJvxSrc.
		geomSrc = geomSrc.clone();
		if ( !ext.equalsIgnoreCase("jvx"))	{
			// project from ambient space if not in jvx format
				for ( int i = 0; i < geomSrc.length; i++)		{
					if ( geomSrc[i] != null   && !( geomSrc[i] instanceof PgJvxSrc))		{
						if ( geomSrc[i].getAmbientProjection()!=0)	{
							geomSrc[i].projectFromAmbientSpace();
						} else {		// restrict vertex dimension to at most 3
							// Without an ambient projection, the vertex dimension is clipped to at
							// most 3 for every format but jvx, e.g. a 4D geometry becomes 3D.
							geomSrc[i].setDimOfVertices(
								Math.min(geomSrc[i].getDimOfVertices(), 3));
						}
					}
				}			
			}

		// Save textures, make sure each texture has a name.
		String oldTextureName[] = new String[geomSrc.length];
		if (PsConfig.isApplication()) {
			PgGeometry geom;
			String dirName;
			boolean bIncludeTexture = true;
			if ( m_geometryOption != null) {
				// Bit 5 of the geometry options decides whether textures are written. With no
				// options set, textures are always written.
				bIncludeTexture = m_geometryOption.get(5);
			}
			
			dirName				= PsUtil.getFilePath(fileName);
			String baseName		= PsUtil.getFileBaseName( fileName);
			if ( dirName == null || baseName == null) {
				PsDebug.warning(
					"unable to extract path or base name of file name = "
					+fileName);
				bIncludeTexture = false;
			}
			if (bIncludeTexture) {
				boolean bGifSwitch 	= false;		// switch from .jpg to .gif
				boolean bHasJpgEncoder = PsConfig.hasArchive(PsConfig.ARCHIVE_DEV);
				String extPref;
				if (bHasJpgEncoder)
					extPref		= ".jpg";
				else
					extPref		= ".gif";				
				for ( int i = 0; i < geomSrc.length; i++){
					geom = geomSrc[i];
					Image textureImage = geom.getTextureImage();
					if ( textureImage != null) {
						if ( !ext.equalsIgnoreCase("jvx") 
							 && !ext.equalsIgnoreCase("jvf")
							 && !ext.equalsIgnoreCase("jvz")
							 && !ext.equalsIgnoreCase("wrl")) {
							if ( ext.equalsIgnoreCase("obj"))
								PsDebug.warning(
								 "Texture coordinates and image saved,"
								 +"\n but OBJ file will only know the texture coordinates"
								 +"\n and not the name of the image file.");
							else
								PsDebug.warning(
								 "geometry format does not know about texture."
								 +" Texture image saved anyway.");
						}
						String textureName 	= geom.getTextureImageName();
						// The old name is only recorded for geometries with a texture image, and
						// it is restored after writing so the export sees the new names.
						oldTextureName[i] = textureName;
						if ( textureName == null) {
							textureName = geom.getName();
							textureName = textureName + extPref;
							if (extPref.equals(".gif"))
								bGifSwitch = true;
						} else		{		// texture source name is given
							// check separately for .jpg or .gif extension
							textureName = PsUtil.getFileName(textureName);
							if (!bHasJpgEncoder) {
								if (!textureName.endsWith(".gif")) {
									textureName = textureName+".gif";
									bGifSwitch = true;
								}
							} else {								
								if (!textureName.endsWith(".jpg") 
									&& !textureName.endsWith(".gif")) {
									textureName = textureName+".jpg";
									bGifSwitch = true;
								}
							}
						}
						// Texture files are prefixed with the base name of the saved file, e.g.
						// saving "scene.obj" turns "wood.gif" into "scene_wood.gif", written next
						// to the scene file.
						if ( !textureName.startsWith(baseName))		{
							textureName = baseName+"_"+textureName;
						}
						geom.setTextureImageName( textureName);
						String textureFile = dirName+textureName;
						saveImage(textureImage, textureFile);

						if (bGifSwitch) {
							PsDebug.warning(
									 "currently, texture is always saved"
									 +" in GIF format.");
							// The PPM copy reuses the texture path with its last suffix replaced,
							// e.g. "scene_wood.gif" also yields "scene_wood.ppm".
							String ppmFile = textureFile.substring(0
								, textureFile.lastIndexOf('.'))+".ppm";
							saveImage(textureImage, ppmFile);
						}
					}
				}
			}

			// In application mode use PrintWriter to write file.
			boolean bOk = false;
			// Special treatment of U3D and PDF file formats using a binary stream.
			if (ext.equalsIgnoreCase("u3d") || ext.equalsIgnoreCase("pdf")) {
				DataOutputStream outWriter = null;
				try {
					FileOutputStream outStream;
					BufferedOutputStream bufStream;
					outStream		= new FileOutputStream(fileName);
					bufStream		= new BufferedOutputStream(outStream);
					outWriter		= new DataOutputStream(bufStream);
					PgLoaderIf loader = getLoader(ext);
					if (loader == null)		{
						PsDebug.warning("unknown file extension, no loader found");
						outWriter.close();
						return false;
					}
					if (m_geometryOption != null)
						loader.setGeometryOption(m_geometryOption);
					if (getDisplayOption() != null)
						loader.setDisplayOption(getDisplayOption());
					PgJvxSrc src[] = assureJvx(geomSrc);			
					bOk 		= loader.write(outWriter, src);
					outWriter.close();
					
				} catch (IOException ex)		{
					PsDebug.warning("failed writing to outWriter,", ex);
					if (outWriter != null) {
						try {
							outWriter.close();
						} catch (IOException e) {}
					}
				}
				outWriter 			= null;
			} else {		// use standard writer
				PrintWriter writer	= PsUtil.writeFile(fileName);
				if ( writer == null)		{
					PsDebug.warning("could not open file = "+ fileName);
					return false;
				}
				try	{
					// In case html file is to be written.
					if ( ext.equalsIgnoreCase("html"))		{
						String htmlFullBase;
						// For html, the geometry is saved first as a jvx file, and the display as
						// a jvd file when options exist. Both share the html base name, e.g.
						// "a.html" gives "a.jvx" and "a.jvd".
						htmlFullBase =
							fileName.substring(0, fileName.lastIndexOf(".html"));
						// Write geometry file first.
						saveGeometry(geomSrc,
									htmlFullBase+".jvx");
						PvDisplayOption option;
						// The 400 by 300 window size is used only when no display option supplies
						// its own size.
						Dimension dispSize 	= new Dimension(400, 300);
						option = getDisplayOption();
						if ( option != null) {
							saveDisplay(m_displayOption, 
									htmlFullBase+".jvd");
							dispSize = option.getWindowSize();
						}
						// Try to get the simple filebase 
						//(only Name without extension).
						htmlFullBase = PsUtil.getFileName(htmlFullBase);
						bOk = PgHtmlLoader.write(writer,
									htmlFullBase+".jvx",
									htmlFullBase+".jvd",
									dispSize.width, dispSize.height );
					} else {
						PgLoaderIf loader = getLoader(ext);
						if (loader == null)		{
							PsDebug.warning("unknown file extension, no loader found");
							writer.close();
							return false;
						}
						if (m_geometryOption != null)
							loader.setGeometryOption(m_geometryOption);
						if (getDisplayOption() != null)
							loader.setDisplayOption(getDisplayOption());
						PgJvxSrc src[] = assureJvx(geomSrc);			
						bOk = loader.write(writer, src);
					}
				} catch (IOException ex)		{
					PsDebug.warning("failed writing to writer,", ex);
				}
				writer.close();
				if (writer.checkError())
					bOk = false;
				writer 				= null;
			}
			// Restore previous texture names and enforce string to be garbage collected.
			for ( int i = 0; i < geomSrc.length; i++){
				geom = geomSrc[i];
				Image textureImage = geom.getTextureImage();
				if ( textureImage != null) {
					// Names are restored only when the old name was non-empty. A geometry that had
					// no texture name keeps the generated one.
					if ( oldTextureName[i] != null && !oldTextureName[i].equals("")) {
						geom.setTextureImageName(oldTextureName[i]);
					}
				}
			}
			PsConfig.runGC();
				
			if (!bOk)
				PsDebug.warning("error during export.");
			return bOk;
		} else {
			// In Applet mode use TextArea to export string or String resource.
			String data = saveGeometryToString(geomSrc, ext);
			if ( data == null)		{
				PsDebug.warning("error during export.");
				return false;
			}
			return saveString(data, fileName);
		}
	}

	/**
	 * Saves geometry given to a file. It is of given format
	 * which is guessed by extension of file name.
	 * @param 	 geomIf 	array of geometries which have to be manipulated.
	 * @param	 fileName 	name of file to save the scene.
	 * @return  			returns true on success.
	 */
	public boolean saveGeometry( PgGeometryIf geomIf[], String fileName) {
		if ( geomIf == null )		{
			PsDebug.warning("missing geometry to save.");
			return false;
		}
		PgGeometry geom[] = new PgGeometry[ geomIf.length];
		for ( int i = 0; i < geomIf.length; i++)	{
			geom[i] = (PgGeometry)geomIf[i];
		}
		return saveGeometry( geom, fileName);		
	}

	/**
	 * Replaced by public non static method saveGeometry(.).
	 */
	public static boolean save( PgGeometryIf geomIf[], String fileName) {
		PgLoader loader = new PgLoader();
		return loader.saveGeometry(geomIf, fileName);		
	}

	/**
	 * Replaced by public non static method saveString(.).
	 */
	public static boolean save( String data, String fileName) {
		PgLoader loader = new PgLoader();
		return loader.saveString(data, fileName);		
	}

	/**
	 * Saves a String either to a file or if in applet mode, 
	 * export it via some export dialog.
	 * @param 	 data 		data to save.
	 * @param	 fileName 	name of file to save the scene.
	 * @return  			returns true on success
	 */
	public boolean saveString( String data, String fileName) {
		if ( data == null )
		{	
			PsDebug.warning("missing data to save.");
			return false;
		}
		if ( fileName == null )		{
			PsDebug.warning("missing fileName");
			return false;
		}

		// In application mode use PrintWriter to write file.
		if (PsConfig.isApplication()) {
			PrintWriter	dataOut	= PsUtil.writeFile(fileName);
			if ( dataOut == null)		{
				PsDebug.warning("could not open file = "+ fileName);
				return false;
			}
			dataOut.println(data);
			dataOut.close();				
			if (dataOut.checkError())	{
				PsDebug.warning("could not write file = "+ fileName);
				return false;
			}
		} else {
			// In Applet mode use TextArea to export string or String resource.
			PgExport_Dialog expDialog= new PgExport_Dialog(PsConfig.getFrame()
									, PsConfig.getProgram()+" "
									+ PsConfig.getMessage(24108), false);

			String ext = PsUtil.getFileExtension(fileName);
			if ( ext != null )
				expDialog.setFilenameExtension(ext);
			expDialog.setText(data);
			expDialog.setVisible(true);
		}	
		return true;
	}
			

	/**
	 * Obsolete method replaced by saveDisplay(.).
	 */
	static public boolean save( PvDisplayOption option[], String fileName) {
		PsDebug.warning("usage of deprecated method.");
		PgLoader loader = new PgLoader();
		return loader.saveDisplay( option, fileName);
	}

	/**
	 * Saves display options to a jvd file. Shown background and foreground
	 * images are saved as separate image files if not yet existing.
	 * @param	 option 	display options to save.
	 * @param	 fileName 	name of file with extension jvd.
	 * @return  			returns true on success
	 */
	public boolean saveDisplay( PvDisplayOption option[], String fileName) {
		if ( option == null )		{
			PsDebug.warning("missing option to save.");
			return false;
		}
		if ( fileName == null )		{
			PsDebug.warning("missing fileName");
			return false;
		}

		String dirName, baseName, ext;
		// The extension is everything after the last dot. A name without a dot yields the whole
		// name, which then fails the jvd check.
		ext = fileName.substring( fileName.lastIndexOf('.') + 1
								, fileName.length());
		if ( PuString.isEmpty( ext))		{
	   		PsDebug.warning("missing extension in file name.");
			return false;
		}
		ext = ext.toLowerCase();
		// Only write out jvd.
		if ( !ext.equalsIgnoreCase("jvd"))		{
	   		PsDebug.warning("unknown option file ext = "+ext);
	   		return false;
		}

		// Check for image output.
		boolean bShowBackImage, bShowForeImage;
		boolean bHasJpgEncoder 	= PsConfig.hasArchive(PsConfig.ARCHIVE_DEV);
		String extPref;
		if (bHasJpgEncoder)
			extPref		= ".jpg";
		else			
			extPref		= ".gif";
		for (int i = 0; i < option.length; i++)	{
			Image backImage = option[i].getBackgroundImage();
			bShowBackImage	= option[i].getOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE);
			Image foreImage = option[i].getForegroundImage();
			bShowForeImage	= option[i].getOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE);
			if ( ( backImage!=null && bShowBackImage) 
				 || ( foreImage!=null && bShowForeImage)){						
				dirName = null;
				baseName= null;
				dirName	= PsUtil.getFilePath(fileName);
				baseName= PsUtil.getFileBaseName( fileName);
				if (dirName == null || baseName == null)	{
					PsDebug.warning(
						"unable to extract path or base name of file name = "
						+fileName);
					// A name that cannot be split stops image output for all remaining options,
					// but the jvd file is still written below.
					break;
				}
				
				if ( bShowBackImage && backImage!=null){
					boolean bFileExists = false;
					// First look whether backgroundImageFile exists.
					String backName;
					backName = option[i].getBackgroundImageFile();
					if (backName != null) {
						// An image file that already exists under the stored name is kept as it
						// is, and neither the name nor the file is changed.
						File file = new File(dirName+backName);
						bFileExists = file.exists();
					}					
					if (!bFileExists) {
						boolean bGifSwitch 	= false;		// switch from .jpg to .gif
						if ( backName == null) {
							// Without a stored name, the file is named after the jvd base and the
							// option name, e.g. "view_disp.jpg" for "view.jvd" and option "disp".
							backName = baseName+"_"+option[i].getName()+extPref;
							if (extPref.equals(".gif"))
								bGifSwitch = true;
						} else		{		// image source name is given
							// check separately for .jpg or .gif extension
							backName = PsUtil.getFileName(backName);
							if (!bHasJpgEncoder) {
								if (!backName.endsWith(".gif")) {
									backName = backName+".gif";
									bGifSwitch = true;
								}
							} else {								
								if (!backName.endsWith(".jpg") 
									&& !backName.endsWith(".gif")) {
									backName = backName+".jpg";
									bGifSwitch = true;
								}
							}
						}
						option[i].setBackgroundImageFile( backName);
						String backFile = dirName+backName;
						File file = new File(backFile);
						// Existing files are never overwritten. The name is updated even when
						// writing is skipped.
						if (!file.exists()) {
							if (bGifSwitch) {
								PsDebug.warning(
									 "currently, background image is always"
									 +" saved in GIF format.");
							}
							saveImage(backImage, backFile);
						}
					}
				}
				if ( bShowForeImage && foreImage!=null){
					boolean bFileExists = false;
					// First look whether foregroundImageFile exists.
					String foreName;
					foreName = option[i].getForegroundImageFile();
					if (foreName != null) {
						File file = new File(dirName+foreName);
						bFileExists = file.exists();
					}					
					if (!bFileExists) {
						boolean bGifSwitch 	= false;		// switch from .jpg to .gif
						if ( foreName == null) {
							foreName = baseName+"_"+option[i].getName()+extPref;
							if (extPref.equals(".gif"))
								bGifSwitch = true;
						} else		{		// image source name is given
							// check separately for .jpg or .gif extension
							foreName = PsUtil.getFileName(foreName);
							if (!bHasJpgEncoder) {
								if (!foreName.endsWith(".gif")) {
									foreName = foreName+".gif";
									bGifSwitch = true;
								}
							} else {								
								if (!foreName.endsWith(".jpg") 
									&& !foreName.endsWith(".gif")) {
									foreName = foreName+".jpg";
									bGifSwitch = true;
								}
							}
						}
						option[i].setForegroundImageFile( foreName);
						String foreFile = dirName+foreName;
						File file = new File(foreFile);
						if (!file.exists()) {
							if (bGifSwitch) {
								PsDebug.warning(
									 "currently, foreground image is always"
									 +" saved in GIF format.");
							}
							saveImage(foreImage, foreFile);
						}
					}
				}
			}
		}
		PvDisplayLoader dispLoader = new PvDisplayLoader();
		// Geometry options are passed on so the jvd writer sees the same flags as geometry export.
		if (m_geometryOption != null)
			dispLoader.setGeometryOption(m_geometryOption);
		String optionString = dispLoader.write(option);
		return saveString(optionString, fileName);
	}


	/**
	 * Obsolete method replaced by saveImage(.).
	 */
	public static boolean save( Image image, String fileName) {
		PgLoader loader = new PgLoader();
		return loader.saveImage(image, fileName);
	}


	/**
	 * Saves an image given to a file. File is of format
	 * which is guessed by extension of given file name.
	 * @param 	 image 		image which is to be saved in file.
	 * @param	 fileName 	name of file to save.
	 * @return  			returns true on success
	 */
	public boolean saveImage( Image image, String fileName) {
		if ( image == null )		{
			PsDebug.warning("missing image to save.");
			return false;
		}
		if ( fileName == null )		{
			PsDebug.warning("missing fileName");
			return false;
		}

		String ext = fileName.substring( fileName.lastIndexOf('.') + 1
								, fileName.length());

		if ( PuString.isEmpty( ext))		{
	   		PsDebug.warning("missing extension in file name.");
			return false;
		}
		ext = ext.toLowerCase();

		if (	!ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("jpg")
				&& !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("ppm")) {
	   		PsDebug.warning("unknown image file ext = "+ext);
	   		return false;
		}
		// gif and ppm use the built-in encoders
		if ( ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("ppm")) {

			// GIF and PPM are encoded into memory first, so the file is only created when the
			// encoder produced at least one byte.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileOutputStream fout = null;

			try {
				ImageEncoder encoder = null;	
				
				if ( ext.equalsIgnoreCase("gif")) {
					encoder		= new GifEncoder( image, out);
				} else if ( ext.equalsIgnoreCase("ppm")) {
					encoder		= new PpmEncoder( image, out);
				}				
				if (encoder == null) {
					PsDebug.warning(
						"Failed to create an encoder, ext = "+ext
						+"\n\t file = "+fileName );
					return false;
				}
				
				encoder.encode();
				
				if ( out.size() == 0) {
					PsDebug.warning("image data has size 0");
					return false;
				}
				
				try {
					fout = new FileOutputStream(fileName);
				} catch ( FileNotFoundException e) {
					PsDebug.warning("could not open file = "+fileName);
					return false;
				}
				
				out.writeTo(fout);
				fout.flush();
			
			} catch ( IOException e) {
				PsDebug.error( "Failed to save image: Exception = "
								+  e.toString()
								+"\n\t file = "+fileName );
				return false;
			} finally {
				try {
					out.close();
					out = null;
					if ( fout != null)
						fout.close();
					fout = null;
				} catch ( IOException e)	{}
				
			}
		}	else if ( ext.equalsIgnoreCase("jpg")) {
		 	if ( !PsConfig.hasArchive(PsConfig.ARCHIVE_DEV)) {
				PsDebug.error("missing JPEG encoder,"
					+" not included in current distribution.");
				return false;
			} else {
				FileOutputStream dataOut = null;
				try	{
					dataOut	= new FileOutputStream(fileName);
					PsImageCoderIf jpgCoder;
					jpgCoder	= (PsImageCoderIf) PsUtil.newInstance(
								"dev.thirdParty.jpegEncode.JpegEncoder");
					if (jpgCoder == null) {
						PsDebug.error("Failed to created JpegEncoder when"
											+" trying to save image"
											+"\n\t file = "+fileName );
						return false;						
					}
					jpgCoder.setImage(image);
					jpgCoder.setOutputStream(dataOut);
					jpgCoder.encode();
				} catch ( IOException e) {
					PsDebug.error( "Failed to save image: Exception = "
							+  e.toString()
							+"\n\t file = "+fileName );
					return false;
				} finally {
					try {
						if ( dataOut != null)
							dataOut.close();
						dataOut = null;
					} catch ( IOException e)	{}
				}
			}
		} else if ( ext.equalsIgnoreCase("png")) {
		 	if ( !PsConfig.hasArchive(PsConfig.ARCHIVE_DEV)) {
				PsDebug.error("missing PNG encoder,"
					+" not included in current distribution.");
				return false;
			} else {
				FileOutputStream dataOut = null;
				try	{
					dataOut	= new FileOutputStream(fileName);
					PsImageCoderIf pngCoder;
					pngCoder	= (PsImageCoderIf) PsUtil.newInstance(
								"dev.thirdParty.pngj.PngEncoder");
					if (pngCoder == null) {
						PsDebug.error("Failed to created PngEncoder when"
										+" trying to save image"
										+"\n\t file = "+fileName );
						return false;						
					}
					pngCoder.setImage(image);
					pngCoder.setOutputStream(dataOut);
					pngCoder.encode();
				} catch ( IOException e) {
					PsDebug.error( "Failed to save image: Exception = "
							+  e.toString()
							+"\n\t file = "+fileName );
					return false;
				} finally {
					try {
						if ( dataOut != null)
							dataOut.close();
						dataOut = null;
					} catch ( IOException e)	{}
				}
			}
		}
		return true;
	}
			

	// HELPER METHODS
	////////////////////


	/**
	 * Parses end of line. This skips all tokens up to the end of
	 * the line.
	 * @param st		stream tokenizer.
	 * @return			true if eof is not reached.
	 */
	static public boolean parseEndOfLine( StreamTokenizer st)				
														throws IOException {
		// TT_EOL is only returned when eolIsSignificant(true) was set on the tokenizer. Otherwise
		// this skips to end of input and returns false.
		do 		{
			st.nextToken();
			if ( st.ttype == StreamTokenizer.TT_EOF) 
				return false;
			else if ( st.ttype == StreamTokenizer.TT_EOL ) 
				return true;
		} while ( true );		
	}
	
	/**
     * Read scalar value.
     */	
	static public double parseDouble( StreamTokenizer st)				
														throws IOException {
		return PuDouble.parseDouble(st);
	}
	/**
	 * Parses a string expecting it to be a double number even if it is
	 * written in scientific notation.
	 */
	static public double parseDouble(String string)	{
		return PuDouble.parseDouble(string);
	}

	////////////////////
	// REFERENCE METHODS
	////////////////////

	/**
	 * Reads out the entries of the reference file and appends them to a list.
	 */
	static public boolean readAll(java.awt.List list, String fileName)	{
		if (fileName == null)	{
			PsDebug.warning("missing fileName");
			return false;
		}
		PsXmlSrc src = PsXmlLoader.read(fileName);
		if ( src == null ){
	   		PsDebug.warning(
	 "failed to read list from file = "+ fileName, list);
			return false;
		}
		PsXmlNode root = src.getRootNode();
		if ( root == null ) {
	   		PsDebug.warning(
	 "missing root node when reading list from file = "+ fileName, list);
			return false;
		}
		list.removeAll();
		// Reading directories in reference file.
		PsXmlNode dirs, dir, name;
		dirs = root.getChild("directories");
		if ( dirs == null ) {
			PsDebug.warning(
	 "root node contains no directories element, file = "+fileName);
			return false;
		}
		PsXmlNode dirArr[] = dirs.getChildren("directory");
		if ( dirArr != null ) {
			PsDebug.message("directory contains no subdirectories, dir = "
													+fileName, false);
			for ( int i = 0; i < dirArr.length; i++ ) {
				dir = dirArr[i];
				name = dir.getChild("name");
				if ( name == null ) {
					PsDebug.warning(
						"directory has no name, dir = "+fileName);
					continue;
				}
				list.add( name.getContent());
			}
		}
		// Reading models in reference file.
		PsXmlNode models, model;
		models = root.getChild("models");
		if ( models == null ) {
			PsDebug.warning(
			"root node contains no models element, file = "+fileName);
			return false;
		}
		PsXmlNode modelArr[] = models.getChildren("model");
		if ( modelArr == null ) {
			PsDebug.warning(
			"models node contains no models entries, file = "+fileName);
			return false;
		}
		for ( int i = 0; i < modelArr.length; i++ ) {
			model = modelArr[i];
			list.add( model.getContent());
		}
		return true;
	}

	/**
	 * Reads out the entries of the reference file which describe
	 * sub directories and fills them into the list after an entry "..".
	 */
	static public boolean readDirs(java.awt.List list, String fileName)	{
		if (fileName == null)	{
			PsDebug.warning("missing fileName");
			return false;
		}
		list.removeAll();
		// ".." is always the first entry, and the method returns true even when no directories are
		// found.
		list.add("..");
		String dirName[] = readDirs(fileName);
		if (dirName != null) {
			for (int i=0; i< dirName.length; i++)
				list.add(dirName[i]);
			return true;
		}
		return true;
	}

	/**
	 * Reads out the directory entries of the reference file.
	 */
	static public String[] readDirs(String fileName)	{
	
		if (fileName == null)	{
			PsDebug.warning("missing fileName");
			return null;
		}
		PsXmlSrc src = PsXmlLoader.read(fileName);
		if ( src == null ){
	   		PsDebug.warning(
		"failed to read list from file = "+ fileName);
			return null;
		}
		PsXmlNode root = src.getRootNode();
		if ( root == null ) {
	   		PsDebug.warning(
		"missing root node in file = "+ fileName);
			return null;
		}
		// Reading directories in reference file.
		PsXmlNode dirs, dir, name;
		dirs = root.getChild("directories");
		if ( dirs == null ) {
			PsDebug.warning("root node contains no directories element, "
						+"file = "+fileName);
			return null;
		}
		PsXmlNode  dirArr[] = dirs.getChildren("directory");
		if ( dirArr == null ) {
			return null;
		}
		String dirName[] = new String[dirArr.length];

		for ( int i = 0; i < dirArr.length; i++ ) {
			dir = dirArr[i];
			name = dir.getChild("name");
			if ( name == null ) {
				PsDebug.warning("directory "+String.valueOf(i)
						+" has no name and skipped, file = "+fileName);
			} else {
				// Entries without a name stay null, so positions still match the order of
				// directory elements in the file.
				dirName[i] = name.getContent();
			}
		}
		return dirName;
	}

	/**
	 * Creates the complete animation from given key frames.
	 * @param	geomAnim: array of geometries describing the key frames of 
	 * 			animation.
	 * @param	bShowAnimationPanel: flag whether animation panel should
	 * 			be activated if desired.
	 * @return	array of animated geometries.
	 */
	public PgGeometry[] readAnimation(PgJvxSrc[] geomAnim, boolean bShowAnimationPanel)	{
		if ( geomAnim == null || geomAnim.length == 0)		{
			PsDebug.warning("missing geometry animation");
			return null;
		}
		int numKeys = geomAnim.length;
		// Each key becomes a row holding a single geometry, the layout the table variant expects.
		PgJvxSrc geomArr[][] = new PgJvxSrc[numKeys][1];
		for ( int j = 0; j < numKeys; j++ )		{
			geomArr[j][0] = geomAnim[j];
		}
		return readAnimation( geomArr, bShowAnimationPanel);
	}

	/**
	 * Obsolete static variant of readAnimation(.).
	 */
	static public PgGeometry[] read(PgJvxSrc[] geomAnim, boolean bShowAnimationPanel)	{
		PgLoader loader = new PgLoader();
		return loader.readAnimation( geomAnim, bShowAnimationPanel);		
	}

	/**
	 * Obsolete static variant of readAnimation(.).
	 */
	static public PsKeyframe[] readAnimation(PsKeyframe keyframe[], int firstKey,
											int lastKey, String fileName)	{
		PgLoader loader = new PgLoader();
		return loader.readAnimation(keyframe, firstKey, lastKey, fileName, 0);		
	}

	/**
	 * Creates the complete animation from many numbered files.
	 * The file name must contain a '*' which is replaced by the key number.
	 */
	public PsKeyframe[] readAnimation(PsKeyframe keyframe[], int firstKey,
						int lastKey, String fileName, int fixedLen)	{
		if ( fileName == null )		{
			PsDebug.warning("missing fileName to load");
			return null;
		}
		int numKeys	= lastKey - firstKey + 1;
		int numAnim	= -1;
		int i, j, k;
		keyframe	= (PsKeyframe[]) null;
		double startTime = 0.0;
		double endTime 	 =100.0;
		double time	= startTime;
		// Keys are spread evenly over time 0 to 100, e.g. 5 keys lie at 0, 25, 50, 75 and 100.
		double timeIncr	  = (endTime-startTime) / ((double)numKeys-1.0);
		// The pattern must contain exactly one '*'.
		String comp[] = PuString.splitString( fileName, '*');
		if ( comp == null || comp.length != 2)		{
			PsDebug.warning("wrong syntax, fileName = "+fileName);
			return null;
		}
		String num;
		String name;
		for ( i = 0; i < numKeys; i++ )		{
			num = String.valueOf( i + firstKey);
			// Pad key number with leading zeros.
			if ( fixedLen > 1)		{			
				// Key numbers are left-padded with zeros, e.g. fixedLen 3 and key 7 give "007",
				// turning "frame*.obj" into "frame007.obj".
				for ( k = num.length(); k < fixedLen; k++)		{
					num = "0"+num;
				}
			}			
			name = comp[0] + num + comp[1];
			PgGeometry geomArr[] = loadGeometry( (PgGeometry[])null, name);
			if ( geomArr == null || geomArr.length == 0)		{
				PsDebug.warning("failed loading file = "+name);
				return null;
			}
			// Set initial values.
			if ( i == 0 )		{
				numAnim 	= geomArr.length;
				keyframe	= new PsKeyframe[numAnim];
				for ( j = 0; j < numAnim; j++ )		{
					keyframe[j] 		= new PsKeyframe();
				}
			} else		{		
				// Every file must yield the same number of geometries as the first one. Otherwise
				// the whole animation is discarded.
				if (numAnim != geomArr.length)		{
					PsDebug.warning(
					"different number of geometries in file = "+name);
					return null;
				}
			}
			// Add key and check for correct type.
			for ( j = 0; j < numAnim; j++ )		{
				// addKey returns -1 when a key's geometry type does not match the earlier keys,
				// which also discards the animation.
				int pos = keyframe[j].addKey(geomArr[j], time);
				if ( pos == -1)		{
					PsDebug.warning("geometry of different type: key="
								+ (i + firstKey) +", geom="+ j);
					return null;
				}
			}
			time += timeIncr;
		}

		String baseName = PsUtil.getFileName( fileName);
		for ( j = 0; j < numAnim; j++ )		{
			keyframe[j].setTime( startTime);
			if ( numAnim == 1)
				keyframe[j].setName( baseName);
			else 
				keyframe[j].setName( baseName +"["+j+"]");
		}
		return keyframe;
	}

	/**
	 * Creates the complete animation from given array of geometries. 
	 * geomAnim[key][0-n]. 
	 * @param	geomAnim: two dimensional array of geometries for garanteed
	 * 			equivalence of geometries contained in same row holding the
	 * 			same key.
	 * @param	bShowAnimationPanel: flag whether animation panel should
	 * 			be activated if desired.
	 * @return	array of animated geometries.
	 */
	public PgGeometry[] readAnimation(PgJvxSrc[][] geomAnim, boolean bShowAnimationPanel)	{
		if ( geomAnim == null || geomAnim.length == 0)		{
			PsDebug.warning("missing geometry animation");
			return null;
		}
		int numKeys		= geomAnim.length;
		// The first row sets the number of geometries, and every later row must have at least as
		// many entries.
		int numGeoms		= geomAnim[0].length;
		PgGeometry geomArr[]	= new PgGeometry[numGeoms];
		PgGeometry geom;
		PsKeyframe keyframe[]	= new PsKeyframe[numGeoms];
		int j, i;
		int geomType, dim;
		for ( j = 0; j < numGeoms; j++ )		{
			geomType 		= geomAnim[0][j].getType();
			dim 			= geomAnim[0][j].getDimOfVertices();
			keyframe[j] 		= new PsKeyframe();
			for ( i = 0; i < numKeys; i++ )		{
				// Type and vertex dimension of each column must stay equal to those of the first
				// key.
				if ( geomType != geomAnim[i][j].getType())		{
					PsDebug.warning("geometry type changes among key frames");
					return null;
				}
				if ( dim != geomAnim[i][j].getDimOfVertices())		{
					PsDebug.warning("dimension of vertices changes among key frames");
					return null;
				}				
				switch( geomType)		{
				case 30:		// point set
					geom = new PgPointSet(dim);
					break;
				case 31:		// polygon
					geom = new PgPolygon(dim);
					break;
				case 32:		// polygon set
					geom = new PgPolygonSet(dim);
					break;
				case 33:		// element set
					geom = new PgElementSet(dim);
					break;
				default:
					// Non-standard types reuse the source object itself as the key geometry
					// instead of a new instance.
					geom = geomAnim[i][j];	// non standard geometry
					break;
				}
				geom.setJvx( geomAnim[i][j] );
				double currTime;
				if ( numKeys == 1)		{
					currTime 			= 0.0;
				} else 		{
					// Key times run from 0 to 100, e.g. 3 keys give 0, 50 and 100. A single key
					// sits at 0.
					currTime 			= 100.0 * i / (numKeys-1.0);
				}
				keyframe[j].addKey( geom, currTime);
			}
			keyframe[j].setTime( 0.0);
			// The returned geometries are the keyframes' dynamic geometries, which the animation
			// drives through the time listeners added below.
			geomArr[j] = keyframe[j].getDynamic();
			String interpol = PsConfig.getMessage(15012);
			String of		= PsConfig.getMessage(13000);
			if (geomArr[j]!=null) {
				String name = interpol;
				if ( numGeoms > 1)		{		// need to differentiate
					name += "["+j+"]";
				}
				geomArr[j].setName( name+" "+of+" "+geomAnim[0][j].getName());
			}
		}
		
		PsAnimation anim = new PsAnimation();
		anim.setName( PsConfig.getMessage(15013));
		for ( j = 0; j < numGeoms; j++)	{
			anim.addTimeListener( keyframe[j] );
		}			
		anim.enableKeys( true);
		if ( bShowAnimationPanel)		{
			anim.getAnimationPanel().setVisible(true);			
		}
		// Step sizes scale with the key count, e.g. 5 keys give a step of 2.5 and a larger step of
		// 12.5.
		anim.setTimeInterval( 0.0, 100.0, 10.0/(numKeys-1.0), 50.0/(numKeys-1.0));		
		return geomArr;
	}

	/**
	 * Creates the complete animation from given array of geometries. 
	 * geomAnim[key][0-n]. 
	 * @param	geomAnim: two dimensional array of geometries for garanteed
	 * 			equivalence of geometries contained in same row holding the
	 * 			same key.
	 * @param	bShowAnimationPanel: flag whether animation panel should
	 * 			be activated if desired.
	 * @return	array of animated geometries.
	 */
	static public PgGeometry[] read(PgJvxSrc[][] geomAnim, boolean bShowAnimationPanel)	{
		PgLoader loader = new PgLoader();
		return loader.readAnimation( geomAnim, bShowAnimationPanel);		
	}

}
