package com.gardatix.signal_transport;

/**
 * Thrown by the cached getters when a signal has neither been sent nor received yet.
 */
public class UnsetPropertyException extends Exception {
    public UnsetPropertyException(String message) {
        super(message);
    }
}
