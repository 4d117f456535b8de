package jv.number;

import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import jv.object.PsDebug;

/**
 * Calculations on strings
 *
 * The class PuString provides some useful calculations on strings.
 *
 * <b>Content of this class</b>
 * <dl>
 * <dt> splitString <dd> splits a string delimited by a character into an array of multiple strings <br> int numSplitStrings<dd> determines the number of
 * split strings that constitute a string <br> replaceTab<dd> replaces tabs in a string by a defined number of blanks <br> String[][] clone<dd> clones an array
 * of array of strings <br> replace <dd>replaces all occurrences of a sub-string within a string <br> intToString <dd> represent an integer as a string with
 * given width <br> toString<dd> transform a double or float into a string <br> toString<dd> transform an array of double or float with all elements into a
 * string <br> doubleToString<dd> converts a number in floating point notation to a string using a given number of digits in mantissa. <br>
 * fromCharSet<dd> matches a list of characters within a string, anchored at a given position <br> matchPattern<dd> matches string to pattern <br>
 * containsChar<dd> determines how many instaces of a particular character appear within a string <br> commonInitials<dd> counts how many common initial
 * characters appear in two strings <br> bracketedString<dd> parses a string and returns the contents of a string contained within delimeters <br>
 * </dl>
 */
public abstract class PuString
{

  // *** String, String[] and String[][] operations ***

  /**
   * Clone a double array of strings
   *
   * @param strings array of array of strings to be cloned
   * @return array of array of copies
   */
  public static String[][] clone( String[][] strings ) {
    if( strings == null )
      return null;

    // The outer clone copies row references only. Each non-null row is then cloned so rows are not
    // shared, while the String objects are; null rows stay null.
    String[][] clone = strings.clone();
    for( int i = 0; i < strings.length; i++ )
      if( strings[i] != null )
        clone[i] = strings[i].clone();
    return clone;
  }

  /**
   * Count number of characters at beginning of string which are members of set charset.
   *
   * @param str string to count characters in.
   * @param charSet set of characters.
   * @param frmIndex index position to begin counting
   * @return number of characters.
   */
  public static int fromCharSet( String str, String charSet, int frmIndex ) {
    int i;
    // The result counts from frmIndex and is 0 when frmIndex is at or past the end; frmIndex plus
    // the result is where the scan stopped.
    for( i = frmIndex; i < str.length() && charSet.indexOf( str.charAt( i ) ) != -1; i++ );
    return i - frmIndex;
  }

  /**
   * Count number of characters at beginning of string which are not members of set charset.
   *
   * @param str string to count characters in.
   * @param charSet set of characters.
   * @param frmIndex index position to begin counting.
   * @return number of characters.
   */
  public static int notFromCharSet( String str, String charSet, int frmIndex ) {
    int i;
    for( i = frmIndex; i < str.length() && charSet.indexOf( str.charAt( i ) ) == -1; i++ )
      ;
    return i - frmIndex;
  }

  /**
   * Match a string to a simple pattern
   *
   * @param str string to match
   * @param pattern pattern to match to, currently supported are '|','?' and '*' which have the usual meaning in matching symbols.
   * @return true on match, false on mismatch
   */
  public static boolean matchPattern( String str, String pattern ) {
    // '|' separates alternatives, and each one is matched against the whole string from its start.
    // '?' matches any one character, '*' any run including none. An empty alternative matches only
    // "", so "a|" also accepts "".
    int p = 0;
    boolean sEnd, pEnd;
    while( true ) {
      int s = 0;
      while( true ) {
        sEnd = s >= str.length();
        // A '|' ends the current alternative just like the end of the pattern.
        pEnd = p >= pattern.length() || pattern.charAt( p ) == '|';
        if( sEnd && pEnd )
          return true;
        if( pEnd || sEnd && pattern.charAt( p ) != '*' )
          break;
        if( pattern.charAt( p ) != '?' ) {
          if( pattern.charAt( p ) == '*' ) {
            p++;
            // The rest of the pattern after '*', later alternatives included, is matched against
            // each remainder of str, shortest remainder first, so '*' takes as much as it can. If
            // none matches, the next alternative is tried.
            for( int i = str.length(); i >= s; i-- )
              if( matchPattern( str.substring( i ), pattern.substring( p ) ) )
                return true;
            break;
          }
          if( pattern.charAt( p ) != str.charAt( s ) )
            break;
        }
        p++;
        s++;
      }
      // Try the next alternative of the pattern.
      p = pattern.indexOf( '|', p );
      if( p == -1 )
        return false;
      p++;
    }
  }

