/* Stand-in for the Parse SDK's ParseException: see Parse.java. */
package com.parse;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
