/*
 * Contract for a client of a JSON store. init prepares it and reports a missing native library.
 * Callers then subscribe by filter, read with get or getSignal, and write with set or sendSignal.
 * Pushed changes reach the handler given to setCresStoreHandler.
 */
package com.gardatix.cresstore;

import com.gardatix.cresstoreredis.CresStoreException;

public interface CresStoreClientInterface {
    void setCresStoreHandler(
            CresStoreHandlerInterface cresStoreHandlerInterface);

    void init() throws CresStoreLibraryNotFoundException;

    void subscribe(String filter) throws CresStoreException;

    void unsubscribe(String filter) throws CresStoreException;

    void set(String jsonToSet) throws CresStoreException;

    String get(String filter, boolean overrideDefault) throws CresStoreException;

    String getSignal(String signalPath, boolean overrideDefault) throws CresStoreException;

    void sendSignal(String signalName, String jsonValue) throws CresStoreException;

    void sendSignal(String signalName, int jsonValue) throws CresStoreException;

    void sendSignal(String signalName, boolean jsonValue) throws CresStoreException;

    void enableLogging(boolean loggingEnabled);
}
