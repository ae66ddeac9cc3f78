/*
 * Passes the application to HostContext in onCreate, after the framework's own setup runs through
 * super.
 */
package com.zallavik.appex;

import android.app.Application;

import com.calvitia.sdk.context.HostContext;

public class AppExApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HostContext.setup(this);
    }
}
