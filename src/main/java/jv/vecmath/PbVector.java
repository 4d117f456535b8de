package jv.vecmath;

import jv.object.PsDebug;

/**
 * The class <B>PbVector</B> is a general class to store and to evaluate a vector
 * or list of boolean numbers.
 * The entries of the vector are stored as an array of boolean values. 
 **/

public class PbVector extends P_Vector implements Cloneable {

	/** Array to store the list of data entries. */
	public boolean			 	m_data[];

    /** Clones this object. */
    public Object clone() {
		PbVector clone = null;
		// clone this object with shallow copy:
		try 						{ clone = (PbVector) super.clone();}
		catch(CloneNotSupportedException e) { }
		// A failing super.clone is swallowed and reported as a null result.
		if(clone == null)			return null;

		// clone all references that are associated with this object as fields:
		if (m_data != null)			clone.m_data = m_data.clone();
		// return cloned object:
        return clone;
	}

//_____________________________________________________________________________
// STATIC OPERATIONS on vector arrays
//_____________________________________________________________________________

	/**
	 * Extract entry arrays.
 	 * Returned arrays are copies of the data arrays of the given vectors.
	 * @param vectors  the vectors to extract.
	 */
	public static boolean[][] getEntries(PbVector vectors[]) {
		if (vectors == null)						return null;
		int nv = vectors.length;
		boolean vEntries[][] = new boolean[nv][];
		// Every entry must be non-null and hold data. Each row of the result is a separate copy.
		for (int i=0; i<nv; i++)
			vEntries[i] = vectors[i].getEntries();
		return vEntries;
	}

	/**
	 * Allocate new PbVector double array of length sizeI x sizeJ all entries
	 * refer to a new PbVector of given size.
	 * @param sizeI			size along the vectors i.
	 * @param sizeJ			size along the vectors j.
	 * @param vectorSize	size of each vector.
	 */
	public static PbVector[][] alloc(int sizeI, int sizeJ, int vectorSize) {
		PbVector array[][] = new PbVector[sizeI][sizeJ];
		for (int i=0; i<sizeI; i++)
			for (int j=0; j<sizeJ; j++)
				array[i][j] = new PbVector(vectorSize);
		return array;
	}

	/** Allocate or reallocate PbVector array of given length. 
	 * <BR><EM> The returned array entries refer to PbVector objects of given 
	 * size. </EM> <BR>
	 * @param vectors array to be reallocated.
	 * @param numVectors new number of vectors.
	 * @param vectorSize new size of each vector.
	 */
	public static PbVector[] realloc(PbVector vectors[], int numVectors, int vectorSize) {
		// When the length already matches, the same array is returned and its entries are fixed in
		// place.
		if((vectors == null) || (vectors.length != numVectors)) {
			PbVector v[] = new PbVector[numVectors];
			int ncopy;
			if(vectors != null) {
				ncopy = Math.min(vectors.length, numVectors);
				// arraycopy copies references, so the returned array holds the same PbVector
				// objects as the input, and they are resized in place. Input entries past
				// numVectors are dropped.
				System.arraycopy(vectors, 0, v, 0, ncopy);
				for(int j=0; j<ncopy; j++)
					if(v[j] == null)								v[j] = new PbVector(vectorSize);
					else if((v[j].m_data == null) || (v[j].m_data.length != vectorSize))	
																	v[j].setSize(vectorSize);
			} else
				ncopy = 0;
			for (int i=ncopy; i<numVectors; i++)
				v[i] = new PbVector(vectorSize);
			vectors = v;
		} else
		for(int j=0; j<vectors.length; j++)
			if(vectors[j] == null)								vectors[j] = new PbVector(vectorSize);
			else if((vectors[j].m_data == null) || (vectors[j].m_data.length != vectorSize))	
																vectors[j].setSize(vectorSize);
		return vectors;
	}

