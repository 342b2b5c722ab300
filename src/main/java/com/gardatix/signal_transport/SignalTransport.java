/*
 * Maps named signals from a JSON mapping onto two backends: numbered IPLink joins and CresStore
 * properties. init loads the mapping into a name-keyed map plus per-type reverse maps keyed by
 * signalId, and only then installs this object as the handler for both clients. Outgoing
 * sendSignal calls look up the name, route by signalType and cache join values they send. Incoming
 * handle* callbacks turn a slot and join back into a signalId, look up the reverse map, update the
 * same caches and fan out to listeners registered per name. The boolean, integer and string
 * getters read only those caches, while the CresStore getters query the client on each call.
 */
package com.gardatix.signal_transport;

import android.util.Log;

import androidx.core.util.Pair;

import com.gardatix.cip.IplinkClientInterface;
import com.gardatix.cip.IplinkHandlerInterface;
import com.gardatix.cresstore.CresStoreClientInterface;
import com.gardatix.cresstore.CresStoreHandlerInterface;
import com.gardatix.cresstoreredis.CresStoreException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of the SignalTransportInterface. This implementation
 * should be called to initiate the usage of IPLink or other Platform components.
 */
public class SignalTransport implements IplinkHandlerInterface, CresStoreHandlerInterface, SignalTransportInterface {
    /**
     * Values accepted in a mapping entry's signalType field; validateSignalMappingObject rejects
     * any other string.
     */
    public static final String DIGITAL_SIGNAL_TYPE = "digital";
    public static final String ANALOG_SIGNAL_TYPE = "analog";
    public static final String SERIAL_SIGNAL_TYPE = "serial";
    public static final String HARDKEY_SIGNAL_TYPE = "hardkey";
    public static final String CRESSTORE_SIGNAL_TYPE = "cresstore";
    public static final String INTERLOCK_SIGNAL_TYPE = "interlock";
    /**
     * loadJoinMappingsFromJson rejects mapping files whose version is above this before storing
     * any entry.
     */
    private static final int HIGHEST_JSON_FILE_VERSION_NUMBER = 1;
    private static final String TAG = "SignalTransport";
    /**
     * Accepted values of an entry's direction field. They are checked during validation, but no
     * send or receive path in this class reads direction.
     */
    private static final String JOIN_DIRECTION_BIDIRECTIONAL = "bidirectional";
    private static final String JOIN_DIRECTION_FROM_PLATFORM = "from_platform";
    private static final String JOIN_DIRECTION_TO_PLATFORM = "to_platform";
    /**
     * Keyed by signal name. The inner map serves as a concurrent set of listeners, and its value
     * is always 0. Iterating it while listeners register or unregister during a callback does not
     * throw. Registering and unregistering hold this transport's lock, so a set that one thread
     * creates or drops is not lost to another.
     */
    private final Map<String, Map<SignalListenerInterface, Integer>> mListenerMap = new ConcurrentHashMap<>();
    /**
     * Keyed by signal name. It is written only by loadJoinMappingsFromJson during init and only
     * read afterwards, so it needs no lock.
     */
    private final Map<String, SignalMappingValueObject> mSignalMapping = new HashMap<>();
    /**
     * Keyed by the entry's signalId. Incoming handlers look entries up with the string
     * SignalTransportHelper.signalFromJoin builds. Interlock entries are also stored here under
     * their primary signalId.
     */
    private final Map<String, SignalMappingValueObject> mDigitalJoinMap = new HashMap<>();
    private final Map<String, SignalMappingValueObject> mAnalogJoinMap = new HashMap<>();
    private final Map<String, SignalMappingValueObject> mSerialJoinMap = new HashMap<>();
    private final Map<String, SignalMappingValueObject> mHardkeyJoinMap = new HashMap<>();
    /**
     * Keyed by the CresStore signalId itself, which is the same string getCresStoreSignal passes
     * to getSignal and the string handleCresStoreUpdate receives.
     */
    private final Map<String, SignalMappingValueObject> mCresstoreMap = new HashMap<>();
    /**
     * Last value per signal name, written by both the sendSignal overloads and the incoming
     * handlers. These are concurrent maps because they are read and written without this object's
     * lock.
     */
    private final Map<String, Boolean> mDigitalJoinCache = new ConcurrentHashMap<>();
    private final Map<String, Integer> mAnalogJoinCache = new ConcurrentHashMap<>();
    private final Map<String, String> mSerialJoinCache = new ConcurrentHashMap<>();
    private final SignalMappingProviderInterface mMappingProvider;
    private final IplinkClientInterface mIplinkClient;
    private final CresStoreClientInterface mCresStoreClient;
    /**
     * Within this class it only gates logging of the raw mapping JSON in init. enableLogging also
     * forwards the flag to both clients.
     */
    private boolean mLoggingEnabled;

