/*
 * Static helpers over SharedPreferences. The getters return null for an absent key instead of a
 * default, and every write goes through apply. Numbers are stored only as longs.
 */
package com.jalremex.persistence;

import android.content.SharedPreferences;

public final class Preferences {

    public static void remove(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }

    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key,null);
    }

    public static Boolean getBoolean(SharedPreferences preferences, String key) {
        if (preferences.contains(key)) {
            // The false default is never used because presence was just checked. A key stored with
            // another type makes getBoolean throw ClassCastException.
            return preferences.getBoolean(key, false);
        }
        return null;
    }


    public static Double getNumberDouble(SharedPreferences preferences, String key) {
        Long longValue = getNumberLong(preferences, key);
        // A value written as 2.9 through setNumber is stored as 2 and read back here as 2.0.
        return (longValue == null) ? null : Double.valueOf(longValue);
    }

    public static Long getNumberLong(SharedPreferences preferences, String key) {
        if (preferences.contains(key)) {
            return preferences.getLong(key, -1);
        }
        return null;
    }

    public static void setString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void setBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Note: Ignores everything to the right of the decimal point.
     */
    public static void setNumber(SharedPreferences preferences, String key, double value) {
        // The cast truncates toward zero, so -2.9 becomes -2 and NaN becomes 0.
        setNumber(preferences, key, (long)value);
    }

    public static void setNumber(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
