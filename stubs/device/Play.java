package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on the stand-in device and prints each screen as it becomes current (not part
 * of the test run):
 *   mvn test -Dtest=Play -Dseconds=20 -Dtaps="120,520@9000;..."
 * taps are x,y in the 480 x 800 screen, @ milliseconds after the start.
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
        int nTap = 0;
        while (System.currentTimeMillis() - nStart < nSeconds * 1000) {
            long nNow = System.currentTimeMillis() - nStart;
            if (nTap < taps.length && !taps[nTap].isEmpty() && nNow >= Long.parseLong(taps[nTap].split("@")[1])) {
                String[] xy = taps[nTap++].split("@")[0].split(",");
                System.out.println(nNow + " ms: tap " + xy[0] + "," + xy[1]);
                device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            device.frame();
            if (device.screen() != null && !device.screen().equals(last)) {
                last = device.screen();
                System.out.println(nNow + " ms: " + last);
            }
        }
    }
}
