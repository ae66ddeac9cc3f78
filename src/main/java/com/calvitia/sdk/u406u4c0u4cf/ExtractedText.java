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
    public Intent ActionBar;
    // The user id; -1 when the intent is not wrapped or names no user.
    public int Application = -1;
    public int Activity = -1;
    public int SharedElementCallback;
    public IBinder Fragment;
    public Bundle PendingIntent;
    public int Dialog = -1;

    public static ExtractedText ActionBar(Intent wrapper, boolean activity) {
        ExtractedText text = new ExtractedText();
        text.ActionBar = wrapper.getParcelableExtra("intent");
        if (text.ActionBar == null) {
            return text;
        }
        text.Application = wrapper.getIntExtra("user_id", -1);
        text.Activity = text.Application;
        text.SharedElementCallback = wrapper.getIntExtra("flags", 0);
        if (activity) {
            text.Fragment = StateListAnimator.TaskDescription(wrapper, "result_to");
            text.PendingIntent = wrapper.getBundleExtra("options");
            text.Dialog = wrapper.getIntExtra("request_code", -1);
        }
        return text;
    }
}
