package jv.vecmath;

import jv.object.PsDebug;

/**
 * Barycentric coordinates of a point with respect to a simplex,
 * optionally with the index of the element containing the point.
 */

public class PdBary extends P_Vector {
////////////////////////////////////////////////////////////////////////
//		static definitions
////////////////////////////////////////////////////////////////////////	

  // predefined vectors.
  public final static PdBary TRIANGLE_VERTEX[] = {
	  new PdBary(1,0,0),
	  new PdBary(0,1,0),
	  new PdBary(0,0,1)
  };

  /**
   * These are shared instances, so changing one changes it for every user.
   */
  public final static PdBary TRIANGLE_CENTER = 		 
			new PdBary(1.0/3,1.0/3,1.0/3);
			
  /**
   * Same object as TRIANGLE_CENTER, not a copy.
   */
  public final static PdBary TRIANGLE_MID = TRIANGLE_CENTER;

////////////////////////////////////////////////////////////////////////
//		data fields.
////////////////////////////////////////////////////////////////////////

  public double m_data[];			// numerical data of this vector.
  /**
   * -1 means no containing element is known.
   */
  public int m_elementInd = -1;									
  private static PdVector m_c[];	// buffer to compute bary coordinates.
  private static PdVector m_jc[];	// buffer to compute bary coordinates.

////////////////////////////////////////////////////////////////////////
//		static member methods.
////////////////////////////////////////////////////////////////////////

  /** allocate an n x m array of this vector type.
   */
  public static PdBary[][] alloc(int sizeI, int sizeJ, int vectorSize) {
	PdBary[][] data = new PdBary[sizeI][sizeJ];
	for (int i=0; i < sizeI; i++)
	  for (int j=0; j < sizeJ; j++)
		data[i][j] = new PdBary(vectorSize);
	return data;
  }
  
  /** Resize and re-initialize the given vector array, re-using as much as
   * possible.
   * @param data original vector array, of any size, possibly null.
   * @param arraySize number of vectors in the new array.
   * @param vectorSize dimension/size of the vectors in the new array.
   * @return re-sized vector array, re-using as much as possible of the original.
   */
  public static PdBary[] realloc(
	  		PdBary[] data, int arraySize, int vectorSize) {
	if (data == null || data.length != arraySize) {
	  // copy as much as needed from old array
	  PdBary[] newData = new PdBary[arraySize];
	  int commonSize = 0;
	  if (data != null) {
		commonSize = Math.min(data.length, arraySize);
		// Element objects are shared by reference between the old and new array, not duplicated.
		System.arraycopy(data, 0, newData, 0, commonSize);
	  }
	  int i;
	  // Reused elements keep their element index. Only a missing or wrongly sized data array is
	  // replaced.
	  for (i=0; i < commonSize; i++) {
		if (newData[i] == null)
		  newData[i] = new PdBary(vectorSize);
		else if (newData[i].m_data == null 
					|| newData[i].m_data.length != vectorSize)
		  newData[i].setSize(vectorSize);
	  }
	  for (i = commonSize; i < arraySize; i++)
		  newData[i] = new PdBary(vectorSize);
	  return newData;
	}
	// same size: fill up with objects
	for (int j=0; j < data.length; j++) {
	  if (data[j] == null)
		data[j] = new PdBary(vectorSize);
	  else if (data[j].m_data == null 
	  			|| data[j].m_data.length != vectorSize)
		data[j].setSize(vectorSize);
	}
	return data;
  }
  
  
  /** Copy array of vectors.
   * @param dataDest destination array of vectors, should be valid.
   * @param dataSrc source array of vectors, should be valid.
   * @param size number of values to be copied, both array must at least
   * 		be this big.
   * @return true, if array has been copied, false, if the given size is
   * 		to big for either vector array, no copy performed.
   */
  public static boolean copy(PdBary dataDest[], int destInd, 
  						PdBary[] dataSrc, int srcInd, int size) {
	// A zero size succeeds even when either array is null.
	if (size == 0)
	  return true;
	if (dataDest == null || dataDest.length < destInd + size) {
	  PsDebug.warning("missing space in dataDest", dataDest);
	  return false;
	}
	if (dataSrc == null || dataSrc.length < srcInd + size) {
	  PsDebug.warning("missing space in dataSrc", dataSrc);
	  return false;
	}		
	// Destination elements must already exist. They are copied into, not replaced.
	for (int i=0; i < size; i++)
	  dataDest[destInd+i].copy(dataSrc[srcInd+i]);
	return true;
  }
  


