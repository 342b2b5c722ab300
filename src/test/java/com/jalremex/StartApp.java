/*
 * Starts MainActivity as the launcher would, through App.start, then calls a few modules the way
 * JavaScript would and prints each answer instead of asserting on it. Calls that answer through a
 * promise get a TestPromise, whose string form is what gets printed.
 */
package com.jalremex;

import com.jalremex.modules.GardatixModule;
import com.jalremex.modules.LaunchCounterModule;
import com.jalremex.modules.RobinConstantsModule;
import com.jalremex.modules.UUIDModule;
import com.jalremex.testing.App;
import com.jalremex.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app from the launcher (README: the start command) and does the JavaScript side's part
 * for a few modules, printing what they answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = App.start();

        TestPromise uuid = new TestPromise();
        // App.module finds the instance of this class that the started host created.
        App.module(app, UUIDModule.class).create(uuid);
        System.out.println("UUID.create -> " + uuid);

        System.out.println("RobinConstants -> " + App.module(app, RobinConstantsModule.class).getConstants());

        TestPromise launchMethod = new TestPromise();
        // The launch method read here is the one MainActivity saved for this start.
        App.module(app, LaunchCounterModule.class).getLaunchMethodOfCurrentSession(launchMethod);
        System.out.println("LaunchCounter.getLaunchMethodOfCurrentSession -> " + launchMethod);

        TestPromise supported = new TestPromise();
        App.module(app, GardatixModule.class).isSupported(supported);
        System.out.println("RobinGardatix.isSupported -> " + supported);
    }
}
