/*
 * Observer for digital signals, which deliver their new value as a Boolean.
 */
package com.jalremex.gardatix.observers;

import com.jalremex.gardatix.signals.DigitalSignal;

public interface DigitalSignalObserver extends SignalObserver<DigitalSignal, Boolean> { }
