/*
 * Common view of AnalogSignal and DigitalSignal: the wrapped Signal and its kind.
 */
package com.jalremex.gardatix.signals;

public interface SignalEnum {
    Signal getSignal();

    SignalType getSignalType();
}
