/*
 * Provides a single Binder instance, created when the class loads. Its constructor starts the
 * SyncManager singleton first. killAllAppProcess passes straight to the virtual activity manager
 * service.
 */
package com.calvitia.sdk.server;

import android.os.Binder;

import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.content.SyncManager;

// The server's binder, handed to clients by ServerProvider.
public class ServerInterfaceStubImpl extends Binder {
    private static final ServerInterfaceStubImpl INSTANCE = new ServerInterfaceStubImpl();

    private ServerInterfaceStubImpl() {
        SyncManager.get();
    }

    public static ServerInterfaceStubImpl get() {
        return INSTANCE;
    }

    public void killAllAppProcess() {
        VirtualActivityManagerService.getDefault().killAllAppProcess();
    }
}
