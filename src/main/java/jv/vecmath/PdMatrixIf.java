package jv.vecmath;

/**
 * Entry access is always row first, then column. The multiplication methods have no transposed
 * variant, so a transposed product needs transpose() to be called first.
 */
public interface PdMatrixIf 
{
 /** Get the size in row direction.
  * @return south-north
  */
 public int getNumRows();
  
 /** Get the size in column direction.
  * @return east-west
  */
 public int getNumCols();
  
 /** Get the matrix value in row i and column j.
  * @param i int row index;
  * @param j int col index;
  * @return double value;
  */
  public double getEntry(int i, int j);

  /** Set the matrix value in row i and column j.
   * @param i int row index;
   * @param j int col index;
   * @param val double new value;
   */
  public void setEntry(int i, int j, double val);
  
  /** Increments the matrix value in row i and column j.
	 * @param i int row index;
	 * @param j int col index;
	 * @param val double increment;
	 */
	public void addEntry(int i, int j, double val);

 
  /** Multiply all entries of the matrix with a scalar value.
    * @param	val scalar value;
    */
 public void multScalar(double val);

  
 /** Premultiply this matrix tranformation to vector v1.
 * Note transpose first if transpose of this matrix must be used.
 * If 'result' is different from null and has proper size it will be used to
 * store the transformed vector. Otherwise a new vector will be created.
 * @param   v1      jv.vecmath.PdVector;
 * @param   result  Vector useable for storage of resulting vector v1 * this;
 * @return Vector result of transformation.
 * @see #rightMultMatrix
 */
 public PdVector leftMultMatrix( PdVector	v1, PdVector result );


 /** Postmultiply this matrix tranformation to vector v1.
 * Note transpose first if transpose of this matrix must be used.
 * If 'result' is different from null and has proper size it will be used to
 * store the transformed vector. Otherwise a new vector will be created.
 * @param   v1   jv.vecmath.PdVector:
 * @param   result  Vector storage place for resulting vector;
 * @return Vector transformation of vector v1 with this.
 * @see #leftMultMatrix
 */
 public PdVector rightMultMatrix( PdVector	v1, PdVector result );

 public boolean isSquare();
 /**
  * Acts on this matrix itself. Callers use it before leftMultMatrix or rightMultMatrix when the
  * transposed product is needed.
  */
 public void transpose();
 public void clear();
}
