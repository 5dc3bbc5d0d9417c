/*
 * Lazily created singleton around the default SharedPreferences that stores an open counter, a
 * favourites string and a first-open flag. Each setter calls commit, so its value is written to
 * disk before the setter returns.
 */
package lorlatra.humorviralparawhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ManagerForPreferences {
	protected SharedPreferences sharedPreferences;
	protected static ManagerForPreferences instancia;
	protected Context context;

	private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
	private final String PREFERENCES_FAVOURITES = "prefrences_favourites";
	private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";

	protected ManagerForPreferences(Context context_) {
		super();

		this.context = context_;
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * Only the first caller's context is kept; later calls return that same instance and ignore
	 * their argument.
	 */
	public static ManagerForPreferences getInstance(Context contexto) {
		if (instancia == null) {
			instancia = new ManagerForPreferences(contexto);
		}

		return instancia;
	}

	/*
	 * GETTERS AND SETTERS
	 */

	// TIMES OPENED

	public int getTimesOpened() {
		// Returns 0 when the counter has never been written.
		return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);

	}

	public void incrementTimesOpened() {
		// Reading and writing are separate steps, so the stored value goes from n to n+1, e.g. 3
		// becomes 4.
		int timesOpened = getTimesOpened();
		sharedPreferences.edit()
				.putInt(PREFERENCES_TIMES_OPENED, timesOpened + 1).commit();
	}

	// FAVOURITES

	public String getFavourites() {
		return sharedPreferences.getString(PREFERENCES_FAVOURITES, "");
	}

	public void setFavourites(String array) {
		sharedPreferences.edit().putString(PREFERENCES_FAVOURITES, array)
				.commit();
	}

	// FIRST OPEN
	public boolean isFirstOpen() {
		// Defaults to true, so a fresh install reports a first open until setIsFirstOpen(false) is
		// called.
		return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);

	}

	public void setIsFirstOpen(boolean isIt) {
		sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, isIt)
				.commit();
	}

}