  /**
   * Count the number of common initial characters in two strings. Example 'ABCDE' and 'ABDEF' yield 2.
   *
   * @param str1 first input string.
   * @param str2 second input string.
   * @return number of common characters.
   */
  public static int commonInitials( String str1, String str2 ) {
    int i;
    // The comparison is case-sensitive and stops at the end of the shorter string.
    for( i = 0; i < str1.length() && i < str2.length(); i++ ) {
      if( str1.charAt( i ) != str2.charAt( i ) )
        break;
    }
    return i;
  }

  /**
   * Check if the string contains a particular character and return how often. A check for "\\\\" is most likely doomed to fail. It should be "\\".
   *
   * @param string string to examine.
   * @param ch character to check.
   * @return number of ocurrences of character.
   */
  public static int containsChars( String string, char ch ) {
    int n = 0;
    for( int i = 0; i < string.length(); i++ ) {
      if( string.charAt( i ) == ch )
        n++;
    }
    return n;
  }

  /**
   * Check if a string is empty
   *
   * @param string input string to be checked.
   * @return true if the string is null or has length zero, false otherwise.
   */
  public static boolean isEmpty( String string ) {
    // A string of blanks is not empty.
    if( string != null && string.length() != 0 )
      return false;
    else
      return true;
  }

  /**
   * Get a substring within a set of delimiters. For example, given the string "test [bracketed string] test", it returns "bracketed string". If either
   * delimiter is not found, null is returned.
   *
   * @param str string to parse.
   * @param leftDelim left delimiter.
   * @param rightDelim right delimiter.
   * @return contents of string between delimeters.
   */
  public static String bracketedString( String str, char leftDelim, char rightDelim ) {
    if( str == null )
      return null;
    // Takes the first left and the last right delimiter, so "a[b[c]d]" gives "b[c]d". With no
    // delimiter the result is null without a warning; with only one, a warning and null.
    int leftInd = str.indexOf( leftDelim );
    int rightInd = str.lastIndexOf( rightDelim );
    if( leftInd == -1 && rightInd == -1 )
      return null;
    if( ( leftInd == -1 && rightInd != -1 ) || ( leftInd != -1 && rightInd == -1 ) ) {
      PsDebug.warning( "missing delimiter in string." );
      return null;
    }
    if( leftInd == rightInd - 1 ) // Empty string.
      return "";
    else
      return str.substring( leftInd + 1, rightInd );
  }

  /**
   * Split a string by delimiting character into an array of substrings. If delim==' ', i.e. the delimiter is blank, then a series of blank will be treated
   * as one delimiter and only the visible characters will become part of the sub-strings.
   *
   * @param str string to be split
   * @param delim delimiting character
   * @return an array of sub-strings or null if input string is null
   */
  public static String[] splitString( String str, char delim ) {
    String[] strs;

    if( str == null )
      return null;
    // The array is sized by numSplitStrings, so both methods must treat delimiters and runs of
    // blanks the same way.
    int n = numSplitStrings( str, delim );
    if( n == 0 ) {
      strs = new String[1];
      strs[0] = str;
      return strs;
    }
    boolean bBlank = ( delim == ' ' ? true : false );

    strs = new String[n];

    int index = -1, nextIndex;
    // i advances only when a piece is stored, and the text after the last delimiter always goes
    // into strs[n-1]. Other delimiters give empty pieces: "a,,b" split on ',' gives "a", "", "b".
    // With ' ', trailing blanks leave an empty last piece.
    for( int i = 0; i < n; ) {
      nextIndex = str.indexOf( delim, index + 1 );
      if( nextIndex == -1 ) {
        strs[n - 1] = str.substring( index + 1 );
        break;
      }
      if( bBlank && nextIndex == index + 1 ) // series of blanks.
        index = nextIndex;
      else {
        strs[i++] = str.substring( index + 1, nextIndex );
        index = nextIndex;
      }
    }
    return strs;
  }

  /**
   * Determine the number of split strings that constitute a string. If delim==' ', i.e. the delimiter is blank, then a series of blank will be treated as
   * one delimiter and only the visible characters will become part of the sub-strings.
   *
   * @param str string to be split
   * @param delim delimiting character
   * @return an integer larger or equal to 0, the number of split sub-strings of str
   */
  public static int numSplitStrings( String str, char delim ) {
    if( str == null )
      return 0;

    boolean bBlank = ( delim == ' ' ? true : false );
    int index = -1, nextIndex;
    int n;

    int len = str.length();
    while( str.lastIndexOf( delim ) == len ) {
      len--;
      str = str.substring( 0, len );
    }

    // Counting starts at 1, so a string without delim, "" included, counts as 1. With a blank
    // delimiter, leading blanks and runs of blanks add nothing: " a  b" gives 2.
    for( n = 1; true; ) {
      nextIndex = str.indexOf( delim, index + 1 );
      if( nextIndex == -1 )
        break;
      if( bBlank && nextIndex == index + 1 ) // series of blanks.
        index = nextIndex;
      else {
        index = nextIndex;
        n++;
      }
    }
    return n;
  }

