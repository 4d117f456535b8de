package jv.vecmath;

import jv.object.PsDebug;

/**
* Vector of double values.
*/
public class PdVector extends P_Vector implements Cloneable {

	/**
	* The vector coordinates.
	*/
	public double[] m_data;

	/**************************************************************************
	* OBJECT METHODS
	*************************************************************************/

	/**
	* Return a copy of this vector.
	*/
	public Object clone() {
		PdVector clone = null;
		try {
			clone = (PdVector)super.clone();	
		} catch (CloneNotSupportedException e) { }
		// super.clone copies only the m_data reference, so the array is cloned below to keep the
		// copy from sharing entries with this vector. If the superclass refuses to clone, null is
		// returned.
		if (clone == null)
			return null;

		// Clone array data.
		if (m_data != null)
			clone.m_data = m_data.clone();
		return clone;
	}

	/**************************************************************************
	* STATIC METHODS
	*************************************************************************/

	/**
	* Get the vector coordinates of the vector array.
	*/
	public static double[][] getEntries(PdVector[] vArr)	{
		if (vArr == null)
			return null;
		int size = vArr.length;
		double[][] data = new double[size][];
		for (int i = 0; i < size; i++)
			data[i] = vArr[i].getEntries();
		return data;
	}

	/**
	* Re-allocate two-dimensional array an set all vectors to be of 
	* 'vectorSize' dimension.
	* @ param sizeI length of first direction
	* @ param sizeJ length of second direction
	* @ param vectorSize dimension of vectors
	* @return PdVector[][] the new allocated array of pointers to PdVectors.
	*/
	public static PdVector[][] alloc(int sizeI, int sizeJ, int vectorSize)	{
		PdVector[][] data = new PdVector[sizeI][sizeJ];
		for (int i = 0; i < sizeI; i++)
			for (int j = 0; j < sizeJ; j++)
				data[i][j] = new PdVector(vectorSize);
		return data;
	}
	
	/**
	* Re-allocate array of vectors to fit the new size and set all vectors to
	* be of 'vectorSize' dimension.
	* @ param data array of vectors to be reallocated. If the parameter 'data' is null or 
	* of wrong array size then a new array is allocated. Otherwise the size of the array entries
	* is only changed when the current array size is different.
	* @ param arraySize the length of the new vector array.
	* @ param vectorSize the dimension of the vectors.
	* @return PdVector[] the new allocated array of pointers to PdVectors.
	*/
	public static PdVector[] realloc(PdVector[] data, int arraySize, int vectorSize)	{
		// Existing vector objects are kept in the new array as the same references, with their
		// data resized to vectorSize. Entries beyond arraySize are dropped, and new slots get
		// fresh zero vectors.
		if (data == null || data.length != arraySize) {
			PdVector[] newData = new PdVector[arraySize];
			int used = 0;
			if (data != null) {
				used = Math.min(data.length, arraySize);
				System.arraycopy(data, 0, newData, 0, used);	
			}
			for (int i = 0; i < used; i++)	{
				if (newData[i] == null)
					newData[i] = new PdVector(vectorSize);
				else if(newData[i].m_data == null || newData[i].m_data.length != vectorSize)
					newData[i].setSize(vectorSize);
			}
			for (int i = used; i < arraySize; i++)
				newData[i] = new PdVector(vectorSize);
			data = newData; 
		}
		else { 
			// When the length already matches, the same array is returned, and only null or
			// wrongly sized entries are fixed.
			for (int i = 0; i < data.length; i++)	{
				if (data[i] == null)
					data[i] = new PdVector(vectorSize);
				else if(data[i].m_data == null || data[i].m_data.length != vectorSize)
					data[i].setSize(vectorSize);
			}
		}
		return data;
	}
	
	/**
	* Re-allocate array of vectors to fit the new size. Missing vectors are allocated with size zero.
	* @ param data array of vectors to be reallocated. If the parameter 'data' is null or 
	* of wrong array size then a new array is allocated.
	* @ param arraySize the length of the new vector array.
	* @return PdVector[] the new allocated array of pointers to PdVectors.
	*/
	public static PdVector[] realloc(PdVector[] data, int arraySize)	{
		// Existing vectors keep their current size. Only null or new slots receive empty vectors.
		if (data == null || data.length != arraySize) {
			PdVector[] newData = new PdVector[arraySize];
			int used = 0;
			if (data != null) {
				used = Math.min(data.length, arraySize);
				System.arraycopy(data, 0, newData, 0, used);	
				for (int i = 0; i < used; i++)	{
					if (newData[i] == null)
						newData[i] = new PdVector(0);
				}
			}
			for (int i = used; i < arraySize; i++)
				newData[i] = new PdVector(0);
			data = newData; 
		}
		else { 
			for (int i = 0; i < data.length; i++)	{
				if (data[i] == null)
					data[i] = new PdVector(0);
			}
		}
		return data;
	}
	
