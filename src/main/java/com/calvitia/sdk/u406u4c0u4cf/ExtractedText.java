package com.calvitia.sdk.u406u4c0u4cf;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.compat.StateListAnimator;

/**
 * What a wrapped pending intent carries in its extras: the target under "intent", "user_id",
 * "flags", and for an activity "result_to" (a binder), "options" and "request_code".
 */
public class ExtractedText {
    public Intent intent;
    // The user id; -1 when the intent is not wrapped or names no user.
    public int userId = -1;
    public int flags;
    public IBinder resultTo;
    public Bundle options;
    public int requestCode = -1;

    public static ExtractedText parse(Intent wrapper, boolean activity) {
        ExtractedText text = new ExtractedText();
        text.intent = wrapper.getParcelableExtra("intent");
        if (text.intent == null) {
            return text;
        }
        text.userId = wrapper.getIntExtra("user_id", -1);
        text.flags = wrapper.getIntExtra("flags", 0);
        if (activity) {
            text.resultTo = StateListAnimator.getBinder(wrapper, "result_to");
            text.options = wrapper.getBundleExtra("options");
            text.requestCode = wrapper.getIntExtra("request_code", -1);
        }
        return text;
    }
}
