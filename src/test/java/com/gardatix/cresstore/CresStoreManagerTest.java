/*
 * Checks CresStoreManager against a running store, with a second CresStoreWrapper acting as the
 * device: it reads what the manager writes and writes what the manager should hear. Each test gets
 * a freshly initialised manager and a new device client, which is disposed afterwards.
 */
package com.gardatix.cresstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.gardatix.cresstoreredis.CresStoreException;
import com.gardatix.cresstoreredis.CresStoreWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** CresStoreManager against the store, with a second client playing the device. */
@RunWith(RobolectricTestRunner.class)
public class CresStoreManagerTest {
    private final CresStoreManager manager = new CresStoreManager();
    private CresStoreWrapper device;

    @Before
    public void connect() throws Exception {
        manager.init();
        device = CresStoreWrapper.createInstance();
    }

    @After
    public void disconnect() {
        device.dispose();
    }

    /**
     * Values the manager writes land under the top-level "Pending" key; the filter names the path
     * with an empty object at the leaf, as in {"Lamp":{"On":{}}}.
     */
    private String pending(String filter) {
        return device.get(true, "{\"Pending\":" + filter + "}");
    }

    @Test
    public void setsAreNestedUnderPendingOnePathPartALevel() throws Exception {
        manager.set("{\"Lamp\":{\"On\":true}}");
        assertEquals("true", pending("{\"Lamp\":{\"On\":{}}}"));

        // A trailing slash is dropped, so "Lamp/Level/" still ends at Level. Plain strings are
        // stored quoted, while text that is itself JSON, such as {"r":1}, is stored as an object.
        manager.sendSignal("Lamp/Level/", 5);
        manager.sendSignal("Lamp/Name", "Desk lamp");
        manager.sendSignal("Lamp/Color", "{\"r\":1}");
        assertEquals("5", pending("{\"Lamp\":{\"Level\":{}}}"));
        assertEquals("\"Desk lamp\"", pending("{\"Lamp\":{\"Name\":{}}}"));
        assertEquals("{\"r\":1}", pending("{\"Lamp\":{\"Color\":{}}}"));
        // getSignal takes the full path, Pending prefix included, and gives back the raw JSON
        // text.
        assertEquals("5", manager.getSignal("Pending/Lamp/Level", true));

        // An empty path throws CresStoreException, and so does a get on a manager that was never
        // initialised.
        assertThrows(CresStoreException.class, () -> manager.sendSignal("", true));
        assertThrows(CresStoreException.class, () -> new CresStoreManager().get("{\"Lamp\":{}}", true));
    }

    @Test
    public void updatesAreWalkedParentsFirstWithPrimitivesUnquoted() throws Exception {
        List<String> updates = new CopyOnWriteArrayList<>();
        manager.setCresStoreHandler((signalName, value) -> updates.add(signalName + " " + value));
        manager.subscribe("{\"Device\":{}}");

        // "Other" lies outside the subscribed "Device" tree, so no update for it is expected.
        device.set("{\"Device\":{\"W\":{\"n\":5,\"s\":\"x\",\"t\":true,\"a\":[1,2],\"z\":null}},\"Other\":1}", false);

        String w = "{\"n\":5,\"s\":\"x\",\"t\":true,\"a\":[1,2],\"z\":null}";
        // Expected order: the subscribed root first with its whole object, then each child before
        // that child's own children. String leaves lose their quotes, while numbers, booleans,
        // arrays and null keep their JSON form.
        assertEquals(Arrays.asList("Device {\"W\":" + w + "}", "Device/W " + w, "Device/W/n 5", "Device/W/s x",
                "Device/W/t true", "Device/W/a [1,2]", "Device/W/z null"), updates);
    }
}