	/**
	* Create new PdVectors of same dimensionality as coordinate sizes in 
	* given array of double arrays.
	*/
	public static PdVector[] copyNew(double[][] data)
	{
		if (data == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		int size = data.length;
		PdVector[] newData = new PdVector[size];
		for (int i = 0; i < size; i++)
			newData[i] = new PdVector(data[i]);
		return newData;
	}

	/**
	* Allocate new vectors and copy data from the specified PdVectors
	* to the new ones.
	*/
	public static PdVector[] copyNew(PdVector[] data)
	{
		if (data == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

	/**
	* Allocate new vectors and copy data from the first 'size' specified 
	* PdVectors to the new ones.
	* @param	size 	number of vectors to be allocated and copied
	*/
	public static PdVector[] copyNew(PdVector[] data, int size)
	{
		if (data == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector[] newData = new PdVector[size];
		// size must not exceed data.length. Null entries in data stay null in the result.
		for (int i = 0; i < size; i++)
			newData[i] = copyNew(data[i]);
		return newData;
	}

	/**
	* Copy PdVectors from source array of vectors to destination array of vectors.
	* If necessary the PdVectors in the destination array are reallocated.
	* @param dataDest the destination array to which the vectors are copied. 
	*	Is not enlarged if necessary.
	* @param destInd the start index to write data in dataDest
	* @param dataSrc the source array from which vectors are copied.
	* @param srcInd the start index to read data from dataScr.
	* @param size number of vectors to copy.
	* @return boolean value whether copy was successfull.
	*/
	public static boolean copy(PdVector[] dataDest, int destInd, PdVector[] dataSrc, int srcInd, int size)
	{
		if (size == 0)
			return true;
		if (dataDest == null || dataDest.length < destInd+size)	{
			PsDebug.warning("missing space in dataDest", dataDest);
			return false;
		}
		if (dataSrc == null || dataSrc.length < srcInd+size)	{
			PsDebug.warning("missing space in dataSrc", dataSrc);
			return false;
		}
		// Every destination entry must already exist. Each one takes its values through copy,
		// which zero-pads or truncates to its current size unless that entry is empty.
		for (int i = 0; i < size; i++)
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
		return true;
	}

	/**
	* Get the size of each contained vector if all vectors have the same size.
	* Otherwise -1 is returned.
	*/
	public static int getSameSize(PdVector[] vecArray, int numUsed)	{
		if ((vecArray == null) || (vecArray.length == 0)) 
			return -1;
		if (vecArray[0] == null) 
			return -1;
		// numUsed is clipped to the array length. Only the first entry is checked for null.
		if (vecArray.length < numUsed) {
			numUsed= vecArray.length;
			PsDebug.warning("used vectors larger than array size.");
		}
		int len = vecArray[0].getSize();
		for (int i = 1; i < numUsed; i++)	{
			// Check whether vectors are of the same size.
			if (len != vecArray[i].getSize()) 
			{
				len = -1;
				break;
			}
		}
		return len;
	}

	/**
	* Scale data of specified vector array linearly to fit in the box specified by bnd.
	*/
	public final static boolean scale(PdVector[] bnd, PdVector[] vecArr, int arrayLength) {
		if (arrayLength == 0)
			return true;
		if (vecArr == null || vecArr.length==0 || vecArr.length<arrayLength || vecArr[0]==null) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if (bnd == null || bnd.length==0) {
			PsDebug.warning("missing bnd argument");
			return false;
		}
		int dim = vecArr[0].getSize();
		if (dim != bnd[0].getSize()) {
			PsDebug.warning("first bnd and first vec have different size");
			return false;
		}
		PdVector min = new PdVector(dim);
		PdVector max = new PdVector(dim);
		min(min, vecArr, arrayLength);
		max(max, vecArr, arrayLength);
		// Collect scaling factors.
		double[] fac = new double[dim];
		double div;
		// All factors are collected before any vector is changed, so a degenerate axis leaves
		// vecArr untouched when false is returned.
		for (int k = 0; k < dim; k++) {
			div = max.getEntry(k)-min.getEntry(k);
			if (div<1.e-10) {
				PsDebug.warning("volume range of vectors is a single point, cannot scale.");
				return false;
			}
			// Each coordinate is mapped linearly from [min,max] onto [bnd[0],bnd[1]]. With min 2,
			// max 6 and the box 0..1, fac is 0.25 and the value 4 becomes 0.5.
			fac[k] = (bnd[1].getEntry(k)-bnd[0].getEntry(k))/div;
		}
		for (int i = 0; i < arrayLength; i++) {
			for (int k = 0; k < dim; k++) {
				vecArr[i].m_data[k] = (vecArr[i].m_data[k]-min.m_data[k])*fac[k]
					+ bnd[0].m_data[k];
			}
		}
		return true;
	}

	/**
	* Get minimum values of all entries of the given vectors array.
	* @param min the current minimum values of the vectors
	* @param vecArr the vectors array with the data 
	* @param arrayLength the usefull length of the vecArr.
	*/
	public final static boolean min(PdVector min, PdVector[] vecArr, int arrayLength) {
		if (vecArr == null || vecArr.length==0 || vecArr.length<arrayLength || vecArr[0]==null) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if (min == null || min.m_data==null) {
			PsDebug.warning("missing min argument");
			return false;
		}

		int minLen = min.getSize();
		double[] minData = min.m_data;
		// Components of min beyond the length of every non-null vector stay at +Infinity. With
		// arrayLength 0, all of min stays +Infinity and true is returned.
		min.setConstant(Double.POSITIVE_INFINITY);

		// For all vectors in array.
		for (int i = 0; i < arrayLength; i++) {

			if (vecArr[i]==null || vecArr[i].m_data==null)
				continue;
			double []vecData = vecArr[i].m_data;
			int commonLen = vecData.length;
			if (commonLen > minLen)
				commonLen = minLen;

			// For all vector components.
			for (int k = 0; k < commonLen; k++) {
				if (minData[k] > vecData[k])
					minData[k] = vecData[k];
			}
		}
		return true;
	}

	/**
	* Get maximum values of all entries of the given vectors array.
	* @param max the current maximum values of the vectors
	* @param vecArr the vectors array with the data 
	* @param arrayLength the usefull length of the vecArr.
	*/
	public final static boolean max(PdVector max, PdVector[] vecArr, int arrayLength) {
		if (vecArr == null || vecArr.length==0 || vecArr.length<arrayLength || vecArr[0]==null) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if (max == null || max.m_data==null) {
			PsDebug.warning("missing max argument");
			return false;
		}

		// Unlike min, an empty range sets max to zero and returns false.
		if (arrayLength == 0) {
			max.setConstant(0.);
			return false;
		}
		int maxLen = max.getSize();
		double[] maxData = max.m_data;
		// Components of max beyond the length of every non-null vector stay at -Infinity.
		max.setConstant(Double.NEGATIVE_INFINITY);

		// For all vectors in array.
		for (int i = 0; i < arrayLength; i++) {

			if (vecArr[i]==null || vecArr[i].m_data==null)
				continue;
			double []vecData = vecArr[i].m_data;
			int commonLen = vecData.length;
			if (commonLen > maxLen)
				commonLen = maxLen;

			// For all vector components.
			for (int k = 0; k < commonLen; k++) {
				if (maxData[k] < vecData[k])
					maxData[k] = vecData[k];
			}
		}
		return true;
	}

	/**
	* Let this vectors be the minimal of this vector and the argument vector.
	* The size of the vectors can be different. Then the computation is done 
	* for the least size of both vectors.
	* @param vec the new values are read from this vector when they are lower 
	*	than the current values of this vector.
	*/
	public boolean min(PdVector vec) {
		if (vec == null) {
			PsDebug.warning("missing argument vector");
			return false;
		}
		// Only the common leading entries are compared. Any further entries of this vector are
		// left unchanged.
		int commonLen = Math.min(getSize(), vec.getSize());
		double []vecData = vec.m_data;
		// For all vector components.
		for (int k = 0; k < commonLen; k++) {
			if (m_data[k] > vecData[k])
				m_data[k] = vecData[k];
		}
		return true;
	}

	/**
	* Let this vectors be the maximal of this vector and the argument vector.
	* The size of the vectors can be different. Then the computation is done 
	* for the least size of both vectors.
	* @param vec the new values are read from this vector when they are higher than the current values of this vector.
	*/
	public boolean max(PdVector vec) {
		if (vec == null) {
			PsDebug.warning("missing argument vector");
			return false;
		}
		int commonLen = Math.min(getSize(), vec.getSize());
		double []vecData = vec.m_data;
		// For all vector components.
		for (int k = 0; k < commonLen; k++) {
			if (m_data[k] < vecData[k])
				m_data[k] = vecData[k];
		}
		return true;
	}

	/**
	* Set array of vectors to given constant vector.
	*/
	public static void setConstant(PdVector[] vecArr, PdVector aVector)	{
		if (aVector == null || aVector.m_data == null)	{
			return;
		}
		setConstant(vecArr, aVector.m_data);
	}

	/**
	* Set array of vectors to given array.
	*/
	public static void setConstant(PdVector[] vecArr, double[] data)	{
		if (vecArr == null || vecArr.length == 0 || vecArr[0] == null)	{
			return;
		}
		// The length is taken from the first vector only. All vectors are assumed to have that
		// length.
		int len = vecArr[0].m_data.length;
		if (len != data.length) {
			PsDebug.warning("arrays have different length");
			return;	
		}
		for (int i = 0; i < vecArr.length; i++)	{
			for (int j = 0; j < len; j++)
				vecArr[i].m_data[j] = data[j];
		}
	}

	/**
	* Set array of vectors to a constant value.
	*/
	public static void setConstant(PdVector[] vecArr, double aValue)	{
		if (vecArr == null || vecArr.length == 0 || vecArr[0] == null)	{
			return;
		}
		for (int i = 0; i < vecArr.length; i++)
			vecArr[i].setConstant(aValue);
	}

	/**
	* Set vector to a constant value.
	*/
	public static void setConstant(PdVector v, double aValue)	{
		if (v == null || v.m_data == null)	{
			return;
		}
		for (int i = v.getSize()-1; i >= 0; i--)
			v.m_data[i] = aValue;
	}

	/**
	* Set this vector to a constant value.
	*/
	public void setConstant(double aValue)	{
		if (m_data == null || m_data.length == 0)	{
			return;
		}
		for (int i = m_data.length-1; i >= 0; i--)
			m_data[i] = aValue;
	}

	/**
	* Get orientation of given array of vectors.
	*/
	public static double getOrientation(PdVector[] v)	{
		return det(v);
	}

	/**
	* Get determinant of given array of vectors.
	*/
	public static double det(PdVector[] v)	{
		if (v == null || v.length == 0)	{
			PsDebug.warning("missing argument vector array");
			return 0;
		}
		int dim = v.length;
		PdMatrix mat = new PdMatrix(dim);
		// Row i holds the first dim entries of v[i], so a count of n vectors gives an n x n matrix
		// and extra entries are ignored. Any missing or short vector gives 0.
		for (int i = 0; i < dim; i++)	{
			if (v[i] == null || v[i].getSize() < dim)	{
				PsDebug.warning("missing or invalid vector v["+i+"]");
				return 0;
			}
			for (int j = 0; j < dim; j++)
				mat.m_data[i][j] = v[i].m_data[j];
		}
		return mat.det();
	}
	
	/**
	* Get determinant of PdVector array v, w, t.
	*/
	public static double det(PdVector v, PdVector w, PdVector t)	{
		if (v == null || w == null || t == null)	{
			PsDebug.warning("missing argument vector");
			return 0;
		}
		if (v.m_data.length != 3 || w.m_data.length != 3 || t.m_data.length != 3)	{
			PsDebug.warning("all vectors must have dimesion==3.");
			return 0;
		}
		// This is the triple product (v x w)·t. Vectors other than 3D give 0 with a warning.
		double det = 
		(v.m_data[1]*w.m_data[2] - v.m_data[2]*w.m_data[1])*t.m_data[0] 
	  + (-v.m_data[0]*w.m_data[2] + v.m_data[2]*w.m_data[0])*t.m_data[1] 
	  + (v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0])*t.m_data[2];
	  return det;
	}
	
	/**
	* Get area of the triangle (p, q, r). The vectors can have arbitrary dimension.
	*/
	public static double area(PdVector p, PdVector q, PdVector r)	{
		if (p == null || q == null || r == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		
		// Compute area.
		int dim = p.getSize();
		double a_11 = 0;
		double a_12 = 0;
		double a_22 = 0;
		for (int k = 0; k < dim; k++)
		{
			a_11 += (q.m_data[k] - p.m_data[k])*(q.m_data[k] - p.m_data[k]);
			a_12 += (q.m_data[k] - p.m_data[k])*(r.m_data[k] - p.m_data[k]);
			a_22 += (r.m_data[k] - p.m_data[k])*(r.m_data[k] - p.m_data[k]);
		}
		// This is the Gram determinant |q-p|^2*|r-p|^2 - <q-p,r-p>^2, which equals four times the
		// squared triangle area in any dimension. For p=(0,0), q=(2,0), r=(0,3) it is 4*9-0=36, so
		// the area is 0.5*6=3.
		double area = a_11*a_22 - a_12*a_12;
		// Rounding can make the determinant slightly negative for degenerate triangles, so values
		// of zero or below give area 0 and sqrt is never called on them.
		if (area <= 0.)
			return 0;
		return 0.5*Math.sqrt(area);
	}

	/**
	* Get area of a polygon given by an array of vectors p. The vectors can have arbitrary dimension.
	*/
	public static double area(PdVector[] p)	{
		if (p == null)	{
			PsDebug.warning("missing points");
			return 0;
		}
		if (p.length < 3)	{
			PsDebug.warning("array must have length >=3", p);
			return 0;
		}

		// Sum of triangle areas in fan around first point of polygon.
		double area = 0;
		// The unsigned areas of the triangles (p[0], p[j-1], p[j]) are added. The sum equals the
		// polygon area when every fan triangle lies inside the polygon, as it does for convex
		// polygons.
		for (int j = 2; j < p.length; j++)
			area += area(p[0], p[j-1], p[j]);

		return area;
	}

	/**
	* Return the angle at p between q-p and r-p in degree.
	*/
	public static double angle(PdVector p, PdVector q, PdVector r)	{
		// Check for preconditions.
		if (p == null || q == null || r == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		
		// compute angle.
		// angle = acos(scalarProd(vec1, vec2)/(vec1.length*vec2.length)
		double vlen = p.sqrDist(q);
		double wlen = p.sqrDist(r);
		if (vlen == 0. || wlen == 0)	{
			return 0;
		}
		// Both edges are measured from p. Zero-length edges give 0 before any division happens.
		double angle = dot(p, q, r)/Math.sqrt(vlen*wlen);
		// Numerics to not exceed +- 1.
		if (angle < -1.)
			angle = -1.;
		else if (angle > 1.)
			angle = 1.;
		// Clamping keeps acos defined. The result is in degrees, while the array variants return
		// radians.
		return Math.acos(angle)*180./Math.PI;
	}
	
	/**
	* Compute the angles of the triangle polygon p, q, r.
	* The angles are stored in the array.
	*/
	public static void angle(double[] angle, PdVector p, PdVector q, PdVector r)	{
		PdVector[] v = {p, q, r};
		angle(angle, v);
	}
	
	/**
	* Compute the angle adjacent to the ends of each subvector between
	* the vertices i-1 and i+1. The angle between array of vertices p[i-1],
	* p[i] and p[i+1] is returned in the array y[i]. If the angle array
	* 'angles' can contain more elements than the vertices array 'vertices'.  
	* The routine joins the two angles at 'vertex' i.
	* The angle values are stored in the angle array beginning with first entry.
	*/
	public static void angle(double[] angle, PdVector[] p) {
		// av[i] is the unit edge direction from p[i] to p[i+1], with the last edge wrapping to
		// p[0]. The angle array must hold at least p.length entries. The results are in radians.
		int len = p.length;
		PdVector[] av = new PdVector[len];
		int i;
		for (i = 0; i < len; i++) {
			av[i] = subNew(p[(i+1)%len], p[i]);
			av[i].normalize();
		}
		for (i = 0; i < len; i++) {
			angle[i] = dot(av[(i-1+len)%len], av[i]);
			if (angle[i]<-1.)
				angle[i] = -1.;
			else if(angle[i]>1.)
				angle[i] = 1.;
			// PI minus the angle between the incoming and outgoing edge directions gives the
			// interior angle at p[i]. A square corner gives PI/2, and three collinear points give
			// PI.
			angle[i] = Math.PI-Math.acos(angle[i]);
		}
	}	

	/**
	* Compute the angle adjacent to the ends of each subvector between
	* the vertices using the combinatorical orientation of the vertices
	* to distinguish interior from exterior angles.
	* convex  : alpha = arccos(v.unit() * w.unit());	// 0 < alpha < PI
	* concave : alpha = - arccos(v.unit() * w.unit());	// -PI < alpha <0
	* flag itself is not used, the flag is simply swapped.
	* The angle between array of vertices p[i-1], p[i] and p[i+1]
	* is returned in the array y[i]. If the angle array
	* 'angles' can contain more elements than the vertices array 'vertices'.  
	* The routine joins the two angles at 'vertex' i.
	* The angle values are stored in the double array starting with first entry.
	* @param angle Array containing the angles found. May be larger than 'vertices' array.
	* @param p the array of vertices.
	* @param len number of vertices to consider from p[0] to p[n-1]. 
	* @return double value giving the sum of all angles for interior applications
	* which is 2*PI.
	*/
	public static double angleWithOrientation(double[] angle, PdVector[] p, int len) {
		// Only the first len vertices are used, and the polygon is closed from p[len-1] back to
		// p[0]. Both arrays must hold at least len entries. On any rejected input 0 is returned
		// and the angle array is left unchanged.
		if (angle == null || p == null)	{
			PsDebug.warning("missing angle or vertex array.");
			return 0;
		}
		if (angle.length < len || p.length < len)	{
			PsDebug.warning("angle or vertex array too small.");
			return 0;
		}
		if (p.length < 1 || p[0] == null)	{
			PsDebug.warning("empty polygon, no vertex found.");
			return 0;
		}
		int dim = p[0].getSize();
		PdVector[] av = new PdVector[len];
		PdVector jp = new PdVector(dim);
		PdVector jn = new PdVector(dim);
		int i;
		for (i = 0; i < len; i++) {
			av[i] = subNew(p[(i+1)%len], p[i]);
			av[i].normalize();
		}
		// bSign decides the sign of the current turning angle and is toggled after each vertex, so
		// a change of turning direction detected at vertex i takes effect from vertex i+1 on. The
		// first vertex always counts as positive.
		boolean bSign = true;
		double sum = 0.;
		for (i = 0; i < len; i++) {
			int ip = (i-1+len)%len;
			int in = (i+1)%len;
			angle[i] = dot(av[ip], av[i]);
			// Necessary to control and not exceed 1 and -1 by numeric effects.
			if (angle[i]<-1.)
				angle[i] = -1.;
			else if(angle[i]>1.)
				angle[i] = 1.;
			// The value here is the turning angle between consecutive edge directions, from 0 to
			// PI, and not the interior angle. For a square each one is PI/2.
			angle[i] = Math.acos(angle[i]);
			// Add or subtract the computed angle, according to whether the
			// orientation is outside (convex) or inside (concave).
			if (!bSign)
				angle[i] = -angle[i];
			sum += angle[i];
			// jp and jn are the parts of the previous and next edge directions orthogonal to the
			// current edge. While the polygon keeps turning the same way they point to opposite
			// sides and their dot product is negative. For the counter-clockwise unit square at
			// vertex 1, jp=(1,0) and jn=(-1,0). A positive product means the turn direction has
			// changed, so the sign flips.
			jp = av[ip].orthogonalPart(jp, av[i]);
			jn = av[in].orthogonalPart(jn, av[i]);
			if (dot(jn,jp) > 1.e-10)
				bSign = !bSign;
		}
		// If the signed sum comes out negative, all signs are reversed so the returned sum is
		// never negative. For a convex polygon the turning angles add up to 2*PI, for example four
		// times PI/2 for a square.
		if (sum < 0.) {
			for (i = 0; i < len; i++)
				angle[i] = -angle[i];
			sum = -sum;
		}
		return sum;
	}

	/**
	* Return the angle between the ends of two vectors in degree.
	*/
	public static double angle(PdVector v, PdVector w)	{
		// Check for preconditions.
		if (v == null || w == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		
		// Compute angle.
		// angle = acos(scalarProd(vec1, vec2)/(vec1.length*vec2.length)
		double vlen = v.sqrLength();
		double wlen = w.sqrLength();
		if (vlen == 0. || wlen == 0)	{
			return 0;
		}
		double angle = dot(v, w)/Math.sqrt(vlen*wlen);
		// Numerics to not exceed +- 1.
		if (angle < -1.)
			angle = -1.;
		else if (angle > 1.)
			angle = 1.;

		angle = Math.acos(angle)*180./Math.PI;
		return angle;
	}
	
	/**
	* Return the angle between two vectors in radians regarding the orientation also.
	* For dim=3 the sign is given by the orientation of (v, w, orient), otherwise by
	* the planar orientation of v and w, flipped if orient has a negative third entry.
	*/
	public static double angleWithOrientation(PdVector v, PdVector w, PdVector orient)	{
		// Check for preconditions.
		if (v == null || w == null || orient == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		
		// Compute angle.
		// angle = acos(scalarProd(vec1, vec2)/(vec1.length*vec2.length)
		double vlen = v.length();
		double wlen = w.length();
		if (vlen < 1.e-10 || wlen < 1.e-10)	{
			return 0;
		}
		// Edges shorter than 1e-10 give 0. The unsigned angle is in radians.
		double angle = dot(v, w)/vlen/wlen;
		// Numerics to not exceed +- 1.
		if (angle < -1.)
			angle = -1.;
		else if (angle > 1.)
			angle = 1.;

		angle = Math.acos(angle);
		// For 3D vectors the sign is the orientation of the triple (v, w, orient).
		if (v.getSize() == 3) {
			if (det(v, w, orient) < 0)
				angle = -angle;
		}
		else {
			// For other sizes the sign comes from the planar cross term of the first two entries.
			// It is flipped again when orient's third entry is negative, so orient must have at
			// least three entries.
			if (v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0] < 0)
				angle = -angle;
			if (orient.m_data[2] < 0)
				angle = -angle;
		}
		return angle;
	}
	
	/**
	* Get the scalar product <v,w>.
	*/
	public static double dot(PdVector v, PdVector w)	{
		if (v == null || w == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}

		int len = v.m_data.length;
		if (len != w.m_data.length) {
			PsDebug.warning("vectors have different dimension");
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < len; i++)
			sum += v.m_data[i]*w.m_data[i];

		return sum;
	}
	
	/**
	* Get the scalar product <q-p, r-p>.
	*/
	public static double dot(PdVector p, PdVector q, PdVector r)	{
		if (p == null || q == null || r == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}

		int len = p.m_data.length;
		if (len != q.m_data.length || len != r.m_data.length) {
			PsDebug.warning("vectors have incompatible size");
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < len; i++)
			sum += (q.m_data[i]-p.m_data[i])*(r.m_data[i]-p.m_data[i]);

		return sum;
	}
	
	/**
	* Get scalar product <(q-p),v> of vectors p,q,v.
	*/
	public static double dotDir(PdVector v, PdVector q, PdVector p)	{
		// The result is <v, q-p>. Note the parameter order: q comes before p.
		if (v == null || p == null || q == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}

		int len = v.m_data.length;
		if (len != p.m_data.length || len != q.m_data.length) {
			PsDebug.warning("vectors have incompatible size");
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < len; i++)
			sum += v.m_data[i]*(q.m_data[i]-p.m_data[i]);

		return sum;
	}
	
	/**
	* Get the squared distance of vectors v to w.
	*/
	public static double sqrDist(PdVector v, PdVector w)	{
		if (v == null || w == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		if (v.m_data.length != w.m_data.length) {
			PsDebug.warning("vectors have incompatible size");
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < v.m_data.length; i++)	{
			double tmp = v.m_data[i] - w.m_data[i];
			sum += tmp*tmp;
		}
		return sum;
	}
	
	/**
	* Get the distance of vectors v to w.
	*/
	public static double dist(PdVector v, PdVector w)	
	{
		return Math.sqrt(sqrDist(v, w));
	}

	/**
	* Create flat array of entries of array of PdVectors.
	*/
	public static PdVector flatten(PdVector[] data)	
	{
		return flatten(data, null);
	}

	/**
	* Create flat array of entries of array of PdVectors.
	* If the second argument is provided then this is used and returned.
	*/
	public static PdVector flatten(PdVector[] data, PdVector flat)	
	{
		if (data == null)
		{
			PsDebug.warning("missing argument");
			return flat;
		}
		int n = data.length;
		int cnt = 0;
		int size;
		// The entries are concatenated in array order. Sizes 2 and 3 give a flat vector of size 5.
		// A given flat vector is resized and returned.
		for (int i = 0; i < n; i++)
			cnt += data[i].m_data.length;
		if (flat == null)
			flat = new PdVector(cnt);
		else
			flat.setSize(cnt);

		cnt = 0;
		for (int i = 0; i < n; i++)
		{
			size = data[i].m_data.length;
			for (int j = 0; j < size; j++)
				flat.m_data[cnt++] = data[i].m_data[j];
		}
		return flat;
	}

	/**************************************************************************
	* CONSTRUCTORS 
	*************************************************************************/

	/**
	* Set up empty vector. 
	*/
	public PdVector()	{
		this(0);
	}

	/**
	* Set up zero vector of given size.
	*/
	public PdVector(int aSize)	{
		m_data = new double[aSize];
	}

	/**
	* Set up vector with single component.
	* @param x the entry value.
	*/
	public PdVector(double x)	{
		this(1);
		m_data[0] = x;
	}

	/**
	* Set up vector with two components.
	* @param x the first entry value.
	* @param y the second entry value.
	*/
	public PdVector(double x, double y)	{
		this(2);
		m_data[0] = x;
		m_data[1] = y;
	}

	/**
	* Set up vector with three components.
	* @param x the first entry value.
	* @param y the second entry value.
	* @param z the third entry value.
	*/
	public PdVector(double x, double y, double z)	{
		this(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/**
	* Set up vector with four components.
	* @param x the first entry value.
	* @param y the second entry value.
	* @param z the third entry value.
	* @param w the fourth entry value.
	*/
	public PdVector(double x, double y, double z, double w)	{
		this(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	/**
	* Construct vector of size n with entries from the data array.
	* The constructed vector has dimension of data array.
	* @param x the array of double values.
	*/
	public PdVector(double[] x)	{
		// The entries are copied through set, so this vector never shares the caller's array. A
		// null array leaves an empty vector.
		this();
		set(x);
	}

	/**************************************************************************
	* ACCESS METHODS 
	**************************************************************************/

	/**
	* Get the size (number of entries) of this vector.
	*/
	public int getSize() {
		if(m_data == null)	return 0;
		return m_data.length;
	}

	/**
	* Set the size (number of entries) of this vector.
	* @param aSize the new size of the vector.
	*/
	public int setSize(int aSize) {
		if (m_data == null)
			m_data = new double[aSize];
		else if (m_data.length != aSize)
			m_data = PuData.realloc(m_data, aSize);
		return aSize;
	}

	/**
 	* Get a copy of the array of double coordinates. 
	*/
	public double[] getEntries() {
		return m_data.clone();
	}

	/**
	* Get the array coordinate entry given by element index.
	* @param ind the array index of the entry.
	*/
	public double getEntry(int ind) {
		if (ind < 0 || m_data.length <= ind) {
			PsDebug.warning("index out of range, index="+ind);
			return 0;
		}
		return m_data[ind];
	}

	/**
	* Set the entry of the array given by element index to the new value.
	* @param ind the index to set.
	* @param value the new vector entry.
	*/
	public void setEntry(int ind, double value) {
		if (ind < 0) {
			PsDebug.warning("index out of range, index="+ind);
			return;
		}
		// Writing past the end grows the vector to ind+1 entries. Reading past the end only warns
		// and returns 0.
		if (m_data.length <= ind)
			setSize(ind+1);
		m_data[ind] = value;
	}

	/**
	* Set the entry of the array given by element index to the new value.
	* @param ind the index to set.
	* @param value the new vector entry.
	*/
	public void setEntry(int ind, int value) {
		setEntry(ind, (double)value);
	}
	
	/**
	* Get first entry of vector.
	*/
	public double getFirstEntry() {
		if (m_data == null || m_data.length == 0) {
			PsDebug.warning("empty vector.");
			return 0;
		}
		return m_data[0];
	}

	/**
	* Set first entry of vector.
	* @param value the new vector entry.
	*/
	public void setFirstEntry(double value) {
		if (m_data == null || m_data.length == 0) {
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[0] = value;
	}

	/**
	* Get last entry of vector.
	*/
	public double getLastEntry() {
		if (m_data == null || m_data.length == 0) {
			PsDebug.warning("empty vector.");
			return 0;
		}
		return m_data[m_data.length-1];
	}
	/**
	* Set last entry of vector.
	* @param value the new vector entry.
	*/
	public void setLastEntry(double value) {
		if (m_data == null || m_data.length == 0) {
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[m_data.length-1] = value;
	}

	/**
	* Add an entry as last entry to the array.
	*/
	public int addEntry(double val) {
		int size = setSize(getSize()+1);
		m_data[size-1] = val;
		return size;
	}

	/**
	* Remove the entry at the given index from this vector,
	* following entries are moved down by one position.
	*/
	public void removeEntry(int ind) {
		int size = getSize();
		if ((ind < 0) || (ind >= size)) {
			PsDebug.warning("Index out of range. Cannot delete vector index "+ind);
			return;
		}
		// Later entries move down one place before the vector shrinks by one.
		for (int i = ind+1; i < size; i++) {
			m_data[i-1] = m_data[i];
		}
		setSize(size-1);
	}

	/**
	* Append vector pdv to vector, increasing size by number of entries of pdv.
	*/
	public void concat(PdVector pdv) {
		int num=getSize(), num2=pdv.getSize();
		setSize(num+num2);
		copy(num, pdv, 0, num2);
	}

	/**
	* Set vector to given array of data starting from given position.
	* The size of this vector is set to the number of copied elements.
	* @param x the vector to be copied.
	* @param from the start index for copying.
	* @param len the number of elements to be copied.
	*/
	public void set(PdVector x, int from, int len) {
		if (x == null) {
			PsDebug.warning("missing argument");
			return;
		}
		if (x.getSize() < from+len) {
			PsDebug.warning("argument array too small.");
			return;
		}
		// The size becomes exactly len, so a shorter copy also shrinks this vector.
		if (m_data==null || m_data.length!=len)
			setSize(len);
		for (int i = 0; i < len; i++)
			m_data[i] = x.m_data[from+i];
	}

	/**
	* Set vector to given array of data starting from given position.
	* The size of this vector is set to the number of copied elements.
	* @param x the double array to be copied.
	* @param from the start index for copying.
	* @param len the number of elements to be copied.
	*/
	public void set(double[] x, int from, int len) {
		if (x == null || x.length < from+len) {
			PsDebug.warning("argument array too small.");
			return;
		}
		if (m_data==null || m_data.length!=len)
			setSize(len);
		for (int i = 0; i < len; i++)
			m_data[i] = x[from+i];
	}
	
	/**
	* Set vector to given array of data. The size of this vector is set
	* to the number of copied elements.
	* @param x the double array to be copied.
	* @param len the array length to be copied.
	*/
	public void set(double[] x, int len) {
		set(x, 0, len);
	}

	/**
	* Set vector to given array of data. The size of this vector is set
	* to the length of the array.
	* @param x the array of double values to be copied.
	*/
	public void set(double[] x) {
		if (x == null) {
			PsDebug.warning("missing argument array.");
			return;
		}
		set(x, 0, x.length);
	}
	
	/**
	* Set vector to given array of data starting from given position.
	* The size of this vector is set to the number of copied elements.
	* @param x the int array to be copied.
	* @param from the start index for copying.
	* @param len the number of elements to be copied.
	*/
	public void set(int[] x, int from, int len) {
		if (x == null || x.length < from+len) {
			PsDebug.warning("argument array too small.");
			return;
		}
		if (m_data==null || m_data.length!=len)
			setSize(len);
		for (int i = 0; i < len; i++)
			m_data[i] = x[from+i];
	}
	
	/**
	* Set vector to given array of data. The size of this vector is set
	* to the number of copied elements.
	* @param x the int array to be copied.
	* @param len the array length to be copied.
	*/
	public void set(int[] x, int len) {
		set(x, 0, len);
	}

	/**
	* Set vector to given array of data. The size of this vector is set
	* to the length of the array.
	* @param x the array of int values to be copied.
	*/
	public void set(int[] x) {
		if (x == null) {
			PsDebug.warning("missing argument array.");
			return;
		}
		set(x, 0, x.length);
	}
	
	/**
	* Set the first entry to x, enlarging the vector to size 1 if necessary.
	*/
	public void set(double x)	{
		// This only enlarges the vector. Entries beyond the first are kept unchanged.
		if (m_data==null || m_data.length < 1)
			setSize(1);
		m_data[0] = x;
	}

	/**
	* Set the first and second entry to x and y, enlarging the vector to size 2 if necessary.
	* @param x the first entry.
	* @param y the second entry.
	*/
	public void set(double x, double y)	{
		if (m_data==null || m_data.length < 2)
			setSize(2);
		m_data[0] = x;
		m_data[1] = y;
	}

	/**
	* Set the first three entries to x,y,z, enlarging the vector to size 3 if necessary.
	* @param x the first entry.
	* @param y the second entry.
	* @param z the third entry.
	*/
	public void set(double x, double y, double z)	{
		if (m_data==null || m_data.length < 3)
			setSize(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/**
	* Set the first four entries to x,y,z,w, enlarging the vector to size 4 if necessary.
	* @param x the first entry.
	* @param y the second entry.
	* @param z the third entry.
	* @param w the fourth entry.
	*/
	public void set(double x, double y, double z, double w)	{
		if (m_data==null || m_data.length < 4)
			setSize(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	/**
	* Change all entries of array with value 'oldValue' to the value 'newValue'.
	* Only the first 'usedSize' elements of the array are used.
	* @param usedSize the number of elements of the array to consider.
	* @param oldValue the value used to identify entries to change.
	* @param newValue the new value of changed entries.
	* @return the number of entries found and changed.
	*/
	public int changeValue(int usedSize, double oldValue, double newValue)	{
		int count = 0;
		// Matching uses exact ==, so a NaN oldValue never matches anything. Only the first
		// usedSize entries are scanned.
		for (int k = 0; k < usedSize; k++)
			if (m_data[k] == oldValue)	{
				m_data[k] = newValue;
				count++;
			}
		return count;
	}

	/**
	* Change all entries of array with value 'oldValue' to the value 'newValue'.
	* All elements of the array are used.
	* @param oldValue the value used to identify entries to change.
	* @param newValue the new value of changed entries.
	* @return the number of entries found and changed.
	*/
	public int changeValue(double oldValue, double newValue)	{
		int count = 0;
		for (int k = 0; k < m_data.length; k++)
			if (m_data[k] == oldValue)	{
				m_data[k] = newValue;
				count++;
			}
		return count;
	}

	/**
	* Cyclically shift the entries of the vector by num positions.
	* @param num positive number moves entries to higher indices, negative number to lower indices.
	*/
	public void shift(int num)	{
		int len = m_data.length;
		if (len < 2)
			return;
		if (num > len-1)
			num = num%len;
		else if (num < 1-len)
			num = -(Math.abs(num)%len); 
		if (num == 0)
			return;
		// Once num lies within (-len, len), it is moved to the equivalent shift of smallest
		// magnitude, which keeps the saved buffer small. For len=5 a shift of 7 becomes 2, and a
		// shift of 4 becomes -1.
		if (num > len/2)
			num -= len;
		else if (num < -len/2)
			num += len;
		// A positive shift saves the last num entries, moves the rest up from the top down so
		// nothing is overwritten before it is read, and then puts the saved entries at the front.
		// For {a,b,c,d,e} and num=2 the result is {d,e,a,b,c}.
		if (num > 0)	{
			double[] sav = new double[num];
			for (int i = 0; i < num; i++)
				sav[i] = m_data[len-num + i];
			for (int i = len-1; i > num-1; i--)
				m_data[i] = m_data[i-num];
			for (int i = num-1; i > -1; i--)
				m_data[i] = sav[i];
		}
		else	{
			// A negative shift mirrors this. The first -num entries are saved, the rest move down
			// from the bottom up, and the saved entries go to the end.
			double[] sav = new double[-num];
			for (int i = 0; i < -num; i++)
				sav[i] = m_data[i];
			for (int i = 0; i < len+num; i++)
				m_data[i] = m_data[i-num];
			for (int i = 0; i < -num; i++)
				m_data[len+num + i] = sav[i];
		}
	}

	/**
	* Reverse the order of the first usedSize entries.
	*/
	public void invert(int usedSize)	{
		// Only the first usedSize entries are reversed. For an odd count the middle entry stays in
		// place.
		int nop=usedSize/2;
		for (int k = 0; k < nop; k++)	{
			double tmp = m_data[k];
			m_data[k] = m_data[usedSize-1-k];
			m_data[usedSize-1-k] = tmp;
		}
	}

	/**
	* Reverse the order of the entries. If array is empty no operation is performed.
	*/
	public void invert()	{
		int nop=m_data.length/2;
		for (int k = 0; k < nop; k++)	{
			double tmp = m_data[k];
			m_data[k] = m_data[m_data.length-1-k];
			m_data[m_data.length-1-k] = tmp;
		}
	}

	/**************************************************************************
	* BASIC OPERATIONS 
	**************************************************************************/

	/**
	* Basic vector arithmetic : add val to each coordinate.
	*/
	public void add(double val)	{
		if (m_data == null || m_data.length == 0) {
			return;
		}
		for (int i = 0; i < m_data.length; i++)
			m_data[i] += val;
	}

	/**
	* Basic vector arithmetic : add vector m to this vector 
	* and store result in this vector.
	*/
	public void add(PdVector m)
	{
		if (m == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		// An empty vector adopts the argument's size. For a mismatch in size this vector is left
		// unchanged.
		if (m_data == null || m_data.length == 0)	{
			setSize(m.m_data.length);
		}
		if (m_data.length != m.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++)
			m_data[i] += m.m_data[i];
	}

	/**
	* Basic vector arithmetic : add vector v multiplied by scale 
	* to this vector and store result in this vector.
	*/
	public void add(double scale, PdVector v)
	{
		if (v == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(v.m_data.length);
		}
		if (m_data.length != v.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++)
			m_data[i] += scale*v.m_data[i];
	}

	/**
	* Basic vector arithmetic : perform m1 + m2, store result in this vector.
	*/
	public void add(PdVector m1, PdVector m2)	{
		if (m1 == null || m2 == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(m1.m_data.length);
		}
		if (m_data.length != m1.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}

		for (int i = 0; i < m_data.length; i++)
			m_data[i] = m1.m_data[i] + m2.m_data[i];
	}

	/**
	* Basic vector arithmetic : subtract vector m from this vector 
	* and store result in this vector.
	*/
	public void sub(PdVector m)	{
		if (m == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(m.m_data.length);
		}
		if (m_data.length != m.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++)
			m_data[i] -= m.m_data[i];
	}

	/**
	* Basic vector arithmetic : set this vector to m1 - m2.
	*/
	public void sub(PdVector m1, PdVector m2)	{
		if (m1 == null || m2 == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(m1.m_data.length);
		}
		if (m_data.length != m1.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}

		for (int i = 0; i < m_data.length; i++)
			m_data[i] = m1.m_data[i] - m2.m_data[i];
	}

	/**
	* Addition of two vectors as new vector : c = a + b.
	* If vectors have different size then the new vector has the smaller size.
	*/
	public static PdVector addNew(PdVector m1, PdVector m2)
	{
		if( m1 == null || m2 == null )
		{
			PsDebug.warning("missing argument");
			return null;
		}
		int minSize = m1.getSize();
		int size2 = m2.getSize();
		if( minSize != size2)
		{
			PsDebug.warning("different size of argument vectors");
			minSize = Math.min(minSize, size2);
		}
		PdVector v = new PdVector(minSize);
		for (int i = 0; i < minSize; i++)
			v.m_data[i] = m1.m_data[i] + m2.m_data[i];
		return v;
	}

	/**
	* Subtraction of two vectors as new vector. 
	* If vectors have different size then the new vector has the smaller size.
	*/
	public static PdVector subNew(PdVector m1, PdVector m2)	{
		if( m1 == null || m2 == null )	{
			PsDebug.warning("missing argument");
			return null;
		}
		int minSize = m1.getSize();
		int size2 = m2.getSize();
		if( minSize != size2)	{
			PsDebug.warning("different size of argument vectors");
			minSize = Math.min(minSize, size2);
		}
		PdVector v = new PdVector(minSize);
		for (int i = 0; i < minSize; i++)
			v.m_data[i] = m1.m_data[i] - m2.m_data[i];
		return v;
	}

	/** 
	* Allocate new vector of same type and dimension as given vector
	* and copy data from the specified vector to the new one.
	*/
	public static PdVector copyNew (PdVector v)	{
		if (v == null)
			return null;
		if(v.m_data == null)	{
			PsDebug.warning("missing data of argument vector.");
			return null;
		}
		PdVector newVector = new PdVector(v.m_data.length);
		newVector.copy(v);
		return newVector;
	}

	/**
	* Copy entries from a source vector into this vector.
	* This vector must be large enough to hold the copied entries.
	* @param destInd the start index to write data in this vector.
	* @param dataSrc the source vector from which entries are copied.
	* @param srcInd the start index to read data from dataScr.
	* @param size number of entries to copy.
	* @return boolean value whether copy was successfull.
	*/
	public boolean copy(int destInd, PdVector dataSrc, int srcInd, int size)	{
		if (m_data.length < destInd+size)	{
			PsDebug.warning("missing space in this");
			return false;
		}
		if (m_data == null || m_data.length < destInd+size)
			setSize(destInd+size);
		System.arraycopy(dataSrc.m_data, srcInd, m_data, destInd, size);
		return true;
	}

	/**
	* Copy content from PdVector v to this vector.
	*/
	public void copy(PdVector v)	{
		if (v == null)	{
			PsDebug.warning("missing argument vector");
			return;
		}
		if (v.m_data == null)	{
			PsDebug.warning("missing data of argument vector");
			return;
		}
		// The array is copied first, then the attribute bits of the superclass, so the result
		// takes both from v.
		copyArray(v);

		// Copy object attribute bits.
		super.copy(v);
	}
	
	/**
	* Copy content from PdVector v to this vector.
	*/
	public void copyArray(PdVector v)	{
		if (v == null)	{
			PsDebug.warning("missing argument vector");
			return;
		}
		if (v.m_data == null)	{
			PsDebug.warning("missing data of argument vector");
			return;
		}
		int argLen = v.m_data.length;
		// This vector is resized only when it is empty. Otherwise it keeps its size: surplus
		// entries are zeroed and a longer argument is cut off. Copying (1,2,3) into a vector of
		// size 2 gives (1,2), and copying (1,2) into a vector of size 3 gives (1,2,0).
		if (m_data == null || m_data.length == 0) {
			setSize(argLen);
		}
		if (m_data.length > argLen) {
			// If vector is bigger than argument then set further entries to zero.
			for (int i = argLen; i < m_data.length; i++)
				m_data[i] = 0.;
		}
		else {
			// Limit copy to the size of this vector.
			argLen = m_data.length;
		}
		// The cases fall through on purpose: case 3 also copies entries 1 and 0, and case 2 also
		// copies entry 0. Each entry is written only when it differs.
		switch (argLen) {
		case 3:
			if (m_data[2] != v.m_data[2]) 
				m_data[2] = v.m_data[2]; // avoids overhead of copy method
		case 2:
			if (m_data[1] != v.m_data[1]) 
				m_data[1] = v.m_data[1]; // avoids overhead of copy method
		case 1:
			if (m_data[0] != v.m_data[0]) 
				m_data[0] = v.m_data[0]; // avoids overhead of copy method
			break;
		default:
			System.arraycopy(v.m_data, 0, m_data, 0, argLen);
		}
	}
	
	/**
	* Copy aSize entries from anArray to this vector
	*/
	public void copy(double[] anArray, int aSize)	{
		if (anArray == null)	{
			PsDebug.warning("null vector 'anArray' passed");
			return;
		}
		int argLen = aSize;
		if (m_data == null || m_data.length == 0) {
			setSize(argLen);
		}
		if (m_data.length > argLen) {
			// If vector is bigger than argument then set further entries to zero.
			for (int i = argLen; i < m_data.length; i++)
				m_data[i] = 0.;
		}
		else {
			// Limit copy to the size of this vector.
			argLen = m_data.length;
		}
		// The cases fall through on purpose, as in copyArray. anArray must have at least argLen
		// entries.
		switch (argLen) {
		case 3:
			m_data[2] = anArray[2]; // avoids overhead of copy method
		case 2:
			m_data[1] = anArray[1]; // avoids overhead of copy method
		case 1:
			m_data[0] = anArray[0]; // avoids overhead of copy method
			break;
		default:
			System.arraycopy(anArray, 0, m_data, 0, argLen);
		}
	}

	/**
	* Copy array to this vector.
	* @param anArray the array of double values
	* @param srcPos the starting read index of the parameter array anArray.
	* @param aSize number of entries to copy.
	*/
	public void copy(double[] anArray, int srcPos, int aSize)	{
		if (anArray == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (anArray.length < srcPos+aSize)	{
			PsDebug.warning("ind+size is bigger than array");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(aSize);
		}
		// This vector is not resized unless it is empty. At most its own size is copied, and the
		// rest is zeroed.
		int len = Math.min(m_data.length, aSize);
		System.arraycopy(anArray, srcPos, m_data, 0, len);
		for (int i = len; i < m_data.length; i++)
			m_data[i] = 0.;
	}

	/**
	* Basic vector arithmetic : multiply vector by sc in place : this = sc*this. 
	*/
	public void multScalar(double scalar)
	{
		for (int i = 0; i < m_data.length; i++)
			m_data[i] *= scalar;
	}

	/**
	* Multiply vector v by scalar and store in this vector.
	* The sizes of vectors has to be the same.
	* this = scalar * v
	*/
	public void multScalar(PdVector v, double scalar)	{
		if (v == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data.length != v.m_data.length) {
			PsDebug.warning("different size of this and argument");
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = v.m_data[i]*scalar;
		}
	}

	/**
	* Left multiply vector by matrix m in place,
	* i.e. this = m * this, where "*" is the matrix-vector product.
	*/
	public void leftMultMatrix(PdMatrix m)	{
		if (m == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m.m_iSize != m.m_jSize || m.m_iSize != m_data.length)	{
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int len = m_data.length;
		// The old entries must be kept in tmp, because the product is written into m_data while
		// every row still needs all of the original entries.
		double[] tmp = m_data.clone();
		for(int i = 0; i< len; i++)	{
			m_data[i] = 0.;
			for(int j = 0; j < len; j++)
				m_data[i] += m.m_data[i][j]*tmp[j];
		}
	}

	/**
	* Apply the affine matrix m to the vector v and store in this vector.
	* The last column of m is the translation, which is added only if bPoint is true.
	*/
	public void leftMultAffin(PdMatrix m, PdVector v, boolean bPoint)
	{
		if (v == null || m == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		// The result is written into m_data while v is still being read, so this vector and v must
		// be different objects.
		if (this == v)
		{
			PsDebug.warning("this must be different from argument");
			return;
		}
		int size = m_data.length;
		int argSize = v.getSize();
		// m needs argSize+1 columns, the last one holding the translation, and at least as many
		// rows as this vector has entries. For a 2D point, m is 2x3 or larger.
		if (m.m_iSize < size || m.m_jSize-1 != argSize)
		{
			PsDebug.warning("argument matrix has incompatible sizes");
			return;
		}
		// A point starts from the translation column. A direction (bPoint false) starts from zero,
		// so the translation is ignored.
		if (bPoint)
		{
			for(int i = 0; i < size; i++)
				m_data[i] = m.m_data[i][argSize];
		}
		else
			setConstant(0.);
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < argSize; j++)
				m_data[i] += m.m_data[i][j]*v.m_data[j];
		}
	}

	/**
	* Left multiply vector by matrix m and store in this vector :
	* this = m * v, where "*" is a matrix-vector product and v is 
	* the arugment vector.
	*/
	public void leftMultMatrix(PdMatrix m, PdVector v)	{
		// this must differ from v because entries of this are overwritten while v is read. This
		// vector is resized to the number of rows of m.
		if (this == v)	{
			PsDebug.warning("this vector must be different from argument vector");
			return;
		}
		if (m_data.length != m.m_iSize)
			setSize(m.m_iSize);
		for (int i = 0; i < m.m_iSize; i++)	{
			m_data[i] = 0.;
			for (int j = 0; j < v.m_data.length; j++)
				m_data[i] += m.m_data[i][j]*v.m_data[j];
		}
	}

	/**
	* Right multiply vector by matrix m in place,
	* i.e. this = this * m, where "*" is the matrix-vector product.
	*/
	public void rightMultMatrix(PdMatrix m)
	{
		if (m == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		if (m.m_iSize != m.m_jSize || m.m_iSize != m_data.length)
		{
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int len = m_data.length;
		// Old entries are kept for the same reason as in leftMultMatrix, since each column reads
		// all of the original entries.
		double[] tmp = m_data.clone();
		for(int j = 0; j< len; j++)
		{
			m_data[j] = 0.;
			for(int i = 0; i < len; i++)
				m_data[j] += tmp[i]*m.m_data[i][j];
		}
	}

	/**
	* Right multiply vector by matrix m and store in this vector :
	* this = v * m, where "*" is a matrix-vector product and v is 
	* the arugment vector.
	*/
	public void rightMultMatrix(PdVector v, PdMatrix m)
	{
		if (v == null || m == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		// this must differ from v because entries of this are overwritten while v is read. This
		// vector is resized to the number of columns of m.
		if (this == v)
		{
			PsDebug.warning("this vector must be different from argument vector");
			return;
		}
		if (m_data.length != m.m_jSize)
			setSize(m.m_jSize);
		for (int j = 0; j < m.m_jSize; j++)
		{
			m_data[j] = 0.;
			for (int i = 0; i < m.m_iSize; i++)
				m_data[j] += v.m_data[i]*m.m_data[i][j];
		}
	}

	/**
	* Get scalar product of this vector with another vector.
	*/
	public double dot(PdVector v)	{
		if (v == null)	{
			PsDebug.warning("missing argument");
			return 0;
		}
		int len = m_data.length;
		if (len != v.m_data.length)
			PsDebug.warning("different size of this and argument");
		double sum = 0;
		for (int i = 0; i < len; i++)
			sum += m_data[i]*v.m_data[i];
		return sum;
	}

	/**
	* Get the squared length of this vector.
	*/
	public double sqrLength()	{
		double sum = 0;
		int len = m_data.length;
		for (int i = 0; i < len; i++)
			sum += m_data[i]*m_data[i];
		return sum;
	}

	/**
	* Get the length of this vector.
	*/
	public double length()	{
		return length(m_data.length, m_data);
	}

	/**
	* Get the length of the first num entries of the given array of doubles.
	*/
	public static double length(int num, double[] data)	{
		// Only the first num entries are used, so data may be longer than num.
		double sum = 0;
		for (int i = 0; i < num; i++)
			sum += data[i]*data[i];
		return Math.sqrt(sum);
	}
	
	/**
	* Normalize this vector.
	* If length of vector is zero then the last entry of the vector is set to 1.
	* @return false if the vector had zero length.
	*/
	public boolean normalize()	{
		return setLength(1.);
	}
	
	/**
	* Copy this vector from v and normalize this vector.
	* If length of vector v is zero then the last entry of the vector is set to 1.
	* @return false if the argument is missing or had zero length.
	*/
	public boolean normalize(PdVector v) {
		if (v == null)	{
			PsDebug.warning("missing argument");
			return false;
		}
		copyArray(v);
		return normalize();
	}
	
	/**
	* Multiply this vector by scalar so that the resulting vector has 
	* the given length.
	* If length of vector is zero then the vector is set to zero with the last entry set to aLength.
	*/
	public boolean setLength(double aLength) {
		int size = getSize();
		if (size == 0)
			return false;
		double length = length();
		// A vector shorter than 1e-10 becomes zero with its last entry set to aLength, so it still
		// has the requested length. (0,0,0) normalizes to (0,0,1) and false is returned.
		if (length < 1.e-10) {
			setConstant(0.);
			setEntry(size-1, aLength);
			return false;
		}
		double fac = aLength/length;
		for (int i = 0; i < size; i++)
			m_data[i] *= fac;
		return true;
	}
	
	/**************************************************************************
	* STATIC SPACE METHODS 
	*************************************************************************/

	/** 
	* Get the linear combination a*v + b*w of the given vectors v, w.
	*/
	public static PdVector blendNew(double a, PdVector v, double b, PdVector w)	{
		if (v == null || w == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		// The result takes the size of v, and w must match it.
		PdVector bv = new PdVector(v.getSize());
		bv.blend(a, v, b, w);
		return bv;
	}
	
	/** 
	* Get the linear combination a*u + b*v + c*w of the given vectors u, v, w.
	*/
	public static PdVector blendNew(double a, PdVector u, double b, PdVector v, double c, PdVector w)
	{
		if (u == null || v == null || w == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector bv = new PdVector(u.getSize());
		bv.blend(a, u, b, v, c, w);
		return bv;
	}
	
	/** 
	* Get the linear combination a*u + b*v + c*w + d*x of the given vectors u, v, w, x.
	*/
	public static PdVector blendNew(double a, PdVector u, double b, PdVector v, double c, PdVector w, double d, PdVector x)
	{
		if (u == null || v == null || w == null || x == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector bv = new PdVector(u.getSize());
		bv.blend(a, u, b, v, c, w, d, x);
		return bv;
	}
	
	/** 
	* Set this vector to the linear combination a*v + b*w. 
	* The sizes of vectors has to be the same.
	*/
	public void blend(double a, PdVector v, double b, PdVector w)	{
		if (v == null || w == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(v.m_data.length);
		}
		if (m_data.length != v.m_data.length || m_data.length != w.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = a*v.m_data[i] + b*w.m_data[i];
		}
	}

	/** 
	* Set this vector to the linear combination a*u + b*v + c*w of the given vectors u, v, w.
	* The sizes of vectors has to be the same.
	*/
	public void blend(double a, PdVector u, double b, PdVector v, double c, PdVector w)	{
		if (u == null || v == null || w == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(u.m_data.length);
		}
		if (m_data.length != u.m_data.length || m_data.length != v.m_data.length || m_data.length != w.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = a*u.m_data[i] + b*v.m_data[i] + c*w.m_data[i];
		}
	}

	/** 
	* Set this vector to the linear combination a*u + b*v + c*w + d*x of the given vectors u, v, w, x.
	* The sizes of vectors has to be the same.
	*/
	public void blend(double a, PdVector u, double b, PdVector v, double c, PdVector w, double d, PdVector x)	{
		if (u == null || v == null || w == null || x == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(u.m_data.length);
		}
		if (m_data.length != u.m_data.length || m_data.length != v.m_data.length 
			|| m_data.length != w.m_data.length || m_data.length != x.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = a*u.m_data[i] + b*v.m_data[i] + c*w.m_data[i] + d*x.m_data[i];
		}
	}

	/** 
	* Set this vector to the linear combination u + b*v. 
	*/
	public void blendBase(PdVector u, double b, PdVector v)	{
		if (u == null || v == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(u.m_data.length);
		}
		if (m_data.length != u.m_data.length || m_data.length != v.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++) 
			m_data[i] = u.m_data[i] + b*v.m_data[i];
	}
	
	/** 
	* Set this vector to the linear combination u + b*v + c*w. 
	*/
	public void blendBase(PdVector u, double b, PdVector v, double c, PdVector w)	{
		if (u == null || v == null || w == null)	{
			PsDebug.warning("missing argument");
			return;
		}
		if (m_data == null || m_data.length == 0)	{
			setSize(u.m_data.length);
		}
		if (m_data.length != u.m_data.length || m_data.length != v.m_data.length 
			|| m_data.length != w.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = u.m_data[i] + b*v.m_data[i] + c*w.m_data[i];
		}
	}
	
	/**************************************************************************
	* MISCELLANEOUS METHODS 
	*************************************************************************/

	/**
	* Get distance of this vector to v.
	*/
	public double dist(PdVector v)	{
		double sum = 0;
		for (int i = 0; i < m_data.length; i++)	{
			double tmp = m_data[i] - v.m_data[i];
			sum += tmp*tmp;
		}
		return Math.sqrt(sum);
	}
	
	/**
	* Get the squared distance of this vector to v.
	*/
	public double sqrDist(PdVector v)	{
		double sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			double tmp = m_data[i] - v.m_data[i];
			sum += tmp*tmp;
		}
		return sum;
	}
	
	/**
	* Get the maximum of entries.
	*/
	public double max()	{
		if (m_data.length == 0)	{
			return Double.NEGATIVE_INFINITY;
		}
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < m_data.length; i++)	{
			if (m_data[i] > max)
				max = m_data[i];
		}
		return max;
	}

	/**
	* Get the absolute maximum of entries.
	*/
	public double maxAbs()	{
		// An empty vector gives 0 here, while max() gives -Infinity.
		if (m_data.length == 0)	{
			return 0;
		}
		double max = Double.NEGATIVE_INFINITY;
		double absVal;
		for (int i = 0; i < m_data.length; i++)	{
			absVal = Math.abs(m_data[i]);
			if (absVal > max)
				max = absVal;
		}
		return max;
	}

	/**
	* Get the minimum of entries.
	*/
	public double min()	{
		if (m_data.length == 0)	{
			return Double.POSITIVE_INFINITY;
		}
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < m_data.length; i++)	{
			if (m_data[i] < min)
				min = m_data[i];
		}
		return min;
	}
	
	/** 
	* Find the index of the entry with maximal absolute value.
	* If the array is empty -1 is returned.
	*/
	public int indexOfAbsMax() {
		int index=-1;
		// max starts below every absolute value, so the first entry is always taken, even if it is
		// zero. Ties keep the lowest index.
		double max=-1;
		double absVal;
		for (int i = 0; i < m_data.length; i++) {
			absVal = Math.abs(m_data[i]);
			if (absVal > max) {
				max = absVal;
				index = i;
			}
		}
		return index;
	}

	/** 
	* Find the index of the entry with minimal absolute value.
	* If the array is empty -1 is returned.
	*/
	public int indexOfAbsMin() {
		int index=-1;
		double min=Double.POSITIVE_INFINITY;
		double absVal;
		for (int i = 0; i < m_data.length; i++) {
			absVal = Math.abs(m_data[i]);
			if (absVal < min) {
				min = absVal;
				index = i;
			}
		}
		return index;
	}
	
	/**
	* Find the index of the maximal entry.
	* If the array is empty -1 is returned.
	*/
	public int indexOfMax() {
		int index=-1;
		double max=Double.NEGATIVE_INFINITY;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] > max) {
				max = m_data[i];
				index = i;
			}
		}
		return index;
	}

	/** 
	* Find the index of the minimal entry.
	* If the array is empty -1 is returned.
	*/
	public int indexOfMin() {
		int index=-1;
		double min=Double.POSITIVE_INFINITY;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] < min) {
				min = m_data[i];
				index = i;
			}
		}
		return index;
	}
	
	/**
	* Find the position of a value in a monotonically increasing ordering of the entries
	* using bisection. Returns the smallest index whose entry is not less than the value.
	* If the vector is empty or the value is below the first entry -1 is returned,
	* if the value is above the last entry the last index is returned.
	*/
	public int indexOfValueInOrdering(double value) {
		// The entries must be sorted increasingly; nothing here checks that.
		int size = m_data.length;
		if (size == 0 || value < m_data[0])
			return -1;
		int ind = size-1;
		if (value > m_data[ind]) 
			return ind;
		int a = 0;
		int m;
		// Loop invariant: m_data[ind] >= value, and a is a lower bound. For {1,3,5,7} and value 4,
		// (a,ind) goes from (0,3) to (1,3) to (1,2), and 2 is returned.
		while (ind - a > 1) {
			m = a+(ind-a)/2;
			if (value > m_data[m])
				a = m;
			else
				ind = m;
		}
		// The loop never tests m_data[a] against equality. This check covers a value equal to the
		// first entry, for example 1 in {1,3,5,7}, which must return 0 and not 1.
		if (m_data[a] >= value)
			ind = a;
		return ind;
	}

	/** 
	* Get sum of vector components.
	*/
	public double sum() {
		int size = getSize();
		double sum = 0.;
		for (int i = 0; i < size; i++)
			sum += m_data[i];
		return sum;
	}

	/** 
	* Get average of vector components.
	*/
	public double average() {
		double totSum = sum();
		// A sum of zero returns 0 directly, which also keeps an empty vector from dividing by
		// zero.
		if (totSum == 0.)
			return 0.;
		return totSum/getSize();
	}

	/** 
	* Get variance of vector components.
	*/
	public double variance() {
		int size = getSize();
		if (size == 0) 
			return 0;
		double var=0.;
		double avg = average();
		for (int i = 0; i < size; i++) {
			var += PuMath.sqr(m_data[i]-avg);
		}
		// This divides by size, not size-1. For {1,3} the average is 2 and the variance is
		// (1+1)/2=1.
		return (var/size);
	}

	/** 
	* Sort vector increasingly from low to high values, this vector remains unchanged.
	* @param vecOut vector to receive the sorted values (optional), allocated if null.
	* @return vector with sorted values.
	*/
	public PdVector sort(PdVector vecOut) {
		int size = getSize();
		if (vecOut == null)
			vecOut = new PdVector(size);
		else if (vecOut.getSize()!=size)
			vecOut.setSize(size);
		// Fewer than 10 entries are bubble-sorted directly. Larger vectors are ordered through an
		// index array that is read as the positions of the entries in increasing order.
		double[] data = vecOut.m_data;

		// Sort data directly for small data, otherwise set up index vector for sorting.
		if (size < 10) {
			for (int i = 0; i < size; i++)
				data[i] = m_data[i];
			double val;
			for (int i = size-1; i > 0; i--) {
				for (int j = 0; j < i; j++) {
					if (data[j] > data[j+1]) {
						val = data[j+1];
						data[j+1] = data[j];
						data[j] = val;
					}
				}
			}
			return vecOut;
		}
		else {
	  
			// Sort indices representing also pointers to length of array.
			int[] index = new int[size];
	  
			// Use heapsort on an index array.
			PuMath.heapsort(size, m_data, index);

			// Sort vector with new ordering of indices.
			for (int i = 0; i < size; i++)
				data[i] = m_data[index[i]];
			return vecOut;
		}
	}

	/** 
	* Sort vector increasingly from low to high values starting with the lowest value.
	*/
	public void sort() {
		int size = getSize();
		if (size < 10) {
			// Sort values monotincially increasing.
			double val;
			for (int i = size-1; i > 0; i--) {
				for (int j = 0; j < i; j++) {
					if (m_data[j] > m_data[j+1]) {
						val = m_data[j+1];
						m_data[j+1] = m_data[j];
						m_data[j] = val;
					}
				}
			}
			return;
		}
		else {
			// The index array refers to positions in the unsorted data, so the original order is
			// read from a copy while m_data is overwritten.
			double[] data = m_data.clone();
	  
			int[] index = new int[size];

			// Use heapsort on an index array.
			PuMath.heapsort(size, data, index);

			// sort vector with new ordering of indices
			for (int i = 0; i < size; i++)
				m_data[i] = data[index[i]];
		}
	}
	
	/** 
	* Construct cross product vector v x w. 
	* The cross product is only defined for 3 dim.
	* Also it works for dim = 2 or dim=3 in the following fashion:
	* [v1,v2] x [w1,w2] = [v1,v2,0] x [w1,w2,0].
	*/
	public boolean cross(PdVector v, PdVector w) {
		if (v == null || w == null)
		{
			PsDebug.warning("missing argument");
			return false;
		}
		// This vector must already have exactly three entries. It is not resized, and false is
		// returned without a warning otherwise.
		if (m_data.length != 3)
			return false;
		int vSize = v.getSize();
		int wSize = w.getSize();
		// The results are held in locals and written only at the end, so this vector may be the
		// same object as v or w.
		double a=0, b=0, c=0;
		if (vSize==3 && wSize==3) {
			a = (v.m_data[1]*w.m_data[2] - v.m_data[2]*w.m_data[1]);
			b = (-v.m_data[0]*w.m_data[2] + v.m_data[2]*w.m_data[0]);
			c =	(v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0]);
		}
		// Treat 2D-vectors as having a zero third entry.
		else if (vSize==2 && wSize==3) {
			a = v.m_data[1]*w.m_data[2];
			b = -v.m_data[0]*w.m_data[2];
			c =	(v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0]);
		}
		else if (vSize==3 && wSize==2) {
			a = -v.m_data[2]*w.m_data[1];
			b = v.m_data[2]*w.m_data[0];
			c =	(v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0]);
		}
		else if (vSize==2 && wSize==2) {
			// Two 2D vectors give a vector along the third axis only. For (1,0) x (0,1) the result
			// is (0,0,1).
			c =	(v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0]);
		}
		else {
			PsDebug.warning("wrong dimension of arguments: vSize = "+vSize+" wSize = "+wSize, this);
			return false;
		}
		m_data[0] = a;
		m_data[1] = b;
		m_data[2] = c;
		return true;
	}

	/** 
	* Construct cross product vector v x w as new vector.
	* The cross product is only defined for 3 dim.
	* Also it works for dim = 2 or dim=3 in the following fashion:
	* [v1,v2] x [w1,w2] = [v1,v2,0] x [w1,w2,0].
	*/
	public static PdVector crossNew(PdVector v, PdVector w)	{
		if (v == null || w == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		// The result always has size 3, even for 2D arguments.
		PdVector cv = new PdVector(3);
		cv.cross(v, w);
		return cv;
	}

	/** 
	* Compute Stereographic Projection inverse from R^2 to S^2.
	* Map plane (R**2) onto the unit sphere (S**2) with center at origin.
	* Projection center is the north pole (0,0,1).
	* The method computes and sets the vector coordinates with inverse stereographic projection.
	* @param x the x-coordinate in plane.
	* @param y the y-coordinate in plane.
	*/
	public void invStereoProj(double x, double y)	{
		if (m_data.length != 3)
			return;
		// The result always has unit length. The origin maps to (0,0,1), the point (1,0) maps to
		// (1,0,0), and distant points approach (0,0,-1). Nothing is done unless this vector has
		// three entries.
		double h = 1+x*x+y*y;
		m_data[0] = 2*x/h;
		m_data[1] = 2*y/h;
		m_data[2] = (2-h)/h;
	}
	

	/** 
	* Orthogonalize this vector with respect to the normal vector e, 
	* remove the part of the vector that is parallel to e.
	* @param e the normal vector used for orthogonalization.
	*/
	public void orthogonalize(PdVector e)	{
		if (e == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		orthogonalPart(this, e);
	}

	/**
	* Orthonormalize this vector with respect to the normal vector e.
	* Remove the part of the vector that is parallel to e and normalize the vector after that. 
	* @param e the normal vector used for orthogonalization.
	*/
	public void orthonormalize(PdVector e)	{
		if (e == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		orthogonalize(e);
		normalize();
	}
	
	/**
	* Compute the part of this vector that is orthogonal to the normal vector e.
	* @param vCompl the complementary orthogonal part of this vector, allocated if null.
	* @param e the vector the orthogonal part is derived from.
	* @return vector v orthogonal to e.
	*/
	public PdVector orthogonalPart(PdVector vCompl, PdVector e)	{
		if (e == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		if (vCompl == null)
			vCompl = new PdVector(getSize());
		// This removes <this,e>*e, which is the orthogonal part only when e has unit length.
		// vCompl may be this vector itself, since blendBase works entry by entry after skp is
		// fixed.
		double skp = dot(this, e);
		// The result is this - skp*e, written entry by entry.
		vCompl.blendBase(this, -skp, e);
		return vCompl;
	}
	
	/**
	* Compute the part of this vector that is orthogonal to the two 
	* normal vectors e1 and e2 that are assumed to have orthonormal basis.
	* Input vector remains unchanged.
	* @param e1 the vector the orthogonal part is derived from.
	* @param e2 the vector the orthogonal part is derived from.
	* @return complementary vector orthogonal to e1 and e2.
	*/
	public PdVector orthogonalPartWrtONB(PdVector e1, PdVector e2)	{
		if (e1 == null || e2 == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector compl = new PdVector(m_data.length);
		double skp1 = dot(this, e1);
		// Subtracting both projections independently is correct only when e1 and e2 are
		// orthonormal.
		double skp2 = dot(this, e2);
		for (int i = 0; i < m_data.length; i++)
			compl.m_data[i] = m_data[i]-skp1*e1.m_data[i] - skp2*e2.m_data[i];
		return compl;
	}
	
	/**
	* Compute the projection of this vector onto the two 
	* normal vectors e1 and e2 that are assumed to have orthonormal basis.
	* Input vector remains unchanged.
	* @param e1 the first vector the projection is derived from.
	* @param e2 the second vector the projection is derived from.
	* @return projected vector.
	*/
	public PdVector projectOntoONB(PdVector e1, PdVector e2)	{
		if (e1 == null || e2 == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector proj = new PdVector(m_data.length);
		double skp1 = dot(this, e1);
		double skp2 = dot(this, e2);
		for (int i = 0; i < m_data.length; i++)
			proj.m_data[i] = skp1*e1.m_data[i] + skp2*e2.m_data[i];
		return proj;
	}
	
	/**
	* Calculate normal of a plane defined by three points p, q, r.
	* The result is stored in this vector.
	*/
	public boolean normalOfPlane(PdVector p, PdVector q, PdVector r)	{
		if (p == null || q == null || r == null)	{
			PsDebug.warning("missing argument");
			return false;
		}
		// The normal is (p-q) x (p-r), so the order of the points sets its direction. This vector
		// must have size 3 for cross to succeed. Collinear points give a zero cross product, which
		// normalizes to (0,0,1) and returns false.
		PdVector v = PdVector.subNew(p, q);
		PdVector w = PdVector.subNew(p, r);
		if (!cross(v, w))
			return false;
		return normalize();
	}

	/** 
	* Compute a unit vector normal to the given vector without using
	* the cross product. 
	*/
	public void normalToVector(PdVector v) {
		if (v == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		// An argument that is not of unit length is normalized in place, so the caller's vector is
		// changed.
		if (Math.abs(v.sqrLength()-1.) > 1.e-10)	{
			PsDebug.warning("vector not normalized");
			v.normalize();
		}
		
		// Set up vector to be in normal direction to v.
		setSize(v.getSize());
		// The start vector is all ones with a zero where |v| is largest. Because v[max] is
		// nonzero, for size 2 or more this start vector cannot be parallel to v. For v=(0,0,1) it
		// is (1,1,0), which normalizes to about (0.707,0.707,0).
		setConstant(1.);

		// Set entry to zero where the vector has its maximum.
		m_data[v.indexOfAbsMax()] = 0.;

		// Orthogonalize and normalize.
		orthonormalize(v);
	}
	
	/** 
	* Compute a unit vector normal to the given vector without using
	* the cross product. 
	*/
	public static PdVector normalToVectorNew(PdVector v) {
		if (v == null)	{
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector normal = new PdVector(v.getSize());
		normal.normalToVector(v);
		return normal;
	}
	
	/**************************************************************************
	* OBJECT COMPARISON 
	**************************************************************************/

	/**
	* Compare this vector with another vector.
	* @return true - coincide data vectors or both empty.
	* 			 false - one has more or less entries than the other.
	*/
	public boolean equals(double[] list) {
		int len = getSize();
		// A null array counts as equal to an empty vector.
		if (list == null && len == 0)
			return true;
		if (list == null)
			return false;
		if (len != list.length)
			return false;
		for (len--; len >= 0; len--) {
			if (m_data[len] != list[len])
				return false;
		}
		return true;
	}

	/**
	* Compare this vector with another vector (overridden Object method).
	* @return true - coincide data vectors or both empty.
	* 			 false - one has more or less entries than the other.
	*/
	public boolean equals(Object obj) {
		if (obj instanceof PdVector)
			return equals((PdVector)obj);
		// A plain double[] is accepted too and is compared entry by entry.
		if (obj instanceof double[])
			return equals((double[])obj);
		return super.equals(obj);
	}
	
	/**
	* Compare this vector with another vector.
	* @return true - coincide data vectors or both empty.
	* 			 false - one has more or less entries than the other.
	*/
	public boolean equals(PdVector v) {
		if (v == null)	{
			PsDebug.warning("missing argument");
			return false;
		}
		return equals(v.m_data);
	}

	/**
	* Compare this vector with another vector with given epsilon.
	* Returns true if distance of both vectors is smaller or equal to eps.
	* @param v the vector to be compare to the internal vector.
	* @param eps the epsilon to compare to : v.sqrDist(this) <= eps*eps.
	* @return true - close enough data vectors with respect to the epsilon.
	* 			 false - one has more or less entries than the other or
	*							they are to far from each other.
	*/
	public boolean equals(PdVector v, double eps) {
		if (v == null)	{
			PsDebug.warning("missing argument");
			return false;
		}
		if (getSize() != v.getSize())
			return false;
		// Comparing the squared distance with eps*eps avoids a square root. eps=0.1 accepts
		// squared distances up to 0.01.
		if (sqrDist(this, v) <= eps*eps)
			return true;
		return false;
	}

	/**************************************************************************
	* CONVERSION METHODS
	**************************************************************************/

	/**
	* Print the superclass content and the entries of this vector.
	*/
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PdVector ***********\n");
		int size = getSize();
		strBuf.append("\t size\t = " + size + "\n");
		if (size > 0) {
			strBuf.append("\t m_data = (" + String.valueOf(m_data[0]));
			for (int i = 1; i < size; i++)
				strBuf.append(", " + String.valueOf(m_data[i]));
			strBuf.append(")\n");
		}
		else if (m_data != null) {
			strBuf.append("\t m_data = {}\n");
		}
		else
			strBuf.append("\t m_data = null\n");	
		return strBuf.toString();
	}

	/**
	* Print the entries and the attribute bits of this vector.
	*/
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		int size = getSize();
		if (size > 0) {
			strBuf.append("\t {" + String.valueOf(m_data[0]));
			for (int i = 1; i < size; i++)
				strBuf.append(", " + String.valueOf(m_data[i]));
			strBuf.append("},");
		}
		else if (m_data != null) {
			strBuf.append("\t m_data = {},");
		}
		else
			strBuf.append("\t m_data = null,");	
		strBuf.append("\t Attr = (" + m_bits + ")\n");
		return strBuf.toString();
	}

	/**
	* Remove successive double entries from the vector.
	*/
	public void removeSuccessiveDuplicates()	{
		int size = getSize();
		if (size == 0)
			return;
		// The first entry is always kept. Each later entry is kept only when it differs from its
		// original predecessor, so {1,1,2,1} becomes {1,2,1}. Because of exact comparison, NaN
		// entries are never merged.
		int newSize = 1;
		for (int i = 1; i < size; i++)	{
			if( m_data[i] != m_data[i-1] )	{
				m_data[newSize] = m_data[i];
				newSize++;
			}
		}
		setSize(newSize);
	}
}
