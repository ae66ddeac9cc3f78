/*
 * Holds one package's install record (ids, ABI strings, installer, timestamps, version), a per-uid
 * map of PackageUserStateEx and an optional EnvironmentInfo, and converts it to and from JSON.
 * toJSONObject writes the scalar fields, then the user-state map keyed by uid, then the
 * environment. readFromJSONObject reverses this, rebuilding the map and the environment only when
 * their keys are present. Reads by uid go through getUserState, which falls back to a shared
 * default, while mutators use getOrCreateUserState so writes land in a per-uid entry.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.JSONModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageSettingEx implements JSONModel {
    public static final int VERSION = 1;

    public int appId;
    public String name;
    public String primaryCpuAbiString;
    public String secondaryCpuAbiString;
    public String installerPackage;
    public long timeStamp;
    public long firstInstallTime;
    public long lastUpdateTime;
    public int versionCode;

    /**
     * Keyed by uid; a uid with no entry is given default state by getUserState.
     */
    private SparseArray<PackageUserStateEx> userState = new SparseArray<>();
    private EnvironmentInfo environment;


    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();

        // putOpt skips a null value, so a null name or ABI string leaves its key out of the
        // output.
        object.putOpt("appId", appId);
        object.putOpt("name", name);
        object.putOpt("primaryCpuAbiString", primaryCpuAbiString);
        object.putOpt("secondaryCpuAbiString", secondaryCpuAbiString);
        object.putOpt("installerPackage", installerPackage);
        object.putOpt("timeStamp", timeStamp);
        object.putOpt("firstInstallTime", firstInstallTime);
        object.putOpt("lastUpdateTime", lastUpdateTime);
        object.putOpt("versionCode", versionCode);


        if (userState != null) {
            JSONObject userStateObject = new JSONObject();
            for (int i = 0; i < userState.size(); i++) {
                PackageUserStateEx tmpState = userState.valueAt(i);
                // JSON object keys must be strings, so uid 10 is written as "10";
                // readFromJSONObject parses it back with Integer.parseInt.
                String tmpKey = String.valueOf(userState.keyAt(i));
                // Null entries are skipped, so they do not survive a round trip.
                if (tmpState == null) {
                    continue;
                }
                userStateObject.put(tmpKey, tmpState.toJSONObject());
            }
            object.putOpt("userState", userStateObject);
        }

        if (environment != null) {
            object.putOpt("environment", environment.toJSONObject());
        }

        return object;
    }

    @Override
    public void readFromJSONObject(JSONObject object) throws JSONException {
        if (object == null) {
            return;
        }
        appId = object.optInt("appId");
        // optString yields an empty string, not null, when "name" is absent.
        name = object.optString("name");
        primaryCpuAbiString = JSONModel.getStringOrNull(object, "primaryCpuAbiString");
        secondaryCpuAbiString = JSONModel.getStringOrNull(object, "secondaryCpuAbiString");
        installerPackage = JSONModel.getStringOrNull(object, "installerPackage");
        timeStamp = object.optLong("timeStamp");
        firstInstallTime = object.optLong("firstInstallTime");
        lastUpdateTime = object.optLong("lastUpdateTime");
        versionCode = object.optInt("versionCode");

        // When "userState" is absent, the existing map is kept rather than cleared.
        JSONObject userStateObject = object.optJSONObject("userState");
        if (userStateObject != null) {
            userState = new SparseArray<>();
            Iterator<String> iterator = userStateObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject opt = userStateObject.optJSONObject(key);
                if (opt == null) {
                    continue;
                }
                PackageUserStateEx userStateEx = new PackageUserStateEx();
                userStateEx.readFromJSONObject(opt);
                // A key that is not a decimal integer makes parseInt throw NumberFormatException,
                // ending the read with earlier fields already assigned.
                userState.put(Integer.parseInt(key), userStateEx);
            }
        }

        JSONObject environmentObject = object.optJSONObject("environment");
        if (environmentObject != null) {
            environment = new EnvironmentInfo();
            environment.readFromJSONObject(environmentObject);
        }
    }


    /**
     * Read-only lookup: it returns the shared DEFAULT_USER_STATE instead of creating an entry, so
     * isInstalled reports true for a never-seen uid while that default is unchanged.
     */
    public PackageUserStateEx getUserState(int uid) {
        PackageUserStateEx userStateEx = userState.get(uid);

        if (userStateEx != null) {
            return userStateEx;
        }
        return DEFAULT_USER_STATE;
    }

    /**
     * Every mutator uses this, so changes go to a per-uid object and not to the shared default.
     */
    private PackageUserStateEx getOrCreateUserState(int uid) {
        PackageUserStateEx userStateEx = userState.get(uid);

        if (userStateEx == null) {
            userStateEx = new PackageUserStateEx();
            userState.put(uid, userStateEx);
        }

        return userStateEx;
    }

    protected void updateUserState(int uid, boolean enabled, boolean hide, boolean installed) {
        PackageUserStateEx userStateEx = getOrCreateUserState(uid);

        // The enabled flag is stored inverted: enabled=false sets notLaunched=true.
        userStateEx.notLaunched = (!enabled);
        userStateEx.hidden = (hide);
        userStateEx.installed = (installed);
    }

    public void setInstalled(boolean inst, int uid) {
        getOrCreateUserState(uid).installed = (inst);
    }

    public boolean isInstalled(int uid) {
        return getUserState(uid).installed;
    }


    static final PackageUserStateEx DEFAULT_USER_STATE = new PackageUserStateEx();

    // Only an environment with a data app directory counts as set
    public EnvironmentInfo getEnvironment() {
        EnvironmentInfo environmentInfo = environment;
        return ((null == environmentInfo || TextUtils.isEmpty(environmentInfo.dataAppDir)) ? null : environment);
    }

    /**
     * Stores the value as given; one without dataAppDir is still serialized by toJSONObject,
     * though getEnvironment reports null for it.
     */
    public void setEnvironment(EnvironmentInfo environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        return "PackageSettingEx{" +
                "appId=" + appId +
                ", name=" + name +
                ", versionCode=" + versionCode +
                '}';
    }
}
