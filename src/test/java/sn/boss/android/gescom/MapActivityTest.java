/*
 * Checks MapActivity's osmdroid map against a small fixed data set. setUp stores two clients and
 * one prospect, only some of them with coordinates, plus an action plan for the prospect. It then
 * builds and focuses the activity and keeps the map view and its first overlay as the pins. The
 * tests check which rows get pins, where the map is centred and how far it is zoomed. They also
 * check that the location overlay is added and its listener removed on destroy, and what a tap and
 * a long press on each pin do. at converts a pin's geographic point into an ACTION_UP event at
 * screen coordinates for those gesture calls.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.map.MapActivity;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private ActivityController<MapActivity> controller;
    private MapActivity map;
    private MapView view;
    private ItemizedIconOverlay<OverlayItem> pins;

    /**
     * Reads the arguments as alternating key and value strings. An odd count makes pairs[i + 1] go
     * past the end of the array.
     */
    private static ContentValues row(String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            cv.put(pairs[i], pairs[i + 1]);
        return cv;
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        GescomDb db = new GescomDb(RuntimeEnvironment.getApplication());
        db.Save(1, "cleClient", "client", row("cleClient", "C1", "nomPdv", "Boutique Touba", "reseau", "Wari", "lat", "14.70", "lon", "-17.40"));
        // C2 has no lat or lon, so it is the row that gets no pin.
        db.Save(1, "cleClient", "client", row("cleClient", "C2", "nomPdv", "Sans GPS", "reseau", "Wari"));
        db.Save(1, "cleProspect", "prospect", row("cleProspect", "P1", "nom", "Ndiaye", "prenom", "Fatou", "lat", "14.50", "lon", "-17.00"));
        // The action plan is tied to P1 through cleProspect. Its text is what the prospect's tap
        // toast shows.
        db.Save(1, "cleAction", "actionPlan", row("cleAction", "A1", "cleProspect", "P1", "actionPlan", "Rappeler lundi"));
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        // The focus change is delivered after setup and before the view and overlays are read.
        controller.windowFocusChanged(true);
        map = controller.get();
        view = (MapView) map.findViewById(R.id.map);
        // Overlay 0 is the pin overlay. The raw overlay list forces an unchecked cast, which is
        // why the warning is suppressed.
        pins = (ItemizedIconOverlay<OverlayItem>) view.getOverlays().get(0);
    }

    /** Where pin i is on the screen, inside its 40x40 marker. */
    private MotionEvent at(int i) {
        MapView.Projection pj = view.getProjection();
        // toMapPixels gives the pin in map pixels, and fromMapPixels(0, 0) gives the screen's
        // top-left in the same space. Their difference is the pin's position on the screen.
        Point pin = pj.toMapPixels(pins.getItem(i).getPoint(), null);
        Point origin = pj.fromMapPixels(0, 0, null);
        // The +20 on each axis lands halfway across the 40-pixel marker, so the touch falls inside
        // it.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                pin.x - origin.x + 20, pin.y - origin.y + 20, 0);
    }

    @Test
    public void openPinsEachLocatedClientAndProspectAndFitsThem() {
        // Only C1 and P1 have coordinates, so there are 2 pins.
        assertEquals(2, pins.size());
        IGeoPoint centre = view.getMapCenter();
        // The centre is the midpoint of the two pins: (14.70+14.50)/2 = 14.60 and (-17.40-17.00)/2
        // = -17.20. The E6 integers are divided by 1e6 to get degrees back.
        assertEquals(14.60, centre.getLatitudeE6() / 1e6, 0.05);
        assertEquals(-17.20, centre.getLongitudeE6() / 1e6, 0.05);
        // A zoom below the maximum shows the map zoomed out to fit both pins.
        assertTrue(view.getZoomLevel() < view.getMaxZoomLevel());
    }

    @Test
    public void showsTheUserPositionAndStopsLocatingWhenClosed() {
        // The user's position is overlay 1, placed after the pins.
        assertTrue(view.getOverlays().get(1) instanceof MyLocationOverlay);
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
        // Destroying the activity empties the location manager's listener list.
        controller.destroy();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tapShowsClientNetworkOrProspectNameAndLastActionPlan() {
        // Pin 1 is the prospect, and its toast reads prenom, nom and then the action plan text on
        // a second line. Pin 0 is the client, and its toast reads nomPdv with reseau below.
        pins.onSingleTapUp(at(1), view);
        assertEquals("Fatou Ndiaye\nRappeler lundi", ShadowToast.getTextOfLatestToast());
        pins.onSingleTapUp(at(0), view);
        assertEquals("Boutique Touba\nWari", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOpensClientOrProspect() {
        // A long press starts Client or Prospect depending on the pin, passing that row's key as
        // the extra.
        pins.onLongPress(at(0), view);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(Client.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("cleClient"));
        pins.onLongPress(at(1), view);
        next = shadowOf(map).getNextStartedActivity();
        assertEquals(Prospect.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("cleProspect"));
    }
}
