/*
 * Implements the store client on top of one CresStoreWrapper, which init creates and every read,
 * write and subscribe needs. Writes nest a value under its slash-separated signal path with
 * constructJson, and set then nests the result under "Pending" before passing it to the wrapper.
 * Each subscription registers the same callback, whose update parses the pushed JSON and walks the
 * tree, reporting every node to the handler. On a store error, the callback starts a timer that
 * recreates the wrapper once a second, and each recreation subscribes again to every filter that
 * subscribed successfully.
 */
package com.gardatix.cresstore;

import android.util.Log;

import com.gardatix.cresstoreredis.CresStoreClientCallback;
import com.gardatix.cresstoreredis.CresStoreException;
import com.gardatix.cresstoreredis.CresStoreResult;
import com.gardatix.cresstoreredis.CresStoreWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CresStoreManager implements CresStoreClientInterface {
   /**
    * Filter text that selects the top-level "Device" object.
    */
   public static final String CRESTORE_DEFAULT_FILTER = "{\"Device\":{}}";
   private static final String TAG;
   /**
    * May be null; checkForSignalMatches then logs an error and reports nothing.
    */
   private CresStoreHandlerInterface mCresStoreHandler;
   /**
    * Used as the RequestId by constructCresNextRequest, which increments it after each request, so
    * ids run 0, 1, 2 and so on.
    */
   private int requestCount = 0;
   // Replaced from the recovery timer's thread, so the methods that use it hold this manager's lock.
   private CresStoreWrapper mCresStoreWrapper = null;
   /**
    * Gates the full-update log in update and the verbose logs of the string sendSignal.
    */
   private boolean mLoggingEnabled = false;
   private final CresStoreClientCallback mCresStoreClientCallback = new CresStoreClientCallback() {
      // Milliseconds, used both as the first delay and as the repeat period of the recovery timer.
      private static final int RESTART_REDIS_TIMER_INTERVAL = 1000;

      public void onError() {
         Log.e(CresStoreManager.TAG, "CresStore database error received, attempting to recover");
         // Each onError starts its own timer thread; the thread stops only when its task cancels
         // it.
         final Timer tim = new Timer("DelayedStartTimer");
         // Retry every second until a wrapper has been recreated
         tim.schedule(new TimerTask() {
            public void run() {
               try {
                  // Disposes the failed wrapper and tries to create a new one. When creation fails
                  // with a store error the field is left null without throwing, and the next tick
                  // tries again. A missing library arrives here as
                  // CresStoreLibraryNotFoundException, which is logged and retried.
                  CresStoreManager.this.createCresStoreWrapper();
               } catch (CresStoreLibraryNotFoundException e) {
                  Log.w(CresStoreManager.TAG, "Recovery failed, attempting to recover again");
               }

               // While the field is still null the timer keeps firing; the first tick that finds a
               // wrapper stops it.
               if (CresStoreManager.this.mCresStoreWrapper != null) {
                  tim.cancel();
               }

            }
         }, RESTART_REDIS_TIMER_INTERVAL, RESTART_REDIS_TIMER_INTERVAL);
      }

      public void update(String json) {
         if (CresStoreManager.this.mLoggingEnabled) {
            Log.v(CresStoreManager.TAG, "Entire Update String: " + json);
         }

         Gson gson = new Gson();
         JsonObject upObject = gson.fromJson(json, JsonObject.class);
         // The root entries get an empty prefix. For {"Device":{"A":1}} the handler receives
         // ("Device", "{\"A\":1}") and then ("Device/A", "1").
         this.checkForSignalMatches(upObject, "");
      }

      // Reports every element of the tree to the handler under its slash-separated path
      private void checkForSignalMatches(JsonObject currentObject, String signalLevel) {
         for (Map.Entry<String, JsonElement> innerSet : currentObject.entrySet()) {
            String recursiveSignalName = signalLevel.concat(innerSet.getKey());
            // The handler is read on each entry. If it is missing, this returns only from the
            // current level of the walk, so the remaining entries of the parent levels are still
            // checked.
            if (CresStoreManager.this.mCresStoreHandler == null) {
               Log.e(CresStoreManager.TAG, "CresStoreHandler not yet registered");
               return;
            }

            JsonElement innerElement = innerSet.getValue();
            // Objects are reported as their whole JSON text before their children, so a parent
            // path always reaches the handler before its child paths.
            if (innerElement.isJsonObject()) {
               CresStoreManager.this.mCresStoreHandler.handleCresStoreUpdate(recursiveSignalName, innerElement.toString());
               String newRecursiveSignalName = recursiveSignalName.concat("/");
               this.checkForSignalMatches(innerElement.getAsJsonObject(), newRecursiveSignalName);
            } else if (innerElement.isJsonPrimitive()) {
               CresStoreManager.this.mCresStoreHandler.handleCresStoreUpdate(recursiveSignalName, innerElement.getAsString());
               Log.v(CresStoreManager.TAG, "Element is a primative value: " + innerElement.toString());
            } else {
               CresStoreManager.this.mCresStoreHandler.handleCresStoreUpdate(recursiveSignalName, innerElement.toString());
               Log.v(CresStoreManager.TAG, "Element is an array or null value: " + innerElement.toString());
            }
         }

      }
   };
   /**
    * Keys are the filters whose subscribe succeeded; createCresStoreWrapper replays them.
    * Subscribing to the same filter again keeps a single key, so it is replayed only once.
    */
   private final HashMap<String, Integer> mSubscriptionMap = new HashMap<>();

   public void setCresStoreHandler(CresStoreHandlerInterface cresStoreHandlerInterface) {
      this.mCresStoreHandler = cresStoreHandlerInterface;
   }

   /**
    * When the native library is missing this throws. When creation fails for another store error
    * it returns normally with no wrapper, and later calls throw "not initialized".
    */
   public void init() throws CresStoreLibraryNotFoundException {
      this.createCresStoreWrapper();
   }

   /**
    * A failed subscribe is only logged, not thrown, and its filter is not remembered for replay.
    */
   public synchronized void subscribe(String filter) throws CresStoreException {
      if (this.mCresStoreWrapper == null) {
         Log.e(TAG, "CresStoreWrapper is not initialized");
         throw new CresStoreException("CresStoreWrapper is not initialized");
      } else {
         CresStoreResult result = this.mCresStoreWrapper.subscribeCallback(filter, this.mCresStoreClientCallback);
         if (result != CresStoreResult.CRESSTORE_SUCCESS) {
            Log.e(TAG, "Subscribe failed with result: " + result.name());
         } else {
            this.mSubscriptionMap.put(filter, 0);
         }

      }
   }

   /**
    * Throws UnsupportedOperationException for every filter, so remembered subscriptions are never
    * removed.
    */
   public void unsubscribe(String filter) throws UnsupportedOperationException, CresStoreException {
      throw new UnsupportedOperationException("Unsubscribe is not currently enabled");
   }

   public synchronized void set(String jsonToSet) throws CresStoreException {
      if (this.mCresStoreWrapper == null) {
         Log.e(TAG, "CresStoreWrapper is not initialized");
         throw new CresStoreException("CresStoreWrapper is not initialized");
      } else {
         Gson gson = new Gson();
         JsonElement jsonElement = gson.fromJson(jsonToSet, JsonElement.class);
         // Nests the parsed value under "Pending": {"A":1} is sent as {"Pending":{"A":1}}. A
         // failing result is logged, not thrown.
         String jsonToSend = this.constructJson("Pending", jsonElement);
         CresStoreResult result = this.mCresStoreWrapper.set(jsonToSend, false);
         if (result != CresStoreResult.CRESSTORE_SUCCESS) {
            Log.e(TAG, "Set failed with result: " + result.name());
         }

      }
   }

   public synchronized String get(String filter, boolean overrideDefault) throws CresStoreException {
      if (this.mCresStoreWrapper == null) {
         Log.e(TAG, "CresStoreWrapper is not initialized");
         throw new CresStoreException("CresStoreWrapper is not initialized");
      } else {
         // The filter is passed through unchanged; the wrapper takes its arguments in the opposite
         // order.
         return this.mCresStoreWrapper.get(overrideDefault, filter);
      }
   }

   public synchronized String getSignal(String signalPath, boolean overrideDefault) throws CresStoreException {
      if (this.mCresStoreWrapper == null) {
         Log.e(TAG, "CresStoreWrapper is not initialized");
         throw new CresStoreException("CresStoreWrapper is not initialized");
      } else {
         JsonObject emptyValue = new JsonObject();
         // Builds a filter with an empty object at the leaf: "Device/A" becomes
         // {"Device":{"A":{}}}.
         String jsonToLoad = this.constructJson(signalPath, emptyValue);
         return this.mCresStoreWrapper.get(overrideDefault, jsonToLoad);
      }
   }

   /**
    * Valid JSON text is sent as the value it parses to, so "5" becomes the number 5 and
    * "{\"x\":1}" becomes an object. Text that fails to parse is sent as a string primitive, null
    * becomes {} and "" becomes "".
    */
   public void sendSignal(String signalName, String jsonValue) throws CresStoreException {
      Gson gson = new Gson();
      JsonElement jsonValueElement;

      try {
         jsonValueElement = gson.fromJson(jsonValue, JsonElement.class);
         // Gson answers null, without throwing, for a null or empty string; the catch handles both.
         if (jsonValueElement == null) {
            throw new JsonSyntaxException("No JSON value");
         }
         if (this.mLoggingEnabled) {
            Log.v(TAG, "Json is an object value: " + jsonValueElement.toString());
         }
      } catch (JsonSyntaxException e) {
         if (jsonValue == null) {
            if (this.mLoggingEnabled) {
               Log.v(TAG, "Json is a null value");
            }

            jsonValueElement = new JsonObject();
         } else {
            if (this.mLoggingEnabled) {
               Log.v(TAG, "Json is base value: " + jsonValue);
            }

            jsonValueElement = new JsonPrimitive(jsonValue);
         }
      }

      // The value then passes through set, so sendSignal("Device/A", 1) sends
      // {"Pending":{"Device":{"A":1}}}. This method holds no lock itself; set takes it.
      this.set(this.constructJson(signalName, jsonValueElement));
   }

   public void sendSignal(String signalName, int jsonValue) throws CresStoreException {
      this.set(this.constructJson(signalName, new JsonPrimitive(jsonValue)));
   }

   public void sendSignal(String signalName, boolean jsonValue) throws CresStoreException {
      this.set(this.constructJson(signalName, new JsonPrimitive(jsonValue)));
   }

   public void enableLogging(boolean loggingEnabled) {
      this.mLoggingEnabled = loggingEnabled;
   }

   // Wraps the value in nested objects, one level per slash-separated part of the name
   private String constructJson(String signalName, JsonElement value) throws CresStoreException {
      // Null or empty names throw CresStoreException. For "a/b/c" with 1 the split gives three
      // parts and the leaf is {"c":1}. Index 2 wraps it in "b" and index 3 wraps that in "a".
      // Index 4 exceeds 3 and ends the loop, returning {"a":{"b":{"c":1}}}. A leading slash
      // produces an empty-named outer key.
      if (signalName != null && !signalName.isEmpty()) {
         String[] splitSignals = signalName.split("/");
         int numSplits = splitSignals.length;
         JsonObject fullJson = new JsonObject();
         fullJson.add(splitSignals[numSplits - 1], value);
         int index = 2;

         while(true) {
            if (index > numSplits) {
               return fullJson.toString();
            }

            JsonObject tempJson = new JsonObject();
            String newName = splitSignals[numSplits - index];
            tempJson.add(newName, fullJson);
            fullJson = tempJson;
            ++index;
         }
      } else {
         Log.e(TAG, "Signal Name is invalid");
         throw new CresStoreException("Signal Name Invalid In Construction");
      }
   }

   private String constructCresNextRequest(String requestName, String requestJson) {
      // Embeds the current counter as RequestId, the operation name as a quoted string and
      // requestJson unquoted, so requestJson must already be valid JSON text.
      String fullRequest = String.format(Locale.ENGLISH, "{\"DeviceInterfaceRequest\": {\"TSW60SKU\": {\"Requests\": [{\"RequestId\": %d,\"Operation\": \"%s\",\"Payload\": %s}]},\"Version\": \"2.0\"}}", this.requestCount, requestName, requestJson);
      ++this.requestCount;
      return fullRequest;
   }

   private synchronized void createCresStoreWrapper() throws CresStoreLibraryNotFoundException {
      if (this.mCresStoreWrapper != null) {
         // The old wrapper is disposed before the new one is created, so a failed creation leaves
         // no wrapper at all.
         this.mCresStoreWrapper.dispose();
      }

      try {
         // A store error leaves the field null and returns normally, which lets the recovery timer
         // retry. A missing native library is rethrown as CresStoreLibraryNotFoundException so
         // init can report it.
         this.mCresStoreWrapper = CresStoreWrapper.createInstance();
      } catch (CresStoreException e) {
         this.mCresStoreWrapper = null;
         Log.e(TAG, "failed to create cresstore", e);
         return;
      } catch (UnsatisfiedLinkError e) {
         this.mCresStoreWrapper = null;
         Log.e(TAG, "CresStore Library not found on device");
         throw new CresStoreLibraryNotFoundException("CresStore Library not found on device");
      }

      CresStoreResult resultSetOwnSets = this.mCresStoreWrapper.setIgnoreOwnSets(true);
      // This failure is only logged; the new wrapper is still kept and used.
      if (resultSetOwnSets != CresStoreResult.CRESSTORE_SUCCESS) {
         Log.e(TAG, "Ignore own sets failed with result: " + resultSetOwnSets.name());
      }

      // Restore earlier subscriptions on the new wrapper
      for (String filter : this.mSubscriptionMap.keySet()) {
         CresStoreResult result = this.mCresStoreWrapper.subscribeCallback(filter, this.mCresStoreClientCallback);
         // A failed replay is logged and the filter stays in the map, so the next recreation tries
         // it again.
         if (result != CresStoreResult.CRESSTORE_SUCCESS) {
            Log.e(TAG, "CresStore subscription for filter: " + filter + " failed with result: " + result.name());
         }
      }

   }

   static {
      // Set to the canonical name com.gardatix.cresstore.CresStoreManager, which the callback also
      // uses through CresStoreManager.TAG.
      TAG = CresStoreManager.class.getCanonicalName();
   }
}
