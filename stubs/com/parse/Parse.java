/*
 * Stand-in for the Parse SDK and its hosted backend, which can't be had here: the backend is an
 * in-memory store that lasts as long as the process. Parse.initialize starts it from the JSON data
 * file named by the system property "parse.data" ({"ClassName": [{field: value, ...}, ...]}), and
 * empty when that property is unset. Queries answer on the main thread, and fail while the device
 * has no network, as the backend then can't be reached.
 */
package com.parse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parse {

	/** The saved objects by objectId, each a copy taken when it was saved. */
	static final Map<String, ParseObject> store = new LinkedHashMap<String, ParseObject>();
	private static Context context;

	public static void initialize(Context context, String applicationId, String clientKey) {
		// applicationId and clientKey are ignored here, whereas the real SDK uses them to name the
		// app to its backend.
		Parse.context = context.getApplicationContext();
		store.clear();
		String file = System.getProperty("parse.data");
		if (file == null)
			return;
		try {
			JSONObject classes = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			for (Iterator<String> names = classes.keys(); names.hasNext();) {
				String className = names.next();
				JSONArray rows = classes.getJSONArray(className);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ParseObject object = new ParseObject(className);
					for (Iterator<String> keys = row.keys(); keys.hasNext();) {
						String key = keys.next();
						object.put(key, row.get(key));
					}
					object.saveEventually();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the Parse data file " + file, e);
		}
	}

	static boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Runs the answer on the main thread, after the caller has returned. */
	static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
