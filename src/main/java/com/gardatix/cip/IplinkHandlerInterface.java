/*
 * Receives incoming digital, analog and serial join changes and hardware key events from a client.
 */
package com.gardatix.cip;

public interface IplinkHandlerInterface {
    public void handleDigitalChanged(int ipId, int join, boolean data);
    public void handleAnalogChanged(int ipId, int join, int data);
    public void handleSerialChanged(int ipId, int join, String data);
    public void handleHardkeyEvent(int keyCode, int direction);
}
