/*
 * Tests for LivraisonCarte, which records card deliveries in the livraison table and Calinex sales
 * in the calinex table from one shared form, then sends them. With no delivery stored, the screen
 * opens straight on the form. Once a delivery exists, a new activity shows the list, whose plus
 * button, Calinex button and rows each open the form. setUp points the server URLs at the local
 * process and runs upgradeDB so the tables exist, and finish() runs each send's posted reply.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sn.boss.android.gescom.Screens.alert;
import static sn.boss.android.gescom.Screens.text;
import static sn.boss.android.gescom.Screens.type;

import android.app.Application;
import android.content.ContentValues;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.SaveLivraisonCarte;

@RunWith(RobolectricTestRunner.class)
public class LivraisonCarteTest {

    private GescomDb db;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GescomStub.pointAt(app);
        db = new GescomDb(app);
        db.upgradeDB();
    }

    /**
     * The helper fills every delivery field; deb and fin are the start and end of the customer id
     * range. The "BoutDet" typed into the region field is what a Calinex sale stores as typePDV.
     */
    private static void fillDelivery(LivraisonCarte l, String deb, String fin) {
        type(l, R.id.ET_livraison_adresse, "Médina");
        type(l, R.id.ET_livraison_customerId_deb, deb);
        type(l, R.id.ET_livraison_customerId_fin, fin);
        type(l, R.id.ET_livraison_num_trans, "T42");
        type(l, R.id.ET_livraison_numTel, "771234567");
        type(l, R.id.ET_livraison_region, "BoutDet");
        type(l, R.id.ET_livraison_ville, "Vente");
    }

    @Test
    public void opensFormThenListWhosePlusAndRowsOpenForms() {
        // With no delivery stored, the first screen opens straight on the form.
        LivraisonCarte first = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        assertNotNull(first.findViewById(R.id.LL_save_form));
        fillDelivery(first, "100", "150");
        first.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();

        // After one save, a new activity shows the list holding that delivery.
        LivraisonCarte list = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        ListView lv = list.findViewById(R.id.LV_ListLivraison);
        assertEquals(1, lv.getAdapter().getCount());
        // A click on row 0 opens the form filled from the stored row.
        lv.performItemClick(null, 0, 0);
        assertEquals("150", text(list, R.id.ET_livraison_customerId_fin));
        assertEquals("Vente", text(list, R.id.ET_livraison_ville));

        LivraisonCarte plus = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        // The plus button swaps the list for an empty form.
        plus.findViewById(R.id.iv_add).performClick();
        assertNull(plus.findViewById(R.id.LV_ListLivraison));
        assertEquals("", text(plus, R.id.ET_livraison_adresse));
    }

    @Test
    public void listCalinexButtonOpensNewForm() {
        LivraisonCarte first = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        fillDelivery(first, "100", "150");
        first.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();

        LivraisonCarte list = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        // On the list, the Calinex button also opens an empty form, so the Calinex field ET_ca
        // starts empty.
        list.findViewById(R.id.bt_livraison_couche).performClick();
        assertNull(list.findViewById(R.id.LV_ListLivraison));
        assertEquals("", text(list, R.id.ET_ca));
    }

    @Test
    public void deliverySaveChecksFieldsAndIdsStoresSendsOnce() {
        // The save further down must still store a row, which shows that a newly built screen does
        // not inherit this flag as already saved.
        SaveLivraisonCarte.formSaved = true; // left set by a delivery saved before
        LivraisonCarte l = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        l.findViewById(R.id.LL_save_form).performClick();
        // On an empty form, the alert lists the missing fields, among them the start customer id.
        assertTrue(alert().contains("*CustomerId debut"));

        fillDelivery(l, "200", "150");
        // An end id of 150 below a start of 200 is refused.
        l.findViewById(R.id.LL_save_form).performClick();
        assertEquals("customerID de fin doit être supérieur à celui de début", alert());

        // With 250 above 200 the save goes through, and the stored row reads etat 2 once the send
        // has run.
        type(l, R.id.ET_livraison_customerId_fin, "250");
        l.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        ContentValues row = db.getInfo("SELECT * FROM livraison");
        assertEquals("250", row.getAsString("customerIdFin"));
        assertEquals(2, (int) row.getAsInteger("etat"));

        // A second save on the same screen is refused with a toast, and only one delivery row
        // exists.
        l.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Déja enregistré", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCountResult("SELECT * FROM livraison"));
    }

    @Test
    public void calinexSaleChecksFieldsThenStoresAndSends() {
        LivraisonCarte l = Robolectric.buildActivity(LivraisonCarte.class).setup().get();
        fillDelivery(l, "100", "150");
        // Pressing the Calinex button with the delivery fields filled but no Calinex amounts is
        // refused, with junior among the missing fields.
        l.findViewById(R.id.bt_livraison_couche).performClick();
        assertTrue(alert().contains("* junior"));
        assertEquals("Médina", text(l, R.id.ET_livraison_adresse)); // the entries stay

        // Zero counts as filled, so maxi and junior at 0 pass the check.
        type(l, R.id.ET_mini, "1");
        type(l, R.id.ET_midi, "2");
        type(l, R.id.ET_maxi, "0");
        type(l, R.id.ET_junior, "0");
        type(l, R.id.ET_ca, "9133");
        l.findViewById(R.id.bt_livraison_couche).performClick();
        GescomStub.finish();
        ContentValues row = db.getInfo("SELECT * FROM calinex");
        assertEquals("9133", row.getAsString("ca"));
        // The region field's value is stored as typePDV in the Calinex row.
        assertEquals("BoutDet", row.getAsString("typePDV"));
        assertEquals(2, (int) row.getAsInteger("etat"));

        // The Calinex sale does not mark the delivery as saved, so this delivery save is stored
        // and gives exactly one livraison row.
        fillDelivery(l, "100", "150");
        l.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        assertEquals(1, db.getCountResult("SELECT * FROM livraison"));
    }
}
