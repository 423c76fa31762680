package sn.boss.android.gescom.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;

import sn.boss.android.gescom.R;

/**
 * Helpers shared by the screens: the app's preferences, connectivity, dialogs, views and dates.
 * Dates are stored as "yyyy-MM-dd HH:mm:ss" and typed as "dd-MM-yyyy".
 */
public class Utils {

	private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";

	@SuppressWarnings("deprecation")
	public static String getString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	@SuppressWarnings("deprecation")
	public static void putString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	@SuppressWarnings("deprecation")
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	@SuppressWarnings("deprecation")
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the sales server's address from the settings, R.string.URL_SYNC when none is set.
	 */
	public static String getServerUrl(Context context) {
		return getString(context, "URL_SYNC", context.getString(R.string.URL_SYNC));
	}

	/**
	 * @return the given fields of the node as text; a field the node lacks is left out.
	 */
	public static ContentValues getJSONNode2ContentValues(JsonNode node, String[] cols) {
		ContentValues cv = new ContentValues();
		for (String col : cols) {
			JsonNode value = node.path(col);
			if (value.isMissingNode() || value.isNull())
				continue;
			cv.put(col, value.isContainerNode() ? value.toString() : value.getValueAsText());
		}
		return cv;
	}

	public static void getDisplayAlerteError(Context context, String title, String message) {
		getDisplayAlerte(context, title, message);
	}

	public static void getDisplayAlerte(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Asks the question; "Oui" closes the activity.
	 */
	public static void getDisplayQuit(final Activity activity, String message) {
		new AlertDialog.Builder(activity).setTitle("Confirmation").setMessage(message).setCancelable(false)
				.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("Non", null).show();
	}

	public static void getDisplaySqlNok(Context context) {
		getDisplayAlerteError(context, "  Attention", "Echec de l'enregistrement, merci de réessayer");
	}

	public static void setTextView(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void setVisible(Activity activity, int id) {
		activity.findViewById(id).setVisibility(View.VISIBLE);
	}

	public static void hideView(Activity activity, int id) {
		activity.findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * @return the folder where the photos taken from the forms are kept.
	 */
	public static File getDirectoryPhoto(Context context) {
		return new File(context.getExternalFilesDir(null), "photo");
	}

	/**
	 * @return a stored date as "dd/MM/yyyy", with " HH:mm" when withTime; "" when it can't be read.
	 */
	public static String getHumanDate(String date, boolean withTime) {
		try {
			return new SimpleDateFormat(withTime ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy", Locale.FRANCE)
					.format(new SimpleDateFormat(DB_FORMAT, Locale.US).parse(date));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return "yyyy-M-d HH:mm:ss" written as a stored date, with two-digit month and day.
	 */
	public static String getDateTime(String date) {
		try {
			return new SimpleDateFormat(DB_FORMAT, Locale.US).format(new SimpleDateFormat(DB_FORMAT, Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * @return a stored date split into the form's date "dd-MM-yyyy" and its time; null when it can't be read.
	 */
	public static String[] getDateAndTime(String date) {
		try {
			return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
					.format(new SimpleDateFormat(DB_FORMAT, Locale.US).parse(date)).split(" ");
		} catch (Exception e) {
			return null;
		}
	}
}
