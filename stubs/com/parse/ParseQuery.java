/* Stand-in for the Parse SDK's ParseQuery, answered from the in-memory store: see Parse.java. */
package com.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParseQuery<T extends ParseObject> {

	private final String className;
	private int limit = 100;
	private String descendingKey;

	/**
	 * The constructor is private in this stub, so a query can only come from getQuery, whereas the
	 * Parse SDK's ParseQuery also has a public constructor taking the class name.
	 */
	private ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void orderByDescending(String key) {
		descendingKey = key;
	}

	public void findInBackground(final FindCallback<T> callback) {
		Parse.post(new Runnable() {
			@Override
			public void run() {
				if (!Parse.isOnline()) {
					callback.done(null, new ParseException("The backend can't be reached"));
					return;
				}
				callback.done(find(), null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<T> find() {
		List<T> found = new ArrayList<T>();
		for (ParseObject object : Parse.store.values()) {
			if (object.getClassName().equals(className))
				found.add((T) object.copy());
		}
		if (descendingKey != null) {
			Collections.sort(found, new Comparator<T>() {
				@Override
				@SuppressWarnings({ "rawtypes", "unchecked" })
				public int compare(T a, T b) {
					Comparable x = (Comparable) a.get(descendingKey), y = (Comparable) b.get(descendingKey);
					return x == null ? (y == null ? 0 : 1) : y == null ? -1 : y.compareTo(x);
				}
			});
		}
		return found.size() > limit ? found.subList(0, limit) : found;
	}
}