  /** Compute the squared distance between two vectors.
   */
  public static double sqrDist(PdBary v, PdBary w) {
	// Zero is also returned on error, so a failure cannot be told apart from two equal vectors.
	if (v == null || w == null) {
	  PsDebug.warning("missing argument");
	  return 0.;
	}
	if (v.m_data.length != w.m_data.length) {
	  PsDebug.warning("vectors have incompatible size");
	  return 0.;
	}
	double sum = 0.0, tmp;
	for (int i=0; i < v.m_data.length; i++) {
	  tmp = v.m_data[i] - w.m_data[i];
	  sum += tmp*tmp;
	}
	return sum;
  }
  
  /** Compute the distance between two vectors.
   */
  public static double dist(PdBary v, PdBary w) {
	return Math.sqrt(sqrDist(v, w));
  }



////////////////////////////////////////////////////////////////////////
//		standard constructors and cloning.
////////////////////////////////////////////////////////////////////////

  /** Create a trivial point.
   */
  public PdBary() {
	this(0);
  }  

  /** Create a vector of the given size, with the first entry set to one.
   */
  public PdBary(int aSize) {
	// A new coordinate is vertex 0 of the simplex, (1,0,...). Size 0 gives an empty array.
	m_data = new double[aSize];
	if (aSize > 0)
		m_data[0] = 1;
  }	

  /** Construct a 2D-point.
   */	  
  public PdBary(double x, double y) {
	this(2);
	m_data[0] = x;
	m_data[1] = y;

  }  

  /** Construct a 3D-point. (x,y,z)
   */	  
  public PdBary(double x, double y, double z) {
	this(3);
	m_data[0] = x;
	m_data[1] = y;
	m_data[2] = z;

  }  

  /** Construct a 3D point (elementInd, m_data).
   */	  
  public PdBary(int elem, double x, double y, double z) {
	this(3);
	m_elementInd = elem;
	m_data[0] = x;
	m_data[1] = y;
	m_data[2] = z;

  }  

  /** Construct a 4D-point.
   */	  
  public PdBary(double x, double y, double z, double w) {
  	this(4);
	m_data[0] = x;
	m_data[1] = y;
	m_data[2] = z;
	m_data[3] = w;
  }
  
/** Express this point in a multi-line string format.
 */
  @Override
  public String toString() {
	StringBuffer strBuf = new StringBuffer(super.toString());	
	
	strBuf.append("\t ******* PdBary *********\n");	// write class name.
	int size = getSize();
	strBuf.append(
			"\t size\t = "+String.valueOf(size)+"\n");
	if (size > 0) {
	  strBuf.append(
		"\t m_data = ("+String.valueOf(m_data[0]));
	  for(int i=1; i < size; i++)
		strBuf.append(", "+String.valueOf(m_data[i]));
	  strBuf.append(")\n");
	}
	else if (m_data != null)
	  strBuf.append(
		"\t m_data = {}\n");
	else
	  strBuf.append(
		"\t m_data = null\n");
		
	strBuf.append(
			"\t m_elementInd = "+String.valueOf(m_elementInd)+"\n");	
	
    return strBuf.toString();
  }
  
  /** Express this vector in a short string format.
   * @return string representation of this vector in a compact one line format.
   */
  public String toShortString() {
	StringBuffer strBuf = new StringBuffer("\t ");

	int size = getSize();
	if (size > 0) {
	  strBuf.append(
		"{"+String.valueOf(m_data[0]));
	  for(int i=1; i < size; i++)
		strBuf.append(", "+String.valueOf(m_data[i]));
	}
	else if (m_data != null)
	  strBuf.append(
		"m_data = {");
	else
	  strBuf.append(
		"m_data = {null");
		
	strBuf.append(
			"}, m_elementInd = "+String.valueOf(m_elementInd)+"\n");	
	return strBuf.toString();
  }
	
	/** Get this points coordinates.
	 */  
	public double[] getEntries() {
	  return m_data.clone();
	}
	
	/** Get a certain entry of this bary coordinate.
	 */  
	public double getEntry(int ind) {
	  if (ind < 0 || m_data == null || m_data.length <= ind) {
		PsDebug.warning("index out of range, index="+ind);
		return 0.0;
	  }
	  return m_data[ind];
	}