	/** Allocate or reallocate PbVector array of given length. 
	 * <BR><EM> Missing array entries are filled with new empty PbVector
	 * objects. </EM> <BR>
	 * @param vectors array to be reallocated.
	 * @param size new number of vectors.
	 */
	public static PbVector[] realloc(PbVector vectors[], int size) {
		// Unlike the sized variant, existing vectors are kept whatever their size. Only null slots
		// and new slots get empty vectors.
		if((vectors == null) || (vectors.length != size)) {
			PbVector v[] = new PbVector[size];
			int ncopy;
			if(vectors != null) {
				ncopy = Math.min(vectors.length, size);
				// References are shared with the input array, not copied.
				System.arraycopy(vectors, 0, v, 0, ncopy);
				for(int j=0; j<ncopy; j++)
					if(v[j] == null)								v[j] = new PbVector();
			} else
				ncopy = 0;
			for (int i=ncopy; i<size; i++)
				v[i] = new PbVector();
			vectors = v;
		} else
		for(int j=0; j<vectors.length; j++)
			if(vectors[j] == null)									vectors[j] = new PbVector();
		return vectors;
	}

	/** 
	 * Create a new PbVector array from a two dimensional boolean array. 
	 * @param array two dimensional array of boolean values, each row forming
	 *		  one vector.
	 */
	public static PbVector[] copyNew(boolean array[][])
	{
		if(array == null) {
			PsDebug.warning("missing argument");
			return null;
		}
	 	int sizei = array.length;
		PbVector copiedArray[] = new PbVector[sizei];
		for(int i = 0; i < sizei; i++) 
			copiedArray[i] = new PbVector(array[i]);
		return copiedArray;
	}

