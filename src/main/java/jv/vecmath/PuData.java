/*
 * Static helpers that print, copy, resize and reverse plain arrays of doubles, floats, ints,
 * booleans, strings and objects. The resize methods return the argument itself when its length
 * already matches, so callers must keep the returned reference rather than assume a fresh array.
 * The realloc variants taking an initial value call the plain realloc of the same type and then
 * fill only the slots that held no earlier data. No state is kept between calls; each method works
 * on its arguments alone.
 */
package jv.vecmath;

import java.io.Serializable;
import java.lang.reflect.Array;

/** This class contains static methods for operations on data
  * structures.
  */
public class PuData implements Serializable
{
 ////////////////////////////////////////////////////////////
 //// data structure operations                          ////
 ////////////////////////////////////////////////////////////

  /** Print data of an array.
    */
	 public static String toString(double[] data)
	 {
	  // Returns null rather than an empty string for a null or empty array; otherwise values are
	  // joined by single spaces, e.g. {1.0, 2.5} gives "1.0 2.5".
	  if(data == null || data.length == 0) return null;
	  StringBuffer strBuf= new StringBuffer( String.valueOf( data[0]));
		for(int i=1; i<data.length; i++)
	  	  strBuf.append(new StringBuilder(" ").append( data[i]).toString());
		return strBuf.toString();
	 }

  /** Print data of an array.
    */
	 public static String toString(float[] data)
	 {
	  // Same layout as the double version: null for a missing or empty array, single spaces
	  // between values.
	  if(data == null || data.length == 0) return null;
	  StringBuffer strBuf= new StringBuffer( String.valueOf( data[0]));
		for(int i=1; i<data.length; i++)
	  	  strBuf.append(new StringBuilder(" ").append( data[i]).toString());
		return strBuf.toString();
	 }

  /** Print data of an array.
    */
	 public static String toString(int[] data)
	 {
	  if(data == null || data.length == 0) return null;
	  StringBuffer strBuf= new StringBuffer( String.valueOf( data[0]));
		for(int i=1; i<data.length; i++)
	  	  strBuf.append(new StringBuilder(" ").append( data[i]).toString());
		return strBuf.toString();
	 }

	 /**
	  * Builds a new array of exactly size entries from the first size entries of data; data must
	  * hold at least size entries, otherwise the loop throws an index error, and a null data fails
	  * for any positive size.
	  */
	 public static double[] copy(double[] data, int size)
	 {
	  double newData[]= new double[size];
	  for(int i=0; i<size; i++)
		   newData[i]= data[i];
	  return newData;
	 }
	 
	 public static float[] copy(float[] data, int size)
	 {
	  float newData[]= new float[size];
	  for(int i=0; i<size; i++)
	   newData[i]= data[i];
	  return newData;
	 }
	 
	 public static int[] copy(int[] data, int size)
	 {
	  int newData[]= new int[size];
	  for(int i=0; i<size; i++)
	   newData[i]= data[i];
	  return newData;
	 }
	 
	 /**
	  * Copies into the existing destination and keeps its length: with a destination of length 5
	  * and a source of length 3, three values are copied and indices 3 and 4 are reset to 0; with
	  * a destination of length 2 only the first two source values fit.
	  */
	 public static double[] copy(double[] arrDest, double[] arrSrc)
	 {
	 	// A null source leaves the destination untouched, and that may itself be null.
	 	if( arrSrc == null) return arrDest;
	 	int size = arrSrc.length;
	 	// Since && binds before ||, a new array of the source length is made when the destination
	 	// is null, or when it is empty and the source is not; a null destination with an empty
	 	// source gives a new empty array.
	 	if( arrDest == null || arrDest.length == 0 && size > 0) {
	 		arrDest = new double[size];
	 	}
		int len= Math.min(arrDest.length,size);
		System.arraycopy( arrSrc, 0, arrDest, 0, len);
		for(int i= len; i<arrDest.length; i++)
		 arrDest[i]= 0.;
		return arrDest;
	 }
	 
	 public static float[] copy(float[] arrDest, float[] arrSrc)
	 {
	 	if( arrSrc == null) return arrDest;
	 	int size = arrSrc.length;
	 	if( arrDest == null || arrDest.length == 0 && size > 0) {
	 		arrDest = new float[size];
	 	}
		int len= Math.min(arrDest.length,size);
		System.arraycopy( arrSrc, 0, arrDest, 0, len);
		for(int i= len; i<arrDest.length; i++)
		 arrDest[i]= 0.f;
		return arrDest;
	 }
	 
	 public static int[] copy(int[] arrDest, int[] arrSrc)
	 {
	 	if( arrSrc == null) return arrDest;
	 	int size = arrSrc.length;
	 	if( arrDest == null || arrDest.length == 0 && size > 0) {
	 		arrDest = new int[size];
	 	}
		int len= Math.min(arrDest.length,size);
		System.arraycopy( arrSrc, 0, arrDest, 0, len);
		for(int i= len; i<arrDest.length; i++)
		 arrDest[i]= 0;
		return arrDest;
	 }
	 /**
	  * Same rules as the numeric versions, with false filling the tail.
	  */
	 public static boolean[] copy(boolean[] arrDest, boolean[] arrSrc)
	 {
	 	if( arrSrc == null) return arrDest;
	 	int size = arrSrc.length;
	 	if( arrDest == null || arrDest.length == 0 && size > 0) {
	 		arrDest = new boolean[size];
	 	}
		int len= Math.min(arrDest.length,size);
		System.arraycopy( arrSrc, 0, arrDest, 0, len);
		for(int i= len; i<arrDest.length; i++)
		 arrDest[i]= false;
		return arrDest;
	 }
	 
