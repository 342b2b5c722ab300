/*
 * Defines three release channels, each pairing a lowercase name with its code push key.
 * DEFAULT_CHANNEL starts as PRODUCTION.
 */
package com.jalremex.model;

public enum ReleaseChannel {
    PRODUCTION("production", "YOUR_PRODUCTION_CODE_PUSH_KEY"),
    BETA("beta", "YOUR_BETA_CODE_PUSH_KEY"),
    EXPERIMENTAL("experimental", "YOUR_EXPERIMENTAL_CODE_PUSH_KEY");

    public static ReleaseChannel DEFAULT_CHANNEL = PRODUCTION;

    private String name;
    private String codePushKey;

    ReleaseChannel(String name, String codePushKey) {
        this.name = name;
        this.codePushKey = codePushKey;
    }

    /**
     * This is the identifier that fromName matches against, for example "beta" for BETA.
     */
    public String getName() {
        return name;
    }

    public String getCodePushKey() {
        return codePushKey;
    }

    /**
     * Exact, case-sensitive match. Unknown or null names give null instead of falling back to
     * DEFAULT_CHANNEL.
     */
    public static ReleaseChannel fromName(String name) {
        for(ReleaseChannel channel : ReleaseChannel.values()) {
            if (channel.getName().equals(name)) {
                return channel;
            }
        }

        return null;
    }
}