	/** Set a certain entry of this bary coordinate.
	 */  
	public void setEntry(int ind, double value) {
	  // The array grows to hold ind, but never shrinks.
	  if (m_data == null || m_data.length <= ind)
		setSize(ind+1);
	  m_data[ind] = value;
	}

	/** Set the first two coordinates of this point.
	 */
	public void set(double x, double y) {
	  if (m_data == null || m_data.length < 2)
		setSize(2);
	  m_data[0] = x;
	  m_data[1] = y;
	}


	/** Set the first two coordinates and the element index of this point.
	 */
	public void set(int elemInd, double x, double y) {
	  if (m_data == null || m_data.length < 2)
		setSize(2);
	  m_data[0] = x;
	  m_data[1] = y;
	  m_elementInd = elemInd;
	}

	/** Set the first three coordinates of this point.
	 */
	public void set(double x, double y, double z) {
	  if (m_data == null || m_data.length < 3)
		setSize(3);
	  m_data[0] = x;
	  m_data[1] = y;
	  m_data[2] = z;
	}
	
	/** Set the first three coordinates and the element index of this point.
	 */
	public void set(int elemInd, double x, double y, double z) {
	  if (m_data == null || m_data.length < 3)
		setSize(3);
	  m_data[0] = x;
	  m_data[1] = y;
	  m_data[2] = z;
	  m_elementInd = elemInd;
	}

////////////////////////////////////////////////////////////////////////
//		easy to use member methods.
////////////////////////////////////////////////////////////////////////

  /** Get the index of the element that contains this coordinate.
   * This info helps to avoid multiple searches of this element,
   * if all required info is in addition to this bary info. 
   */
  public int getElementInd() {
	return m_elementInd;
  }
  
  /** Set the index of the element that contains this coordinate.
   */
  public void setElementInd(int ind) {
	m_elementInd = ind;
  }
  
  /** Create a clone of this bary coordinate, including a copy of its data array.
   */
   @Override
   public Object clone() {
	PdBary clone = null;
	try {
	  clone = (PdBary)super.clone();
	}
	catch (CloneNotSupportedException e) {
	}
	if (clone == null)
	  return null;
	  
	// super.clone() copies fields only, so the data array is cloned to keep the copies
	// independent.
	if (m_data != null)
	  clone.m_data = m_data.clone();
	return clone;
  }

  /** Create a unique copy of this vector.
   */
  public static PdBary copyNew(PdBary v) {
	if (v == null) {
			PsDebug.warning("missing argument vector");
			return null;
	}
	if (v.m_data == null) {
			PsDebug.warning("missing data of argument vector.");
			return null;
	}
	PdBary newBary = new PdBary(v.getSize());
	newBary.copy(v);
	return newBary;
  }
		  
  /** Copy this coordinate with the given bary coordinate.
   * @param vec coordinate to be copied.
   */
   public void copy(PdBary vec) {
	if (this == vec)
	  return;
 	if (vec == null) {
	  PsDebug.warning("missing argument");
	  return;
	}
	super.copy(vec);
	m_elementInd = vec.m_elementInd;
	// A source without data leaves this one without data as well.
	if (vec.m_data == null) {
	  m_data = null;
	  return;
	}
  	// The array is replaced only when its length differs, so a same-size copy writes into the
  	// existing array.
  	if (m_data == null || m_data.length != vec.getSize())
	  setSize(vec.getSize());
	System.arraycopy(vec.m_data, 0, m_data, 0, m_data.length);
   }

  /** Get the dimension of this vector.
   */
  public int getSize() {
	if (m_data == null)
	  return 0;
	return m_data.length;
  }
  
  /** Set the dimension of this vector.
   */
  public int setSize(int aSize) {
	// Reallocation happens only on a length change.
	if (m_data == null || m_data.length != aSize)
	  m_data = PuData.realloc(m_data, aSize);
	return aSize;
  }
  
  /** This = a * v + b * w
   */
  public void blend(double a, PdBary v, double b, PdBary w) {

	if (v == null || w == null) {
	  PsDebug.warning("missing argument");
	  return;
	}
	if (m_data == null)
		setSize(v.m_data.length);
	if  (m_data.length != v.m_data.length
				|| m_data.length != w.m_data.length) {
		PsDebug.warning("different size of this and argument");
		return;
	}

	for (int i=0; i < m_data.length; i++) 
		m_data[i] = a * v.m_data[i]  +  b * w.m_data[i];
	// The element index follows the input with the larger weight. A tie, such as a = b = 0.5,
	// takes w's index.
	if (a > b)
	  m_elementInd = v.m_elementInd;
	else
	  m_elementInd = w.m_elementInd;
  }


