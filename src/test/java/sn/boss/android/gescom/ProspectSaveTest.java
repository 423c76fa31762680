/*
 * Covers the sale and the prospect save on the Prospect, Calinex and Sample screens. fillSale
 * checks the full list of missing fields and then fills the sale form, and sell confirms the
 * stored produit row. The UTF-8 test and the failure test read what GescomStub.requests returns
 * after the sale. saveThenReopen saves a prospect and its action, checks that a second save is
 * refused, reopens both from a new activity's list, and then saves a second prospect. setUp resets
 * the static SaveFormProspect.formSaved, points GescomStub at the application and upgrades the
 * database, all before any screen is built.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;
import static sn.boss.android.gescom.Screens.pick;
import static sn.boss.android.gescom.Screens.text;
import static sn.boss.android.gescom.Screens.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.SaveFormProspect;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

/** The sale (Prospect, Calinex) and the prospect save (Calinex, Sample), against the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ProspectSaveTest {

    private GescomDb db;

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        // formSaved is static, so without this reset its value would carry from one test to the
        // next.
        SaveFormProspect.formSaved = false;
        db = new GescomDb(RuntimeEnvironment.getApplication());
        db.upgradeDB(); // as Accueil does when the app starts
    }

    private Activity fillSale(Class<? extends Activity> screen, String prenom) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // The sale is clicked once with every field blank, so the alert lists all nine fields in
        // the order shown.
        a.findViewById(R.id.bt_autre_soluce).performClick();
        assertEquals("Merci de corriger le formulaire:\n * Nom Client\n * Prénom Client\n * Adresse Client\n * Téléphone Client"
                + "\n * Secteur Client\n * Produit Client\n * detail Client\n * quantite Client\n * Chiffre d'affaire Client", alert());
        type(a, R.id.ET_den_comm, "Boutique");
        type(a, R.id.ET_prospect_nom, "Sow");
        type(a, R.id.ET_prospect_prenom, prenom);
        type(a, R.id.ET_prospect_tel, "770000000");
        // The sale reuses the prospect form's fields. tel2 carries the address, region the
        // product, email the detail, departement the quantity and localite the amount, as the
        // produit row checked in sell shows.
        type(a, R.id.ET_prospect_tel2, "Rue 10");
        type(a, R.id.ET_prospect_region, "Couches");
        type(a, R.id.ET_prospect_email, "Paquet de 30");
        type(a, R.id.ET_prospect_departement, "3");
        type(a, R.id.ET_prospect_localite, "15000");
        return a;
    }

    private void sell(Class<? extends Activity> screen) {
        fillSale(screen, "Ali").findViewById(R.id.bt_autre_soluce).performClick();
        // GescomStub.finish is called after the sale click and before the produit row is read.
        GescomStub.finish();
        ContentValues row = db.getInfo("SELECT * FROM produit");
        assertEquals("Couches", row.getAsString("produit"));
        assertEquals("Rue 10", row.getAsString("adresse"));
        // An etat of 2 is the value the stored row must have after it has been sent.
        assertEquals(2, (int) row.getAsInteger("etat"));
    }

    @Test
    public void prospectSaleStoresAndSendsTheProduct() {
        sell(Prospect.class);
    }

    @Test
    public void calinexSaleStoresAndSendsTheProduct() {
        sell(Calinex.class);
    }

    @Test
    public void saleGoesOutInUtf8UnderTheSessionOfTheLogin() throws Exception {
        // The SessionId stored here has to appear in the sent request as "sessionId".
        Utils.putString(RuntimeEnvironment.getApplication(), "SessionId", "S-7"); // as Accueil keeps it
        // The result of this first requests() call is discarded. Only the text of the second call,
        // made after the sale, is searched.
        GescomStub.requests();
        fillSale(Prospect.class, "Ndèye").findViewById(R.id.bt_autre_soluce).performClick();
        GescomStub.finish();
        String sent = GescomStub.requests().toString();
        // The accented prenom has to appear in the request exactly as typed.
        assertTrue(sent, sent.contains("\"clPrenom\":\"Ndèye\""));
        assertTrue(sent, sent.contains("\"sessionId\":\"S-7\""));
    }

    @Test
    public void saleThatIsNotStoredIsNotSent() throws Exception {
        Activity a = fillSale(Prospect.class, "Ali");
        // The trigger aborts each insert into produit, so the sale cannot be stored.
        db.getWritableDatabase().execSQL("CREATE TRIGGER full BEFORE INSERT ON produit BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        GescomStub.requests();
        a.findViewById(R.id.bt_autre_soluce).performClick();
        GescomStub.finish();
        assertEquals("Echec de l'enregistrement, merci de réessayer", alert());
        String sent = GescomStub.requests().toString();
        // After the failed insert, no request text may contain "venteproduit".
        assertFalse(sent, sent.contains("venteproduit"));
    }

    private void saveThenReopen(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // An empty save lists the four contact fields it needs.
        a.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Merci de corriger le formulaire:\n *Nom Contact\n *Prénom Contact\n *Adresse contact\n *Téléphone contact", alert());
        type(a, R.id.ET_prospect_nom, "Ndiaye");
        type(a, R.id.ET_prospect_prenom, "Fatou");
        type(a, R.id.ET_prospect_adresse, "Medina");
        type(a, R.id.ET_prospect_tel, "771112233");
        type(a, R.id.ET_prospect_email, "fatou@mail.sn");
        // Item 0 of the action plan dialog is Relance, the title the history list shows below.
        pick(a, R.id.ET_prospect_action_plan, 0);
        type(a, R.id.ET_commentaire, "Rappeler lundi");
        if (screen == Sample.class) { // Sample's button ticks the other solutions
            a.findViewById(R.id.bt_autre_soluce).performClick();
            AlertDialog solutions = ShadowAlertDialog.getLatestAlertDialog();
            // Item 1 of the solutions dialog is stored as "Lingettes;", with a trailing semicolon
            // after the name.
            shadowOf(solutions).clickOnItem(1);
            solutions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GescomStub.finish();
        }
        a.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        ContentValues row = db.getInfo("SELECT * FROM prospect");
        assertEquals("fatou@mail.sn", row.getAsString("email"));
        if (screen == Sample.class)
            assertEquals("Lingettes;", row.getAsString("autresSolutions"));
        assertEquals(2, (int) row.getAsInteger("etat"));
        // The same activity refuses a second save with a toast instead of storing the prospect
        // again.
        a.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Déja enregistré", ShadowToast.getTextOfLatestToast());

        // A prospect is now stored, so the new activity opens on its list. Each row's title is
        // prenom followed by nom.
        Activity list = Robolectric.buildActivity(screen).setup().get();
        ListView lv = list.findViewById(R.id.LV_ListProspect);
        assertEquals("Fatou Ndiaye", ((ViewList) lv.getItemAtPosition(0)).Title);
        lv.performItemClick(null, 0, 0);
        assertEquals("Medina", text(list, R.id.ET_prospect_adresse));
        assertEquals("771112233", text(list, R.id.ET_prospect_tel));
        ListView histo = list.findViewById(R.id.LV_histo_action);
        assertEquals("Relance", ((ViewList) histo.getItemAtPosition(0)).Title);
        // The comment field is cleared first, so the text that appears after the history click can
        // only come from the stored action.
        type(list, R.id.ET_commentaire, "");
        histo.performItemClick(null, 0, 0);
        assertEquals("Rappeler lundi", text(list, R.id.ET_commentaire));

        // Back to the list, a new prospect's action is a new one, not the action opened above.
        list.onBackPressed();
        list.findViewById(R.id.iv_add).performClick();
        type(list, R.id.ET_prospect_nom, "Sarr");
        type(list, R.id.ET_prospect_prenom, "Modou");
        type(list, R.id.ET_prospect_adresse, "Pikine");
        type(list, R.id.ET_prospect_tel, "774445566");
        // The new prospect picks action plan item 2, not Relance.
        pick(list, R.id.ET_prospect_action_plan, 2);
        list.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();
        // Two actionPlan rows exist, and the Relance row keeps its comment, so the second save
        // added a row and left the reopened action as it was.
        assertEquals(2, db.getCountResult("SELECT * FROM actionPlan"));
        assertEquals("Rappeler lundi", db.getInfo("SELECT * FROM actionPlan WHERE actionPlan='Relance'").getAsString("commentaire"));
    }

    @Test
    public void calinexSavesProspectAndActionThenReopensThem() {
        saveThenReopen(Calinex.class);
    }

    @Test
    public void sampleSavesProspectAndActionThenReopensThem() {
        saveThenReopen(Sample.class);
    }
}
