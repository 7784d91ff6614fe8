/*
 * Gives each gameplay sound a fixed integer id. initialize sizes SoundEngine for eLastSound (11)
 * slots and binds ids to raw resources. These ids are what CGSoundSystem.Play passes to
 * SoundEngine.
 */
package dormerix.project_gameplay;

import dormerix.system.SoundEngine;

import com.calsalio.stickhamster.R;

public class CGSoundSystemEnums
{
    final public static int eUuuaaa = 0;
    final public static int eAplause = 1;
    final public static int eMenu1 = 2;
    final public static int eCombo = 3;
    final public static int eHighJump = 4;
    final public static int eHit = 5;
    final public static int eStep1 = 6;
    final public static int eStep2 = 7;
    final public static int eCoin = 8;
    final public static int eScore = 9;
    final public static int eAchievement = 10;
    /**
     * This is a count, not a sound. New ids go before it, and it must be raised so that
     * setNumberOfSounds leaves room for them.
     */
    final public static int eLastSound = 11;
    public static void initialize()
    {
        SoundEngine.setNumberOfSounds(eLastSound);
        SoundEngine.initSound(eUuuaaa, R.raw.smiech);
        SoundEngine.initSound(eAplause, R.raw.aplause);
        SoundEngine.initSound(eMenu1, R.raw.menu);
        SoundEngine.initSound(eCombo, R.raw.combo);
        SoundEngine.initSound(eHit, R.raw.hit);
        SoundEngine.initSound(eStep1, R.raw.step1);
        SoundEngine.initSound(eStep2, R.raw.step2);
        SoundEngine.initSound(eCoin, R.raw.coin);
        SoundEngine.initSound(eScore, R.raw.score);
        SoundEngine.initSound(eAchievement, R.raw.achieve);
    }
}
