package jv.loader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;

import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;

/**
 * Base class for all loader modules responsible for loading files and converting
 * them into PgJvxSrc geometries. Sub-classes may overwrite load method or rather
 * read methods with source. Further the setGeometryOption is an important method
 * which can be overwritten to set various geometry specifications in the loaded
 * geometry object for low cost completion of full specification.
 */
public class PgAbstractLoader implements PgLoaderIf {
    protected boolean       m_bIsEnabledOptimization= false;
    protected boolean       m_bIsAnimation = false;

    // Storage for the data read from file.
    protected PgJvxSrc[]    m_geomArr;
    protected PgJvxSrc[][]  m_animArr;

    /** Field for storing results of specialized loaders.
     */
    protected PgGeometryIf[] m_specialArr;

    /**
     * geometry option sets various attributes to be set with
     * specialized methods in the loaded geometry which can
     * be overwritten.
     */
    protected BitSet        m_geometryOption;

    /** Information about the type of display preferred for viewing
     * the loaded geometries.
     */
    protected PvDisplayOption     m_displayOption;

    public PgAbstractLoader() {
    }

    /**
     * Checks whether the loader wants data optimization to be performed.
     * @return m_bIsEnabledOptimization
     */
    public boolean isEnabledOptimization() {
        return m_bIsEnabledOptimization;
    }

    /**
     * Sets the specification for specialized geometry parameters which
     * might be immediately set in the geometries during loading.
     * @param option geometry specifications.
     */
    public void setGeometryOption(BitSet option) {
        m_geometryOption = option;
    }

    /** Information about the type of display preferred for viewing
     * the loaded geometries.
     */
    public PvDisplayOption getDisplayOption() {
        return m_displayOption;
    }

    /**
     * Store information about setup necessary for correct
     * viewing of the loaded geometries.
     */
    public void setDisplayOption(PvDisplayOption option) {
        m_displayOption = option;
    }

    public boolean isAnimation() {
        return m_bIsAnimation;
    }

    public void setAnimation(boolean flag) {
        m_bIsAnimation = flag;
    }

    /**
     * Retrieves the animation sequences of geometries.
     * @return m_animArr
     */
    public PgJvxSrc[][] getAnimations() {
        return m_animArr;
    }

    /**
     * Returns geometries after parsing a file.
     * @return m_geomArr
     */
    public PgJvxSrc[] getGeometries() {
        return m_geomArr;
    }

    /**
     * Method for returning a specialized geometry. Is redefined
     * in special loaders which create a selected geometry using
     * a geometry option.
     */
    public PgGeometryIf[] getSpecializedGeometries() {
        return m_specialArr;
    }

    /**
     * Load method parses a file and sets the attribute (m_geomArr) to
     * contain the loaded geometries.
     * @param reader scanned BufferedReader to be parsed for a geometry.
     * @return success of parsing.
     */
    public boolean load(BufferedReader reader) {
        m_geomArr = read(reader);
        if(m_geomArr!=null)
            return true;
        return false;
    }

    /**
     * Reads a JvxSrc from a reader. This procedure can be implemented in
     * subclasses by overwriting either read(BufferedReader)
     * or read(DataInputStream).
     * @param reader scanned reader to be parsed for a geometry.
     * @return geometry created from reader.
     */
    public PgJvxSrc[] read(BufferedReader reader) {
        return m_geomArr;
    }

    /**
     * Constructs a geometry from an array of sources.
     * Is implemented in the appropriate subclass.
     * @param reader scanned reader giving whose contents
     * shall be parsed for creating a JvxSrc geometry.
     * @return loaded geometry.
     */
    public PgJvxSrc[] read(DataInputStream reader) {
        PsDebug.error("method not implemented yet.");
        return null;
    }

    /**
     * Write the geometry into a Writer.
     */
    public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
        if(geomArr==null || geomArr.length==0 || geomArr[0]==null) {
            PsDebug.warning("missing geometry");
            return false;
        }
        PsDebug.error("method not implemented yet.");
        return false;
    }

    /**
     * Write the geometry into a OutputStream.
     */
    public boolean write(DataOutputStream writer, PgJvxSrc[] geomArr) throws IOException {
        if(geomArr==null || geomArr.length==0 || geomArr[0]==null) {
            PsDebug.warning("missing geometry");
            return false;
        }
        PsDebug.error("method not implemented yet.");
        return false;
    }

}
