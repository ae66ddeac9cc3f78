package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.u406u4c0u4cf.ComponentName;

class ProviderDelegate implements TaskDescription {
    private static int sequence = 1;
    private static final int BASE = 1;
    public static long KEY = 846600940986334572L;
    private static int lastSequence;

    @Override
    public boolean onCreate(ContentProvider provider) {
        int n = lastSequence + 39;
        sequence = n % 128;
        int m = n % 2;
        Context context = provider.getContext();
        HostContext.setup(context);
        startGuardService(context, 0);
        ServerInterfaceStubImpl.get().killAllAppProcess();
        int n2 = sequence + 93;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        int n = lastSequence + 81;
        sequence = n % 128;
        int m = n % 2;
        float volume = AudioTrack.getMinVolume();
        int idx = 63397 - (volume > 0.0f ? 1 : (volume == 0.0f ? 0 : -1));
        Object[] out = new Object[BASE];
        transform("", idx, out);
        if (((String) out[0]).intern().equals(method)) {
            Bundle result = new Bundle();
            ServerInterfaceStubImpl impl = ServerInterfaceStubImpl.get();
            int padIdx = 48523 + AndroidCharacter.getMirror('0');
            Object[] out2 = new Object[BASE];
            transform("", padIdx, out2);
            result.putBinder(((String) out2[0]).intern(), impl);
            return result;
        } else {
            int combined = View.combineMeasuredStates(0, 0);
            int padIdx2 = 51691 + combined;
            Object[] out3 = new Object[BASE];
            transform("", padIdx2, out3);
            if (((String) out3[0]).intern().equals(method)) {
                Bundle result2 = new Bundle();
                IBinderEventCallback.Stub callback = eventCallback;
                int padIdx3 = 3594 + TextUtils.indexOf("", '0');
                Object[] out4 = new Object[BASE];
                transform("", padIdx3, out4);
                result2.putBinder(((String) out4[0]).intern(), callback);
                int n2 = lastSequence + 47;
                sequence = n2 % 128;
                boolean p = (n2 % 2 != 0);
                int v = 9;
                if (p) { v = 98; } else { v = 9; }
                if (v != 98) {
                    int divisor = 49 / 0;
                    return result2;
                }
                return result2;
            }
        }
        return null;
    }

    @Override
    public int delete(ContentProvider provider, Uri uri, String selection, String[] selectionArgs) {
        int n = lastSequence + 115;
        sequence = n % 128;
        int m = n % 2;
        return 0;
    }

    @Override
    public String getType(ContentProvider provider, Uri uri) {
        int n = sequence + 73;
        lastSequence = n % 128;
        int m = n % 2;
        int n2 = sequence + 111;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        if (n2 % 2 != 0) {
            Object[] dummy = null;
            int len = dummy.length;
            return null;
        }
        return null;
    }

    @Override
    public Uri insert(ContentProvider provider, Uri uri, ContentValues values) {
        int n = lastSequence + 109;
        sequence = n % 128;
        int m = n % 2;
        int n2 = n + 69;
        lastSequence = n2 % 128;
        boolean p = (n2 % 2 != 0);
        int v = 78;
        if (p) {
            v = 71;
        }
        if (v != 71) {
            return null;
        }
        Object[] dummy = null;
        int len = dummy.length;
        return null;
    }

    @Override
    public Cursor query(ContentProvider provider, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int n = sequence + 111;
        lastSequence = n % 128;
        if (!(n % 2 != 0)) {
            return null;
        }
        int divisor = 23 / 0;
        return null;
    }

    @Override
    public int update(ContentProvider provider, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = sequence + 107;
        lastSequence = n % 128;
        int m = n % 2;
        int n2 = n + 63;
        sequence = n2 % 128;
        if (n2 % 2 != 0) {
            return 0;
        }
        int divisor = 62 / 0;
        return 0;
    }

    private final IBinderEventCallback.Stub eventCallback = new IBinderEventCallback.Stub() {
        private static int sequence = 1;

        @Override
        public void onReceivedEvent(int event, Bundle data) throws RemoteException {
            int n = sequence + 55;
            lastSequence = n % 128;
            int m = n % 2;
            Application.onEvent(event, data);
            int n2 = sequence + 61;
            lastSequence = n2 % 128;
            int m2 = n2 % 2;
        }

        private static int lastSequence;
    };

    // Starts the guard service; on failure retries once more after a delay.
    private void startGuardService(Context context, int count) {
        int n;
        if (count > BASE) {
            n = lastSequence + 25;
            sequence = n % 128;
            int m = n % 2;
            return;
        }
        try {
            Intent intent = new Intent(context, ServerGuardService.class);
            context.startService(intent);
        } catch (Exception e) {
            HostContext.getMainHandler().postDelayed(() -> {
                int n2 = sequence + 93;
                lastSequence = n2 % 128;
                int m = n2 % 2;
                startGuardService(context, count + BASE);
                int n3 = lastSequence + BASE;
                sequence = n3 % 128;
                if (n3 % 2 == 0) {
                    Object[] dummy = null;
                    int len = dummy.length;
                    return;
                }
            }, 1500L);
            AppLogger.e(e);
        }
        n = sequence + 51;
        lastSequence = n % 128;
        if (!(n % 2 == 0)) {
            int divisor = 67 / 0;
        }
    }

    // XORs each char with its index times the seed and the key; the result goes to out[0].
    private static void transform(String input, int seed, Object[] out) {
        char[] chars = input != null ? input.toCharArray() : null;
        String result;
        synchronized (ComponentName.Activity) {
            ComponentName.Application = seed;
            char[] newChars = new char[chars.length];
            ComponentName.ActionBar = 0;
            while (ComponentName.ActionBar < chars.length) {
                newChars[ComponentName.ActionBar] = (char) (chars[ComponentName.ActionBar] ^ ComponentName.ActionBar * ComponentName.Application ^ KEY);
                ComponentName.ActionBar++;
            }
            result = new String(newChars);
        }
        out[0] = result;
    }
}
