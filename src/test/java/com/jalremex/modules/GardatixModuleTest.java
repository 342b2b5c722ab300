package com.jalremex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.WritableMap;
import com.gardatix.cresstoreredis.CresStoreWrapper;
import com.gardatix.signal_transport.SignalTransportFactory;
import com.jalremex.MainActivity;
import com.jalremex.gardatix.Gardatix;
import com.jalremex.testing.App;
import com.jalremex.testing.IplinkServer;
import com.jalremex.testing.TestPromise;
import com.jalremex.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** RobinGardatix through the React Native host, with the IPLink service and CresStore played. */
@RunWith(RobolectricTestRunner.class)
public class GardatixModuleTest {
    private ActivityController<MainActivity> app;
    private GardatixModule gardatix;
    private IplinkServer iplink;

    @Before
    public void startApp() throws Exception {
        app = App.start();
        gardatix = App.module(app, GardatixModule.class);
        iplink = App.iplink();
        iplink.clear();
    }

    private static Object call(Consumer<TestPromise> method) {
        return TestPromise.call(method).value();
    }

    private void expectLines(String... lines) throws Exception {
        for (String line : lines) assertEquals(line, iplink.next());
    }

    @Test
    public void ledAccessoryColourGoesOutScaledToTensAndTurnsTheChannelsOnThenOff() throws Exception {
        assertEquals(true, call(gardatix::isSupported));
        assertEquals(true, call(p -> gardatix.setLEDAccessoryColor("#FF8000", p)));
        expectLines("A 0 33354 100", "A 0 33355 50", "A 0 33356 0", "D 0 30025 1", "D 0 30026 1", "D 0 30027 1");

        assertEquals(true, call(p -> gardatix.setLEDAccessoryColor("#C8800D", p)));
        expectLines("A 0 33354 80", "A 0 33355 50", "A 0 33356 10", "D 0 30025 1", "D 0 30026 1", "D 0 30027 1");

        assertEquals(true, call(gardatix::disableLEDAccessory));
        expectLines("D 0 30025 0", "D 0 30026 0", "D 0 30027 0");
    }

    @Test
    public void ledAccessoryConnectionFollowsTheDeviceAndReachesJs() throws Exception {
        iplink.send("D 0 30022 0");
        Wait.until(() -> lastConnectionEvent() != null && !lastConnectionEvent());
        assertEquals(false, call(gardatix::isLEDAccessoryConnected));

        iplink.send("D 0 30022 1");
        Wait.until(() -> Boolean.TRUE.equals(lastConnectionEvent()));
        assertEquals(true, call(gardatix::isLEDAccessoryConnected));
    }

    private Boolean lastConnectionEvent() {
        List<Map.Entry<String, Object>> events = App.reactContext(app.get()).getEmittedEvents();
        Collections.reverse(events);
        for (Map.Entry<String, Object> event : events) {
            if (event.getKey().equals("GARDATIX_LED_ACCESSORY_CONNECTION_CHANGED")) {
                return (Boolean) ((WritableMap) event.getValue()).toHashMap().get("isConnected");
            }
        }
        return null;
    }

    @Test
    public void screenBrightnessIsClampedAndScaledAndTheDevicesValuesAreRead() throws Exception {
        assertEquals(true, call(p -> gardatix.setBrightness(0.5, p)));
        expectLines("A 0 17201 32768");
        assertEquals(32768, call(gardatix::getBrightness));

        call(p -> gardatix.setBrightness(1.7, p));
        call(p -> gardatix.setBrightness(-0.2, p));
        expectLines("A 0 17201 65535", "A 0 17201 0");

        iplink.send("A 0 17201 1000");
        Wait.until(() -> Integer.valueOf(1000).equals(call(gardatix::getBrightness)));
    }

