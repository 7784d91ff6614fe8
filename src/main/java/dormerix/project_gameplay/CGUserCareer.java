/*
 * Keeps the player's career as static state that the whole game shares: level scores, money, best
 * survival and timed scores, tutorial progress, hero unlocks and the full-version flag. Reset
 * restores defaults for every stored field except the full-version flag. Load calls Reset, then
 * overlays the values read from the "UserCareer" store, and Save writes them back in the same
 * fixed order. Save does nothing until Load has run once. The money helpers turn m_nMoney into a
 * fraction or a step using a four-entry threshold table.
 */
package dormerix.project_gameplay;

import dormerix.core.Log;
import dormerix.system.BGStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CGUserCareer {

	public static final int eMaxLevels = 30;
	/**
	 * Read only once, when the static threshold table is built, so changing it later does not move
	 * the thresholds.
	 */
	public static float eRankSize = 100;


	/**
	 * Loaded and saved with the career, but Reset leaves it untouched.
	 */
	public static boolean m_nIsFullVersion;


	/**
	 * Divides money by the last threshold (100) and caps the result at 1, so 50 gives 0.5 and 150
	 * gives 1; negative money is not clamped.
	 */
	public static float GetProgress()
	{
		return Math.min(
			1f * m_nMoney / m_arrProgressThreshold[m_arrProgressThreshold.length - 1]
			, 1f);
	}

	// money thresholds at 1/7, 3/7, 5/7 and 7/7 of eRankSize
	public static final int[] m_arrProgressThreshold = new int[] {

		(int)(eRankSize * (1f * 1 / 7))
		, (int)(eRankSize * (1f * 3 / 7))
		, (int)(eRankSize * (1f * 5 / 7))
		, (int)(eRankSize * (1f * 7 / 7))

	};


	/**
	 * After the casts truncate, the thresholds are 14, 42, 71 and 100, and an index comes back
	 * only on an exact match: 42 gives 1, while 43 gives -1.
	 */
	public static int GetCurrentProgressTreshold()
	{
		for (int i = 0; i < m_arrProgressThreshold.length; i++)
			if (m_nMoney == m_arrProgressThreshold[i])  return i;
		return -1;
	}


	/**
	 * Returns the first index whose threshold is at least the money, or 4 above the last
	 * threshold: 0 and 14 give 0, 15 gives 1, 100 gives 3 and 101 gives 4.
	 */
	public static int GetProgressValue() // 0...4
	{
		for (int i = 0; i < m_arrProgressThreshold.length; i++)
			if (m_nMoney <= m_arrProgressThreshold[i])
				return i;
		return 4;
	}



	/**
	 * While this is 0, a touch release in MyGame starts the tutorial rotation instead of the
	 * normal one.
	 */
	public static int m_nTutorialState = 0;

	public static int m_nTutorialStateCounter = 0;
	public static int m_nTutorialStateCombo = 0;

	/**
	 * Allocates fresh arrays rather than clearing the old ones, so references held elsewhere keep
	 * their old contents; only the first hero starts available.
	 */
	public static void Reset()
	{
		m_nAdventureLevel = 0;
		m_szNick = "";
		m_szDevicePlatform = "";
		m_arrLevelScore = new int[eMaxLevels * 2 + 40];
		for (int i = 0; i < eMaxLevels * 2 + 40; i++)
			m_arrLevelScore[i] = 0;
		m_nMoney = 0;
		m_nBestSurvivalScore = 0; // best survival score
		
		// The timed-score array is null until this line first runs, and Load fills it in place, so
		// Load relies on Reset having run.
		m_nBestTimedScore = new int[10];
		for(int n = 0; n < 10; n ++)
			m_nBestTimedScore[n] = 0; // best timed scores
		
		m_bHeroAvailable = new boolean[3];
		m_bHeroAvailable[0] = true;
		m_bHeroAvailable[1] = false;
		m_bHeroAvailable[2] = false;
		
		m_nCurrentHero = 0;
		m_bTutorial = true;
		m_nBestScore = 0;

		m_nTutorialState = 0;
		m_nTutorialStateCombo = 0;
		m_nTutorialStateCounter = 0;
	}


	public static int m_nBestScore = 0;


	/**
	 * True only when the score is strictly above entry 9 of the level-score array; an equal score
	 * does not count.
	 */
	public static boolean IsGoodScore(int nScore)
	{
		return nScore > m_arrLevelScore[9];
	}


	public static void Load()
	{
		// Defaults go in first, so a store that is absent or empty leaves a fresh career.
		Reset();

		// Set before the store is opened, so saving is enabled even when no saved data exists.
		m_bReadyToSave = true;

		BGStore store = BGStore.openStoreToRead("UserCareer");

		if ( store != null ) 
		{
			try 
			{
				DataInputStream inputStream = store.getInStream();
				if ( (inputStream != null) && (inputStream.available() > 0) )
				{
					// Order and types must match Save exactly; adding, removing or reordering a
					// field on one side shifts every later value on the other.
					m_nAdventureLevel = inputStream.readInt();

					m_arrLevelScore = new int[eMaxLevels * 2 + 40];
					for (int i = 0; i < eMaxLevels * 2 + 40; i++)
						m_arrLevelScore[i] = inputStream.readInt();

					m_nMoney = inputStream.readInt();

					m_nBestSurvivalScore = inputStream.readInt();
					
					
					for(int n = 0; n < 10; n ++)
						m_nBestTimedScore[n] = inputStream.readInt();
					
					m_bTutorial = inputStream.readBoolean();
					
					m_nBestScore = inputStream.readInt();

					m_nIsFullVersion = inputStream.readBoolean();
					
					for(int n = 0; n < 3; n ++)
						m_bHeroAvailable[n] = inputStream.readBoolean();
					
					m_nCurrentHero = inputStream.readInt();
					
					m_nTutorialState = inputStream.readInt();
					m_nTutorialStateCombo = inputStream.readInt();
					m_nTutorialStateCounter = inputStream.readInt();
				}

				store.close();
			} 
			catch ( Exception e ) 
			{
				Log.DEBUG_LOG(4, "Reading UserCareer from RS failed!");
				// A partial read is discarded entirely.
				store.close();
				Reset();
			}
		} 
	}


	/**
	 * False until Load runs, so a Save call before Load writes nothing.
	 */
	public static boolean m_bReadyToSave = false;


	/**
	 * Writes the same sequence Load reads: adventure level, 100 level scores, money, survival
	 * score, 10 timed scores, tutorial flag, best score, full-version flag, 3 hero flags, current
	 * hero, then tutorial state, combo and counter. Nick and device platform are not stored.
	 */
	public static void Save()
	{
		if (m_bReadyToSave)
		{
			if (m_arrLevelScore != null)
			{
				BGStore store = BGStore.openStoreToWrite("UserCareer");
				
				if ( store != null ) 
				{
					try 
					{
						DataOutputStream outputStream = store.getOutStream();
			
						outputStream.writeInt(m_nAdventureLevel);
						
						for (int i = 0; i < eMaxLevels * 2 + 40; i++)
							outputStream.writeInt(m_arrLevelScore[i]);
						
						outputStream.writeInt(m_nMoney);	
						outputStream.writeInt(m_nBestSurvivalScore); // best survival score
						
						for(int n = 0; n < 10; n ++)
							outputStream.writeInt(m_nBestTimedScore[n]); // best timed scores
						
						outputStream.writeBoolean(m_bTutorial);
						
						outputStream.writeInt(m_nBestScore);
						
						outputStream.writeBoolean(m_nIsFullVersion);
						
						for(int n = 0; n < 3; n ++)
							outputStream.writeBoolean(m_bHeroAvailable[n]);
						
						outputStream.writeInt(m_nCurrentHero);

						outputStream.writeInt(m_nTutorialState);
						outputStream.writeInt(m_nTutorialStateCombo);
						outputStream.writeInt(m_nTutorialStateCounter);
			
						store.close();
					}
					catch ( IOException ioe ) 
					{
						store.close();
						Log.DEBUG_LOG(4, "Serialization of UserCareer failed!");
						ioe.printStackTrace();
					}
				}
			}
		}
	}


	protected static int m_nAdventureLevel = 0;

	public static void SetAdventureLevel(int nLevel)
		{ m_nAdventureLevel = nLevel; }

	public static int GetAdventureLevel()
		{ return m_nAdventureLevel; }


	/**
	 * Not persisted; Reset sets it to an empty string.
	 */
	protected static String m_szNick = new String("");

	public static void SetNick(String szNick)
		{ m_szNick = szNick; }

	public static String GetNick()
		{ return m_szNick; }


	protected static String m_szDevicePlatform;
	public static void SetDevicePlatform(String szPlatform)
		{ m_szDevicePlatform = szPlatform; }
	public static String GetDevicePlatform()
		{ return m_szDevicePlatform; }



	/**
	 * Holds 100 entries, the same count that Reset, Load and Save use.
	 */
	public static int[] m_arrLevelScore = new int[100];


	public static int m_nMoney = 0;

	
	public static int m_nBestSurvivalScore = 0; // best survival score
	
	public static int[] m_nBestTimedScore; // best timed scores
	
	public static boolean m_bTutorial = true;
	
	public static boolean[] m_bHeroAvailable = new boolean[3];
	
	public static int m_nCurrentHero = 0;

}
