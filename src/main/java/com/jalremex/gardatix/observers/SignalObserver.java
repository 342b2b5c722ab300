/*
 * Callback receiving a typed signal and its new value whenever SignalListener sees that signal
 * change.
 */
package com.jalremex.gardatix.observers;

import com.jalremex.gardatix.signals.SignalEnum;

public interface SignalObserver<TypedSignal extends SignalEnum, SignalDataType> {
    void onSignalChanged(TypedSignal signal, SignalDataType value);
}
