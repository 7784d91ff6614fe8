package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dormerix.project_gameplay.CGLevelStats;
import dormerix.project_gameplay.CGUserCareer;

/**
 * Starts the game on the stand-in device and prints each screen as it becomes current, and the
 * run's score and coins, the money and the best score whenever one of them changes (not part of
 * the test run):
 *   mvn test -Dtest=Play -Dseconds=20 -Dtaps="120,520@9000;240,600@14000+400;..."
 * taps are x,y in the 480 x 800 screen, @ milliseconds after the start; +hold keeps the touch
 * pressed that many milliseconds, frames being drawn in between.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() {
        long nSeconds = Long.parseLong(System.getProperty("seconds", "20"));
        String[] taps = System.getProperty("taps", "").split(";");
        Device device = new Device();
        long nStart = System.currentTimeMillis();
        String last = null;
        String lastStats = null;
        int nTap = 0;
        while (System.currentTimeMillis() - nStart < nSeconds * 1000) {
            long nNow = System.currentTimeMillis() - nStart;
            String[] at = nTap < taps.length && !taps[nTap].isEmpty() ? taps[nTap].split("@")[1].split("\\+") : null;
            if (at != null && nNow >= Long.parseLong(at[0])) {
                String[] xy = taps[nTap++].split("@")[0].split(",");
                float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                if (at.length > 1) {
                    System.out.println(nNow + " ms: hold " + xy[0] + "," + xy[1] + " for " + at[1] + " ms");
                    device.down(x, y);
                    device.run(Long.parseLong(at[1]));
                    device.up(x, y);
                } else {
                    System.out.println(nNow + " ms: tap " + xy[0] + "," + xy[1]);
                    device.tap(x, y);
                }
            }
            device.frame();
            if (device.screen() != null && !device.screen().equals(last)) {
                last = device.screen();
                System.out.println(nNow + " ms: " + last);
            }
            String stats = "score " + CGLevelStats.m_nScore + ", coins " + CGLevelStats.m_nCoins
                    + ", money " + CGUserCareer.m_nMoney + ", best " + CGUserCareer.m_nBestScore;
            if (!stats.equals(lastStats)) {
                lastStats = stats;
                System.out.println(nNow + " ms: " + stats);
            }
        }
    }
}
