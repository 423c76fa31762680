package sn.boss.android.gescom;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the options menu: the addresses of the servers the app calls.
 */
public class Preference extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
