package jv.object;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This utility class grants new instances of given object classes,
 * provides objects for reading and writing of files and urls and gives
 * various string parsers to analyse strings.
 */
public final class PsUtil {

//_____________________________________________________________________________
// Class Methods
//_____________________________________________________________________________

////////////////////////////////////////////////////////////////////////
// Object management
////////////////////////////////////////////////////////////////////////
    
    /** Create an instance of the class whose name is the name of baseClass
     * followed by nameSuffix. If no such class exists, the superclasses of
     * baseClass are tried in turn.
     * @param baseClass base class used for the class hierarchy.
     * @param nameSuffix suffix used to create class name.
     * @return created object or null.
     */
    public static Object newInstance(Class baseClass, String nameSuffix) {
        if(baseClass == null || nameSuffix == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        Class currentClass = baseClass;
        String className = null;
        Object instance  = null;
        try {
            // Each step appends the same suffix to the next superclass name. For example, class
            // a.B with suffix "X" first tries "a.BX", then the superclass name plus "X". Object
            // itself is never tried. For an interface, getSuperclass() returns null, so only one
            // name is tried.
            do {
                className = currentClass.getName() + nameSuffix;
                instance = newInstance(className);
                if(instance != null) return instance;
                currentClass = currentClass.getSuperclass();
            } while(currentClass != null && currentClass != java.lang.Object.class);
            return null;
        } catch(SecurityException e) {
            PsDebug.warning("failed with security exception, className = "+className
                +"\n\t SecurityExceptionEx = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
    }

    /** Create a new instance of the given object. Method newInstance creates
     * a new instance of the specified class. The result is a reference
     * to the generated object or null.
     * @param className name of class to be instantiated.
     * @return object of specified class or null if class could not be
     * created.
     */
    public static Object newInstance(String className) {
        if(className == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        
        // Create an instance for the class with the given name.
        Class findClass = null;
        try {
            findClass = Class.forName (className);
        } 
        catch (ClassNotFoundException e) {
            // A missing class is expected while walking a class hierarchy, so it returns null
            // without a warning.
            return null;
        }
        catch (SecurityException e) {
            PsDebug.warning("failed with security exception, className = "+className
                +"\n\tSecurityException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        catch (Exception e) {
            PsDebug.warning("failed with exception, className = "+className
                +"\n\tException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }


        // Generate an object form the class found.
        Object instance;
        try {		
            // This requires an accessible no-argument constructor. A checked exception thrown by
            // that constructor is caught by the final generic handler and also yields null.
            instance = findClass.newInstance();
        } 
        catch (NoSuchMethodError e) {
            PsDebug.error("failed to create instance, className = "+className
                +"\n\tNoSuchMethodError = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        catch (InstantiationException e) {
            PsDebug.warning("failed to create instance, className = "+className
                +"\n\tInstantiationException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        catch (IllegalAccessException e) {
            PsDebug.warning("failed with access exception, className = "+className
                +"\n\tIllegalAccessException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        catch (SecurityException e) {
            PsDebug.warning("failed with security exception, className = "+className
                +"\n\tSecurityException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        catch (Exception e) {
            PsDebug.warning("failed with exception, className = "+className
                +"\n\tException = "+e.toString()+", Message = "+e.getMessage());
            return null;
        }
        return instance;
    }

////////////////////////////////////////////////////////////////////////
// Reader Writer
////////////////////////////////////////////////////////////////////////

    /** Exception handling for initial file identification. This routine is
     * used as an interface and tries to recover IOExceptions with the
     * assistance of a code base.
     * @param fileName name of file.
     * @return input reader connected to input file.
     */
    public static BufferedReader open(String fileName) {
        if(fileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        BufferedReader bufReader;
	
        // Look for relative url's and open reader.
        if(PsConfig.isApplication()) {
            // In application mode a relative name is tried only as a local file; the code base is
            // never consulted.
            if(    fileName.startsWith("http:")
			    || fileName.startsWith("https:")
                || fileName.startsWith("ftp:")
                || fileName.startsWith("file:")) {
                bufReader = openURL(fileName);
            }
            else bufReader = openFile(fileName);
        }
        else {
            if(    fileName.startsWith("http:")
			    || fileName.startsWith("https:")
                || fileName.startsWith("ftp:")
                || fileName.startsWith("file:")) {
                bufReader = openURL(fileName);
            }
            else {
                bufReader = openFile(fileName);
                if(bufReader == null) {
                    PsDebug.warning("relative url encountered, try with codebase.");
                    // The relative name is appended directly to the code base string, so no
                    // separator is inserted between them.
                    bufReader = openURL(PsConfig.getCodeBase() + fileName);
                }
            }
        }
        if(bufReader == null) {
            PsDebug.warning("failed to open file = "+fileName);
            return null;
        }
        
        // Make sure to have a valid input reader.
        try {int MAX_COUNT = 100;
            int cnt;
            // The loop polls ready() up to 100 times, sleeping 100 ms each time, which is about
            // ten seconds. An empty file never reports ready and ends in null after the full wait.
            for(cnt=0; cnt<MAX_COUNT && !bufReader.ready(); cnt++) 
                Thread.sleep(100);
            if(bufReader.ready()) {
                return bufReader;
            } else {
                PsDebug.warning("input reader not ready after "+MAX_COUNT+" tries");
            }
        } catch(Exception ex) {
            // An interrupted sleep or a failing ready() also ends in null instead of a reader.
            PsDebug.warning("exception = "+ex.toString());
            PsDebug.message("failed reading from reader.", false);
        }
        try { bufReader.close(); } catch(java.io.IOException e) { }
        return null;
    }
	
    /** Open an inputStream to a local file. If the name of the file indicates
     * a compressed format a mechanism to decompress the file is added.
     * @param aFileName name of local file.
     * @return input reader connected to a local file.
     */
    public static BufferedReader openFile(String aFileName) {
        if(aFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }

        // Now open file to get an input stream 'd'.
        File file = null;
        try {
			file = new File(aFileName);
            // Compression is detected only from the exact lowercase suffixes ".gz" and ".zip"; any
            // other name is read as plain text.
            InputStream is = new java.io.FileInputStream(file);
			// Check whether the file contains zipped or gziped content.
			if(aFileName.endsWith(".gz")) {
				try {
					is = new java.util.zip.GZIPInputStream(is);
				} catch(java.io.IOException e2) {
					is.close();
					throw e2;
				}
			}
			else if(aFileName.endsWith(".zip")) {
					// Only the first entry of the archive is read. If the archive has no entries,
					// the stream yields no data.
					ZipInputStream zis = new ZipInputStream(is);
					// Increase to actual geometry file within archive.
					zis.getNextEntry();
					is = zis;
			}
			// Bytes are decoded with the platform default charset.
			return new BufferedReader(new InputStreamReader(is));
        }
		catch(java.io.FileNotFoundException e1) {
			PsDebug.warning("file "+file+" not found, FileNotFoundException"
			+"\n\texception.getMessage() = "+e1.getMessage()
			+"\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, file = ",aFileName);
		}
		catch(java.io.IOException e1) {
			// An IOException here can also come from GZIPInputStream when the file content lacks a
			// valid gzip header.
			PsDebug.warning("file "+file+" not found, FileNotFoundException"
			+"\n\texception.getMessage() = "+e1.getMessage()
			+"\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, file = ",aFileName);
        }
		catch(java.lang.SecurityException e1) {
			PsDebug.warning("exception.getMessage() = "+e1.getMessage()
			+"\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, file = ",aFileName);
        }
        return null;
    }
	
    /** Method writeFile allocates a new buffered writer for file i/o.
     * @param aFileName name of local file.
     * @return file object connected to given file.
     */
    public static PrintWriter writeFile(String aFileName) {
        if(aFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }

	    try {
			java.io.Writer writer = null;
			// Check and modify writer setting for zipped or gziped content.
			if(aFileName.endsWith(".gz")) {
				// The gzip trailer is written only when the returned writer is closed, so callers
				// must close it and not just flush it.
				java.io.FileOutputStream fos = new java.io.FileOutputStream(aFileName);
				GZIPOutputStream gos = new GZIPOutputStream(fos);
					writer = new java.io.OutputStreamWriter(gos);
			}
			else if(aFileName.endsWith(".zip")) {
				java.io.FileOutputStream fos = new java.io.FileOutputStream(aFileName);
				ZipOutputStream zos = new ZipOutputStream(fos);
				zos.setMethod(ZipOutputStream.DEFLATED);
					// Need to strip off compression extension from filename
					// to get actual entry.
					String geomFile = getFileName(aFileName);
					// The archive entry is named after the file without its path and ".zip". For
					// example, "dir/cube.obj.zip" yields the entry "cube.obj".
					geomFile = geomFile.substring(0, geomFile.lastIndexOf("."));
					ZipEntry entry = new ZipEntry(geomFile);
					zos.putNextEntry(entry);
					writer = new java.io.OutputStreamWriter(zos);
			}
			else {
				// Plain files are written with the platform default charset.
				writer = new java.io.FileWriter(aFileName);
			}
			BufferedWriter bw   = new BufferedWriter(writer);
			return new PrintWriter(bw);
        }
		catch(java.io.IOException e1) {
			PsDebug.warning("file "+aFileName+" not found, IOException"+
			 "\n\texception.getMessage() = "+e1.getMessage()+
			 "\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, file = ",aFileName);
        }
		catch(java.lang.SecurityException e1) {
			PsDebug.warning("exception.getMessage() = "+e1.getMessage()+
			 "\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, file = ",aFileName);
        }
        return null;
    }
	
    /** Method openURL opens an inputStream to a remote file given by aURL and
     * returns the BufferedReader.
     * @param aURL name of remote location.
     * @return input reader connected to remote file.
     */
    public static BufferedReader openURL(String aURL) {
        if(aURL == null) {
            PsDebug.warning("missing url");
            return null;
        }

	    try {
        URL url = new URL(aURL);
            InputStream is = url.openStream();
			// Check whether file to load is a zipped archive.
			if(aURL.endsWith(".gz")) {
				try {
					is  = new GZIPInputStream(is);
				} catch(java.io.IOException e2) {
					is.close();
					throw e2;
				}
			}
			else if(aURL.endsWith(".zip")) {
				ZipInputStream zis = new ZipInputStream(is);
				// Increase to actual geometry file within archive.
				zis.getNextEntry();
				is = zis;
			}
			return new BufferedReader(new InputStreamReader(is));
        }
		catch(java.net.MalformedURLException e1) {
			PsDebug.warning("file "+aURL+" not found, MalformedURLFoundException"+
			 "\n\texception.getMessage() = "+e1.getMessage()+
			 "\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, URL = ",aURL);
        }
		catch(java.io.IOException e1) {
			PsDebug.warning("file "+aURL+" not found, IOException"+
			 "\n\texception.getMessage() = "+e1.getMessage()+
			 "\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, URL = ",aURL);
        }
		catch(java.lang.SecurityException e1) {
			PsDebug.warning("file "+aURL+" not found, SecurityException"+
			 "\n\texception.getMessage() = "+e1.getMessage()+
			 "\n\texception.toString()   = "+e1.toString());
			PsDebug.error("... failed, URL = ",aURL);
        }
        return null;
    }
    
////////////////////////////////////////////////////////////////////////
// String parser
////////////////////////////////////////////////////////////////////////
	
    /** Method analyses a complete path string and strips off the
     * path of the filename.
     * @param fullFileName full path name of file.
     * @return bare filename of file.
     */
    public static String getFileName(String fullFileName) {
        if(fullFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        // Look for back slash separator (works on windows platforms).
        if(fullFileName.indexOf('\\') > -1) {
            // Backslashes are stripped first and slashes second, so mixed separators work. For
            // example, "a\b/c.txt" becomes "b/c.txt" and then "c.txt".
            fullFileName = fullFileName.
            substring(fullFileName.lastIndexOf('\\')+1, fullFileName.length());
        }
        // Look for forward slash separator (works on unix platforms).
        if(fullFileName.indexOf('/') > -1) {
            fullFileName = fullFileName.
            substring(fullFileName.lastIndexOf('/')+1, fullFileName.length());
        }
        return fullFileName;
    }
	
    /** This method strips off the path, a compression extension and the
     * type extension of the filename.
     * @param fullFileName full path name of file.
     * @return base name of file without extensions.
     */
    public static String getFileBaseName(String fullFileName) {
        if(fullFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        String baseFileName = getFileName(fullFileName);
        if (baseFileName == null) return null;
        // Get position of last period (recall filenames may contain multiple periods).
        int lastInd =  baseFileName.lastIndexOf('.');
        // A name without any period is returned unchanged after its path is removed.
        if(lastInd < 0) return baseFileName;
	
        // Check for compression extension.
        if(  lastInd >=0 
		  && (baseFileName.endsWith(".zip") || baseFileName.endsWith(".gz"))
		) {
            // Cut off zip extension.
            baseFileName = baseFileName.substring(0, lastInd);
            // After a compression suffix is cut, the type extension is looked up again. For
            // example, "model.obj.gz" becomes "model.obj" and then "model".
            lastInd = baseFileName.lastIndexOf('.');
        }
        // Check for a numeric extension.
        if(lastInd >= 0) {
            String ext = baseFileName.substring(lastInd+1, baseFileName.length());
            // A digit must appear after the first character of the extension. For example,
            // "frame.001" keeps "001" because the digit 1 is at index 2, while a one-character
            // extension like "5" fails this test and is stripped.
            if(ext.indexOf("0") >  0 || ext.indexOf("1") >  0 || ext.indexOf("2") > 0
			 || ext.indexOf("3") >  0 || ext.indexOf("4") >  0 || ext.indexOf("5") > 0
			 || ext.indexOf("6") >  0 || ext.indexOf("7") >  0 || ext.indexOf("8") > 0
			 || ext.indexOf("9") >  0) {
                try {
                    // A numeric extension is kept.
                    Integer.parseInt(ext);
                    return baseFileName;
                } catch (NumberFormatException e) { }
            }
        }
        // Strip off all further appendix extensions.
        if(lastInd >= 0) {
            baseFileName  = baseFileName.substring(0, lastInd);
        }
        return baseFileName;
    }
	
    /** This method returns the type extension of the filename, followed by
     * a compression extension if present.
     * @param fullFileName full path name of file.
     * @return extension of file.
     */
    public static String getFileExtension(String fullFileName) {
        if(fullFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        String fileName = getFileName(fullFileName);
	
        // Get position of last period (recall filenames may contain multiple periods).
        int lastInd =  fileName.lastIndexOf('.');
        String comp = "";
        // Without any period the result is an empty string, not null.
        if(lastInd < 0) return "";
	
        // Check for .zip extension.
        if(lastInd >= 0) {
            if(fileName.endsWith(".zip")) {
                // Cut off zip extension.
                fileName = fileName.substring(0, lastInd);
                lastInd  = fileName.lastIndexOf('.');
                // The compression suffix is reported with its leading period, while the type
                // extension below is reported without one. For example, "model.obj.gz" yields
                // "obj.gz" and "data.gz" yields ".gz".
                comp	 = ".zip";
            }
            else if(fileName.endsWith(".gz")) {
                // Cut off gzip extension.
                fileName = fileName.substring(0, lastInd);
                lastInd  = fileName.lastIndexOf('.');
                comp	 = ".gz";
            }
        }
        // Check for a numeric extension.
        String ext = "";
        if(lastInd >= 0) {
            ext = fileName.substring(lastInd+1, fileName.length());
            if(ext.indexOf("0") >  0 || ext.indexOf("1") >  0 || ext.indexOf("2") > 0
			 || ext.indexOf("3") >  0 || ext.indexOf("4") >  0 || ext.indexOf("5") > 0
			 || ext.indexOf("6") >  0 || ext.indexOf("7") >  0 || ext.indexOf("8") > 0
			 || ext.indexOf("9") >  0) {
                try {
                    // A numeric extension is not reported.
                    Integer.parseInt(ext);
                    // For a numeric type extension only the compression suffix is returned. For
                    // example, "frame.12.gz" yields ".gz" and "frame.12" yields "".
                    return comp;
                } catch (NumberFormatException e) { }
            }
        }
        return ext+comp;
    }
	
    /** This method returns the path part of a full filename.
     * @param fullFileName full path name of file.
     * @return path of file including the trailing separator, or an empty string.
     */
    public static String getFilePath(String fullFileName) {
        if(fullFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        String path = "";
        int lastInd; 
        // The last separator of either kind wins, so mixed separators work. The path keeps its
        // trailing separator; for example, "a/b\c.txt" gives "a/b\".
        lastInd =  Math.max(fullFileName.lastIndexOf('\\'), fullFileName.lastIndexOf('/'));
        if(lastInd > -1) {
            path = fullFileName.substring(0, lastInd+1);
        }
        return path;
    }
	
    /** This method strips off the type extensions appended to the filename.
     * @param fullFileName full path name of file.
     * @return path and base name of file without extension.
     */
    public static String getFilePathAndBaseName(String fullFileName) {
        if(fullFileName == null) {
            PsDebug.warning("missing filename");
            return null;
        }
        String fileName = null;
        // Get position of last period (recall filenames may contain multiple periods).
        int lastInd =  fullFileName.lastIndexOf('.');
        // Any period counts here, including one inside a directory name, so a path like
        // "dir.v2/file" still goes on to the split below.
        if(lastInd < 0) return fullFileName;

        String pathName = getFilePath(fullFileName);
        String baseName = getFileBaseName(fullFileName);

        // Without a path only the base name is returned; an empty base name returns the input
        // unchanged.
        if(pathName == null || pathName.length() == 0) {
            fileName = baseName;
        } 
        else {
            if (baseName == null || baseName.length() == 0)
                 fileName = fullFileName;
            else {
                fileName = pathName + baseName;
            }
        }
        return fileName;
    }

    /**
     * Method makes the file separators in "dir" consistent with the platform
     * and, if bDir is set, ensures that a file separator exists at the end
     * of the string.
     */
        public static String assureFileSeparator(String dir, boolean bDir) {
        if(dir == null) return null;
        // The target separator comes from PsConfig, so the conversion follows its setting.
        char sep = PsConfig.getFileSeparator();
        // Make sure character for file separator is consistent.
        if(sep == '/' && dir.indexOf('\\') > -1) {
            dir = dir.replace('\\', sep);
        }
        else if(sep == '\\' && dir.indexOf('/') > -1) {
            dir = dir.replace('/', sep);
        }
        // An empty string stays empty even when bDir is set.
        if(bDir && dir.length() > 0 && sep != dir.charAt(dir.length()-1)) {
            // Append separation character.
            dir += sep;
        }
        return dir;
    }
	
    /**
     * Method checks whether a given string refers to an absolute path or
     * to a relative path.
     */
    public static boolean isAbsolutePath(String dir) {
        if(dir == null) return false;
        // Outside application mode only URL schemes count as absolute, and the match ignores case,
        // unlike the checks in open().
        if(!PsConfig.isApplication()) {
            // Check whether directory refers to a remote or a local location.
            dir = dir.toLowerCase();
            if (dir.startsWith("http:") 
			 || dir.startsWith("https:")
             || dir.startsWith("ftp:")
             || dir.startsWith("file:")
               ) return true;
        }
        else {
            // Check whether string starts with a path separator.
            if(dir.length() > 0 && (dir.charAt(0) == PsConfig.getFileSeparator() || dir.indexOf(':') > -1)) {
                return true;
            }
        }
        return false;
    }

////////////////////////////////////////////////////////////////////////
// Bit parser
////////////////////////////////////////////////////////////////////////
	
    /** Method checks whether a given flag has all flag bits given by bit set.
     * @param flag hex coded value to be checked.
     * @param bit value containing bits to be checked.
     * @return true if all bits in bit are masked by hex coded value flag.
     */
    public static boolean hasAllBits(int flag, int bit) {
        // A zero bit mask always gives true.
        if((flag & bit) == bit) return true;
        return false;
    }
	
    /** Method checks whether a given flag has any of the flag bits given by
     * bit set.
     * @param flag hex coded value to be checked.
     * @param bit value containing bits to be checked.
     * @return true if some bits in bit are masked by hex coded value flag.
     */
    public static boolean hasSomeBits(int flag, int bit) {
        // A zero bit mask always gives false.
        if((flag & bit) != 0) return true;
        return false;
    }
	
    /** Method checks whether a given flag has the flag bits given by bit set.
     * @param flag hex coded value to be checked.
     * @param bit value containing bits to be checked.
     * @return true if all bits in bit are masked by hex coded value flag.
     */
    public static boolean hasBits(int flag, int bit) {
        if((flag & bit) == bit) return true;
        return false;
    }
	
    /** Method sets the given bit in flag to true. The remaining parts of flag
     * are untouched.
     * @param flag hex coded value to be checked.
     * @param bit value containing bits to be checked.
     * @return modified flag.
     */
    public static int setBits(int flag, int bit) {
        // The compound assignment changes only the local copy, so callers must use the returned
        // value. For example, setBits(0x4, 0x1) returns 0x5.
        return flag |= bit;
    }
	
    /** Method resets the given bit in flag to false. The remaining parts of flag
     * are untouched.
     * @param flag hex coded value to be checked.
     * @param bit value containing bits to be checked.
     * @return modified flag.
     */
    public static int clearBits(int flag, int bit) {
        // For example, clearBits(0x5, 0x1) returns 0x4; bits that are not set stay unchanged.
        return flag &= ~bit;
    }

} // End of class PsUtil
