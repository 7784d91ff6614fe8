/*
 * Wraps files in the app's private internal storage as a one-direction data stream:
 * openStoreToRead fills only the input side and openStoreToWrite only the output side. Either
 * factory returns null when InternalStorage cannot open the file. Callers fetch the stream, read
 * or write in their own field order, then call close. A successful close nulls each stream, so
 * calling close again does nothing.
 */
package dormerix.system;

import dormerix.core.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BGStore
{
    private String    	  storeName;
    private DataInputStream   in;
    private DataOutputStream  out;

    public DataOutputStream getOutStream(){
        return out;
    }
    public DataInputStream getInStream(){
        return in;
    }

    private BGStore( InputStream is, OutputStream os, String name )
    {
    	storeName = name;
    	
    	if( is != null )
    		in = new DataInputStream( is );
    	
    	if( os != null )
    		out = new DataOutputStream( os );
    }
        
    public void close(){
		try {
			if( in != null ){
				in.close();
				in = null;
			}
			
			if( out != null ){
				out.close();
				out = null;
			}
		} catch ( IOException e ) {
			Log.DEBUG_LOG(4, "Failed to close store + name: " + storeName );
			e.printStackTrace();
		}		
		
    }
    public static boolean checkStoreExists( String recordStoreName ){
    	return InternalStorage.CheckFile( recordStoreName );
    }
    public static void deleteStore( String name ){
    	InternalStorage.DeleteFile( name );
    }
  
    public static BGStore openStoreToRead( String name )
    {
    	// A missing or unreadable file gives null here rather than an exception, so callers must
    	// check the store before calling getInStream.
    	InputStream is = InternalStorage.ReadFromFile( name );

		if( is != null ){
			return new BGStore( is, null, name );
		}
		
		return null;
    }
    
    public static BGStore openStoreToWrite( String name )
    {
    	OutputStream os = InternalStorage.WriteToFile( name );
    	     
		if( os != null )
			return new BGStore( null, os, name );
		
		return null;
    }
    
    public static void storeGameState(){
    }
    public static void restoreGameState(){
    }
    public static void readDefaults(){
    }
}
