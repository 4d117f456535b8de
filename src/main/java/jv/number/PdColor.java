package jv.number;

import java.awt.Color;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.vecmath.PuData;

//--------------------------------------
// CLASS PdColor
//--------------------------------------
/**
 * A class storing a color, usually as an array of 3 integers, but 1, 2 or 4
 * components are also possible.
 */
public final class PdColor extends PsObject {

	private static final int MIN_VALUE = 0; // Smallest color channel value.
	private static final int MAX_VALUE = 255;	// Largest color channel value.

	private static final int m_numDefColors=3;	// Default number of color values per color.
	protected boolean m_bHasAlpha;	// flag whether color has alpha value
	protected int m_alpha;	// alpha value
	protected int[] m_data;			// The actual color values.
	
	protected boolean m_enabled=true;				// flag to activate/de-activate component.

//---------------------------------------------------------------
// SECTION: constructors
//---------------------------------------------------------------
	/**
	* Redefine to fix default size to 3.
	*/
	public PdColor() {
		this(m_numDefColors, false);
	}

	/**
	* Constructor for RGB colors of given size.
	* @param size number of color values per color.
	* @param bAlpha if true, color has alpha channel.
	*/
	public PdColor(int size, boolean bAlpha) {
		enableAlpha(bAlpha);
		// Must precede init, because init fills m_data through setConstant and m_data is null
		// until setSize runs.
		setSize(size);
		init();
	}

	/**
	* INTERNAL USE ONLY!
	* Constructor for panel colors, used to pass parent for component update.
	*/
	public PdColor(String name, PsUpdateIf parent) {
		setName(name);
		if(parent!=null)
			setParent(parent);
		enableAlpha(false);
		this.setSize(m_numDefColors);
		init();
	}
	/**
	* Reinitialize all data.
	*/
	@Override
	public void init() {
		super.init();
		setConstant(0);
	}
	/**
	* check status of component.
	*/
	public boolean isEnabled() {
		return m_enabled;
	}
	/**
	* Set status of component.
	*/
	public void setEnabled(boolean flag) {
		// Returning early avoids a panel update when nothing changes.
		if(m_enabled==flag)
			return;
		m_enabled = flag;
		updatePanels(this);
	}

//---------------------------------------------------------------
//SECTION: color utilities
//---------------------------------------------------------------
	/**
	* get color value from given alpha and color components.
	* @param a alpha component [0..255]
	* @param r red component [0..255]
	* @param g green component [0..255]
	* @param b blue component [0..255]
	* @return 32-bit integer  color value
	*/
	static public int getColor(int a, int r, int g, int b) {
		// Every argument must already be in 0..255; nothing is masked, so a larger value spills
		// into the neighbouring channel. a=255, r=0x12, g=0x34, b=0x56 gives 0xFF123456, which is
		// negative as an int.
		return 
		(a << 24) |
			(r << 16) |
			(g << 8) | b;
	}

		/**
	* get color value from given alpha and array of color values.
	* @param a alpha component [0..255]
	* @param rgb red, green and blue components [0..255]
	* @return 32-bit integer  color value
	*/
	static public int getColor(int a, int[] rgb) {
		// rgb needs at least three entries, each already in 0..255.
		return 
		(a << 24) |
			(rgb[0] << 16) |
			(rgb[1] << 8) | rgb[2];
	}
	/**
	* get Java AWT color for some pre-defined colors. If color name is unknown
	* return black.
	*/
	public static Color getColorFromName(String color)
	{
		if(color==null ||
				color.equalsIgnoreCase("black"))	return Color.black;
		if	   (color.equalsIgnoreCase("white"))	return Color.white;
		else if(color.equalsIgnoreCase("red"))		return Color.red;
		else if(color.equalsIgnoreCase("blue"))		return Color.blue;
		else if(color.equalsIgnoreCase("green"))	return Color.green;
		else if(color.equalsIgnoreCase("cyan"))		return Color.cyan;
		else if(color.equalsIgnoreCase("darkGray") || color.equalsIgnoreCase("darkGrey"))		return Color.darkGray;
		else if(color.equalsIgnoreCase("gray") || color.equalsIgnoreCase("grey"))		return Color.gray;
		else if(color.equalsIgnoreCase("lightGray") || color.equalsIgnoreCase("lightGrey"))	return Color.lightGray;
		else if(color.equalsIgnoreCase("magenta"))	return Color.magenta;
		else if(color.equalsIgnoreCase("orange"))	return Color.orange;
		else if(color.equalsIgnoreCase("pink"))		return Color.pink;
		else if(color.equalsIgnoreCase("yellow"))	return Color.yellow;
		else return Color.black;
	}

//---------------------------------------------------------------
// SECTION: data management
//---------------------------------------------------------------
	/**
	* get number of color components.
	* @return number of color components.
	*/
	public int getSize() {
		return m_data.length;
	}

	/**
	* Set number of color components, reallocating the data array if needed.
	* @param aSize new number of color components.
	*/
	public void setSize(int aSize) {
		// The existing array is kept when the length already matches, so channel values survive.
		if(m_data==null || m_data.length!=aSize)
			m_data = PuData.realloc(m_data, aSize);
	}

//---------------------------------------------------------------
// SECTION: comparisons
//---------------------------------------------------------------
	/**
	* Compare with other color.
	* @param col color to compare with.
	* @return true if red, green and blue are equal.
	*/
	public boolean equals(Color col) {
		int len = m_data.length;
		// An empty color equals null. Fewer than three components never equal a Color, and alpha
		// is not compared.
		if(col==null && len==0)	return true;	// both are undefined.
		if(col==null)			return false;
		if(len < 3)				return false;
		if(		this.getRed()  == col.getRed()
			&& this.getGreen()== col.getGreen()
			&& this.getBlue() == col.getBlue())
			return true;
		return false;
	}

	/**
	* Compare with other color.
	* @param col color to compare with.
	* @return true if all components are equal.
	*/
	public boolean equals(PdColor col) {
		int len = m_data.length;
		if(col==null && len==0)	return true;	// both are undefined.
		if(col==null)			return false;
		if(len != col.getSize())return false;
		for(len--; len >= 0; len--)
			if(m_data[len] != col.m_data[len])
				return false;
		return true;
	}

//---------------------------------------------------------------
// SECTION: get color or color components
//---------------------------------------------------------------
	/**
	* Get grey value.
	* @return grey value.
	*/
	public int getGrey() {
		// Returns a value only for a one-component color; RGB colors report 0.
		if(m_data.length==1)
		return m_data[0];
		else return 0;
	}

