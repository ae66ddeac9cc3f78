package com.calvitia.sdk.compat;

import android.app.job.JobWorkItem;

public class AssistContent {
    // The work item as the virtual job sees it: enqueue hands the virtual job's item to the host
    // unchanged, so it is that item.
    public static JobWorkItem toVirtualWorkItem(JobWorkItem work) {
        return work;
    }
}
