package jv.vecmath;

/**
 * PuMath is a static class with mathematical functions which java.lang.Math lacks,
 * and with sorting of index arrays.
 */
public class PuMath {

	/** Square of a number. */
	public static double sqr(double x) {
		return x*x;
	}

	/** Sign of a number: -1, 0 or 1. */
	public static double sign(double x) {
		if (x > 0.)
			return 1.;
		else if (x < 0.)
			return -1.;
		return 0.;
	}

	/** Hyperbolic sine. */
	public static double sinh(double x) {
		return Math.sinh(x);
	}

	/** Hyperbolic cosine. */
	public static double cosh(double x) {
		return Math.cosh(x);
	}

	/** Inverse of the hyperbolic sine. */
	public static double asinh(double x) {
		// Computed for |x| to avoid cancellation for large negative arguments.
		double ax = Math.abs(x);
		return sign(x)*Math.log(ax+Math.sqrt(ax*ax+1.));
	}

	/**
	 * Compute the cotangents of the angles of a triangle from the lengths of its sides.
	 * The angle at index i lies opposite the side of the same index:
	 * ctg[0] = ctg of the angle opposite a, ctg[1] opposite b, ctg[2] opposite c.
	 * A degenerate triangle gives infinite values.
	 * @param ctg array of length 3 which receives the cotangents.
	 * @param a length of first side.
	 * @param b length of second side.
	 * @param c length of third side.
	 */
	public static void ctg(double[] ctg, double a, double b, double c) {
		// cot(alpha) = (b^2+c^2-a^2)/(4*area), area by the formula of Heron.
		double aa = a*a, bb = b*b, cc = c*c;
		double area4 = Math.sqrt(Math.max(0., (a+b+c)*(-a+b+c)*(a-b+c)*(a+b-c)));
		ctg[0] = (bb+cc-aa)/area4;
		ctg[1] = (cc+aa-bb)/area4;
		ctg[2] = (aa+bb-cc)/area4;
	}

	/**
	 * Sort an index array such that the data is ascending along the index array,
	 * i.e. data[index[0]] &lt;= data[index[1]] &lt;= ... The data itself is not changed.
	 * @param n number of entries to sort.
	 * @param data values to sort by.
	 * @param index array of length at least n which receives the sorted indices.
	 */
	public static void heapsort(int n, double[] data, int[] index) {
		for (int i=0; i<n; i++)
			index[i] = i;
		for (int i=n/2-1; i>=0; i--)
			siftDown(data, index, i, n);
		for (int end=n-1; end>0; end--) {
			int t = index[0]; index[0] = index[end]; index[end] = t;
			siftDown(data, index, 0, end);
		}
	}

	/**
	 * Sort an index array such that the integer data is ascending along the index array.
	 * The data itself is not changed.
	 * @param n number of entries to sort.
	 * @param data values to sort by.
	 * @param index array of length at least n which receives the sorted indices.
	 */
	public static void heapsort(int n, int[] data, int[] index) {
		double[] val = new double[n];
		for (int i=0; i<n; i++)
			val[i] = data[i];
		heapsort(n, val, index);
	}

	/** Restore the heap property below position i of a heap of size n. */
	private static void siftDown(double[] data, int[] index, int i, int n) {
		while (2*i+1 < n) {
			int child = 2*i+1;
			if (child+1 < n && data[index[child+1]] > data[index[child]])
				child++;
			if (data[index[i]] >= data[index[child]])
				return;
			int t = index[i]; index[i] = index[child]; index[child] = t;
			i = child;
		}
	}
}
