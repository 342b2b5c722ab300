/*
 * Stand-in for the device's CresStore client library (a store service that exists only on the
 * device): an in-memory JSON tree that every wrapper in this process shares, each wrapper being
 * one client. Only the members that this app calls.
 */
package com.gardatix.cresstoreredis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CresStoreWrapper {
    private static final JsonObject STORE = new JsonObject();
    private static final List<CresStoreWrapper> CLIENTS = new CopyOnWriteArrayList<>();

    private final Map<String, CresStoreClientCallback> subscriptions = new ConcurrentHashMap<>();
    private boolean ignoreOwnSets;

    private CresStoreWrapper() {
    }

    public static CresStoreWrapper createInstance() throws CresStoreException {
        CresStoreWrapper wrapper = new CresStoreWrapper();
        CLIENTS.add(wrapper);
        return wrapper;
    }

    public void dispose() {
        subscriptions.clear();
        CLIENTS.remove(this);
    }

    public CresStoreResult setIgnoreOwnSets(boolean ignore) {
        ignoreOwnSets = ignore;
        return CresStoreResult.CRESSTORE_SUCCESS;
    }

    public CresStoreResult subscribeCallback(String filter, CresStoreClientCallback callback) {
        if (parseObject(filter) == null) return CresStoreResult.CRESSTORE_INVALID_JSON;
        subscriptions.put(filter, callback);
        return CresStoreResult.CRESSTORE_SUCCESS;
    }

    /**
     * Merges a JSON object into the store, then tells each subscribed client the part of it that
     * its filter covers. The flag is accepted as the device's library takes it; this store keeps
     * every value in memory either way.
     */
    public CresStoreResult set(String json, boolean temporary) {
        JsonObject changes = parseObject(json);
        if (changes == null) return CresStoreResult.CRESSTORE_INVALID_JSON;
        synchronized (STORE) {
            merge(STORE, changes);
        }
        for (CresStoreWrapper client : CLIENTS) {
            if (client == this && ignoreOwnSets) continue;
            for (Map.Entry<String, CresStoreClientCallback> subscription : client.subscriptions.entrySet()) {
                JsonObject covered = restrict(changes, parseObject(subscription.getKey()));
                if (covered.size() > 0) subscription.getValue().update(covered.toString());
            }
        }
        return CresStoreResult.CRESSTORE_SUCCESS;
    }

    /**
     * The value at the filter's path (the filter's single chain of keys down to an empty object)
     * as JSON text, or null when the store holds nothing there or the filter is malformed.
     */
    public String get(boolean overrideDefault, String filter) {
        JsonObject node = parseObject(filter);
        if (node == null) return null;
        synchronized (STORE) {
            JsonElement value = STORE;
            while (node.size() == 1) {
                Map.Entry<String, JsonElement> step = node.entrySet().iterator().next();
                if (!value.isJsonObject() || !value.getAsJsonObject().has(step.getKey()) || !step.getValue().isJsonObject()) {
                    return null;
                }
                value = value.getAsJsonObject().get(step.getKey());
                node = step.getValue().getAsJsonObject();
            }
            return node.size() == 0 ? value.toString() : null;
        }
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            JsonElement existing = target.get(change.getKey());
            if (existing != null && existing.isJsonObject() && change.getValue().isJsonObject()) {
                merge(existing.getAsJsonObject(), change.getValue().getAsJsonObject());
            } else {
                target.add(change.getKey(), change.getValue().deepCopy());
            }
        }
    }

    /** The part of changes under the filter's keys; an empty object in the filter takes all below. */
    private static JsonObject restrict(JsonObject changes, JsonObject filter) {
        JsonObject covered = new JsonObject();
        for (Map.Entry<String, JsonElement> key : filter.entrySet()) {
            JsonElement changed = changes.get(key.getKey());
            if (changed == null) continue;
            JsonObject below = key.getValue().isJsonObject() ? key.getValue().getAsJsonObject() : new JsonObject();
            if (below.size() == 0) {
                covered.add(key.getKey(), changed);
            } else if (changed.isJsonObject()) {
                JsonObject part = restrict(changed.getAsJsonObject(), below);
                if (part.size() > 0) covered.add(key.getKey(), part);
            }
        }
        return covered;
    }
}