	/** 
	 * Create a new copy of a PbVector array. 
	 * @param array PbVector array to be cloned.
	 */
	public static PbVector[] copyNew(PbVector array[])
	{
		if(array == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return  copyNew(array, array.length);
	}

	/** 
	 * Create a new copy of a part of a PbVector array. 
	 * @param array PbVector array to be cloned.
	 * @param length array length to extract.
	 */
	public static PbVector[] copyNew(PbVector array[], int length)
	{
		if(array == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PbVector aClone[] = new PbVector[length];
		// length may be smaller than the array, which copies a prefix. Null entries, or entries
		// without data, stay null in the copy.
		for(int i=0; i<length; i++)				aClone[i] = copyNew(array[i]);
		return aClone;
	}

	/** Copies a range of entries between arrays. 
	 *  @param dataDest	destination data array.
	 *  @param destInd	start location in destination data.
	 *  @param dataSrc	source data.
	 *  @param srcInd	start location in source data.
	 *  @param size		number of entries to be copied.
	 */
	public static boolean copy(PbVector dataDest[], int destInd, PbVector dataSrc[], int srcInd, int size) {
		// A size of 0 succeeds even when both arrays are null.
		if(size == 0)							return true;
		if((dataDest == null) || (dataDest.length < destInd+size)) {
			PsDebug.warning("missing space in dataDest", dataDest);
			return false;
		}
		if((dataSrc == null) || (dataSrc.length < srcInd+size)) {
			PsDebug.warning("missing space in dataSrc", dataSrc);
			return false;
		}
		for (int i=0; i<size; i++)
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
		return true;
	}

	/**
	 * Return the size of an vector array assuming that all vectors have the 
	 * same length. If two vectors of this array have different lengths
	 * this method will return the value -1.
	 * @param vecArray	array of vectors to validate.
	 * @param numUsed	number of leading vectors to consider.
	 */
	public static int getSameSize(PbVector vecArray[], int numUsed) {
		if (vecArray == null || vecArray.length == 0)		return -1;
		if (vecArray[0] == null)							return -1;
		if (vecArray.length < numUsed) {
			PsDebug.warning("used vectors larger than array size.");
			numUsed = vecArray.length;
		}
		// Only the first numUsed vectors are compared, so a numUsed of 0 or 1 returns the size of
		// the first vector. The compared entries after the first must be non-null. The value -1 is
		// also returned for a null or empty array.
		int len = vecArray[0].getSize();
		for (int i=1; i<numUsed; i++) {
			if (len != vecArray[i].getSize()) {
				len = -1;
				break;
			}
		}
		return len;
	}

	/** 
	 * Set all vectors of an array of boolean vectors to a constant value.
	 * @param vecArr	vector array to be set.
	 * @param aValue	value to be set.
	 */
	public static void setConstant(PbVector vecArr[], boolean aValue)
	{
		// Only the first entry is checked for null; all other entries must be non-null.
		if((vecArr == null) || (vecArr.length == 0) || (vecArr[0] == null)) return;
		for(int i=0; i<vecArr.length; i++)
			vecArr[i].setConstant(aValue);
	}

	/** 
	 * Set all vectors of an array of boolean vectors to a constant values.
	 * @param vecArr	vector array to be set.
	 * @param v			array values to be set.
	 */
	public static void setConstant(PbVector vecArr[], boolean v[]) {
		if((vecArr == null) || (vecArr.length == 0) || (vecArr[0] == null)) return;
		// The length is taken from the first vector. Every vector is assumed to have this length,
		// and v must be non-null.
		int n = vecArr[0].m_data.length;
		if(n != v.length) {
			PsDebug.warning("arrays have different length");
			return;
		}
		for(int i=0; i<vecArr.length; i++)
			System.arraycopy(v, 0, vecArr[i].m_data, 0, n);
	}

	/** 
	 * Set all vectors of an array of boolean vectors to a constant vector value.
	 * @param vecArr	vector array to be set.
	 * @param aVector	value to be set.
	 */
	public static void setConstant(PbVector vecArr[], PbVector aVector) {
		if(aVector == null || aVector.m_data == null)	return;
		boolean v[] = aVector.m_data;
		// Values are copied into each vector, so later changes to aVector do not reach them.
		setConstant(vecArr, v);
	}

	/** Set all entries of a boolean vector to a constant value.
	 * @param v			vector to be set.
	 * @param aValue	constant value to set.
	 */
	public static void setConstant(PbVector v, boolean aValue) {
		if((v == null) || (v.m_data == null))		return;
		for(int i=v.getSize()-1; i>=0; i--)
			v.m_data[i] = aValue;
	}

	/** Set all entries of a boolean vector to a constant value.
	 * @param v			vector to be set.
	 * @param aValue	constant value to set.
	 */
	public static void setConstant(boolean v[], boolean aValue) {
		if(v == null)		return;
		for(int i=v.length-1; i>=0; i--)
			v[i] = aValue;
	}

	/** 
	 * Set all entries of a boolean vector to a constant value.
	 * @param aValue	constant value to be used.
	 */
	public void setConstant(boolean aValue)
	{
		if((m_data == null) || (m_data.length == 0)) return;
		for(int i=m_data.length-1; i>=0; i--)
			m_data[i] = aValue;
	}

//_____________________________________________________________________________
// CLASS SPECIFIC CONSTRUCTORS
//_____________________________________________________________________________

	/** Generate a vector and allocate the entry array.
	 */
	public PbVector() {
		this(0);
	}

	/** Generate a vector and allocate the entry array.
	 * @param aSize  number of entries in the vector.
	 */
	public PbVector(int aSize) {
		m_data	= new boolean[aSize];
	}

  	/** Constructs a new one dimensional boolean vector.
	 * @param x  first value of the vector.
	 */
	public PbVector(boolean x) {
		this(1);
		m_data[0]	= x;
	}

  	/** Constructs a new two dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 */
	public PbVector(boolean x, boolean y) {
		this(2);
		m_data[0]	= x;
		m_data[1]	= y;
	} 

  	/** Constructs a new three dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 * @param z  third value of the vector.
	 */
	public PbVector(boolean x, boolean y, boolean z) {
		this(3);
		m_data[0]	= x;
		m_data[1]	= y;
		m_data[2]	= z;
	} 

  	/** Constructs a new four dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 * @param z  third value of the vector.
	 * @param w  fourth value of the vector.
	 */
	public PbVector(boolean x, boolean y, boolean z, boolean w) {
		this(4);
		m_data[0]	= x;
		m_data[1]	= y;
		m_data[2]	= z;
		m_data[3]	= w;
	} 

  	/** Constructs a new n-dimensional boolean vector.
	 * @param x  array of values to set for the vector.
	 */
	public PbVector(boolean x[]) {
		// The entries are copied, not referenced, so later changes to x do not affect this vector.
		this();
		set(x);
	} 

//_____________________________________________________________________________
// GETTER AND SETTER METHODS
//_____________________________________________________________________________

	/**
     * Return the current size of the array.
	 * @return	number of entries in the vector.
	 */
	public int getSize() {
		if (m_data == null)		return 0;
		else					return m_data.length;
	}

	/**
     * Set the size of the array, reallocating it if the size differs.
	 * @param aSize	new number of entries.
	 * @return	number of entries in the vector.
	 */
	public int setSize(int aSize) {
		// A null array gets a fresh one of aSize; otherwise the array is replaced only when the
		// length changes.
		if (m_data == null)				m_data = new boolean[aSize];
		else if (m_data.length != aSize)m_data = PuData.realloc(m_data, aSize);
		return aSize;
	}

	/**
     * Return a copy of the array of entries.
	 * @return	copy of the array containing the entries of this vector.
	 */
	public boolean[] getEntries() {
		// Returns a copy, so callers cannot change this vector through it; m_data must not be null
		// here.
		return m_data.clone();
	}
	//---------------------------------------------------------------

	/**
     * Get the i-th entry of this vector.
	 * @param ind  index of the entry to retrieve.
	 * @return     Entry of this vector at index i.
	 */
	public boolean getEntry(int ind) {
		// An out-of-range index returns false, which callers cannot tell apart from a stored
		// false.
		if(ind < 0 || m_data.length <= ind) {
			PsDebug.warning("index out of range, index="+ind);
			return false;
		}
		return m_data[ind];
	};

	/**
     * Set the i-th entry of this vector.
	 * @param ind     index of the entry to set.
	 * @param value   Value to set at index i.
	 */
	public void setEntry(int ind, boolean value) {
		if(ind < 0) {
			PsDebug.warning("index out of range, index="+ind);
			return;
		}
		// Writing past the end grows the vector to ind+1 entries; for size 3, setEntry(5, value)
		// gives size 6.
		if(m_data.length <= ind)
			setSize(ind+1);
		m_data[ind]	= value;
	};

	/**
     * Get the first entry of this vector.
	 * @return first entry of this vector.
	 */
	public boolean getFirstEntry() {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return false;
		}
		return m_data[0];
	};

    /**
     * Set the first entry of this vector.
	 * @param value  Value to set at the first index.
	 */
	public void setFirstEntry(boolean value) {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[0]	= value;
	};

	/**
     * Get the last entry of this vector.
	 * @return last entry of this vector.
	 */
	public boolean getLastEntry() {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return false;
		}
		return m_data[m_data.length-1];
	};

