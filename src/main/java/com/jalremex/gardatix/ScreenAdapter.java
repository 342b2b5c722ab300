/*
 * Controls display settings through Gardatix signals: LCD brightness as an analog value, and
 * auto-brightness and the screen saver as digital flags. Each setter returns the transport's
 * success result. When a signal has never been set, each getter returns a fixed default of 0 or
 * false, which a caller cannot tell apart from a real 0 or false.
 */
package com.jalremex.gardatix;

import android.content.Context;

import com.gardatix.signal_transport.UnsetPropertyException;
import com.jalremex.gardatix.signals.AnalogSignal;
import com.jalremex.gardatix.signals.DigitalSignal;

public class ScreenAdapter {
    /**
     * Full brightness on the Gardatix side; setBrightness maps 0..1 onto 0..65535.
     */
    private static final int MAX_DISPLAY_BRIGHTNESS = 65535;
    private Gardatix gardatix;

    public static ScreenAdapter forGardatixInstance(Gardatix gardatixInstance) {
        return new ScreenAdapter(gardatixInstance);
    }

    public ScreenAdapter(Context context) {
        this(new Gardatix(context));
    }

    public ScreenAdapter(Gardatix gardatix) {
        this.gardatix = gardatix;
    }

    /**
     * Example: 0.5 gives 65535 * 0.5 = 32767.5, which rounds to 32768, while -2 clamps to 0 and
     * 3.7 to 65535. NaN passes through both clamps, and Math.round turns it into 0.
     */
    public boolean setBrightness(double value) {
        // ensure value between 0 and 1 inclusive
        value = Math.min(1, Math.max(0, value));

        // convert value to a Gardatix brightness range
        int brightness = (int)Math.round(MAX_DISPLAY_BRIGHTNESS * value);

        return gardatix.sendInteger(AnalogSignal.DISPLAY_LCD_BRIGHTNESS, brightness);
    }

    /**
     * Returns the stored value on the 0..65535 scale that setBrightness writes, not the 0..1
     * fraction it takes.
     */
    public int getBrightness() {
        try {
            return gardatix.getInteger(AnalogSignal.DISPLAY_LCD_BRIGHTNESS);
        } catch (UnsetPropertyException e) {
            return 0;
        }
    }

    public boolean enableAutoBrightness() {
        return gardatix.sendBoolean(DigitalSignal.DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED, true);
    }

    public boolean disableAutoBrightness() {
        return gardatix.sendBoolean(DigitalSignal.DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED, false);
    }

    public boolean isAutoBrightnessEnabled() {
        try {
            return gardatix.getBoolean(DigitalSignal.DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED);
        } catch (UnsetPropertyException e) {
            return false;
        }
    }

    public boolean enableScreenSaver() {
        return gardatix.sendBoolean(DigitalSignal.DISPLAY_SCREEN_SAVER_ENABLED, true);
    }

    public boolean disableScreenSaver() {
        return gardatix.sendBoolean(DigitalSignal.DISPLAY_SCREEN_SAVER_ENABLED, false);
    }

    public boolean isScreenSaverEnabled() {
        try {
            return gardatix.getBoolean(DigitalSignal.DISPLAY_SCREEN_SAVER_ENABLED);
        } catch (UnsetPropertyException e) {
            return false;
        }
    }
}
