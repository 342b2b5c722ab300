/*
 * Lists every known signal with its integer id, read through getSignalId. AnalogSignal wraps four
 * of these constants and DigitalSignal wraps the other six.
 */
package com.jalremex.gardatix.signals;

public enum Signal {

    USB_RED_LED_BRIGHTNESS(33354),
    USB_GREEN_LED_BRIGHTNESS(33355),
    USB_BLUE_LED_BRIGHTNESS(33356),

    USB_RED_LED_CONTROL(30025),
    USB_GREEN_LED_CONTROL(30026),
    USB_BLUE_LED_CONTROL(30027),

    USB_ACCESSORY_CONNECTED(30022),

    DISPLAY_LCD_BRIGHTNESS(17201),

    DISPLAY_SCREEN_SAVER_ENABLED(29100),

    DISPLAY_IS_AUTO_BRIGHTNESS_ENABLED(17221);

    private int signalId;

    Signal (int signalId) {
        this.signalId = signalId;
    }

    public int getSignalId() {
        return signalId;
    }
}
