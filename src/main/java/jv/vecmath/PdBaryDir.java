package jv.vecmath;

import jv.object.PsDebug;

/**
 * A direction in barycentric coordinates on the element given by m_elementInd. Its entries sum to
 * zero (validate() restores this), so adding it to a barycentric point keeps that point's
 * coordinate sum unchanged.
 */
public class PdBaryDir extends P_Vector
{
  /**
   * Entry k runs along the triangle edge opposite vertex k. For example, entry 2 = (-1,1,0) goes
   * from vertex 0 to vertex 1. These instances are shared, so changing one changes it for every
   * user.
   */
  public static final PdBaryDir[] TRIANGLE_EDGE = 
  { 
    new PdBaryDir(0.0, -1.0, 1.0), 
    new PdBaryDir(1.0,  0.0,  -1.0), 
    new PdBaryDir(-1.0, 1.0,  0.0)
  };
  
  /** Double data array. */
 public double		m_data[];

 /** Index of corresponding element to which this point belongs. */
 protected int	m_elementInd;


 /**
  * Every cell gets its own new instance of length vectorSize, with element index -1.
  */
 public static PdBaryDir[][] alloc(int sizeI, int sizeJ, int vectorSize) {
 	PdBaryDir[][] data = new PdBaryDir[sizeI][sizeJ];
 	for(int i = 0; i < sizeI; i++) {
 		for(int j = 0; j < sizeJ; j++) {
 			data[i][j] = new PdBaryDir(vectorSize);
 		}
 	}
 	return data;
 }
 /**
  * Returns the same array when its length already equals arraySize, otherwise a new array. In both
  * cases every slot ends up non-null with data length vectorSize.
  */
 public static PdBaryDir[] realloc(PdBaryDir[] data, int arraySize, int vectorSize) {
	 	if(data == null || data.length != arraySize) {
	 		PdBaryDir[] newData = new PdBaryDir[arraySize];
			int commonSize;
			if(data == null)
				commonSize = 0;
			else {
		  commonSize  = Math.min(data.length,arraySize);
		  System.arraycopy(data,0,newData,0,commonSize);
			}
		    // These slots hold the same objects as the old array, so resizing them here also
		    // resizes the entries still reachable through the old array.
		    for(int i = 0; i < commonSize; i++) {
		    	if(newData[i] == null)
		    		newData[i] = new PdBaryDir(vectorSize);
		    	else if(newData[i].m_data == null || newData[i].m_data.length != vectorSize)
		    		newData[i].setSize(vectorSize);
		    }
		    for(int i = commonSize; i < arraySize; i++) {
		    	newData[i] = new PdBaryDir(vectorSize);
		    }
		    
		    return newData;
	 	} else {
	 		for(int j = 0; j < data.length; j++) {
		    	if(data[j] == null)
		    		data[j] = new PdBaryDir(vectorSize);
		    	else if(data[j].m_data == null || data[j].m_data.length != vectorSize)
		    		data[j].setSize(vectorSize);
		    }
	 		return data;
	 	}
	 }

	 public PdBaryDir()
	 {
	  this(0);
	 }
   
 	/**
 	 * An element index of -1 means the direction is not yet attached to any element.
 	 */
 	public PdBaryDir(int aSize){
 		m_data = new double[aSize];
 		m_elementInd = -1;
 	}
 	 
 	public PdBaryDir(double x, double y)
 	{
 		this(2);
 	 	m_data[0] = x;
 	 	m_data[1] = y;
 	}

 	public PdBaryDir(double x, double y, double z)
 	{
 		this(3);
 		m_data[0] = x;
 	 	m_data[1] = y;
 	 	m_data[2] = z;
 	}

 	public PdBaryDir(double x, double y, double z, double w)
 	{
 	 	this(4);
 	 	m_data[0] = x;
 	 	m_data[1] = y;
 	 	m_data[2] = z;
 	 	m_data[3] = w;
 	}
 	
 	/**
 	 * A null or empty array is left as it is.
 	 */
 	public void setZero()
 	{
 		if(m_data == null || m_data.length == 0)
 			return;
 		for(int i = m_data.length-1; i >= 0;i--)
 			m_data[i] = 0.0;
 	}
 	
