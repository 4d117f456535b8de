package jv.vecmath;

import jv.object.PsDebug;

/**
 * Simple integer vector class to hold data of arbitrary dimensions.
 * Used for integer vectors which are larger than defined geometry vectors,
 * e.g. for indices of a volume geometry.
 *
 * @see jv.vecmath.P_Vector
 */
public class PiVector extends P_Vector 
							implements Cloneable
{
	/**
	 * The vertex entries.
	 */
	public int m_data[];

	/**
	 * Return a copy of this object.
	 */
	public Object clone()
	{
		PiVector clone= null;
		try {
			// The data array is cloned below so the copy does not share entries with this vector.
			// If cloning fails, null is returned.
			clone= (PiVector)super.clone();
		} catch(CloneNotSupportedException e)
		{
		}
		if(clone == null)
			return null;
		if(m_data != null)
			clone.m_data= m_data.clone();
		return clone;
	}
	/**
	 * Gets the entries of an array of vectors.
	 * @param vArr  array of vectors to be ripped off.
	 * @return  array containing the entries only.
	 */
	public static int[][] getEntries(PiVector vArr[])
	{
		if(vArr == null)
			return null;
		int size= vArr.length;
		// Each row is a separate copy; a null entry in vArr throws NullPointerException.
		int data[][]= new int[size][];
		for(int i= 0; i<size; i++)
			data[i]= vArr[i].getEntries();
		return data;
	}
	/**
	 * Create 2-dimensional array of PiVector.
	 *
	 * @param  sizeI  dimension of the first array dimension.
	 * @param  sizeJ  dimension of the second array dimension.
	 * @param  vectorSize	dimension of the PiVector classes.
	 * @return  double array of new-type PiVector.
	 */
	public static PiVector[][] alloc(int sizeI, int sizeJ, int vectorSize)
	{
		// Every cell gets its own vector, so cells never share data.
		PiVector data[][]= new PiVector[sizeI][sizeJ];
		for(int i= 0; i<sizeI; i++)
			for(int j= 0; j<sizeJ; j++) 
				data[i][j]= new PiVector(vectorSize);
		return data;
	}
	/** reallocate the PiVector array.
	 *  If array is not yet allocated or its size differs from the desired size
	 *  a new array of desired size is allocated otherwise the old array
	 *  is assigned. The vector sizes are reset. In case of size increase
	 *  some addtional vectors are allocated.
	 *  @param data  PiVector array to be reallocated.
	 *  @param arraySize  new required array size.
	 *  @param vectorSize  new required size of vectors.
	 *  @return  adjusted PiVector Array.
	 */
	public final static PiVector[] realloc(PiVector data[], int arraySize, int vectorSize)
	{
		// Check if given field has a different size
		if(data == null || data.length != arraySize)
		{
			// Allocate new field and copy old one into.  
			PiVector temp[]= new PiVector[arraySize];
			int commonSize;
			if(data == null)
				commonSize= 0;
			else
			{
				// Existing vector objects are kept rather than copied, so holders of them see the
				// resize. When shrinking, vectors past arraySize are dropped.
				commonSize= Math.min(data.length, arraySize);
				System.arraycopy(data, 0, temp, 0, commonSize);
			}
			// Check vector sizes of old fields and possibly adjust their size.
			int i;
			// Null slots get a new vector and vectors of another length are resized, so on return
			// every entry has exactly vectorSize entries.
			for(i= 0; i<commonSize; i++)
			{
				if(temp[i] == null)
					temp[i]= new PiVector(vectorSize);
				else if(temp[i].m_data == null || temp[i].m_data.length != vectorSize)
					temp[i].setSize(vectorSize);
			}
			// Allocate additional fields for extended array.
			for(i= commonSize; i<arraySize; i++)
				temp[i]= new PiVector(vectorSize);
			data= temp;
		} else
		{
			// Fine, area seems to be of original size, but check vector sizes;
			for(int j= 0; j<data.length; j++)
			{
				// If field is not allocated fill it up.		
				if(data[j] == null)
					data[j]= new PiVector(vectorSize);
				// Check vectors sizes of field.
				else if(data[j].m_data == null || data[j].m_data.length != vectorSize)
					data[j].setSize(vectorSize);
			}
		}
		// Returns the same array when its length already matched, otherwise a new one; callers
		// must keep the returned reference.
		return data;
	}
	/** reallocate the PiVector array.
	 *  If array is not yet allocated or its size differs from the desired size
	 *  a new array of desired size is allocated otherwise the old array
	 *  is assigned. Missing vectors are allocated with size zero.
	 *  @param data  PiVector array to be reallocated.
	 *  @param arraySize  new required array size.
	 */
	public final static PiVector[] realloc(PiVector data[], int arraySize)
	{
		// Check if given field has a different size
		if(data == null || data.length != arraySize)
		{
			// Allocate new field and copy old one into.  
			PiVector temp[]= new PiVector[arraySize];
			int commonSize;
			if(data != null)
			{
				// Non-null vectors keep their size here; only null slots get an empty vector.
				commonSize= Math.min(data.length, arraySize);
				System.arraycopy(data, 0, temp, 0, commonSize);
				// Allocate missing vectors of old fields.
				for(int i= 0; i<commonSize; i++)
					if(temp[i] == null)
						temp[i]= new PiVector(0);
			} else
				commonSize= 0;
			// Allocate additional fields for extended array.
			for(int i= commonSize; i<arraySize; i++)
				temp[i]= new PiVector(0);
			data= temp;
		} else
		{
			// Fine, area seems to be of original size.
			for(int j= 0; j<data.length; j++)
			{
				// If field is not allocated fill it up.		
				if(data[j] == null)
					data[j]= new PiVector(0);
			}
		}
		// As above, the caller must store the returned array.
		return data;
	}
	/**
	 * Create array of vectors from an array of integer arrays.
	 *
	 * @param  data  Array of integer arrays to get a copy of.
	 * @return  Data copy in a new array.
	 */
	public static PiVector[] copyNew(int[][] data)
	{
		if(data == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		int size= data.length;
		// Each inner array is copied. A null inner array warns and leaves an empty vector.
		PiVector[] newData= new PiVector[size];
		for(int i= 0; i<size; i++)
			newData[i]= new PiVector(data[i]);
		return newData;
	}
	/**
	 * Gets a copy of array.
	 *
	 * @param  data  Array of PiVectors to get a copy of.
	 * @return  Data copy in a new array.
	 */
	public static PiVector[] copyNew(PiVector[] data)
	{
		if(data == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}
	/**
	 * Gets a copy of the first entries of an array.
	 *
	 * @param  data   Array of PiVectors to get a copy of.
	 * @param  size  required size of array.
	 * @return  new and filled array.
	 */
	public static PiVector[] copyNew(PiVector data[], int size)
	{
		if(data == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		// A size below data.length copies a prefix, and a null entry yields a null slot.
		PiVector newData[]= new PiVector[size];
		for(int i= 0; i<size; i++)
			newData[i]= copyNew(data[i]);
		return newData;
	}
	/**  copy another PiVector array.
	 *
	 * @param  dataDest  Destination data array.
	 * @param  destInd   Start index of destination data. 
	 * @param  dataSrc   Source data array.
	 * @param  srcInd    Start index of source data. 
	 * @param  size      Number of arrays   
	 * @return  true, if arrays could be copied, false otherwise.
	 */
	public static boolean copy(PiVector[] dataDest, int destInd, PiVector[] dataSrc, int srcInd, int size )
	{
		// A zero count returns true before the null checks, so null arrays pass in that case.
		if(size == 0)
			return true;
		// Bounds are checked before any copy, so a failure leaves the destination untouched. Every
		// destination entry in range must be non-null since copy is called on it.
		if(dataDest == null || dataDest.length < destInd+size)
		{
			PsDebug.warning("missing space in dataDest", dataDest);
			return false;
		}
		if(dataSrc == null || dataSrc.length < srcInd+size)
		{
			PsDebug.warning("missing space in dataSrc", dataSrc);
			return false;
		}
		for(int i= 0; i<size; i++)
			dataDest[destInd + i].copy(dataSrc[srcInd + i]);
		return true;
	}
	/**  adjust sizes of destination vectors to sizes of source vectors.
	 *
	 * @param  dataDest  Destination data array.
	 * @param  destInd   Start index of destination data. 
	 * @param  dataSrc   Source data array.
	 * @param  srcInd    Start index of source data. 
	 * @param  size      Number of arrays   
	 * @return  true, if sizes could be adjusted, false otherwise.
	 */
	public static boolean adjustSizes(PiVector[] dataDest, int destInd, PiVector[] dataSrc, int srcInd, int size )
	{
		// A zero count returns true even for null arrays.
		if(size == 0)
			return true;
		if(dataDest == null || dataDest.length < destInd+size)
		{
			PsDebug.warning("missing space in dataDest", dataSrc);
			return false;
		}
		// Only destination space is checked; the source range and all entries in both ranges must
		// exist.
		for(int i= 0; i<size; i++)
			dataDest[destInd + i].setSize(dataSrc[srcInd + i].getSize());
		return true;
	}
	/** get the vector length of a PiVector array.
	 *  The result is the dimension of the vectors if all of them
	 *  have the same size else -1.
	 *  @param vecArr   array of PiVector.
	 *  @param numUsed  number of effecitvely used vectors in array.
	 */
	public static int getSameSize(PiVector vecArr[], int numUsed)
	{
		// An empty array or a null first entry also gives -1, the same as mixed sizes.
		if(vecArr == null || vecArr.length == 0)
			return -1;
		if(vecArr[0] == null)
			return -1;
		// numUsed beyond the array is clipped with a warning. Entries 1 to numUsed-1 must be
		// non-null, and with numUsed 0 or 1 the first vector's size is returned.
		if(vecArr.length < numUsed)
		{
			PsDebug.warning("used vectors larger than array size.");
			numUsed= vecArr.length;
		}
		int len= vecArr[0].getSize();		
		for(int i= 1; i<numUsed; i++)
		{
			if(len != vecArr[i].getSize())
			{
				len= -1;
				break;
			}
		}
		return len;
	}
	/**
	 * Find minimum in array of vectors.
	 * @param min  result containing the minimum entries of vectors.
	 * @param vecArr  given array of vectors inspected.
	 */
	public final static boolean min(PiVector min, PiVector vecArr[], int arrayLength)
	{
		// Only the first entry is tested for null; all entries up to arrayLength must be non-null.
		if(vecArr == null || vecArr.length == 0 || vecArr.length < arrayLength 
													|| vecArr[0] == null)
		{
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if(min == null || min.m_data == null)
		{
			PsDebug.warning("missing min argument");
			return false;
		}
		// Components start at Integer.MAX_VALUE. A component beyond the length of every inspected
		// vector, or every component when arrayLength is 0, keeps that value.
		min.setConstant(Integer.MAX_VALUE);
		for(int i= 0; i<arrayLength; i++)
			for(int k= Math.min(min.m_data.length, vecArr[i].m_data.length) -1; k>=0; k--)
				if(min.m_data[k] > vecArr[i].m_data[k])
					min.m_data[k]= vecArr[i].m_data[k];
		return true;
	}
	/** Find maximum in array of vectors.
	 * @param max  result containing the maximum entries of vectors.
	 * @param vecArr  given array of vectors inspected.
	 */
	public final static boolean max(PiVector max, PiVector vecArr[], int arrayLength)
	{
		if(vecArr == null || vecArr.length == 0 || vecArr.length < arrayLength 
															|| vecArr[0] == null)
		{
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if(max == null || max.m_data == null)
		{
			PsDebug.warning("missing max argument");
			return false;
		}
		// Same as min, starting from Integer.MIN_VALUE.
		max.setConstant(Integer.MIN_VALUE);
		for(int i= 0; i<arrayLength; i++)
			for(int k= Math.min(max.m_data.length, vecArr[i].m_data.length)-1; k>=0; k--)
				if(max.m_data[k] < vecArr[i].m_data[k])
					max.m_data[k]= vecArr[i].m_data[k];
		return true;
	}
	/**
	 * Set all values of array of PiVectors to a given value.
	 *
	 * @param  vecArr  array of PiVectors to be set to constant value.
	 * @param  aValue   value to set.   
	 */
	public static void setConstant(PiVector[] vecArr, int aValue)
	{
		// Only the first slot is tested for null; all others must hold a vector.
		if(vecArr == null || vecArr.length == 0 || vecArr[0] == null)
			return;
		for(int i= 0; i<vecArr.length; i++)
			vecArr[i].setConstant(aValue);
	}
	/**
	 * Set all vectors of array of PiVectors to the given data array.
	 *
	 * @param  vecArr  array of PiVectors to copy data into.
	 * @param  data   source data array.   
	 */
	public static void setConstant(PiVector[] vecArr, int[] data)
	{
		if(vecArr == null || vecArr.length == 0 || vecArr[0] == null)
			return;
		// The first vector's length sets the copy length. Every other vector needs at least that
		// many entries, and data must be non-null.
		int len= vecArr[0].m_data.length;
		if(len != data.length)
		{
			PsDebug.warning("arrays have different length");
			return;
		}
		for(int i= 0; i<vecArr.length; i++)
			for(int j= 0; j<len; j++)
				vecArr[i].m_data[j]= data[j];
	}
	/**
	 * Set all vectors of array of PiVectors to the given vector.
	 *
	 * @param  vecArr  array of PiVectors to copy data into.
	 * @param  aVector   source data vector.   
	 */
	public static void setConstant(PiVector[] vecArr, PiVector aVector)
	{
		if(aVector == null || aVector.m_data == null)
			return;
		setConstant(vecArr, aVector.m_data);
	}
	/**
	 * Set all values of a vector to a constant value.
	 *
	 * @param  v  vector to be set to constant value.
	 * @param  aValue   value to set to PiVector data.   
	 */
	public static void setConstant(PiVector v, int aValue)
	{
		// A null vector or null data is ignored.
		if(v == null || v.m_data == null)
			return;
		for(int i= v.getSize()-1; i>=0; i--)
			v.m_data[i]= aValue;
	}
	/**
	 * Set all values of this PiVector to a constant value.
	 *
	 * @param  aValue   value to set PiVector data.   
	 */
	public void setConstant(int aValue)
	{
		if(m_data == null || m_data.length == 0)
			return;
		for(int i= m_data.length-1; i>=0; i--)
			m_data[i]= aValue;
	}
	/**
	 * Construct integer vector with zero size.
	 */
	public PiVector()
	{
		this(0);
	}
	/**
	 * Construct integer vector of given size.
	 *
	 * @param  aSize   Size information.   
	 */
	public PiVector(int aSize)
	{	m_data= new int[aSize];
	}
	/** value-constructor for 2D vector.
	 * @param x  first component.
	 * @param y  second component.
	 */
	public PiVector(int x, int y)
	{	this(2);
		m_data[0]= x;
		m_data[1]= y;
	}
	/** value-constructor for 3D vector.
	 * @param x  first component.
	 * @param y  second component.
	 * @param z  third component.
	 */
	public PiVector(int x, int y, int z)
	{	this(3);
		m_data[0]= x;
		m_data[1]= y;
		m_data[2]= z;
	}
	/** value-constructor for 4D vector.
	 * @param x  first component.
	 * @param y  second component.
	 * @param z  third component.
	 * @param w  fourth component.
	 */
	public PiVector(int x, int y, int z, int w)
	{	this(4);
		m_data[0]= x;
		m_data[1]= y;
		m_data[2]= z;
		m_data[3]= w;
	}
	/**
	 * Construct integer vector with a copy of the given array.
	 *
	 * @param  x   Data store inside integer vector.   
	 */
	public PiVector(int[] x)
	{
		// Starts empty, then set copies x, so later changes to x do not reach this vector. A null
		// x leaves size 0 after a warning.
		this();
		set(x);
	}
	/**
	 * Get size of vector.
	 * @return  The size of the vector.
	 */
	public int getSize()
	{
 		// Null data counts as size 0.
 		if(m_data == null)
			return 0;
		else
			return m_data.length;
	}
	/**
	 * Set size of vector, but keep old values.
	 *
	 * @param  aSize   Given size.
	 * @return  New size of vector.
	 */
	public int setSize(int aSize)
	{
		// Null data is replaced by a new array of aSize, and an equal size leaves the array
		// untouched. The requested size is returned.
		if(m_data == null)
			m_data= new int[aSize];
		else if(m_data.length != aSize)
			m_data= PuData.realloc(m_data, aSize);
		return aSize;
	}
	/**  returns a copy of the entries in the vector field.
	 *
	 * @return  Copy of entry vector.
	 */
	public int[] getEntries()
	{
		// A copy is returned, so changes to the result do not reach this vector.
		return m_data.clone();
	}
	/**  returns the values of specified entry in the vector field.
	 *
	 * @param  ind  Index of requested vector entry.
	 * @return  Value of the requested entry.
	 */
	public int getEntry(int ind)
	{
		// An out-of-range index returns 0 after a warning, which cannot be told apart from a
		// stored 0.
		if(ind >= 0 && m_data.length > ind)
			return m_data[ind];
		else
		{
			PsDebug.warning("index out of range, index="+ind);
			return 0;
		}
	}
	/**  set values of specified entry in the vector field.
	 *   Previous entries of the vector are not changed but resized.
	 *   If the vector size is zero or smaller than the index, the
	 *   vector size is adapted. 
	 *
	 * @param  ind  Index of changed vector value.
	 * @param  value  Value to be set.
	 */
	public void setEntry(int ind, int value)
	{
		// An index at or past the end grows the vector to ind+1 entries before the write.
		if(m_data == null || m_data.length <= ind || ind < 0)
			setSize(ind+1);
		m_data[ind]= value;
	}
	/**  Get value of first entry in vector field.
	 *
	 * @return  Value of the first entry in vector.
	 */
	public int getFirstEntry()
	{
		if(m_data == null || m_data.length == 0)
		{
			PsDebug.warning("empty vector.");
			return 0;
		}
		else
			return m_data[0];
	}
	/**  set value of first entry in vector field.
	 *
	 * @param  value  Value to be set.
	 */
	public void setFirstEntry(int value)
	{
		if(m_data == null || m_data.length == 0)
		{
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[0]= value;
	}
	/**  Get value of last entry in vector field.
	 *
	 * @return  Value of the last entry in vector.
	 */
	public int getLastEntry()
	{
		if(m_data == null || m_data.length == 0)
		{
			PsDebug.warning("empty vector.");
			return 0;
		}
		else
			return m_data[m_data.length-1];
	}
	/**  set value of last vector entry to specified value.
	 *
	 * @param  value  Value to be set.
	 */
	public void setLastEntry(int value)
	{
		if(m_data == null || m_data.length == 0)
		{
			PsDebug.warning("empty vector.");
			return;
		}
		m_data[m_data.length-1]= value;
	}
	/**  Add new value at the end of the vector.
	 * @param  val  Value to be added.
	 * @return  New size of vector.
	 */
	public int addEntry(int val)
	{
		// Grows by one entry per call, resizing through setSize each time.
		int size= getSize() + 1;
		setSize(size);
		m_data[size-1]= val;
		return size;
	}
	/** remove single entry.
	 * @param ind  index of entry to be deleted.
	 */
	public void removeEntry(int ind)
	{
		int size= getSize();
		if(ind < 0 || ind >=size)
		{
			PsDebug.warning("Index out of range. Cannot delete vector index "+ind);
			return;
		}
		// Later entries move down one place before the last slot is cut off.
		for(int i= ind+1; i< size; i++)
			m_data[i-1]= m_data[i]; 
		setSize(size-1);
	}
	/**
	 * Append given vector to current vector.<br>
	 * Effectivley concat 'this' with 'piv', concatenate.
	 * @param  piv  The vector to be added.
	 */
	public void concat(PiVector piv)
	{
		int num, num2;
		num= getSize();
		num2= piv.getSize();
		// piv's size is read before this is resized, then its entries are copied behind the old
		// ones.
		setSize(num+num2);
		copy(num,piv,0,num2);
	}
	/**
	 * Concatenate two vectors v and w to a new vector.<br>
	 * @param  v  The vector to be concatenated by w.
	 * @param  w  The vector concatenated to v.
	 * @return  The concatenated vector v:w.
	 */
	public static PiVector concatNew(PiVector v, PiVector w)
	{
		int vSize= v.getSize();
		int wSize= w.getSize();
		PiVector concat= new PiVector(vSize+wSize);
		concat.copy(v);
		concat.copy(vSize, w, 0, wSize);
		return concat;
	}
	/**
	 * Set values of this vector to the len entries of x starting at from.<br>
	 * Vector size is set to len.
	 * @param  x   Given vector.
	 * @param from starting index for subset.
	 * @param len length of subset.
	 */
	public void set(PiVector x, int from, int len)
	{
		// from+len must fit in x. The vector is resized to exactly len, dropping old entries
		// beyond it.
		if(x == null || x.getSize() < from+len)
		{
			PsDebug.warning("argument array too small.");
			return;
		}
		if(m_data == null || m_data.length != len)
			setSize(len);
		for(int i=0; i<len; i++)
 			m_data[i]= x.m_data[from+i];
	}

	
	/**
	 * Set values of this vector to the len entries of x starting at from.<br>
	 * Vector size is set to len.
	 * @param  x   Given array.
	 * @param from starting index for subset.
	 * @param len length of subset.
	 */
	public void set(int x[], int from, int len)
	{
		if(x == null || x.length < from+len)
		{
			PsDebug.warning("argument array too small.");
			return;
		}
		if(m_data == null || m_data.length != len)
			setSize(len);
		for(int i=0; i<len; i++)
 			m_data[i]= x[from+i];
	}
	
	/**
	 * Set values of this vector to the first len entries from x.<br>
	 * Previous vector data are overwritten. Vector size is set to len.
	 * @param  x  Given array.
	 * @param len length of subset.
	 */
	public void set(int x[], int len)
	{
		set(x, 0, len);
	}
	/**
	 * Set values of this vector to the given array x.<br>
	 * Previous vector data are overwritten. Vector size is set to x.lenght.
	 * @param  x   Given array.
	 * @see PiVector
	 */
	public void set(int x[])
	{
		if(x == null)
		{
			PsDebug.warning("missing argument array.");
			return;
		}
		set(x, 0, x.length);
	}
	/**
	 * Set first value of this vector to the constant x.
	 * Vector size is enlarged to 1 if smaller.
	 * @param  x  Given value.
	 */
	public void set(int x)
	{
		// Grows to one entry if needed but never shrinks, so later entries stay as they were.
		if(m_data == null || m_data.length < 1)
			setSize(1);
		m_data[0]= x;
	}
	/**
	 * Set first values of vector to the constants x and y.
	 * Vector size is enlarged to 2 if smaller.
	 * @param  x,y   Given 2 values.
	 */
	public void set(int x, int y)
	{
		if(m_data == null || m_data.length < 2)
			setSize(2);
		m_data[0]= x;
		m_data[1]= y;
	}
	/**
	 * Set first values of vector to the constants x, y, z.
	 * Vector size is enlarged to 3 if smaller.
	 * @param  x  Given 3 values.
	 */
	public void set(int x, int y, int z)
	{
		if(m_data == null || m_data.length < 3)
			setSize(3);
		m_data[0]= x;
		m_data[1]= y;
		m_data[2]= z;
	}
	/**
	 * Set first values of vector to the constants x, y, z, w.
	 * Vector size is enlarged to 4 if smaller.
	 * @param  x  Given 4 values.
	 */
	public void set(int x, int y, int z, int w)
	{
		if(m_data == null || m_data.length < 4)
			setSize(4);
		m_data[0]= x;
		m_data[1]= y;
		m_data[2]= z;
		m_data[3]= w;
	}
	/**
	 * Get index of given value in the vector.
	 * @param aValue  value looked for.
	 * @return  index of value, if not found return -1.
	 */
	public int getIndexOf(int aValue)
	{
		// Returns the first matching index.
		for(int k= 0; k< m_data.length; k++)
			if(m_data[k] == aValue)
				return k;
		return -1;
	}
	/**
	 * Change occurances of one value by another value.
	 * @param usedSize  entries considered. 
	 * @param oldValue  given value to be changed.
	 * @param newValue  replacement value.
	 * @return  number of changed entries.
	 */
	public int changeValue(int usedSize, int oldValue, int newValue)
	{
		int count= 0;
		// Only the first usedSize entries are inspected, and usedSize must not exceed the length.
		for(int k= 0; k< usedSize; k++)
			if(m_data[k] == oldValue)
			{
				m_data[k]= newValue;
				count++;
			}
		return count;
	}
	/**
	 * Change occurances of one value by another value.
	 * @param oldValue  given value to be changed.
	 * @param newValue  replacement value.
	 * @return  number of changed entries.
	 */
	public int changeValue(int oldValue, int newValue)
	{
		int count= 0;
		for(int k= 0; k< m_data.length; k++)
			if(m_data[k] == oldValue)
			{
				m_data[k]= newValue;
				count++;
			}
		return count;
	}
	/**
	 * Shift all vector components cyclically to the right:<br>
	 * E.g (3,1,5,7,4) which num=2 -> (7,4,3,1,5).<br>
	 * The shift is reduced modulo the vector length.
	 * @param num number of vector components to shift.
	 * @category change
	 */
	public void shift(int num)
	{
		int i;
		int len= m_data.length;
		int sav[];

		if(len < 2)
			return;
		// Large shifts are first reduced modulo len. With len 5, num 7 becomes 2 and num -7
		// becomes -2. Values from 1-len to len-1 pass unchanged.
		if(num > len-1)			//adapt num to range
			num= num % len;
		else if(num < 1-len)	//adapt num to range
			num= - (Math.abs(num) % len);
		if(num == 0)
			return;
		// A right shift by more than half the length equals a left shift by len-num, which saves
		// fewer entries. With len 5, num 4 becomes -1 and num -3 becomes 2.
		if(num > len/2)		// to reduce copy operations
			num= num - len;	// shift in other direction
		else if(num < -len/2)
			num= num + len;
		// Positive num rotates right and negative num rotates left. sav holds the |num| entries
		// that would be overwritten before the others are moved.
		if(num > 0)
		{						 // first of all save last num entries
			sav= new int[num];
			for(i= 0; i<num; i++)
				sav[i]= m_data[len-num+i];
										// then shift others
			for(i= len-1; i>num-1; i--)
				m_data[i]= m_data[i-num];
										// finally set saved to the front
			for(i= num-1; i>-1; i--)
				m_data[i]= sav[i];
		}
		else
		{						 // first of all save first -num entries
			sav= new int[-num];
			for(i= 0; i<-num; i++)
				sav[i]= m_data[i];
										// then shift others
			for(i= 0; i<len+num; i++)
				m_data[i]= m_data[i-num];
										// finally set saved to the end
										// (note that num is negative here)
			for(i= 0; i<-num; i++)
				m_data[len+num+i]= sav[i];
		}
	}
	/**
	 * Invert the used entries up to node 'usedSize'.
	 *
	 * @param  usedSize   Given size.
	 */
	public void invert(int usedSize)
	{	int k, nop, tmp;
		// Reverses only the first usedSize entries: (1,2,3,4,5) with usedSize 3 gives (3,2,1,4,5).
		nop= usedSize/2;
		for(k= 0; k< nop; k++)
		{	tmp= m_data[k];
			m_data[k]= m_data[usedSize-1-k];
			m_data[usedSize-1-k]= tmp;
		}
	}
	/**
	 * Invert the nodes of this vector.
	 * @see		PiVector
	 *
	 */
	public void invert()
	{	int k, nop, tmp;
		nop= m_data.length/2;
		for(k= 0; k< nop; k++)
		{	tmp= m_data[k];
			m_data[k]= m_data[m_data.length-1-k];
			m_data[m_data.length-1-k]= tmp;
		}
	}
	/**
	 * Add constant to the vector.
	 * @param  val Value to be added.
	 * @see PiVector
	 */
	public void add(int val)
	{
		int i;
		if(m_data == null)
			return;
		for(i=0; i<m_data.length; i++)
			m_data[i]= m_data[i] + val;
	}
	/**
	 * Add another vector to current vector.<br>Adaptive vector size: If current
	 * vector is not allocated, set to size of other vector. If vector sizes are not
	 * equal, return without changing values and with warning.<br>
	 * Computes: this= this + m;
	 * @param  m  The vector to be added.
	 * @see PiVector
	 */
	public void add(PiVector m)
	{
		int i;
		// Null data takes m's size. After that the sizes must match, or nothing changes.
		if(m_data == null)
			setSize(m.m_data.length);
		if(m_data.length != m.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= m_data[i] + m.m_data[i];
	}
	/**
	 * Add another factor * vector to current vector.<br>Adaptive vector size: 
	 * If current vector size is zero, set to size of other vector. If vector 
	 * sizes are not equal, return without changing values and with warning.<br>
	 * Computes: this= this + factor * m;
	 * @param  factor  the factor to scale vector m.
	 * @param  m  The vector to be added.
	 * @see PiVector
	 */
	public void add(int factor, PiVector m)
	{

		int i;
		if(m == null)
		{	PsDebug.warning("missing argument");
			return;
		}
		// Here a vector of length 0 also adopts m's size, not only one with null data.
		if(m_data == null || m_data.length == 0)
			setSize(m.m_data.length);
		if(m_data.length != m.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= m_data[i] + factor * m.m_data[i];
	}
	/**
	 * Add two vectors m1 and m2 and store them into current vector.<br>Adaptive 
	 * vector size: If current vector is not allocated, set to size of arguments. 
	 * If vector sizes are not equal, return without changing values and with warning.
	 * <br> Computes: this= m1 + m2;
	 * @param m1  The first vector to be added.
	 * @param m2  The second vector to be added.
	 * @see PiVector
	 */
	public void add(PiVector m1, PiVector m2)
	{
		int i;

		// Only m1's size is checked; m2 needs at least as many entries.
		if(m_data == null)
			setSize(m1.m_data.length);
		if(m_data.length != m1.m_data.length)
		{
			PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= m1.m_data[i] + m2.m_data[i];
	}
	/**
	 * Subtract vector m from current vector.<br>Adaptive vector size: If current
	 * vector is not allocated, set to size of other vector. If vector sizes are not
	 * equal, return without changing values and with warning.<br>
	 * Computes: this= this - m;
	 * @param  m  The vector to be subtracted.
	 * @see PiVector
	 */
	public void sub(PiVector m)
	{
		int i;
		if(m_data == null)
			setSize(m.m_data.length);
		if(m_data.length != m.m_data.length)
		{
			PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= m_data[i] - m.m_data[i];
	}
	/**
	 * Subtract vector m2 from m1 and store them into current vector.
	 * Adaptive vector size: If current vector is not allocated, set to size of 
	 * arguments. If vector sizes are not equal, return without changing values 
	 * and with warning.
	 * Computes: this= m1 - m2;
	 * @param m1  The first vector.
	 * @param m2  The second vector.
	 * @see PiVector
	 */
	public void sub(PiVector m1, PiVector m2)
	{	int i;
		if(m_data == null)
			setSize(m1.m_data.length);
		if(m_data.length != m1.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= m1.m_data[i] - m2.m_data[i];
	}
	/**
	 * Subtract vector m2 from m1 and store them into a new vector.<br>
	 * Computes: pv = m1 - m2;
	 * @param  m1  The first vector.
	 * @param  m2  The second vector.
	 * @return  New vector containing to m1 - m2. 
	 * @see PiVector
	 */
	public static PiVector subNew(PiVector m1, PiVector m2)
	{
		if(m1 == null || m2 == null)
		{
			PsDebug.warning("missing argument");
			return null;
		}
		// The result length is the smaller of the two sizes, with a warning when they differ.
		int minSize= m1.getSize();
		int size2= m2.getSize();
		if(minSize != size2)
		{
			PsDebug.warning("different size of argument vectors");
			minSize= Math.min(minSize, size2);
		}
		PiVector v= new PiVector(minSize);
		for(int i=0; i<minSize; i++)
			v.m_data[i]= m1.m_data[i] - m2.m_data[i];
		return v;
	}
	/**
	 * Return a newly created copy of vector v.
	 * @param  v  Vector to be copied.
	 * @return  created copy.
	 * @see PiVector
	 */
	public static PiVector copyNew(PiVector v)
	{
		if(v == null)
			 return null;
		if(v.m_data == null)
		{
			PsDebug.warning("missing data of argument vector.");
			return null;
		}
		// The new vector has v's length, so every entry is copied, and the base attributes follow
		// through copy.
		PiVector newVector= new PiVector(v.m_data.length);
		newVector.copy(v);
		return newVector;
	}
	/**
	 * Copy a range of entries of another vector into this vector.
	 * @param  destInd   Start index of destination data. 
	 * @param  dataSrc   Source data array.
	 * @param  srcInd    Start index of source data. 
	 * @param  size      Number of arrays   
	 * @return  false, if arrays could not be copied, true otherwise.
	 */
	public boolean copy(int destInd, PiVector dataSrc, int srcInd, int size)
	{
		if(m_data.length < destInd+size)
		{
			PsDebug.warning("missing space in this",this);
			return false;
		}
		if(m_data == null || m_data.length < destInd+size)
			setSize(destInd+size);
		System.arraycopy(dataSrc.m_data, srcInd, m_data, destInd, size);
		return true;
	}
	/**
	 * Copy entries of v into this with copyArray and copy the base class attributes.
	 * @param  v   Given vector.
	 * @see PiVector
	 */
	public void copy(PiVector v)
	{
		if(v == null)
		{
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null)
		{
			PsDebug.warning("missing data of argument vector");
			return;
		}
		// Entries are copied first, then the base class attributes.
		copyArray(v);
		super.copy(v);
	}
	/**
	 * Copy entries of vector v into this. If current vector is empty its size
	 * is set to size of v, otherwise the size is kept and surplus entries are
	 * set to zero.
	 * @param  v  Given vector.
	 * @see PiVector
	 */
	public void copyArray(PiVector v)
	{
		if(v == null)
		{
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null)
		{
			PsDebug.warning("missing data of argument vector");
			return;
		}
		int argLen= v.m_data.length;
		// An empty or unallocated vector takes v's length, so copying into a fresh vector gives an
		// exact copy.
		if(m_data == null || m_data.length == 0)
			setSize(argLen);
		// When this is longer than v, entries past v's length are zeroed. When this is shorter,
		// only its own length is copied from v and its size is kept.
		if(m_data.length > argLen)
		{	for(int i= argLen; i< m_data.length; i++)
				m_data[i]= 0;
		} else
			argLen= m_data.length;
		// The cases fall through, so for argLen 3 the entries 2, 1 and 0 are copied one by one.
		// Sizes above 4, and size 0, go to arraycopy.
		switch(argLen)
		{   case 4: if(m_data[3] != v.m_data[3]) m_data[3]= v.m_data[3];
			case 3: if(m_data[2] != v.m_data[2]) m_data[2]= v.m_data[2];
			case 2: if(m_data[1] != v.m_data[1]) m_data[1]= v.m_data[1];
			case 1: if(m_data[0] != v.m_data[0]) m_data[0]= v.m_data[0];
						break;
			default:
				System.arraycopy(v.m_data, 0, m_data, 0, argLen);
		}
	}
	/**
	 * Copy integer array into current vector. Adaptive vector size.
	 * @param anArray Array to copy.
	 * @param aSize Size of array.
	 */
	public void copy(int[] anArray, int aSize)
	{
		if(anArray == null)
		{
			PsDebug.warning("null vector 'm' passed");
			return;
		}
		if(m_data == null || m_data.length == 0)
			setSize(aSize);
		// At most aSize entries are taken from anArray. Entries of this beyond that are zeroed,
		// and a non-empty vector keeps its size.
		int len= Math.min(m_data.length, aSize);
		System.arraycopy(anArray, 0, m_data, 0, len);
		for(int i= len; i<m_data.length; i++)
			m_data[i]= 0;
	}
	/**
	 * Scalar multiplication.
	 *
	 * @param   scalar   Scalar to multiply vector.
	 * @see PiVector
	 */
	public void multScalar(int scalar)
	{
		int i;
		for(i=0; i<m_data.length; i++)
			m_data[i]= m_data[i] * scalar;
	}
	/**
	 * Scalar multiplication of vector v.<br>
	 * Computes: this= v * scalar;
	 * @param   v  The vector to be multiplied.
	 * @param   scalar   Scalar to multiply vector.
	 * @see PiVector
	 */
	public void multScalar(PiVector v, int scalar)
	{
		int i;
		for(i=0; i<m_data.length; i++)
			m_data[i]= v.m_data[i] * scalar;
	}
	/**
	 * Multiply (square) matrix m from left to current vector.
	 * @param m  Given matrix from left.
	 * @see PiVector
	 */	
	public void leftMultMatrix(PdMatrix m)
	{
		if(m == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		// Needs a square matrix whose size equals the vector length; otherwise the vector stays
		// unchanged.
		if(m.m_iSize != m.m_jSize || m.m_iSize != this.m_data.length)
		{
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int len= this.m_data.length;
		// The old entries are saved because each new entry reads all old ones, while earlier
		// entries are already overwritten.
		int tmp[]= this.m_data.clone();
		for(int i= 0; i<len; i++)
		{
			this.m_data[i]= 0;
			for(int j= 0; j<len; j++)
				this.m_data[i]+= m.m_data[i][j] * tmp[j];
		}
	}
	/**
	 * Multiply (square) matrix m from left to given vector v.<br>
	 * Computes: this= m * v
	 * @param m  Given matrix from left.
	 * @param v  Given vector to be multiplied from right.
	 * @see PiVector
	 */	
	public void leftMultMatrix(PdMatrix m, PiVector v)
	{
		// Rejected because this is overwritten entry by entry while v is still being read.
		if(this == v)
		{
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		// Only the row count is matched. The inner loop also runs over this length, so m is taken
		// as square and v needs at least that many entries.
		if(this.m_data.length != m.m_iSize)
			setSize(m.m_iSize);
		for(int i= 0; i<this.m_data.length; i++)
		{
			this.m_data[i]= 0;
			for(int j= 0; j<this.m_data.length; j++)
				this.m_data[i]+= m.m_data[i][j] * v.m_data[j];
		}
	}
	/**
	 * Multiply (square) matrix m from right to current vector.
	 * @param m  Given matrix from right.
	 * @see PiVector
	 */	
	public void rightMultMatrix(PdMatrix m)
	{
		if(m == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		if(m.m_iSize != m.m_jSize || m.m_iSize != this.m_data.length)
		{
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int len= this.m_data.length;
		// Every result entry reads all old entries, so the originals are kept in tmp.
		int tmp[]= this.m_data.clone();
		for(int j= 0; j<len; j++)
		{
			this.m_data[j]= 0;
			for(int i= 0; i<len; i++)
				this.m_data[j]+= tmp[i] * m.m_data[i][j]; 
		}
	}
	/**
	 * Multiply the matrix m requiring that v is a row vector, 
	 * so this = v * m. 
	 * Computes: this= v * m (Warning: transposed form of leftMult)
	 * 		
	 * @param v  The vector to multiply from left on matrix.
	 * @param m  Given matrix to be multiplied from right.
	 * @see PiVector
	 */	
	public void rightMultMatrix(PiVector v, PdMatrix m)
	{
		if(this == v)
		{
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		// The result gets one entry per matrix column, and v needs at least m_iSize entries.
		if(this.m_data.length != m.m_jSize)
			setSize(m.m_jSize);
		for(int j= 0; j<m.m_jSize; j++)
		{
			this.m_data[j]= 0;
			for(int i= 0; i<m.m_iSize; i++)
				this.m_data[j]+= v.m_data[i] * m.m_data[i][j];
		}
	}
	/**
	 * Inner/dot product of two vectors.<br>
	 * Return <v*w>;
	 * @param v  First vector.
	 * @param w  Second vector.
	 * @see PiVector
	 */	
	public static int dot(PiVector v, PiVector w)
	{
		int sum= 0;
		// The loop runs over v's length, so w needs at least as many entries. Integer products and
		// sums wrap on overflow.
		for(int i=0; i<v.m_data.length; i++)
			sum+= v.m_data[i] * w.m_data[i];
		return sum;
	}
	/**
	 * Inner/dot product with argument vector.<br>
	 * Return <this*v>;
	 * @param v  Argument vector.
	 * @see PiVector
	 */	
	public int dot(PiVector v)
	{
		int sum= 0;
		for(int i=0; i<m_data.length; i++)
			sum+= m_data[i] * v.m_data[i];
		return sum;
	}
	/**
	 * Square length of vector.<br>
	 *      this * this;
	 * @see PiVector
	 */	
	public int sqrLength()
	{
		int sum=0;
		for(int i=0 ; i<m_data.length; i++)
			sum+= m_data[i] * m_data[i];
		return sum;
	}
	/**
	 * Length of vector truncated to an integer.<br>
	 *      sqrt(this * this);
	 * @see PiVector
	 */	
	public int length()
	{
		// Truncates toward zero: (1,1) has length about 1.414 and gives 1.
		return (int)getLength();
	}
	/**
	 * Length of vector.<br>
	 *      sqrt(this * this);
	 * @see PiVector
	 */	
	public double getLength()
	{
		double sum=0.0;
		for(int i=0 ; i<m_data.length; i++)
			sum+= m_data[i] * m_data[i];
		return Math.sqrt(sum);
	}
	/**
	 * Normalize vector to length = 1;<br>
	 *      result: this = this/length();
	 * @return boolean 'true' if vector could be normalized, 'false' if vector has
	 *				no length and cannot be normalized easily.
	 * @see PiVector
	 */	
	public boolean normalize()	
	{
		// Uses the truncated length and integer division. (3,4) has length 5 and gives (0,0),
		// while (5,0) gives (1,0).
		int length= length();
		if(length == 0)
			return false;
		for(int i=0; i<m_data.length; i++)
			m_data[i] = m_data[i] / length;
		return true;
	}
	/**
	 * Normalize vector v to length = 1;<br>
	 *      result: this = v/length(v);
	 * @param v  Argument vector to be normalized.
	 * @see PiVector
	 */	
	public void normalize(PiVector v)	
	{
		// A zero-length v is copied unchanged rather than divided.
		int length= v.length();
		if(length == 0)
		{
			copyArray(v);
			return;
		}
		for(int i=0; i<m_data.length; i++)
			m_data[i]= v.m_data[i]/length;
	}
	/**
	 * Set length of vector to given value;<br>
	 *      result: this = this/length() * aLength;
	 *  No action is performed if length() == 0
	 * @param aLength set vector length to this value.
	 * @see PiVector
	 */	
	public void setLength(int aLength)	
	{
		int fac= length();
		if(fac == 0)
			return;
		// fac is the truncated length, and entries are multiplied by aLength and then divided by fac.
		// Example: (6,8) has length 10, so aLength 5 gives (3,4).
		for(int i=0; i<m_data.length; i++)
			m_data[i] = (int)((long)m_data[i] * aLength / fac);
	}
	//-------------------------------------------------------------------------
	/**
	 * Create new vector as result of the two vector a*v+ b*w.
	 * Computes: bv= a*v + b*w;
	 * @param a,b  given scalars.
	 * @param v,w  given vectors to be blended.
	 * @return New vector bw.
	 * @see PiVector
	 */
	public static PiVector blendNew(int a, PiVector v, int b, PiVector w)
	{
		PiVector bv= new PiVector(v.getSize());
		bv.blend(a,v,b,w);
		return bv;
	}
	/**
	 * Create vector as result of the two vector a*v+ b*w.
	 * Computes: this= a*v + b*w;
	 * @param a,b  given scalars.
	 * @param v,w  given vectors to be blended.
	 * @see PiVector
	 */
	public void blend(int a, PiVector v, int b, PiVector w)
	{
		int i;
		if(v == null || w == null)
		{	PsDebug.warning("missing argument vector");
			return;
		}
		// An empty vector adopts v's size. Only v's size is checked, so w needs at least as many
		// entries.
		if(m_data == null || m_data.length == 0)
			setSize(v.m_data.length);
		if(m_data.length != v.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= a*v.m_data[i] + b*w.m_data[i];
	}
	/**
	 * Create vector as result of the two vector v+ b*w.
	 * Computes: this= v + b*w;
	 * @param b  given scalars.
	 * @param v,w  given vectors to be blended.
	 * @see PiVector
	 */
	public void blendBase(PiVector v, int b, PiVector w)
	{
		int i;
		if(v == null || w == null)
		{	PsDebug.warning("missing argument vector");
			return;
		}
		if(m_data == null || m_data.length == 0)
			setSize(v.m_data.length);
		if(m_data.length != v.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		for(i=0; i<m_data.length; i++)
			m_data[i]= v.m_data[i] + b*w.m_data[i];
	}
	/**
	 * Create vector as result of the two vector a*v+ b*w.
	 * Computes: this= a*v + b*w;
	 * @param a,b  given scalars.
	 * @param v,w  given vectors to be blended.
	 * @see PiVector
	 */
	public void blend(double a, PiVector v, double b, PiVector w)
	{
		int i;
		if(v == null || w == null)
		{	PsDebug.warning("missing argument vector");
			return;
		}
		if(m_data == null || m_data.length == 0)
			setSize(v.m_data.length);
		if(m_data.length != v.m_data.length)
		{	PsDebug.warning("different size of this and argument");
			return;
		}
		// The double sum is truncated toward zero: with a 0.5, v entry 3 and b 0 the result is 1,
		// and -1.5 gives -1.
		for(i=0; i<m_data.length; i++)
			m_data[i]= (int)(a*v.m_data[i] + b*w.m_data[i]);
	}
	/**
	 * Distance between two vectors truncated to an integer.<br>
	 *      sqrt(this * this - 2* <this * m> + m * m);
	 * @param m  Reference vector.
	 * @see PiVector
	 */	
	public int dist(PiVector m)
	{
		int sum=0;
		for(int i=0 ; i<m_data.length; i++)
		{
			int tmp= m_data[i] - m.m_data[i];
			sum+= tmp * tmp;
		}
		// The square root is truncated: a squared distance of 8 gives 2.
		return((int)Math.sqrt(sum));
	}
	/**
	 * Square distance between two vectors.<br>
	 *      this * this - 2* <this * m> + m * m 
	 * @param m  Referece vector.
	 * @see PiVector
	 */
	public int sqrDist(PiVector m)
	{	int sum=0;
		for(int i=0 ; i<m_data.length; i++)
		{	int tmp= m_data[i] - m.m_data[i];
			sum+= tmp * tmp;
		}
		return sum;
	}
	/**
	 * Maximum value of vector.<br>
	 * @see PiVector
	 */	
	public int max()
	{
		// Starts one above Integer.MIN_VALUE, which is also the result for an empty vector.
		int max= -0x7fffffff;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] > max)
				max= m_data[i];
		return max;
	}
	/**
	 * Maximum value of absolute values.<br>
	 * @see PiVector
	 */	
	public double maxAbs()
	{
		// An empty vector returns -0x7fffffff as a double.
		double max= -0x7fffffff;
		for(int i=0; i<m_data.length; i++)
		{
			int absVal= Math.abs(m_data[i]);
			if(absVal > max)
				max= absVal;
		}

		return max;
	}
	/**
	 * Minimum value of vector.<br>
	 * @see PiVector
	 */	
	public int min()
	{
		// An empty vector returns Integer.MAX_VALUE.
		int min= Integer.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] < min)
				min= m_data[i];
		return min;
	}
	/** Get index of absolute maximum.
	 *  return index of entry with largest absolute value. If all are
	 *  zero it returns 0.
	 */
	public int indexOfAbsMax()
	{
		// Only a strictly larger value replaces, so ties keep the first index. An empty vector
		// also gives 0.
		int index= 0;
		int max= 0;
		for(int i=0; i<m_data.length; i++)
		{
			int absVal= Math.abs(m_data[i]);
			if(absVal > max)
			{
				max= absVal;
				index= i;
			}
		}
		return index;
	}
	/** Get index of absolute minimum.
	 *  return index of entry with smallest absolute value. If all are
	 *  zero it returns 0.
	 */
	public int indexOfAbsMin()
	{
		int index= 0;
		int min= Integer.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
		{
			int absVal= Math.abs(m_data[i]);
			if(absVal < min)
			{
				min= absVal;
				index= i;
			}
		}
		return index;
	}
	/** Get index of maximum.
	 *  return index of first entry with largest value.
	 */
	public int indexOfMax()
	{
		int index= 0;
		// Ties keep the first index, and an empty vector gives 0.
		int max= Integer.MIN_VALUE;
		for(int i=0; i<m_data.length; i++)
		{
			if(m_data[i] > max)
			{
				max= m_data[i];
				index= i;
			}
		}
		return index;
	}
	/** Get index of minimum.
	 *  return index of entry with smallest value. If all are same value it returns 0.
	 */
	public int indexOfMin()
	{
		int index= 0;
		int min= Integer.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
		{
			if(m_data[i] < min)
			{
				min= m_data[i];
				index= i;
			}
		}
		return index;
	}
	/**
	 * Find position of value in the ascending ordered entries by bisection.<br>
	 * For value larger than largest entry size-1 is returned.<br>
	 * For values smaller than the first entry -1 is returned.
	 * @param value  value to be inspected.
	 * @return  index of closest entry in vector.
	 */
	public int indexOfValueInOrdering(int value)
	{
		// Bisection over entries assumed to be ascending. It returns the first index whose entry
		// is at least value, except that a value above the last entry gives size-1. Example: for
		// (2,5,9), value 6 gives 2, value 5 gives 1, value 2 gives 0, value 1 gives -1 and value
		// 10 gives 2.
		int size= m_data.length;
		if(size == 0 || value < m_data[0]) 
			return -1;			// Lower border must be set by caller separately.
		int ind= size-1;
		if(value > m_data[ind])
			return ind;			// Upper border.
		int a= 0;
		int m;				// Interval midpoint.
		// Once a has moved, the loop keeps m_data[a] < value <= m_data[ind] while the gap shrinks
		// to one, so ind is the answer. a is returned only when it never moved and m_data[0]
		// equals value.
		while(ind-a > 1)
		{	m= a + (ind-a)/2;
			if(value > m_data[m])
				a= m;
			else
				ind= m;
		}		
		if(m_data[a] >= value)
			return a;
		else
			return ind;
	}
	/** compute sum of vector values.
	 * @return sum of all vector values.
	 */
	public int sum()
	{
		int size= getSize();
		int sum= 0;
		for(int i= 0; i<size; i++)
			sum+= m_data[i];
		return sum;
	}
	/** compute average of vector values
	 * @return average of all vector values.
	 */
	public double average()
	{
		// A zero sum returns 0 directly, which also covers the empty vector and avoids dividing by
		// size 0.
		double totSum= sum();
		if(totSum == 0.0)
			return 0.0;
		else
			return totSum/getSize();
	}
	/** Determine if all entries in array are unique.
	 *  @return  boolean, true if all different, false if at least two same entries.
	 */
	public boolean hasUniqueEntries()
	{
		if(this == null || m_data == null)
			return true;
		int size= getSize();
		if(size <= 1)
			return true;
		// The clone is sorted so this keeps its order. After sorting, equal entries are adjacent
		// and one pass finds them.
		PiVector s= (PiVector)clone();
		s.sort();
		for(int i= 1; i<size; i++)
			if(s.m_data[i-1] == s.m_data[i])
				return false;
		return true;
	}
	/**
	 * Sort the entries of this vector in ascending order into vecOut.
	 * Uses bubble sort for small vectors and heapsort otherwise.
	 * @param vecOut  output vector receiving the sorted entries of this vector.
	 */
	public void sort(PiVector vecOut)
	{
		int size= getSize();
		if(vecOut == null || vecOut.m_data == null)
			vecOut= new PiVector(size);
		if(vecOut.getSize() != size)
			vecOut.setSize(size);
		// Below 10 entries a bubble sort runs on the output array. Larger vectors go through
		// heapsort, whose index array is read so that m_data at index[i] ascends with i.
		if(size < 10)
		{
			int data[]= vecOut.m_data;
			int d;
			for(int i= 0; i<size; i++)
				data[i]= m_data[i];
			for(int i= size-1; i>0; i--)
				for( int j= 0; j<i; j++ )
					if(data[j] > data[j+1])
					{	d= data[j+1];
						data[j+1]= data[j];
						data[j]= d;
					}
			return;
		}
		int index[]= new int[size];
		PuMath.heapsort(size, m_data, index);
		for(int i= 0; i<size; i++)
			vecOut.m_data[i]= m_data[index[i]];
	}

	/**
	 * Sort the entries of this vector in ascending order.
	 * Uses bubble sort for small vectors and heapsort otherwise.
	 */
	public void sort()
	{
		int size= getSize();
		if(size < 10)
		{
			int d;
			for(int i= size-1; i>0; i--)
				for( int j= 0; j<i; j++ )
					if(m_data[j] > m_data[j+1])
					{	d= m_data[j+1];
						m_data[j+1]= m_data[j];
						m_data[j]= d;
					}
			return;
		}
		int index[]= new int[size];
		int data[]= new int[size];	// Make safe copy for sorting input.
		for(int i= 0; i<size; i++)
			data[i]= m_data[i];
		// The sorted order is read from the copy and written back over m_data.
		PuMath.heapsort(size, data, index);
		for(int i= 0; i<size; i++)
			m_data[i]= data[index[i]];
	}
	// public Utility functions.
	/**
	 * Return true if vectors are identical.
	 * @param  obj  The object vector to be checked.
	 */
	public boolean equals(Object obj)
	{
		// int arrays are compared by value; other objects go to the base class.
		if(obj instanceof PiVector)
			return equals((PiVector)obj);
		if(obj instanceof int[])
			return equals((int[])obj);
		return super.equals(obj);
	}
	/**
	 * Return true if vectors have same values.
	 * @param  list  The integer array to be checked vs. this vector.
	 */
	public boolean equals(int list[])
	{
		int len= getSize();
		// A null list equals a vector of size 0, including one with null data.
		if(list == null && len == 0)
			return true;
		if(list == null)
			return false;
		if(len != list.length)
			return false;
		for(len--; len>=0; len--)
			if( m_data[len] != list[len] )
				return false;
		return true;
	}
	/**
	 * Return true if vectors have same values.
	 * @param  v  The vector to be checked vs. this vector.
	 */
	public boolean equals(PiVector v)
	{
		// A null argument warns and gives false.
		if(v == null)
		{	PsDebug.warning("missing argument");
			return false;
		}
		return equals(v.m_data);
	}
	/**
	 * Get string object with attributes and size of this vector.
	 * @return  Text string representing this vector object.
	 * @see		 PiVector
	 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString()+"\n");
		strBuf.append("\t ******* PiVector ***********\n");
		int size= getSize();
		strBuf.append("\t size\t = "+size+"\n");
		if(size > 0)
		{
			strBuf.append("\t m_data = ("+m_data[0]+"");
			for(int i=1; i<size; i++)
				strBuf.append(", "+m_data[i]+"");
			strBuf.append(")\n");
		}
		else
		{
			if(m_data!=null)
				strBuf.append("\t m_data = {}\n");
			else
				strBuf.append("\t m_data = null\n");
		}
		return strBuf.toString();
	}
	/**
	 * Get string object with attributes and size of this vector in a short form.
	 * @return  Text string short representing this vector object as array with
	 *				curly brackets.
	 * @see		 PiVector
	 */
	public String toShortString()
	{
		StringBuffer strBuf = new StringBuffer("");
		int size= getSize();
		if(size > 0)
		{
			strBuf.append("\t {"+m_data[0]+"");
			for(int i=1; i<size; i++)
				strBuf.append(", "+m_data[i]+"");
			strBuf.append("},");
		}
		else
		{
			if(m_data!=null)
				strBuf.append("\t m_data = {},");
			else
				strBuf.append("\t m_data = null,");
		}
		strBuf.append("\t Attr = ("+m_bits+")\n");
		return strBuf.toString();
	}
	/** Remove successive equal components of the vector.
	 */
	public void removeSuccessiveDuplicates()
	{
		// k is the write position, and an entry is kept only when it differs from its predecessor,
		// so (1,1,2,2,1) becomes (1,2,1). Equal entries that are not adjacent remain.
		int k= 1, size= getSize();
		if(size == 0)
			return;
		for(int i= 1; i<size; i++)
		{
			if(m_data[i] != m_data[i-1])
			{	m_data[k]= m_data[i];
				k++;
			}
		}
		setSize(k);
	}

}
