/*
 * Receives each store update as a signal name and its value as a string.
 */
package com.gardatix.cresstore;

public interface CresStoreHandlerInterface {
    void handleCresStoreUpdate(String signalName, String value);
}