  /** Move a bary coordinate along a bary direction.
   * This = v + b * w
   */
  public void blendBase(PdBary v, double b, PdBaryDir w) {

	if (v == null || w == null) {
	  PsDebug.warning("missing argument");
	  return;
	}
	// An empty target is sized from v before the size check, so it can be used as an output.
	if (m_data == null || m_data.length == 0)
		setSize(v.m_data.length);
	if  (m_data.length != v.m_data.length
				|| m_data.length != w.m_data.length) {
		PsDebug.warning("different size of this and argument");
		return;
	}

	// The element index is left unchanged.
	for (int i=0; i < m_data.length; i++) 
		m_data[i] = v.m_data[i] + b * w.m_data[i];
  }

  /** Normalize and fix small values in this bary coordinate.
   * Small entries are set to zero, large entries summed up.
   * If the sum > 0, all entries are in interval [0, 1].
   */
  public void validate() {
	if (m_data == null)
	  return;
	// first bring numerical errors to zero.
	double sum = 0.0;  // goal is to make this sum equal to one.
	int i;
	for (i=0; i < m_data.length; i++) {
	  // Entries within 1e-10 of zero become exactly 0, so later tests like "!= 0" and "== 0.0"
	  // treat them as absent.
	  if (Math.abs(m_data[i]) < 1.e-10)
		m_data[i] = 0.0;	// set small values to zero.
	  else
		sum += m_data[i];
	  
	}
	// normalize (dont do it if sum is close to one)
	if (Math.abs(sum - 1.0) < 1.e-10) 	// remove round off errors.
	  return;
	// Only non-zero entries are rescaled. Example: (2, 2, 0) becomes (0.5, 0.5, 0).
	for (i=0; i < m_data.length; i++) {
	  if (m_data[i] != 0)
		m_data[i] /= sum;
	}
  }


