package com.calvitia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record that is saved as a JSON object and read back from one.
 */
public interface JSONModel {
    void readFromJSONObject(JSONObject object) throws JSONException;

    JSONObject toJSONObject() throws JSONException;

    // putOpt leaves out a null value, so an absent key and a JSON null both read as null.
    static String getStringOrNull(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }
}