	/**
	* Get red value.
	* @return red value.
	*/
	public int getRed() {
		if(m_data.length <1)
		return 0;
		return m_data[0];
	}

	/**
	* Get green value.
	* @return green value.
	*/
	public int getGreen() {
		if(m_data.length <2)
		return 0;
		else return m_data[1];
	}

	/**
	* Get blue value.
	* @return blue value.
	*/
	public int getBlue() {
		if(m_data.length <3)
		return 0;
		else return m_data[2];
	}

	/**
	* get alpha value of color.
	* @return alpha value, or 0 if color has no alpha channel.
	*/
	public int getAlpha() {
		// m_alpha keeps its value while the flag is off; only the reported value is 0.
		if(!m_bHasAlpha)
			return 0;
		return m_alpha;
	}
	/**
	* Find maximum color component in RGB color.
	*/
	static public int getMax(int rgb) {
		int r=(rgb >> 16) & 0xff;	// Convert to 3 RGB values 0-255.
		int g=(rgb >>  8) & 0xff;
		int b= rgb		  & 0xff;
		int max=r;
		if(g>max)
			max=g;
		if(b>max)
			max=b;
		return max;
	}
	/**
	* Find minimum color component in RGB color.
	*/
	static public int getMin(int rgb) {
		int r=(rgb >> 16) & 0xff;	// Convert to 3 RGB values 0-255.
		int g=(rgb >>  8) & 0xff;
		int b= rgb		  & 0xff;
		int min=r;
		if(g<min)
			min=g;
		if(b<min)
			min=b;
		return min;
	}
	/**
	* make given color brighter.
	*/
	static public Color brighter(Color color) {
		int rgb=color.getRGB();
		// Each channel becomes 127 + c/2, so 0 maps to 127 and 255 to 254. The result is always
		// opaque and never pure white.
		int r=127+((rgb >> 16) & 0xff)/2;	// Convert to 3 RGB values 0-255.
		int g=127+((rgb >>  8) & 0xff)/2;
		int b=127+( rgb		   & 0xff)/2;
		return new Color(r, g, b);
	}
	/**
	* get dimmed color value from array {alpha, red, green, blue}. Brightness is in range [0..255].
	*/
	static public int getDimmedColor(int rgb[], int dim) {
		int alpha, r, g, b;
		// The array order is alpha, red, green, blue; the array needs four entries unless dim is
		// at most 0.
		alpha = rgb[0];
		// if dim is min, return only alpha
		if (dim <= 0)
			return alpha << 24;

		r = rgb[1];
		g = rgb[2];
		b = rgb[3];
		
		// This shortcut keeps full brightness exact, because the shift divides by 256: 255*255>>8
		// is 254, which would darken every channel by one.
		if (dim == 255)
			return alpha << 24 | r << 16 | g << 8 | b;

		// For dim below 255 the product stays below 255 (for example 200*128>>8 = 100), so only
		// dim above 255 needs the clamp below.
		r = r * dim >> 8;
		g = g * dim >> 8;
		b = b * dim >> 8;
		if (dim > 255) {
			r = (r < 255) ? r : 255;
			g = (g < 255) ? g : 255;
			b = (b < 255) ? b : 255;
		}
		return alpha << 24 | r << 16 | g << 8 | b;
	}

	/**
	* get dimmed color value. Brightness is in range [0..255].
	*/
	static public int getDimmedColor(int rgb, int dim) {
		int r, g, b, alpha;
		// if dim is max, return input color
		if (dim == 255)
			return rgb;

		// Keeps the alpha byte in place without shifting, so a negative argb stays negative and
		// can be OR-ed back directly.
		alpha = rgb & ~0xffffff;
		if (dim <= 0)
			return alpha;

		// Shift binds tighter than &, so this reads as (rgb >> 16) & 255.
		r = rgb >> 16 & 255;
		g = rgb >> 8 & 255;
		b = rgb & 255;
		
		r = r * dim >> 8;
		g = g * dim >> 8;
		b = b * dim >> 8;
		if (dim > 255) {
			r = (r < 255) ? r : 255;
			g = (g < 255) ? g : 255;
			b = (b < 255) ? b : 255;
		}

		return alpha | r << 16 | g << 8 | b;
	}

	/**
	* get dimmed color value. Brightness is in range [0..1.].
	*/
	static public int getDimmedColor(int rgb, double dim) {
		// The double variant truncates, so 0.5 on a channel of 255 yields 127.
		if (dim == 1.)
			return rgb;

		int alpha = rgb & ~0xffffff;

		// if dim is min, return only alpha
		if (dim <= 0.)
			return alpha;

		int r = (int)(dim * (rgb >> 16 & 255));
		int g = (int)(dim * (rgb >> 8 & 255));
		int b = (int)(dim * (rgb & 255));
		if (dim > 1.) {
			if(r>255) r = 255;
			if(g>255) g = 255;
			if(b>255) b = 255;
		}

		return alpha | r << 16 | g << 8 | b;
	}

	/**
	* get dimmed color value. Brightness is in range [0..255].
	*/
	static public Color getDimmedColor(Color col, int dim) {
		// if dim is max, return input color
		if (dim == 255)
			return col;
		// if dim is min, return black
		if (dim <= 0)
			return Color.black;

		// Unlike the int variants, dim at most 0 returns opaque black here, dropping the original
		// alpha. Alpha is otherwise kept.
		int rgb = col.getRGB();
		int alpha = rgb & ~0xffffff;
		int r = rgb >> 16 & 255;
		int g = rgb >> 8 & 255;
		int b = rgb & 255;
		
		r = r * dim >> 8;
		g = g * dim >> 8;
		b = b * dim >> 8;
		if (dim > 1.) {
			if(r>255) r = 255;
			if(g>255) g = 255;
			if(b>255) b = 255;
		}

		rgb = alpha | r << 16 | g << 8 | b;

		return new Color(rgb);
	}