  /** Project this bary coordinate system into the inside of the
   * (regular) simplex. It ensures that all values are non-negative
   * and add up to 1. This is done in order of the entries.
   */
  public void projectToInside() {
	if (m_data == null)
		return;
	// Tiny entries must already be zero, because zero entries are skipped and never count as
	// positive.
	validate();
	
	// project barys >= 0.0
	boolean bDone = false;
	double pos = 0, move = 0;
	int numPos;
	// Entries below the current shift are dropped to zero, and the shift is recomputed from the
	// remaining positive entries. This repeats until no entry is dropped. Example: (0.8, 0.5,
	// -0.3). The first pass drops -0.3 and sets the shift to (1.3-1)/2 = 0.15. The second pass
	// drops nothing, and the result is (0.65, 0.35, 0).
	while (!bDone) {
	  numPos = 0;
	  pos = 0;
	  bDone = true;
	  for (int i=0; i < m_data.length; i++) {
		if (m_data[i] == 0.0)
		  continue;
		if (m_data[i] < move) {
		  m_data[i] = 0.0;
		  bDone = false;
		}
		else {
		  numPos++;
		  pos += m_data[i];
		}
	  }
	  move = (pos - 1.) / numPos;
	}
	// bring them back to sum 1.
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] > 0.0)
		m_data[i] -= move;
  }


  /** check, if this barycentric coordinate is inside the triangle/line
   * width the given tolerance.
   * @return true, if bary coordinates inside, false if outside.
   */
  public boolean isInside() {
	return isInside(0.0);
  }
  
  /** check, if this barycentric coordinate is inside the triangle/line
   * width the given tolerance.
   * @return true, if bary coordinates inside, false if outside.
   */
  public boolean isInside(double eps) {
	if (m_data == null)
	  return false;
	// validate() changes this coordinate, so this query, isOnVertex and isOnFace all normalize the
	// data as a side effect.
	validate();
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] < -eps)
		return false;
	return true;
  }

  /** check, if this barycentric coordinates are outside the triangle/line
   * at all, without tolerances (eps = 0.0).
   * This test is used to choose a good barycentric starting coordinate.
   * @return the index of the corresponding triangle/line vertex, which is 
   * 		significantly < 0.0. Then this coordinate has maximum extention.
   */
  public int isOutside() {
	return isOutside(0.0);
  }
  
  /** check, if this barycentric coordinates are outside the triangle/line
   * with the given tolerance.
   * This test is used to choose a good barycentric starting coordinate.
   * @param eps is negative tolerance that is accepted.
   * @return the index of the corresponding triangle/line vertex, which is 
   * 		significantly < 0.0. Then this coordinate has maximum extention.
   */
  public int isOutside(double eps) {
  	if (m_data == null)
		return -1;
	// No validation here, and eps is compared as given, so pass a negative value to tolerate small
	// negatives. The result is the first entry below eps, not the most negative one.
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] < eps)
		return i;
    return -1;	
  }



  /** Check, if this barycentric coordinate is (near) a vertex.
   * The tolarance is 0.0, i.e. points must exactly lie on the vertex.
   * @return the index of the corresponding triangle vertex, if any.
   *		$ -1$, otherwise.
   */
  public int isOnVertex() {
	return isOnVertex(0.0);
  }


  /** Check, if this barycentric coordinate is (near) a vertex.
   * @return the index of the corresponding triangle vertex, if any.
   *		$ -1$, otherwise.
   */
  public int isOnVertex(double eps) {
	if (m_data == null)
		return -1;
	validate();
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] >= 1.0 - eps
		    && m_data[i] <= 1.0 + eps)
		return i;
	return -1;
  }


  /** Check, if this barycentric coordinate is (nearly) on an edge of 
   * a traingle. The tolarance is 0.0, i.e. points must exactly lie on the edge.
   * @return the first index the corresponding triangle/line face, if any.
   *		$ -1$, otherwise.
   */
  public int isOnEdge() {
	return isOnEdge(0.0);
  }
  
  /** Check, if this barycentric coordinate is (nearly) on an edge of 
   * a traingle of a side of a line segment.
   * @param eps tolerance accepted.
   * @return the first index the corresponding triangle/line face, if any.
   *		$ -1$, otherwise.
   */
  public int isOnEdge(double eps) {
	// For a triangle, a point on an edge has one zero entry, so the face test is used and the
	// index of that zero entry is returned.
	if (m_data.length == 3)
	  return isOnFace(eps);
  
	if (!isInside(eps))
	  return -1;
	// Any inside point of a segment counts as on its edge.
	if (m_data.length == 2)
	  return 1;	// true for 2D
	validate();
	
	int numNonZero = 0;
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] > eps)
		numNonZero++;
	// For four or more entries this returns 1 rather than an index, and only when exactly two
	// entries exceed eps.
	return numNonZero == 2 ? 1 : -1;
  }


  /** Check, if this barycentric coordinate is not inside but on a 
   * face of the triangle/tetrahedron. The tolerance is 0.0.
   * @return the index the corresponding triangle/tetrahedron face, if any.
   *		$ -1$, otherwise.
   */
  public int isOnFace() {
	return isOnFace(0.0);
  }
  
  /** Check, if this barycentric coordinate is not inside but on a 
   * face of the triangle/tetrahedron, with the given tolerance.
   * @return the index the corresponding triangle/tetrahedron face, if any.
   *		$ -1$, otherwise.
   */
  public int isOnFace(double eps) {
	// Check for vertex location.	
	if (m_data.length == 2)
	  return isOnVertex(eps);
	  
	validate();
	if (!isInside(eps))
	  return -1;
	  
	// The returned index is the first entry within eps of zero, which names the face opposite that
	// vertex. A strictly interior point gives -1.
	for (int i=0; i < m_data.length; i++)
	  if (m_data[i] >= -eps
		    && m_data[i] <= eps)
		return i;
	return -1;
  }



