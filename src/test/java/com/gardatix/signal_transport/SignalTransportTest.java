/*
 * Runs SignalTransport end to end over IPLink and CresStore. One test uses the app's own
 * transport, through Gardatix and App's IPLink server. The other tests use one shared transport
 * built here over a separate IplinkServer on SDK_PORT. That transport is built once, in the first
 * @Before, and kept in static fields, so later tests reuse its connection and subscription; only
 * the server's recorded lines are cleared between tests. A Recorder listener collects each
 * callback as text, and tests wait on it for each arrival before checking order and cached values.
 */
package com.gardatix.signal_transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatix.cip.ConnectionMgrIplink;
import com.gardatix.cresstore.CresStoreManager;
import com.gardatix.cresstoreredis.CresStoreWrapper;
import com.jalremex.gardatix.Gardatix;
import com.jalremex.testing.App;
import com.jalremex.testing.IplinkServer;
import com.jalremex.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signal SDK's own calls: the app's transport (through Gardatix), and a transport joined from
 * the same parts as SignalTransportFactory joins them, with a mapping of the kinds the app's file
 * lacks (serial, interlock, hardkey, HARDKEY_ALL) on a second IPLink port.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalTransportTest {
    /**
     * Local port of the shared transport's own IPLink server.
     */
    private static final int SDK_PORT = 49315;
    /**
     * VOLUME and MUTE both use join 4, which is allowed because their types differ; SOURCE_HDMI
     * pairs join 2.10 with 2.11 on slot 2.
     */
    private static final String MAPPING = "{\"version\":1,\"signalMapping\":["
            + "{\"name\":\"VOLUME\",\"signalType\":\"analog\",\"direction\":\"bidirectional\",\"signalId\":\"4\"},"
            + "{\"name\":\"MUTE\",\"signalType\":\"digital\",\"direction\":\"bidirectional\",\"signalId\":\"4\"},"
            + "{\"name\":\"ROOM_NAME\",\"signalType\":\"serial\",\"direction\":\"bidirectional\",\"signalId\":\"5\"},"
            + "{\"name\":\"SOURCE_HDMI\",\"signalType\":\"interlock\",\"direction\":\"to_platform\",\"signalId\":\"2.10\",\"interlockedSignalId\":\"2.11\"},"
            + "{\"name\":\"HOME_KEY\",\"signalType\":\"hardkey\",\"direction\":\"from_platform\",\"signalId\":\"3\"},"
            + "{\"name\":\"HARDKEY_ALL\",\"signalType\":\"hardkey\",\"direction\":\"from_platform\",\"signalId\":\"-1\"},"
            + "{\"name\":\"ROOM_STATE\",\"signalType\":\"cresstore\",\"direction\":\"bidirectional\",\"signalId\":\"Device/Room/State\"}]}";

    private static SignalTransport sdk;
    private static IplinkServer sdkLink;
    private final Recorder recorder = new Recorder();

    @Before
    public void joinTransport() throws Exception {
        App.start();
        // Built only on the first test. The mapping is loaded by init before the IPLink client
        // connects, and the CresStore subscription to "Device" covers ROOM_STATE's path.
        if (sdk == null) {
            sdkLink = new IplinkServer(SDK_PORT);
            ConnectionMgrIplink iplinkClient = new ConnectionMgrIplink();
            iplinkClient.init();
            CresStoreManager cresStoreClient = new CresStoreManager();
            cresStoreClient.init();
            sdk = new SignalTransport(() -> MAPPING, iplinkClient, cresStoreClient);
            sdk.init();
            iplinkClient.connect("127.0.0.1", SDK_PORT);
            cresStoreClient.subscribe("{\"Device\":{}}");
        }
        // Drops lines left over from earlier tests, so next() sees only this test's output.
        sdkLink.clear();
    }

    @Test
    public void appTransportSendsReceivesAndPublishesThroughGardatix() throws Exception {
        SignalTransportInterface transport = new Gardatix(RuntimeEnvironment.getApplication()).getSignalTransport();
        IplinkServer link = App.iplink();
        link.clear();
        // Registered before anything is sent, so the incoming analog reaches recorder.
        transport.registerSignalListener(Collections.singletonList("DISPLAY_LCD_BRIGHTNESS"), recorder);

        assertTrue(transport.sendSignal("DISPLAY_SCREEN_SAVER_ENABLED", false));
        // IPLink lines read as type letter, slot, join and value: false goes out as digital 0 on
        // join 29100 of slot 0.
        assertEquals("D 0 29100 0", link.next());
        // Analog 4242 arrives on join 17201, the join the app's mapping gives
        // DISPLAY_LCD_BRIGHTNESS; the getter then returns the cached value.
        link.send("A 0 17201 4242");
        recorder.await("int DISPLAY_LCD_BRIGHTNESS=4242");
        assertEquals(4242, transport.getIntegerSignal("DISPLAY_LCD_BRIGHTNESS"));

        CresStoreWrapper device = CresStoreWrapper.createInstance();
        // A cresstore signal sent as text is written quoted under Pending at its path;
        // publishCresStore writes its raw JSON there too.
        assertTrue(transport.sendSignal("DEVICE_INFO", "requested"));
        assertEquals("\"requested\"", device.get(true, "{\"Pending\":{\"Device\":{\"DeviceInfo\":{}}}}"));
        assertTrue(transport.publishCresStore("{\"Display\":{\"Dimmed\":true}}"));
        assertEquals("true", device.get(true, "{\"Pending\":{\"Display\":{\"Dimmed\":{}}}}"));
        device.dispose();
    }

    @Test
    public void serialAndInterlockSignalsGoOutAndComeBack() throws Exception {
        sdk.registerSignalListener(Arrays.asList("ROOM_NAME", "SOURCE_HDMI"), recorder);

        assertTrue(sdk.sendSignal("ROOM_NAME", "Board room"));
        assertTrue(sdk.sendSignal("SOURCE_HDMI", true));
        assertTrue(sdk.sendSignal("SOURCE_HDMI", false));
        // Serial text goes out whole after the join. Sending true and then false on the interlock
        // gives a 1 on 2.10 and then a 1 on 2.11, the interlocked join, and the cached value
        // becomes false.
        assertEquals("S 0 5 Board room", sdkLink.next());
        assertEquals("D 2 10 1", sdkLink.next());
        assertEquals("D 2 11 1", sdkLink.next());
        assertEquals(false, sdk.getBooleanSignal("SOURCE_HDMI"));

        // Incoming, serial "Lobby" updates ROOM_NAME and a high on 2.10 reads back as SOURCE_HDMI
        // true.
        sdkLink.send("S 0 5 Lobby");
        sdkLink.send("D 2 10 1");
        recorder.await("string ROOM_NAME=Lobby");
        recorder.await("boolean SOURCE_HDMI=true");
        assertEquals("Lobby", sdk.getStringSignal("ROOM_NAME"));
        assertEquals(true, sdk.getBooleanSignal("SOURCE_HDMI"));
    }

    @Test
    public void hardkeysReachNamedListenersAndHardkeyAll() throws Exception {
        sdk.registerSignalListener(Arrays.asList("HOME_KEY", "HARDKEY_ALL"), recorder);

        // Lines read "H join value". Join 3 is named HOME_KEY, so it reaches listeners as HOME_KEY
        // and again as HARDKEY_3 through HARDKEY_ALL; join 7 has no name, so it arrives only
        // through HARDKEY_ALL, as HARDKEY_7.
        sdkLink.send("H 3 1");
        sdkLink.send("H 7 0");
        recorder.await("hardkey HARDKEY_7=0");
        // For the same key press, HOME_KEY arrives before HARDKEY_3.
        assertEquals(Arrays.asList("hardkey HOME_KEY=1", "hardkey HARDKEY_3=1", "hardkey HARDKEY_7=0"), recorder.events);
    }

    @Test
    public void cresStoreChangesReachListenersAndReadsGoByNameAndPath() throws Exception {
        sdk.registerSignalListener(Collections.singletonList("ROOM_STATE"), recorder);
        CresStoreWrapper device = CresStoreWrapper.createInstance();

        // The device writes into the Device tree that the shared client subscribed to; the
        // listener gets the object under Device/Room/State as JSON.
        device.set("{\"Device\":{\"Room\":{\"State\":{\"Occupied\":true}}}}", false);
        recorder.await("cresstore ROOM_STATE={\"Occupied\":true}");
        assertEquals("{\"Occupied\":true}", sdk.getCresStoreSignal("ROOM_STATE"));
        // A read by raw path gives the leaf as text, here "true".
        assertEquals("true", sdk.getCresstoreFromSignalPath("Device/Room/State/Occupied"));
        device.dispose();
    }

    @Test
    public void registerToAllThenUnregister() throws Exception {
        // Registers recorder for every mapped name; analog and digital on join 4 reach VOLUME and
        // MUTE separately.
        sdk.registerSignalListenerToAllSignals(recorder);
        sdkLink.send("A 0 4 11");
        sdkLink.send("D 0 4 1");
        recorder.await("boolean MUTE=true");
        assertEquals(Arrays.asList("int VOLUME=11", "boolean MUTE=true"), recorder.events);

        // Once VOLUME is unregistered its changes stop reaching recorder, but the transport still
        // caches them, so the getter sees 12.
        sdk.unregisterSignalListener(Collections.singletonList("VOLUME"), recorder);
        sdkLink.send("A 0 4 12");
        sdkLink.send("D 0 4 0");
        recorder.await("boolean MUTE=false");
        assertEquals(Arrays.asList("int VOLUME=11", "boolean MUTE=true", "boolean MUTE=false"), recorder.events);
        assertEquals(12, sdk.getIntegerSignal("VOLUME"));
        // Removes the remaining registrations, because the shared transport outlives this test and
        // the next test uses a new Recorder.
        sdk.unregisterSignalListener(Arrays.asList("MUTE", "ROOM_NAME", "SOURCE_HDMI", "HOME_KEY", "HARDKEY_ALL", "ROOM_STATE"), recorder);
    }

    @Test
    public void pulseIsForDigitalSignalsOnly() throws Exception {
        // Pulsing the interlock sends nothing; only MUTE's pulse appears, as "T" on its join with
        // value 1.
        sdk.pulseSignal("SOURCE_HDMI");
        sdk.pulseSignal("MUTE");
        assertEquals("T 0 4 1", sdkLink.next());
    }

    /** Records each change as "kind NAME=value", in order. */
    static class Recorder implements SignalListenerInterface {
        /**
         * Appended to from listener callbacks while the test polls it, hence a concurrent list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * Waits through Wait.until for this exact event text; events before it are not checked
         * here.
         */
        void await(String event) throws InterruptedException {
            Wait.until(() -> events.contains(event));
        }

        @Override
        public void handleBooleanSignalChange(String signalName, boolean isHigh) {
            events.add("boolean " + signalName + "=" + isHigh);
        }

        @Override
        public void handleIntegerSignalChange(String signalName, int value) {
            events.add("int " + signalName + "=" + value);
        }

        @Override
        public void handleStringSignalChange(String signalName, String value) {
            events.add("string " + signalName + "=" + value);
        }

        @Override
        public void handleHardkeySignalChange(String signalName, int value) {
            events.add("hardkey " + signalName + "=" + value);
        }

        @Override
        public void handleCresstoreSignalChange(String signalName, String json) {
            events.add("cresstore " + signalName + "=" + json);
        }
    }
}
