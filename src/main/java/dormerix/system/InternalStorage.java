/*
 * Reaches the app's private files directory through the static m_Context, which must be set before
 * any call. The opening methods return null instead of throwing, and only ReadFromFile logs its
 * failure.
 */
package dormerix.system;

import android.content.Context;

import dormerix.core.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class InternalStorage {
	public static Context m_Context;
	
	public static OutputStream WriteToFile( String csFileName )
	{		
        OutputStream fos = null;				
		try {
			// MODE_PRIVATE replaces any existing content, so each write rewrites the whole store
			// from the start.
			fos = m_Context.openFileOutput( csFileName, Context.MODE_PRIVATE);
			Log.DEBUG_LOG( 16, "Store opened for write sucessfully:" + csFileName );
		} catch (Exception e) {
			fos = null;
		} 
		return fos;
	}
	public static InputStream ReadFromFile( String csFileName )
	{
		InputStream fis = null;
		try {
			fis = m_Context.openFileInput( csFileName );
			Log.DEBUG_LOG( 16, "Store opened for read sucessfully:" + csFileName );
		} catch (Exception e) {
			Log.DEBUG_LOG( 4, "Could not open file: " + csFileName );
			e.printStackTrace();
		}
		return fis;	
	}
	
	public static boolean CheckFile( String csFileName )
	{
		String[] files = m_Context.fileList();
		
		for( int i = 0; i<files.length; ++i )
		{
			// Interned strings with equal text are the same object, so this reference check
			// compares the names by their text.
			if( files[ i ].intern() == csFileName.intern() )
				return true;
		}
		return false;
	}
	public static boolean DeleteFile( String csFileName )
	{
		return m_Context.deleteFile( csFileName );		
	}
}
