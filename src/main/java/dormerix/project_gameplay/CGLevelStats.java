/*
 * Holds the current level's time, score, coins and perfect flags as static fields, and each setter
 * refreshes a decimal string copy of the score or coin count. Reset zeroes the counters and sets
 * m_bPerfectLevel to true, but leaves m_bPerfectFlying unchanged.
 */
package dormerix.project_gameplay;

public class CGLevelStats
{
    public static int m_nTimeInMs = 0;
    public static int m_nTimeStatsInMs = 0;
    public static int m_nScore = 0;
    /**
     * This string is null until Reset or a score setter runs, and writing m_nScore directly leaves
     * it stale.
     */
    public static String m_ScoreString;
    public static int m_nCoins = 0;
    public static String m_CoinsString;
    public static boolean m_bPerfectLevel = false;
    public static boolean m_bPerfectFlying = false;
    public static void Reset()
    {
        m_nTimeInMs = 0;
        m_nTimeStatsInMs = 0;
        m_nScore = 0;
        m_ScoreString = "" + m_nScore;
        m_nCoins = 0;
        m_CoinsString = "" + m_nCoins;
        m_bPerfectLevel = true;
    }
    public static void AddScore( int nAdd )
    {
        m_nScore += nAdd;
        m_ScoreString = "" + m_nScore;
    }
    public static void SetScore( int nScore )
    {
        m_nScore = nScore;
        m_ScoreString = "" + m_nScore;
    }
    public static void AddCoins( int nAdd )
    {
        m_nCoins += nAdd;
        m_CoinsString = "" + m_nCoins;
    }
    public static void SetCoins( int nCoins )
    {
        m_nCoins = nCoins;
        m_CoinsString = "" + m_nCoins;
    }
}
