package jv.vecmath;

import java.io.Serializable;

import jv.number.PuComplex;
import jv.number.PuString;
import jv.object.PsDebug;

/**
 * The class PcMatrix defines general 2-dimensional m times n matrices with complex entries.
 */
public class PcMatrix implements Serializable {

    /**
	 * The matrix entries, stored as complex numbers.
	 */
    public PuComplex[][] m_data;

    /**
	 * m_iSize is the number of rows (first index)
	 * m_jSize is the number of columns (second index)
	 */
    protected int m_iSize = 0, m_jSize = 0;

    /**
	 * Return a copy of this matrix created by <code>copyNew(PcMatrix)</code>.
	 */
    @Override
    public Object clone() {
        // Entries are copied by value into new objects, so the clone shares no entry with this
        // matrix.
        return copyNew(this);
    }

    /**
	 * Construct a new matrix of the same size as the argument, and copy
	 * argument to the new matrix.
	 */
    public static PcMatrix copyNew(PcMatrix mat) {
        if (mat == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        if (mat.m_data == null) {
            PsDebug.warning("missing argument data " + "mat.m_data", mat);
            return null;
        }
        PcMatrix newMatrix = new PcMatrix(mat.m_iSize, mat.m_jSize);
        newMatrix.copy(mat);
        return newMatrix;
    }

    /**
	 * Construct a zero matrix.
	 */
    public PcMatrix() {
        this(0);
    }

    /**
	 * Construct a size x size matrix.
	 */
    public PcMatrix(int aSize) {
        setSize(aSize, aSize);
    }

    /**
	 * Construct a iSize x jSize matrix.
	 */
    public PcMatrix(int iSize, int jSize) {
        setSize(iSize, jSize);
    }

    /**
	 * Get number of rows.
	 */
    public int getISize() {
        return m_iSize;
    }

    /**
	 * Get number of columns.
	 */
    public int getJSize() {
        return m_jSize;
    }

    /**
	 * Get size of a square matrix.
	 */
    public int getSize() {
        // -1 marks a non-square matrix.
        if (isSquare()) return m_iSize; else return -1;
    }

    /**
	 * Set size of a square matrix.
	 */
    public void setSize(int aSize) {
        setSize(aSize, aSize);
    }

    /**
	 *  Set the size of the iSize x jSize matrix.
	 */
    public void setSize(int iSize, int jSize) {
        // With an unchanged size the existing entries are kept. Otherwise every entry is replaced
        // by a new zero, and no old values survive.
        if ((m_iSize == iSize) && (m_jSize == jSize)) return;
        m_iSize = iSize;
        m_jSize = jSize;
        m_data = new PuComplex[m_iSize][m_jSize];
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j] = new PuComplex(0.0, 0.0);
    }

    /**
	 * Get matrix entry.		
	 */
    public PuComplex getEntry(int i, int j) {
        if ((i < 0) || (m_iSize <= i)) {
            PsDebug.warning("index i out of range, index=" + i);
            // An out-of-range index yields PuComplex.ZERO and a warning instead of an exception.
            return PuComplex.ZERO;
        } else if ((j < 0) || (m_jSize <= j)) {
            PsDebug.warning("index j out of range, index=" + j);
            return PuComplex.ZERO;
        }
        // This returns the live entry, so changing it changes the matrix.
        return m_data[i][j];
    }

    /**
	 * Set entry data. If size not sufficient, resize matrix.
	 */
    public void setEntry(int i, int j, PuComplex value) {
        if ((m_iSize <= i) || (m_jSize <= j)) {
            PuComplex[][] old = m_data;
            int oldI = m_iSize, oldJ = m_jSize;
            setSize(Math.max(i + 1, m_iSize), Math.max(j + 1, m_jSize));
            for (int k = 0; k < oldI; k++) for (int l = 0; l < oldJ; l++) m_data[k][l] = old[k][l];
        }
        // The value is stored by reference, not copied. In-place operations on this matrix
        // therefore also change the caller's object.
        m_data[i][j] = value;
    }