	 /**
	  * cl is the component type handed to Array.newInstance, so the result has that runtime
	  * element type; slots past the old length stay null, and the same array comes back when its
	  * length already equals size.
	  */
	 public static Object[] realloc(Class cl, Object[] data, int size)
	 {
	  Object[] newData;
	  if(data == null) {	  
	  		newData = (Object[]) Array.newInstance(cl, size);
	  		return newData;
	  }
	  if(data.length == size) return data;
	  newData = (Object[]) Array.newInstance(cl, size);
	  int commonSize  = Math.min(data.length, size);
	  for(int i = 0; i < commonSize; i++) {
	   newData[i] = data[i];
	  }
	  return newData;
	 }
 
 public static double[] realloc(double[] data, int size)
 {
  double newData[];
  if(data == null) return new double[size];
  
  // Returns the very same array when the length matches, so no copy is made; a smaller size
  // truncates and a larger one leaves the new slots at 0.
  if(data.length == size) return data;

  newData= new double[size];
  int commonSize  = Math.min(data.length, size);
  for(int i = 0; i < commonSize; i++)
    newData[i] = data[i];
   return newData;
 }
 
 public static float[] realloc(float[] data, int size)
 {
  float newData[];
  if(data == null) return new float[size];
  
  if(data.length == size) return data;

  newData= new float[size];
  int commonSize  = Math.min(data.length, size);
  for(int i = 0; i < commonSize; i++)
   newData[i] = data[i];
   return newData;
 }
 
 public static int[] realloc(int[] data, int size)
 {
  int newData[];
  if(data == null) return new int[size];
  
  if(data.length == size) return data;

  newData= new int[size];
  int commonSize  = Math.min(data.length, size);
  for(int i = 0; i < commonSize; i++)
   newData[i] = data[i];
   return newData;
 }
 
 public static boolean[] realloc(boolean[] data, int size)
 {
  boolean newData[];
  if(data == null) return new boolean[size];
  
  if(data.length == size) return data;

  newData= new boolean[size];
  int commonSize  = Math.min(data.length, size);
  for(int i = 0; i < commonSize; i++)
   newData[i] = data[i];
   return newData;
 }  

 public static String[] realloc(String[] data, int size)
 {
  String newData[];
  if(data == null) return new String[size];
  
  if(data.length == size) return data;

  newData= new String[size];
  int commonSize  = Math.min(data.length, size);
  for(int i = 0; i < commonSize; i++)
   newData[i] = data[i];
   return newData;
 }  
  
/**
 * commonSize is taken before data is reassigned, because afterwards the old length is lost; for
 * data of length 2 and size 5 the result keeps the two old values and sets indices 2 to 4 to
 * initial. When the length already equals size nothing is filled.
 */
public static double[] realloc(double[] data, int size, double initial)
 {
  int commonSize;
  if(data == null) commonSize = 0;
  else  commonSize  = Math.min(data.length, size);

  data = realloc(data, size);
  for(int i = commonSize; i< size; i++)
    data[i] = initial;
  return data;
 }

 public static float[] realloc(float[] data, int size, float initial)
 {
  int commonSize;
  if(data == null) commonSize = 0;
  else  commonSize  = Math.min(data.length, size);

  data = realloc(data, size);
  for(int i = commonSize; i< size; i++)
   data[i] = initial;
  return data;
 }

 public static int[] realloc(int[] data, int size, int initial)
 {
  int commonSize;
  if(data == null) commonSize = 0;
  else  commonSize  = Math.min(data.length, size);

  data = realloc(data, size);
  for(int i = commonSize; i< size; i++)
   data[i] = initial;
  return data;
 }

 public static boolean[] realloc(boolean[] data, int size, boolean initial)
 {
  int commonSize;
  if(data == null) commonSize = 0;
  else  commonSize  = Math.min(data.length, size);

  data = realloc(data, size);
  for(int i = commonSize; i< size; i++)
   data[i] = initial;
  return data;
 }

  public static String[] realloc(String[] data, int size, String initial)
 {
  int commonSize;
  if(data == null) commonSize = 0;
  else  commonSize  = Math.min(data.length, size);

  data = realloc(data, size);
  for(int i = commonSize; i< size; i++)
   data[i] = initial;
  return data;
 }  
 

 /** Invert order of elements in a data array, e.g. necessary upon
   * transforming a right handed to a left handed parity of an polyhedron.
   * @param	data Object[]:  data to be inverted;
   */
 public static void invert(Object data[])
 {
 	int nop;
	// Arrays with fewer than two entries are already their own reverse.
	if( data == null || data.length < 2) 	return;

	Object tmp;
	// Half the length, rounded down: for length 5 the loop swaps 0 with 4 and 1 with 3 and leaves
	// the middle entry in place.
	nop= (data.length >> 1);
	for(int k=0; k< nop; k++){
		tmp				           = data[k];
		data[k]	           = data[data.length-1-k];
		data[data.length-1-k]= tmp;
	}
 }

}
