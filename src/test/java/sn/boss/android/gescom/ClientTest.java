/*
 * Robolectric tests for the Client visit screen. The screen lists the stored visits when there are
 * any and otherwise opens a blank form. It requires a GPS fix and four contact fields, saves
 * visits to the client table and sends them, and sends samples to the sample table. setUp points
 * the server URLs at the local process, creates the tables, and resets the static
 * SaveForm.formSaved flag. The Screens helpers type text, feed a GPS fix and read the latest
 * alert.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;
import static sn.boss.android.gescom.Screens.gps;
import static sn.boss.android.gescom.Screens.type;

import android.content.ContentValues;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.SaveForm;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /**
     * The database is opened on the application context, so rows seeded through it are the ones
     * Client lists, and the test can read back what Client stored.
     */
    private GescomDb db;

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        db = new GescomDb(RuntimeEnvironment.getApplication());
        db.upgradeDB(); // as Accueil does on start: makes the sample table
        // The flag is static, so it survives from one test to the next. A save made in an earlier
        // test would otherwise make this test's first save answer "Déja enregistré".
        SaveForm.formSaved = false;
    }

    /**
     * Each call builds a new Client, which reads the table again, so it shows any visits saved by
     * earlier calls.
     */
    private Client open() {
        return Robolectric.buildActivity(Client.class).setup().get();
    }

    /**
     * The helper supplies exactly what a visit save requires: a GPS fix and the four fields named
     * in the form error. The save is sent, so finish() runs the posted reply before the screen is
     * returned.
     */
    private Client saveVisit() {
        Client c = open();
        gps(c, 14.6928, -17.4467);
        type(c, R.id.ET_client_nom_pvd, "Boutique Sandaga");
        type(c, R.id.ET_client_nom, "Fall");
        type(c, R.id.ET_client_prenom, "Ibrahima");
        type(c, R.id.ET_client_tel, "771234567");
        c.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        return c;
    }

    /**
     * The helper asks the adapter for the view of row 0 directly, which works without the ListView
     * having been laid out.
     */
    private String firstRowTitle(Client c) {
        ListView lv = c.findViewById(R.id.LV_ListClient);
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.TV_DataTitle)).getText().toString();
    }

    @Test
    public void withoutVisitsOpensAnEmptyForm() {
        Client c = open();
        // A null list view shows that the form layout, not the list, is on screen.
        assertNull(c.findViewById(R.id.LV_ListClient));
        assertEquals("", ((EditText) c.findViewById(R.id.ET_client_nom_pvd)).getText().toString());
    }

    @Test
    public void withVisitsListsThemPagedAndPlusOpensAForm() throws Exception {
        for (int i = 0; i < 25; i++) {
            ContentValues cv = new ContentValues();
            cv.put("cleClient", "cle" + i);
            cv.put("nomPdv", "PDV " + i);
            db.Save(1, "cleClient", "client", cv);
        }
        Client c = open();
        assertEquals("Liste des visites", ((TextView) c.findViewById(R.id.title)).getText().toString());
        ListView lv = c.findViewById(R.id.LV_ListClient);
        // Only a first page of 20 rows is loaded out of the 25 seeded.
        assertEquals(20, lv.getAdapter().getCount());
        // This scroll reports first visible 4 and 10 visible rows out of 20; since 4 + 10 does not
        // reach 20, the load of the rest comes from onScroll itself, not from reaching the bottom.
        // finish() runs that load, and the count rises to 25.
        shadowOf(lv).getOnScrollListener().onScroll(lv, 4, 10, 20);
        GescomStub.finish();
        assertEquals(25, lv.getAdapter().getCount());
        c.findViewById(R.id.iv_add).performClick();
        assertNotNull(c.findViewById(R.id.ET_client_nom_pvd));
    }

    @Test
    public void gpsButtonRecordsPositionOrAsksToEnableGps() {
        Client c = open();
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider turned off, a GPS press shows a toast asking the user to turn it
        // on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        c.findViewById(R.id.IB_GPS).performClick();
        assertEquals("activez votre gps d'abord", ShadowToast.getTextOfLatestToast());
        // A fix fed through the helper is shown as plain decimal text in TV_LAT and TV_LON.
        gps(c, 14.6928, -17.4467);
        assertEquals("14.6928", ((TextView) c.findViewById(R.id.TV_LAT)).getText().toString());
        assertEquals("-17.4467", ((TextView) c.findViewById(R.id.TV_LON)).getText().toString());
    }

    @Test
    public void gpsPressesShareOneListenerThatClosingTheScreenRemoves() {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class).setup();
        gps(controller.get(), 14.6928, -17.4467);
        gps(controller.get(), 14.6930, -17.4470);
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Two fixes still leave a single registered listener, so repeated GPS presses reuse it
        // instead of adding more.
        assertEquals(1, shadowOf(lm).getRequestLocationUpdateListeners().size());
        // Destroying the activity through its controller must unregister that listener.
        controller.destroy();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void saveNeedsGpsAndFieldsThenStoresSendsAndRefusesASecondSave() {
        Client c = open();
        // The GPS check comes before the field checks, so with no fix the alert names the GPS even
        // though every field is empty.
        c.findViewById(R.id.LL_save_form).performClick();
        assertTrue(alert().startsWith("Le relevé de coordonnées Gps est obligatoire"));
        gps(c, 14.6928, -17.4467);
        c.findViewById(R.id.LL_save_form).performClick();
        // Once a fix exists, the alert lists each missing field in form order.
        assertEquals("Merci de corriger le formulaire:\n *Nom PDV\n *Nom Contact\n *Prénom Contact\n *Téléphone contact", alert());

        // saveVisit builds a new screen, so c now refers to the screen that saved, and that is the
        // one asked to save again below.
        c = saveVisit();
        assertEquals(1, db.getCountListClient());
        // The latest dialog reports the send, and etat 2 in the client row shows that the row was
        // marked as sent.
        assertEquals("Sample envoyé!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertEquals("2", db.getInfo("SELECT etat FROM client").getAsString("etat"));
        // A second save on the same screen is refused with a toast, and the table still holds one
        // visit.
        c.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Déja enregistré", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCountListClient());
    }

    @Test
    public void listShowsTheSavedVisitAndOpensItWithItsValues() {
        saveVisit();
        Client c = open();
        assertEquals("Boutique Sandaga", firstRowTitle(c).trim());
        ListView lv = c.findViewById(R.id.LV_ListClient);
        // A click on row 0 opens the stored visit in the form, filled from its row, including the
        // latitude.
        lv.performItemClick(null, 0, 0);
        assertEquals("Boutique Sandaga", ((EditText) c.findViewById(R.id.ET_client_nom_pvd)).getText().toString());
        assertEquals("771234567", ((EditText) c.findViewById(R.id.ET_client_tel)).getText().toString());
        assertEquals("14.6928", ((TextView) c.findViewById(R.id.TV_LAT)).getText().toString());
    }

    @Test
    public void sampleListsEmptyFieldsThenIsStoredAndSent() {
        Client c = open();
        c.findViewById(R.id.bt_autre_soluce).performClick();
        // The sample button reuses the visit form's fields under other labels. ET_client_banque
        // holds the visit, nom_pvd the address, nom the sample, prenom the mail and tel the phone,
        // as the values typed below show.
        assertEquals("Merci de corriger le formulaire:\n * visite\n * Adresse\n * Sample\n * Mail\n * Telephone", alert());
        type(c, R.id.ET_client_banque, "Visite Sandaga");
        type(c, R.id.ET_client_nom_pvd, "Rue Sandiniéry");
        type(c, R.id.ET_client_nom, "Calinex");
        type(c, R.id.ET_client_prenom, "fall@gescom.sn");
        type(c, R.id.ET_client_tel, "771234567");
        c.findViewById(R.id.bt_autre_soluce).performClick();
        GescomStub.finish();
        // The row is found by its address; sampl holds what was typed into ET_client_nom, and etat
        // 2 shows it was sent.
        ContentValues row = db.getInfo("SELECT * FROM sample WHERE adresse='Rue Sandiniéry'");
        assertEquals("Calinex", row.getAsString("sampl"));
        assertEquals(Integer.valueOf(2), row.getAsInteger("etat"));
    }

    @Test
    public void backAsksOnANewFormAndReturnsToTheListFromAStoredOne() {
        Client c = open();
        c.onBackPressed();
        assertEquals("Quitter le formulaire?", alert());

        saveVisit();
        c = open();
        ((ListView) c.findViewById(R.id.LV_ListClient)).performItemClick(null, 0, 0);
        // Back from a stored visit returns to the list without a dialog and leaves the activity
        // running.
        c.onBackPressed();
        assertNotNull(c.findViewById(R.id.LV_ListClient));
        assertFalse(c.isFinishing());
    }

    @Test
    public void newVisitAfterAStoredOneNeedsItsOwnGps() {
        saveVisit();
        Client c = open();
        ((ListView) c.findViewById(R.id.LV_ListClient)).performItemClick(null, 0, 0);
        c.onBackPressed();
        // All four fields are filled, but no new fix is taken. The fix of the stored visit opened
        // before must not carry over, so the save is refused and the table still holds one visit.
        c.findViewById(R.id.iv_add).performClick();
        type(c, R.id.ET_client_nom_pvd, "Boutique Colobane");
        type(c, R.id.ET_client_nom, "Diouf");
        type(c, R.id.ET_client_prenom, "Aminata");
        type(c, R.id.ET_client_tel, "776543210");
        c.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        assertTrue(alert().startsWith("Le relevé de coordonnées Gps est obligatoire"));
        assertEquals(1, db.getCountListClient());
    }
}