  /**
   * Split a string into an array of substrings by maximum character count. Strings are split at blanks where possible; a word longer than the maximum is
   * split over several strings. If a string
   * contains a newline (defined by the character '\n'), then a new string will begin after this newline again. This will also apply when '\n' is the very
   * last character in a string. Trailing blanks as well as leading blanks are snipped of all strings (definition of the string values to split remains
   * unchanged). It is possible therefore that sub-strings as returned by this method differ in length. Duplicate blanks are also really counted with their
   * full length. Please note, that although this method is tuned to split strings in a reasonable manner, you will in general see differeing resulting
   * lengths for strings to split into. This is due to the fact, that no hyphenation is implemented.
   *
   * @param str string to be split.
   * @param maxCharsPerString maximum allowed number of characters per split sub-string.
   * @return splits sub-strings of str.
   */
  public static String[] splitString( String str, int maxCharsPerString ) {
    if( str == null )
      return null;
    if( maxCharsPerString <= 0 )
      throw new IllegalArgumentException( "maxCharsPerString=" + maxCharsPerString + "<=0" );

    // Trailing blanks are stripped on both sides of one final '\n', so "text \n " yields just
    // "text" and no empty last string.
    while( str.endsWith( " " ) )
      str = str.substring( 0, str.length() - 1 );
    if( str.length() > 0 && str.charAt( str.length() - 1 ) == '\n' )
      str = str.substring( 0, str.length() - 1 );
    while( str.endsWith( " " ) )
      str = str.substring( 0, str.length() - 1 );

    // Tabs are replaced before measuring, so each counts as four characters.
    str = replaceTab( str, 4 );

    Vector<String> strings = new Vector<String>();
    int lastwhitespace, forcedsplit;
    int maxchars = maxCharsPerString;
    boolean endit = false;
    char nextchar;
    String line;
    do {
      // Example: "hello world" with maxCharsPerString 8 yields "hello" and "world".
      if( str.length() > maxchars || str.indexOf( '\n' ) != -1 ) {
        lastwhitespace = -1;
        forcedsplit = -1;
        // Only the first maxchars characters are scanned. When str is shorter than that, a '\n'
        // led here, and it stops the scan before the end.
        for( int i = 0; i < maxchars; i++ ) {
          nextchar = str.charAt( i );
          if( nextchar == '\n' ) {
            forcedsplit = i;
            break; // Leave the rest of string intact to deal with in the next pass.
          } else if( nextchar == ' ' )
            lastwhitespace = i;
        }
        if( forcedsplit == -1 ) {
          if( lastwhitespace == -1 )
            lastwhitespace = maxchars - 1;
          // The split blank stays in line and is trimmed below. A newline right after the cut is
          // dropped so it does not start an empty string as well.
          line = str.substring( 0, lastwhitespace + 1 );
          str = str.substring( lastwhitespace + 1, str.length() );
          if( str.length() > 0 && str.charAt( 0 ) == '\n' )
            str = str.substring( 1, str.length() );
          while( str.length() > 0 && str.charAt( 0 ) == ' ' )
            str = str.substring( 1, str.length() );
        } else {
          // The '\n' itself is consumed; consecutive newlines give empty strings.
          line = str.substring( 0, forcedsplit );
          if( str.length() > forcedsplit + 1 )
            str = str.substring( forcedsplit + 1, str.length() );
          else
            str = "";
        }
        while( line.endsWith( " " ) )
          line = line.substring( 0, line.length() - 1 );
        strings.addElement( line );
      } else {
        strings.addElement( str );
        endit = true;
      }
    } while( !endit );

    int num = strings.size();
    String[] ret = new String[num];
    for( int i = 0; i < num; i++ )
      ret[i] = strings.elementAt( i ).toString();
    return ret;
  }

