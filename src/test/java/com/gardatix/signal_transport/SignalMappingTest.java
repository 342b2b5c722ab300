/*
 * Feeds hand-built mapping JSON to SignalTransport.init and checks which entries it accepts, and
 * the message text it rejects the others with. It also checks SignalTransportHelper's conversion
 * between join ids and (slot, join) pairs in both directions. Each load builds a new transport
 * over IPLink and CresStore managers that are never initialised or connected, so only parsing and
 * validation run.
 */
package com.gardatix.signal_transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import com.gardatix.cip.ConnectionMgrIplink;
import com.gardatix.cresstore.CresStoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules SignalTransport.init applies to a mapping file, and the join ids it maps by. */
@RunWith(RobolectricTestRunner.class)
public class SignalMappingTest {

    /**
     * A null signalId is written as JSON null, not as the string "null".
     */
    private static String entry(String name, String type, String direction, String signalId) {
        return "{\"name\":\"" + name + "\",\"signalType\":\"" + type + "\",\"direction\":\"" + direction
                + "\",\"signalId\":" + (signalId == null ? "null" : "\"" + signalId + "\"") + "}";
    }

    /**
     * Shorthand for a bidirectional entry, for the checks where direction plays no part.
     */
    private static String join(String name, String type, String signalId) {
        return entry(name, type, "bidirectional", signalId);
    }

    private static SignalTransport load(int version, String... entries) throws Exception {
        String json = "{\"version\":" + version + ",\"signalMapping\":[" + String.join(",", entries) + "]}";
        SignalTransport transport = new SignalTransport(() -> json, new ConnectionMgrIplink(), new CresStoreManager());
        transport.init();
        return transport;
    }

    /**
     * Matches on part of the message, so the wording in SignalTransport.init must keep these
     * phrases.
     */
    private static void assertRejected(String message, String... entries) {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> load(1, entries));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
    }

    @Test
    public void directionAndTypeMustBeKnown() {
        assertRejected("Unknown direction", entry("A", "digital", "sideways", "1"));
        assertRejected("Unknown join Type", join("A", "relay", "1"));
    }

    @Test
    public void joinAndSlotRanges() throws Exception {
        // Bounds that are accepted: join 65535, slot 65535, and slot 0 written out as "0.1".
        load(1, join("A", "digital", "65535"), join("B", "digital", "65535.1"), join("C", "serial", "0.1"));
        // A join must be 1 to 65535 whether or not a slot is given, so 0, 65536 and "3.0" all
        // fail.
        assertRejected("Join number is out of range", join("A", "digital", "0"));
        assertRejected("Join number is out of range", join("A", "analog", "65536"));
        assertRejected("Join number is out of range", join("A", "analog", "3.0"));
        // Slots run from 0 to 65535, so 65536 and -1 are refused.
        assertRejected("Slot number is out of range", join("A", "serial", "65536.1"));
        assertRejected("Slot number is out of range", join("A", "serial", "-1.1"));
        assertRejected("more than 1 level deep", join("A", "digital", "1.2.3"));
        // A bare dot gets its own message, while non-numeric text such as "x" comes out as the
        // NumberFormatException from parsing.
        assertRejected("Invalid Join ID", join("A", "digital", "."));
        assertThrows(NumberFormatException.class, () -> load(1, join("A", "digital", "x")));
        // A cresstore entry takes a path instead of a join, and an empty path is refused.
        assertRejected("Invalid signal ID", join("A", "cresstore", ""));
    }

    @Test
    public void hardkeysAlsoTakeZeroAndMinusOneButNothingElseDoes() throws Exception {
        // Only hardkeys also accept join 0 and -1; -1 is the id that HARDKEY_ALL uses.
        load(1, join("HOME", "hardkey", "0"), join("HARDKEY_ALL", "hardkey", "-1"));
        assertRejected("Join number is out of range", join("A", "hardkey", "-2"));
        assertRejected("Join number is out of range", join("A", "digital", "-1"));
    }

    @Test
    public void interlocksNeedAnInterlockedJoinInRange() throws Exception {
        // An interlock must also name an interlockedSignalId, which is held to the same 1 to 65535
        // join range.
        String lock = join("LOCK", "interlock", "10");
        load(1, lock.replace("}", ",\"interlockedSignalId\":\"11\"}"));
        assertRejected("Interlock join value not set", lock);
        assertRejected("Join number is out of range", lock.replace("}", ",\"interlockedSignalId\":\"0\"}"));
    }

    @Test
    public void namesAreUniqueAndJoinsUniquePerKind() throws Exception {
        // Joins need only be unique within a type, so join 5 may be digital, analog and serial at
        // once.
        load(1, join("A", "digital", "5"), join("B", "analog", "5"), join("C", "serial", "5"));
        assertRejected("Duplicate signalname", join("A", "digital", "5"), join("A", "analog", "6"));
        assertRejected("Duplicate joinID", join("A", "digital", "5"), join("B", "digital", "5"));
        // Interlocks share the digital join space, so an interlock on 2.5 clashes with a digital
        // 2.5.
        assertRejected("Duplicate joinID", join("A", "digital", "2.5"),
                join("B", "interlock", "2.5").replace("}", ",\"interlockedSignalId\":\"6\"}"));
    }

    @Test
    public void versionsAboveOneAreRefused() {
        // Only version 1 or lower loads.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> load(2, join("A", "digital", "1")));
        assertTrue(e.getMessage().contains("version is higher"));
    }

    @Test
    public void joinIdsBothWays() {
        // Worked: "2.15" splits into slot 2 and join 15; "15" has no dot, so its slot is 0; the
        // reverse leaves slot 0 out.
        Pair<Integer, Integer> slotted = SignalTransportHelper.joinFromSignal("2.15");
        Pair<Integer, Integer> plain = SignalTransportHelper.joinFromSignal("15");
        assertEquals(2, (int) slotted.first);
        assertEquals(15, (int) slotted.second);
        assertEquals(0, (int) plain.first);
        assertEquals(15, (int) plain.second);
        assertEquals("2.15", SignalTransportHelper.signalFromJoin(2, 15));
        assertEquals("15", SignalTransportHelper.signalFromJoin(0, 15));
    }
}
