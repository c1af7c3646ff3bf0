/*
 * Parses a JSON array of setting objects into a list in array order.
 */
package com.obtalia.reloaded.push.c2dm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A registration setting on the push server: {"id": int, "enabled": boolean}.
 */
public class PushSetting {
	public int id;
	public boolean enabled;

	public static List<PushSetting> fromJsonArray(JSONArray jsonArray) throws JSONException {
		List<PushSetting> settings = new ArrayList<PushSetting>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jobj = jsonArray.getJSONObject(i);
			PushSetting setting = new PushSetting();
			// getInt and getBoolean throw on a missing or wrongly typed key, so one bad entry
			// fails the whole list; an empty array gives an empty list.
			setting.id = jobj.getInt("id");
			setting.enabled = jobj.getBoolean("enabled");
			settings.add(setting);
		}
		return settings;
	}
}
