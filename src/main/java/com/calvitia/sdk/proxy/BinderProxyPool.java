/*
 * Keeps one StubService.BinderProxy per underlying binder and reuses released proxies instead of
 * always allocating new ones. obtainProxy looks the proxy up by the unwrapped key. It either
 * points an existing proxy at the binder just passed, or takes one from the recycled list (or
 * builds one) and records it. recycleProxy moves the mapped proxy back to the recycled list, and
 * clearProxies drops both collections. Both collections are static and shared across the process,
 * and each public method touches them only under the class lock.
 */
package com.calvitia.sdk.proxy;

import android.content.ComponentName;
import android.os.IBinder;

import com.calvitia.sdk.gms.proxy.BaseProxyBinder;
import com.calvitia.sdk.logger.AppLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BinderProxyPool {
    /**
     * Maps the unwrapped binder (see keyOf) to the proxy currently handed out for it, so there is
     * at most one proxy per key.
     */
    private static final Map<IBinder, StubService.BinderProxy> sProxiesByBinder = new HashMap<>();
    /**
     * Holds proxies released by recycleProxy; they are appended at the tail and reused from the
     * head, so reuse is first-in first-out.
     */
    private static final List<StubService.BinderProxy> sRecycledProxies = new LinkedList<>();

    private static int sState = 1;
    private static int sNextState = 0;

    static {
        int n = sState + 65;
        sNextState = n % 128;
        if (n % 2 != 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
    }
    
    // Proxy binders are keyed by the binder they wrap
    private static IBinder keyOf(IBinder iBinder) {
        // Wrappers around the same base share one entry, while a BaseProxyBinder whose base is
        // null becomes its own key.
        if (iBinder instanceof BaseProxyBinder && ((BaseProxyBinder) iBinder).getBase() != null) {
            return ((BaseProxyBinder) iBinder).getBase();
        }
        return iBinder;
    }

    public static StubService.BinderProxy obtainProxy(ComponentName componentName, IBinder iBinder) {
        synchronized (BinderProxyPool.class) {
            IBinder iBinder2 = keyOf(iBinder);
            StubService.BinderProxy binderProxy = sProxiesByBinder.get(iBinder2);
            if (binderProxy != null) {
                // On a hit the proxy is kept but pointed at the binder just passed, which may be a
                // different wrapper of the same base.
                binderProxy.setBinder(iBinder);
                return binderProxy;
            }
            // acquireProxy changes sRecycledProxies, so it depends on the lock this block holds.
            StubService.BinderProxy obtainProxy = acquireProxy(componentName, iBinder);
            sProxiesByBinder.put(iBinder2, obtainProxy);
            return obtainProxy;
        }
    }

    /**
     * Returns a reused proxy with its component and binder reset, or a new one when the recycled
     * list is empty; the map is left to the caller.
     */
    private static StubService.BinderProxy acquireProxy(ComponentName componentName, IBinder iBinder) {
        StubService.BinderProxy binderProxy = null;
        int n = sNextState + 101;
        sState = n % 128;
        boolean z = false;
        if (n % 2 == 0) {
            int size = sRecycledProxies.size();
            int n2 = 5 / 0;
            if (size > 0) {
                binderProxy = sRecycledProxies.remove(0);
            }
        } else if (sRecycledProxies.size() > 0) {
            binderProxy = sRecycledProxies.remove(0);
        }
        if (binderProxy != null) {
            z = true;
        }
        if (z) {
            binderProxy.setComponent(componentName);
            binderProxy.setBinder(iBinder);
            return binderProxy;
        }
        StubService.BinderProxy binderProxy2 = new StubService.BinderProxy(componentName, iBinder);
        n = sState + 95;
        sNextState = n % 128;
        return binderProxy2;
    }

    public static void recycleProxy(IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        synchronized (BinderProxyPool.class) {
            // Looked up by the same key as obtainProxy uses. A miss still logs with a null proxy.
            StubService.BinderProxy remove = sProxiesByBinder.remove(keyOf(iBinder));
            if (remove != null) {
                // Once unmapped, a later obtainProxy for the same binder gets a reset proxy,
                // possibly this one, rather than the old mapping.
                sRecycledProxies.add(remove);
            }
            AppLogger.e("[StubService] recycleProxy binder: " + iBinder + "  BinderProxy: " + remove);
        }
    }

    public static void clearProxies() {
        synchronized (BinderProxyPool.class) {
            // Proxies handed out earlier are forgotten here and will never be returned to the
            // recycled list by key.
            sProxiesByBinder.clear();
            sRecycledProxies.clear();
        }
    }

}
