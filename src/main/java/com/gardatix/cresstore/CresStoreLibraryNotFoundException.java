package com.gardatix.cresstore;

/**
 * Thrown when the native CresStore library is missing on the device.
 */
public class CresStoreLibraryNotFoundException extends Exception {
    public CresStoreLibraryNotFoundException(String message) {
        super(message);
    }
}