    public SignalTransport(SignalMappingProviderInterface mappingProvider, IplinkClientInterface iplinkClientInterface, CresStoreClientInterface cresStoreClientInterface) {
        this.mMappingProvider = mappingProvider;
        this.mIplinkClient = iplinkClientInterface;
        this.mCresStoreClient = cresStoreClientInterface;
    }

    /**
     * Initialize the signal transport by loading the JSON mapping file.
     */
    public void init() throws IOException {
        // A null string leaves every mapping empty, so each later name lookup fails. Parse or
        // validation exceptions propagate out of init, and any entries stored before the failing
        // one remain in the maps.
        final String jsonString = mMappingProvider.getMappingJsonString();
        if (mLoggingEnabled) Log.d(TAG, jsonString);
        if (jsonString != null) loadJoinMappingsFromJson(jsonString);
        // Handlers are set only after the mapping is loaded, so callbacks never meet empty reverse
        // maps. If loading throws, neither client gets this object as its handler.
        mIplinkClient.setIplinkHandler(this);
        mCresStoreClient.setCresStoreHandler(this);
    }

    @Override
    public synchronized void registerSignalListener(List<String> signalNames, SignalListenerInterface listener) {

        // Unknown names are logged and skipped while the rest of the list is still registered.
        // Registering one listener twice for a name keeps a single entry because listeners are map
        // keys.
        for (final String signalName : signalNames) {
            if (!mSignalMapping.containsKey(signalName)) {
                Log.w(TAG, "Attempt to register an unknown signal: " + signalName);
            } else {
                Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
                if (listeners == null) {
                    // The set is created under the lock and put back after the add. That put
                    // changes nothing when the set already existed.
                    listeners = new ConcurrentHashMap<>();
                }
                listeners.put(listener, 0);
                mListenerMap.put(signalName, listeners);
            }
        }
    }

    @Override
    public void registerSignalListenerToAllSignals(SignalListenerInterface listener) {

        final List<String> mappings = new ArrayList<>();

        // Register all the known signals.
        mappings.addAll(mSignalMapping.keySet());

        // The key snapshot is taken before the synchronized call. Only names present in the
        // mapping can be registered, which includes any entry named HARDKEY_ALL.
        registerSignalListener(mappings, listener);
    }

