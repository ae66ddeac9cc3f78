/*
 * Wraps a job list in a ParceledListSlice, the platform type that sends a long list across binder
 * in chunks.
 */
package com.calvitia.sdk.compat;

import android.app.job.JobInfo;
import android.content.pm.ParceledListSlice;

import java.util.List;

public class Fragment {
    public static ParceledListSlice<JobInfo> toParceledListSlice(List<JobInfo> list) {
        return new ParceledListSlice<>(list);
    }
}
