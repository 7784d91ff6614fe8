/*
 * Static pool of MediaPlayer slots indexed by sound id, created from raw resource ids through
 * m_AppActivity. setNumberOfSounds must run first to size the arrays. initSound binds a resource
 * to a slot, and the play, pause, resume and stop methods work on that slot. Only initSound checks
 * the id range, so the other methods need 0 <= id < numberOfSounds. The enable flag gates only
 * playSound and leaves sounds that are already playing untouched.
 */
package dormerix.system;

import android.app.Activity;
import android.media.MediaPlayer;

import dormerix.core.Log;

public class SoundEngine {
	
	public static Activity m_AppActivity = null;
	private static int DEFAULT_SFX_VOLUME = 40;
	private static boolean deviceIsMixCapable = false;
	private static boolean enableSound = true;
	
	private static int numberOfSounds = 0;
	
	private static MediaPlayer[] players = null;
	private static int[] playersID = null;
	/** Slots that pauseSound stopped while they played, the only ones resumeSound starts again. */
	private static boolean[] playersPaused = null;
	
	public  static boolean isDeviceSupportMixing(){
		return deviceIsMixCapable;
	}
	
	public static void enableSound(){
		enableSound = true;
	}
	public static void disableSound(){
		enableSound = false;
	}
	public static boolean isSoundEnabled(){
		return enableSound;
	}
	public static void turnOnOrOff(){
		enableSound = !enableSound;
	}
	public static void setNumberOfSounds( int count ){
		numberOfSounds = count;
		// Fresh arrays drop any slots from an earlier call, and each resource id is set to -1 to
		// mark the slot unbound.
		players = new MediaPlayer[ numberOfSounds ];
		playersID = new int[ numberOfSounds ];
		playersPaused = new boolean[ numberOfSounds ];
		
		for( int nID = 0; nID < numberOfSounds; ++nID ){
			playersID[ nID ] = -1;
		}
	}
	public static void initSound( int nID, int waveIndex ){ 
		if( nID < 0 || nID >= numberOfSounds ) return;

    	playersID[ nID ] = waveIndex;
    	players[ nID ] = MediaPlayer.create( m_AppActivity, waveIndex );
	} 

	/**
	 * After stop() a MediaPlayer needs prepare() before start() works again, so it is prepared
	 * here for the next play.
	 */
	public static void stopSound( int id ){
		playersPaused[id] = false;
		if( players[id] != null ){
			players[id].stop();
			try {
				players[id].prepare();
			} catch ( Exception e ) {
				Log.DEBUG_LOG( 16, "Preparing sound failed:" + id );
			}
		}
	}
	public static void resumeSound( int id ){
		if( players[id] != null && playersPaused[id] ){
			Log.DEBUG_LOG( 16, "Resuming sound:" + id );
			playersPaused[id] = false;
			players[id].start();
		}
	}
	public static void pauseSound( int id ){

		if( players[id] != null ){
				// Only a playing sound is marked paused, so resumeAllSounds after pauseAllSounds
				// restarts just the sounds that were audible, not stopped or finished ones.
				if( players[id].isPlaying() ){
					Log.DEBUG_LOG( 16, "Pausing sound:" + id );
					players[id].pause();
					playersPaused[id] = true;
				}
		}
	}
	public static void stopAllSounds(){
		for( int i = 0; i < numberOfSounds; ++i )
			stopSound( i );
	}
	public static void pauseAllSounds(){
		for( int i = 0; i < numberOfSounds; ++i )
			pauseSound( i );
	}
	public static void resumeAllSounds(){
		for( int i = 0; i < numberOfSounds; ++i )
			resumeSound( i );
	}
	public static void playSound( int id, int volume, boolean loop ){

		if( enableSound == false )
			return;
		
		// A slot with a bound resource but no player, for example when create returned null
		// earlier, gets another create attempt here.
		if( players[id] == null ){
			if( playersID[ id ] >= 0 ){
				players[id] = MediaPlayer.create( m_AppActivity, playersID[ id ] );
			}
		}
			
    	if( players[id] != null ){
        	System.out.println("PlaySound id "+id);

        	// The volume is a percentage, so 40 gives 0.4 on each channel.
        	players[id].setVolume( volume/100.0f, volume/100.0f );
        	players[id].setLooping( loop );
        	// Clearing the flag stops a later resumeSound from calling start again on a sound that
        	// is now playing fresh.
        	playersPaused[id] = false;
        	players[id].start();
    	}
	}

}