  /**
   * Split a string into an array of substrings by maximum width. Strings are split at blanks where possible; a word wider than the maximum is split over
   * several strings. If a string contains a
   * newline (defined by the character '\n'), then a new string will begin after this newline again. This will also apply when '\n' is the very last
   * character in a string. Trailing blanks as well as leading blanks are snipped of all strings, so split sub-strings always begin and end with a visible
   * character (definition of the string values to split remains unchanged).It is possible therefore that sub-strings as returned by this method differ in
   * length. Duplicate blanks are also considered for determining the width.
   *
   * @param str string to be split.
   * @param maxWidth maximum allowed width per sub-string in pixels.
   * @param fm font metrics describing the font used when drawing the string.
   * @return a reference to the array of sub-strings of str
   */
  public static String[] splitString( String str, int maxWidth, FontMetrics fm ) {
    if( str == null )
      return null;
    if( maxWidth <= 0 )
      throw new IllegalArgumentException( "argument maxWidth=" + maxWidth + "<=0" );
    if( fm == null )
      throw new IllegalArgumentException( "argument fm=null" );

    while( str.endsWith( " " ) )
      str = str.substring( 0, str.length() - 1 );
    if( str.length() > 0 && str.charAt( str.length() - 1 ) == '\n' )
      str = str.substring( 0, str.length() - 1 );
    while( str.endsWith( " " ) )
      str = str.substring( 0, str.length() - 1 );

    str = replaceTab( str, 4 );

    Vector<String> strings = new Vector<String>();
    int lastwhitespace, forcedsplit;
    int maxchars = maxWidth;
    int i;
    char nextchar;
    String line;
    while( true ) {
      if( fm.stringWidth( str ) > maxchars || str.indexOf( '\n' ) != -1 ) {
        lastwhitespace = -1;
        forcedsplit = -1;
        // The scan stops at the first prefix whose width reaches maxWidth, or at a '\n'. When the
        // whole text is narrower, a '\n' led here and ends the scan before the end of str.
        for( i = 0; fm.stringWidth( str.substring( 0, i ) ) < maxchars; i++ ) {
          nextchar = str.charAt( i );
          if( nextchar == '\n' ) {
            forcedsplit = i;
            break; // Leave the rest of string intact to deal with in the next pass.
          } else if( nextchar == ' ' )
            lastwhitespace = i;
        }
        if( forcedsplit == -1 ) {
          if( lastwhitespace == -1 )
            lastwhitespace = i - 1;
          line = str.substring( 0, lastwhitespace + 1 );
          str = str.substring( lastwhitespace + 1, str.length() );
          if( str.length() > 0 && str.charAt( 0 ) == '\n' )
            str = str.substring( 1, str.length() );
          while( str.length() > 0 && str.charAt( 0 ) == ' ' )
            str = str.substring( 1, str.length() );
        } else {
          line = str.substring( 0, forcedsplit );
          if( str.length() > forcedsplit + 1 )
            str = str.substring( forcedsplit + 1, str.length() );
          else
            str = "";
        }
        while( line.endsWith( " " ) )
          line = line.substring( 0, line.length() - 1 );
        strings.addElement( line );
      } else {
        strings.addElement( str );
        break;
      }
    }
    int num = strings.size();
    String[] ret = new String[num];
    for( i = 0; i < num; i++ )
      ret[i] = strings.elementAt( i ).toString();
    return ret;
  }

  /**
   * Replace all tabs by a certain number of spaces.
   *
   * @param str input string for replacement of tabs.
   * @param numSpaces number of blanks to replace tab with.
   * @return changed string
   */
  public static String replaceTab( String str, int numSpaces ) {
    if( str == null )
      return null;
    if( numSpaces < 0 )
      return null;
    int indexoftab = str.indexOf( '\t' );
    if( indexoftab == -1 )
      return str;
    String whites = "";
    // Each tab becomes exactly numSpaces blanks whatever its column; 0 removes tabs.
    for( int i = 0; i < numSpaces; i++ )
      whites += " ";
    while( indexoftab != -1 ) {
      str = new StringBuffer( str.substring( 0, indexoftab ) ).append( whites ).append( str.substring( indexoftab + 1, str.length() ) ).toString();
      indexoftab = str.indexOf( '\t' );
    }
    return str;
  }

  /**
   * Replace every occurence of a string with another string.
   *
   * @param str input string.
   * @param sub sub-string to replace.
   * @param newSub replacement string.
   * @return changed string.
   */
  public static String replace( String str, String sub, String newSub ) {
    // An empty sub would be found at every position, so it returns null instead, as do a null str
    // or sub.
    if( str == null || sub == null || sub.equals( "" ) )
      return null;
    int indexOfSub = str.indexOf( sub );
    if( indexOfSub == -1 )
      return str;
    StringBuffer cont = new StringBuffer();
    int subLen = sub.length();
    int currInd = 0;
    // Matches are replaced left to right without overlap: replacing "aa" in "aaa" with "b" gives
    // "ba".
    while( indexOfSub != -1 ) {
      cont.append( str.substring( currInd, indexOfSub ) + newSub );
      currInd = indexOfSub + subLen;
      indexOfSub = str.indexOf( sub, currInd );
    }
    cont.append( str.substring( currInd ) );
    return cont.toString();
  }

