package com.CyviNor.ads;

/**
 * The ad SDK's ids for this app. The real ids are not part of the sources: these are placeholders.
 */
public class AdConfig {

    public static final String appId = "0000000000";
    public static final String videoPosId = "0000000001";

    public static String toStringFormat() {
        return "appId=" + appId + ", videoPosId=" + videoPosId;
    }
}
