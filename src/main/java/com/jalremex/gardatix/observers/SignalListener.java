/*
 * Keeps the list of signal and observer pairs and acts as the transport's callback. Integer and
 * boolean changes are mapped back to typed signals and passed to each subscriber of that signal,
 * in subscription order. The other three change kinds are ignored.
 */
package com.jalremex.gardatix.observers;

import com.gardatix.signal_transport.SignalListenerInterface;
import com.jalremex.gardatix.signals.AnalogSignal;
import com.jalremex.gardatix.signals.DigitalSignal;
import com.jalremex.gardatix.signals.Signal;

import java.util.ArrayList;
import java.util.List;

public class SignalListener implements SignalListenerInterface {
    List<Subscriber> observers = new ArrayList<>();

    public SignalListener() {
    }

    public void add(AnalogSignal signal, AnalogSignalObserver observer) {
        observers.add(new Subscriber(signal, observer));
    }

    public void add(DigitalSignal signal, DigitalSignalObserver observer) {
        observers.add(new Subscriber(signal, observer));
    }

    /**
     * Duplicates are skipped with contains while keeping first-subscription order, so two
     * observers on one signal give one entry.
     */
    public List<Signal> getSubscribedSignals() {
        List<Signal> signals = new ArrayList<>();

        for (Subscriber subscriber : observers) {
            if (!signals.contains(subscriber.signal.getSignal())) {
                signals.add(subscriber.signal.getSignal());
            }
        }

        return signals;
    }

    @SuppressWarnings("unchecked")
    public void remove(SignalObserver observer) {
        // Returning at the first match means the removal never skips an element mid-loop, and an
        // observer subscribed twice needs two calls.
        for (int i = 0; i < observers.size(); ++i) {
            if (observers.get(i).observer.equals(observer)) {
                observers.remove(i);
                return;
            }
        }
    }

    @Override
    public void handleIntegerSignalChange(String signalName, int value) {
        // The name becomes a Signal constant and then its AnalogSignal. The cast below holds
        // because the add overloads only pair an AnalogSignal with an AnalogSignalObserver.
        AnalogSignal signal = AnalogSignal.forSignal(Signal.valueOf(signalName));

        for (Subscriber subscriber : observers) {
            if (subscriber.signal.equals(signal)) {
                ((AnalogSignalObserver)subscriber.observer).onSignalChanged(signal, value);
            }
        }
    }

    @Override
    public void handleBooleanSignalChange(String signalName, boolean value) {
        // This is the same lookup for digital signals, and the primitive value is boxed, so
        // observers never get a null Boolean.
        DigitalSignal signal = DigitalSignal.forSignal(Signal.valueOf(signalName));

        for (Subscriber subscriber : observers) {
            if (subscriber.signal.equals(signal)) {
                ((DigitalSignalObserver)subscriber.observer).onSignalChanged(signal, value);
            }
        }
    }

    @Override
    public void handleCresstoreSignalChange(String signalName, String json) {
        // do nothing
    }

    @Override
    public void handleHardkeySignalChange(String signalName, int value) {
        // do nothing
    }

    @Override
    public void handleStringSignalChange(String signalName, String value) {
        // do nothing
    }
}