  /**
   * Merge an array of substrings into one string using a delimiter as separator. In reverse to the splitString() method, if delim==' ', then all blanks are
   * also part of the resulting string.
   *
   * @param str string array to be merge, null strings will result in an empty delimited string combination.
   * @param delim delimiting character
   * @return merged string
   */
  public static String mergeStrings( String[] str, char delim ) {
    // A null first entry makes the result "" even when later entries are set. Later nulls leave an
    // empty field, so {"a", null, "b"} with ',' gives "a,,b".
    if( str == null || str.length == 0 || str[0] == null )
      return "";

    String merge = new String( str[0] );
    for( int i = 1; i < str.length; i++ ) {
      if( str[i] != null )
        merge += delim + str[i];
      else
        merge += delim;
    }
    return merge;
  }

  /**
   * Merge an array of substrings into one string using a delimiting character sequence as separator.
   *
   * @param str string array to be merged, null strings will result in an empty delimited string combination.
   * @param delim delimiting character sequence, should contain at least one character.
   * @return merged string
   */
  public static String mergeStrings( String[] str, String delim ) {
    if( str == null || str.length == 0 || str[0] == null )
      return "";

    String merge = new String( str[0] );
    for( int i = 1; i < str.length; i++ ) {
      if( str[i] != null )
        merge += delim + str[i];
      else
        merge += delim;
    }
    return merge;
  }

  /**
   * Sort the entries in the string in alphabetical order.
   *
   * @param strings array of strings to be sorted.
   */
  public static void sort( String[] strings ) {
    if( strings == null )
      return;
    // Exchange sort in place, quadratic in the length. compareTo orders by UTF-16 code units, so
    // uppercase letters sort before lowercase. Entries must not be null.
    for( int i = 0; i < strings.length - 1; i++ ) {
      for( int j = i + 1; j < strings.length; j++ )
        if( strings[i].compareTo( strings[j] ) > 0 ) {
          String t = strings[i];
          strings[i] = strings[j];
          strings[j] = t;
        }
    }
  }

  /**
   * Return a sorted copy of a string array. The index array must have the same length as the string array.
   *
   * @param origStrings array of strings to be sorted.
   * @param index array of correspondent indices.
   * @return array of sorted strings.
   */
  public static String[] sort( String[] origStrings, int[] index ) {
    if( origStrings == null || index == null ) {
      PsDebug.warning( "missing argument." );
      return null;
    }
    if( origStrings.length != index.length ) {
      PsDebug.warning( "argument arrays have different size." );
      return null;
    }
    // Only this shallow copy is sorted; origStrings keeps its order.
    String[] strings = new String[origStrings.length];
    int i;
    for( i = 0; i < strings.length; i++ )
      strings[i] = origStrings[i];
    for( i = 0; i < strings.length - 1; i++ ) {
      for( int j = i + 1; j < strings.length; j++ )
        if( strings[i].compareTo( strings[j] ) > 0 ) {
          String t = strings[i];
          strings[i] = strings[j];
          strings[j] = t;
        }
    }
    return strings;
  }

  /**
   * Find a particular string in an array of strings.
   *
   * @param strings array of strings to be searched.
   * @param string string to be found.
   * @return index of found string.
   */
  public static int indexOfString( String[] strings, String string ) {
    // Calling equals on string lets the array hold nulls, but string itself must not be null. The
    // first match wins.
    for( int i = 0; i < strings.length; i++ )
      if( string.equals( strings[i] ) )
        return i;
    return -1;
  }

  /**
   * Find a particular string in an array of strings and ignore case differences.
   *
   * @param strings array of strings to be searched.
   * @param string string to be found.
   * @return index of found string.
   */
  public static int indexOfStringIgnoreCase( String[] strings, String string ) {
    for( int i = 0; i < strings.length; i++ )
      if( string.equalsIgnoreCase( strings[i] ) )
        return i;
    return -1;
  }

  /**
   * Represent an integer as a string of a given maximum width. If the number is negative, a '-' will precede the integer value. The number will be filled up
   * with blanks to full width if its string representation is smaller than the width. If the number is larger than what can be represented in width
   * digits, a warning will message will be printed and the largest possible number is returned.
   *
   * @param i value to convert into a string.
   * @param width integer number, must be positive.
   * @return return string representation of value.
   */
  public static String intToString( int i, int width ) {
    String s;
    boolean neg = false;

    if( i < 0 ) {
      neg = true;
      i *= -1;
    }
    // The width counts digits only and the '-' goes in front, so intToString(-12345, 3) warns and
    // returns "-999", four characters. Shorter numbers get leading blanks: 7 with width 3 gives "
    // 7".
    if( i >= Math.pow( 10, width ) ) {
      PsDebug.warning( "string width too small." );
      i = (int) Math.pow( 10, width ) - 1;
    }
    s = Long.toString( i );
    if( neg )
      s = "-" + s;
    while( s.length() < width )
      s = " " + s;
    return s;
  }

