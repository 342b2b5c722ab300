/*
 * Stand-in for the device's CresStore client library (a store service that exists only on the
 * device): an in-memory JSON tree that every wrapper in this process shares, each wrapper being
 * one client. Only the members that this app calls.
 */
package com.gardatix.cresstoreredis;

public enum CresStoreResult {
    CRESSTORE_SUCCESS,
    CRESSTORE_INVALID_JSON
}