	/**
	 * @return PdBaryDir.m_elementInd
	 */
	public int getElementInd() {
		return m_elementInd;
	}

	/**
	 * @param ind new element index
	 */
	public void setElementInd(int ind) {
		m_elementInd = ind;
	}

    /** Get a description of this vector for printing.
  * @return String;
  */
 public String toString()
 { int size;
 	StringBuffer strBuf= new StringBuffer(super.toString());
  strBuf.append("\t ******* PdBaryDir *********\n");
  size= getSize();
	strBuf.append(new StringBuilder("\t m_elementInd = ").append(String.valueOf( m_elementInd)).append("\n").toString());
  strBuf.append(new StringBuilder("\t m_size = ").append(String.valueOf( size)).append("\n").toString());
  if(size > 0){
  	strBuf.append(new StringBuilder("\t m_data = (").append(String.valueOf( m_data[0])).toString());
  	for (int i= 1; i < size; i++)
  		strBuf.append(new StringBuilder(", ").append(String.valueOf( m_data[i])).toString());
  	strBuf.append(")\n");
  } else if( m_data != null) strBuf.append("\t m_data = {}\n");
  else													 strBuf.append("\t m_data = null\n");
	return strBuf.toString();
 }

 /**
  * Give a description of this vector in a single line.
  * @return String
  */
 public String toShortString()
 { int size;
 	StringBuffer strBuf= new StringBuffer("");
 	size= getSize();
  if(size > 0){
  	strBuf.append("\t {").append(String.valueOf( m_data[0]));
  	for (int i= 1; i < size; i++)
  		strBuf.append(", ").append(String.valueOf( m_data[i]));
  	strBuf.append("},");
  } else if( m_data != null) strBuf.append("\t m_data = {},");
  else													 strBuf.append("\t m_data = null,");
  strBuf.append(new StringBuilder("\t m_elementInd = ").append(String.valueOf( m_elementInd)).append(",").toString());
  strBuf.append(new StringBuilder("\t Attr = (").append(String.valueOf( m_bits)).append(")\n").toString());
	return strBuf.toString();
 }

 /**
  * Clone this vector.
  * Clones data too.
  * @return Object
  */		
 public Object clone()
 {
  // super.clone() shares m_data with this vector, so the array is cloned separately below. If
  // cloning is refused, the result is null.
  PdBaryDir clone=null;
  try{ clone= (PdBaryDir)super.clone();
  }catch (CloneNotSupportedException ex){}
  if(clone == null) return null;

  // Clone the data too.
  if(m_data != null)
    clone.m_data= m_data.clone();
  return clone;
 }

 /** Constructs and returns a deep copy of the argument.
   * @param v jv.vecmath.PdBaryDir
   * @return jv.vecmath.PdBaryDir
   */
 public static PdBaryDir copyNew(PdBaryDir v)
 { if(v == null)
    { PsDebug.warning("missing argument vector"); return null; }
   // A vector without data gives null, not an empty copy.
   if(v.m_data == null)
    { PsDebug.warning("missing data of argument vector."); return null; }
   
   PdBaryDir newBary = new PdBaryDir(v.getSize());
   newBary.copy(v);
   
   return newBary;
 }

 /**
  * Copy an other vector.
  * Copies data too.
  * @param vec jv.vecmath.PdBaryDir: vector to be copied
  */		
 public void copy(PdBaryDir vec)
 {
  if(this == vec)	{ return; }
  if(vec == null)
    { PsDebug.warning("missing argument"); return; }

  // Attributes are taken first. If vec has no data, m_data becomes null and m_elementInd stays
  // unchanged.
  super.copy(vec); // copy attributes.

  if(vec.m_data == null)
	{ m_data= null; return; }
  // After this, both arrays have equal length, so the arraycopy below copies every entry.
  if(m_data.length != vec.getSize())
	{ setSize( vec.getSize()); }
  System.arraycopy( vec.m_data, 0, m_data, 0, m_data.length);
  
  m_elementInd = vec.m_elementInd;
 }

