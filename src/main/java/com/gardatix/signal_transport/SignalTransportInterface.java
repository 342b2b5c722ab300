package com.gardatix.signal_transport;

import com.gardatix.cresstoreredis.CresStoreException;

import java.util.List;

/**
 * Interface used for registering a signal coming from the platform. You can send
 * signals out to the platform through this interface.
 */
public interface SignalTransportInterface {

    /**
     * Register a inner signal, so that when the Join changes value or if a
     * CresStore property changes value, the class will be notified.
     *
     * @param signalNames    List of signal names.
     * @param listener Implementation of a SimpleSignalListening interface.
     */
    void registerSignalListener(List<String> signalNames, SignalListenerInterface listener);

    /**
     * Register a listener to be notified of changes to all signals in the mapping file.
     *
     * @param listener Implementation of a SimpleSignalListening interface.
     */
    void registerSignalListenerToAllSignals(SignalListenerInterface listener);

    /**
     * Remove a signal being listened to from this object. This will remove the
     * Inner Signal and the listening interface from notification.
     *
     * @param signalNames    List of signal names.
     * @param listener Implementation of a SimpleSignalListening interface.
     */
    void unregisterSignalListener(List<String> signalNames, SignalListenerInterface listener);

    /**
     * Send an integer Inner Signal to this signal listening object.
     *
     * @param signalName Name of the signal.
     * @param value      New value of signal.
     * @return True if successful. False if an error occurred.
     */
    boolean sendSignal(String signalName, int value);

    /**
     * Send a boolean Inner Signal .
     *
     * @param signalName Name of the signal.
     * @param isHigh     High (true) or Low (false)
     * @return True if successful. False if an error occurred.
     */
    boolean sendSignal(String signalName, boolean isHigh);

    /**
     * Send a Serial Inner Signal to this signal listening object.
     *
     * @param signalName Name of the signal.
     * @param value      New value of signal.
     * @return True if successful. False if an error occurred.
     */
    boolean sendSignal(String signalName, String value);

    /**
     * Pulse a Digital Inner Signal to this signal listening object.
     *
     * @param signalName Name of the signal.
     */
    void pulseSignal(String signalName);

    /**
     * Publish a property directly to CresStore.
     *
     * @param json CresStore JSON property.
     * @return True if the set was successful.
     */
    boolean publishCresStore(String json);

    /**
     * Get the previous sent out value for a specific digital signal.
     *
     * @param signalName Name of signal.
     * @return Previous value for specify signal.
     * @throws UnsetPropertyException     The property has not been used by the
     *                                    program yet.
     * @throws IllegalArgumentException   The signal is not in the mapping file.
     */
    boolean getBooleanSignal(String signalName) throws UnsetPropertyException;

    /**
     * Get the previous sent out value for a specific analog signal.
     *
     * @param signalName Name of signal.
     * @return Previous value for specify signal.
     * @throws UnsetPropertyException     The property has not been used by the
     *                                    program yet.
     * @throws IllegalArgumentException   The signal is not in the mapping file.
     */
    int getIntegerSignal(String signalName) throws UnsetPropertyException;

    /**
     * Get the previous sent out value for a specific serial signal.
     *
     * @param signalName Name of signal.
     * @return Previous value for specify signal.
     * @throws UnsetPropertyException     The property has not been used by the
     *                                    program yet.
     * @throws IllegalArgumentException   The signal is not in the mapping file.
     */
    String getStringSignal(String signalName) throws UnsetPropertyException;

    /**
     * Get the current CresStore property using the signal name.
     *
     * @param signalName Name of the signal assigned in the configuration file.
     * @return Current signal value for CresStore Property.
     * @throws CresStoreException         Thrown when there is an issue with
     *                                    CresStore or the signal is not a
     *                                    known CresStore signal.
     */
    String getCresStoreSignal(String signalName) throws CresStoreException;

    /**
     * Get the current CresStore property using the path.
     *
     * @param path Full path to the CresStore property.
     * @return Current signal value for CresStore Property.
     * @throws CresStoreException Thrown when there is an issue with CresStore.
     */
    String getCresstoreFromSignalPath(String path) throws CresStoreException;

    /**
     * Get the signal info from the mapping file based on the signal name.
     *
     * @param signalName Name of the signal assigned in the configuration file.
     * @return The information object within the signal mapping file.
     */
    SignalMappingValueObject getSignalInfo(String signalName);

    /**
     * Enable/Disable logging for debug purposes.
     *
     * @param enableLogging enables or disables logging whether this can be used or not.
     */
    void enableLogging(boolean enableLogging);
}