	/**
	* get dimmed color value. Brightness is in range [0..1.].
	*/
	public static Color getDimmedColor(Color col, double dim) {
		// Rounds the fraction to 0..255: 0.5 gives 128, and 1.0 gives 255, which returns col
		// unchanged.
		int dimi = (int)(dim * 255 + 0.5);
		return getDimmedColor(col, dimi);
	}
	
	/**
	* get dimmed color value. Brightness is in range [0..1.].
	*/
	public static Color getDimmedColor(Color col, double dim, double offset) {
		int rgb = getDimmedColor(col.getRGB(), dim, offset);
		return new Color(rgb);
	}
	
	/**
	* get dimmed color value. Brightness is in range [0..1.].
	*/
	public static int getDimmedColor(int rgb, double dim, double offset) {
		int alpha, r, g, b;
		// offset is in channel units, added after scaling and before truncation, then clamped at
		// both ends. dim=1 with offset=-10 turns 5 into 0.
		r = (int)(offset + dim * (rgb >> 16 & 255));
		g = (int)(offset + dim * (rgb >> 8 & 255));
		b = (int)(offset + dim * (rgb & 255));
		if(r<0) r = 0;
		if(g<0) g = 0;
		if(b<0) b = 0;
		if(r>255) r = 255;
		if(g>255) g = 255;
		if(b>255) b = 255;
		alpha = rgb & ~0xffffff;
		return alpha | r << 16 | g << 8 | b;
	}

	/**
	* Retrieve color in format as Color.
	* @return color in format as Color, or null if color has less than 3 components.
	*/
	public Color getColor() {
		if(m_data.length < 3) {
			PsDebug.warning("too small number of components == " + getSize());
			return null;
		}
		return new Color(m_data[0], m_data[1], m_data[2]);
	}

//---------------------------------------------------------------
// SECTION: set color or color components
//---------------------------------------------------------------
	/**
	* Put Color stored in Color data format into this class representation.
	* @param aColor Java color data.
	*/
	public void setColor(Color aColor) {
		if(aColor==null) {
			PsDebug.warning("missing aColor");
			return;
		}
		// Alpha of aColor is dropped. If this color has fewer than three components the channels
		// stay unchanged but panels are still updated.
		int rgb= aColor.getRGB();
		set((rgb>>16)&0xff, (rgb>>8)&0xff, rgb&0xff);
		updatePanels(this);
	}

	/**
	* check if color has alpha value.
	*/
	public boolean hasAlpha() {
		return m_bHasAlpha;
	}
	/**
	* mark or unmark color to have an alpha channel.
	* @param flag if true, color has alpha channel.
	*/
	public void enableAlpha(boolean flag) {
		m_bHasAlpha = flag;
	}

	/**
	* get entry in color (0 for 1st channel)
	* @param ind index of requested channel.
	* @return channel value [0...255].
	*/
	public int getEntry(int ind) {
		if(ind < 0 || m_data.length <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return 0;
		}
		return m_data[ind];
	}

	/**
	* set entry in color (0 for 1st channel)
	* @param ind index of requested channel.
	* @param value channel value [0...255].
	*/
	public void setEntry(int ind, int value) {
		if(ind<0 || m_data.length<=ind) {
			PsDebug.warning("index="+ind+" out of range");
			return;
		}
		m_data[ind] = value;
	}

	/**
	* set entry in color (0 for 1st channel)
	* @param ind index of requested channel.
	* @param value channel value [0...1].
	*/
	public void setEntry(int ind, double value) {
		// Rounds to the nearest step: 0.5 becomes 128, and 1.0 becomes 255.
		int ival = (int)(255*value + 0.5);
		setEntry(ind, ival);
	}

	/**
	* Set color data to constant specified value, i.e. all channels are 
	* set to given color value
	* @param value fixed color channel value.
	*/
	public void setConstant(int value) {
		for(int i=0; i<m_data.length; i++)
			m_data[i] = value;
	}

	/**
	* set alpha value of color.
	* @param alpha value
	*/
	public void setAlpha(int alpha) {
		m_alpha = alpha;
	}

	/**
	* set alpha value of color.
	* @param alpha value
	*/
	public void setAlpha(double alpha) {
		setAlpha((int)(255*alpha+0.5));
	}

	/**
	* Set color as grey value.
	* @param grey grey value in range 0..255
	*/
	public void set(int grey) {
		if(m_data.length < 1) {
			PsDebug.warning("too small number of components == " + getSize());
			return;
		}
		m_data[0] = grey;
	}

	/**
	* Set color as 3 RGB values.
	* @param red, green, blue numbers in range 0..255
	*/
	public void set(int red, int green, int blue) {
		if(m_data.length < 3) {
			PsDebug.warning("too small number of components == " + getSize());
			return;
		}
		m_data[0] = red;
		m_data[1] = green;
		m_data[2] = blue;
	}
	/**
	* Set color as 4 argb values.
	* @param red, green, blue, alpha numbers in range 0..255
	*/
	public void set(int red, int green, int blue, int alpha) {
		set(red, green, blue);
		// Stores alpha even if the rgb part was rejected. The alpha flag is not enabled, so
		// getAlpha keeps returning 0 until enableAlpha(true).
		setAlpha(alpha);
	}
	/**
	* Set color as only grey value.
	* @param grey color component in the range 0.0 to 1.0.
	*/
	public void set(double grey) {
		set((int)(255*grey+0.5));
	}

	/**
	* Set color as 3 RGB values.
	* @param red, green, blue numbers in range 0. to 1.
	*/
	public void set(double red, double green, double blue) {
		set((int)(255*red+0.5), (int)(255*green+0.5), (int)(255*blue+0.5));
	}
	/**
	* Set color as 3 RGB values and alpha.
	* @param red, green, blue, alpha numbers in range 0. to 1.
	*/
	public void set(double red, double green, double blue, double alpha) {
		set(red, green, blue);
		setAlpha(alpha);
	}

//---------------------------------------------------------------
// SECTION: clone color and copy contents with or without alloc
//---------------------------------------------------------------
	/**
	* Clone color.
	* @return replica of color
	*/
	@Override
	public Object clone() {
		// Clone data array in calling object.
		PdColor clone = (PdColor)super.clone();
		if(clone==null)
			return null;
		// Gives the clone its own channel array, so writing one color never changes the other.
		clone.m_data = m_data.clone();
		return clone;
	}