////////////////////////////////////////////////////////////////////////
//		member methods for triangles.
////////////////////////////////////////////////////////////////////////
	
  /** get the vertex point p as combination vertices of the
   * simplex, given by its barycentric coordinate.
   */
  public static void getVertex(PdVector p,
		PdBary bary, PdVector v0, PdVector v1, PdVector v2) {
	  bary.getVertex(p, v0, v1, v2);
  }



  /** get the vertex point p as average of the given
   * triangle vertices, given by its barycentric coordinate.
   */
  public PdVector getVertex(PdVector p, PdVector v0, PdVector v1, PdVector v2) {
	  int dim = v0.getSize();
	  if (p == null)
		p = new PdVector(dim);
	  // Only the first three entries are used. The output length follows v0, and a passed p must
	  // hold at least that many entries.
	  for (int i=0; i < dim; i++)
		p.m_data[i] = m_data[0]*v0.m_data[i] 
						  + m_data[1]*v1.m_data[i] 
						  + m_data[2]*v2.m_data[i];
	  return p;
  }



  /** get the vertex point p as average of the given
   * edge vertices, given by its barycentric coordinate.
   */
  public PdVector getVertex(PdVector p, PdVector v0, PdVector v1) {
	  int dim = v0.getSize();
	  if (p == null)
		p = new PdVector(dim);
	  for (int i=0; i < dim; i++)
		p.m_data[i] = m_data[0]*v0.m_data[i] 
						  + m_data[1]*v1.m_data[i];
	  return p;
  }




  /** Add a bary direction to a barycentric coordinate.
   * This = This + dir
   * @param dir bary direction vector, to be added to this barycoord.
   */
   public void add(PdBaryDir dir) {
	 // dir must have at least as many entries as this. The element index is not changed.
	 for (int i=m_data.length - 1; i >= 0; i--)
	   m_data[i] += dir.m_data[i];
   }


  /** add a given bary direction to the given bary coordinate.
   * this point = point + vector
   */
  public void add(PdBary point, PdBaryDir vector) {
	for (int i=m_data.length - 1; i >= 0; i--)
	  m_data[i] = point.m_data[i] + vector.m_data[i];
  }


  /** add a given bary direction lambda*vector to the given bary coordinate.
   * out'point = point + lambda * vector
   */
  public static void add(PdBary point,
				  double lambda, PdBaryDir vector, PdBary outpoint) {

	// Both outpoint and vector need at least point's size.
	int n = point.getSize();
	for (int i=0; i < n; i++)
	outpoint.m_data[i] = point.m_data[i] +  lambda * vector.m_data[i];
  }


  /** get the left mult of this vector with the given matrix,
   * that is the product m * v' = this' = this
   */
	public void leftMultMatrix(PdMatrix m) {

		int len = m_data.length;
		// The old values are still needed while the new ones are written, so the product reads
		// from a copy. Only the upper-left len x len block of m is used.
		double tmp[] = m_data.clone();
		for (int i=0; i < len; i++) {
			m_data[i] = 0.0;
			for (int j=0; j < len; j++)
				m_data[i] += m.m_data[i][j]*tmp[j];
		}
	}


  /** get the left mult of the given vector with the given matrix,
   * that is the product m * v' = this' = this
   */
  public void leftMultMatrix(PdMatrix m, PdBary v) {
	// The result is written into this while v is being read, so both cannot be the same object.
	if (this == v) {
		PsDebug.warning("this vector must be different from argument vector");
		return;
	}
	if (m_data.length != m.m_iSize)
		setSize(m.m_iSize);

	for (int i=0; i < m.m_iSize; i++) {
		m_data[i] = 0.0;
		for (int j=0; j < v.m_data.length; j++)
			m_data[i] += m.m_data[i][j]*v.m_data[j];
	}
  }