 /** Copy the array of an other vector.
 * The array will be copied completely. 
  * @param vec jv.vecmath.PdBaryDir: vector whose data array will be copied
  */		
 public void copyArray(PdBaryDir vec)
 {
  if(vec == null)
    { PsDebug.warning("missing argument"); return; }

  if(vec.m_data == null)
	{ m_data= null; return; }
  if(m_data.length != vec.getSize())
	{ setSize( vec.getSize()); }
  System.arraycopy( vec.m_data, 0, m_data, 0, m_data.length);
  
  m_elementInd = vec.m_elementInd;
 }



 /** returns the actual size of the coordinate array.
  * @return int actual size of coordinate array, 0 if there is none
  */
 public int getSize()
 {
	return (( m_data == null) ? 0 : m_data.length);
	}

 /** sets the size of the coordinate array and returns that size.
   * If size increases the new values are set to 0.
  * @param 		aSize int new size of coordinate array
  * @return int
  */
 public int setSize(int aSize)
 {
 	// PuData.realloc keeps the leading entries and leaves any added tail at 0. An equal length
 	// keeps the same array.
 	if(m_data == null || m_data.length != aSize)
			m_data = PuData.realloc(m_data, aSize);
 	return aSize; }

 /** sets this PdBaryDir to v+w (v * a + w * b). If any argument is null,  or has a different size
   * sets nothing and prints a Warning.
   * @param a double :factor of first argument
   * @param v jv.vecmath.PdBaryDir:
   * @param b double :factor of second argument
   * @param w jv.vecmath.PdBaryDir:
  */
 public void blend(double a, PdBaryDir v, double b, PdBaryDir w)
 { 
	if(v == null || w == null)
    { PsDebug.warning("missing argument"); return; }
   if((m_data.length != v.m_data.length) || (m_data.length != w.m_data.length) )
    { PsDebug.warning("different size of this and argument"); return; }
   if(m_data == null) setSize(v.m_data.length);
   for(int i = 0; i < m_data.length; i++)
      m_data[i] = a * v.m_data[i] + b * w.m_data[i];
   m_elementInd = (a >= b ? v.m_elementInd : w.m_elementInd);
 }
 /**
  * Sets this to v + b*w, so w acts as a step applied to v. An empty or null this is first sized to
  * v. The element index switches to w's once b reaches 0.5.
  */
 public void blendBase(PdBaryDir v, double b, PdBaryDir w)
 { 
	if(v == null || w == null)
   { PsDebug.warning("missing argument"); return; }
	if(m_data == null || m_data.length == 0) setSize(v.m_data.length);
  if((m_data.length != v.m_data.length) || (m_data.length != w.m_data.length) )
   { PsDebug.warning("different size of this and argument"); return; }

  for(int i = 0; i < m_data.length; i++)
      m_data[i] = v.m_data[i] + b * w.m_data[i];
  m_elementInd = (b < 0.5 ?  v.m_elementInd : w.m_elementInd);
 }

 /** Clears tiny entries and shifts the entries so that they sum up to zero. */
 public void validate()
 { double sum = 0.0;
 	// Example: (0.5, -0.2, 1e-12) becomes (0.5, -0.2, 0). The mean is 0.1, so the result is (0.4,
 	// -0.3, -0.1), which sums to zero.
 	int i;
 	for(i = 0; i < m_data.length; i++) {
 		if(Math.abs(m_data[i]) < 1e-10)
 			m_data[i] = 0.0;
 		sum += m_data[i];
 	}
 	sum /= m_data.length;
 	for(i = 0; i < m_data.length; i++)
 		m_data[i] -= sum;
 }

 /** sets this PdBaryDir to v*scalar.
   * @param v jv.vecmath.PdBaryDir:
   * @param scalar double :factor of argument
  */
 public void multScalar(PdBaryDir v, double scalar)
 { if( v == null)
    { PsDebug.warning("missing argument"); return; }
   // Runs over this vector's length, so v needs at least that many entries. The element index is
   // not changed.
   for(int i = 0; i < m_data.length; i++)
      m_data[i] = v.m_data[i] * scalar;
 }

public void multScalar(double scalar)
 { for(int i = 0; i < m_data.length; i++)
      m_data[i] *= scalar;
 }

