package jv.geom;

import jv.object.PsConfig;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

public final class PgEdgeStar extends PiVector {
	
// Maximal number of elements incident to the edge.
	protected int 			m_maxValence;

// Number of elements incident to the edge.
	protected int 			m_valence = 0;
	
//	Indices of incident elements.	
	protected int[]			m_elementInd;
	
//	Local index of one endpoint of edge.
	protected int[]			m_neighbourLocInd;
	
	/**
	 * A new star has no arrays and a maximum valence of zero. They are made by the first
	 * setValence() or addElement().
	 */
	public PgEdgeStar() {
		super();
	}

	/**
	 * Two vertex indices, with room for two incident elements.
	 */
	public PgEdgeStar(int v1, int v2) {
		this();
		setSize(2);
		set(v1, v2);
		setMaxValence(2);
	}

	/**
	 * Copy the data of the given object.
	 * @param object  Object to copy.
	 */
	public void copy(PiVector object) {
		if (object == null) {
			return;
		}
		// The size is matched before the entries are copied.
		setSize(object.getSize());
		super.copy(object);
	
		if (object instanceof PgEdgeStar == false) {
			return;
		}
		PgEdgeStar edge = (PgEdgeStar)object;
		// setValence() grows the arrays before the loop writes into them. Only the first m_valence
		// entries are copied.
		setValence(edge.getValence());
		for (int i=0; i<m_valence; i++) {
			m_elementInd[i]		 = edge.m_elementInd[i];
			m_neighbourLocInd[i] = edge.m_neighbourLocInd[i];
		}
	}

/**
 * Clone object.
 * @return Clone of this object.
 */
public Object clone() {
	PgEdgeStar clone = (PgEdgeStar)super.clone();
	if (clone == null)
		return null;
	if (m_elementInd != null)
		clone.m_elementInd = m_elementInd.clone();
	if (m_neighbourLocInd != null)
		clone.m_neighbourLocInd = m_neighbourLocInd.clone();
	return clone;
}

/**
 * Convert  to string.
 * @return Conversion result.
 */
public String toString() {
	StringBuffer strBuf = new StringBuffer(super.toString());
	strBuf.append("\t ******* PgEdgeStar ***********\n");
	strBuf.append("\t "+PsConfig.getMessage(33001)+" = "+m_valence+"\n");
	
	// Skipped for an empty star, whose arrays may still be null.
	if (m_valence > 0) {
		strBuf.append("\t "+PsConfig.getMessage(33002)+" = ["+m_elementInd[0]);
		for (int i=1; i<m_valence; i++) 
			strBuf.append(", "+m_elementInd[i]);
		strBuf.append("]\n");
		
		strBuf.append("\t "+PsConfig.getMessage(33003)+" = ["+m_neighbourLocInd[0]);
		for (int i=1; i<m_valence; i++) 
			strBuf.append(", "+m_neighbourLocInd[i]);
		strBuf.append("]\n");
	}
	return strBuf.toString();
}

//-----------------------------------------------------------------
// ADD , REMOVE AND GET INDIVIDUAL ELEMENTS
//-----------------------------------------------------------------

	/**
	 * Get the number of neighbour elements connected to the edge.
	 * @return the number of neighbour elements to the edge.
	 */
	public int getValence() {
		return m_valence;
	}
	
	/**
	 * Set the number of neighbour elements connected to the edge.
	 * @param val valence count 
	 */
	public void setValence(int val) {
		if (m_valence == val)
			return;
		if (val > m_maxValence)
			setMaxValence(val*150/100+3);
		m_valence = val;
	}

	/**
	 * Set the maximal number of neighbours connected to the edge such that
	 * one finds sufficient memory in the correspong arrays.
	 * @param val maximum number of neighbouring elements of one edge.
	 */
	public void setMaxValence(int val) {
		if (m_maxValence == val)
			return;
			
		m_maxValence = val;
		// Lowering the maximum below the current valence truncates the valence to fit.
		if (m_maxValence < m_valence)
			m_valence = m_maxValence;
				
		// Both arrays are always sized together to m_maxValence.
		m_elementInd = PuData.realloc(m_elementInd, m_maxValence);
		m_neighbourLocInd = PuData.realloc(m_neighbourLocInd, m_maxValence);
	}

	/**
	 * Add a neighbour element to the edge, increasing the valence by one.
	 * @param elemInd element index of neighbour element.
	 * @param locNeighInd local index of vertex in neighbouring element array (row when storing elements in array.)
	 */
	public void addElement(int elemInd, int locNeighInd) {
		// The valence grows first so the arrays have room for slot m_valence-1.
		setValence(m_valence+1);
		m_elementInd[m_valence-1] = elemInd;
		m_neighbourLocInd[m_valence-1] = locNeighInd;
	}
	
	/**
	 * Get the vertex index of an indexed vertex.
	 * @param ind index of vertex in vertex.
	 * @return index of vertex in vertex array.
	 */
	public int getEdgeInd(int ind) {
		return getVertexInd(ind);
	}

	/**
	 * Get the vertex index of an indexed vertex.
	 * @param ind index of vertex in vertex.
	 * @return index of vertex in vertex array.
	 */
	public int getVertexInd(int ind) {
		return getEntry(ind);
	}

	/**
	 * Get the array_ of element indices 
	 * @return element array_
	 */
	public int[] getElements() {
		return getElementInd();
	}

	/**
	 * Get the array_ of element indices 
	 * @return element array_
	 */
	public int[] getElementInd() {
		// Returns the internal array, whose length can exceed the valence; only the first
		// getValence() entries belong to the edge.
		return m_elementInd;
	}
	
	/**
	 * Get an indexed element of the element array_
	 * @param ind index in element array_
	 * @return element index
	 */
	public int getElementInd(int ind) {
		return m_elementInd[ind];
	}
	
	/**
	 * Set an indexed element of the element array_
	 * @param ind index in element array_
	 * @param elemInd element index
	 */
	public void setElementInd(int ind, int elemInd) {
		m_elementInd[ind] = elemInd;
	}
	
	/**
	 * Get the array_ of local neighbour vertex indices.
	 * @return array_ of local neighbour vertex indices.
	 */
	public int[] getNeighbourLocIndices() {
		return m_neighbourLocInd;
	}
	
	/**
	 * Get the array_ of local neighbour vertex indices.
	 * @return array_ of local neighbour vertex indices.
	 */
	public int[] getNeighbourLocInd() {
		return m_neighbourLocInd;
	}
	
	/**
	 * Get an indexed local neighbour vertex index.
	 * @param ind index in neaighbour array_.
	 * @return local neighbour vertex index.
	 */
	public int getNeighbourLocInd(int ind) {
		return m_neighbourLocInd[ind];
	}
	
	/**
	 * Set an indexed local neighbour vertex index.
	 * @param ind index in neaighbour array_.
	 * @param locNeighInd local neighbour vertex index.
	 */
	public void setNeighbourLocInd(int ind, int locNeighInd) {
		m_neighbourLocInd[ind] = locNeighInd;
	}
}
