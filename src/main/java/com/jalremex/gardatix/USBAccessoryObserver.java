/*
 * Turns changes of a digital signal into connection callbacks: true calls onConnected and false
 * calls onDisconnected on the handler given at construction. Which signal changed is ignored.
 */
package com.jalremex.gardatix;

import com.jalremex.gardatix.observers.DigitalSignalObserver;
import com.jalremex.gardatix.signals.DigitalSignal;

class USBAccessoryObserver implements DigitalSignalObserver {

    private final LEDAccessoryAdapter.ConnectedChangeEvent eventHandler;

    public USBAccessoryObserver(LEDAccessoryAdapter.ConnectedChangeEvent eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void onSignalChanged(DigitalSignal signal, Boolean value) {

        if (value) {
            eventHandler.onConnected();
        } else {
            eventHandler.onDisconnected();
        }
    }
}
