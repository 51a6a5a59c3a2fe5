/*
 * Contract for objects that write themselves to JSON and read themselves back.
 */
package com.u2.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {

    String getShotName();

    JSONObject buildJson(Context context);

    void parseJson(JSONObject json);
}
