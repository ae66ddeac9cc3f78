package com.calvitia.sdk.u406u4c0u4cf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

// The client's side of the virtual activity manager.
public class LayoutParams {
    private static final LayoutParams INSTANCE = new LayoutParams();

    public static LayoutParams get() {
        return INSTANCE;
    }

    public AppTaskInfo getTaskInfo(int taskId) {
        return VirtualActivityManagerService.getDefault().getTaskInfo(taskId);
    }

    // Starts an intent in the virtual app; one that no virtual activity answers starts nothing.
    public int startActivity(Intent intent) {
        return VirtualActivityManagerService.getDefault().startActivityForResult(intent, -1, null);
    }

    public void unbindService(Context context, ServiceConnection conn) {
        VirtualActivityManagerService.getDefault().unbindService(context, conn);
    }
}
