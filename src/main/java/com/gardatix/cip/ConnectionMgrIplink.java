/*
 * Loads the native library bcipclient once, when the class is first initialized, and exposes its
 * outgoing calls (connect, init, sending and toggling digital, analog and serial join values keyed
 * by an id) as native methods. Incoming changes arrive through the handle methods, which log each
 * event and pass it to the handler set by setIplinkHandler. The reserved variants log under their
 * own name and then take the same path as the plain ones. Until a handler is set, events are only
 * logged.
 */
package com.gardatix.cip;

import android.util.Log;

public class ConnectionMgrIplink implements IplinkClientInterface {
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, so the first
        // use of this class fails rather than any single native call.
        System.loadLibrary("bcipclient");
    }

    public static final int DEFAULT_IPLINK_PORT = 42872;

    private static final String TAG = "ConnectionMgrIplink";

    /**
     * Stays null until setIplinkHandler is called; each handle method checks it, so events that
     * arrive before registration are logged and dropped.
     */
    private IplinkHandlerInterface mIplinkHandler;

    @Override
    public void setIplinkHandler(IplinkHandlerInterface iplinkHandler) {
        mIplinkHandler = iplinkHandler;
    }

    public native void connect(String ipAddr, int ipPort);
    public native void disconnect();
    public native void init();
    public native void sendDigitalJoin(int ipId, int join, boolean value);
    public native void sendAnalogJoin(int ipId, int joinId, int data);
    public native void sendSerialJoin(int ipId, int joinId, String data);
    public native void toggleDigitalJoin(int ipId, int joinId, boolean value);
    public native void enableLogging(boolean enabled);

    public void handleDigitalChanged(int ipId, int join, boolean data) {
        Log.d(TAG, "handleDigitalChanged: " + join + " / " + data);

        if (mIplinkHandler != null) {
            mIplinkHandler.handleDigitalChanged(ipId, join, data);
        }
    }
    /**
     * Reserved joins reach the handler through handleDigitalChanged, so the handler cannot tell
     * them apart from ordinary digital joins.
     */
    public void handleReservedDigitalChanged(int ipId, int join, boolean data) {
        Log.d(TAG, "handleReservedDigitalChanged: " + join + " / " + data);
        handleDigitalChanged(ipId, join, data);
    }
    public void handleAnalogChanged(int ipId, int join, int data) {
        Log.d(TAG, "handleAnalogChanged: " + join + " / " + data);

        if (mIplinkHandler != null) {
            mIplinkHandler.handleAnalogChanged(ipId, join, data);
        }
    }
    public void handleReservedAnalogChanged(int ipId, int join, int data) {
        Log.d(TAG, "handleReservedAnalogChanged: " + join + " / " + data);
        handleAnalogChanged(ipId, join, data);
    }
    public void handleSerialChanged(int ipId, int join, String data) {
        Log.d(TAG, "handleSerialChanged: " + join + " / " + data);

        if (mIplinkHandler != null) {
            mIplinkHandler.handleSerialChanged(ipId, join, data);
        }
    }
    public void handleReservedSerialChanged(int ipId, int join, String data) {
        Log.d(TAG, "handleReservedSerialChanged: " + join + " / " + data);
        handleSerialChanged(ipId, join, data);
    }
    /**
     * Hardware key events carry no id, only the key code and a direction value passed through
     * unchanged.
     */
    public void handleHardkeyEvent(int keyCode, int direction) {
        Log.d(TAG, "handleHardkeyEvent: " + keyCode + " / " + direction);

        if (mIplinkHandler != null) {
            mIplinkHandler.handleHardkeyEvent(keyCode, direction);
        }
    }
}