  /**
   * Turn a number into a string. The difference with Double.toString is that instead of the scientific notation (e.g. '1.2000000E-5'), a textual form is
   * generated. The output looks more human-readable.
   *
   * @param d number to turn into a string.
   * @return string representation of number.
   */
  public static String toString( double d ) {
    if( d == Double.POSITIVE_INFINITY )
      d = Double.MAX_VALUE;
    else if( d == Double.NEGATIVE_INFINITY )
      d = -Double.MAX_VALUE;

    // Infinities were replaced above, so the text is always finite. Values in [0.001, 1e7] return
    // as Double.toString gives them. Negative values and those outside the range go on, but only
    // ones with an 'e' are reformatted; NaN comes back as "nan".
    String s = Double.toString( d );

    // Numbers between 0.001 and 10000000 are output in standard format.
    if( 0.001 <= d && d <= 10000000 )
      return s; // Usual output without fancy format is ok.
    s = s.toLowerCase();
    int indExp = s.indexOf( "e" );
    if( indExp == -1 )
      return s; // Usual output without fancy format is ok.
    String sBase = s.substring( 0, indExp );
    String sExp = s.substring( indExp + 1 );
    int exp = Integer.valueOf( sExp );
    // Example: 1.2E-5 gives sBase "1.2", exp -5, man 2, newMan 7 and width 10. doubleToString then
    // yields " 0.0000120", and the cut below returns "0.0000120".
    d = Double.valueOf( sBase ).doubleValue() * Math.pow( 10, exp ); // Create redundant, long string afterwards.
    int len = sBase.length(); // Corresponds to width of new string.
    int man = len - sBase.indexOf( "." ); // Greatest number of mantissa digits.
    int newMan = Math.min( 15, Math.max( 1, man - exp ) ); // Number of mantissa.
    s = doubleToString( d, newMan, Math.max( newMan + 3, len + Math.abs( exp ) + 1 ) );
    // Drops the blank padding; a minus sign stays because it sits directly before the digits.
    s = s.substring( s.lastIndexOf( " " ) + 1, s.length() );
    return s;
  }

  /**
   * Converts a double number to a string with given precision. If digits equals 0, the number is represented as an integer, if digits equals 1, one decimal
   * number is displayed etc.
   *
   * @param d number to turn into a string.
   * @param digits number of digits behind decimal point.
   * @return string representation of number.
   */
  public static String toString( double d, int digits ) {
    String mask;
    if( digits < 0 ) {
      PsDebug.warning( "Digits must be >0." );
      return "";
    }
    // Construct format mask.
    switch( digits ) {
      case 0:
        mask = "0.";
        break;
      case 1:
        mask = "0.#";
        break;
      case 2:
        mask = "0.##";
        break;
      case 3:
        mask = "0.###";
        break;
      case 4:
        mask = "0.####";
        break;
      case 5:
        mask = "0.#####";
        break;
      default:
        mask = "0.";
        for( int i = 0; i < digits; i++ )
          mask = mask + '#';
    }
    // Locale.ENGLISH keeps '.' as the decimal separator whatever the default locale. '#' digits
    // drop trailing zeros, so toString(2.5, 3) gives "2.5"; rounding is DecimalFormat's default
    // half-even.
    DecimalFormat format = new DecimalFormat( mask, new DecimalFormatSymbols( Locale.ENGLISH ) );
    return format.format( d );
  }

  /**
   * Concatenate all data separated by white space.
   *
   * @param data vector to turn into a string.
   * @param bExp set output representation to exponential form.
   * @return converted string.
   */
  public static String toString( double data[], boolean bExp ) {
    return toString( data, m_bConvertDoubleToFloat, bExp );
  }

  /**
   * A single static flag shared by all callers; it affects toString(double[], boolean) and
   * toString(double[]).
   */
  public static boolean m_bConvertDoubleToFloat = false; // If set true, convert everything into float.

  /**
   * Concatenate all data separated by white space.
   *
   * @param data vector to turn into a string.
   * @param bFloat convert output to single precision.
   * @param bExp set output representation to exponential form.
   * @return converted string.
   */
  public static String toString( double data[], boolean bFloat, boolean bExp ) {
    StringBuffer strBuf = null;

    if( data == null || data.length == 0 )
      return "";

    // Replace infinite values by the largest finite ones.
    for( int k = 0; k < data.length; k++ ) {
      // Writes into the caller's array; the infinities stay replaced after the call.
      if( data[k] == Double.POSITIVE_INFINITY )
        data[k] = Double.MAX_VALUE;
      else if( data[k] == Double.NEGATIVE_INFINITY )
        data[k] = -Double.MAX_VALUE;
    }
    // Without bExp each value goes through toString(double) or toString(float) above. With bExp,
    // String.valueOf gives Java's default form, with E notation for very small or large values.
    if( !bExp ) {
      if( bFloat )
        strBuf = new StringBuffer( toString( (float) data[0] ) );
      else
        strBuf = new StringBuffer( toString( data[0] ) );
      for( int k = 1; k < data.length; k++ ) {
        if( bFloat )
          strBuf.append( " " + toString( (float) data[k] ) );
        else
          strBuf.append( " " + toString( data[k] ) );
      }
    } else {
      if( bFloat )
        strBuf = new StringBuffer( String.valueOf( (float) data[0] ) );
      else
        strBuf = new StringBuffer( String.valueOf( data[0] ) );
      for( int k = 1; k < data.length; k++ ) {
        if( bFloat )
          strBuf.append( " " + String.valueOf( (float) data[k] ) );
        else
          strBuf.append( " " + String.valueOf( data[k] ) );
      }
    }
    return strBuf.toString();
  }

