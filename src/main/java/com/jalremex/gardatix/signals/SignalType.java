/*
 * Names the two signal kinds. Each has a transport name and the Java class its values take:
 * Integer for analog and Boolean for digital.
 */
package com.jalremex.gardatix.signals;

public enum SignalType {
    ANALOG("analog", Integer.class),
    DIGITAL("digital", Boolean.class);;

    private final String type;
    private final Class dataType;

    SignalType(String type, Class dataType) {
        this.type = type;
        this.dataType = dataType;
    }

    public String getSignalTransportType(){
        return this.type;
    }

    public Class getDataType() {
        return this.dataType;
    }
}
