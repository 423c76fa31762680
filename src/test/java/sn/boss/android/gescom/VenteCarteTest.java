/*
 * Robolectric tests for the VenteCarte card-sale screen. Before each test, setUp points GescomStub
 * at the application, opens and upgrades GescomDb, and resets the static saved-form flag. Each
 * test then builds a new activity, drives its fields through the Screens helpers, and checks what
 * the screen shows, the alert text, or the row written to the cartes table. The tests cover the
 * screen with and without a stored card, the pickers and the running total, validation and saving,
 * and dates typed without dashes.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;
import static sn.boss.android.gescom.Screens.pick;
import static sn.boss.android.gescom.Screens.text;
import static sn.boss.android.gescom.Screens.type;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.SaveFormCarte;

@RunWith(RobolectricTestRunner.class)
public class VenteCarteTest {

    /**
     * Created anew in setUp for every test. It seeds rows before an activity is built and reads
     * back what a save wrote.
     */
    private GescomDb db;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GescomStub.pointAt(app);
        db = new GescomDb(app);
        db.upgradeDB();
        // formSaved is static, so without this reset a value set by one test would carry into the
        // next test in the same JVM.
        SaveFormCarte.formSaved = false; // a fresh process
    }

    @Test
    public void opensFormOrListPlusAndStoredCardReopensFilled() {
        VenteCarte empty = Robolectric.buildActivity(VenteCarte.class).setup().get();
        // With no stored card, the ID-type field starts at CNI.
        assertEquals("CNI", text(empty, R.id.ET_carte_type_piece));

        ContentValues cv = new ContentValues();
        cv.put("cleCarte", "c1");
        cv.put("customerID", "123");
        cv.put("pan", "456");
        cv.put("nomClient", "Diop");
        cv.put("prenomClient", "Awa");
        cv.put("numTelephone", "00221771234567");
        cv.put("dateNaissanceClient", "1990-03-05 00:00:00");
        cv.put("dateDelivrance", "2015-12-25 00:00:00");
        // Stores one row keyed on cleCarte. The phone is stored with its 00221 prefix and the
        // dates as yyyy-MM-dd HH:mm:ss, so the assertions below can check how the form converts
        // them for display.
        db.Save(1, "cleCarte", "cartes", cv);

        VenteCarte list = Robolectric.buildActivity(VenteCarte.class).setup().get();
        ListView lv = list.findViewById(R.id.LV_ListCarte);
        assertEquals(1, lv.getAdapter().getCount());
        // Clicking row 0 fills the form from that card. "00221771234567" is shown as "771234567",
        // and "1990-03-05 00:00:00" is shown as "05-03-1990".
        lv.performItemClick(null, 0, 0);
        assertEquals("456", text(list, R.id.ET_carte_pan_conf));
        assertEquals("771234567", text(list, R.id.ET_carte_telephone));
        assertEquals("05-03-1990", text(list, R.id.ET_carte_naissance));
        assertEquals("25-12-2015", text(list, R.id.ET_carte_piece_date_delivrance));

        VenteCarte plus = Robolectric.buildActivity(VenteCarte.class).setup().get();
        // The add button gives a blank form even though a card is stored, so customerID reads
        // empty.
        plus.findViewById(R.id.iv_add).performClick();
        assertEquals("", text(plus, R.id.ET_carte_customerID));
    }

    @Test
    public void pickersAndTotal() {
        VenteCarte v = Robolectric.buildActivity(VenteCarte.class).setup().get();
        pick(v, R.id.ET_carte_type_piece, 1);
        assertEquals("Passeport", text(v, R.id.ET_carte_type_piece));

        String[] regions = db.getListRegion();
        // Picking a region also writes the region name into the ville field, so choosing Dakar
        // makes ville read "Dakar" until a department is picked.
        pick(v, R.id.ET_carte_region, Arrays.asList(regions).indexOf("Dakar"));
        assertEquals("Dakar", text(v, R.id.ET_carte_ville));
        pick(v, R.id.ET_carte_ville, Arrays.asList(db.getRegionDpt("Dakar")).indexOf("Pikine"));
        assertEquals("Pikine", text(v, R.id.ET_carte_ville));

        type(v, R.id.ET_carte_naissance, "5-3-90"); // year 90: the picker opens at today
        v.findViewById(R.id.ib_date_naissance).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), date.getDatePicker().getYear());
        // The DatePicker month is zero-based, so (1990, 2, 5) means 5 March 1990. The field then
        // receives "5-3-1990" with no zero padding.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the button click, so the field is updated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5-3-1990", text(v, R.id.ET_carte_naissance));

        type(v, R.id.ET_carte_prix, "5000");
        type(v, R.id.ET_carte_montant_verser, "2000");
        // The total is the price plus the amount paid: 5000 + 2000 = 7000.0, shown in double form.
        assertEquals("7000.0", text(v, R.id.ET_carte_total_encaisser));
        // "." is not a number. The total keeps its last value instead of changing or failing.
        type(v, R.id.ET_carte_montant_verser, ".");
        assertEquals("7000.0", text(v, R.id.ET_carte_total_encaisser));
    }

    /**
     * Fills every field the save checks, with matching confirmations. Both dates are passed in, so
     * each test can choose their format.
     */
    private static void fillCard(VenteCarte v, String naissance, String delivrance) {
        type(v, R.id.ET_carte_customerID, "123");
        type(v, R.id.ET_carte_customerID_conf, "123");
        type(v, R.id.ET_carte_pan, "456");
        type(v, R.id.ET_carte_pan_conf, "456");
        type(v, R.id.ET_carte_nom, "Diop");
        type(v, R.id.ET_carte_prenom, "Awa");
        type(v, R.id.ET_carte_nom_mere, "Fall");
        type(v, R.id.ET_carte_naissance, naissance);
        type(v, R.id.ET_carte_num_piece, "1234567");
        type(v, R.id.ET_carte_piece_date_delivrance, delivrance);
        type(v, R.id.ET_carte_telephone, "771234567");
        type(v, R.id.ET_carte_email, "awa@example.sn");
        type(v, R.id.ET_carte_prefession, "Commerçante");
        type(v, R.id.ET_carte_adresse, "Médina");
        type(v, R.id.ET_carte_region, "Dakar");
        type(v, R.id.ET_carte_ville, "Pikine");
        type(v, R.id.ET_carte_prix, "5000");
        type(v, R.id.ET_carte_montant_verser, "2000");
    }

    @Test
    public void saveChecksFieldsAndConfirmationsThenStoresAndSends() {
        VenteCarte v = Robolectric.buildActivity(VenteCarte.class).setup().get();
        v.findViewById(R.id.LL_save_form).performClick();
        // Saving an empty form raises an alert that names the missing fields, including
        // *CustomerID.
        assertTrue(alert().contains("*CustomerID"));

        fillCard(v, "5-3-1990", "25-12-2015");
        type(v, R.id.ET_carte_customerID_conf, "124");
        type(v, R.id.ET_carte_pan_conf, "457");
        // Both confirmations are wrong, but only the customerId mismatch is reported. The pan
        // mismatch is reported only after customerId matches.
        v.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Les customerId saisis ne sont pas identiques", alert());
        type(v, R.id.ET_carte_customerID_conf, "123");
        v.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Les pan saisis ne sont pas identiques", alert());
        type(v, R.id.ET_carte_pan_conf, "456");
        v.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();

        ContentValues row = db.getInfo("SELECT * FROM cartes");
        // "5-3-1990" is stored reordered as 1990-03-05 00:00:00. The phone gains the 00221 prefix,
        // and the total is stored as 7000.0.
        assertEquals("1990-03-05 00:00:00", row.getAsString("dateNaissanceClient"));
        assertEquals("00221771234567", row.getAsString("numTelephone"));
        assertEquals("7000.0", row.getAsString("totalEncaisser"));
        assertEquals(2, (int) row.getAsInteger("etat"));
    }

    @Test
    public void datesTypedWithoutDashesAreStoredAsTyped() {
        VenteCarte v = Robolectric.buildActivity(VenteCarte.class).setup().get();
        fillCard(v, "05031990", "25122015");
        v.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        // With no dashes the date is not reordered. " 00:00:00" is simply appended to "05031990".
        assertEquals("05031990 00:00:00", db.getInfo("SELECT * FROM cartes").getAsString("dateNaissanceClient"));
    }
}