 public void leftMultMatrix(PdMatrix m)
 { int len = m_data.length;
	 // Each new entry reads all old entries, so they are saved before any are overwritten. Only
	 // the top-left len x len block of m is used.
	 double tmp[] = m_data.clone();
 	for(int i = 0; i < len; i++) {
 		m_data[i] = 0;
 		for(int j = 0; j < len; j++)
 			m_data[i] += m.m_data[i][j] * tmp[j];
 	}
 }	


 /** computes m*v and puts result in this vector
  * Args:
  *		m:	a PdMatrix to be left multiplied to v.
  *		v: PdBaryDir, vector to be multiplied. This vector and v must be two
  *			different instances of PdBaryDir.
  */
 public void leftMultMatrix(PdMatrix m, PdBaryDir v)
 { if(this == v)
    { PsDebug.warning("this vector must be different from argument vector"); return; }

	 // The result gets one entry per row of m. The columns used are the length of v, which must
	 // not exceed m's column count. this and v must differ, because this is overwritten while v is
	 // still being read.
	 if(m_data.length != m.m_iSize) setSize(m.m_iSize);
   for(int i = 0; i < m.m_iSize; i++)
    { m_data[i] = 0;
      for(int j = 0; j < v.m_data.length; j++)
          m_data[i] += m.m_data[i][j] * v.m_data[j];
    }
 }

 // get a vector on a triangle given by 3 PdVectors
 public static PdVector getVector(PdVector p, PdBaryDir bary, PdVector v0, PdVector v1, PdVector v2) {
 	// p = b0*v0 + b1*v1 + b2*v2, with the dimension taken from v0. A given p is reused and needs
 	// at least dim entries. With a direction summing to zero, the result lies along the triangle.
 	// For example, TRIANGLE_EDGE[2] gives v1 - v0.
 	int dim = v0.getSize();
 	if(p == null) p = new PdVector(dim);
 	double[] b = bary.m_data;
 	for(int i = 0; i < dim; i++) {
 		p.m_data[i] = b[0] * v0.m_data[i] + b[1] * v1.m_data[i] + b[2] * v2.m_data[i];
 	}
 	return p;
 }
 // get bary direction representing direction dir on triangle given by 3 PdVectors
 public static PdBaryDir getBaryDir(PdBaryDir baryout, PdVector dir, PdVector v0, PdVector v1, PdVector v2) {
 	return getBaryDir(baryout, dir, v0, v1, v2, null);
 }
 /**
  * The direction is turned into a point reached from v0, that point's barycentric coordinates are
  * taken, and v0's coordinates are removed. temp is scratch storage and is reused when given.
  */
 public static PdBaryDir getBaryDir(PdBaryDir baryout, PdVector dir, PdVector v0, PdVector v1, PdVector v2, PdVector temp) {
	 int dim = v0.getSize();
	 if(temp == null)
		temp = new PdVector(dim);
	 else
		if(temp.m_data.length != dim)  temp.setSize(dim);
	 temp.add( dir, v0);
	 PdBary b = new PdBary(3);
	 PdBary.getBary(b,temp,v0,v1,v2);
	 if(baryout == null) baryout = new PdBaryDir(3);
	 // Only the first entry is shifted, because the base point v0 is the first vertex.
	 baryout.m_data[0] = b.m_data[0] - 1;
	 baryout.m_data[1] = b.m_data[1];
	 baryout.m_data[2] = b.m_data[2];

	 return baryout;
 }
 /**
  * Two points on different elements leave this vector unchanged. Otherwise the result is attached
  * to their common element.
  */
 public void sub(PdBary m1, PdBary m2) {
 	if(m1.m_elementInd != m2.m_elementInd) {
 		PsDebug.warning("Cannot substract points on different triangles.");
 		return;
 	}
 	for(int i = 0; i < m_data.length; i++)
 		m_data[i] = m1.m_data[i] - m2.m_data[i];
 	m_elementInd = m1.m_elementInd;
 }
/**
 * Has no size check, so dir needs at least as many entries as this vector. The element index is
 * kept.
 */
public void add(PdBaryDir dir) {
	for(int i = 0; i < m_data.length; i++)
 		m_data[i] += dir.m_data[i];
}

	
}
