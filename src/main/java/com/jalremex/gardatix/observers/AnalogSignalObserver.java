/*
 * Observer for analog signals, which deliver their new value as an Integer.
 */
package com.jalremex.gardatix.observers;

import com.jalremex.gardatix.signals.AnalogSignal;

public interface AnalogSignalObserver extends SignalObserver<AnalogSignal, Integer> {
}