	/**
	* Create a new color and initialize it with data from given color.
	* If input color is null just null is returned.
	* @param v color which is cloned from.
	* @return new color if successful, null otherwise.
	*/
	public static PdColor copyNew(PdColor v){
		if(v == null) {
			PsDebug.warning("missing argument color");
			return null;
		}
		// The new color gets the same size and alpha flag, so the size check in copy always
		// passes.
		PdColor newColor = new PdColor(v.getSize(), v.m_bHasAlpha);
		newColor.copy(v);
		return newColor;
	}

	/**
	* Copy color values from given color into this one, if sizes match. Copy
	* is done iteratively without allocating new memory.
	* Also copies the alpha flag.
	* @param v  source color to copy from.
	*/
	public void copy(PdColor v) {
		if(v == null) {
			PsDebug.warning("missing argument color");
			return;
		}
		int vSize = v.getSize();
		// No reallocation here; a size mismatch leaves this color untouched apart from the
		// warning.
		if(this.m_data.length != vSize) {
			PsDebug.warning("argument color has different size");
			return;
		}
		this.m_bHasAlpha = v.m_bHasAlpha;
		this.m_alpha = v.m_alpha;
		System.arraycopy(v.m_data, 0, m_data, 0, vSize);		
		super.copy(v);
	}

	/**
	* Copy color values into an integer array.
	* Nothing is copied if aSize differs from the number of color components.
	* @param anArray array to copy into.
	*/
	public void copy(int anArray[], int aSize) {
		if(anArray == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		if(this.m_data.length != aSize) {
			PsDebug.warning("missing space in destination");
			return;
		}
		System.arraycopy(m_data, 0, anArray, 0, aSize);
	}

	/**
	* Set color values from a double array with values in range [0..1].
	* Nothing is copied if aSize differs from the number of color components.
	* @param anArray array to copy from.
	*/
	public void copy(double anArray[], int aSize) {
		if(anArray == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		if(this.m_data.length != aSize) {
			PsDebug.warning("missing space in destination");
			return;
		}
		// Truncates rather than rounds, unlike setEntry(int,double): 0.5 becomes 127 here.
		for(int i=0; i<aSize; i++)
			m_data[i]=(int)(255*anArray[i]);
	}

//---------------------------------------------------------------
// SECTION: maximum and minimum
//---------------------------------------------------------------
	/**
	* Maximum entry in color.
	* @return maximum value.
	*/
	public int max() {
		// Starts at 0, so an empty color reports 0. min starts at 255, so an empty color reports
		// 255 there.
		int max=0;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i]>max)
				max=m_data[i];
		return max;
	}

	/**
	* Minimum entry in color.
	* @return minimum value.
	*/
	public int min() {
		int min=255;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i]<min)
				min=m_data[i];
		return min;
	}

	/**
	* Index of largest entry in color.
	* @return index of maximum value.
	*/
	public int indexOfMax() {
		// Ties keep the first index; an all-zero color reports index 0.
		int index=0;
		int max=0;
		for(int i=0; i<m_data.length; i++) {
			if(m_data[i]>max) {
			max=m_data[i];
			index=i;
		}
		}
		return index;
	}

	/**
	* Index of smallest entry in color.
	* @return index of minimum value.
	*/
	public int indexOfMin() {
		int index=0;
		int min=255;
		for(int i=0; i<m_data.length; i++) {
			if(m_data[i]<min) {
			min=m_data[i];
			index=i;
		}
		}
		return index;
	}

//---------------------------------------------
// SECTION: operations
//---------------------------------------------
	/**
	 * blend two colors based on int values, a*v + b*w, including alpha.
	 * @param a weight of first color
	 * @param v first color as argb
	 * @param b weight of second color
	 * @param w second color as argb
	 */
	public static int blend(double a, int v, double b, int w) {
		// Weights are used as given and each channel is truncated and capped at 255. With a=b=0.5,
		// reds 200 and 100 give 150.
		int alpha = (int)(a * (v >> 24 & 0xff) + b * (w >> 24 & 0xff));
		int red = (int)(a * (v >> 16 & 0xff) + b * (w >> 16 & 0xff));
		int green = (int)(a * (v >> 8 & 0xff) + b * (w >> 8 & 0xff));
		int blue = (int)(a * (v & 0xff) + b * (w & 0xff));
		alpha = (alpha > 255) ? 255 : alpha;
		red = (red > 255) ? 255 : red;
		green = (green > 255) ? 255 : green;
		blue = (blue > 255) ? 255 : blue;
		return alpha << 24 | red << 16 | green << 8 | blue;
	}
	
	/**
	* Blend colors without alpha value, i.e. compute
	* P(v,w,a,b) = |a|*v + |b|*w
	* Each resulting component is limited to 255.
	* @param  a number (if negative, its value is made positive, i.e. abs(a))
	* @param  v color
	* @param  b number (if negative, its value is made positive, i.e. abs(b))
	* @param  w color
	* @return blended color, or null if a color is missing
	*/
	public static Color blend(double a, Color v, double b, Color w) {
		if(v==null || w==null)
			return null;
		// Negative weights count as positive, so the sum never drops below zero.
		if(a<0.) a=-a;
		if(b<0.) b=-b;
		int col1=v.getRGB();
		int col2=w.getRGB();
		int r=(int)(a*((col1>>16)&0xff)+b*((col2>>16)&0xff));
		int g=(int)(a*((col1>> 8)&0xff)+b*((col2>> 8)&0xff));
		int bluA=(int)(a*( col1	   &0xff)+b*( col2	   &0xff));
		if(r>255) r=255;
		if(g>255) g=255;
		if(bluA>255) bluA=255;
		return new Color(r, g, bluA);
	}

	/**
	* Blend colors without alpha value, i.e. compute
	* P(v,w,a,b) = |a|*v + |b|*w
	* and store the result in this color.
	* Each resulting component is clamped to [0..255].
	* @param  a number (if negative, its value is made positive, i.e. abs(a))
	* @param  v color
	* @param  b number (if negative, its value is made positive, i.e. abs(b))
	* @param  w color
	*/
	public void blend(double a, PdColor v, double b, PdColor w) {
		if(a<0.) a=-a;
		if(b<0.) b=-b;

		int newCol;
		// Runs over this color's size, so v and w need at least as many components.
		for(int i=0; i<m_data.length; i++)	{
			newCol = (int) (v.m_data[i] * a + w.m_data[i] * b);
			if(newCol <= 0)
				m_data[i] = 0;
			else if (newCol >= 255)
				m_data[i] = 255;
			else
				m_data[i] = newCol;
		}
	}

	/**
	* Compute v + |b|*w and store the result in this color.
	* Each resulting component is clamped to [0..255].
	* @param  v color
	* @param  b number (if negative, its value is made positive, i.e. abs(b))
	* @param  w color
	*/
	public void blendBase(PdColor v, double b, PdColor w) {
	  // Weight 1 keeps v unscaled before adding |b|*w.
	  blend(1., v, b, w);
	}

	
