package com.gardatix.signal_transport;

import java.io.IOException;

/**
 * Supplies the JSON text of the signal mapping file to SignalTransport.init.
 */
public interface SignalMappingProviderInterface {
    String getMappingJsonString() throws IOException;
}
