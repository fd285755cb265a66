/* Stand-in for the channel SDK's channel information (the SDK can't be had here). */
package com.quicksdk;

public class Extend {
    /** The channel type of this stand-in. */
    public static final int PARENT_CHANNEL_TYPE = 1;

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getParentChannelType() {
        return PARENT_CHANNEL_TYPE;
    }
}
