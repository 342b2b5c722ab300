/*
 * Wraps the on/off Signal constants (LED control, accessory connection and the two display flags)
 * so that each one reports SignalType.DIGITAL through SignalEnum.
 */
package com.jalremex.gardatix.signals;

public enum DigitalSignal implements SignalEnum {

    USB_RED_LED_CONTROL(Signal.USB_RED_LED_CONTROL),
    USB_GREEN_LED_CONTROL(Signal.USB_GREEN_LED_CONTROL),
    USB_BLUE_LED_CONTROL(Signal.USB_BLUE_LED_CONTROL),
    USB_ACCESSORY_CONNECTED(Signal.USB_ACCESSORY_CONNECTED),

    DISPLAY_SCREEN_SAVER_ENABLED(Signal.DISPLAY_SCREEN_SAVER_ENABLED),
    DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED(Signal.DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED);

    private Signal signal;

    DigitalSignal(Signal signal) {
        this.signal = signal;
    }

    public Signal getSignal() {
        return signal;
    }

    public SignalType getSignalType() {
        return SignalType.DIGITAL;
    }

    /**
     * Scans values() in order and returns the first match. A Signal with no digital entry, such as
     * USB_RED_LED_BRIGHTNESS, gives null, so callers must check the result before use.
     */
    public static DigitalSignal forSignal(Signal signal) {
        for (DigitalSignal digitalSignal : DigitalSignal.values()) {
            if (digitalSignal.getSignal().equals(signal)) {
                return digitalSignal;
            }
        }
        return null;
    }
}