    /**
     * Set the last entry of this vector.
	 * @param value  Value to set at the last index.
	 */
	public void setLastEntry(boolean value) {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[m_data.length-1]	= value;
	};


	/**
	 * Append another entry at the end of this vector.
	 * @param val	value to add.
	 * @return		the updated size of the vector.
	 */
	public int addEntry(boolean val) {
	 	// setSize returns the new length, which gives the index of the appended entry; for size 4
	 	// the value goes to index 4.
	 	int size = setSize(getSize() + 1);
		m_data[size-1] = val;
		return size;
	}

	/**
	 * Copy another vector to this vector.
	 * @param x		vector to copy.
	 * @param from	starting entry index to copy from.
	 * @param len	number of entries to copy.
	 */
	public void set(PbVector x, int from, int len) {
		if (x == null) {
			PsDebug.warning("missing argument");
			return;
		}
		if (x.getSize() < from+len) {
			PsDebug.warning("argument array too small.");
			return;
		}
		// The result always has exactly len entries; memory is reallocated only when the length
		// differs.
		if (m_data == null || m_data.length != len)
			setSize(len);
		System.arraycopy(x.m_data, from, m_data, 0, len);
	}

	/** Set part of a boolean array as data to this vector.
	 * Memory is only reallocated if array size is different.
	 * @param x		value array to set.
	 * @param from	starting entry index to set from.
	 * @param len	number of entries to set.
	 */
  	public void set(boolean x[], int from, int len) {
		if (x == null || x.length < from+len) {
			PsDebug.warning("argument array too small.");
			return;
		}
		if (m_data == null || m_data.length != len)
			setSize(len);
		System.arraycopy(x, from, m_data, 0, len);
  	}

	/** Copy boolean array data to this vector.
	 * Memory is only reallocated if array size is different.
	 * @param x		value array to set.
	 * @param len	number of entries to set.
	 */
  	public void set(boolean x[], int len) {
  		set(x, 0, len);
  	}

	/** Copy boolean array data to this vector.
	 * Memory is only reallocated if array size is different.
	 * @param x	value array to set.
	 */
  	public void set(boolean x[]) {
  		if(x == null) {
			PsDebug.warning("missing argument array.");
			return;
  		}
  		set(x, 0, x.length);
  	}

