/*
 * Callbacks for sign-in and queries: results arrive as a JSONObject or JSONArray, and failures as
 * a JSONObject error.
 */
package com.renvenex.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listener that oAuth and gMail call back.
 */
public interface authInterface {

    public void authenticated();

    public void notAuthenticated();

    public void onComplete(JSONArray result);

    public void onComplete(JSONObject result);

    public void onError(JSONObject error);
}
