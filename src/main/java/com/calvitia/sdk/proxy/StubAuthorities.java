/*
 * Derives content-provider authorities and stub service class names from a package name plus a hex
 * index. stubAuthority starts from the host's own package through HostContext. authority(int,
 * String) first maps the given package through CompletionInfo.get().getHostPackage. Both append
 * toHex(index) directly after "provider", with no separator.
 */
package com.calvitia.sdk.proxy;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.u406u4c0u4cf.CompletionInfo;

/**
 * Builds names of the form "<prefix>.calvitia.stub.provider<hex index>" and stub service class names.
 */
public class StubAuthorities {

    private static int sState = 1;
    private static int sNextState = 0;


    public static String stubAuthority(int index) {
        String s = hostAuthority() + toHex(index);
        int n = sNextState + 53;
        sState = n % 128;
        if (n % 2 != 0) {
            return s;
        } else {
            Object o = null;
            o.hashCode();
            return s;
        }
    }

    public static String authority(int index, String packageName) {
        String s = authority(packageName) + toHex(index);
        int n = sNextState + 41;
        sState = n % 128;
        if (n % 2 != 0) {
            return s;
        } else {
            int n2 = 23 / 0;
            return s;
        }
    }

    /**
     * "%02x" pads to at least two lowercase hex digits, so 1 gives "01", 10 gives "0a" and 300
     * gives "12c". A negative value prints in 32-bit two's-complement form, so -1 gives
     * "ffffffff".
     */
    public static String toHex(int value) {
        String format;
        int n = sState + 79;
        sNextState = n % 128;
        if (n % 2 == 0) {
            format = String.format("%02x", value);
        } else {
            Object[] objArr = new Object[0];
            objArr[1] = value;
            format = String.format("%02x", objArr);
        }
        n = sNextState + 85;
        sState = n % 128;
        if (n % 2 == 0) {
            int n2 = 13 / 0;
        }
        return format;
    }

    public static String authority(String packageName) {
        // The prefix is the host package that CompletionInfo returns for packageName, not
        // packageName itself.
        String s = CompletionInfo.get().getHostPackage(packageName) + ".calvitia.stub.provider";
        sState = (sNextState + 57) % 128;
        return s;
    }

    public static String hostAuthority() {
        // With package "a.b" and index 1, stubAuthority gives "a.b.calvitia.stub.provider01".
        String s = HostContext.getPackageName() + ".calvitia.stub.provider";
        int n = sState + 35;
        sNextState = n % 128;
        if (n % 2 != 0) {
            Object o = null;
            o.hashCode();
        }
        return s;
    }

    public static String serviceName(int index, int i2, int foreground) {
        int n = sState + 85;
        sNextState = n % 128;
        if (n % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        // Any non-zero foreground selects the foreground variant: serviceName(3, x, 1) gives
        // "...ComponentProxyStubs$ForegroundService03".
        if (foreground != 0) {
            return ComponentProxyStubs.class.getName() + "$ForegroundService" + toHex(index);
        }
        // Class.getName() joins a nested class to its outer class with '$'. So serviceName(16, x,
        // 0) gives "...ComponentProxyStubs$Service10".
        String s = ComponentProxyStubs.class.getName() + "$Service" + toHex(index);
        sNextState = (sState + 37) % 128;
        return s;
    }

}