//---------------------------------------------------------------
// SECTION: color array creation
//---------------------------------------------------------------
	/**
	* Reallocate array of color components. If the input data array is already
	* correctly allocated, it is the same as output array. New entries are black.
	* @param arraySize new length of array.
	*/
	public static Color[] realloc(Color[] data, int arraySize) {
		// Returns the same array when the length already fits. Otherwise the leading entries are
		// copied as references and new slots get Color.black.
		if((data==null) || (data.length != arraySize)) {
			Color[] newData = new Color[arraySize];
			int commonSize = 0;
			if(data!=null) {
				// From 0 to commonSize copy old points.
				commonSize = Math.min(data.length, arraySize);
				if(commonSize!=0)
					System.arraycopy(data, 0, newData, 0, commonSize);
			}
			// For entries commonSize to arraySize set default color.
			for(int i=commonSize; i<arraySize; i++)
				newData[i] = Color.black;
			return newData;
		}
		return data;
	}

	/**
	* Reallocate array of PdColor components. If the input data array is already
	* correctly allocated, it is the same as output array.
	* @param arraySize New length of array.
	* @param colorSize Number of color components.
	*/
	public static PdColor[] realloc(PdColor[] data, int arraySize, int colorSize) {
		return realloc(data, arraySize, colorSize, false);
	}

	/**
	* Reallocate array of PdColor components. If the input data array is already
	* correctly allocated, it is the same as output array.
	* @param arraySize New length of array.
	* @param colorSize Number of color components.
	* @param   bAlpha = flag whether color has to be made with alpha
	*/
	public static PdColor[] realloc(PdColor[] data, int arraySize, int colorSize, boolean bAlpha) {
		// Surviving entries are the same objects as in data, adjusted in place, so data entries
		// must be non-null.
		if((data==null) || (data.length != arraySize)) {
			PdColor[] newData = new PdColor[arraySize];
			int commonSize = 0;
			int i = 0;
			if(data!=null) {
				// From 0 to commonSize copy old points.
				commonSize = Math.min(data.length, arraySize);
				System.arraycopy(data, 0, newData, 0, commonSize);
			}
			for(i=0; i<commonSize; i++)	{
				if (newData[i].m_bHasAlpha != bAlpha) {
					newData[i].enableAlpha(bAlpha);
				}
				if (newData[i].getSize() != colorSize) {
					newData[i].setSize(colorSize);
				}
			}
			// For entries commonSize to arraySize allocate new colors.
			for(i=commonSize; i<arraySize; i++)
				newData[i] = new PdColor(colorSize, bAlpha);
			return newData;
		}
		// Array has the right length -> adjust alpha flag and size of each entry.
		for(int j=0; j<data.length; j++) {
			data[j].enableAlpha(bAlpha);
			data[j].setSize(colorSize);
		}
		return data;
	}

//---------------------------------------------------------------
// SECTION: color array cloning
//---------------------------------------------------------------
	/**
	* Clone array of color items.
	* If the argument is null, this also returns null.
	* Each color item is copied into a new color.
	* @param data array of color items.
	* @return array of cloned colors.
	*/
	public static PdColor[] copyNew(PdColor[] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

	/**
	* Clone array of color items.
	* If the argument is null, this also returns null.
	* Each color item is copied into a new color.
	* @param data array of color items.
	* @param size size of input array to process.
	* @return array of cloned colors.
	*/
	public static PdColor[] copyNew(PdColor[] data, int size) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		// size may be less than data.length. Null entries come back as null, with a warning from
		// copyNew.
		PdColor newData[] = new PdColor[size];
		for(int i=0; i<size; i++)
			newData[i] = copyNew(data[i]);
		return newData;
	}

	/**
	* Clone array of color items.
	* If the argument is null, this also returns null.
	* NOTE: The data items are not cloned by this method!
	* @param data array of color items.
	* @return array of cloned colors.
	*/
	public static Color[] copyNew(Color[] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

	/**
	* Clone array of color items. NOTE: The data items are not cloned by this method!
	* @param data array of color items.
	* @param size size of input array to process.
	* @return array of cloned colors.
	*/
	public static Color[] copyNew(Color[] data, int size) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		// Entries are shared, not copied; AWT Color objects are immutable, so sharing is harmless.
		Color newData[] = new Color[size];
		for(int i=0; i<size; i++)
			newData[i] = data[i];
		return newData;
	}

	/**
	* Copy a color array from source to destination.
	* No allocation is made, just copy values.
	*/
	public static boolean copy(Color[] dataDest, int destInd, Color[] dataSrc, int srcInd, int size) {
		if(dataDest == null || dataDest.length < (destInd + size)) {
			PsDebug.warning("missing space in dataDest" );
			return false;
		}
		if(dataSrc == null || dataSrc.length < (srcInd + size)) {
			PsDebug.warning("missing space in dataSrc", dataSrc);
			return false;
		}
		for(int i=0; i<size; i++)
			dataDest[destInd+i] = dataSrc[srcInd+i];
		return true;
	}

	/**
	* Copy a color array from source to destination.
	* No allocation is made, just copy values.
	*/
	public static boolean copy(PdColor[] dataDest, int destInd, PdColor[] dataSrc, int srcInd, int size) {
		if(dataDest == null || dataDest.length < (destInd + size)) {
			PsDebug.warning("missing space in dataDest" );
			return false;
		}
		if(dataSrc == null || dataSrc.length < (srcInd + size)) {
			PsDebug.warning("missing space in dataSrc", dataSrc);
			return false;
		}
		for(int i=0; i<size; i++)
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
		return true;
	}

