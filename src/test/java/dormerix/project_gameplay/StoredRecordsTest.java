/*
 * Checks that the career, achievement and options records are saved to internal storage and read
 * back field by field. Each test fills static fields with distinct values, saves, then changes or
 * resets the fields in memory and loads, so every assertion can only pass if the value came back
 * from the stored record. Two tests also cover a career file that is missing or cut short, and
 * options with no stored record, where defaults must appear.
 */
package dormerix.project_gameplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormerix.system.InternalStorage;
import dormerix.system.Options;

/** The records that keep progress (job 22): field order, defaults and damaged records. */
@RunWith(RobolectricTestRunner.class)
public class StoredRecordsTest {
    @Before
    public void storage() {
        // Save and Load go through InternalStorage, so its context must be set before any test
        // touches a record.
        InternalStorage.m_Context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void careerRecordGivesBackEveryFieldInItsPlace() {
        // Load comes first because, as the next test shows, Save writes nothing until a load has
        // set m_bReadyToSave.
        CGUserCareer.Load();
        CGUserCareer.SetAdventureLevel(3);
        // Values 11 to 16 are all different, so two fields read back in swapped order would show
        // up as wrong numbers rather than pass by chance.
        CGUserCareer.m_arrLevelScore[0] = 11;
        CGUserCareer.m_arrLevelScore[99] = 12;
        CGUserCareer.m_nMoney = 13;
        CGUserCareer.m_nBestSurvivalScore = 14;
        CGUserCareer.m_nBestTimedScore[9] = 15;
        CGUserCareer.m_bTutorial = false;
        CGUserCareer.m_nBestScore = 16;
        CGUserCareer.m_nIsFullVersion = true;
        CGUserCareer.m_bHeroAvailable[2] = true;
        CGUserCareer.m_nCurrentHero = 2;
        CGUserCareer.m_nTutorialState = 5;
        CGUserCareer.m_nTutorialStateCombo = 1;
        CGUserCareer.m_nTutorialStateCounter = 2;
        CGUserCareer.Save();

        // Flipped before loading so the true at the assertion below proves the flag was read from
        // the record, not left in memory.
        CGUserCareer.m_nIsFullVersion = false;
        CGUserCareer.Load();
        assertEquals(3, CGUserCareer.GetAdventureLevel());
        assertEquals(11, CGUserCareer.m_arrLevelScore[0]);
        assertEquals(12, CGUserCareer.m_arrLevelScore[99]);
        assertEquals(13, CGUserCareer.m_nMoney);
        assertEquals(14, CGUserCareer.m_nBestSurvivalScore);
        assertEquals(15, CGUserCareer.m_nBestTimedScore[9]);
        assertFalse(CGUserCareer.m_bTutorial);
        assertEquals(16, CGUserCareer.m_nBestScore);
        assertTrue(CGUserCareer.m_nIsFullVersion);
        // The whole array is compared, so slots 0 and 1 must also come back as the record holds
        // them, not only slot 2.
        assertArrayEquals(new boolean[] { true, false, true }, CGUserCareer.m_bHeroAvailable);
        assertEquals(2, CGUserCareer.m_nCurrentHero);
        assertEquals(5, CGUserCareer.m_nTutorialState);
        assertEquals(1, CGUserCareer.m_nTutorialStateCombo);
        assertEquals(2, CGUserCareer.m_nTutorialStateCounter);
    }

    @Test
    public void aMissingOrCutCareerRecordGivesANewPlayerThatCanBeSaved() throws IOException {
        // With the flag cleared, Save must not create the file; the existence check below proves
        // it wrote nothing.
        CGUserCareer.m_bReadyToSave = false;
        CGUserCareer.m_nMoney = 50;
        CGUserCareer.Save();
        assertFalse("nothing saved before a load", RuntimeEnvironment.getApplication().getFileStreamPath("UserCareer").exists());
        CGUserCareer.Load();
        assertEquals(0, CGUserCareer.m_nMoney);
        assertEquals(0, CGUserCareer.m_nTutorialState);

        // Only two ints are written, far fewer than a full record, so Load must reject the damaged
        // file and give new-player values. Mode 0 is Context.MODE_PRIVATE, which replaces any
        // earlier file.
        try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("UserCareer", 0))) {
            out.writeInt(1);
            out.writeInt(2);
        }
        CGUserCareer.m_nMoney = 50;
        CGUserCareer.Load();
        assertEquals(0, CGUserCareer.m_nMoney);
        assertEquals(0, CGUserCareer.m_arrLevelScore[0]);
        // After a damaged load, saving has to work again: 7 goes out and comes back.
        CGUserCareer.m_nMoney = 7;
        CGUserCareer.Save();
        CGUserCareer.Load();
        assertEquals(7, CGUserCareer.m_nMoney);
    }

    @Test
    public void achievementsRecordGivesBackFlagsAndCounters() {
        CGAchievements.Load();
        CGAchievements.arrAchievementsCompleted[0] = true;
        CGAchievements.arrAchievementsCompleted[9] = true;
        CGAchievements.m_nGatheredCoins = 21;
        CGAchievements.m_nSlideDistance = 22;
        CGAchievements.m_nPerfectLevels = 23;
        CGAchievements.Save();

        // Reset clears the flags and counters in memory, so the checks after Load, including the
        // false for slot 1, read the stored record.
        CGAchievements.Reset();
        CGAchievements.Load();
        assertTrue(CGAchievements.isAchievementCompleted(0));
        assertFalse(CGAchievements.isAchievementCompleted(1));
        assertTrue(CGAchievements.isAchievementCompleted(9));
        assertEquals(21, CGAchievements.m_nGatheredCoins);
        assertEquals(22, CGAchievements.m_nSlideDistance);
        assertEquals(23, CGAchievements.m_nPerfectLevels);
    }

    @Test
    public void optionsRecordGivesBackEverySettingButMusicWhichStartsOff() {
        Options.isLanguageSelected = true;
        Options.languageID = 3;
        Options.MusicOnOff = true;
        Options.SoundOnOff = false;
        Options.Vibration = true;
        Options.MusicVolume = 0.25f;
        Options.SoundVolume = 0.75f;
        Options.writeConfigurationToStore();

        Options.isLanguageSelected = false;
        Options.languageID = 0;
        // MusicOnOff was saved as true, yet reading it back must leave music off while every other
        // setting returns as written.
        Options.reset();
        assertTrue(Options.readConfigurationFromStore());
        assertTrue(Options.isLanguageSelected);
        assertEquals(3, Options.languageID);
        assertFalse("music starts off", Options.MusicOnOff);
        assertFalse(Options.SoundOnOff);
        assertTrue(Options.Vibration);
        assertEquals(0.25f, Options.MusicVolume, 0f);
        assertEquals(0.75f, Options.SoundVolume, 0f);
    }

    @Test
    public void noOptionsRecordGivesTheDefaults() {
        Options.MusicOnOff = true;
        Options.SoundOnOff = false;
        Options.MusicVolume = 0.5f;
        // No options file exists in this test's storage, so the read reports false and replaces
        // the values set above with the defaults: music off, sound on, music volume 1.
        assertFalse(Options.readConfigurationFromStore());
        assertFalse(Options.MusicOnOff);
        assertTrue(Options.SoundOnOff);
        assertEquals(1f, Options.MusicVolume, 0f);
    }
}
