/*
 * Wraps a signal transport created for the given context and port, and exposes typed digital
 * (boolean) and analog (integer) signals that can be sent, read and subscribed to by their Signal
 * constant's name. If creating the transport throws, signalTransport stays null, and isEnabled()
 * is the only method that checks for this. All observers share one SignalListener. Every
 * subscription change unregisters that listener for the current signal names, edits the subscriber
 * list, then registers it again for the new names.
 */
package com.jalremex.gardatix;

import android.content.Context;

import com.gardatix.signal_transport.SignalTransportFactory;
import com.gardatix.signal_transport.SignalTransportInterface;
import com.gardatix.signal_transport.UnsetPropertyException;
import com.jalremex.gardatix.observers.AnalogSignalObserver;
import com.jalremex.gardatix.observers.DigitalSignalObserver;
import com.jalremex.gardatix.observers.SignalListener;
import com.jalremex.gardatix.observers.SignalObserver;
import com.jalremex.gardatix.signals.AnalogSignal;
import com.jalremex.gardatix.signals.DigitalSignal;
import com.jalremex.gardatix.signals.Signal;

import java.util.ArrayList;
import java.util.List;

public class Gardatix {
    private SignalTransportInterface signalTransport;
    private static int DEFAULT_SIGNAL_TRANSPORT_PORT = 49314;
    private SignalListener signalListener = new SignalListener();

    public Gardatix(Context context) {
        this(context, DEFAULT_SIGNAL_TRANSPORT_PORT, false);
    }

    /**
     * Any exception from the factory leaves signalTransport null, which isEnabled() reports as
     * false. The factory has no address-family choice and always connects to 127.0.0.1, so ipv6
     * selects nothing; the factory's third argument is its logging switch, which stays off.
     */
    public Gardatix(Context context, int port, boolean ipv6) {

        try {
            signalTransport = SignalTransportFactory.createSignalTransport(context, port, false);

        } catch (Exception exception) {
            signalTransport = null;
        }
    }

    public SignalTransportInterface getSignalTransport() {
        return signalTransport;
    }

    /**
     * False when creating the transport failed. The send, get and subscribe methods use
     * signalTransport directly, so they need this to be true.
     */
    public boolean isEnabled() {
        return signalTransport != null;
    }

    /**
     * The key sent is the enum name of the underlying Signal, which is the same key getBoolean
     * reads, and the transport's result is returned as is.
     */
    public boolean sendBoolean(DigitalSignal signal, boolean value) {
        return signalTransport.sendSignal(signal.getSignal().name(), value);
    }

    public boolean sendInteger(AnalogSignal signal, int value) {
        return signalTransport.sendSignal(signal.getSignal().name(), value);
    }

    public boolean getBoolean(DigitalSignal signal) throws UnsetPropertyException {
        return signalTransport.getBooleanSignal(signal.getSignal().name());
    }

    public int getInteger(AnalogSignal signal) throws UnsetPropertyException {
        return signalTransport.getIntegerSignal(signal.getSignal().name());
    }

    public void addSubscriber(AnalogSignal signal, AnalogSignalObserver observer) {
        // Unregistering first uses the old name list, so a signal left with no subscriber is
        // dropped from the transport, and registering after the edit covers newly added signals.
        // Adding the same observer twice makes it run twice per change.
        unregisterSignalListeners();
        signalListener.add(signal, observer);
        registerSignalListeners();
    }

    public void addSubscriber(DigitalSignal signal, DigitalSignalObserver observer) {
        unregisterSignalListeners();
        signalListener.add(signal, observer);
        registerSignalListeners();
    }

    /**
     * Only the first entry with an equal observer is removed, so an observer subscribed to two
     * signals keeps one of them.
     */
    public void removeSubscriber(SignalObserver observer) {
        unregisterSignalListeners();
        signalListener.remove(observer);
        registerSignalListeners();
    }

    private void registerSignalListeners() {
        List<String> signalNames = new ArrayList<>();

        for (Signal signal : signalListener.getSubscribedSignals()) {
            signalNames.add(signal.toString());
        }

        signalTransport.registerSignalListener(signalNames, signalListener);
    }

    private void unregisterSignalListeners() {
        List<String> signalNames = new ArrayList<>();

        for (Signal signal : signalListener.getSubscribedSignals()) {
            signalNames.add(signal.toString());
        }

        signalTransport.unregisterSignalListener(signalNames, signalListener);
    }
}
