/*
 * Serves the resources of packages managed by VirtualPackageManagerService through a content
 * provider, using a resource uri carried Base64-encoded in the request uri. openAssetFile does all
 * the lookup, and openTypedAssetFile and openFile both delegate to it. A resource that cannot be
 * opened as a raw file descriptor is streamed instead through a pipe that PipeWriter fills via
 * copyStream.
 */
package com.calvitia.sdk.server.proxy;

import android.content.ContentProvider;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

public class ContentProviderResourceProxy extends ContentProviderProxy {
    /**
     * Returns null instead of throwing for an empty segment, an unsupported uri, an unknown
     * resource or any exception, so callers only ever see a descriptor or null.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            String last = uri.getLastPathSegment();
            if (TextUtils.isEmpty(last)) {
                return null;
            }
            // The last path segment carries the Base64-encoded uri of the target resource
            String data = new String(Base64.decode(last, Base64.DEFAULT));
            Uri targetUri = Uri.parse(data);
            // The decoded uri's host is taken as the package name whose Resources are looked up.
            String pkg = targetUri.getHost();
            List<String> pathSegments = targetUri.getPathSegments();
            String pathSegment = targetUri.getLastPathSegment();
            Resources targetRes = VirtualPackageManagerService.getDefault().getPackageResources(pkg);
            int resId = 0;
            if (pathSegments.size() == 1) {
                resId = Integer.parseInt(pathSegment);
            } else if (pathSegments.contains("raw")) {
                resId = targetRes.getIdentifier(pathSegment, "raw", pkg);
            } else {
                AppLogger.e("uri not support " + targetUri);
            }
            // Zero means no id was found, either from the unsupported branch or because
            // getIdentifier found no match.
            if (resId == 0) {
                return null;
            }
            try {
                return targetRes.openRawResourceFd(resId);
            } catch (Resources.NotFoundException e) {
                // openRawResourceFd fails for resources stored compressed, so the content is
                // copied through a pipe whose read end is returned with unknown length.
                InputStream inputStream = targetRes.openRawResource(resId);
                return new AssetFileDescriptor(openPipeHelper(uri, null, null, inputStream, new PipeWriter()), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * Ignores the mime filter, options and cancellation signal and passes an empty mode.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        return openAssetFile(uri, "");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        AssetFileDescriptor afd = openAssetFile(uri, mode);
        if (afd == null) {
            return null;
        }
        return afd.getParcelFileDescriptor();
    }

    /**
     * Copies until read returns -1 and returns the byte count; it leaves both streams open.
     */
    private static long copyStream(InputStream inputStream, OutputStream out) throws IOException {
        Objects.requireNonNull(out, "out");
        long transferred = 0;
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer, 0, 8192)) >= 0) {
            out.write(buffer, 0, read);
            transferred += read;
        }
        return transferred;
    }


    private static class PipeWriter implements ContentProvider.PipeDataWriter {

        @Override
        public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, Object args) {
            writeStream(output, uri, mimeType, opts, (InputStream) args);
        }

        public void writeStream(ParcelFileDescriptor descriptor, Uri uri, String mimeType, Bundle opts, InputStream inTransfer) {
            // Closing the auto-close stream also closes the pipe's write end, which ends the
            // reader's stream; copy failures are only logged.
            try (InputStream in = inTransfer;
                 ParcelFileDescriptor.AutoCloseOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor)) {
                ContentProviderResourceProxy.copyStream(in, out);
            } catch (Exception e) {
                AppLogger.w("fail to write to pipe", e);
            }
        }
    }
}
