package jv.objectGui;

	/**
	 * Per-row left and right x bounds of a triangle, with each vertex's weight along both edges;
	 * row 0 corresponds to m_ymin.
	 */
	public class PsScanline {

		/* parameters */
		public int[]		m_xa = null;	// array left	x-coordinates
		public int[]		m_xe = null;	// array right	x-coordinates	
		
		/** proportionate weight array left */
		public float[][]	m_aAnteile = null;	
		/** proportionate weight array right */
		public float[][]	m_eAnteile = null;
		/** length of scanline */
		public int			m_length = 0;	
		public int			m_ymin = 0;		// minimal y-value
		

		/**
		 * Arrays only grow and are reused between calls; the first len weights of every vertex are
		 * reset to zero.
		 */
		private void setSize(int len) {
			// reserve space for scanlines		
			if (m_xa == null || m_xa.length < len)
				m_xa = new int[len];
			if (m_xe == null || m_xe.length < len)
				m_xe = new int[len];
			if (m_aAnteile == null || m_aAnteile.length != 3)
				m_aAnteile = new float[3][];
			if (m_eAnteile == null || m_eAnteile.length != 3)
				m_eAnteile = new float[3][];

			for (int i=0; i<3; i++) {
				if (m_aAnteile[i] == null || m_aAnteile[i].length < len)
					m_aAnteile[i] = new float[len];
				if (m_eAnteile[i] == null || m_eAnteile[i].length < len)
					m_eAnteile[i] = new float[len];
			}

			for (int i=0; i<3; i++) {
				for (int j=0; j<len; j++) {
					m_aAnteile[i][j] = 0.0f;
					m_eAnteile[i][j] = 0.0f;
				}
			}
		}

		public void makeScanlines(int x0,int y0,int x1,int y1,int x2,int y2)
		{
			int index0=0, index1=1, index2=2;
			int temp;
			
			// first, sort our point variables
			if (y1 <= y0 && y1 <= y2) {
				temp=y0;
				y0=y1;
				y1=temp;
				temp=x0;
				x0=x1;
				x1=temp;
				index0=1;
				index1=0;
			} else if (y2 <= y1 && y2 <= y0) {
				temp=y0;
				y0=y2;
				y2=temp;
				temp=x0;
				x0=x2;
				x2=temp;
				index0=2;
				index2=0;
			}
			if (y2 < y1) {
				temp=y1;
				y1=y2;
				y2=temp;
				temp=x1;
				x1=x2;
				x2=temp;
				temp=index1;
				index1=index2;
				index2=temp;
			}
			
			// Now, create two (pseudo-) bresenhams on (x0,y0) to (x1,y1) and
			// (x0,y0) to (x2,y2). The smaller X value always goes in xa, and the
			// larger in xe.
			
			int xscounter = 0;		// counter for "s" bresenham
			int xsdir;				// direction (inc or dec)
			if (x0 <= x1)
				{ xsdir=1; } else { xsdir=-1; }
			int dxs = x1 - x0;		// change in x
			int dys = y1 - y0;		// change in y
			int xscountAdd = 2*dxs*xsdir;		// increment for xscounter
			int xscountSub = 2*dys;			// decrement for xscounter
			int xs = x0;
			
			int xlcounter = 0;		// counter for "l" bresenham
			int xldir;				// direction
			if (x0 <= x2)
				{ xldir=1; } else { xldir=-1; }
			int dxl = x2 - x0;		// change in x
			int dyl = y2 - y0;		// change in y
			int xlcountAdd = 2*dxl*xldir;		// increment for xlcounter
			int xlcountSub = 2*dyl;			// decrement for xlcounter
			int xl = x0;
			
			int y = 0;				// current y
			int i;					// loop counter
			
			setSize(dyl + 1);	

			// A flat top edge makes dys zero; float division then yields infinity rather than an
			// exception.
			float ds = 1.0f / dys;	// s bresenham weight increment
			float dl = 1.0f / dyl;	// l bresenham weight increment

			// run the two bresenhams
			
			if (y0 < y1) // make sure we are not higher than y1
			{
				m_xa[y] = xs;
				m_xe[y] = xl;
				m_aAnteile[index0][y] = 1.0f;
				m_eAnteile[index0][y] = 1.0f;
				for (i = 1; i < dys; i++) {
					y++;
					xscounter += xscountAdd;
					// The counter grows by 2*|dx| per row and drops by 2*dy for each unit step in
					// x.
					while (xscounter >= dys) {
						xscounter -= xscountSub;
						xs += xsdir;
					}
					m_xa[y] = xs;
					m_aAnteile[index0][y] = m_aAnteile[index0][y-1] - ds;
					m_aAnteile[index1][y] = m_aAnteile[index1][y-1] + ds;
					
					xlcounter += xlcountAdd;
					while (xlcounter >= dyl) {
						xlcounter -= xlcountSub;
						xl += xldir;
					}
					m_xe[y] = xl;
					m_eAnteile[index0][y] = m_eAnteile[index0][y-1] - dl;
					m_eAnteile[index2][y] = m_eAnteile[index2][y-1] + dl;
				}
			} else {
				// Flat top: step back so the next loop starts at row 0, and undo the coming
				// counter step so the long edge also starts at x0.
				y--;
				xlcounter -= xlcountAdd;
			}
			
			// continue with (x1,y1) to (x2,y2) for the rest of the lines
			
			if (x1 <= x2)
				{ xsdir=1; } else { xsdir=-1; }
			dxs = x2 - x1;		// new dxs
			dys = y2 - y1;		// new dys
			ds = 1.0f / dys;	// new ds
			xscountAdd = 2*dxs*xsdir;
			xscountSub = 2*dys;
			// Starts negative so the first pass adds up to zero and row y1 keeps x1.
			xscounter = -xscountAdd;
			xs = x1;

			for (i = 0; i < dys; i++) {
			y++;
				xscounter += xscountAdd;
				while (xscounter >= dys) {
					xscounter -= xscountSub;
					xs += xsdir;
				}
				m_xa[y] = xs;
				if (i == 0) {
					m_aAnteile[index1][y] = 1.0f;
				} else {
					m_aAnteile[index1][y] = m_aAnteile[index1][y-1] - ds;
					m_aAnteile[index2][y] = m_aAnteile[index2][y-1] + ds;
				}
				
				xlcounter += xlcountAdd;
				while (xlcounter >= dyl) {
					xlcounter -= xlcountSub;
					xl += xldir;
				}
				m_xe[y] = xl;
				// Row 0 is reached here only when the top edge is flat.
				if (y == 0) {
					m_eAnteile[index0][y] = 1.0f;
				} else {
					m_eAnteile[index0][y] = m_eAnteile[index0][y-1] - dl;
					m_eAnteile[index2][y] = m_eAnteile[index2][y-1] + dl;
				}
			}
			
			// The last row y2 is set directly; there are dyl + 1 rows, e.g. y0 = 2 and y2 = 5 give
			// rows 2 to 5.
			y++;
			if(y1 != y2) {
				m_xa[y] = m_xe[y] = x2;
				m_aAnteile[index2][y] = 1.0f;
				m_eAnteile[index2][y] = 1.0f;
			} else {
				m_xa[y] = xs;
				m_xe[y] = x2;
				m_aAnteile[index1][y] = 1.0f;
				m_eAnteile[index2][y] = 1.0f;
			}
			
			// "order" the scanlines correctly
			int[] t;
			float[][] t2;
			// Compares the inverse slopes of the short and long edge; if the short one runs
			// further right, both sides are swapped so m_xa holds the left bound. A zero dy gives
			// infinity or NaN here, not an exception.
			if (((double)(x1 - x0) / (y1 - y0)) > ((double)(x2 - x0) / (y2 - y0))) {
				t = m_xa;
				m_xa = m_xe;
				m_xe = t;

				t2 = m_aAnteile;
				m_aAnteile = m_eAnteile;
				m_eAnteile = t2;
			}
			m_ymin = y0;
			m_length = dyl + 1;
		}
	}
