package com.jalremex.gardatix;

import android.content.Context;
import android.graphics.Color;

import com.gardatix.signal_transport.UnsetPropertyException;
import com.jalremex.gardatix.signals.AnalogSignal;
import com.jalremex.gardatix.signals.DigitalSignal;

public class LEDAccessoryAdapter {

    private Gardatix gardatix;
    private USBAccessoryObserver usbAccessoryObserver;

    /**
     * Wraps an existing Gardatix so several adapters share one transport and one listener.
     */
    public static LEDAccessoryAdapter forGardatixInstance(Gardatix gardatixInstance) {
        return new LEDAccessoryAdapter(gardatixInstance);
    }

    public LEDAccessoryAdapter(Context context) {
        this(new Gardatix(context));
    }

    public LEDAccessoryAdapter(Gardatix gardatix) {
        this.gardatix = gardatix;
    }

    /**
     * Sets the color of the LED Accessory.
     *
     * @param value Should be HTML style hex string. "#FF0000" is an example of red.
     * @return boolean Returns true if all three analog signals were set successfully.
     */
    public boolean setColor(String value) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Any alpha
        // component is ignored.
        int color = Color.parseColor(value);
        int red = convertToHundredScale(Color.red(color));
        int green = convertToHundredScale(Color.green(color));
        int blue = convertToHundredScale(Color.blue(color));

        // &= is used instead of && so all three channels are sent even after a failed send. The
        // result is true only if every send succeeded.
        boolean success = true;
        success &= gardatix.sendInteger(AnalogSignal.USB_RED_LED_BRIGHTNESS, red);
        success &= gardatix.sendInteger(AnalogSignal.USB_GREEN_LED_BRIGHTNESS, green);
        success &= gardatix.sendInteger(AnalogSignal.USB_BLUE_LED_BRIGHTNESS, blue);

        return success;
    }

    /**
     * Turns on the red, green, and blue channels.
     *
     * @return boolean Returns true if all three digital signals were set successfully.
     */
    public boolean turnOn() {
        // The three sends all run whatever an earlier one returned.
        boolean success = true;
        success &= gardatix.sendBoolean(DigitalSignal.USB_RED_LED_CONTROL, true);
        success &= gardatix.sendBoolean(DigitalSignal.USB_GREEN_LED_CONTROL, true);
        success &= gardatix.sendBoolean(DigitalSignal.USB_BLUE_LED_CONTROL, true);
        return success;
    }

    /**
     * Turns off the red, green, and blue channels.
     *
     * @return boolean Returns true if all three digital signals were set successfully.
     */
    public boolean turnOff() {
        boolean success = true;
        success &= gardatix.sendBoolean(DigitalSignal.USB_RED_LED_CONTROL, false);
        success &= gardatix.sendBoolean(DigitalSignal.USB_GREEN_LED_CONTROL, false);
        success &= gardatix.sendBoolean(DigitalSignal.USB_BLUE_LED_CONTROL, false);
        return success;
    }

    /**
     * Removes any previous handler first, so this adapter keeps at most one subscribed
     * USBAccessoryObserver.
     */
    public void setOnConnectedChangeEventHandler(ConnectedChangeEvent event) {
        removeOnConnectedChangeEventHandler();
        usbAccessoryObserver = new USBAccessoryObserver(event);
        gardatix.addSubscriber(DigitalSignal.USB_ACCESSORY_CONNECTED, usbAccessoryObserver);
    }

    public void removeOnConnectedChangeEventHandler() {
        if (usbAccessoryObserver != null) {
            gardatix.removeSubscriber(usbAccessoryObserver);
            usbAccessoryObserver = null;
        }
    }


    /**
     * Returns false when the signal is unset, the same as when disconnected.
     */
    public boolean isConnected() {
        try {
            return gardatix.getBoolean(DigitalSignal.USB_ACCESSORY_CONNECTED);
        } catch (UnsetPropertyException e) {}
        return false;
    }

    /**
     * Checks the digital signal for each channel and returns true if any of them are on.
     *
     * @return boolean Returns true if any of the LED channels are on.
     */
    public boolean isOn() {
        // If any channel is unset the result is false, even when another channel is on. isOff() is
        // then true.
        boolean isOn = false;

        try {
            boolean red = gardatix.getBoolean(DigitalSignal.USB_RED_LED_CONTROL);
            boolean green = gardatix.getBoolean(DigitalSignal.USB_GREEN_LED_CONTROL);
            boolean blue = gardatix.getBoolean(DigitalSignal.USB_BLUE_LED_CONTROL);
            isOn = red || green || blue;
        } catch (UnsetPropertyException e) { }
        return isOn;
    }

    public boolean isOff() {
        return !isOn();
    }

    /**
     * Example: 50.196 / 10 = 5.0196, rounded to 5, times 10 gives 50.
     */
    private int roundToNearestTen(double value) {
        return (int)Math.round(value/10.0)*10;
    }

    /**
     * Maps a 0–255 channel onto 0–100 in steps of ten. For example, 128 becomes 50, 200 becomes 80
     * and 255 becomes 100.
     */
    private int convertToHundredScale(int value) {
        return roundToNearestTen((value/255.0) * 100.0);
    }

    /**
     * Receives changes of the accessory-connected signal through USBAccessoryObserver.
     */
    public interface ConnectedChangeEvent {
        void onConnected();
        void onDisconnected();
    }

}
