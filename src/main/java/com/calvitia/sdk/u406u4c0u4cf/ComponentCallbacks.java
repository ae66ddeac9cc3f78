package com.calvitia.sdk.u406u4c0u4cf;

// Lock and counters of GPAddAccountActivity's string routine.
public class ComponentCallbacks {
    public static final Object Activity = new Object();
    public static int TaskDescription;
    public static char Application;
}