////////////////////////////////////////////////////////////////////////
//		static member methods.
////////////////////////////////////////////////////////////////////////
	
  /** Convert a point coordinate to barycentric coordinates.
   * using the given triangle vertices.
   * @param bary computed barycentric coordinates of the point.
   * @param p point to be converted.
   * @param v0 first vertex of the triangle.
   * @param v1 second vertex of the triangle.
   * @param v2 third vertex of the triangle.
   */
  
  public static void getBary(PdBary bary, PdVector p,
		PdVector v0, PdVector v1, PdVector v2) {
	PdVector v[] = {v0,v1,v2};
	getBary(bary, p, v);
  }
  
  


  /** Convert a point coordinate to barycentric coordinates.
   * using the given triangle vertices.
   * @param bary computed barycentric coordinates of the point.
   * @param p point to be converted.
   * @param v vertices of the triangle.
   */
  public static void getBary(PdBary bary, PdVector p, PdVector v[]) {
	int dim = p.getSize();
	if (dim != v[0].getSize()) {
	  PsDebug.warning("point and vertex have different dimension");
	  return;
	}

	// This is the more complicated method.
	if (m_c == null || m_c.length != 3
			|| m_c[0].getSize() != dim)
	  m_c = PdVector.realloc(null, 3, dim);
	if (m_jc == null || m_jc.length != 3 
		|| m_jc[0].getSize() != dim)
	  m_jc = PdVector.realloc(null, 3, dim);
	int i;	
	for (i=0; i < 3; i++)
	  m_c[i].sub(v[(i+2)%3], v[(i+1)%3]);

	int i2 = 2;
	
	// compute triangle basis dual to edge basis.
	double cSqrNorm, skp;
	for (i=0; i < 3; i++) {
	  cSqrNorm = m_c[i].sqrLength();
	  skp = PdVector.dot(m_c[i], m_c[i2]);
	  // i2 runs 2,0,1, so m_jc[i] is the part of edge m_c[(i+2)%3] orthogonal to edge m_c[i]. That
	  // edge is v[i+1]-v[i], so the vector points from vertex i toward its opposite edge.
	  m_jc[i].blend(1., m_c[ i2], -skp/cSqrNorm, m_c[i]);
		if (++i2 == 3)
				i2 = 0;
	}
	
	// get area of the triangles of the local verts 
	// to the opposite edges.
	double sum = 0;
	for (i=0; i < 3; i++) {
	  // The area is unsigned, so the sign comes from this side test. The dot is negative when p
	  // lies on the same side of the opposite edge as vertex i, so an inside point gets all three
	  // entries negative.
	  bary.m_data[i] = PdVector.area(p, v[(i+1)%3], v[(i+2)%3]);
	  // m_c[0] is only scratch from here on, since the dual basis m_jc is already built.
	  m_c[0].sub(p, v[(i+1)%3]);
	  if (PdVector.dot(m_jc[i], m_c[0]) < 0.0)
			// P[i] is on the same geometric side of V as V[i].
			bary.m_data[i] = -bary.m_data[i];
		sum += bary.m_data[i];
	}
	
	// scale all entries to one.
	for (i=0; i < 3; i++)
	  bary.m_data[i] /= sum;
  }
  
  
  /** Convert a point coordinate to barycentric coordinates.
   * using the given edge vertices.
   * @param p point to be converted.
   * @param bary computed barycentric coordinates of the point.
   */
  public static boolean getBary(PdBary bary, PdVector p, 
			  PdVector v0, PdVector v1) {
	bary.m_data[0] = PdVector.dot(v1, v0, p);
	bary.m_data[1] = PdVector.dot(v0, v1, p);

	double sum = bary.m_data[0] + bary.m_data[1];
	// A near-zero sum returns false and leaves the raw, unscaled values in bary.
	if (Math.abs(sum) < 1.e-10)
	  return false;
	for (int i=0; i < 2; i++)
	  bary.m_data[i] /= sum;
	return true;
  }

	/** Get the index of the first vertex of the edge
	 *  that contains this point. If this bary is no point, -1 is returned.
	 */
  public int getFirstVertexOfEdge() {
    int ind = isOnEdge();
    if (ind == -1)
      return -1;
    if (m_data.length < 3)
      return 0;	// vertices in line are ordered
    // From here on we have a triangle or more.
    // Search the first non-zero.
    if (m_data.length == 3)// triangles
	  for (int i=0; i < m_data.length; i++)
		if (m_data[i] != 0
			  && m_data[(i+1)%m_data.length] != 0)
		  return i;
	// For four or more entries, the first non-zero entry is taken. getSecondVertexOfEdge takes the
	// last one.
	for (int i=0; i < m_data.length; i++)	// any tetrahedron
		if (m_data[i] != 0)
		  return i;
    return 0;
  }


	/** Get the index of the second vertex of the edge
	 *  that contains this point. If this bary is no point, -1 is returned.
	 */
  public int getSecondVertexOfEdge() {
    int ind = isOnEdge();
    if (ind == -1)
      return -1;
    if (m_data.length < 3)
      return 1;	// vertices in line are ordered
    // From here on we have a triangle or more.
    if (m_data.length == 3)// triangles
	  for (int i=0; i < m_data.length; i++)
		if (m_data[i] != 0
			  && m_data[(i+1)%m_data.length] != 0)
		  return (i+1)%m_data.length;
	for (int i=m_data.length - 1; i >= 0; i--)	// any tetrahedron
		if (m_data[i] != 0)
		  return i;

    return 0;
  }

}
