package com.jalremex.logitech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalremex.modules.LogitechModule;
import com.jalremex.testing.App;
import com.jalremex.testing.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeoutException;

import logitech.LogitechPlatform;
import logitech.hardware.firmware.LogitechFirmwareManager;

/** Firmware updates through the app's Logitech module, with the device's answers played. */
@RunWith(RobolectricTestRunner.class)
public class LogitechTest {
    private final LogitechFirmwareManager device =
            (LogitechFirmwareManager) new LogitechPlatform().getManager("firmware_manager_service");
    private LogitechModule logitech;

    @Before
    public void startApp() throws Exception {
        logitech = App.module(App.start(), LogitechModule.class);
    }

    @After
    public void resetDevice() {
        device.setNewerFirmwareOffered(false);
        device.setSilent(false);
    }

    private static void runMainLooperFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean inProgress() {
        return (Boolean) TestPromise.call(logitech::isUpdateInProgress).value();
    }

    @Test
    public void checksAndUpdatesFollowWhetherNewerFirmwareIsOffered() {
        TestPromise none = new TestPromise();
        logitech.checkForUpdates(none);
        TestPromise refused = new TestPromise();
        logitech.updateFirmwareNow(refused);
        runMainLooperFor(0);
        assertEquals(false, none.value());
        assertTrue(refused.isRejected());
        assertFalse(inProgress());

        device.setNewerFirmwareOffered(true);
        TestPromise offered = new TestPromise();
        logitech.checkForUpdates(offered);
        runMainLooperFor(0);
        assertEquals(true, offered.value());

        TestPromise update = new TestPromise();
        logitech.updateFirmwareNow(update);
        runMainLooperFor(0);
        assertTrue(inProgress());
        assertFalse(update.isSettled());
        runMainLooperFor(6);
        assertNull(update.value());
        assertFalse(inProgress());
    }

    @Test
    public void aSilentDeviceTimesOutAndASecondCallReplacesThePendingPromise() {
        device.setSilent(true);
        TestPromise replaced = new TestPromise();
        TestPromise check = new TestPromise();
        logitech.checkForUpdates(replaced);
        logitech.checkForUpdates(check);
        TestPromise update = new TestPromise();
        logitech.updateFirmwareNow(update);

        runMainLooperFor(5);
        assertTrue(check.error() instanceof TimeoutException);
        assertTrue(replaced.isRejected());
        assertFalse(update.isSettled());
        runMainLooperFor(5);
        assertTrue(update.error() instanceof TimeoutException);
    }

    @Test
    public void eachUpdateStatus() {
        LogitechUpdater updater = new LogitechUpdater(new LogitechPlatform());
        for (int status = 0; status <= 9; status++) {
            TestPromise promise = new TestPromise();
            updater.updateFirmwareNow(promise);
            updater.onUpdateProgress(status, Collections.emptyList());
            assertEquals("status " + status, status <= 5, updater.isUpdateInProgress());
            assertEquals("status " + status, status >= 7, promise.isSettled());
            assertEquals("status " + status, status >= 8, promise.isRejected());
        }
    }
}
