package jv.vecmath;

import java.io.Serializable;

import jv.object.PsDebug;

/**
 * This class implements an optional infrastructure for all vector 
 * classes. It allows for info tags and named vectors which enhances
 * vectors to become regular objects with name and auxillary info.
 * It also provides general P_Vector cloning methods and
 * tag manipulation methods.
 */ 
public abstract class P_Vector implements Serializable {

    /** bit field to carry some meta information. */
    protected long m_bits;
    /** auxillary info, maybe separate name and info. */
    protected String m_name[];
    /** index to access components of m_name array */
    protected static final int NAME	 = 0;
    /**
     * These index slots of m_name. The array, when present, is created with exactly these three
     * entries.
     */
    protected static final int DETAIL = 1;
    protected static final int URL 	 = 2;

    /**
     * Return String describing this object.
     * @return String information string.
     */
    public String toString() {
    	StringBuffer strBuf= new StringBuffer("");

    	strBuf.append("\t"+super.toString());
    	strBuf.append("\n");
    	strBuf.append("\t ******* P_Vector ***********\n");

    	strBuf.append("\t Name Info: ");

    	if(getName() != null)
    		strBuf.append("Name = "+ getName()+ "; " );
    	if(getDetail() != null)
    		strBuf.append("Detail = "+ getDetail()+ "; ");
    	if(getURL() != null)
    		strBuf.append("URL = "+ getURL());			
    	strBuf.append(")\n");
			strBuf.append("\t Attr = ("+ m_bits+ ")\n" );

    	return strBuf.toString();
    }


	
    /*********************************************************************************************************
    * Auxillary name configuration
    ********************************************************************************************************/
   
    /**
     * Get additional geometry information about this geometry.
     */
    public String getDetail() {
    	if(m_name == null)
    		return null;
    	return m_name[DETAIL];
    }
   
    /**
     * Set additional detail info like a long description.
     * @param detail information string.
     */
    public void setDetail(String detail) {
    	assureName(DETAIL, detail);
    }
	
    /**
     * Get short name of this geometry.
     */
    public String getName() {
	if(m_name == null)
	    return null;
    	return m_name[NAME];
    }
   
    /**
     * Set short name for this geometry.
     * @param name short name info.
     */
    public void setName(String name) {
    	assureName(NAME, name);
    }

    /**
     * Get URL of this geometry.
     */
    public String getURL() {
    	if(m_name == null)
    		return null;
    	return m_name[URL];
    }
    
    /**
     * Set additional URL info.
     * @param url reference (URL) pointing to a geometry description.
     */
    public void setURL(String url) {
    	assureName(URL, url);
    }

    /**
     * Manage name field.
     */
    private void assureName(int ind, String text) {
    	// The array is created lazily on the first non-null text. Clearing the last remaining
    	// entry drops the array, so a null m_name means no name, detail or URL is set.
    	if(text != null) {
    		if(m_name == null)	{
    			m_name	= new String[3];
    		}
    		m_name[ind]= text;
    	} else {
    		// delete //
    		if(m_name == null)
    			return;
    		// The two other slots are (ind+1)%3 and (ind+2)%3. For ind=DETAIL=1, these are 2 (URL)
    		// and 0 (NAME).
    		if(m_name[(ind+1)%3]== null && m_name[(ind+2)%3]== null)
    			m_name = null;
    		else
    			m_name[ind]= null;
		}
	}

    /*********************************************************************************************************
     * Bit access
     ********************************************************************************************************/
   
    /**
     * Get bit code which is a long carrying the tags. The tag can be checked with a mask such as
     * (bits & 1L<<tag). There are up to 64 tags allowed.
     * @return long bit code carrying tags.
     */
    public long getBits() {
    	return m_bits;
    }
	    
    /**
     * Set aBit tag of vector. Up to 64 tags can be stored.
     * @param aBit bit index (counting starts with 0);
     */
    public void setTag(int aBit) {
    	// A long has 8*8 = 64 bits, so indices of 64 or more are ignored and the bits stay
    	// unchanged.
    	if(aBit >= 8*Long.BYTES) return;
    	m_bits |= (1L<<aBit);
    }
	
