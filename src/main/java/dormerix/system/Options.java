/*
 * Static game settings, persisted in the internal-storage file "Options" as a boolean, an int,
 * three booleans and two floats, in that order. The reader and writer must keep the same sequence,
 * or the fields shift. A failed read restores defaults through reset and returns false.
 */
package dormerix.system;

import dormerix.core.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Options
{
	public static boolean MusicOnOff			= false;
	public static boolean SoundOnOff			= false;
	public static boolean Vibration				= false;
	
	public static int languageID 				= 0;
	
	public static float MusicVolume= 1;
	public static float SoundVolume = 1;
	
	public static boolean isLanguageSelected = false;
	
	/**
	 * Leaves languageID and isLanguageSelected untouched, and turns sound on even though the field
	 * is declared off.
	 */
	public static void reset()
	{
		MusicOnOff				= false;
		SoundOnOff				= true;
		Vibration				= false;
		
		MusicVolume= 1;
		SoundVolume = 1;
	}

    public static boolean readConfigurationFromStore()
    {
        //read out options from record store
        boolean success = true;

        BGStore store = BGStore.openStoreToRead( "Options" );

        try
        {
        	// A missing file leaves store null, so this line throws, the catch calls reset and
        	// false is returned. An empty file skips the reads and returns true with the values
        	// unchanged.
        	DataInputStream dis = store.getInStream();
        	if( dis!= null && dis.available() > 0)
        	{
	        	// If the file ends early, a read throws EOFException; reset then restores the
	        	// sound fields but not the language values already read.
	        	isLanguageSelected = dis.readBoolean();
	        	languageID = dis.readInt();
	        
	        	
	        	MusicOnOff        = dis.readBoolean();
	        	// The stored flag is read only to advance the stream, so music is off after every
	        	// successful load.
	        	MusicOnOff        = false;
	        	
				SoundOnOff        = dis.readBoolean();
				Vibration         = dis.readBoolean();
        	
				MusicVolume        = dis.readFloat();
				SoundVolume        = dis.readFloat();
        	}
        	
			store.close();
        }
        catch( Exception e )
        {
            if( store != null )
                store.close();
            Log.DEBUG_LOG( 4, "Reading Options settings from RS failed!" );
			reset();
            success = false;
        }

        return success;
    }

    public static void writeConfigurationToStore()
    {
        //write out options to record store
        BGStore store = BGStore.openStoreToWrite( "Options" );
		try
		{
			DataOutputStream dos = store.getOutStream();
			
			dos.writeBoolean(isLanguageSelected );
			dos.writeInt( languageID );
			
			dos.writeBoolean(MusicOnOff );
			dos.writeBoolean( SoundOnOff );
			dos.writeBoolean( Vibration );
			
			dos.writeFloat( MusicVolume );
			dos.writeFloat( SoundVolume );
			
			store.close();
		}
		catch( IOException ioe )
		{
			store.close();
            Log.DEBUG_LOG( 4, "Serialization of options failed!" );

			ioe.printStackTrace();
		}
    }
}
