/*
 * Tracks one hosted process: the stub slot it occupies, its process name, uid, pid and user, the
 * packages loaded into it, and the client binder it talks back through. Whoever starts the process
 * re-arms the record with reset, or with the two-argument constructor, and then blocks in
 * awaitAttached. Meanwhile attach records the process identity and client, and a separate
 * notifyAttached call releases the waiter. The package set is a synchronized set shared across
 * threads, and appInfo is volatile. toRunningAppProcessInfo and toString expose the collected
 * state.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.os.IInterface;
import android.os.SystemClock;

import com.calvitia.sdk.client.IVirtualClient;
import com.calvitia.sdk.logger.AppLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AssistContent {
    boolean isolated;
    String processName;
    /**
     * A value of -1 marks a record with no stub slot, as tested by hasNoStub.
     */
    final int stubId;
    int uid;
    int userId;
    private int[] gids;
    private IInterface appThread;
    private IVirtualClient client;
    private CountDownLatch latch;
    /**
     * A synchronized set uses itself as its lock, so the explicit synchronized blocks below share
     * one lock with the set's own methods.
     */
    private final Set<String> packages = Collections.synchronizedSet(new HashSet());
    private int pid;
    private long startTimeMillis;
    private int state;
    volatile ApplicationInfo appInfo;
    /**
     * Set by attach when the uid passed in differs from appInfo.uid. For example, appInfo.uid
     * 10050 with uid 10051 gives true.
     */
    boolean uidDiffers;

    public AssistContent(int stubId, String processName) {
        this.stubId = stubId;
        reset(processName);
    }

    /**
     * Re-arms the record for a new process name: a fresh one-shot latch and a restarted uptime
     * clock for getUptimeMillis().
     */
    public void reset(String processName) {
        this.processName = processName;
        // A fresh latch is needed because a CountDownLatch of count 1 cannot be re-armed once it
        // has reached zero.
        this.latch = new CountDownLatch(1);
        this.startTimeMillis = SystemClock.uptimeMillis();
    }

    public void notifyAttached() {
        // Skips the countdown for records built without a latch. A repeated call after the count
        // reaches zero has no further effect.
        if (this.latch != null) {
            this.latch.countDown();
        }
    }

    /**
     * Waits up to 15 seconds for notifyAttached() to count the latch down. Returns false on timeout,
     * or at once if the record came from the stubId-only constructor and has no latch.
     */
    public boolean awaitAttached() throws InterruptedException {
        if (this.latch != null) {
            boolean ready = this.latch.await(15, TimeUnit.SECONDS);
            if (!ready) {
                AppLogger.w("wait process timeout record:" + this);
            }
            return ready;
        } else {
            AppLogger.w("countDownLatch is null" + this);
            return false;
        }
    }

    /**
     * Leaves processName, latch and start time unset, so hasNoProcessName() is true until
     * reset(String) runs.
     */
    public AssistContent(int stubId) {
        this.stubId = stubId;
    }

    public boolean hasNoProcessName() {
        return this.processName == null;
    }

    public boolean hasNoStub() {
        return this.stubId == -1;
    }

    public void setClient(IVirtualClient client) {
        this.client = client;
    }

    public void attach(ApplicationInfo applicationInfo, int uid, int pid, IVirtualClient client) {
        this.appInfo = applicationInfo;
        this.uidDiffers = applicationInfo.uid != uid;
        // app id of the uid lies in the 90000..98999 range
        this.isolated = com.calvitia.sdk.proxy.FragmentManager.getAppId(uid) >= 90000
                && com.calvitia.sdk.proxy.FragmentManager.getAppId(uid) <= 98999;
        this.uid = uid;
        this.userId = com.calvitia.sdk.proxy.FragmentManager.getUserId(uid);
        this.pid = pid;
        this.client = client;
        // If wrapping the client's app thread fails, the error is logged and appThread keeps its
        // earlier value. The fields above are already updated by then.
        try {
            this.appThread = com.calvitia.sdk.compat.TaskDescription.asApplicationThread(client.getAppThread());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    int getPid() {
        return this.pid;
    }

    void setPid(int pid) {
        this.pid = pid;
    }

    public Set<String> getPackages() {
        return this.packages;
    }

    /**
     * Copies the current contents into a new array, so callers cannot change the record's set
     * through the result.
     */
    public String[] getPackageList() {
        Set<String> set = this.packages;
        if (set == null) {
            return new String[0];
        }
        return set.toArray(new String[0]);
    }

    int[] getGids() {
        return this.gids;
    }

    void setGids(int[] gids) {
        this.gids = gids;
    }

    public IVirtualClient getClient() {
        return this.client;
    }

    public IInterface getAppThread() {
        return this.appThread;
    }

    /**
     * False once clearClient() has cleared the client, or when its binder no longer answers a
     * ping.
     */
    public boolean isClientAlive() {
        IVirtualClient iVirtualClient = this.client;
        // pingBinder returns false once the remote side of the binder has died.
        return iVirtualClient != null && iVirtualClient.asBinder().pingBinder();
    }

    /**
     * appThread is cleared as well, because attach derived it from this client.
     */
    public void clearClient() {
        this.client = null;
        this.appThread = null;
    }

    public void addPackage(String packageName) {
        synchronized (this.packages) {
            this.packages.add(packageName);
        }
    }

    public boolean hasPackage(String packageName) {
        synchronized (this.packages) {
            return this.packages != null && this.packages.contains(packageName);
        }
    }

    public boolean hasNoPackages() {
        synchronized (this.packages) {
            return this.packages == null || this.packages.isEmpty();
        }
    }

    public void killProcess() {
        try {
            // pid stays 0 until attach or setPid runs, so an unattached record is only logged and
            // never killed. Any Throwable is caught, so a failed kill never reaches the caller.
            if (this.pid > 0) {
                android.os.Process.killProcess(this.pid);
            } else {
                AppLogger.e("kill process failed, pid is " + this.pid);
            }
        } catch (Throwable th) {
            AppLogger.e("kill process failed, " + th.getMessage());
        }
    }

    /**
     * Fills in only pid, uid, package list and process name. Other fields of the info object keep
     * their defaults.
     */
    public ActivityManager.RunningAppProcessInfo toRunningAppProcessInfo() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        runningAppProcessInfo.pid = this.pid;
        runningAppProcessInfo.uid = this.uid;
        runningAppProcessInfo.pkgList = getPackageList();
        runningAppProcessInfo.processName = this.processName;
        return runningAppProcessInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Measured from the last reset. For a record from the stubId-only constructor, startTimeMillis
     * is 0, so this returns the whole device uptime.
     */
    public long getUptimeMillis() {
        return SystemClock.uptimeMillis() - this.startTimeMillis;
    }

    public String toString() {
        return "ProcessRecord{pid=" + this.pid + ", stubId=" + this.stubId + ", uid=" + this.uid + ", processName='" + this.processName + "', pkgList=" + this.packages + ", state: " + this.state + "}";
    }
}
