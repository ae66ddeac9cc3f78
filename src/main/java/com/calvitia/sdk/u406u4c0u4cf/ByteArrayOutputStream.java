package com.calvitia.sdk.u406u4c0u4cf;

import android.net.Uri;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;

public class ByteArrayOutputStream {
    // A job service runs the virtual app's jobs: the server is started first, through its provider.
    public static void startServer() {
        Uri server = Uri.parse("content://" + MainPackageEnvironment.getServerHostPkgName() + ".calvitia.server");
        HostContext.getContext().getContentResolver().call(server, "", null, null);
    }
}
