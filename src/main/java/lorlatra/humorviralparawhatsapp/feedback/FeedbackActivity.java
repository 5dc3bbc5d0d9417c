/*
 * Feedback screen where the user enters an email and a message, and the send button stores them as
 * a Parse object of class Feedback. After a submit the button's label switches to the exit text
 * and the next tap closes the screen, so the label is the only state that separates the two
 * phases. The action bar shows a custom title view and an up arrow, and a banner ad comes from the
 * base class.
 */
package lorlatra.humorviralparawhatsapp.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.parse.ParseObject;

import lorlatra.humorviralparawhatsapp.HomeBaseActivity;
import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;

public class FeedbackActivity extends HomeBaseActivity implements
		OnClickListener {

	// Views
	private EditText mEmailEdit;
	private EditText mFeedbackEdit;
	private TextView mFeedbackText;
	private Button mSendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// Actionbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// enabling action bar app icon and behaving it as toggle button
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view is handed to the action bar through
		// setCustomView below.
		View v = inflator.inflate(R.layout.actionbar_title, null);
		((TextView) v.findViewById(R.id.textview_title))
				.setText(getString(R.string.title_feedback));

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(v);

		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Publishing
		setUpPublish(LorlaTraApplication.ADMOB_BANNER_ID);

		initializeView();
	}

	private void initializeView() {

		mEmailEdit = (EditText) findViewById(R.id.email_edit);
		mFeedbackEdit = (EditText) findViewById(R.id.feedback_edit);

		mSendButton = (Button) findViewById(R.id.send_button);
		mSendButton.setOnClickListener(this);

		mFeedbackText = (TextView) findViewById(R.id.feedback_title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same slide animations when the screen closes.
		overrideTransition();
	}

	@Override
	public void onClick(View v) {
		if (v == mSendButton) {
			// At the end of the exchange, the mSendButton is labeled "Exit",
			// therefore we close the activity.
			if (mSendButton.getText().equals(getString(R.string.exit_text))) {
				finish();
				overrideTransition();
			}
			// Otherwise, we send the feedback to Parse and update the views.
			else {
				// We first check that neither field is empty.
				String email = mEmailEdit.getText().toString();
				String text = mFeedbackEdit.getText().toString();
				// Only fully empty fields are rejected; input made of whitespace alone passes.
				if (email.equals("") || text.equals("")) {
					Toast.makeText(this, getString(R.string.feedback_error),
							Toast.LENGTH_LONG).show();
				} else {
					ParseObject feedback = new ParseObject("Feedback");
					feedback.put("email", email);
					feedback.put("text", text);
					// saveEventually queues the save and returns at once, so the screen reports
					// success even while offline; null means no callback is run.
					feedback.saveEventually(null);
					mSendButton.setText(getString(R.string.exit_text));
					mFeedbackText.setTextColor(getResources()
							.getColorStateList(R.color.black));
					mFeedbackText.setText(getString(R.string.feedback_sent));
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overrideTransition();
			break;
		}
		// Returns true for every item, not only home, so every menu selection is treated as
		// handled.
		return true;
	}
}