  /**
   * Concatenate all data separated by white space.
   *
   * @param data vector to turn into a string.
   * @return converted string.
   */
  public static String toString( double data[] ) {
    // Defaults to exponential form, unlike toString(double[], false).
    return toString( data, m_bConvertDoubleToFloat, true );
  }

  /**
   * Turn a number into a string. The difference with Float.toString is that instead of the scientific notation (e.g. '1.2000000E-5'), a textual form is
   * generated. The output looks more human-readable.
   *
   * @param d number to turn into a string.
   * @return string representation of number.
   */
  public static String toString( float d ) {
    if( d == Float.POSITIVE_INFINITY )
      d = Float.MAX_VALUE;
    else if( d == Float.NEGATIVE_INFINITY )
      d = -Float.MAX_VALUE;

    String s = Float.toString( d );

    // Numbers between 0.001 and 10000000 are output in standard format.
    if( 0.001 <= d && d <= 10000000 )
      return s; // Usual output without fancy format is ok.
    s = s.toLowerCase();
    int indExp = s.indexOf( "e" );
    if( indExp == -1 )
      return s; // Usual output without fancy format is ok.
    String sBase = s.substring( 0, indExp );
    String sExp = s.substring( indExp + 1 );
    int exp = Integer.valueOf( sExp );
    d = (float) ( Float.valueOf( sBase ).floatValue() * Math.pow( 10, exp ) ); // Create redundant, long string afterwards.
    int len = sBase.length(); // Corresponds to width of new string.
    int man = len - sBase.indexOf( "." ); // Greatest number of mantissa digits.
    // The mantissa is capped at 8 digits here, against 15 in the double version.
    int newMan = Math.min( 8, Math.max( 1, man - exp ) ); // Number of mantissa.
    s = doubleToString( d, newMan, Math.max( newMan + 3, len + Math.abs( exp ) ) );
    s = s.substring( s.lastIndexOf( " " ) + 1, s.length() );
    return s;
  }

  /**
   * Concatenate all data separated by white space.
   *
   * @param data vector to turn into a string.
   * @param bExp set output representation to exponential form.
   * @return converted string.
   */
  public static String toString( float data[], boolean bExp ) {
    StringBuffer strBuf = null;
    if( data == null || data.length == 0 )
      return "";
    if( !bExp ) {
      strBuf = new StringBuffer( toString( data[0] ) );
      for( int k = 1; k < data.length; k++ )
        strBuf.append( " " + toString( data[k] ) );
    } else {
      strBuf = new StringBuffer( String.valueOf( data[0] ) );
      for( int k = 1; k < data.length; k++ )
        strBuf.append( " " + String.valueOf( data[k] ) );
    }
    return strBuf.toString();
  }

  /**
   * Concatenate all data separated by white space.
   *
   * @param data vector to turn into a string.
   * @return converted string.
   */
  public static String toString( float data[] ) {
    return toString( data, false );
  }

  /**
   * Converts a number to a fixed-point string with a given number of digits behind the decimal point. The number might be signed and is filled out with
   * leading blanks for a total width of <code>width</code>.
   *
   * @param d number to turn into a string.
   * @param mantissa number of mantissa digits.
   * @param width total width of resulting string.
   * @return string representation of number.
   */
  public static String doubleToString( double d, int mantissa, int width ) {
    long l;
    String m;

    // The width must leave room for a sign or blank, at least one integer digit and the point,
    // besides the mantissa digits.
    if( mantissa < 1 || width - mantissa < 3 )
      return "";

    // Example: d=3.14159, mantissa 2, width 7 gives l=314, padded to "   314" and split into "
    // 3.14". For 0.05 with width 6, zero padding gives "005" and the result is "  0.05".
    l = Math.round( d * Math.pow( 10, mantissa ) );
    boolean neg = false;
    if( l < 0 ) {
      neg = true;
      l *= -1;
    }
    // Caps the magnitude at width-2 digits so that sign, digits and point fit the width; larger
    // values print as all nines.
    if( l >= Math.pow( 10, width - 2 ) )
      l = (long) Math.pow( 10, width - 2 ) - 1;
    m = Long.toString( l );
    // Keeps at least mantissa+1 digits so one digit stays left of the point.
    while( m.length() < mantissa + 1 )
      m = "0" + m;
    if( neg )
      m = "-" + m;
    while( m.length() < width - 1 )
      m = " " + m;
    m = m.substring( 0, width - mantissa - 1 ) + "." + m.substring( width - mantissa - 1 );
    return m;
  }