    /** 
	 * Return true if matrix is square.		
	 */
    public boolean isSquare() {
        if (m_iSize != m_jSize) return false; else return true;
    }

    /**
	 * Set a square matrix to the identity matrix.
	 */
    public PcMatrix setIdentity() {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].set(0.0, 0.0);
        // For a non-square matrix only the leading min(rows, cols) diagonal entries are set to
        // one.
        int k = Math.min(m_iSize, m_jSize);
        for (int i = 0; i < k; i++) m_data[i][i].set(1.0, 0.0);
        return this;
    }

    /** 
	 * Set every entry of a matrix to input value.
	 */
    public PcMatrix setConstant(PuComplex aValue) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].copy(aValue);
        return this;
    }

    /**
	 * Add matrix entries with argument.
	 */
    public PcMatrix add(PcMatrix m) {
        // The loop follows this matrix's size, so m must have at least as many rows and columns.
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].add(m.m_data[i][j]);
        return this;
    }

    /**
	 * Add matrix m1 to matrix m2 and store result in current matrix.
	 */
    public PcMatrix add(PcMatrix m1, PcMatrix m2) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) {
            m_data[i][j].copy(m1.m_data[i][j]);
            m_data[i][j].add(m2.m_data[i][j]);
        }
        return this;
    }

    /**
	 * Substract matrix entries with argument.
	 */
    public PcMatrix sub(PcMatrix m) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].sub(m.m_data[i][j]);
        return this;
    }

    /**
	 * Substract matrix m2 from matrix m1 and store result in current matrix.
	 */
    public PcMatrix sub(PcMatrix m1, PcMatrix m2) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) {
            m_data[i][j].copy(m1.m_data[i][j]);
            m_data[i][j].sub(m2.m_data[i][j]);
        }
        return this;
    }

    /**
	 * Copy matrix entries from matrix m to itself.
	 */
    public PcMatrix copy(PcMatrix m) {
        // Values are copied into the existing entry objects, so no entry is shared with m. Only
        // this matrix's extent is copied, and m must be at least as large.
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].copy(m.m_data[i][j]);
        return this;
    }

    /**
	 * Multiply current matrix by scalar.
	 * @param scalar multiplication factor.
	 */
    public PcMatrix multScalar(PuComplex scalar) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j].mult(scalar);
        return this;
    }

    /**
	 * Multiply a matrix by scalar.
	 * @param m the matrix to multiple.
	 * @param scalar multiplication factor.
	 */
    public PcMatrix multScalar(PcMatrix m, PuComplex scalar) {
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) {
            m_data[i][j].copy(m.m_data[i][j]);
            m_data[i][j].mult(scalar);
        }
        return this;
    }

    /**
	 * Multiply the current matrix by a square iSize x iSize matrix and replace current matrix by 
	 * the result.
	 * @param m the matrix used to perform multiplication by left multiplication.
     */
    public PcMatrix leftMult(PcMatrix m) {
        if ((m == null) || (!m.isSquare()) || (m.m_iSize != m_iSize)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return null;
        }
        int iSize = m.m_iSize;
        // The product goes into a temporary array because every output entry needs the whole
        // original column k of this matrix. Writing in place would overwrite values that are still
        // to be read.
        PuComplex[][] tmp = new PuComplex[iSize][m_jSize];
        for (int i = 0; i < iSize; i++) {
            for (int j = 0; j < m_jSize; j++) {
                tmp[i][j] = new PuComplex(0.0, 0.0);
                for (int k = 0; k < m_iSize; k++) tmp[i][j].add(PuComplex.mult(m.m_data[i][k], m_data[k][j]));
            }
        }
        // The fresh result objects replace the old entries by reference. Any object that was
        // handed in through setEntry is no longer held by the matrix.
        for (int i = 0; i < iSize; i++) for (int j = 0; j < m_jSize; j++) m_data[i][j] = tmp[i][j];
        return this;
    }

    /**
	 * Multiply the current matrix by a square jSize x jSize matrix and replace current matrix by 
	 * the result.
	 * @param m the matrix used to perform multiplication by right multiplication.
     */
    public PcMatrix rightMult(PcMatrix m) {
        if ((m == null) || (!m.isSquare()) || (m.m_iSize != m_jSize)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return null;
        }
        int jSize = m.m_jSize;
        PuComplex[][] tmp = new PuComplex[m_iSize][jSize];
        for (int i = 0; i < m_iSize; i++) {
            for (int j = 0; j < jSize; j++) {
                tmp[i][j] = new PuComplex(0.0, 0.0);
                for (int k = 0; k < m_jSize; k++) tmp[i][j].add(PuComplex.mult(m_data[i][k], m.m_data[k][j]));
            }
        }
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < jSize; j++) m_data[i][j] = tmp[i][j];
        return this;
    }

    /** 
	 * Multiply two Matrices and store result in current Matrix.
	 * Current matrix must be different from argument.
	 */
    public PcMatrix mult(PcMatrix m1, PcMatrix m2) {
        // The entries of this matrix are overwritten while m1 and m2 are read, so aliasing either
        // argument would corrupt the result.
        if ((this == m1) || (this == m2)) {
            PsDebug.warning("\'this\' must be different from argument");
            return null;
        }
        int iSize = m1.m_iSize;
        int jSize = m2.m_jSize;
        int kSize = m1.m_jSize;
        // The result takes m1's row count and m2's column count. Resizing discards the old
        // entries. The loop over k follows m1's columns, so m2 needs at least that many rows.
        if ((m_iSize != iSize) || (m_jSize != jSize)) setSize(iSize, jSize);
        for (int i = 0; i < iSize; i++) {
            for (int j = 0; j < jSize; j++) {
                m_data[i][j].set(0.0, 0.0);
                for (int k = 0; k < kSize; k++) m_data[i][j].add(PuComplex.mult(m1.m_data[i][k], m2.m_data[k][j]));
            }
        }
        return this;
    }

    /** 
	 * Construct the product of two matrices.		
	 */
    public static PcMatrix multNew(PcMatrix m1, PcMatrix m2) {
        // The 0x0 start matrix is resized by mult to the product shape.
        PcMatrix result = new PcMatrix();
        return result.mult(m1, m2);
    }

    /**
	 * Transpose a square matrix.
	 */
    public PcMatrix transpose() {
        PuComplex tmp = new PuComplex();
        // Starting j at i+1 swaps each pair above the diagonal once and leaves the diagonal alone.
        // Only square matrices are transposed correctly.
        for (int i = 0; i < m_iSize; i++) for (int j = i + 1; j < m_jSize; j++) {
            tmp.copy(m_data[i][j]);
            m_data[i][j].copy(m_data[j][i]);
            m_data[j][i].copy(tmp);
        }
        return this;
    }

    /**
	 * Return long information string.
	 */
    @Override
    public String toString() {
        int rows = getISize();
        int cols = getJSize();
        String s = "PcMatrix(" + rows + "," + cols + "){";
        for (int i = 0; i < rows; i++) {
            s += ("\n");
            for (int j = 0; j < cols; j++) s += (" " + m_data[i][j].toString());
        }
        s += ("\n}\n");
        return s;
    }

    /**
	 * Return short information string.
	 */
    public String toShortString() {
        StringBuffer strBuf = new StringBuffer("");
        if (m_data != null) {
            for (int i = 0; i < m_iSize; i++) {
                strBuf.append("\t [" + PuString.intToString(i, 3) + "] = {");
                for (int j = 0; j < m_jSize; j++) {
                    strBuf.append(" " + m_data[i][j].toString());
                }
                strBuf.append("\n");
            }
            strBuf.append("}\n");
        } else strBuf.append("\t m_data = null\n");
        return strBuf.toString();
    }

    /**
	 * eigenvalues. In this case they are complex.
	 */
    public PuComplex[] eigenvalues() {
        if (!isSquare() || m_iSize != 2) {
            PsDebug.warning("only implemented for 2x2");
            return null;
        }
        PuComplex[] ret = new PuComplex[2];
        PuComplex one = new PuComplex(m_data[0][0]);
        one.sqr();
        one.add(PuComplex.sqr(m_data[1][1]));
        // a^2 + d^2 - 2ad equals (a-d)^2, so each root is (a+d)/2 +/- sqrt((a-d)^2/4 + bc).
        // Example: [[2,1],[1,2]] gives sqrt(0 + 1) = 1, and the eigenvalues are 2+1 = 3 and 2-1 =
        // 1.
        one.sub(PuComplex.mult(PuComplex.mult(m_data[0][0], m_data[1][1]), 2.0));
        one.div(4.0);
        one.add(PuComplex.mult(m_data[1][0], m_data[0][1]));
        one.sqrt();
        PuComplex part1 = new PuComplex();
        part1.copy(m_data[0][0]);
        part1.add(m_data[1][1]);
        part1.div(2.0);
        ret[0] = PuComplex.add(part1, one);
        ret[1] = PuComplex.sub(part1, one);
        return ret;
    }

    /**
     * Return the minor matrix with respect to element (row, col).
     */
    public PcMatrix minorMatrix(int row, int col) {
        if ((row < 0) || (row >= m_iSize)) {
            PsDebug.warning("Illegal minor, row=" + row + ",col=" + col);
            return (null);
        }
        if ((col < 0) || (col >= m_jSize)) {
            PsDebug.warning("Illegal minor, row=" + row + ",col=" + col);
            return (null);
        }
        if ((m_iSize < 2) || (m_jSize < 2)) {
            PsDebug.warning("Illegal minor, row=" + row + ",col=" + col);
            return (null);
        }
        // The separate counters ii and jj advance only for kept rows and columns, which closes the
        // gap left by the removed row and column.
        PcMatrix minor = new PcMatrix(m_iSize - 1, m_jSize - 1);
        int ii = 0;
        for (int i = 0; i < m_iSize; ++i) {
            if (i == row) continue;
            int jj = 0;
            for (int j = 0; j < m_jSize; ++j) {
                if (j == col) continue;
                minor.m_data[ii][jj].copy(m_data[i][j]);
                jj++;
            }
            ++ii;
        }
        return (minor);
    }

    /**
     * Return the determinant of the minor matrix with respect to element (row, col)	
     * in the current matrix. 
     * Warning: this method should be applied to square matrices only.
     *          indices are 0,..., 0,....
     */
    public PuComplex minor(int i, int j) {
        return (minorMatrix(i, j)).determinant();
    }

    /**
     * Compute the determinant of the current matrix. 
     * Warning: applicable to square matrices.	
     */
    public PuComplex determinant() {
        if (!isSquare()) {
            PsDebug.warning("Matrix must be square");
            return (null);
        } else if (m_iSize == 1) return (new PuComplex(m_data[0][0]));
        PuComplex det = new PuComplex(0., 0.);
        int sign = 1;
        // This is a Laplace expansion along the first row with alternating signs, and it recurses
        // through minor(). The cost grows factorially with the size. Example: for [[a,b],[c,d]]
        // the result is a*d - b*c.
        for (int i = 0; i < m_iSize; i++) {
            det.add(minor(0, i).mult(sign).mult(m_data[0][i]));
            sign *= -1;
        }
        return (det);
    }

    /**
     * Compute the current matrix's inverse. 
     * Warning 1:  this method should be applied to square matrices only.
     * Warning 2:	this method does not test if the matrix is singular.  
     */
    public PcMatrix inverse() {
        if (!isSquare()) {
            PsDebug.warning("Matrix must be square");
            return (null);
        }
        PcMatrix inverse = new PcMatrix(m_iSize);
        PuComplex det = determinant();
        double sign;
        for (int i = 0; i < m_iSize; i++) for (int j = 0; j < m_jSize; j++) {
            // Math.pow(-1, i+j) yields exactly +1.0 or -1.0.
            sign = Math.pow(-1, (i + j));
            // Entry (i,j) uses the minor at (j,i), so the cofactor matrix is transposed (the
            // adjugate) and then divided by the determinant. Every entry recomputes a full
            // determinant.
            inverse.m_data[i][j] = (minor(j, i).mult(sign)).div(det);
        }
        return (inverse);
    }

    /**
     * Compute an eigenvector of a 2x2 matrix for the given eigenvalue.
     */
    public PuComplex[] aEigenvector(PuComplex l) {
        PuComplex[] ret = new PuComplex[2];
        // Only the top-left 2x2 block of this matrix is read. A smaller matrix raises an
        // ArrayIndexOutOfBoundsException.
        PcMatrix MlE = new PcMatrix(2);
        MlE.m_data[0][0].copy(PuComplex.sub(m_data[0][0], l));
        MlE.m_data[0][1].copy(m_data[0][1]);
        MlE.m_data[1][0].copy(m_data[1][0]);
        MlE.m_data[1][1].copy(PuComplex.sub(m_data[1][1], l));
        boolean[][] zero = new boolean[2][2];
        boolean allzero = true;
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) {
            // Entries whose absolute value is below 1e-10 are treated as exact zeros for the case
            // analysis.
            if (MlE.m_data[i][j].abs() < 1e-10) zero[i][j] = true; else {
                zero[i][j] = false;
                allzero = false;
            }
        }
        if (allzero) {
            PsDebug.warning("eigenspace=CxC, eigenvalue=" + l.toString());
            ret[0] = new PuComplex(1, 0);
            ret[1] = new PuComplex(0, 0);
            return ret;
        }
        // If the first column of M - lE is zero, then (1,0) is mapped to zero and is an
        // eigenvector.
        if (zero[0][0] && zero[1][0]) {
            PsDebug.warning("eigenspace=Cx{0}, eigenvalue=" + l.toString());
            ret[0] = new PuComplex(1, 0);
            ret[1] = new PuComplex(0, 0);
            return ret;
        }
        // A zero pivot in the top-left would make the division by m_data[0][0] below undefined.
        // Swapping the rows puts the nonzero bottom-left entry into the pivot position.
        if (zero[0][0]) {
            MlE.m_data[0][0].copy(MlE.m_data[1][0]);
            MlE.m_data[1][0].set(0, 0);
            PuComplex buf = new PuComplex(MlE.m_data[0][1]);
            MlE.m_data[0][1].copy(MlE.m_data[1][1]);
            MlE.m_data[1][1].copy(buf);
        }
        // After elimination this is the bottom-right entry d - b*c/a of M - lE. It is near zero
        // only when l really is an eigenvalue. Example: for [[2,1],[1,2]] and l = 3, M - lE is
        // [[-1,1],[1,-1]], giving -1 - (1*1)/(-1) = 0.
        PuComplex gauss11 = new PuComplex();
        gauss11.copy(MlE.m_data[0][1]);
        gauss11.mult(MlE.m_data[1][0]);
        gauss11.div(MlE.m_data[0][0]);
        gauss11.mult(-1.);
        gauss11.add(MlE.m_data[1][1]);
        if (gauss11.abs() > 0.001) {
            PsDebug.warning("eigenspace degenerated, eigenvalue=" + l.toString() + "; botrig=" + gauss11.toString() + "\n\t" + MlE.toShortString());
            return null;
        }
        if (MlE.m_data[0][1].abs() < 1e-10) {
            ret[0] = new PuComplex(0, 0);
            ret[1] = new PuComplex(1, 0);
            return ret;
        }
        ret[0] = new PuComplex(1, 0);
        // The vector (1, -a/b) satisfies the top row a*x + b*y = 0. In the example, -(-1)/1 = 1
        // gives the eigenvector (1,1).
        ret[1] = PuComplex.div(MlE.m_data[0][0], MlE.m_data[0][1]);
        ret[1].mult(-1);
        return ret;
    }
}
