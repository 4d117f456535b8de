package jv.vecmath;

import java.io.Serializable;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class represents a matrix in n-space. Internally the matrix is
 * represented as a 2-dimensional array of double values. Each entry in
 * the matrix is defined by dot(i,j), where i (row) and j (column) represent the
 * location of the entry in the matrix. The matrix is an open ended structure in
 * the maximum m_size: the actual m_size is stored in m_size or m_iSize and
 * m_jSize.
 *
 * @see jv.vecmath.PdVector
 */

public class PdMatrix implements Serializable, PdMatrixIf {

	/** Linear dimension of this square matrix. */
	private int m_size = 0;

	/** Number of rows in this matrix */
	protected int m_iSize = 0;

	/** Number of columns in this matrix */
	protected int m_jSize = 0;

	/** Table with matrix components. */
	public double[][] m_data;

//////////////////////////////////////////////////////////////////////////////
///
///						STATIC CLASS METHODS
///
//////////////////////////////////////////////////////////////////////////////

	/**
	 * This static method copies an existing array of PdMatrix. If a member of
	 * the array is was null pointer the member of the new array is a default
	 * PdMatrix.
	 *
	 * @param data
	 *            array of matrices which is to be enlarged.
	 * @param arraySize
	 *            new size of the data array.
	 * @param iSize
	 *            new sub-dimension i for each of the new matrices in the data
	 *            array.
	 * @param jSize
	 *            new sub-dimension j for each of the new matrices in the data
	 *            array.
	 * @return reallocated matrix array.
	 */
	public static PdMatrix[] realloc(PdMatrix[] data, int arraySize, int iSize, int jSize) {
		// When iSize is 0, jSize is ignored and the member matrices are left at their current
		// sizes.
		if (iSize == 0) {
			return realloc(data, arraySize);
		}
		// An array of the right length is resized in place and the same array is returned.
		if (data != null && data.length == arraySize) {
			for (int j = 0; j < data.length; j++) {
				if (data[j] == null) {
					data[j] = new PdMatrix(iSize, jSize);
				} else if (data[j].m_data == null || data[j].m_data.length != iSize
						|| data[j].m_data[0].length != jSize) {
					data[j].setSize(iSize, jSize);
				}
			}
			return data;
		}
		PdMatrix[] newData = new PdMatrix[arraySize];
		int commonSize = 0;
		if (data != null) {
			commonSize = Math.min(data.length, arraySize);
			// - copy already existing elements to new array
			System.arraycopy(data, 0, newData, 0, commonSize);
			// - reallocate member matrices.
			for (int i = 0; i < commonSize; i++) {
				if (newData[i] == null) {
					newData[i] = new PdMatrix(iSize, jSize);
				} else if (newData[i].m_data == null || newData[i].m_data.length != iSize
						|| data[i].m_data[0].length != jSize) {
					newData[i].setSize(iSize, jSize);
				}
			}
		}
		// - create new matrices
		for (int i = commonSize; i < arraySize; i++) {
			newData[i] = new PdMatrix(iSize, jSize);
		}
		return newData;
	}

	/**
	 * This static method copies an existing array of PdMatrix. If a member of
	 * the array is was null pointer the member of the new array is a default
	 * PdMatrix.
	 *
	 * @param data
	 *            array of matrices which is to be enlarged.
	 * @param arraySize
	 *            new size of the data array.
	 * @return reallocated matrix array.
	 */
	public static PdMatrix[] realloc(PdMatrix[] data, int arraySize) {
		// An array of the right length is returned unchanged, and its null entries are kept; only
		// a reallocated array gets its null entries replaced.
		if (data != null && data.length == arraySize) {
			return data;
		}
		PdMatrix[] newData = new PdMatrix[arraySize];
		int commonSize = 0;
		if (data != null) {
			commonSize = Math.min(data.length, arraySize);
			// - copy already existing elements to new array.
			System.arraycopy(data, 0, newData, 0, commonSize);
			for (int i = 0; i < commonSize; i++) {
				if (newData[i] == null) {
					newData[i] = new PdMatrix();
				}
			}
		}
		// - create new matrices
		for (int i = commonSize; i < arraySize; i++) {
			newData[i] = new PdMatrix();
		}
		return newData;
	}

	/**
	 * Make a deep copy of this matrix.
	 */
	public Object clone() {
		return copyNew(this);
	}

