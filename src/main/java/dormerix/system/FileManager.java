/*
 * Opens read-only files packaged in the app's assets through the Context's AssetManager, so
 * m_Context must be set before any call. Each method drops one leading '/' so asset paths can be
 * written as absolute. An empty name fails at charAt(0), which sits outside the try. Other
 * failures are swallowed: CheckFile returns false and the open methods return null.
 */
package dormerix.system;

import android.content.Context;

import java.io.InputStream;

public class FileManager {
	
	public static String m_szURL = "http://gamestudio.example";
	public static Context m_Context;

	public static boolean CheckFile( String szFileName )
	{
		if( szFileName.charAt( 0 ) == '/' )
			szFileName = szFileName.substring( 1 );
		try
		{
			// Success is judged only by open() not throwing; the opened stream is closed at once.
			m_Context.getAssets().open(szFileName).close();
			return true;
		}
		catch( Exception ex )
		{
		}
		return false;
	}
	public static InputStream OpenFile( String szFileName )
	{
		if( szFileName.charAt( 0 ) == '/' )
			szFileName = szFileName.substring( 1 );
		
		InputStream stream = null;
		try
		{
			stream = m_Context.getAssets().open(szFileName);
		}
		catch( Exception ex )
		{
		}
		return stream;
	}
	/// AssetManager is case sensitive...
	public static InputStream OpenFileUpper( String szFileName ) {
			if( szFileName.charAt( 0 ) == '/' )
				szFileName = szFileName.substring( 1 );
			// The whole path is uppercased, folders included, so "/data/a.png" is looked up as
			// "DATA/A.PNG".
			String szFileUpper = szFileName.toUpperCase();
			InputStream stream = null;
				try
				{
					stream = m_Context.getAssets().open(szFileUpper);
				}
				catch( Exception ex )
				{
				}

			return stream;
		}
	
	public static InputStream OpenURLFile( String szFileName )
	{
		return null;
	}
}
