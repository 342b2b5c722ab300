/*
 * Maps each analog Signal (the LED and LCD brightness ones) to a constant that reports
 * SignalType.ANALOG. forSignal does the reverse lookup by scanning values(), and gives null for
 * any Signal with no analog entry, such as a digital one.
 */
package com.jalremex.gardatix.signals;

public enum AnalogSignal implements SignalEnum {

    USB_RED_LED_BRIGHTNESS(Signal.USB_RED_LED_BRIGHTNESS),
    USB_GREEN_LED_BRIGHTNESS(Signal.USB_GREEN_LED_BRIGHTNESS),
    USB_BLUE_LED_BRIGHTNESS(Signal.USB_BLUE_LED_BRIGHTNESS),

    DISPLAY_LCD_BRIGHTNESS(Signal.DISPLAY_LCD_BRIGHTNESS);

    private Signal signal;

    AnalogSignal(Signal signal) {
        this.signal = signal;
    }

    public Signal getSignal() {
        return signal;
    }

    public SignalType getSignalType() {
        return SignalType.ANALOG;
    }

    public static AnalogSignal forSignal(Signal signal) {
        for (AnalogSignal analogSignal : AnalogSignal.values()) {
            if (analogSignal.getSignal().equals(signal)) {
                return analogSignal;
            }
        }
        return null;
    }
}
