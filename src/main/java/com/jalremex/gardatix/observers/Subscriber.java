/*
 * Pairs one signal with one observer. SignalListener keeps one per subscription and matches
 * incoming changes against signal.
 */
package com.jalremex.gardatix.observers;

import com.jalremex.gardatix.signals.SignalEnum;

class Subscriber {
    public SignalEnum signal;
    public SignalObserver observer;

    public Subscriber(SignalEnum signal, SignalObserver observer) {
        this.signal = signal;
        this.observer = observer;
    }
}
