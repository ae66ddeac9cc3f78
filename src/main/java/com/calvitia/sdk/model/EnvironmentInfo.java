/*
 * Reads and writes one nullable path as JSON. A null dataAppDir is left out when writing, and it
 * reads back as null, as does a missing key.
 */
package com.calvitia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a package's files lie in the container.
 */
public class EnvironmentInfo implements JSONModel {
    public String dataAppDir;

    public EnvironmentInfo() {
    }

    @Override
    public void readFromJSONObject(JSONObject object) throws JSONException {
        dataAppDir = JSONModel.getStringOrNull(object, "dataAppDir");
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("dataAppDir", dataAppDir);
        return object;
    }
}
