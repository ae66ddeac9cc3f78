package com.calvitia.sdk.server.virtualservice.job;

// Told when a running proxy job is over, with its host job id.
public interface Application {
    void onFinished(int jobId);
}
