/*
 * Contract for a client that connects to an address and port, sends digital, analog and serial
 * join values keyed by an id, and reports incoming changes to a registered handler.
 */
package com.gardatix.cip;

public interface IplinkClientInterface {
    public void setIplinkHandler(IplinkHandlerInterface iplinkHandler);

    public void connect(String ipAddr, int ipPort);
    public void disconnect();
    public void init();

    public void sendDigitalJoin(int ipId, int join, boolean value);
    public void sendAnalogJoin(int ipId, int joinId, int data);
    public void sendSerialJoin(int ipId, int joinId, String data);

    public void toggleDigitalJoin(int ipId, int joinId, boolean value);

    public void enableLogging(boolean enabled);
}
