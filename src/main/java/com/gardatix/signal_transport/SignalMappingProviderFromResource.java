package com.gardatix.signal_transport;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the mapping file that the app ships as the raw resource "signal_mapping". The resource is
 * looked up by name, since this SDK has no R of its own.
 */
public class SignalMappingProviderFromResource implements SignalMappingProviderInterface {
    private static final String MAPPING_RESOURCE_NAME = "signal_mapping";
    private final Context mContext;

    public SignalMappingProviderFromResource(Context context) {
        mContext = context;
    }

    @Override
    public String getMappingJsonString() throws IOException {
        final int resourceId = mContext.getResources().getIdentifier(MAPPING_RESOURCE_NAME, "raw", mContext.getPackageName());
        if (resourceId == 0) throw new IOException("Mapping resource not found: raw/" + MAPPING_RESOURCE_NAME);

        try (InputStream in = mContext.getResources().openRawResource(resourceId)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toString("UTF-8");
        }
    }
}
