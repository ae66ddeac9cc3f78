package com.calvitia.sdk.server.virtualservice.pm;

/**
 * A package that cannot be installed into the container, with the error code of the step that failed.
 */
public class FragmentManager extends Exception {
    public final int code;

    public FragmentManager(int code, String message) {
        super(message);
        this.code = code;
    }
}
