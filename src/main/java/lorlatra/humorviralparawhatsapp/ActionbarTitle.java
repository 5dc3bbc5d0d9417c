/*
 * Declares a TextView subclass that adds no behavior of its own; each of its three constructors
 * passes its arguments to the matching TextView constructor.
 */
package lorlatra.humorviralparawhatsapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ActionbarTitle extends TextView {

	public ActionbarTitle(Context context) {
		super(context);
	}

	public ActionbarTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionbarTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
}
