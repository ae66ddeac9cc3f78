package com.calvitia.sdk.server.virtualservice.am;

import android.content.pm.ApplicationInfo;

import com.calvitia.sdk.client.IVirtualClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The activity manager of the virtual apps: process records by process name.
public class VirtualActivityManagerService {
    private static final VirtualActivityManagerService INSTANCE = new VirtualActivityManagerService();
    private final Map<String, AssistContent> processes = new HashMap<>();

    public static VirtualActivityManagerService getDefault() {
        return INSTANCE;
    }

    // The record of a process, made when there is none yet.
    public synchronized AssistContent obtainProcess(String processName) {
        AssistContent record = processes.get(processName);
        if (record == null) {
            record = new AssistContent(processes.size(), processName);
            processes.put(processName, record);
        }
        return record;
    }

    // A client's process has started: its record gets the package, uid, pid and client.
    public void attachClient(String packageName, String processName, ApplicationInfo appInfo, int uid, int pid, IVirtualClient client) {
        AssistContent record = obtainProcess(processName);
        record.Activity(packageName);
        record.Application(appInfo, uid, pid, client);
        record.Application();
    }

    public synchronized boolean isPackageRunning(String packageName) {
        for (AssistContent record : processes.values()) {
            if (record.ActionBar(packageName) && record.PendingIntent() != null) {
                return true;
            }
        }
        return false;
    }

    public void killAllAppProcess() {
        List<AssistContent> records;
        synchronized (this) {
            records = new ArrayList<>(processes.values());
            processes.clear();
        }
        for (AssistContent record : records) {
            record.TaskStackBuilder();
        }
    }
}
