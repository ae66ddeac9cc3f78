package com.calvitia.sdk.u406u4c0u4cf;

// Lock and counters of ProviderDelegate's string routine.
public class ComponentName {
    public static final Object Activity = new Object();
    public static int Application;
    public static int ActionBar;
}
