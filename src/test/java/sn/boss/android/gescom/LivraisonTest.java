/*
 * Drives the Livraison delivery screen under Robolectric, from which view it opens with through to
 * what a save writes to the database. Each test builds its own Livraison after setUp has pointed
 * GescomStub at the application and upgraded a GescomDb on it. saveProspect inserts one prospect
 * row, which decides whether the screen starts on its list or on its form. basket picks a price
 * type and three products and sets their quantities, and the tests read the per-product amounts
 * and the summary line derived from them. The save test clicks twice, first with the client fields
 * empty and then filled, and calls GescomStub.finish before reading the panier, calinex and
 * produit rows.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.pick;
import static sn.boss.android.gescom.Screens.type;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sn.boss.android.gescom.db.GescomDb;

@RunWith(RobolectricTestRunner.class)
public class LivraisonTest {

    private Application app;
    private GescomDb db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // pointAt is called before the GescomDb is made and before any Livraison is built, so
        // everything the test creates afterwards uses the same application.
        GescomStub.pointAt(app);
        db = new GescomDb(app);
        // The schema upgrade runs before any test writes rows or opens a screen that reads them.
        db.upgradeDB();
    }

    /**
     * The "etat" of 1 is stored as given. One stored row is enough to switch the next Livraison
     * built from its form to its list, as the first test shows.
     */
    private void saveProspect(String cle) {
        ContentValues cv = new ContentValues();
        cv.put("cleProspect", cle);
        cv.put("nom", "Diop");
        cv.put("prenom", "Awa");
        cv.put("adresse", "Dakar");
        cv.put("etat", 1);
        db.Save(1, "cleProspect", "prospect", cv);
    }

    @Test
    public void opensFormListAndProspectForms() {
        // No prospect has been stored yet, so the activity opens on its form.
        Livraison empty = Robolectric.buildActivity(Livraison.class).setup().get();
        assertEquals(empty.DisplayForm, empty.Display);

        saveProspect("p1");
        // After saveProspect the list holds exactly that one row. Clicking position 0 switches to
        // the form and copies the row's key into cleProspect.
        Livraison list = Robolectric.buildActivity(Livraison.class).setup().get();
        assertEquals(list.DisplayList, list.Display);
        ListView lv = list.findViewById(R.id.LV_ListProspect);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals(list.DisplayForm, list.Display);
        assertEquals("p1", list.cleProspect);

        // An intent that carries a cleProspect extra skips the list, opens the form directly and
        // sets fromMap.
        Intent fromMap = new Intent(app, Livraison.class).putExtra("cleProspect", "p1");
        Livraison map = Robolectric.buildActivity(Livraison.class, fromMap).setup().get();
        assertEquals(map.DisplayForm, map.Display);
        assertTrue(map.fromMap);
    }

    /** Grossiste prices: Calinex mini 2933, lingettes 750, shampoing 1000. */
    private Livraison basket() {
        Livraison l = Robolectric.buildActivity(Livraison.class).setup().get();
        // Item 0 of the price-type dialog is the Grossiste type whose prices the Javadoc lists.
        // The three product picks add products 0, 1 and 2 in that order.
        pick(l, R.id.ET_livraison_typepdv, 0);
        pick(l, R.id.ET_livraison_produit, 0);
        pick(l, R.id.ET_livraison_produit, 1);
        pick(l, R.id.ET_livraison_produit, 2);
        // edMini is the quantity field for the first product, and edQuantites[1] and [2] are the
        // quantities for the other two.
        l.edMini.setText("1");
        l.edQuantites[1].setText("2");
        l.edQuantites[2].setText("3");
        return l;
    }

    @Test
    public void basketPricesAmountsAndTotal() {
        Livraison l = basket();
        // Each amount is quantity times the Grossiste price, shown as a double: 1×2933 gives
        // 2933.0, 2×750 gives 1500.0 and 3×1000 gives 3000.0. The summary counts the 3 picked
        // products and adds 2933+1500+3000 to get 7433.0.
        assertEquals("2933.0", l.edCA[0].getText().toString());
        assertEquals("1500.0", l.edCA[1].getText().toString());
        assertEquals("3000.0", l.edCA[2].getText().toString());
        assertEquals("SOMMAIRE : 3 PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ 7433.0",
                ((TextView) l.findViewById(R.id.TV_sommaire)).getText().toString());
    }

    @Test
    public void amountsFollowANewPriceTypeAndAClearedQuantity() {
        Livraison l = basket();
        // Picking a new price type recomputes the amounts already filled in: 1×3017 gives 3017.0
        // and 2×792 gives 1584.0.
        pick(l, R.id.ET_livraison_typepdv, 1); // 1/2 Grossiste: mini 3017, lingettes 792
        assertEquals("3017.0", l.edCA[0].getText().toString());
        assertEquals("1584.0", l.edCA[1].getText().toString());
        // Emptying a quantity empties its amount rather than setting it to zero. The product still
        // counts, so the summary keeps 3 products, and the total becomes 3017+1584 = 4601.0.
        l.edQuantites[2].setText("");
        assertEquals("", l.edCA[2].getText().toString());
        assertEquals("SOMMAIRE : 3 PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ 4601.0",
                ((TextView) l.findViewById(R.id.TV_sommaire)).getText().toString());
    }

    @Test
    public void anotherProspectsFormStartsWithNoProductPicked() {
        saveProspect("p1");
        Livraison l = Robolectric.buildActivity(Livraison.class).setup().get();
        ListView lv = l.findViewById(R.id.LV_ListProspect);
        lv.performItemClick(null, 0, 0);
        pick(l, R.id.ET_livraison_typepdv, 0);
        pick(l, R.id.ET_livraison_produit, 1);
        l.edQuantites[1].setText("2");
        // Back returns to the prospect list, so the view is looked up again before the same row is
        // clicked a second time.
        l.onBackPressed();
        lv = l.findViewById(R.id.LV_ListProspect);
        lv.performItemClick(null, 0, 0);
        pick(l, R.id.ET_livraison_produit, 2);
        // Only the product picked after reopening counts. Its quantity is unset, so the total is
        // 0.0, and the earlier lingettes quantity of 2 is gone.
        assertEquals("SOMMAIRE : 1 PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ 0.0",
                ((TextView) l.findViewById(R.id.TV_sommaire)).getText().toString());
    }

    @Test
    public void saveListsMissingFieldsThenStoresAndSendsTheBasket() {
        Livraison l = basket();
        // The first save runs with the client fields empty, and the alert lists the missing ones.
        // The test checks only NOM, TÉLÉPHONE and SECTEUR.
        l.findViewById(R.id.bt_livraison_tradex).performClick();
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.contains("NOM Client") && msg.contains("TÉLÉPHONE Client") && msg.contains("SECTEUR Client"));

        type(l, R.id.ET_livraison_nom, "Diop");
        type(l, R.id.ET_livraison_prenom, "Awa");
        type(l, R.id.ET_livraison_telephone, "771234567");
        type(l, R.id.ET_livraison_secteur, "Commerce");
        l.findViewById(R.id.bt_livraison_tradex).performClick();
        // GescomStub.finish is called after the save click and before any database read or
        // started-activity check.
        GescomStub.finish();

        // The panier row and the calinex row carry the same codePanier, which ties the mini
        // product to its basket. The etat of 2 on the calinex row matches the sent state checked
        // on the produit rows.
        assertEquals("1_1", db.getInfo("SELECT codePanier FROM panier").getAsString("codePanier"));
        ContentValues calinex = db.getInfo("SELECT * FROM calinex");
        assertEquals("1_1", calinex.getAsString("codePanier"));
        assertEquals(2, (int) calinex.getAsInteger("etat"));
        // each product of the basket is its own row, sent
        assertEquals(2, db.getCountResult("SELECT * FROM produit WHERE etat=2 AND codePanier='1_1'"));
        ContentValues shampoing = db.getInfo("SELECT * FROM produit WHERE produit='Shampoing'");
        // The stored amount is the same string the screen showed, 3×1000 as 3000.0.
        assertEquals("3000.0", shampoing.getAsString("ca"));
        // The two produit rows have different cleProduit values, so one product's key is not
        // reused for the next.
        assertNotEquals(shampoing.getAsString("cleProduit"),
                db.getInfo("SELECT * FROM produit WHERE produit='lingettes'").getAsString("cleProduit"));
        // After a successful save the screen starts Bureau.
        assertEquals(Bureau.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveOnTheListStoresTheBasket() {
        saveProspect("p1");
        Livraison l = Robolectric.buildActivity(Livraison.class).setup().get();
        type(l, R.id.ET_livraison_nom, "Diop");
        type(l, R.id.ET_livraison_prenom, "Awa");
        type(l, R.id.ET_livraison_telephone, "771234567");
        type(l, R.id.ET_livraison_secteur, "Commerce");
        type(l, R.id.ET_livraison_typepdv, "Grossiste");
        l.findViewById(R.id.bt_livraison_tradex).performClick();
        assertEquals(1, db.getCountResult("SELECT * FROM panier"));
        assertEquals(Bureau.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
