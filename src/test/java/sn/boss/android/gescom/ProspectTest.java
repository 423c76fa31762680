/*
 * Runs every test once for each of the Prospect, Calinex and Sample screens, which the constructor
 * receives from screens(). open builds the chosen screen, with an optional cleProspect extra, and
 * store inserts numbered prospects, so each test can start from an empty table or a filled one.
 * The tests cover what the screen opens on, the pickers and the rows the action plan shows, the
 * date picker, the GPS and camera results and the panel toggles. They also cover the single
 * location listener and what Back does in each state. MediaScanner is registered under the
 * MediaStore authority only for the photo test.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.gps;
import static sn.boss.android.gescom.Screens.pick;
import static sn.boss.android.gescom.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.SaveFormProspect;

/** The jobs the three prospect screens share: open, pickers, GPS/photo/panels, Back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ProspectTest {

    /** The host's media scanner, which the platform asks about a file before the camera gets it. */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers any call by wrapping arg as a file Uri under EXTRA_STREAM. The other methods
         * return null or 0.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // The name pattern uses the screen class, so each run is reported per screen.
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {{Prospect.class}, {Calinex.class}, {Sample.class}});
    }

    private final Class<? extends Activity> screen;

    public ProspectTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        SaveFormProspect.formSaved = false;
    }

    // Keys run from p0 to p(count−1), each with matching Nom, Prenom and Adresse suffixes, so
    // open("p3") finds Adresse3.
    static void store(int count) {
        GescomDb db = new GescomDb(RuntimeEnvironment.getApplication());
        for (int i = 0; i < count; i++) {
            ContentValues cv = new ContentValues();
            cv.put("cleProspect", "p" + i);
            cv.put("nom", "Nom" + i);
            cv.put("prenom", "Prenom" + i);
            cv.put("adresse", "Adresse" + i);
            db.Save(1, "cleProspect", "prospect", cv);
        }
    }

    private Activity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null)
            intent.putExtra("cleProspect", key);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void opensFormWhenEmptyListWhenStoredAndProspectFromKey() throws Exception {
        TabHost tabs = open(null).findViewById(R.id.my_tabhost);
        // With nothing stored, the form's TabHost shows two tabs, and the second is titled Action
        // Plan.
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals("Action Plan", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText());

        store(25);
        Activity list = open(null);
        ListView lv = list.findViewById(R.id.LV_ListProspect);
        // Of 25 stored prospects the list first shows 20.
        assertEquals(20, lv.getAdapter().getCount());
        // A scroll with first 4, visible 10 and total 20 makes the list load the rest, so it holds
        // 25 once finish has run.
        shadowOf(lv).getOnScrollListener().onScroll(lv, 4, 10, 20);
        GescomStub.finish();
        assertEquals(25, lv.getAdapter().getCount());

        // The add button opens a blank form.
        list.findViewById(R.id.iv_add).performClick();
        assertEquals("", text(list, R.id.ET_prospect_nom));
        assertEquals("Adresse3", text(open("p3"), R.id.ET_prospect_adresse));
    }

    @Test
    public void pickersFillTheirFieldsAndActionPlanShowsItsRows() {
        Activity a = open(null);
        // Item 3 is Deposit, which shows the amount row and hides the date row. Item 1 shows the
        // date row and hides the photo and bank rows.
        pick(a, R.id.ET_prospect_action_plan, 3);
        assertEquals("Deposit", text(a, R.id.ET_prospect_action_plan));
        assertEquals(View.VISIBLE, a.findViewById(R.id.TR_montant).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.TR_date).getVisibility());
        pick(a, R.id.ET_prospect_action_plan, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.TR_date).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.TR_banque).getVisibility());

        a.findViewById(R.id.ib_buttonDate_action_plan).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so the field shows the day, then the month plus one, then
        // the year, joined by dashes without zero padding.
        date.updateDate(2024, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GescomStub.finish();
        assertEquals("17-5-2024", text(a, R.id.ET_action_plan_date));

        a.findViewById(R.id.ET_prospect_region).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The first region is read from the dialog, so the check holds whatever list each screen
        // shows.
        CharSequence first = shadowOf(list).getItems()[0];
        shadowOf(list).clickOnItem(0);
        assertEquals(first, text(a, R.id.ET_prospect_region));
        // On Sample the first region is Dakar, and picking it also fills departement with Dakar.
        // Departement item 3 is Pikine, and option item 1 is Compte épargne.
        if (screen == Sample.class) {
            assertEquals("Dakar", first);
            assertEquals("Dakar", text(a, R.id.ET_prospect_departement));
            pick(a, R.id.ET_prospect_departement, 3);
            assertEquals("Pikine", text(a, R.id.ET_prospect_departement));
            pick(a, R.id.ET_prospect_option_souhaite, 1);
            assertEquals("Compte épargne", text(a, R.id.ET_prospect_option_souhaite));
        }
    }

    @Test
    public void gpsFillsPositionPhotoIsShownAndPanelsToggle() throws Exception {
        Activity a = open(null);
        gps(a, 14.69, -17.44);
        // Latitude and longitude are shown as the decimals the fix carried.
        assertEquals("14.69", text(a, R.id.TV_LAT));
        assertEquals("-17.44", text(a, R.id.TV_LON));

        // The provider has to be registered before the photo button is clicked.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.IB_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real PNG is copied to the camera's output path so that the result has an image file to
        // load.
        Files.copy(new File("src/main/res/drawable/i40_photo.png").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Once the result arrives, the action plan field reads Deposit and the photo view has a
        // drawable.
        assertEquals("Deposit", text(a, R.id.ET_prospect_action_plan));
        assertNotNull(((ImageView) a.findViewById(R.id.IV_Photo)).getDrawable());

        ((TabHost) a.findViewById(R.id.my_tabhost)).setCurrentTab(1);
        View panel = a.findViewById(R.id.ll_new_action);
        // The same button hides the new-action panel and then shows it again. The history button
        // hides the history panel.
        a.findViewById(R.id.BT_toggle_new_action).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.BT_toggle_new_action).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.findViewById(R.id.BT_toggle_histo_actions).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_histo).getVisibility());
    }

    @Test
    public void gpsTapsShareOneListenerThatClosingTheScreenRemoves() {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        gps(controller.get(), 14.69, -17.44);
        gps(controller.get(), 14.70, -17.45);
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Two GPS taps on one screen leave a single registered listener, and destroying the screen
        // removes it.
        assertEquals(1, shadowOf(lm).getRequestLocationUpdateListeners().size());
        controller.destroy();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void backAsksOnNewFormReturnsToListAndClosesFromMap() {
        Activity a = open(null);
        a.onBackPressed();
        // Back on a new form asks for confirmation, and confirming finishes the screen.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quitter le formulaire?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GescomStub.finish();
        assertTrue(a.isFinishing());

        store(1);
        a = open(null);
        ListView lv = a.findViewById(R.id.LV_ListProspect);
        lv.performItemClick(null, 0, 0);
        assertEquals("Nom0", text(a, R.id.ET_prospect_nom));
        // Back from a form opened through the list returns to the list instead of finishing.
        a.onBackPressed();
        assertNotNull(a.findViewById(R.id.LV_ListProspect));

        // A screen opened with a key finishes on Back without asking first.
        a = open("p1");
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
