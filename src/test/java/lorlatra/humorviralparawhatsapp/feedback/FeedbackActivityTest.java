/*
 * Drives the feedback screen through its two fields and its send button, and checks the stored
 * Feedback rows with AppTestCase.find. An empty email gives the error toast, and an empty text
 * saves nothing. A full form saves one row holding both fields and switches the screen to a sent
 * state whose button exits. On a fresh screen, the home button closes it.
 */
package lorlatra.humorviralparawhatsapp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lorlatra.humorviralparawhatsapp.AppTestCase;
import lorlatra.humorviralparawhatsapp.R;

public class FeedbackActivityTest extends AppTestCase {

	private FeedbackActivity start() {
		return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	private static void send(FeedbackActivity feedback, String email, String text) {
		((EditText) feedback.findViewById(R.id.email_edit)).setText(email);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText(text);
		feedback.findViewById(R.id.send_button).performClick();
		// Idles so the save, and the view changes that follow it, have run before the test looks.
		idle();
	}

	@Test
	public void emptyFieldIsRefusedFilledOneIsSavedThenExitCloses() {
		FeedbackActivity feedback = start();
		send(feedback, "", "Great app");
		assertEquals(feedback.getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
		send(feedback, "me@example.com", "");
		// For an empty text, only the empty table is checked.
		assertTrue(find("Feedback").isEmpty());

		send(feedback, "me@example.com", "Great app");
		List<ParseObject> saved = find("Feedback");
		assertEquals(1, saved.size());
		assertEquals("me@example.com", saved.get(0).getString("email"));
		assertEquals("Great app", saved.get(0).getString("text"));
		// After a send, the same button reads as exit, and its next click finishes the activity.
		assertEquals(feedback.getString(R.string.exit_text), ((Button) feedback.findViewById(R.id.send_button)).getText().toString());
		assertEquals(feedback.getString(R.string.feedback_sent), ((TextView) feedback.findViewById(R.id.feedback_title)).getText().toString());
		feedback.findViewById(R.id.send_button).performClick();
		assertTrue(feedback.isFinishing());

		feedback = start();
		// The up button arrives as a menu item with android.R.id.home.
		feedback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(feedback.isFinishing());
	}
}