  /**
   * Converts a number in floating point notation to a string using a given number of digits in mantissa. The mantissa might be signed. Numbers without a
   * leading 0 are filled out with one blank for a total width of <code>mantissa+6</code>. The exponent is shown by the scientific exponent notation. The
   * method currently is limited to exponent values smaller than 100.
   *
   * @param d number to turn into a string.
   * @param mantissa number of mantissa digits.
   * @return string representation of number.
   */
  public static String doubleToString( double d, int mantissa ) {
    String m;
    int e;

    if( mantissa < 1 )
      return "";

    m = Double.toString( d );

    int i = m.indexOf( "E" );
    if( i == -1 )
      e = 0;
    else {
      e = Integer.valueOf( m.substring( i + 1 ) ).intValue();
      m = m.substring( 0, i );
    }

    if( m.charAt( 0 ) != '-' )
      m = " " + m;

    i = m.indexOf( "." );
    m = m.substring( 0, i ) + m.substring( i + 1 );

    // Removing the point leaves the first digit at index 1. The exponent therefore grows by the
    // number of digits that stood before the point: " 1234.5" has the point at index 5, giving
    // e=3.
    e += i - 2;

    // Each leading zero moves the first significant digit one place, so "0.00123" becomes " 123"
    // with e=-3. Zero itself stops at " 0" and gets exponent 0 below.
    while( m.length() > 2 && m.charAt( 1 ) == '0' ) {
      m = m.substring( 0, 1 ) + m.substring( 2 );
      e--;
    }

    if( m.charAt( 1 ) == '0' )
      e = 0;
    while( m.length() < mantissa + 2 )
      m = m + "0";

    // Now cut off zeros or round off.
    while( m.length() > mantissa + 2 && m.charAt( m.length() - 1 ) == '0' )
      m = m.substring( 0, m.length() - 1 );

    // Rounds to mantissa+1 digits by putting a point after them; Double.valueOf accepts the
    // leading blank. With mantissa 3, " 12345" is read as 1234.5 and rounds to " 1235".
    if( m.length() > mantissa + 2 ) {
      m = Long.toString( Math.round( Double.valueOf( m.substring( 0, mantissa + 2 ) + "." + m.substring( mantissa + 2 ) ).doubleValue() ) );
      if( m.charAt( 0 ) != '-' )
        m = " " + m;
    }
    // Rounding can carry into an extra digit: 9.9995 with mantissa 3 gives " 10000". Dropping the
    // last digit and raising the exponent keeps the value.
    if( m.length() > mantissa + 2 ) {
      m = m.substring( 0, mantissa + 2 );
      e++;
    }

    // Only two exponent digits fit. Larger exponents print as the largest mantissa 9.99...E+99
    // with the sign kept, and exponents of -100 or below print as zero.
    if( e >= 100 ) {
      e = 99;
      m = m.substring( 0, 1 );
      while( m.length() < mantissa + 2 )
        m = m + "9";
    }
    if( e <= -100 ) {
      e = 0;
      m = " ";
      while( m.length() < mantissa + 2 )
        m = m + "0";
    }

    // Here m holds a sign slot, one digit, the point, the mantissa digits, 'E' and the exponent.
    // The following inserts add '+' for non-negative exponents and pad the exponent to two digits,
    // so 1234.5 with mantissa 3 becomes " 1.235E+03".
    m = m.substring( 0, 2 ) + "." + m.substring( 2 ) + "E" + Integer.toString( e );
    if( e < 0 )
      e *= -1;
    else
      m = m.substring( 0, mantissa + 4 ) + "+" + m.substring( mantissa + 4 );

    if( e < 10 )
      m = m.substring( 0, mantissa + 5 ) + "0" + m.substring( mantissa + 5 );

    return m;
  }

  /**
   * Concatenate all int data separated by white space.
   *
   * @param data array to turn into a string.
   * @return converted string.
   */
  public static String toString( int data[] ) {
    // Null or empty input gives null here, while the double and float array versions give "".
    StringBuffer strBuf = null;
    if( data == null || data.length == 0 )
      return null;
    strBuf = new StringBuffer( String.valueOf( data[0] ) );
    for( int i = 1; i < data.length; i++ )
      strBuf.append( " " + data[i] );
    return strBuf.toString();
  }

}