	/**
	 * Method to create a deep copy of an array of matrices.
	 */
	public static PdMatrix[] copyNew(PdMatrix[] data) {
		if (data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

	/**
	 * Method to create a deep copy of an array of matrices.
	 */
	public static PdMatrix[] copyNew(PdMatrix[] data, int size) {
		if (data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdMatrix[] newData = new PdMatrix[size];
		for (int i = 0; i < size; i++) {
			// The copy is sized before copying because copy fills only the target's existing
			// extent. size must not exceed data.length, and no entry may be null.
			newData[i] = new PdMatrix(data[i].m_iSize, data[i].m_jSize);
			newData[i].copy(data[i]);
		}
		return newData;
	}

	/**
	 * Method to create a deep copy of a matrix.
	 */
	public static PdMatrix copyNew(PdMatrix mat) {
		if (mat == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdMatrix newMatrix = new PdMatrix(mat.m_iSize, mat.m_jSize);
		newMatrix.copy(mat);
		return newMatrix;
	}

	/**
	 * Method to copy entries from the data array dataSrc to the data array
	 * dataDest. The dataDest array must be large enough, and each matrix in
	 * dataDest must have sufficiently large size.
	 */
	public static boolean copy(PdMatrix[] dataDest, int destInd, PdMatrix[] dataSrc, int srcInd, int size) {
		if (dataDest == null || dataDest.length < (destInd + size)) {
			PsDebug.warning("missing space in dataDest");
			return false;
		}
		for (int i = 0; i < size; i++) {
			dataDest[destInd + i].copy(dataSrc[srcInd + i]);
		}
		return true;
	}

//////////////////////////////////////////////////////////////////////////////
///
///						CONSTRUCTORS
///					PUBLIC INSTANCE METHODS
///
//////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor entry point.
	 */
	public PdMatrix() {
		// The matrix created here has zero size and m_data is null, not an empty array.
		this(0);
	}

	/**
	 * Constructor using a given size.
	 */
	public PdMatrix(int aSize) {
		setSize(aSize, aSize);
	}

	/**
	 * Constructor using a given size.
	 */
	public PdMatrix(int iSize, int jSize) {
		setSize(iSize, jSize);
	}

	/**
	 * Constructor using existing component list.
	 */
	public PdMatrix(double[][] x) {
		this();
		set(x);
	}

	/**
	 * Method to fill matrix with given entry data as a table matrix. Row i
	 * of input x is stored in row i of this matrix.
	 */
	public void set(double[][] x) {
		if (x == null || x.length == 0) {
			setSize(0, 0);
			return;
		}
		if (x[0] == null) {
			setSize(x.length, 0);
			return;
		}
		setSize(x.length, x[0].length);
		for (int i = 0; i < x.length; i++) {
			// If a row is null or of a different length, the earlier rows have already been copied
			// and the later rows keep their previous values.
			if (x[i] == null || x[i].length != x[0].length) {
				PsDebug.warning("non-matrix double array");
				return;
			}
			for (int j = 0; j < x[0].length; j++) {
				m_data[i][j] = x[i][j];
			}
		}
	}

	/**
	 * Returns the method getISize().
	 */
	public int getNumRows() {
		return getISize();
	}

	/**
	 * Returns the method getJSize().
	 */
	public int getNumCols() {
		return getJSize();
	}

	/**
	 * Return the number of rows, i.e. the size in dimension i.
	 */
	public int getISize() {
		return m_iSize;
	}

	/**
	 * Return the number of columns, i.e. the size in dimension j.
	 */
	public int getJSize() {
		return m_jSize;
	}

	/**
	 * Return the matrix size. If size in i and j are different requires to call
	 * either getISize() or getJSize().
	 */
	public int getSize() {
		if (m_iSize == m_jSize) {
			return m_iSize;
		}
		// -1 signals a non-square matrix.
		return -1;
	}

	/**
	 * Method to set a new size. Existing components are not destroyed for
	 * increases.
	 */
	public void setSize(int size) {
		setSize(size, size);
	}

	/**
	 * Method to set a new m_size. Existing components are not destroyed for
	 * increases.
	 */
	public void setSize(int iSize, int jSize) {
		// A fresh object already has 0 rows and 0 columns, so PdMatrix() and PdMatrix(0) return
		// here and leave m_data null. Code that reads m_data must allow for this.
		if (m_iSize == iSize && m_jSize == jSize) {
			return;
		}

		double[][] newData = new double[iSize][];

		// Only rows that exist in both the old and new size are carried over; rows past iSize are
		// dropped, and new rows are zero-filled Java arrays.
		int commonSize = Math.min(m_iSize, iSize);
		// - copy the common parts of the data array
		for (int i = commonSize - 1; i >= 0; i--) {
			newData[i] = PuData.realloc(m_data[i], jSize);
		}
		// - create new entries for enlargements.
		for (int i = commonSize; i < iSize; i++) {
			newData[i] = new double[jSize];
		}

		// - store new matrix size
		m_size = iSize;
		m_iSize = iSize;
		m_jSize = jSize;
		// - set new data array.
		m_data = newData;
	}

	/**
	 * Public method to obtain a clone of the matrix component array. By
	 * cloning, we force the programmer to call setSize() for increasing the
	 * size of this matrix, otherwise an automatic enlargement could be too
	 * expensive.
	 */
	public double[][] getEntries() {
		double[][] newData = new double[m_iSize][];
		for (int i = 0; i < m_iSize; i++) {
			// Each row is cloned, so the caller can change the result without affecting this
			// matrix.
			newData[i] = m_data[i].clone();
		}
		return newData;
	}

	/**
	 * Get the value of this matrix at the specified location (i,j).
	 *
	 */
	public double getEntry(int i, int j) {
		// Indices out of range give 0 with a warning instead of an exception.
		if (i < 0 || m_iSize <= i) {
			PsDebug.warning("index i out of range, index=" + i);
			return 0;
		}
		if (j < 0 || m_jSize <= j) {
			PsDebug.warning("index j out of range, index=" + j);
			return 0;
		}
		return m_data[i][j];
	}

	/**
	 * Set the value of this matrix at the specified location (i,j). Enlarge the
	 * matrix as needed.
	 *
	 */
	public void setEntry(int i, int j, double value) {
		if (m_iSize <= i) {
			setSize(i + 1, m_jSize);
		}
		if (m_jSize <= j) {
			setSize(m_iSize, j + 1);
		}
		m_data[i][j] = value;
	}

	/**
	 * Add the specified value to the entry at (i,j); enlarge the matrix as
	 * needed
	 *
	 */
	public void addEntry(int i, int j, double value) {
		// A single setSize call grows both dimensions together, so the rows are reallocated only
		// once.
		if (m_iSize <= i || m_jSize <= j) {
			setSize(Math.max(m_iSize, i + 1), Math.max(m_jSize, j + 1));
		}
		m_data[i][j] += value;
	}

	/**
	 * Is this matrix square?
	 */
	public boolean isSquare() {
		if (m_iSize != m_jSize) {
			return false;
		}
		return true;
	}

	/**
	 * Set this matrix to the identity matrix. No check on squareness is done.
	 */
	public void setIdentity() {
		// - Set all entries to 0.
		for (int i = 0; i < m_size; i++) {
			for (int j = 0; j < m_size; j++) {
				m_data[i][j] = 0;
			}
		}
		// - Set 1 on the diagonal.
		for (int i = 0; i < m_size; i++) {
			m_data[i][i] = 1;
		}
	}

	/**
	 * Method to set constant value for all entries of the matrix.
	 */
	public void setConstant(double aValue) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = aValue;
			}
		}
	}

	/**
	 * Method to set all matrix entries to 0.
	 */
	public void clear() {
		setConstant(0);
	}

	/**
	 * Method to set the diagonal entries of this matrix.
	 */
	public void setDiagonal(PdVector diag) {
		if (diag == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		// - check size of vector.
		if (diag.getSize() < this.m_size) {
			PsDebug.warning("vector too small");
			return;
		}
		for (int i = 0; i < this.m_size; i++) {
			this.m_data[i][i] = diag.m_data[i];
		}
	}

	/**
	 * Return a copy of a single row of this matrix.
	 */
	public PdVector getRow(int aRow) {
		if (aRow < 0 || aRow >= m_iSize) {
			PsDebug.warning("invalid row index");
			return null;
		}
		PdVector row = new PdVector(m_jSize);
		for (int i = 0; i < m_jSize; i++) {
			row.m_data[i] = m_data[aRow][i];
		}
		return row;
	}

	/**
	 * Set components of given row.
	 */
	public void setRow(int aRow, PdVector aVector) {
		if (aRow < 0 || aRow >= m_iSize || aVector.getSize() != m_jSize) {
			PsDebug.warning("invalid row index or vector size");
			return;
		}
		for (int i = 0; i < m_jSize; i++) {
			m_data[aRow][i] = aVector.m_data[i];
		}
	}

	/**
	 * Return a copy of a single column of this matrix.
	 */
	public PdVector getColumn(int aColumn) {
		if (aColumn < 0 || aColumn >= m_jSize) {
			PsDebug.warning("invalid column index");
			return null;
		}
		PdVector column = new PdVector(m_iSize);
		for (int i = 0; i < m_iSize; i++) {
			column.m_data[i] = m_data[i][aColumn];
		}
		return column;
	}

	/**
	 * Set components of given column.
	 */
	public void setColumn(int aColumn, PdVector aVector) {
		if (aColumn < 0 || aColumn >= m_jSize || aVector.getSize() != m_iSize) {
			PsDebug.warning("invalid column index or vector size");
			return;
		}
		for (int i = 0; i < m_iSize; i++) {
			m_data[i][aColumn] = aVector.m_data[i];
		}
	}

	/**
	 * Set components of list of rows.
	 */
	public void setRows(PdVector[] aVector) {
		if (aVector == null || aVector.length < m_iSize) {
			PsDebug.warning("missing vector list, or invalid number of rows");
			return;
		}
		// Each row goes through setRow, which skips and warns for a vector whose size is not
		// m_jSize; extra vectors in the list are ignored.
		for (int i = 0; i < m_iSize; i++) {
			this.setRow(i, aVector[i]);
		}
	}

	/**
	 * Set components of list of columns.
	 */
	public void setColumns(PdVector[] aVector) {
		if (aVector == null || aVector.length < m_jSize) {
			PsDebug.warning("missing vector list, or invalid number of columns");
			return;
		}
		for (int j = 0; j < m_jSize; j++) {
			this.setColumn(j, aVector[j]);
		}
	}

	/**
	 * Adds component-wise the values of the argument matrix to this matrix.
	 */
	public void add(PdMatrix m) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] += m.m_data[i][j];
			}
		}
	}

	/**
	 * Sets this matrix to the component-wise sum of the two arguments.
	 */
	public void add(PdMatrix m1, PdMatrix m2) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m1.m_data[i][j] + m2.m_data[i][j];
			}
		}
	}

	/**
	 * Subtracts component-wise the values of the argument matrix to this
	 * matrix.
	 */
	public void sub(PdMatrix m) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] -= m.m_data[i][j];
			}
		}
	}

	/**
	 * Sets this matrix to the component-wise difference of the two arguments.
	 */
	public void sub(PdMatrix m1, PdMatrix m2) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m1.m_data[i][j] - m2.m_data[i][j];
			}
		}
	}

	/**
	 * Copies the component values of the given argument matrix.
	 */
	public void copy(PdMatrix m) {
		// Only this matrix's extent is copied, so m must have at least as many rows and columns;
		// extra entries of m are ignored.
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m.m_data[i][j];
			}
		}
	}

	/**
	 * Multiply this matrix componentwise by a scalar.
	 */
	public void multScalar(double scalar) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] *= scalar;
			}
		}
	}

	/**
	 * Multiply the argument matrix componentwise by a scalar. Store result in
	 * this matrix.
	 */
	public void multScalar(PdMatrix m, double scalar) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m.m_data[i][j] * scalar;
			}
		}
	}

	/**
	 * Compute the determinant of this matrix. (so far implemented only for
	 * up-to size 4).
	 */
	public double det() {
		double[][] m = m_data;

		switch (m_size) {
		case 1:
			return m[0][0];
		case 2:
			// Cofactor expansion along the first row; for example, {{2, 1}, {1, 1}} gives 1.
			return m[0][0] * m[1][1] - m[0][1] * m[1][0];
		case 3:
			return (m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])) - (m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2]))
					+ (m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1]));
		case 4:
			return (m[0][0] * (m[1][1] * (m[2][2] * m[3][3] - m[3][2] * m[2][3]) - m[1][2] * (m[2][1] * m[3][3] - m[3][1] * m[2][3])
					+ m[1][3] * (m[2][1] * m[3][2] - m[3][1] * m[2][2])) - m[0][1]
					* (m[1][0] * (m[2][2] * m[3][3] - m[3][2] * m[2][3]) - m[1][2] * (m[2][0] * m[3][3] - m[3][0] * m[2][3]) + m[1][3]
							* (m[2][0] * m[3][2] - m[3][0] * m[2][2])) + m[0][2]
					* (m[1][0] * (m[2][1] * m[3][3] - m[3][1] * m[2][3]) - m[1][1] * (m[2][0] * m[3][3] - m[3][0] * m[2][3]) + m[1][3]
							* (m[2][0] * m[3][1] - m[3][0] * m[2][1])) - m[0][3]
					* (m[1][0] * (m[2][1] * m[3][2] - m[3][1] * m[2][2]) - m[1][1] * (m[2][0] * m[3][2] - m[3][0] * m[2][2]) + m[1][2]
							* (m[2][0] * m[3][1] - m[3][0] * m[2][1])));
		}

		PsDebug.warning("not implemented for m_size>4");
		return 1.0;
	}

	/**
	 * Compute the determinant of the top-left 3x3 submatrix of this matrix.
	 */
	public double det33() {
		double[][] m = m_data;
		if (m_size < 3) {
			PsDebug.warning("not implemented for m_size<3");
			return 1.0;
		}
		// Only the top-left 3x3 block is used, even when the matrix is larger.
		return (m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])) - (m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2]))
				+ (m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1]));
	}

	/**
	 * Left-multiplies this matrix by the size x size matrix given by the input
	 * matrix. Only the top left size x size submatrix of this matrix is
	 * multiplied.
	 */
	public void leftMult(PdMatrix m, int size) {
		if (m == null || m.m_iSize < size || m.m_jSize < size) {
			PsDebug.warning("size of parameter matrix too large");
			return;
		}
		double[] tmp = new double[size];
		// Each column j of the product depends only on column j of this matrix, so one column
		// buffer is enough. The column is written back only after all of its new entries are
		// computed.
		for (int j = 0; j < size; j++) {
			for (int i = 0; i < size; i++) {
				tmp[i] = 0;
				for (int k = 0; k < size; k++) {
					tmp[i] += (m.m_data[i][k] * m_data[k][j]);
				}
			}
			for (int i = 0; i < size; i++) {
				m_data[i][j] = tmp[i];
			}
		}
	}

	/**
	 * Left-multiplies this matrix by the square matrix given by the input
	 * matrix. The number of rows of this matrix must equal the size of the
	 * argument.
	 */
	public void leftMult(PdMatrix m) {
		if (m == null || m.m_iSize != m.m_jSize || m.m_jSize != m_iSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		double[] tmp = new double[m_iSize];
		for (int j = 0; j < m_jSize; j++) {
			for (int i = 0; i < m_iSize; i++) {
				tmp[i] = 0;
				for (int k = 0; k < m_iSize; k++) {
					tmp[i] += (m.m_data[i][k] * m_data[k][j]);
				}
			}
			for (int i = 0; i < m_iSize; i++) {
				m_data[i][j] = tmp[i];
			}
		}
	}

	/**
	 * Right-multiplies this matrix by the size x size matrix given by the input
	 * matrix. Only the top left size x size submatrix of this matrix is
	 * multiplied.
	 */
	public void rightMult(PdMatrix m, int size) {
		if (m == null || m.m_iSize < size || m.m_jSize < size) {
			PsDebug.warning("size of parameter matrix too large");
			return;
		}
		double[] tmp = new double[size];
		// Each row i of the product depends only on row i of this matrix, so a single row buffer
		// can be reused for every row.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				tmp[j] = 0;
				for (int k = 0; k < size; k++) {
					tmp[j] += (m_data[i][k] * m.m_data[k][j]);
				}
			}
			for (int j = 0; j < size; j++) {
				m_data[i][j] = tmp[j];
			}
		}
	}

	/**
	 * Right-multiplies this matrix by the square matrix given by the input
	 * matrix. The number of columns of this matrix must equal the size of the
	 * argument.
	 */
	public void rightMult(PdMatrix m) {
		if (m == null || m.m_iSize != m.m_jSize || m.m_iSize != m_jSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		double[] tmp = new double[m_jSize];
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				tmp[j] = 0;
				for (int k = 0; k < m_jSize; k++) {
					tmp[j] += (m_data[i][k] * m.m_data[k][j]);
				}
			}
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = tmp[j];
			}
		}
	}

	/**
	 * Set matrix to the product of the two input matrices.
	 */
	public void mult(PdMatrix mat1, PdMatrix mat2) {

		// This matrix is zeroed before the sum is built, so an argument that is also the target
		// would be read after it had been cleared.
		if (this == mat1 || this == mat2) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		int iSize = mat1.m_iSize;
		int jSize = mat2.m_jSize;
		int kSize = mat1.m_jSize;
		if (kSize != mat2.m_iSize) {
			PsDebug.warning("Number of rows in first matrix differs from number of lines in second matrix!");
			return;
		}
		if (m_iSize != iSize || m_jSize != jSize) {
			setSize(iSize, jSize);
		}
		setConstant(0);
		for (int i = 0; i < iSize; i++) {
			for (int k = 0; k < kSize; k++) {
				// - zero entries contribute nothing to the product
				if (mat1.m_data[i][k] == 0) {
					continue;
				}
				for (int j = 0; j < jSize; j++) {
					this.m_data[i][j] += mat1.m_data[i][k] * mat2.m_data[k][j];
				}
			}
		}
	}

	/**
	 * Matrix vector multiplication.
	 */
	public PdVector leftMultMatrix(PdVector out, PdVector in) {
		if (in == null) {
			PsDebug.warning("missing input vector.");
			return null;
		}
		int outSize = this.getNumRows();
		// A null out is replaced by a new vector of this matrix's row count, and the vector
		// actually used is returned.
		if (out == null) {
			out = new PdVector(outSize);
		} else if (out.getSize() != outSize) {
			out.setSize(outSize);
		}
		out.leftMultMatrix(this, in);
		return out;
	}

	/**
	 * Matrix multiplication.
	 */
	public PdVector rightMultMatrix(PdVector out, PdVector in) {
		if (in == null) {
			PsDebug.warning("missing input vector.");
			return null;
		}
		int outSize = this.getNumCols();
		if (out == null) {
			out = new PdVector(outSize);
		} else if (out.getSize() != outSize) {
			out.setSize(outSize);
		}
		out.rightMultMatrix(in, this);
		return out;
	}

	/**
	 * Transpose this matrix.
	 */
	public void transpose() {
		if (!this.isSquare()) {
			PsDebug.warning("matrix is not square.");
			return;
		}
		double tmp;
		for (int i = 0; i < m_size; i++) {
			// Only pairs with j > i are swapped, so each pair is exchanged exactly once.
			for (int j = i + 1; j < m_size; j++) {
				tmp = m_data[i][j];
				m_data[i][j] = m_data[j][i];
				m_data[j][i] = tmp;
			}
		}
	}

	/**
	 * Generate the transpose of the argument matrix m. Copy values to this
	 * matrix.
	 */
	public void transpose(PdMatrix m) {
		if (m_iSize != m.m_jSize || m_jSize != m.m_iSize) {
			PsDebug.warning("sizes of this matrix and argument matrix do not match.");
			return;
		}
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m.m_data[j][i];
			}
		}
	}

	/**
	 * Invert this matrix.
	 */
	public boolean invert() {
		// The argument of invert(PdMatrix) must differ from the target, so this matrix is first
		// copied into tmp.
		PdMatrix tmp = new PdMatrix(m_size);
		tmp.copy(this);
		return invert(tmp);
	}

	/**
	 * Invert argument matrix m. Store result in this matrix.
	 */
	public boolean invert(PdMatrix m) {
		if (m_size != m.m_size) {
			PsDebug.warning("different size of this matrix and argument matrix.");
			return false;
		}
		double det = 1.;

		if (1 > m_size || m_size > 4) {
			PsDebug.warning("cannot invert matrix of size = " + String.valueOf(m_size));
			return false;
		}

		// - compute determinant.
		det = m.det();
		// A determinant below 1e-10 in absolute value counts as singular; this matrix is then set
		// to the identity and false is returned.
		if (Math.abs(det) < 1.E-10) {
			// - matrix singular;
			setIdentity();
			return false;
		}

		switch (m_size) {
		case 1:
			m_data[0][0] = 1. / det;
			break;
		case 2:
			// Cases 2 and 3 write entries of this matrix while still reading m, so m must be a
			// different object than this.
			m_data[0][0] = m.m_data[1][1] / det;
			m_data[0][1] = -m.m_data[0][1] / det;
			m_data[1][0] = -m.m_data[1][0] / det;
			m_data[1][1] = m.m_data[0][0] / det;
			break;
		case 3:
			// Each entry is a cofactor of m, transposed, divided by det (the adjugate formula).
			m_data[0][0] = (m.m_data[1][1] * m.m_data[2][2] - m.m_data[2][1] * m.m_data[1][2]) / det;
			m_data[0][1] = (m.m_data[0][2] * m.m_data[2][1] - m.m_data[0][1] * m.m_data[2][2]) / det;
			m_data[0][2] = (m.m_data[0][1] * m.m_data[1][2] - m.m_data[0][2] * m.m_data[1][1]) / det;
			m_data[1][0] = (m.m_data[1][2] * m.m_data[2][0] - m.m_data[1][0] * m.m_data[2][2]) / det;
			m_data[1][1] = (m.m_data[0][0] * m.m_data[2][2] - m.m_data[0][2] * m.m_data[2][0]) / det;
			m_data[1][2] = (m.m_data[0][2] * m.m_data[1][0] - m.m_data[0][0] * m.m_data[1][2]) / det;
			m_data[2][0] = (m.m_data[1][0] * m.m_data[2][1] - m.m_data[1][1] * m.m_data[2][0]) / det;
			m_data[2][1] = (m.m_data[0][1] * m.m_data[2][0] - m.m_data[0][0] * m.m_data[2][1]) / det;
			m_data[2][2] = (m.m_data[0][0] * m.m_data[1][1] - m.m_data[0][1] * m.m_data[1][0]) / det;
			break;
		case 4:
			// Gauss-Jordan elimination with partial pivoting: tmp is reduced to a diagonal matrix
			// while every row operation is repeated on this matrix, which starts as the identity.
			double[] r = new double[4];
			double[][] tmp = new double[4][];
			// - Copy m to tmp.
			for (int i = 0; i < 4; i++) {
				// The rows of m are cloned before setIdentity runs, so this branch still reads the
				// original values when m is this matrix.
				tmp[i] = m.m_data[i].clone();
			}
			// - Set identity matrix to result.
			setIdentity();
			for (int i = 0; i < 4; i++) {
				// Choosing the row with the largest absolute value in column i as the pivot keeps
				// the multipliers r at most 1 in size, which limits rounding error.
				int max_row = i;
				for (int j = i + 1; j < 4; j++) {
					if (Math.abs(tmp[j][i]) > Math.abs(tmp[max_row][i])) {
						max_row = j;
					}
				}
				if (tmp[max_row][i] == 0) {
					return false;
				}
				// Rows are swapped in both tmp and the result, so the result undergoes the same
				// row permutation as tmp.
				if (max_row != i) {
					for (int j = 0; j < 4; j++) {
						r[j] = tmp[max_row][j];
						tmp[max_row][j] = tmp[i][j];
						tmp[i][j] = r[j];
					}
					for (int j = 0; j < 4; j++) {
						r[j] = m_data[max_row][j];
						m_data[max_row][j] = m_data[i][j];
						m_data[i][j] = r[j];
					}
				}
				// All multipliers for column i are taken before any row changes, because the
				// elimination below overwrites tmp[j][i]; the pivot row itself (j == i) is skipped
				// by both loops.
				for (int j = 0; j < 4; j++) {
					r[j] = tmp[j][i] / tmp[i][i];
				}
				for (int j = 0; j < i; j++) {
					for (int k = 0; k < 4; k++) {
						tmp[j][k] -= tmp[i][k] * r[j];
					}
					for (int k = 0; k < 4; k++) {
						m_data[j][k] -= m_data[i][k] * r[j];
					}
				}
				for (int j = i + 1; j < 4; j++) {
					for (int k = 0; k < 4; k++) {
						tmp[j][k] -= tmp[i][k] * r[j];
					}
					for (int k = 0; k < 4; k++) {
						m_data[j][k] -= m_data[i][k] * r[j];
					}
				}
			}
			// tmp is diagonal at this point, so dividing each result row by its pivot finishes the
			// inverse.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					m_data[i][j] /= tmp[i][i];
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Inverts the topleft aSubSize x aSubSize matrix of the given argument
	 * matrix and copies the result into this matrix. The rest of this matrix
	 * (outside the topleft submatrix) is the same as the argument. The size of
	 * this matrix and of the given argument must be at least aSubSize.
	 */
	public boolean invertTopLeft(PdMatrix m, int aSubSize) {
		if (m_size < aSubSize || m.m_size < aSubSize) {
			PsDebug.warning("method 'invertTopLeft' not applicable");
			return false;
		}
		PdMatrix tmp = new PdMatrix(aSubSize);
		// - Copy the topleft aSubSize x aSubSize part of m to tmp
		for (int i = 0; i < aSubSize; i++) {
			for (int j = 0; j < aSubSize; j++) {
				tmp.m_data[i][j] = m.m_data[i][j];
			}
		}
		// - Invert the temporal matrix tmp
		if (!tmp.invert()) {
			PsDebug.warning("matrix singular");
			setIdentity();
			return false;
		}
		// - Copy m onto the this matrix
		copy(m);
		// - Copy the temporal matrix tmp onto the topleft part this.
		for (int i = 0; i < aSubSize; i++) {
			for (int j = 0; j < aSubSize; j++) {
				m_data[i][j] = tmp.m_data[i][j];
			}
		}
		return true;
	}

	/**
	 * This routine inverts a 3x4 matrix consisting of a 3x3 linear matrix and
	 * a vector of dimension 3 for the offset. The result is stored in this
	 * matrix.
	 */
	public boolean invert34(PdMatrix m) {
		if (!invertTopLeft(m, 3)) {
			PsDebug.warning("matrix singular");
			setIdentity();
			return false;
		}
		// The offset column becomes -A^-1 * t. For example, with A the identity and t = (1, 2, 3),
		// the column becomes (-1, -2, -3). This matrix needs at least 4 columns.
		for (int i = 0; i < 3; i++) {
			m_data[i][3] = 0.;
			for (int j = 0; j < 3; j++) {
				m_data[i][3] -= m_data[i][j] * m.m_data[j][3];
			}
		}
		return true;
	}

	/**
	 * Build the adjoint matrix of the argument vector v; that is set each
	 * entry dot(i,j) to v[i]*v[j].
	 */
	public boolean adjoint(PdVector v) {
		return adjoint(v, v);
	}

	/**
	 * Build the adjoint matrix of the argument vectors v and w; that is set
	 * each entry dot(i,j) to v[i]*w[j].
	 */
	public boolean adjoint(PdVector v, PdVector w) {
		if (m_iSize != v.m_data.length || m_jSize != w.m_data.length) {
			this.setSize(v.m_data.length, w.m_data.length);
		}
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				// This is the outer product. For example, v = (1, 2) and w = (3, 4) give {{3, 4},
				// {6, 8}}.
				m_data[i][j] = v.m_data[i] * w.m_data[j];
			}
		}
		return true;
	}

	/**
	 * Method to create a string object containing extensive information about
	 * this matrix.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("PdMatrix\n");
		strBuf.append("\t m_iSize = " + m_iSize + ", m_jSize = " + m_jSize + ", m_size  = " + m_size + "\n");
		strBuf.append(toShortString());
		return strBuf.toString();
	}

	/**
	 * Method to create a string object containing compact long information
	 * about this matrix.
	 */
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		if (m_iSize > 0) {
			for (int i = 0; i < m_iSize; i++) {
				strBuf.append("\t [" + PuString.intToString(i, 4) + "] = ");
				if (m_jSize > 0) {
					strBuf.append("{ " + m_data[i][0]);
					for (int j = 1; j < m_jSize; j++) {
						strBuf.append(", " + m_data[i][j]);
					}
					strBuf.append("}\n");
				} else {
					// A row can only be null through direct writes to the public m_data.
					if (m_data[i] != null) {
						strBuf.append("{}\n");
					} else {
						strBuf.append("null\n");
					}
				}
			}
		} else {
			if (m_data != null) {
				strBuf.append("\t m_data = {}\n");
			} else {
				strBuf.append("\t m_data = null\n");
			}
		}
		return strBuf.toString();
	}

	/**
	 * Method to expand square matrix to higher dimensional matrix by inserting
	 * for each matrix the dim x dim unity matrix times the original matrix
	 * entries. This represents typically expansion to multidim component
	 * matrix.
	 */
	public static PdMatrix expandComponents(PdMatrix mat, int dim) {
		if (mat == null) {
			PsDebug.warning("missing argument matrix");
			return null;
		}
		if (mat.m_iSize != mat.m_jSize) {
			PsDebug.warning("argument matrix not square");
			return null;
		}
		int size = mat.getSize();
		PdMatrix matExpand = new PdMatrix(size * dim);
		// Entry (i, j) is placed on the diagonal of block (i, j). For example, with dim 3,
		// mat[0][1] = 5 sets (0,3), (1,4) and (2,5) to 5, and the rest of that block stays 0.
		for (int i = 0; i < size; i++) {
			int ipos = i * dim;
			for (int j = 0; j < size; j++) {
				int jpos = j * dim;
				for (int k = 0; k < dim; k++) {
					matExpand.m_data[ipos + k][jpos + k] = mat.m_data[i][j];
				}
			}
		}
		return matExpand;
	}

	/**
	 * Compute new matrix this as 'a' * u + 'b' * v + 'c' * w.
	 */
	public void blend(double a, PdMatrix u, double b, PdMatrix v, double c, PdMatrix w) {
		if (u == null || v == null || w == null) {
			PsDebug.warning("missing argument");
			return;
		}
		// - New memory allocation only if this matrix is empty.
		if (m_data == null || this.getISize() == 0 || this.getJSize() == 0) {
			this.setSize(u.getISize(), u.getJSize());
		}
		int iSize = this.getISize();
		int jSize = this.getJSize();
		if (iSize > u.m_data.length || iSize > v.m_data.length || iSize > w.m_data.length || jSize > u.m_data[0].length
				|| jSize > v.m_data[0].length || jSize > w.m_data[0].length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		// - Store the blended values in this matrix.
		for (int i = 0; i < iSize; i++) {
			for (int j = 0; j < jSize; j++) {
				m_data[i][j] = a * u.m_data[i][j] + b * v.m_data[i][j] + c * w.m_data[i][j];
			}
		}
	}

	/**
	 * Compute new matrix this as a barycentric combination of u, v and w.
	 */
	public void blend(PdBary bary, PdMatrix u, PdMatrix v, PdMatrix w) {
		if (bary.m_data == null || bary.m_data.length < 3) {
			PsDebug.warning("argument bary has wrong size");
			return;
		}
		// The first three barycentric coordinates are used as the weights for u, v and w.
		this.blend(bary.m_data[0], u, bary.m_data[1], v, bary.m_data[2], w);
	}

}
