/*
 * Tracks which of ten achievements are completed, plus three running counters for coins, slide
 * distance and perfect levels, all in static state shared by every caller. completeAchievement
 * marks an index once, plays a sound, queues the popup through AchievementPopup.NewAchievement,
 * then checks whether every other achievement is done so it can award the final one. Load reads
 * ten booleans and then three ints from the "Achievements" store and sets the loaded flag. Save
 * writes the same layout in the same order and does nothing until Load has set that flag, so Load
 * must run first.
 */
package dormerix.project_gameplay;

import dormerix.core.Log;
import dormerix.system.BGStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// keeps track of achievement completion and progress, persisted in the "Achievements" store
public class CGAchievements 
{
	// indices of the different achievements
	public static final int eAchi_SlideDistance = 0;
	public static final int eAchi_PerfectFlying = 1;
	public static final int eAchi_100_Coins = 2;
	public static final int eAchi_500_Coins = 3;
    public static final int eAchi_1000_Coins = 4;

    public static final int eAchi_PerfectLevel = 5;
    public static final int eAchi_EndOfCareer = 6;
    public static final int eAchi_SmallSurvival = 7;
    public static final int eAchi_LargeSurvival = 8;
    /**
     * This must stay the highest index, because checkAllAchievementsCompleted only requires the
     * indices below it.
     */
    public static final int eAchi_CompleteAll = 9;    

    // ---------------------------------------------------------------------
    // -------------- Constants ------------------------------------
    // ---------------------------------------------------------------------
    ///slide a minimum distance
    public static final float eMinSlidelDistance = 50000.0f;
    public static final float eSmallSurvivalDistance = 40000.0f;
    public static final float eLargeSurvivalDistance = 100000.0f;

    ///maximum number of achievements allowed
    public static final int eMaxAchievements = 10;

    // ---------------------------------------------------------------------
    // -------------- Variables ------------------------------------
    // ---------------------------------------------------------------------
    ///array to offer info about achievements completion
    protected static boolean[] arrAchievementsCompleted = new boolean[eMaxAchievements];

    // values that are used for keeping track of achievement progress
    
    ///total gathered coins
    public static int m_nGatheredCoins = 0;

    ///total slide distance
    public static int m_nSlideDistance = 0;

    ///number of perfect levels
    public static int m_nPerfectLevels = 0;

    /**
     * Load sets this on every path, including a missing store, an empty stream and a failed read.
     * Save refuses to write while it is false, so an early save cannot replace stored progress
     * with the defaults.
     */
    protected static boolean m_bLoaded = false;

    /**
     * Load also calls this after a failed read, so a record read only partly never leaves a mix of
     * stored and default values.
     */
    public static void Reset()
    {
        for (int i = 0; i < eMaxAchievements; ++i)
        {
            arrAchievementsCompleted[i] = false;
        }

       
        m_nGatheredCoins = 0;
        m_nSlideDistance = 0;
        m_nPerfectLevels = 0;  
    }  

    /**
     * nIndex must be in 0..9, or the array access throws. Calling it again for a completed index
     * does nothing, so the sound and popup happen once per achievement.
     */
    public static void completeAchievement(int nIndex)
    {
    	if(!arrAchievementsCompleted[nIndex])
        {
            CGSoundSystem.Play(CGSoundSystemEnums.eAchievement, false);

            // The flag is set before checkAllAchievementsCompleted runs. When that check awards
            // index 9, the nested call finds it already set and returns instead of recursing
            // again.
            arrAchievementsCompleted[nIndex] = true;

        	AchievementPopup.NewAchievement(nIndex);

        	checkAllAchievementsCompleted();
        }
    }    

	public static boolean isAchievementCompleted(int nIndex)
    {
    	return arrAchievementsCompleted[nIndex];
    }
    
    // -------------------------------------------------------------------------------
    // ----------------------- INTERNAL METHODS --------------------------------------
    // -------------------------------------------------------------------------------
    
    // completes eAchi_CompleteAll once every other achievement is completed
    protected static void checkAllAchievementsCompleted()
    {
    	// Only indices 0 through 8 are checked. For example, if 0..4 and 6..8 are set and index 5
    	// completes last, the loop finishes and index 9 is awarded.
    	for(int i = 0; i < eAchi_CompleteAll; ++i)
    	{
    		if(!arrAchievementsCompleted[i])
    			return;
    	}
    	
    	completeAchievement(eAchi_CompleteAll);
    }

    // -------------------------------------------------------------------------------
    // ----------------------- PERSISTENCE -------------------------------------------
    // -------------------------------------------------------------------------------

    public static void Load()
    {        
        String szRecordName = "Achievements";
        BGStore store =  BGStore.openStoreToRead(szRecordName);
       
        if(store == null)
        {
            System.out.println("No Achievements store!!!!!!!!!!!!!!!!!!!!!!!");
            m_bLoaded = true;
            return;
        }
        

        try
        {
            DataInputStream inputStream = store.getInStream();
            
            // An empty stream leaves the current values as they are but still counts as loaded.
            if(inputStream != null && inputStream.available() > 0)
            {
                for(int i = 0; i < eMaxAchievements; ++i)
                {
                    // The read order matches Save exactly: ten booleans, then coins, slide
                    // distance and perfect levels. Changing one side alone misreads the record.
                    arrAchievementsCompleted[i] = inputStream.readBoolean();
                }    
                
                m_nGatheredCoins = inputStream.readInt();
                m_nSlideDistance = inputStream.readInt();
                m_nPerfectLevels = inputStream.readInt();
            }

            store.close();
            m_bLoaded = true;
        }
        catch (Exception ex)
        {
            // A record shorter than the expected layout ends up here, because DataInputStream
            // throws EOFException when it runs out of bytes.
            Log.DEBUG_LOG(4, "Reading Achievements from RS failed!");
            store.close();
            Reset();
            m_bLoaded = true;
        }            
    }
    
    public static void Save()
    {
        if(!m_bLoaded)
        {
            System.out.println("No Achievements loaded!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }
        
        String szRecordName = "Achievements";
        BGStore store =  BGStore.openStoreToWrite(szRecordName);
       
        if(store == null)
        {
            return;
        }
        
        DataOutputStream outputStream = null;
        
        try
    	{
            outputStream = store.getOutStream();
            
            // The layout has a fixed length, so changing eMaxAchievements makes records written
            // under the old count unreadable by Load.
            for(int i = 0; i < eMaxAchievements; ++i)
            {
                outputStream.writeBoolean(arrAchievementsCompleted[i]);
            }
            
            outputStream.writeInt(m_nGatheredCoins);            
            outputStream.writeInt(m_nSlideDistance); 
            outputStream.writeInt(m_nPerfectLevels);
                        
            store.close();
    	}
        catch(IOException ioe)
    	{
            // The error is only logged.
            store.close();
            Log.DEBUG_LOG(4, "Serialization of Achievements failed!");	
            ioe.printStackTrace();
    	}
    }  
}
