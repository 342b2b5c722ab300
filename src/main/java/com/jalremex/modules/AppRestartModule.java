/*
 * Restarts the app. It schedules MainActivity to relaunch one second later through AlarmManager,
 * then exits the process. JS calls restart, which posts restartApp to the main looper. restartApp
 * is public and static, so native code that has a Context can call it directly.
 */
package com.jalremex.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalremex.MainActivity;

public class AppRestartModule extends ReactContextBaseJavaModule {
    private static String MODULE_NAME = "AppRestart";
    private static long ONE_SECOND = 1000;

    private static int CODE_RESTART_APP = 7627;
    public static String INTENT_CATEGORY_APP_RESTART = "robinpowered.intent.category.APP_RESTART";

    public AppRestartModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addCategory(AppRestartModule.INTENT_CATEGORY_APP_RESTART);
        // NEW_TASK allows the launch from a non-activity context. CLEAR_TASK makes the relaunched
        // MainActivity the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, CODE_RESTART_APP, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set before exit(0) ends the process, so it is what brings the app back. RTC
        // fires at wall-clock time now plus 1000 ms.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + ONE_SECOND, pendingIntent);
        Runtime.getRuntime().exit(0);
    }

    @ReactMethod
    public void restart() {
        // restartApp runs on the main thread, also when no activity is current (app in the
        // background).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                restartApp(getReactApplicationContext());
            }
        });
    }
}
