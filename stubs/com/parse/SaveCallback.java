/* Stand-in for the Parse SDK's SaveCallback: see Parse.java. */
package com.parse;

public interface SaveCallback {
	void done(ParseException e);
}
