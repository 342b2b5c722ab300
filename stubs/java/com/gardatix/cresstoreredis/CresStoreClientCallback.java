/*
 * Stand-in for the device's CresStore client library (a store service that exists only on the
 * device): an in-memory JSON tree that every wrapper in this process shares, each wrapper being
 * one client. Only the members that this app calls.
 */
package com.gardatix.cresstoreredis;

public interface CresStoreClientCallback {
    /** The store failed; the client should recreate its wrapper. */
    void onError();

    /** A set changed paths under the subscribed filter; json holds that part of the set. */
    void update(String json);
}
