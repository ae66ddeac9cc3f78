/*
 * Builds readable log text for intents, job parameters and bundles. The recursion goes one level
 * into their extras. Anything else goes through String.valueOf, so null prints as "null".
 */
package com.calvitia.sdk.utils;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;

public class PrintUtils {
    public static String toPrintString(Object o) {
        if (o instanceof Intent) {
            Intent intent = (Intent) o;
            return intent.toUri(0) + toPrintString(intent.getExtras());
        }
        if (o instanceof JobParameters) {
            JobParameters p = (JobParameters) o;
            return "JobParameters{jobId=" + p.getJobId() + ", extras=" + toPrintString(p.getExtras()) + "}";
        }
        if (o instanceof Bundle) {
            Bundle b = (Bundle) o;
            StringBuilder sb = new StringBuilder("{");
            for (String key : b.keySet()) {
                // Values print with their own toString, so nested bundles are not expanded. Each
                // pair ends in ", ", so {a=1} prints as "{a=1, }" and an empty bundle prints as
                // "{}".
                sb.append(key).append('=').append(b.get(key)).append(", ");
            }
            return sb.append('}').toString();
        }
        return String.valueOf(o);
    }
}
