package com.calsalio.stickhero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchGoesThroughLogosSoundQuestionAndSplashToTheMainMenu() {
        long nStart = System.currentTimeMillis();
        Device device = Flow.toMainMenu(true);
        System.out.println("menu after " + (System.currentTimeMillis() - nStart));
        assertEquals("MainMenuScreen", device.screen());
    }
}