    /**
     * Unset aBit tag of vector. Up to 64 tags can be stored.
     * @param aBit bit index (counting starts with 0);
     */
    public void clearTag(int aBit) {
    	// Indices of 64 or more are ignored, as in setTag.
    	if(aBit >= 8*Long.BYTES) return;
    	m_bits &= ~(1L<<aBit);
    }
	    
    /**
     * Check whether vector has aBit tag. Up to 64 tags can be stored.
     * @param aBit bit index (counting starts with 0);
     */
    public boolean hasTag(int aBit) {
    	// If no tag is set at all, this returns early without building a mask.
    	if(m_bits == 0L) return false;
    	if((m_bits&(1L<<aBit)) != 0L) return true;
    	return false;
    }
   
    /*********************************************************************************************************
     * Copy methods 
     ********************************************************************************************************/
	  
    /**
     * Create deep copy of a two dimensional array by cloning all component vectors of the array.
     * @param src source array to be cloned.
     * @return P_Vector[][] deep copy of source array.
     */
    static public P_Vector[][] clone(P_Vector src[][]) {
    	if(src == null) {
    		PsDebug.warning("missing argument");
    		return null;
    	}
    	// The outer array is first copied shallowly. Each non-null row is then replaced by a deep
    	// copy, and null rows stay null.
    	P_Vector clone[][] = src.clone();
    	for(int i=0; i<src.length; i++)
    		if(src[i] != null) 
    			clone[i] = clone(src[i]);
    	return clone;
    }

    /**
	  * Create deep copy of a one dimensional array by cloning all component vectors of the array.
	  * @param src source array to clone.
	  * @return P_Vector[] deep copy of source array.
	  */
    static public P_Vector[] clone(P_Vector src[]) {
    	if(src == null) {
    		PsDebug.warning("missing argument");
    		return null;
    	}
    	// This is a shallow copy whose entries are then replaced by clones. If an element's clone
    	// throws CloneNotSupportedException, the loop stops, and the remaining entries still refer
    	// to the source's vectors.
    	P_Vector clone[] = src.clone();
    	try {
    		for(int i=0; i<src.length; i++)
    			if(src[i] != null)
    				clone[i] = (P_Vector)src[i].clone();
    	} catch(CloneNotSupportedException e) {}
    	return clone;
    }

	  
    /**
     * Copy vec object into this P_vector.
     * @param vec to be copied.
     */
    public void copy(P_Vector vec) {
    	if(vec == null) {
    		PsDebug.warning("missing argument");
    		return;
    	}
   		// Tag bits are copied as one long value.
   		if(vec.m_bits != this.m_bits)
   			this.m_bits= vec.m_bits;
		// A source without name info clears this object's name info too.
		if(vec.m_name == null) {
			if(this.m_name != null)
				this.m_name= null;
		} else {
			// The existing array is overwritten when it is long enough. Otherwise the source array
			// is cloned, so the two vectors never share one name array.
			if(this.m_name != null && this.m_name.length >= vec.m_name.length) {
				for(int i= m_name.length-1; i >= 0; i--)
    				this.m_name[i]= vec.m_name[i];
	    	} else
    			this.m_name= vec.m_name.clone();
    	}
    }

    /**
     * Invert order of objects in array.
     * @param arr to be changed.
     * @param usedSize of array.
     */
    public static void invert(Object[] arr, int usedSize) {
    	// Fewer than two used entries need no swap. Entries at usedSize and beyond are never
    	// touched.
    	if(arr == null || usedSize < 2) return;
    	// For usedSize 5, nop is 2: indices 0<->4 and 1<->3 are swapped, and the middle entry 2
    	// stays in place.
    	int nop= usedSize/2;
    	for(int k=0; k<nop; k++) {
    		Object tmp= arr[k];
    		arr[k]= arr[usedSize-1-k];
    		arr[usedSize-1-k]= tmp;
    	}
    }

}
