/*
 * Starts sounds, music and vibration along three paths. Numbered sounds go to SoundEngine. Named
 * asset files go through a shared SoundPool with per-name caches. Music uses one MediaPlayer,
 * which is stopped and released before each replacement. The start methods check Options flags,
 * except ForceVibrate and initMusicPlayer. The stop methods check none.
 */
package dormerix.project_gameplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import dormerix.system.Options;
import dormerix.system.Platform;
import dormerix.system.SoundEngine;

import com.calsalio.stickhamster.R;

import java.util.Enumeration;
import java.util.Hashtable;

public class CGSoundSystem
{
    // -------------------------------------------------------------
    // Constants for the class
    // -------------------------------------------------------------
    // What is the maximum number of sounds can we play concurrently.
    private static final int MAX_NUM_CONCURENT_STREAMS = 10;

    // -------------------------------------------------------------
    // Accessable variables for the class
    // -------------------------------------------------------------
    public static boolean m_bMusicEnabled = true;
    /**
     * Must be set before asset sounds, music or vibration are used, since those methods read
     * assets, create players or fetch the vibrator through it.
     */
    public static Activity m_AppActivity = null;

    // -------------------------------------------------------------
    // Private variables for the class
    // -------------------------------------------------------------
    // We will cache all sounds here
    private static SoundPool sp = new SoundPool(MAX_NUM_CONCURENT_STREAMS, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps each asset path to the sample id from sp.load, so each file loads once. A failed load
     * stores nothing, so the next call tries again.
     */
    private static Hashtable<String,Integer> soundsCache = new Hashtable<String,Integer>();
    /**
     * Maps asset path to the stream id of its last play, which SoundPool.stop takes.
     */
    private static Hashtable<String,Integer> streamsCache = new Hashtable<String,Integer>();
    /**
     * Null until initMusicPlayer or PlayMusic creates a player, and null again after StopMusic.
     */
    private static MediaPlayer musicPlayer = null;   
    public static void Init()
    {
        System.out.println("Sound system initialization");
    }
    /**
     * After this, sp is released and null, so later StopAll or PlayLooped calls reach only their
     * catch blocks.
     */
    public static void Destroy()
    {
        System.out.println("Sound system deinitialization");
        if (sp != null)
            sp.release();
        sp = null;
    }
    /**
     * Scales Options.SoundVolume by 100 into SoundEngine's integer volume, so 0.5 becomes 50 and
     * any fraction is truncated.
     */
    public static void Play( int nSound, boolean loop )
    {
        if(Options.SoundOnOff)
        {
            SoundEngine.playSound(nSound, (int)(100*(Options.SoundVolume)), loop);            
        }      
    }
    public static void Play( int nSound, int vol, boolean loop )
    {
        if(Options.SoundOnOff)
        {
            SoundEngine.playSound(nSound, vol, loop);            
        }      
    }
    /**
     * A null name or one shorter than three characters is ignored before any load is tried.
     */
    public static void PlayLooped( String szName )
    {
        if (Options.SoundOnOff && szName != null && szName.length() >= 3)
        {
            playSoundInternal(szName, true);
        }
    }
    /**
     * Stops SoundEngine sounds first, then the last stream of every pool entry. Any failure is
     * only logged.
     */
    public static void StopAll()
    {
    	 SoundEngine.stopAllSounds();
         try
         {
             Enumeration<Integer> ids = streamsCache.elements();
             while (ids.hasMoreElements()) 
             {
                 Integer id = ids.nextElement();                 
                 sp.stop(id);
             }
         }
         catch (Exception e)
         {
             e.printStackTrace();
             System.out.println("CGSound:StopAll() - FAILED");
         }        
    }
    /**
     * A cached sample plays at once; an unseen name is opened from the activity's assets, loaded
     * into sp, cached and then played. Each play's stream id replaces the name's previous one, so
     * StopAll reaches only the latest play of each name. A loop value of -1 repeats until stopped
     * and 0 plays once.
     */
    private static void playSoundInternal(String szName, boolean looped )
    {
        if ( szName == null )
        {
            System.out.println("CGSound:playSoundInternal() - FAILED. Can not play null name sound!");
            return;
        }

        try
        {
            // Search for the sound in cache
            Integer soundID = soundsCache.get(szName);

            // Not found - so lets load it
            if ( soundID == null ) 
            {
                AssetFileDescriptor afd;
                try
                {
                    afd = m_AppActivity.getAssets().openFd(szName);
                    int id = sp.load(afd, 1);
                    afd.close();

                    // Lets store it in cache
                    soundsCache.put(szName, new Integer(id));

                    // Play it
                    streamsCache.put(szName, sp.play(id, Options.SoundVolume, Options.SoundVolume, 1, looped ? -1 : 0, 1.0f));
                }
                catch (Exception e) 
                {
                    System.out.println("Loading sound failed: " + szName);
                    e.printStackTrace();
                }
            }
            else
            {
                streamsCache.put(szName, sp.play(soundID, Options.SoundVolume, Options.SoundVolume, 1, looped ? -1 : 0, 1.0f));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("CGSound:playSoundInternal() - FAILED. SoundName: " + szName);
        }
    }
 
    /**
     * Creates the player without starting it, and only when m_bMusicEnabled is set;
     * Options.MusicOnOff is not checked here.
     */
    public static void initMusicPlayer( int id )
    {
        if (m_bMusicEnabled)
            musicPlayer = MediaPlayer.create(m_AppActivity, id);
    }
    /**
     * Stops and releases any current player first, so the old track ends even when Options then
     * prevents the new one from starting.
     */
    public static void PlayMusic(int id)
    {

        // If we are already playing - shutdown
        if ( musicPlayer != null )
        {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        // Create new media player in case we need to play ..
        if (Options.MusicOnOff && m_bMusicEnabled )
        {
            musicPlayer = MediaPlayer.create(m_AppActivity, id);
            // MediaPlayer.create returns null when the resource cannot be prepared, and in that
            // case nothing starts.
            if ( musicPlayer != null )
            {
                musicPlayer.setLooping(true);
                musicPlayer.setVolume(Options.MusicVolume, Options.MusicVolume);
                musicPlayer.start();
            }
        }
    }
    public static void PlayMusicMenu()
    {
        if ( Platform.m_bHiMusic )
            PlayMusic(R.raw.mainmenu);
        else
            PlayMusic(R.raw.mainmenu_midi);
    }
    public static void PlayMusicInGame()
    {
        // When Platform.m_bHiMusic is set, both this and PlayMusicMenu play R.raw.mainmenu;
        // otherwise each has its own track.
        if ( Platform.m_bHiMusic )
            PlayMusic(R.raw.mainmenu);
        else
            PlayMusic(R.raw.ingame_midi);
    }
    /**
     * Does nothing for a paused or unstarted player. The value is not stored, so the next
     * PlayMusic goes back to Options.MusicVolume.
     */
    public static void SetMusicVolume( float v )
    {
        if ( musicPlayer != null && musicPlayer.isPlaying() )
            musicPlayer.setVolume( v, v );
    }
    public static boolean IsMusicPlayed()
    {
        return ( musicPlayer != null && musicPlayer.isPlaying() ) ? true : false;
    }
    public static void StopMusic()
    {
        if ( musicPlayer != null )
        {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }
    /**
     * Vibrates only when Options.Vibration is on; ForceVibrate ignores that setting.
     */
    public static void Vibrate( int nMiliseconds )
    {
        if ( Options.Vibration )
        {
            Vibrator v = (Vibrator) m_AppActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate( nMiliseconds );
        }
    }
    public static void ForceVibrate( int nMiliseconds )
    {
        Vibrator v = (Vibrator) m_AppActivity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate( nMiliseconds );
    }
}
