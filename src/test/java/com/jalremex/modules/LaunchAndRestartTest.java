package com.jalremex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalremex.MainActivity;
import com.jalremex.MainApplication;
import com.jalremex.testing.App;
import com.jalremex.testing.ExitGuard;
import com.jalremex.testing.TestPromise;
import com.microsoft.codepush.react.CodePush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;
import java.util.function.Consumer;

/** Launches, restarts and release channels: what the app does across starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndRestartTest {

    private static Object call(Consumer<TestPromise> method) {
        return TestPromise.call(method).value();
    }

    @Test
    public void restartSchedulesMainActivityASecondAheadThenEndsTheProcess() throws Exception {
        ActivityController<MainActivity> app = App.start();
        long before = System.currentTimeMillis();

        AppRestartModule appRestart = App.module(app, AppRestartModule.class);
        Runnable restartFromJs = () -> {
            appRestart.restart();
            shadowOf(Looper.getMainLooper()).idle();
        };

        assertEquals(Integer.valueOf(0), ExitGuard.exitStatusOf(restartFromJs));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(AppRestartModule.INTENT_CATEGORY_APP_RESTART));
        int newClearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newClearTask, restart.getFlags() & newClearTask);

        // In the background there is no current activity, and the app still restarts.
        app.pause().stop().destroy();
        assertEquals(Integer.valueOf(0), ExitGuard.exitStatusOf(restartFromJs));
    }

    @Test
    public void eachLaunchIsCountedByHowItHappened() throws Exception {
        LaunchCounterModule counter = App.module(App.start(), LaunchCounterModule.class);
        assertEquals("manual_launch", call(counter::getLaunchMethodOfCurrentSession));

        App.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addCategory(AppRestartModule.INTENT_CATEGORY_APP_RESTART));
        assertEquals("automatic_launch", call(counter::getLaunchMethodOfCurrentSession));

        App.start(new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("unknown", call(counter::getLaunchMethodOfCurrentSession));

        App.start();
        assertEquals("manual_launch", call(counter::getLaunchMethodOfCurrentSession));
        assertEquals(2, call(counter::getCounterManualAppLaunches));
        assertEquals(1, call(counter::getCounterAutoAppLaunches));
        assertEquals(1, call(counter::getCounterUnknownAppLaunches));
    }

    @Test
    public void releaseChannelIsSavedPointsCodePushAtItsKeyAndRefusesUnknownNames() throws Exception {
        ReleaseChannelManager channels = App.module(App.start(), ReleaseChannelManager.class);
        assertEquals(Map.of("PRODUCTION", "production", "BETA", "beta", "EXPERIMENTAL", "experimental"),
                channels.getConstants().get("ReleaseChannels"));
        assertEquals("production", call(channels::getReleaseChannel));
        assertEquals("YOUR_PRODUCTION_CODE_PUSH_KEY", CodePush.getCurrentInstance().getDeploymentKey());

        call(p -> channels.setReleaseChannel("beta", p));
        assertEquals("beta", call(channels::getReleaseChannel));
        assertEquals("YOUR_BETA_CODE_PUSH_KEY", CodePush.getCurrentInstance().getDeploymentKey());
        assertEquals(1, CodePush.getCurrentInstance().getClearedUpdates());

        TestPromise unknown = new TestPromise();
        channels.setReleaseChannel("nightly", unknown);
        assertEquals("Invalid release channel: nightly", unknown.error().getMessage());
        assertEquals("beta", call(channels::getReleaseChannel));

        // The next start of the app creates CodePush with the saved channel's key.
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("YOUR_BETA_CODE_PUSH_KEY", CodePush.getCurrentInstance().getDeploymentKey());
        assertEquals(0, CodePush.getCurrentInstance().getClearedUpdates());
    }
}
