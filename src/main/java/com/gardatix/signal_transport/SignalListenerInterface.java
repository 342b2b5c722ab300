package com.gardatix.signal_transport;

/**
 * Used for registering a signal Listener to the signal transport. A class that
 * implements the SignalListenerInterface will be notified of any change to a
 * registered signal.
 */
public interface SignalListenerInterface {
	/**
	 * Send a boolean signal to this signal listening object.
	 * 
	 * @param signalName Name of the signal.
	 * @param isHigh High (true) or Low (false)
	 */
    void handleBooleanSignalChange(String signalName, boolean isHigh);
    
    /**
     * Send an integer signal to this signal listening object.
     * 
     * @param signalName Name of the signal.
     * @param value New value of signal.
     */
    void handleIntegerSignalChange(String signalName, int value);
    
    /**
     * Send a string signal to this signal listening object.
     * 
     * @param signalName Name of the signal.
     * @param value New value of signal.
     */
    void handleStringSignalChange(String signalName, String value);
    
    /**
     * Send a hardkey signal to this signal listening object.
     * 
     * @param signalName Name of the signal.
     * @param value New value of signal.
     */
    void handleHardkeySignalChange(String signalName, int value);
    
    
	/**
	 * Send a CresStore change to registered listener.
	 * 
	 * @param signalName Name of the signal.
	 * @param json serialized CresStore property the value of the property.
	 */
    void handleCresstoreSignalChange(String signalName, String json);
    
}