    @Override
    public synchronized void unregisterSignalListener(List<String> signalNames, SignalListenerInterface listener) {
        // Names that were never registered are ignored. A set that becomes empty is removed, so
        // the notify methods see null and skip it.
        for (final String signalName : signalNames) {
            final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) mListenerMap.remove(signalName);
            }
        }
    }

    @Override
    public boolean sendSignal(String signalName, int value) {
        final SignalMappingValueObject info = mSignalMapping.get(signalName);
        // Analog names go to IPLink and are cached, cresstore names go to the CresStore client,
        // and all other types, including digital, return false.
        if ((info != null) && info.signalType.equals(ANALOG_SIGNAL_TYPE)) {
            final Pair<Integer, Integer> joinPair = SignalTransportHelper.joinFromSignal(info.signalId);
            mIplinkClient.sendAnalogJoin(joinPair.first, joinPair.second, value);
            // Only the IPLink path caches the value, so getIntegerSignal can return it later.
            // CresStore sends are not cached.
            mAnalogJoinCache.put(signalName, value);
        } else if ((info != null) && info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
            try {
                mCresStoreClient.sendSignal(info.signalId, value);
            } catch (CresStoreException e) {
                Log.e(TAG, "Error in Set for Integer Value", e);
                return false;
            }
        } else {
            // Unknown names, where info is null, also reach this branch and return false.
            Log.w(TAG, "Tried to send an integer value, but signal type was not analog: " + signalName);
            return false;
        }
        return true;
    }

    @Override
    public boolean sendSignal(String signalName, String value) {
        final SignalMappingValueObject info = mSignalMapping.get(signalName);
        if ((info != null) && info.signalType.equals(SERIAL_SIGNAL_TYPE)) {
            final Pair<Integer, Integer> joinPair = SignalTransportHelper.joinFromSignal(info.signalId);
            mIplinkClient.sendSerialJoin(joinPair.first, joinPair.second, value);
            mSerialJoinCache.put(signalName, value);
        } else if ((info != null) && info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
            try {
                mCresStoreClient.sendSignal(info.signalId, value);
            } catch (CresStoreException e) {
                Log.e(TAG, "Error in Set for String Value", e);
                return false;
            }
        } else {
            Log.w(TAG, "Tried to send a string value, but signal type was not serial: " + signalName);
            return false;
        }
        return true;
    }

    @Override
    public boolean sendSignal(String signalName, boolean value) {
        final SignalMappingValueObject info = mSignalMapping.get(signalName);
        if ((info != null) && info.signalType.equals(DIGITAL_SIGNAL_TYPE)) {
            final Pair<Integer, Integer> joinPair = SignalTransportHelper.joinFromSignal(info.signalId);
            mIplinkClient.sendDigitalJoin(joinPair.first, joinPair.second, value);
            mDigitalJoinCache.put(signalName, value);
        } else if ((info != null) && info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
            try {
                mCresStoreClient.sendSignal(info.signalId, value);
            } catch (CresStoreException e) {
                Log.e(TAG, "Error in Set for Boolean Value", e);
                return false;
            }
        } else if ((info != null) && info.signalType.equals(INTERLOCK_SIGNAL_TYPE)) {
            Pair<Integer, Integer> joinPair;
            if (value) {
                joinPair = SignalTransportHelper.joinFromSignal(info.signalId);
            } else {
                joinPair = SignalTransportHelper.joinFromSignal(info.interlockedSignalId);
            }
            // Always true: which join is chosen carries the value, not the level sent.
            mIplinkClient.sendDigitalJoin(joinPair.first, joinPair.second, true);
            mDigitalJoinCache.put(signalName, value);
        } else {
            Log.w(TAG, "Tried to send a boolean value, but signal type was not digital: " + signalName);
            return false;
        }
        return true;
    }

    @Override
    public void pulseSignal(String signalName) {
        final SignalMappingValueObject info = mSignalMapping.get(signalName);
        // Only plain digital signals can pulse. Interlock, unknown and other types are logged and
        // ignored.
        if ((info != null) && info.signalType.equals(DIGITAL_SIGNAL_TYPE)) {
            final Pair<Integer, Integer> joinPair = SignalTransportHelper.joinFromSignal(info.signalId);
            mIplinkClient.toggleDigitalJoin(joinPair.first, joinPair.second, true);
        } else {
            Log.w(TAG, "Tried to send a pulse, but signal type was not digital: " + signalName);
        }
    }

    @Override
    public boolean publishCresStore(String json) {
        try {
            // The JSON goes straight to the client without any mapping lookup. Only
            // CresStoreException is turned into false.
            mCresStoreClient.set(json);
        } catch (CresStoreException e) {
            Log.e(TAG, "Error in Set Directly to CresStore", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean getBooleanSignal(String signalName) throws UnsetPropertyException {
        // The containsKey test comes first and short-circuits, so a null info is never
        // dereferenced. Unknown names and wrong types throw IllegalArgumentException, while a
        // known name never sent or received throws UnsetPropertyException. Interlock is accepted
        // because it shares the digital cache.
        final SignalMappingValueObject info = getSignalInfo(signalName);
        if (mSignalMapping.containsKey(signalName) && (info.signalType.equals(DIGITAL_SIGNAL_TYPE) || info.signalType.equals(INTERLOCK_SIGNAL_TYPE))) {
            Boolean value = mDigitalJoinCache.get(signalName);
            if (value == null) throw new UnsetPropertyException(signalName + " has not been set yet");
            return value;
        }
        throw new IllegalArgumentException("Unknown Boolean Signal Name");
    }

    @Override
    public int getIntegerSignal(String signalName) throws UnsetPropertyException {
        final SignalMappingValueObject info = getSignalInfo(signalName);
        // The same pattern as getBooleanSignal, limited to analog signals. CresStore integers are
        // never cached, so they are not readable here.
        if (mSignalMapping.containsKey(signalName) && info.signalType.equals(ANALOG_SIGNAL_TYPE)) {
            Integer value = mAnalogJoinCache.get(signalName);
            if (value == null) throw new UnsetPropertyException(signalName + " has not been set yet");
            return value;
        }
        throw new IllegalArgumentException("Unknown Integer Signal Name");
    }

    @Override
    public String getStringSignal(String signalName) throws UnsetPropertyException {
        final SignalMappingValueObject info = getSignalInfo(signalName);
        if (mSignalMapping.containsKey(signalName) && info.signalType.equals(SERIAL_SIGNAL_TYPE)) {
            String value = mSerialJoinCache.get(signalName);
            if (value == null) throw new UnsetPropertyException(signalName + " has not been set yet");
            return value;
        }
        throw new IllegalArgumentException("Unknown String Signal Name");
    }

    @Override
    public String getCresStoreSignal(String signalName) throws CresStoreException {
        final SignalMappingValueObject info = getSignalInfo(signalName);
        // Unlike the cache-backed getters, an unknown or non-cresstore name throws
        // CresStoreException. The value is fetched live on each call.
        if ((info != null) && info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
            return convertJsonStringIntoJavaString(mCresStoreClient.getSignal(info.signalId,true));
        } else {
            throw new CresStoreException("SignalTransport Error");
        }
    }

    @Override
    public String getCresstoreFromSignalPath(String signalPath) throws CresStoreException {
        return convertJsonStringIntoJavaString(mCresStoreClient.getSignal(signalPath,true));
    }

    /**
     * Unwraps a JSON primitive into its plain text. For example, "\"on\"" becomes on and 42
     * becomes "42", while objects and arrays are returned as the original JSON text.
     */
    private String convertJsonStringIntoJavaString(String jsonString) {
        final Gson gson = new Gson();
        final JsonElement jsonElement = gson.fromJson(jsonString, JsonElement.class);
        if (jsonElement.isJsonPrimitive()) return jsonElement.getAsString();
        else return jsonString;
    }

    @Override
    public SignalMappingValueObject getSignalInfo(String signalName) {
        return mSignalMapping.get(signalName);
    }

    @Override
    public void enableLogging(boolean enable) {
        mLoggingEnabled = enable;
        mIplinkClient.enableLogging(enable);
        mCresStoreClient.enableLogging(enable);
    }

    @Override
    public void handleDigitalChanged(int slotNumber, int joinNumber, boolean isHigh) {
        // Joins without a mapping entry are dropped silently. The cache is written before
        // listeners run, so a listener calling getBooleanSignal sees the new level. Changes on an
        // interlock's interlockedSignalId have no reverse entry and are ignored.
        final String signalName = SignalTransportHelper.signalFromJoin(slotNumber, joinNumber);
        final SignalMappingValueObject info = mDigitalJoinMap.get(signalName);
        if (info != null) {
            mDigitalJoinCache.put(info.name, isHigh);
            notifyBooleanObservers(info.name, isHigh);
        }
    }

    @Override
    public void handleAnalogChanged(int slotNumber, int joinNumber, int value) {
        final String signalName = SignalTransportHelper.signalFromJoin(slotNumber, joinNumber);
        final SignalMappingValueObject info = mAnalogJoinMap.get(signalName);
        // The analog path works like the digital one: the cache is written first, then listeners
        // are notified under the mapped name.
        if (info != null) {
            mAnalogJoinCache.put(info.name, value);
            notifyIntegerObservers(info.name, value);
        }
    }

    @Override
    public void handleSerialChanged(int slotNumber, int joinNumber, String value) {
        final String signalName = SignalTransportHelper.signalFromJoin(slotNumber, joinNumber);
        final SignalMappingValueObject info = mSerialJoinMap.get(signalName);
        if (info != null) {
            mSerialJoinCache.put(info.name, value);
            notifyStringObservers(info.name, value);
        }
    }

    @Override
    public void handleHardkeyEvent(int joinNumber, int hardkeyCode) {
        // Hardkeys are looked up with slot 0 and are never cached. The catch-all fan-out runs for
        // every event, including joins that have no mapping entry.
        final String signalName = SignalTransportHelper.signalFromJoin(0, joinNumber);
        final SignalMappingValueObject info = mHardkeyJoinMap.get(signalName);
        if (info != null) {
            notifyHardkeyObservers(info.name, hardkeyCode);
        }
        notifyAllHardkeyObservers(joinNumber, hardkeyCode);
    }

    @Override
    public void handleCresStoreUpdate(String signalId, String propertyJson) {
        // The JSON is passed to listeners unchanged and is not cached. getCresStoreSignal queries
        // the client instead.
        final SignalMappingValueObject info = mCresstoreMap.get(signalId);
        if (info != null) {
            notifyCresStoreObservers(info.name, propertyJson);
        }
    }

    /**
     * Each notify method iterates a ConcurrentHashMap key set, so a listener may register or
     * unregister during its callback. Listeners added mid-loop may or may not be called for this
     * change. Callbacks run on the thread that delivered the event.
     */
    private void notifyIntegerObservers(String signalName, int intValue) {
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
        if (listeners != null) {
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleIntegerSignalChange(signalName, intValue);
        }
    }

    private void notifyBooleanObservers(String signalName, boolean level) {
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
        if (listeners != null) {
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleBooleanSignalChange(signalName, level);
        }
    }

    private void notifyStringObservers(String signalName, String data) {
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
        if (listeners != null) {
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleStringSignalChange(signalName, data);
        }
    }

    private void notifyHardkeyObservers(String signalName, int level) {
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
        if (listeners != null) {
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleHardkeySignalChange(signalName, level);
        }
    }

    private void notifyAllHardkeyObservers(int joinNumber, int level) {
        // Listeners exist under this key only if the mapping defines a signal named HARDKEY_ALL,
        // because registerSignalListener rejects unknown names.
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get("HARDKEY_ALL");
        if (listeners != null) {
            // For example, join 5 is reported as HARDKEY_5. Locale.ENGLISH keeps the digits ASCII
            // whatever the device locale.
            final String signalName = String.format(Locale.ENGLISH, "HARDKEY_%d",joinNumber);
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleHardkeySignalChange(signalName, level);
        }
    }

    private void notifyCresStoreObservers(String signalName, String json) {
        final Map<SignalListenerInterface, Integer> listeners = mListenerMap.get(signalName);
        if (listeners != null) {
            for (final SignalListenerInterface sli : listeners.keySet())
                sli.handleCresstoreSignalChange(signalName, json);
        }
    }

    private void loadJoinMappingsFromJson(String jsonString) {

        final Gson gson = new Gson();
        final SignalMappingRootObject mappingRoot = gson.fromJson(jsonString, SignalMappingRootObject.class);
        Log.d(TAG, String.valueOf(mappingRoot.signalMapping.length));

        // The version is checked after the whole file parses but before any entry is stored, so a
        // too-new file leaves the maps untouched.
        if (mappingRoot.version > HIGHEST_JSON_FILE_VERSION_NUMBER) {
            throw new IllegalArgumentException("Json file version is higher than the expected version: " + HIGHEST_JSON_FILE_VERSION_NUMBER);
        }


        // Entries are handled in file order, and the first invalid or duplicate entry throws.
        // Entries stored before it stay in the maps.
        for (final SignalMappingValueObject info : mappingRoot.signalMapping) {

            validateSignalMappingObject(info);
            SignalMappingValueObject prevEntry;

            // Direct lookup by name
            prevEntry = mSignalMapping.put(info.name, info);
            // The put runs before the check, so the duplicate has already replaced the earlier
            // entry when the exception is thrown.
            if (prevEntry != null) throw new IllegalArgumentException("Duplicate signalname in mapping file: " + info.name);

                // Reverse lookup by concatenated join identifier
            if (info.signalType.equals(DIGITAL_SIGNAL_TYPE)) {
                prevEntry = mDigitalJoinMap.put(info.signalId, info);
            } else if (info.signalType.equals(ANALOG_SIGNAL_TYPE)) {
                prevEntry = mAnalogJoinMap.put(info.signalId, info);
            } else if (info.signalType.equals(SERIAL_SIGNAL_TYPE)) {
                prevEntry = mSerialJoinMap.put(info.signalId, info);
            } else if (info.signalType.equals(HARDKEY_SIGNAL_TYPE)) {
                prevEntry = mHardkeyJoinMap.put(info.signalId, info);
            } else if (info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
                prevEntry = mCresstoreMap.put(info.signalId, info);
            } else if (info.signalType.equals(INTERLOCK_SIGNAL_TYPE)) {
                prevEntry = mDigitalJoinMap.put(info.signalId, info);
            }
            // prevEntry is from the reverse-map put here, because a non-null result from the name
            // put has already thrown.
            if (prevEntry != null) throw new IllegalArgumentException("Duplicate joinID in mapping file: " + info.signalId);
        }
    }

    private void validateSignalMappingObject(SignalMappingValueObject info) {

        // Validate direction types
        if (!(info.direction.equals(JOIN_DIRECTION_BIDIRECTIONAL) || info.direction.equals(JOIN_DIRECTION_FROM_PLATFORM) || info.direction.equals(JOIN_DIRECTION_TO_PLATFORM))) {
            throw new IllegalArgumentException("Unknown direction in mapping file: " + info.direction);
        }

        // Validate join types
        if (!(info.signalType.equals(DIGITAL_SIGNAL_TYPE) || info.signalType.equals(ANALOG_SIGNAL_TYPE) ||
                info.signalType.equals(SERIAL_SIGNAL_TYPE) || info.signalType.equals(HARDKEY_SIGNAL_TYPE)
                || info.signalType.equals(CRESSTORE_SIGNAL_TYPE) || info.signalType.equals(INTERLOCK_SIGNAL_TYPE))) {
            throw new IllegalArgumentException("Unknown join Type in mapping file: " + info.signalType);
        }

        // CresStore IDs are free-form strings that must only be non-empty. Every other type must
        // be a numeric join ID.
        if (info.signalType.equals(CRESSTORE_SIGNAL_TYPE)) {
            if (info.signalId == null || info.signalId.isEmpty()) {
                throw new IllegalArgumentException("Invalid signal ID in mapping file: " + info.signalId);
            }
        } else {
            // Validate numeric join IDs.
            validateJoinNumber(info.signalId, info.signalType.equals(HARDKEY_SIGNAL_TYPE));

            // interlockedSignalId must be an ordinary join, so the hardkey exceptions do not
            // apply, and it is never added to a reverse map.
            if (info.signalType.equals(INTERLOCK_SIGNAL_TYPE)) {
                if (info.interlockedSignalId == null) {
                    throw new IllegalArgumentException("Interlock join value not set for signal: " + info.name);
                } else {
                    validateJoinNumber(info.interlockedSignalId, false);
                }
            }
        }
    }

    private void validateJoinNumber(String signalId, boolean isHardkey) {

        int slot = 0;
        int join = 0;

        // Splits on a literal dot. For example, "2.17" gives slot 2 and join 17, "17" gives slot 0
        // and join 17, and "1.2.3" is rejected. "." splits to length 0 because trailing empty
        // strings are dropped. Non-numeric parts throw NumberFormatException, which is itself an
        // IllegalArgumentException.
        final String[] splitSignal = signalId.split("\\.");
        if (splitSignal.length == 0) {
            throw new IllegalArgumentException("Invalid Join ID in mapping file: " + signalId);
        } else if (splitSignal.length > 2) {
            throw new IllegalArgumentException("Join subslot more than 1 level deep (unsupported): " + signalId);
        }

        if (splitSignal.length == 2) {
            slot = Integer.parseInt(splitSignal[0]);
            join = Integer.parseInt(splitSignal[1]);
            // Slots must fit in 0 to 65535.
            if (((slot < 0) || (slot > 0xFFFF))) {
                throw new IllegalArgumentException("Slot number is out of range: " + signalId);
            }
        }

        if (splitSignal.length == 1) {
            join = Integer.parseInt(splitSignal[0]);
        }
        // Hardkeys additionally allow join 0 and -1.
        if ((join < 1) || (join > 0xFFFF)) {
            if (!isHardkey || ((join != 0) && (join != -1))) {
                throw new IllegalArgumentException("Join number is out of range: " + signalId);
            }
        }
    }
}