	/** 
	 * Set information of a one dimensional boolean vector.
	 * @param x  first value of the vector.
	 */
	public void set(boolean x) {
		// These fixed-size setters only grow the array and never shrink it. For a length 5 vector,
		// set(true, false) writes entries 0 and 1 and leaves entries 2 to 4 unchanged.
		if (m_data == null || m_data.length < 1)
			setSize(1);
		m_data[0] = x;
	} 

	/** 
	 * Set information of a two dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 */
	public void set(boolean x, boolean y) {
		if (m_data == null || m_data.length < 2)
			setSize(2);
		m_data[0] = x;
		m_data[1] = y;
	} 

	/** 
	 * Set information of a three dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 * @param z  third value of the vector.
	 */
	public void set(boolean x, boolean y, boolean z) {
		if (m_data == null || m_data.length < 3)
			setSize(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	} 

	/** 
	 * Set information of a four dimensional boolean vector.
	 * @param x  first value of the vector.
	 * @param y  second value of the vector.
	 * @param z  third value of the vector.
	 * @param w  fourth value of the vector.
	 */
	public void set(boolean x, boolean y, boolean z, boolean w) {
		if (m_data == null || m_data.length < 4)
			setSize(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	} 

	/** 
     * Invert the order of the entries of a given length.
	 * @param usedSize	number of used entries.
	 */
	public void invert(int usedSize) {
		// Only the first usedSize entries are reversed, and usedSize must not exceed the length.
		// For usedSize 5, entries 0 and 4 swap, 1 and 3 swap, and entry 2 stays.
		int  k, nop = usedSize/2;
  		boolean tmp;
  		for(k=0; k<nop; k++) {
    		tmp = m_data[k];
    		m_data[k] = m_data[usedSize-1-k];
    		m_data[usedSize-1-k] = tmp;
  		}
	}
	/** 
     * Invert the order of the entries.
	 */
	public void invert() {
		int  k, nop = m_data.length/2;
  		boolean tmp;
  		for(k=0; k<nop; k++) {
    		tmp = m_data[k];
    		m_data[k] = m_data[m_data.length-1-k];
    		m_data[m_data.length-1-k] = tmp;
  		}
	}

	/** 
     * Inverts the value at every entry. 
     * True entries are set to false and false  entries are set to true. 
	 */
	public void invertEntries()	{
		for(int i=0; i<m_data.length; i++)			m_data[i] = !m_data[i];
	}

//_____________________________________________________________________________
//  copying section
//_____________________________________________________________________________

	/** 
	 * Create an exact copy of another vector.
	 * @param vector	vector to copy.
	 * @return the new cloned vector instance.
	 */
	public static PbVector copyNew(PbVector vector) {
		if(vector == null)							return null;
		// A vector without data gives null, not an empty copy.
		if(vector.m_data == null) {
			PsDebug.warning("missing data of argument vector.");
			return null;
		}
		PbVector newVector = new PbVector(vector.m_data.length);
		newVector.copy(vector);
 		return newVector;
	}

	/**
	 * Copy a part of an source array to entries of this array.
	 * @param destInd	index of first entry to copy in this array.
	 * @param dataSrc	source array with new entries to copy.
	 * @param srcInd	index of first entry to be copied from source array.
	 * @param size		number of entries to be copied.
	 * @return true if array is copied; false if there is not enough memory.
	 */
	public boolean copy(int destInd, PbVector dataSrc, int srcInd, int size) {
		// This method never grows the vector: a destination shorter than destInd+size returns
		// false before anything is copied.
		if(m_data.length < destInd+size) {
			PsDebug.warning("missing space in this");
			return false;
		}
		if((m_data == null) || (m_data.length < destInd+size))
			setSize(destInd+size);
		System.arraycopy(dataSrc.m_data, srcInd, m_data, destInd, size);
		return true;
	}

	/** 
	 * Copy another vector to this vector.
	 * @param v		vector to copy.
	 */
	public void copy(PbVector v) {
		if(v == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		} 
		copyArray(v);
    	// The entries are copied first, then super.copy copies the state held in P_Vector.
    	super.copy(v);
	}

	/** Copy array of given vector to this vector. The array is only
	 * allocated if this vector is empty; surplus entries are set to false.
	 * @param v		vector to copy.
	 */
	 public void copyArray(PbVector v)
	{
		if(v == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		}
		int argLen = v.m_data.length; 
		
		// The array is allocated only when this vector is empty, so a non-empty vector keeps its
		// length and copies only the shorter of the two lengths. For example, with this length 5
		// and v length 2, entries 2 to 4 become false and entries 0 and 1 are copied. With this
		// length 2 and v length 5, only entries 0 and 1 are copied.
		if((m_data == null) || (m_data.length == 0))
			setSize(argLen);
		if(m_data.length > argLen)
			for(int i=argLen; i<m_data.length; i++) 
				m_data[i] = false;
		else
			argLen = m_data.length;
		
		// Cases fall through on purpose: case 3 copies entries 2, 1 and 0, case 2 copies 1 and 0,
		// and only case 1 breaks. A length of 0 or above 3 goes to arraycopy.
		switch(argLen) {
			case 3:	if(m_data[2] != v.m_data[2]) m_data[2] = v.m_data[2];
			case 2:	if(m_data[1] != v.m_data[1]) m_data[1] = v.m_data[1];
			case 1:	if(m_data[0] != v.m_data[0]) m_data[0] = v.m_data[0];
				break;
			default: System.arraycopy(v.m_data ,0 , m_data, 0, argLen); 
		}
	}

	/**
	 * Copy array to this vector. The array is only allocated if this
	 * vector is empty; surplus entries are set to false.
	 * @param anArray	array to copy.
	 * @param aSize		number of entries to copy.
	 */
	public void copy(boolean anArray[], int aSize) {
		if (anArray == null) {
			PsDebug.warning("null vector 'anArray' passed");
			return;
	    }
		int argLen = aSize; 
		
		// Same length rule as copyArray: the length of this vector wins unless it is empty, and
		// entries past aSize are cleared to false.
		if(m_data == null || m_data.length == 0)
			setSize(argLen);
		if(m_data.length > argLen)
			for(int i=argLen; i<m_data.length; i++) 
				m_data[i] = false;
		else
			argLen = m_data.length;
		
		// Fall-through copies entries from the highest index down to 0; only case 1 breaks.
		switch(argLen) {
			case 3:	 m_data[2] = anArray[2];
			case 2:	 m_data[1] = anArray[1];
			case 1:	 m_data[0] = anArray[0];
				break;
			default: System.arraycopy(anArray ,0 , m_data, 0, argLen);
		}
	}

	/**
	 * Copy a part of an array to this vector. Memory is only allocated
	 * if this vector is empty.
	 * @param anArray	array to copy.
	 * @param srcPos	start position in source array.
	 * @param aSize		number of entries to copy.
	 */
	public void copy(boolean anArray[], int srcPos, int aSize) {
		if (anArray == null) {
			PsDebug.warning("missing argument");
			return;
	    }
		if (anArray.length < srcPos+aSize) {
			PsDebug.warning("ind+size is bigger than array");
			return;
	    }
		if(m_data == null || m_data.length == 0)
			setSize(aSize);
		// At most the current length is copied. For example, with this length 3 and aSize 5, three
		// entries are copied starting at srcPos.
		int len = Math.min(m_data.length, aSize);
		System.arraycopy(anArray, srcPos, m_data, 0, len);
		for(int i=len; i<m_data.length; i++)
			m_data[i] = false;
	}

//_____________________________________________________________________________
// Calculating PbVectors
//_____________________________________________________________________________

	/**
     * Get the number of true entries.
	 * @return	number of true entries in list.
	 */
	public int countTrueEntries() {
		int num = 0;
		for (int i=0; i<m_data.length; i++)
			if (m_data[i]==true)	num++;
		return num;
	}

	/** Constructs a new blended vector for given PbVectors v and w.
	 * Each entry is taken from v if a &gt;= b, otherwise from w.
	 * @param a	first blending weight.
	 * @param v	first vector to blend.
	 * @param b	second blending weight.
	 * @param w	second vector to blend.
	 * @return  new blended vector
	 */
	public static PbVector blendNew(double a, PbVector v, double b, PbVector w) {
		if((v == null) || (w == null)) {
			PsDebug.warning("missing argument");
			return null;
		}
		// The result has the size of v. If w has a different size, blend returns early and the
		// result stays all false.
		PbVector bv = new PbVector(v.getSize());
		bv.blend(a, v, b, w);
		return bv;
	}

	/** Constructs blended vector for given PbVectors v and w and 
	 * remembers result in this vector.
	 * Each entry is taken from v if a &gt;= b, otherwise from w.
	 * @param a	first blending weight.
	 * @param v	first vector to blend.
	 * @param b	second blending weight.
	 * @param w	second vector to blend.
	 */
	public void blend(double a, PbVector v, double b, PbVector w) {
		if((v == null) || (w == null)) {
			PsDebug.warning("missing argument");
			return;
		}
		// All three vectors must have the same length; otherwise this vector is left unchanged.
		if((m_data.length != v.m_data.length) || (m_data.length != w.m_data.length)) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		if(m_data == null)
			setSize(v.m_data.length);
		// The weights are only compared, never mixed: a >= b takes every entry from v, so a tie
		// chooses v.
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a >= b ? v.m_data[i] : w.m_data[i];
	}

//_____________________________________________________________________________
// Evaluation and Comparison section
//_____________________________________________________________________________

	/** 
	 * Return index of first occurrence of given value.
	 * If the given value is not found in this vector -1 is returned.
	 * @param value	value to search for.
	 * @return index of occurrence of value in vector.
	 */
	public int indexOf(boolean value) {
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] == value)		return i;
		// An empty vector also gives -1.
		return -1;
	}