//---------------------------------------------------------------
// SECTION: various
//---------------------------------------------------------------
	/**
	* Convert RGB color into hue-saturation-value encoding.
	* @param hsv result (h in [0..360], s,v in [0..255])
	* @param rgb input (r,g,b in [0..255])
	*/
	static public void rgb2hsv(PdColor hsv, PdColor rgb) {
		double h, delta;
		int max, min;

		// compute V
		max = rgb.max();
		min = rgb.min();
		// Both colors need at least three components. Here hue is stored in degrees 0..359, while
		// s and v use 0..255.
		hsv.m_data[2] = max; // v=v

		// compute S
		if (max == 0) {
			hsv.m_data[1] = 0;  // s=0
		} else {
			// Saturation is scaled to 0..255 and rounded: max=200 and min=50 give 150*255/200 =
			// 191.25, stored as 191.
			hsv.m_data[1] = (int)((max - min) * 255 / (double) max + 0.5);	// s=(max-min)/v
		}

		// compute H
		if (hsv.m_data[1] == 0) {
			hsv.m_data[0] = 0; // h undefined
		} else {
			h = 0.0;
			// delta>0 holds because s>0 implies max>min.
			delta = max - min;  // delta>0 holds!
				if(rgb.m_data[0] == max)	h = (rgb.m_data[1] - rgb.m_data[2])/delta;
				else if(rgb.m_data[1] == max)	h = 2. + (rgb.m_data[2] - rgb.m_data[0])/delta;
				else			h = 4. + (rgb.m_data[0] - rgb.m_data[1])/delta;
			h *= 60.;
			// Negative when red is max and blue exceeds green; for example -30 becomes 330.
			if(h < 0.) h += 360.;
			hsv.m_data[0] = (int)h;
		}
	}

	/**
	* Convert hsv color to rgb encoding.
	* @param rgb	PdColor receiving the result in rgb encoding.
	* @param hsv	PdColor holding h(hue) in red channel, s(saturation) in
	* 				green channel and v(value) in blue channel.
	*/
	static public void hsv2rgb(PdColor rgb, PdColor hsv) {
		// Hue is stored in degrees 0..359 by rgb2hsv; map it to 0..255 for hsv2rgb(int,int,int).
		Color _rgb = hsv2rgb(hsv.m_data[0]*256/360, hsv.m_data[1], hsv.m_data[2]);
		rgb.setColor(_rgb);
	}
	
	static public Color hsv2rgb(Color hsv) {
		return hsv2rgb(hsv.getRed(), hsv.getGreen(), hsv.getBlue());
	}
	
	static public int hsv2rgbAsInt(int h, int s, int v) {
		final int opaque = 0xff000000;
		// Zero saturation means no hue, so every channel gets v. Alpha is always forced to 255.
		if(s == 0) {
			// grey
			return opaque | (v << 16) | (v << 8) | v;
		}
		else {
			float f;
			int i, p, q, t;
			// Maps hue 0..255 onto six sectors via h*6/256, so i is always 0..5 for hue in range.
			// For h=128, f=3.0 gives sector 3 with f=0. For h=255, f=5.98 gives sector 5. A hue
			// outside 0..255 falls through the switch to opaque black.
			f = (float)(h*6.0/256.0);
			i = (int) f;
			f -= i;
			// ds is the saturation-weighted value. With v=200 and s=255, ds=200, so p=0.
			float ds = (float)(v * s/255.0);
			p = (int)(v - ds);
			q = (int)(v - f * ds);
			t = (int)(v - (1.0-f) * ds);
			switch(i) {
			case 0:
				return opaque | (v << 16) | (t << 8) | p;
			case 1:
				return opaque | (q << 16) | (v << 8) | p;
			case 2:
				return opaque | (p << 16) | (v << 8) | t;
			case 3:
				return opaque | (p << 16) | (q << 8) | v;
			case 4:
				return opaque | (t << 16) | (p << 8) | v;
			case 5:
				return opaque | (v << 16) | (p << 8) | q;
			}
		}
		return opaque;
	}

	/**
	* Convert hsv color to rgb encoding.
	* @param h	hue in [0..255]
	* @param s	saturation in [0..255]
	* @param v	value in [0..255]
	*/
	static public Color hsv2rgb(int h, int s, int v) {
		return new Color( hsv2rgbAsInt(h, s, v)); 
	}

	/**
	* Compute one of the three color values from hue.
	* @param n1	 first helper value
	* @param n2	 second helper value
	* @param hue hue in degrees
	* @return	the color value
	*/
	static private double value(double n1, double n2, double hue) {
		// Wraps hue by one turn only, which covers the h±120 offsets used in hsl2rgb for h in
		// 0..360.
		if(hue < 0.0)	hue += 360.0;
		if(hue > 360.0)	hue -= 360.0;
		if(hue < 60.0)	return n1+(n2-n1)*hue/60.0;
		if(hue < 180.0)	return n2;
		if(hue < 240.0)	return n1+(n2-n1)*(240.0-hue)/60.0;
		return n1;
	}

	/**
	* Convert hsl color to rgb encoding.
	* @param hi	hue in [0..255].
	* @param li	lightness in [0..255].
	* @param si	saturation in [0..255].
	* @return converted color in rgb encoding
	*/
	static public Color hsl2rgb(int hi, int li, int si) {
		// Hue byte to degrees: 255 maps to 360, 128 to about 180.7.
		double h = (hi/255.)*360.;
		double l = (li/255.);
		double s = (si/255.);
		double r = 0., g = 0., b = 0.;
		double m1, m2;
		m2 = (l<0.5) ? l*(1.+s) : l+s-l*s;
		m1 = 2.*l-m2;
		if(s == 0.)	{
			r = l; g = l; b = l;
		}
		else {
			r = value(m1, m2, h+120.);
			g = value(m1, m2, h);
			b = value(m1, m2, h-120.);
		}
		// Channels are truncated, not rounded: l=0.5 with s=0 gives 127.
		return new Color((int)(r*255.), (int)(g*255.), (int)(b*255.));
	}

	/**
	* Convert rgb color to hsl encoding.
	* @param ri	red in [0..255].
	* @param gi	green in [0..255].
	* @param bi	blue in [0..255].
	* @return converted color in hsl encoding
	*/
	static public Color rgb2hsl(int ri, int gi, int bi) {
		double r = (ri/255.);
		double g = (gi/255.);
		double b = (bi/255.);
		double min = Math.min(Math.min(r, g), b);
		double max = Math.max(Math.max(r, g), b);
		double h, l, s;
		l = (max + min)/2.;
		if(max == min) {
			// achromatic case
			s = 0.;
			h = 0.;
		}
		else {
			// Chromatic case.
			if(l <= 0.5)	s = (max-min)/(max+min);
			else			s = (max-min)/(2.-max-min);
			// hue
			double delta = max-min;
			if(r == max)
				h = (g-b)/delta;
			else if (g == max)
				h = 2. + (b-r)/delta;
			else
				h = 4. + (r-g)/delta;
			// Hue is kept as a fraction of a full turn here, not degrees; negative sectors wrap by
			// adding 1.
			h /= 6.;
			if(h < 0.) 
				h += 1.;
		}
		// The result carries hue, lightness and saturation in the red, green and blue slots,
		// matching the argument order of hsl2rgb(hi, li, si).
		return new Color((int)(h*255.), (int)(l*255.), (int)(s*255.));
	}

	/**
	* Convert yiq color to rgb encoding.
	* @param yi
	* @param ii
	* @param qi
	* @return Color in rgb encoding.
	*/
	static public Color yiq2rgb(int yi, int ii, int qi) {
		double y = (yi/255.);
		// i and q arrive as 0..255, mapped to -1..1 and scaled by their largest magnitudes 0.596
		// and 0.522. rgb2yiq applies the inverse mapping, so for example ii=255 gives i=0.596.
		double i = ((ii/255.)*2.-1.)*0.596;
		double q = ((qi/255.)*2.-1.)*0.522;
		double r = y+0.956*i+0.623*q;
		double g = y-0.272*i-0.648*q;
		double b = y-1.105*i+1.703*q;
		// Clamping is required because the integer Color constructor throws
		// IllegalArgumentException for channels outside 0..255, and the yiq matrix can leave 0..1.
		r = Math.min(1., Math.max(0., r));
		g = Math.min(1., Math.max(0., g));
		b = Math.min(1., Math.max(0., b));
		return new Color((int)(r*255.), (int)(g*255.), (int)(b*255.));
	}

	/**
	* Convert rgb color to yiq encoding.
	* @param ri
	* @param gi
	* @param bi
	* @return	converted color in yiq encoding
	*/
	static public Color rgb2yiq(int ri, int gi, int bi) {
		double r = ri/255.;
		double g = gi/255.;
		double b = bi/255.;
		double y = 0.299*r+0.587*g+0.114*b;
		double i = 0.596*r-0.274*g-0.322*b;
		double q = 0.211*r-0.522*g+0.311*b;
		// Shifts i from -0.596..0.596 into 0..1 so it fits a Color channel. q is treated the same
		// way with 0.522.
		i = (i/0.596+1.)/2.;
		q = (q/0.522+1.)/2.;
		return new Color((int)(y*255.), (int)(i*255.), (int)(q*255.));
	}

	/**
	* Convert cmyk color to rgb encoding.
	* @param c	 (cyan, in [0..255])
	* @param m	 (magenta, in [0..255])
	* @param y	 (yellow, in [0..255])
	* @param k	 (black, in [0..255])
	* @return	converted color in rgb encoding
	*/
	static public Color cmyk2rgb(int c, int m, int y, int k) {
		// c+k, m+k and y+k must each stay at most 255, otherwise a channel goes negative and the
		// Color constructor throws.
		int r = 255 - (c+k);  // Cyan is complement of red.
		int g = 255 - (m+k);  // Magenta is complement of green.
		int b = 255 - (y+k);  // Yellow is complement of blue.
		return new Color(r, g, b);
	}

	/**
	* Convert rgb color to cmyk encoding.
	* @param r	red in [0..255]
	* @param g	green in [0..255]
	* @param b	blue in [0..255]
	* @return converted color in cmyk encoding
	*/
	static public int[] rgb2cmyk(int r, int g, int b) {
		int c = 255 - r;
		int m = 255 - g;
		int y = 255 - b;
		// k takes the shared part of c, m and y, so at least one of the first three results is 0.
		// Black (0,0,0) gives {0,0,0,255}; white gives {0,0,0,0}.
		int k = Math.min(Math.min(c, m), y);
		return new int[] {c-k, m-k, y-k, k};
	}

	 /**
   * Parse string describing a color and return color.
   * A string starting with # is read as hexadecimal html value with
   * exactly 6 digits. Otherwise the components are separated by comma,
   * semicolon or blank; if the string contains a point, float values
   * are taken, else integers. Possible formats are
   * - "#1588FF"
   * - "255;136;255"
   * - "1.0, .53, 1."
   * Returns null if the string cannot be parsed.
   */
	public static Color parseColor(String colorString) {
		if(colorString == null) {
			PsDebug.warning("missing color string.");
			return null;
		}
		try {
			if(colorString.startsWith("#")) {
				// '#' plus exactly six hex digits. Three-digit short forms are rejected, and
				// parseInt of six hex digits always fits in an int.
				if(colorString.length() != 7 ) {
					PsDebug.warning("wrong format in color = " + colorString);
					return null;
				}
				int h = Integer.parseInt(colorString.substring(1), 16);
				return new Color((h >>> 16)&0xff, (h >>> 8)&0xff, h&0xff);
			}
			else {
				// get token separator
				char sep = ' ';
				// Comma wins over semicolon, and blank is used only when neither is present.
				if(colorString.indexOf(",") != -1) 		sep = ',';
				else if(colorString.indexOf(";") != -1) sep = ';';
				// Any '.' in the string switches all three components to float.
				// Color(float,float,float) then needs each in 0..1, so "255, .5, 0" throws
				// IllegalArgumentException and yields null.
				boolean bInt = colorString.indexOf(".") == -1;
				String[] comp = PuString.splitString(colorString, sep);
				if(bInt) {
					int r = Integer.parseInt(comp[0]);
					int g = Integer.parseInt(comp[1]);
					int b = Integer.parseInt(comp[2]);
					return new Color(r, g, b);
				}
				else {
					float r = Float.valueOf(comp[0]).floatValue();
					float g = Float.valueOf(comp[1]).floatValue();
					float b = Float.valueOf(comp[2]).floatValue();
					return new Color(r, g, b);
				}
			}
		}
		catch(NumberFormatException e) {
			// Caught before IllegalArgumentException because it is a subclass of it; the reverse
			// order would not compile, and this catch reports a bad number rather than a value out
			// of range.
			PsDebug.warning("wrong number format in color = "+colorString);
			return null;
		}
		catch(IllegalArgumentException e) {
			PsDebug.warning("wrong value in color = " + colorString);
			return null;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			// Fewer than three tokens after splitting ends up here.
			PsDebug.warning("wrong number of components in color = " + colorString);
			return null;
		}
	}
	
	/**
	 * Parse string describing a color and return corresponding color.
	 * Read given string as color. String specifies color name, possibly in combination
	 * with a prefix like 'dark' or so.
	 * Possible names are
	 * - black
	 * - blue
	 * - cyan
	 * - green
	 * - gray
	 * - darkGray
	 * - lightGray
	 * - grey
	 * - darkGrey
	 * - lightGrey
	 * - magenta
	 * - orange
	 * - pink
	 * - red
	 * - white
	 * - yellow
	 *
	 * Prefixes can be 'dark', 'light' or 'bright'. If 'dark' the darker version of a basic 
	 * color will be read by calling Color.darker(), if 'light' the brighter
	 * version will be read by calling Color.brighter(), if 'bright' brighter as well.
	 * 
	 * Example
	 * darkRed
	 */
	public static Color parseNamedColor(String str) {
		Color color = null;
		color = parseNamedColor_doIt(str);
		// The full name is tried before any prefix is stripped, so "darkGray" returns
		// Color.darkGray, not gray.darker(). "darkRed" only matches after stripping and gives
		// red.darker().
		if (color != null) {
			return color;
		} else if (str.regionMatches(true, 0, "dark", 0, 4)) {
			color = parseNamedColor_doIt(str.substring(4));
			if (color != null) {
				return color.darker();
			}
		} else if (str.regionMatches(true, 0, "light", 0, 5)) {
			color = parseNamedColor_doIt(str.substring(5));
			if (color != null) {
				return color.brighter();
			}
		} else if (str.regionMatches(true, 0, "bright", 0, 6)) {
			color = parseNamedColor_doIt(str.substring(6));
			if (color != null) {
				return color.brighter();
			}
		}
		return null;
	}
	private static Color parseNamedColor_doIt(String str) {
		if (str.equalsIgnoreCase("black")) return Color.black;
		if (str.equalsIgnoreCase("blue")) return Color.blue;
		if (str.equalsIgnoreCase("cyan")) return Color.cyan;
		if (str.equalsIgnoreCase("green")) return Color.green;
		if (str.equalsIgnoreCase("gray")) return Color.gray;
		if (str.equalsIgnoreCase("darkGray")) return Color.darkGray;
		if (str.equalsIgnoreCase("lightGray")) return Color.lightGray;
		if (str.equalsIgnoreCase("grey")) return Color.gray;
		if (str.equalsIgnoreCase("darkGrey")) return Color.darkGray;
		if (str.equalsIgnoreCase("lightGrey")) return Color.lightGray;
		if (str.equalsIgnoreCase("magenta")) return Color.magenta;
		if (str.equalsIgnoreCase("orange")) return Color.orange;
		if (str.equalsIgnoreCase("pink")) return Color.pink;
		if (str.equalsIgnoreCase("red")) return Color.red;
		if (str.equalsIgnoreCase("white")) return Color.white;
		if (str.equalsIgnoreCase("yellow")) return Color.yellow;
		return null;		
	}

	/**
	* Compute a xor color, i.e. colPref if background color and preferable color
	* are not similar, otherwise the alternative color.
	* @param colCurr = background color of component
	* @param colPref = preferable color for component on this background.
	* @param colAlt = alternative color, if resulting color would deviate to little
	* 					from the background.
	* @param eps = 	threshold for deviation of color components
	* 				in units of [0..255]. The summed deviation of RGB
	* 				components and twice the maximum deviation of a single
	* 				component must both reach this value to keep the
	* 				preferred color, otherwise the alternative color is used.
	*/
	static public Color getXORColor(Color colCurr, Color colPref, Color colAlt, int eps) {
		// Without a background the preferred color is returned unchecked; colPref itself must be
		// non-null.
		if(colCurr == null)
			return colPref;
		
		int icc, icp, dr, dg, db, mc;
		icc = colCurr.getRGB();
		icp = colPref.getRGB();
		dr = Math.abs((icc >> 16 & 0xff) - (icp >> 16 & 0xff));
		dg = Math.abs((icc >>  8 & 0xff) - (icp >> 8 & 0xff));
		db = Math.abs((icc	   & 0xff) - (icp & 0xff));
		mc = Math.max(Math.max(dr, dg), db);
		// Both tests must pass to keep the preferred color. With eps=100 on black, (60,0,0) sums
		// to 60 and gives colAlt. (60,60,60) sums to 180 with 2*max=120 and gives colPref.
		if ((dr+dg+db >= eps) && (2*mc >= eps))
			return colPref;
		return colAlt;
	}

	/**
	* Create a string for a given color giving the values of red, green and
	* blue which each lie in range [0..255].
	* @return string of RGB values, the values are separated by given separator.
	*/
	public static String toString(Color col, String sep) {
		// Alpha is ignored. With sep "," orange-like (255,128,0) gives "255,128,0".
		if(col == null)
			return null;
		int rgb = col.getRGB();
		int r = (rgb >> 16)&0xff;
		int g = (rgb >>  8)&0xff;
		int b = rgb		   &0xff;
		String s = String.valueOf(r);
		s += sep + String.valueOf(g);
		s += sep + String.valueOf(b);
		return s;
	}

	/**
	* Create a string for a given color giving the values of red, green and
	* blue which each lie in range [0.0 .. 1.0].
	* @return string of RGB values, the values are separated by given separator.
	*/
	public static String toStringAsFloat(Color col, String sep)	{
		if(col == null)
			return null;
		int rgb = col.getRGB();
		// Dividing by 255 maps 128 to about 0.5019608, and 255 to exactly 1.0.
		float rf = ((rgb >> 16)&0xff)/255.f;
		float gf = ((rgb >>  8)&0xff)/255.f;
		float bf =	(rgb	   &0xff)/255.f;
		String s = String.valueOf(rf);
		s += sep + String.valueOf(gf);
		s += sep + String.valueOf(bf);
		return s;
	}
}
