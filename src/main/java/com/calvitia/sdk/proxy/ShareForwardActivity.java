/*
 * Resends an intent that was addressed to this activity to the package that CompletionInfo maps
 * the component's package to, carrying URI grants along, then finishes at once. The component is
 * cleared and the package set, so the system resolves a target within that package. For the data
 * URI and each ClipData URI, the read, write and prefix grants that this process holds and the
 * intent allows are granted to the HostContext package before LayoutParams starts the intent. Any
 * exception is logged and the activity still finishes.
 */
package com.calvitia.sdk.proxy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.u406u4c0u4cf.CompletionInfo;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;

public class ShareForwardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            ComponentName componentName = intent.getComponent();
            intent.setPackage(CompletionInfo.get().getVirtualPackage(componentName.getPackageName()));
            intent.setComponent(null);
            // Only the three grant flags the intent carried are kept, as an upper bound for every
            // URI.
            int allowedFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            Uri data = intent.getData();
            if (data != null) {
                grantForwarded(data, allowedFlags);
            }
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        grantForwarded(uri, allowedFlags);
                    }
                }
            }
            LayoutParams.get().startActivity(intent);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // Runs whether or not forwarding worked, so the activity never stays open.
        finish();
    }

    // Passes on to the host only the grants that the incoming intent carried for the uri
    private void grantForwarded(Uri uri, int allowedFlags) {
        // If this process holds read and write but the intent carried only read, only read is
        // granted.
        int flags = computeFlags(this, uri) & allowedFlags;
        if (flags != 0) {
            grantUriPermission(HostContext.getPackageName(), uri, flags);
        }
    }

    // Collects the URI grant flags this context itself holds for the uri
    private static int computeFlags(Context compatContext, Uri fromUri) {
        int computeFlags = 0;
        if (compatContext.checkCallingOrSelfUriPermission(fromUri, Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            computeFlags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
        }

        if (compatContext.checkCallingOrSelfUriPermission(fromUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            computeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }

        // Adds the prefix flag only when a prefix grant covers the URI for reading.
        if (compatContext.checkCallingOrSelfUriPermission(fromUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            computeFlags |= Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        }
        return computeFlags;
    }
}