	/** Check for equality with a boolean array.
	 * @param list	array to compare with.
	 * @return true if both have the same length and all entries are equal.
	 */
	public boolean equals(boolean list[]) {
		int len = getSize();
		if(list == null) {
			// A null list equals an empty vector, including one whose data is null, since getSize
			// returns 0 then.
			if(len == 0)		return true;
			else				return false;
		} else
			if(len != list.length)		return false;
		for(int i=len-1; i>=0; i--) {
			if (m_data[i] != list[i])	return false;
		}
		return true;
	}

	/** Check for equality with another object.
	 * @param obj	other object to compare with.
	 * @return true if vectors have the same length and all entries are equal.
	 */
	public boolean equals(Object obj) {
		// A plain boolean array with the same entries also counts as equal.
		if(obj instanceof PbVector)			return equals((PbVector)obj);
		else if(obj instanceof boolean[])	return equals((boolean[])obj);
		else    							return super.equals(obj);
	}

	/** Check for equality with another vector.
	 * @param v		other vector to compare with.
	 * @return true if vectors have the same length and all entries are equal.
	 */
	public boolean equals(PbVector v) {
		if(v == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		// A vector whose data is null compares as a null list, so it equals any empty vector.
		return equals(v.m_data);
	}

	/*_____________________________________________________________________________
	 * printing functions 
	 ____________________________________________________________________________*/
	/**
	 * Return state in string format.
	 * @return string representation of this object
	 */
   	public String toString() {
	    StringBuffer strBuf = new StringBuffer("");
		 
	    // The P_Vector part is printed before the entries.
	    strBuf.append(super.toString());
		strBuf.append("\t ******* PbVector ***********\n");
	    int size = getSize();
		strBuf.append("\t size\t = "+size+"\n");
		if(size > 0) {
  			strBuf.append("\t m_data = ("+String.valueOf(m_data[0]));
  			for(int i=1; i<size; i++)
    			strBuf.append(", "+ String.valueOf(m_data[i])); 
  			strBuf.append(")\n");
		} else 
		if(m_data != null)
			strBuf.append("\t m_data = {}"+"\n");
		else
			strBuf.append("\t m_data = null"+"\n");
	    return strBuf.toString();
	}

	/** Return state in compressed string format.
	 * @return short string representation of this object
	 */
	public String toShortString() {
	    StringBuffer strBuf = new StringBuffer("");
	    int size = getSize();
		if(size > 0) {
  			strBuf.append("\t {"+ String.valueOf(m_data[0]));
  			for (int i=1; i<size; i++)
    			strBuf.append(", "+ String.valueOf(m_data[i])); 
  			strBuf.append("},");
		} else 
		if(m_data != null)
			strBuf.append("\t m_data = {},");
		else
			strBuf.append("\t m_data = null,");
	    strBuf.append("\t Attr = ("+m_bits+")\n");
	    return strBuf.toString();
	}

}
