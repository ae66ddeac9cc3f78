package com.calvitia.sdk.server;

import android.os.Binder;

import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

// The server's binder, handed to clients by ServerProvider.
public class ServerInterfaceStubImpl extends Binder {
    private static final ServerInterfaceStubImpl INSTANCE = new ServerInterfaceStubImpl();

    public static ServerInterfaceStubImpl get() {
        return INSTANCE;
    }

    public void killAllAppProcess() {
        VirtualActivityManagerService.getDefault().killAllAppProcess();
    }
}
