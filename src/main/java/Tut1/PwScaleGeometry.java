package Tut1;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

import jvx.project.PjWorkshop;

/**
 * The following example demonstrates
 * how to write a new Plugin for Javaview. To write a new Plugin a workshop has to be
 * written as well as a corresponding information panel class.
 * This Plugin is a simple workshop in which one can scale the active geometry.
 * It can be run either as an applet or an application from PaScaleGeometry.
 * The Plugin is derived from the default workshop PjWorkshop of Javaview. 
 */
 
public class PwScaleGeometry extends PjWorkshop {

	/**
	 * Protected data of this workshop
	 * geometry this workshop refers to
	 */
	protected PgElementSet m_geom = null;
    /**
     * Copy of the vertex coordinates made by saveGeometryState. scaleGeometry always scales from
     * this copy, so repeated scaling does not compound. Null until the first save.
     */
    private PdVector[] vertexSave;


	/**
	 * Create workshop. This constructor is used by child classes.
	 * @param name name of workshop.
	 */
	public PwScaleGeometry(String name) {
		// invoke base class constructor
		super(name);
		if(getClass() == PwScaleGeometry.class)
			init();
	}

	/**
	 * This constructor is to create a workshop associated to a given geometry.
	 * @param name name of workshop.
	 * @param geom geometry to show default attributes for.
	 */
	public PwScaleGeometry(String name, PgElementSet geom) {
		this(name);
		setGeometry(geom);
	}


	/**
	 * This method initializes all members of the PwScaleGeometry.
	 */
	public void init() {
		// activate base init
		super.init();
	}


	/********************************************
	 * Respond to updates coming from the geometry
	 ********************************************/
	
	/**
	 * Set a new geometry, this is also got by the workshop when creating a new workshop
	 * for the given geometry.
	 * @param geom new geometry
	 */
    public void setGeometry(PgGeometry geom) {
        // Only element sets are accepted; anything else leaves both the base geometry and m_geom
        // unchanged.
        if(geom == null || !(geom instanceof PgElementSet)) {
            PsDebug.warning("Geom is not an PgElementSet.");
            return;
        }
        // overtake geometry
        super.setGeometry(geom);
        // do other work if needed for new geometry
        m_geom = (PgElementSet)geom;
        vertexSave = null; // a saved state belongs to the previous geometry
        update(this);
    }

	/**
   	 * This method is called by the viewer when associating the workshop
   	 * to a new display or when changing the display.
	 * @param display associated display
	 */
	public void setDisplay(PvDisplayIf display) {
		super.setDisplay(display);
	}

	/**
     * Update data in this workshop if it is changed from
     * somewhere else.
     * @param event
     */
    public boolean update(Object event) {
     	return super.update(event);
    }

    /**
     * Copies each vertex component by component, so later edits to the geometry do not alter the
     * saved state. A later call replaces the previous copy. Returns false when no geometry is set.
     */
    public boolean saveGeometryState(){
        if(m_geom==null) return false;
        PdVector vertexTemp[];
        vertexTemp=m_geom.getVertices();
        vertexSave=new PdVector[vertexTemp.length];
        for(int i=0; i<vertexTemp.length; i++){
            vertexSave[i]=new PdVector(vertexTemp[i].getSize());
            for(int j=0;j<vertexTemp[i].getSize(); j++)
                vertexSave[i].m_data[j]=vertexTemp[i].m_data[j];
        }
        return true;
     }

    /**
     * Sets each vertex to its saved value times scale, e.g. a saved (1, 2, 0) with scale 0.5
     * becomes (0.5, 1, 0). A scale of 0 puts all vertices at the origin. Only the first three
     * components are written.
     */
    public void scaleGeometry(double scale){
        // scaling refers to the saved state, take the current one if none was saved yet
        if(vertexSave==null && !saveGeometryState()) return;
        PdVector vertices[] = m_geom.getVertices();
        for(int i=0; i<vertices.length; i++)
            for(int j=0; j<3; j++)
                vertices[i].m_data[j]=vertexSave[i].m_data[j]*scale;
        // The vertex arrays were changed in place, so update is called afterwards to pass the
        // change on.
        m_geom.update(m_geom);

    }
    /**
	 * All plugins require a name
	 */
	public String getName() {
		return "Scaling Workshop";
	}

}
