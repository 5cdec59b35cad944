package com.qualelio.syc.libsyc.no;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON message between the game and the plug-in. Text that is not JSON gives an empty object,
 * so the first getString on it throws the JSONException its caller catches.
 */
public class NotificationObject {
    private JSONObject json;

    public NotificationObject() {
        json = new JSONObject();
    }

    public NotificationObject(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    public void setString(String key, String value) throws JSONException {
        json.put(key, value);
    }

    public void setInt(String key, int value) throws JSONException {
        json.put(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
