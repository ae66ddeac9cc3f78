package com.calvitia.sdk.u406u4c0u4cf;

import android.content.Intent;

import com.calvitia.sdk.context.HostContext;

public class DataInputStream {
    // The broadcast the host sends for a virtual app's broadcast: kept to the host package, with
    // the user it is meant for.
    public static Intent toHostBroadcast(Intent intent, int userId) {
        Intent hostIntent = new Intent(intent);
        hostIntent.setPackage(HostContext.getPackageName());
        hostIntent.putExtra("user_id", userId);
        return hostIntent;
    }
}