    @Test
    public void screenSaverAndAutoBrightnessSwitchAndFollowTheDevice() throws Exception {
        assertEquals(true, call(gardatix::enableScreenSaver));
        assertEquals(true, call(gardatix::isScreenSaverEnabled));
        call(gardatix::disableScreenSaver);
        assertEquals(false, call(gardatix::isScreenSaverEnabled));
        expectLines("D 0 29100 1", "D 0 29100 0");

        assertEquals(true, call(gardatix::enableAutoBrightness));
        call(gardatix::disableAutoBrightness);
        expectLines("D 0 17221 1", "D 0 17221 0");

        iplink.send("D 0 17221 1");
        Wait.until(() -> Boolean.TRUE.equals(call(gardatix::isAutoBrightnessEnabled)));
        iplink.send("D 0 29100 1");
        Wait.until(() -> Boolean.TRUE.equals(call(gardatix::isScreenSaverEnabled)));
    }

    @Test
    public void rawSignalsByNameAndUnknownOrMistypedNames() throws Exception {
        assertEquals(true, call(p -> gardatix.sendBoolean("USB_GREEN_LED_CONTROL", true, p)));
        assertEquals(true, call(p -> gardatix.sendInteger("USB_BLUE_LED_BRIGHTNESS", 70, p)));
        assertEquals(true, call(p -> gardatix.pulseSignal("USB_RED_LED_CONTROL", p)));
        expectLines("D 0 30026 1", "A 0 33356 70", "T 0 30025 1");
        assertEquals(true, call(p -> gardatix.getBoolean("USB_GREEN_LED_CONTROL", p)));
        assertEquals(70, call(p -> gardatix.getInteger("USB_BLUE_LED_BRIGHTNESS", p)));

        assertEquals(false, call(p -> gardatix.sendString("DISPLAY_LCD_BRIGHTNESS", "bright", p)));
        assertEquals(false, call(p -> gardatix.sendBoolean("NO_SUCH_SIGNAL", true, p)));
        assertEquals(false, call(p -> gardatix.sendInteger("USB_GREEN_LED_CONTROL", 1, p)));

        TestPromise wrongType = new TestPromise();
        gardatix.getString("DISPLAY_LCD_BRIGHTNESS", wrongType);
        assertEquals("Failed to get string value for signal DISPLAY_LCD_BRIGHTNESS", wrongType.code());
        TestPromise unknown = new TestPromise();
        gardatix.getBoolean("NO_SUCH_SIGNAL", unknown);
        assertTrue(unknown.isRejected());
    }

    @Test
    public void theIpv6FlagLeavesLoggingOffAndATransportWithoutItsMappingIsNotKept() throws Exception {
        Field shared = SignalTransportFactory.class.getDeclaredField("mSignalTransport");
        shared.setAccessible(true);
        Object appsTransport = shared.get(null);
        Context context = app.get().getApplicationContext();
        Context noMapping = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.no.mapping";
            }
        };
        try {
            shared.set(null, null);
            assertFalse(new Gardatix(noMapping, 49316, false).isEnabled());
            assertTrue(new Gardatix(context, 49316, true).isEnabled());
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SignalTransport")) {
                assertFalse(item.msg, item.msg.contains("DEVICE_INFO"));
            }
        } finally {
            shared.set(null, appsTransport);
        }
    }

    @Test
    public void deviceInfoComesFromTheDevicesStore() throws Exception {
        TestPromise empty = new TestPromise();
        gardatix.getCresStoreSignal("DEVICE_INFO", empty);
        assertTrue(empty.isRejected());
        assertNull(gardatix.getConstants().get("GARDATIX_DEVICE_INFO"));

        CresStoreWrapper device = CresStoreWrapper.createInstance();
        device.set("{\"Device\":{\"DeviceInfo\":{\"Model\":\"TSW-1070\"}}}", false);

        assertEquals("{\"Model\":\"TSW-1070\"}", call(p -> gardatix.getCresStoreSignal("DEVICE_INFO", p)));
        assertEquals("{\"Model\":\"TSW-1070\"}", gardatix.getConstants().get("GARDATIX_DEVICE_INFO"));
        device.dispose();
    }
}
