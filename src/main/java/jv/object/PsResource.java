package jv.object;

import java.util.Hashtable;

public class PsResource
{
   // Strings in the list are by pairs, first = key, second = MESSAGE.
   // The list is terminated by a pair ( "???", "" ).

   /**
    * List of all resource messages available as string pairs with keys and
    * values under which the messages are stored in the hash table.
    * "???" is used as key for the dummy message.
    */
   private static final String[] m_messages =
   {
	"12001", "Parametrized Surfaces (initial version)",
	"12002", "Coordinate Axes",
	"12003", "Ruler (initial version)",
	"12004", "Rivara Refinement (initial version)",
	"12005", "WRL/VRML Filter (initial version)",
	"12006", "PSGr PostScript Graphics (initial version)",
	"12007", "Formula Parsing",
	"12008", "Image Export",
	"12009", "Message Boxes",
	"12017", "Authors",
	"12018", "Contributors",
	   "21103", "Close",
    "21153", "Exit",
    "21167", "Console",
    "21183", "About",
    "21184", "Major Modes",
    "21185", "Rotate, Orbit",
    "21186", "Scale",
    "21187", "Translate",
    "21188", "Pick Vertex",
    "21189", "New Display",
    "21190", "Save EPS ...",
    "21191", "Control Panel",
    "21192", "Help",
    "21226", "Rotate, XY-Plane",
    "24133", "Notify",
    "24134", "Warning",
    "24135", "Error",
    "24136", "Clear",
    "24137", "OK",
    "24138", "Cancel",
    "24139", "Hide",
    "24140", "Close",
	"24162","Perspective",
	"24163","X-Y",
	"24164","X-Z",
	"24165","Y-Z",
	"24166","X-Y Projection",
	"24167","X-Z Projection",
	"24168","Y-Z Projection",
    "24317", "About Applet",
    "24318", "About",
    "28006", "Missing applet info",
	"28009", "Initializing ...",
    "???", ""
   };


   private static boolean[] m_bIsArchiveTested;
   private static boolean[] m_bHasArchive;
   private static Hashtable m_hash = null; // Put the list values into a hash table

   private static boolean m_bActive = false;

   private static void init()
   {
      // Five slots, matching the archive loop bound, so src must lie in 0 to 4.
      m_bIsArchiveTested = new boolean[ 5 ];
      m_bHasArchive = new boolean[ 5 ];
      for ( int i = 0; i < 5; i++ )
      {
         m_bIsArchiveTested[ i ] = false;
         m_bHasArchive[ i ] = false;
      }
   }

   /**
    * Returns the static array itself, not a copy.
    */
   public String[] getMessages() { return m_messages; }

   public static synchronized String getString( String key )
   {
      if ( m_bIsArchiveTested == null )
         PsResource.init();

      Object value = null;
      if ( m_hash == null )
      {
         // Capacity is 0.6 times the array length, about 1.2 slots per key because entries come in
         // pairs.
         m_hash = new Hashtable( (int) ( m_messages.length * 0.6) );

         String[] msg = m_messages;
         // The array must have even length: keys at even indices, messages at odd ones.
         for (int i = 0; i < msg.length; i += 2)
         {
    	   m_hash.put( msg[i], msg[i + 1] );
         }

      }
      value = m_hash.get( key );

      // Load resources of further archives until the key is found.
      for ( int i = 0; i < 5 && value == null; i++ )
      {
         if ( !PsResource.m_bIsArchiveTested[ i ] && PsConfig.hasArchive( i ) )
         {
            PsResource.registerResource( i );
            value = PsResource.m_hash.get( key );
         }
      }
      if ( value == null )
      {
         // Guard against recursion while issuing the warning.
         if ( PsResource.m_bActive )
            return "???";

         PsResource.m_bActive = true;
         PsDebug.warning( "Undefined Label " + key );
         PsResource.m_bActive = false;
         // Returns the dummy message stored under "???".
         return (String)  m_hash.get( "???" );
      }
      return (String) value;
   }

   private static void registerResource( int src )
   {
      if ( PsResource.m_bIsArchiveTested[ src ] )
         return;
      // Marked as tested before loading, so an archive whose class cannot be created is never
      // retried.
      PsResource.m_bIsArchiveTested[ src ] = true;
      if ( !PsConfig.hasArchive( src ) )
         return;

      // The loaded class must be a PsResource or a subclass, and it provides its pairs through
      // getMessages().
      String rsrcName = PsConfig.ARCHIVE_NAME[ src ] + ".rsrc.PsResource";
      PsResource rsrc = (PsResource)  PsUtil.newInstance( rsrcName );
      if ( rsrc == null )
         return ;

      String[] msg = rsrc.getMessages();
       for (int i = 0; i < msg.length; i += 2)
       {
         m_hash.put( msg[i], msg[i + 1] );
       }
   }
}
