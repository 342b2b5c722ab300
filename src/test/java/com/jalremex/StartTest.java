/*
 * Checks that after MainActivity starts, each module made by AppModulesPackage can be reached
 * through the React host and answers with the right JS name. The map pairs each module class with
 * the name its getName must return; LinkedHashMap keeps the listed order, so modules are checked
 * in that order.
 */
package com.jalremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.NativeModule;
import com.jalremex.modules.ActivityLinkingModule;
import com.jalremex.modules.AppInfoModule;
import com.jalremex.modules.AppRestartModule;
import com.jalremex.modules.ConnectionInfo;
import com.jalremex.modules.ConnectivityModulePolyfill;
import com.jalremex.modules.DisplayDimensionsModule;
import com.jalremex.modules.GardatixModule;
import com.jalremex.modules.ImmersiveModeModule;
import com.jalremex.modules.LaunchCounterModule;
import com.jalremex.modules.LogitechModule;
import com.jalremex.modules.ReleaseChannelManager;
import com.jalremex.modules.RobinConstantsModule;
import com.jalremex.modules.TimeFormatModule;
import com.jalremex.modules.UUIDModule;
import com.jalremex.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityStartsWithEveryModuleReachableThroughTheHost() throws Exception {
        // The app is started once, and every module is looked up in that same host.
        ActivityController<MainActivity> app = App.start();

        Map<Class<? extends NativeModule>, String> names = new LinkedHashMap<>();
        names.put(ActivityLinkingModule.class, "ActivityLinking");
        names.put(AppInfoModule.class, "AppInfo");
        names.put(AppRestartModule.class, "AppRestart");
        names.put(ConnectionInfo.class, "ConnectionInfo");
        // JS names need not follow the class name: ConnectivityModulePolyfill answers as
        // NetInfoPolyfill, and GardatixModule as RobinGardatix.
        names.put(ConnectivityModulePolyfill.class, "NetInfoPolyfill");
        names.put(DisplayDimensionsModule.class, "DisplayDimensions");
        names.put(GardatixModule.class, "RobinGardatix");
        names.put(ImmersiveModeModule.class, "ImmersiveMode");
        names.put(LaunchCounterModule.class, "LaunchCounter");
        names.put(ReleaseChannelManager.class, "ReleaseChannelManager");
        names.put(RobinConstantsModule.class, "RobinConstants");
        names.put(TimeFormatModule.class, "TimeFormat");
        names.put(UUIDModule.class, "UUID");
        names.put(LogitechModule.class, "LogitechUpdater");

        // A module that cannot be found fails here with its class name as the message, before its
        // name is checked.
        for (Map.Entry<Class<? extends NativeModule>, String> entry : names.entrySet()) {
            NativeModule module = App.module(app, entry.getKey());
            assertNotNull(entry.getKey().getSimpleName(), module);
            assertEquals(entry.getValue(), module.getName());
        }
    }
}
