/*
 * Pins down behaviour that other code relies on. The Preferences helpers return null for a key
 * that was never set, rather than a default, and store numbers truncated. ReleaseChannel lookup
 * goes by exact name.
 */
package com.jalremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalremex.model.ReleaseChannel;
import com.jalremex.persistence.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the app modules rest on: stored values and channel lookup. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void preferencesAnswerNullForAbsentKeysAndTruncateNumbers() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE);
        // Null for an absent key, from every getter type.
        assertNull(Preferences.getString(prefs, "k"));
        assertNull(Preferences.getBoolean(prefs, "k"));
        assertNull(Preferences.getNumberLong(prefs, "k"));
        assertNull(Preferences.getNumberDouble(prefs, "k"));

        Preferences.setBoolean(prefs, "flag", false);
        assertEquals(Boolean.FALSE, Preferences.getBoolean(prefs, "flag"));
        // Numbers are stored truncated toward zero: 3.7 reads back as 3.0 and -2.9 as -2, so they
        // are neither rounded nor floored.
        Preferences.setNumber(prefs, "n", 3.7);
        assertEquals(Double.valueOf(3.0), Preferences.getNumberDouble(prefs, "n"));
        Preferences.setNumber(prefs, "n", -2.9);
        assertEquals(Long.valueOf(-2), Preferences.getNumberLong(prefs, "n"));
        // After remove, the key counts as absent again.
        Preferences.remove(prefs, "n");
        assertNull(Preferences.getNumberLong(prefs, "n"));
    }

    @Test
    public void releaseChannelsAreFoundByExactName() {
        assertEquals(ReleaseChannel.BETA, ReleaseChannel.fromName("beta"));
        // Matching is case-sensitive and a null name gives null, so callers such as
        // MainApplication need a stored name that matches exactly.
        assertNull(ReleaseChannel.fromName("Beta"));
        assertNull(ReleaseChannel.fromName(null));
        // PRODUCTION is the channel used when none has been saved.
        assertEquals(ReleaseChannel.PRODUCTION, ReleaseChannel.DEFAULT_CHANNEL);
    }
}
