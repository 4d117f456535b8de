package jv.geom;

import java.util.BitSet;

import jv.object.PsObject;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * This class implements a toolkit to store constraints of boundary curves.
 */
public class PgBndConstraint extends PsObject {

//	Dimension.
	protected int m_dim;

//	Indices for shape flags.
	public static final int FIX_CURVE	 	= 3;
	/**
	 * These are bit positions in m_shape, not masks, so several can be set at once.
	 */
	public static final int FIX_STRAIGHT 	= 4;
	public static final int FIX_PLANE 	 	= 5;
	public static final int FIX_THREAD 	 	= 6;
	public static final int EDGE_STRAIGHT 	= 7;
	public static final int EDGE_CIRCLE	 	= 8;
	public static final int EDGE_HELIX 		= 9;
	public static final int EDGE_SPLINE 	= 10;
	public static final int FIX_CIRCLE 		= 11;
	public static final int FIX_HELIX 		= 12;
	public static final int FIX_POLYGON 	= 13;
	

//	Shape descriptor as bitset.
	protected final static int m_numShapeBits = 32;
	protected BitSet m_shape;


//	Start point of geometry.
	public PdVector m_start;

//	End point of geometry, not always meaningful.
	public PdVector m_end;

//	General Vector descriptor for additional geometric information.	
	public PdVector m_vec1;
	public PdVector m_vec2;

//	Direction of planar circle, torsion or thread rotation axis.
	public PdVector m_dir;
	
//	Start and end direction vectors for curves.	
	public PdVector m_startDir;
	public PdVector m_endDir;
	


//-----------------------------------------------------------------
// CONSTRUCTORS
//-----------------------------------------------------------------

/**
 * Constructor for class PgBndConstraint
 */
public PgBndConstraint(int dim) {
	m_dim = dim;
	m_shape = new BitSet();
	// m_startDir and m_endDir are left null; every method here checks them before use.
	m_start = new PdVector(dim);
	m_end = new PdVector(dim);
	m_vec1 = new PdVector(dim);
	m_vec2 = new PdVector(dim);
	m_dir = new PdVector(dim);
	
//	init if this object is not a extension of this one.
	if (getClass() == PgBndConstraint.class)
		init();
}

/**
 * Initialize this new object.
 * Has to be called once after an object of this class has been instantiated.
 */
public void init() {
	super.init();
}

//-----------------------------------------------------------------
// COPYING, CLONING and UPDATE
//-----------------------------------------------------------------
/**
 * Makes a deep clone of this object.
 */
public Object clone() {
	// super.clone() copies references only, so each non-null vector and the shape set are replaced
	// to keep the clone independent of this object.
	PgBndConstraint clone = (PgBndConstraint)super.clone();
	if (clone == null)
		return null;

 	if (m_shape != null)
		clone.m_shape = (BitSet)m_shape.clone();
 	if (m_start != null)
		clone.m_start = (PdVector)m_start.clone();
	if (m_end != null) 
		clone.m_end = (PdVector)m_end.clone();
 	if (m_vec1 != null)
		clone.m_vec1 = (PdVector)m_vec1.clone();
 	if (m_vec2 != null)
		clone.m_vec2 = (PdVector)m_vec2.clone();
 	if (m_dir != null)
		clone.m_dir = (PdVector)m_dir.clone();
 	if (m_startDir != null)
		clone.m_startDir = (PdVector)m_startDir.clone();
 	if (m_endDir != null)
		clone.m_endDir = (PdVector)m_endDir.clone();
	return clone;
}

/**
 * Copies all mutual cloneable data
 * from specified object object.
 */
public void copy( PsObject object ) {
	super.copy( object ); 
	if (object == null) {
		return;
	}
	if (!(object instanceof PgBndConstraint)) {
		return;
	}
	PgBndConstraint bndConstr = (PgBndConstraint)object;
	// The source's shape set is cloned, not shared, and it must be non-null here; clone() accepts
	// a null shape but this line does not.
	m_shape = (BitSet)bndConstr.m_shape.clone();
	m_start.copy(bndConstr.m_start);
	m_end.copy(bndConstr.m_end);
	m_vec1.copy(bndConstr.m_vec1);
	m_vec2.copy(bndConstr.m_vec2);
	m_dir.copy(bndConstr.m_dir);
	
	// Direction vectors are taken over as new copies, or null when the source has none.
	m_startDir = PdVector.copyNew(bndConstr.m_startDir);
	m_endDir = PdVector.copyNew(bndConstr.m_endDir);
}


/**
 * Apply modeling matrix on the geometric vectors of this constraint.
 */
public boolean applyModelingMatrix(PdMatrix modelMatrix) {
	// temporal vector to store node coordinates
	PdVector vt = new PdVector(m_dim);

	// Each product goes to the scratch vector vt and is then copied back, so no call reads and
	// writes the same vector.
	vt.leftMultAffin(modelMatrix, m_start, false);
	m_start.copy(vt);
	vt.leftMultAffin(modelMatrix, m_end, false);
	m_end.copy(vt);
	vt.leftMultAffin(modelMatrix, m_vec1, false);
	m_vec1.copy(vt);
	vt.leftMultAffin(modelMatrix, m_vec2, false);
	m_vec2.copy(vt);
	vt.leftMultAffin(modelMatrix, m_dir, false);
	m_dir.copy(vt);
	
	if (m_startDir != null) {
		vt.leftMultAffin(modelMatrix, m_startDir, false);
		m_startDir.copy(vt);
	}
	
	if (m_endDir != null) {
		vt.leftMultAffin(modelMatrix, m_endDir, false);
		m_endDir.copy(vt);
	}
	return true;
}

//-----------------------------------------------------------------
// SHAPE FLAGS
//-----------------------------------------------------------------
/**
 * Clear the flag aBit in the Bitset m_shape.
 */
public void clearShape(int aBit){
	if (m_shape == null)
		return;
	m_shape.clear(aBit);
}

/**
 * Check whether the flag aBit is set in the Bitset m_shape.
 */
public boolean hasShape(int aBit){
	if (m_shape == null)
		return false;
	return m_shape.get(aBit);
}

/**
 * Set the flag aBit in the Bitset m_shape.
 */
public void setShape(int aBit){
	// The set is created on demand because setShape(BitSet) may have left it null.
	if (m_shape == null)
		m_shape = new BitSet(m_numShapeBits);
	m_shape.set(aBit);
}

/**
 * Set the Bitset m_shape.
 */
public void setShape(BitSet shape){
	// Stores the given set itself, so later changes by the caller show up here. Null is accepted;
	// hasShape() then returns false and setShape(int) makes a new set.
	m_shape = shape;
}

//-----------------------------------------------------------------
// INPUT / OUTPUT
//-----------------------------------------------------------------
/**
 * The toString() method creates a String representation
 * of the object.
 */
public String toString() {
	StringBuffer strBuf = new StringBuffer("");
	strBuf.append( super.toString() );
	strBuf.append("\t ******* PgBndConstraint ***********\n");

	if (m_shape != null) {
		String info = "";
		if (hasShape(FIX_CURVE)) 
			info += "FIX_CURVE";
		if (hasShape(FIX_STRAIGHT)) 
			info += "FIX_STRAIGHT";
		if (hasShape(FIX_PLANE)) 
			info += "FIX_PLANE";
		if (hasShape(FIX_THREAD)) 
			info += "FIX_THREAD";
		if (hasShape(EDGE_STRAIGHT)) 
			info += ", EDGE_STRAIGHT";
		if (hasShape(EDGE_CIRCLE)) 
			info += ", EDGE_CIRCLE";
		if (hasShape(EDGE_HELIX)) 
			info += ", EDGE_HELIX";
		if (hasShape(EDGE_SPLINE)) 
			info += ", EDGE_SPLINE";
		strBuf.append("\t Shape = " + info + "\n");
	} else 
		strBuf.append("\t Shape = null\n");
		
    if (m_start != null)
		strBuf.append("\t Start = "+m_start.toShortString());
	else
		strBuf.append("\t Start = null\n");
    if (m_end != null)
		strBuf.append("\t End = "+m_end.toShortString());
	else
		strBuf.append("\t End = null\n");
    if (m_vec1 != null)    
		strBuf.append("\t Vec1 = "+m_vec1.toShortString());
	else
		strBuf.append("\t Vec1 = null\n");
    if (m_vec2 != null)    
		strBuf.append("\t Vec2 = "+m_vec2.toShortString());
	else
		strBuf.append("\t Vec2 = null\n");
    if (m_dir != null)    
		strBuf.append("\t Dir = "+m_dir.toShortString());
	else
		strBuf.append("\t Dir = null\n");
		
    if (m_startDir != null)    
		strBuf.append("\t StartDir = "+m_startDir.toShortString());
	else
		strBuf.append("\t StartDir = null\n");
    if (m_endDir != null)    
		strBuf.append("\t EndDir = "+m_endDir.toShortString());
	else
		strBuf.append("\t EndDir = null\n");

	return strBuf.toString();
}

public int getDim() {
	return m_dim;
}
}
