package com.calvitia.sdk.proxy;

import com.calvitia.sdk.client.VirtualClient;

// uid = userId * 100000 + appId.
public class FragmentManager {
    public static final int PER_USER_RANGE = 100000;

    // The client's user id.
    public static int myUserId() {
        return getUserId(VirtualClient.getInst().getVirtualClientUid());
    }

    // The app id of a uid.
    public static int getAppId(int uid) {
        return uid % PER_USER_RANGE;
    }

    // The user id of a uid.
    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }
}
