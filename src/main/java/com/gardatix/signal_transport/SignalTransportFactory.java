package com.gardatix.signal_transport;

import android.content.Context;
import android.util.Log;

import com.gardatix.cip.ConnectionMgrIplink;
import com.gardatix.cip.IplinkClientInterface;
import com.gardatix.cresstore.CresStoreClientInterface;
import com.gardatix.cresstore.CresStoreLibraryNotFoundException;
import com.gardatix.cresstore.CresStoreManager;
import com.gardatix.cresstoreredis.CresStoreException;

import java.io.IOException;

/**
 * Provides a factory method for making a signal transport read from a local
 * mapping file, and connect to the local IPLink port.
 *
 */
public class SignalTransportFactory {
    private static final String TAG = SignalTransportFactory.class.getName();
    /**
     * A single shared instance is kept. Later calls return it and ignore their arguments.
     */
    private static SignalTransport mSignalTransport = null;

    private SignalTransportFactory() {
    }

    public static SignalTransportInterface createSignalTransport(Context context, int iplinkPort, boolean enableLogging) throws CresStoreLibraryNotFoundException {
        if (mSignalTransport == null) {
            final IplinkClientInterface iplinkClient = new ConnectionMgrIplink();
            iplinkClient.init();
            final CresStoreClientInterface cresStoreClient = new CresStoreManager();
            cresStoreClient.init();
            final SignalMappingProviderFromResource mappingProviderFromResource = new SignalMappingProviderFromResource(context);
            mSignalTransport = new SignalTransport(mappingProviderFromResource, iplinkClient, cresStoreClient);
            // Logging is set before init so that the mapping dump in init honors it.
            mSignalTransport.enableLogging(enableLogging);
            try {
                mSignalTransport.init();
            } catch (IOException | RuntimeException e) {
                // A transport whose mapping failed to load is not kept, so a later call tries again.
                Log.e(TAG, "Signal Transport init error", e);
                mSignalTransport = null;
                return null;
            }
            // The connection is made after init has set the handlers, so incoming joins reach this
            // transport.
            iplinkClient.connect("127.0.0.1", iplinkPort);
            try {
                // A failed subscription is only logged, and the transport is still returned.
                cresStoreClient.subscribe(CresStoreManager.CRESTORE_DEFAULT_FILTER);
            } catch (CresStoreException e) {
            Log.e(TAG, "Subscribing to default filter failed",e);
            }
        }
        return mSignalTransport;
    }

    public static SignalTransportInterface createSignalTransport(Context context) throws CresStoreLibraryNotFoundException {
        // Uses the default IPLink port with logging disabled.
        return createSignalTransport(context, ConnectionMgrIplink.DEFAULT_IPLINK_PORT, false);
    }
}
