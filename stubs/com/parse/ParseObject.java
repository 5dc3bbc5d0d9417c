/* Stand-in for the Parse SDK's ParseObject: see Parse.java. */
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParseObject {

	private static int lastId;

	private final String className;
	private final Map<String, Object> data = new HashMap<String, Object>();
	private String objectId;
	private Date createdAt;

	public ParseObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public Number getNumber(String key) {
		Object value = data.get(key);
		return value instanceof Number ? (Number) value : null;
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public void saveEventually() {
		saveEventually(null);
	}

	/** Stores a copy of this object; the first save gives it its objectId and createdAt. */
	public void saveEventually(final SaveCallback callback) {
		// The store takes the copy at once even while offline, whereas the real SDK queues the
		// save until the backend can be reached.
		if (objectId == null) {
			objectId = String.valueOf(++lastId);
			createdAt = new Date();
		}
		Parse.store.put(objectId, copy());
		if (callback != null) {
			Parse.post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
	}

	String getClassName() {
		return className;
	}

	Object get(String key) {
		return "createdAt".equals(key) ? createdAt : data.get(key);
	}

	ParseObject copy() {
		ParseObject copy = new ParseObject(className);
		copy.data.putAll(data);
		copy.objectId = objectId;
		copy.createdAt = createdAt;
		return copy;
	}
}
