/*
 * Reads a Resources object's size configurations by calling AssetManager.getSizeConfigurations on
 * its assets through reflection.
 */
package com.calvitia.sdk.client.hook.service.am;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calvitia.sdk.reflect.MethodDef;

public class ActionBar {
    // The size configurations of the resources' AssetManager.
    public static Configuration[] getSizeConfigurations(Resources res) {
        // If the method exists nowhere in the class chain, of() returns null and this line throws
        // NullPointerException.
        return MethodDef.<Configuration[]>of(AssetManager.class, "getSizeConfigurations").invoke(res.getAssets());
    }
}
