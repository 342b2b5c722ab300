package com.gardatix.signal_transport;

import androidx.core.util.Pair;

import java.util.Locale;

/**
 * Converts between mapping signal ids ("join" or "slot.join") and (slot, join) pairs.
 */
public class SignalTransportHelper {
    private SignalTransportHelper() {
    }

    /**
     * "2.15" gives (2, 15); "15" gives (0, 15).
     */
    public static Pair<Integer, Integer> joinFromSignal(String signalId) {
        final String[] parts = signalId.split("\\.");
        if (parts.length == 2) {
            return new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
        return new Pair<>(0, Integer.parseInt(parts[0]));
    }

    /**
     * The inverse of joinFromSignal, as the mapping writes it: "15" for slot 0, "2.15" otherwise.
     */
    public static String signalFromJoin(int slot, int join) {
        if (slot == 0) return String.valueOf(join);
        return String.format(Locale.ENGLISH, "%d.%d", slot, join);
    }
}
