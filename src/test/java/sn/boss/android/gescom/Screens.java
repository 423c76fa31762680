package sn.boss.android.gescom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests do on a screen as a user would: type into a field, read it, pick from its
 * dialog, read the alert last shown, and ask the GPS for a position.
 */
final class Screens {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pick(Activity a, int field, int item) {
        a.findViewById(field).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Turns the GPS on, taps the screen's GPS button and delivers the fix. */
    static void gps(Activity a, double latitude, double longitude) {
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        a.findViewById(R.id.IB_GPS).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(lm).simulateLocation(fix);
        GescomStub.finish();
    }
}
