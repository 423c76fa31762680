/*
 * Robolectric tests for the Bureau home screen: its buttons, its options menu, the sync
 * confirmation, the back-press dialog and the screens these open. Each test starts from setUp,
 * which points the app's server preferences at the local HTTP process that GescomStub launches,
 * runs Accueil once, and then builds a fresh Bureau. The open() helper clicks a Bureau button,
 * checks which activity was started, and builds that activity from the same intent. Work posted
 * back to the main thread runs only when GescomStub.finish() idles the main looper, so the tests
 * call it after each action that talks to the server and before asserting on the result.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.AuthentificationResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class BureauTest {

    /**
     * A new Bureau is built in setUp before every test, and both open() and synchro() act on it,
     * so no screen state carries from one test to the next.
     */
    private Bureau bureau;

    @Before
    public void setUp() throws Exception {
        // This call must come before any activity is built so the URL preferences are already set
        // when screens read them. The server process is launched only once per JVM; later calls
        // just rewrite the preferences and the AsyncTask executor.
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        // Accueil is built and thrown away only to run its start-up work before Bureau is built;
        // ClientTest's setUp notes that this work includes upgradeDB.
        Robolectric.buildActivity(Accueil.class).setup();
        bureau = Robolectric.buildActivity(Bureau.class).setup().get();
    }

    /**
     * The bound T lets each caller get back the concrete screen type. The helper takes the intent
     * Robolectric recorded as the next started activity and fails unless it targets the expected
     * class. It then builds that class with the same intent, so any extras Bureau put on it reach
     * the new screen.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        bureau.findViewById(button).performClick();
        Intent next = shadowOf(bureau).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void vouchersListsThoseOfTheLastLogin() {
        // A separate Accueil is used for the login, because the one built in setUp is not kept.
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        ((EditText) accueil.findViewById(R.id.ET_login)).setText("agent@gescom.sn");
        ((EditText) accueil.findViewById(R.id.ET_password)).setText("secret");
        accueil.findViewById(R.id.login).performClick();
        // This runs the login reply posted back to the main thread, so whatever it leaves behind
        // is in place before the Vouchers screen reads it.
        GescomStub.finish();

        // The bt_client button opens Vouchers, not Client, and the list must hold exactly the two
        // vouchers the server returns for this login.
        ListView list = open(R.id.bt_client, Vouchers.class).findViewById(R.id.LV_Voucher);
        assertEquals(2, list.getAdapter().getCount());
        // The text of both rows is joined into one string so the checks below pass whatever order
        // the adapter uses. The joined text is also passed as the assertion message, so a failure
        // shows what was actually listed.
        String rows = "";
        for (int i = 0; i < 2; i++)
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TV_DataValue)).getText();
        assertTrue(rows, rows.contains("Voucher : Voucher Calinex\nMa cagnotte : 12\nNombre de point à collectionner : 50\nDate expiration : 2027-03-31"));
        assertTrue(rows, rows.contains("Voucher : Voucher Bon Café\nMa cagnotte : 30"));
    }

    /**
     * The helper fills all four fields and presses change. It always calls finish(), so it serves
     * both the local form checks and the cases that wait for a server reply.
     */
    private static void fill(Activity screen, String mail, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.ET_mail)).setText(mail);
        ((EditText) screen.findViewById(R.id.ET_oldmdp)).setText(old);
        ((EditText) screen.findViewById(R.id.ET_newmdp)).setText(pwd);
        ((EditText) screen.findViewById(R.id.ET_newmdp_confirm)).setText(confirm);
        screen.findViewById(R.id.change).performClick();
        GescomStub.finish();
    }

    @Test
    public void passwordChangeChecksTheFormThenTheServer() {
        // The bt_historique button opens the Parametre password-change screen.
        Parametre screen = open(R.id.bt_historique, Parametre.class);
        TextView notif = screen.findViewById(R.id.TV_notif);
        // Each of the four failing cases leaves exactly one field wrong, which pins down the order
        // of the checks: mail, old password, new password, then the match with the confirmation.
        // Local errors appear in TV_notif, not in a dialog.
        fill(screen, "", "passer", "neuf", "neuf");
        assertEquals("Veuillez renseigner votre mail!", notif.getText().toString());
        fill(screen, "moussa@gescom.sn", "", "neuf", "neuf");
        assertEquals("Veuillez renseigner votre ancien mot de passe!", notif.getText().toString());
        fill(screen, "moussa@gescom.sn", "passer", "", "");
        assertEquals("Veuillez renseigner votre nouveau mot de passe!", notif.getText().toString());
        fill(screen, "moussa@gescom.sn", "passer", "neuf", "neu");
        assertEquals("Vérifiez votre mot de passe et sa confirmation...", notif.getText().toString());

        // Here the form is valid but the old password is wrong. The refusal comes from the server
        // and is shown in an alert dialog rather than in TV_notif.
        fill(screen, "moussa@gescom.sn", "faux", "neuf", "neuf");
        assertEquals("Mail ou ancien mot de passe incorrect. Veuillez reessayer", alert());

        fill(screen, "moussa@gescom.sn", "passer", "neuf", "neuf");
        assertEquals("Mot de passe changé avec succès !", notif.getText().toString());
        // The test logs in directly through GescomHttp with the new password to show that the
        // server now accepts it.
        AuthentificationResponse login = GescomHttp.authentification(screen, "moussa@gescom.sn", "neuf");
        assertEquals("OK", login.getMessage());
    }

    @Test
    public void settingsShowAndSaveTheServerAddresses() {
        // The options menu item opens the Preference settings screen.
        shadowOf(bureau).clickMenuItem(R.id.itemOptions);
        Intent next = shadowOf(bureau).getNextStartedActivity();
        assertEquals(Preference.class.getName(), next.getComponent().getClassName());
        Preference settings = Robolectric.buildActivity(Preference.class, next).setup().get();
        // The suppression is needed because the android.preference API used here is deprecated.
        @SuppressWarnings("deprecation")
        EditTextPreference sync = (EditTextPreference) settings.getPreferenceScreen().findPreference("URL_SYNC");
        // The field must show the URL that GescomStub.pointAt stored, as read back through
        // Utils.getServerUrl.
        assertEquals(Utils.getServerUrl(settings), sync.getText());
        // Setting the text writes the shared preference, so bureau, a different context, reads the
        // new value at once. Nothing in this test contacts that address.
        sync.setText("http://127.0.0.1:1/ws/gescom/");
        assertEquals("http://127.0.0.1:1/ws/gescom/", Utils.getServerUrl(bureau));
    }

    /**
     * Menu item 1 starts the sync only after a confirmation dialog. Clicking its positive button
     * starts the sync, and finish() then runs what the sync posts back.
     */
    private void synchro() {
        shadowOf(bureau).clickMenuItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous lancer la synchro?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GescomStub.finish();
    }

    @Test
    public void synchroSendsWaitingRowsAndMarksThemSent() {
        // With no rows waiting, the sync reports that there is nothing to send.
        synchro();
        assertEquals("Pas de nouvelles données a synchroniser", alert());

        // One row with etat 1 is put into each of sample, produit and calinex. The assertions at
        // the end expect each to read etat 2 after a successful sync.
        GescomDb db = new GescomDb(bureau);
        ContentValues sample = new ContentValues();
        sample.put("cleSample", "s1");
        sample.put("etat", 1);
        db.Save(1, "cleSample", "sample", sample);
        ContentValues produit = new ContentValues();
        produit.put("cleProduit", "p1");
        produit.put("etat", 1);
        db.Save(1, "cleProduit", "produit", produit);
        ContentValues calinex = new ContentValues();
        calinex.put("cleCalinex", "c1");
        calinex.put("etat", 1);
        db.Save(1, "cleCalinex", "calinex", calinex);

        // The active network is saved so it can be restored. Setting it to null makes the app see
        // no connection, so the sync stops with the internet message.
        ConnectivityManager cm = (ConnectivityManager) bureau.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        synchro();
        assertEquals("Cette Opération requiert de l'internet!", alert());

        shadowOf(cm).setActiveNetworkInfo(network);
        synchro();
        assertEquals("Synchronisarion terminée avec succés!", alert());
        // After the network is restored, the sync succeeds, and all three seeded rows now read
        // etat 2.
        assertEquals("2", db.getInfo("SELECT etat FROM sample WHERE cleSample='s1'").getAsString("etat"));
        assertEquals("2", db.getInfo("SELECT etat FROM produit WHERE cleProduit='p1'").getAsString("etat"));
        assertEquals("2", db.getInfo("SELECT etat FROM calinex WHERE cleCalinex='c1'").getAsString("etat"));
    }

    @Test
    public void scanShowsWhatTheScannerReturns() {
        // The bt_scan_voucher button opens the Scancode screen.
        Scancode scan = open(R.id.bt_scan_voucher, Scancode.class);
        // Robolectric's package manager knows no app for the zxing SCAN action, so one is
        // registered here. Without it, IntentIntegrator finds no handler and the SCAN intent is
        // never started.
        Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(scan.getPackageManager()).addResolveInfoForIntent(scanIntent, scanner);

        scan.findViewById(R.id.scan_button).performClick();
        Intent asked = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", asked.getAction());
        // The result carries the two extras IntentIntegrator reads, the content and the format,
        // and the screen shows each one prefixed in its own TextView.
        Intent result = new Intent().putExtra("SCAN_RESULT", "VCH-0042").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(scan).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals("FORMAT: QR_CODE", ((TextView) scan.findViewById(R.id.scan_format)).getText().toString());
        assertEquals("CONTENT: VCH-0042", ((TextView) scan.findViewById(R.id.scan_content)).getText().toString());

        // A result with a request code other than IntentIntegrator's is not treated as a scan, so
        // the screen shows the no-data toast.
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE + 1, Activity.RESULT_OK, null);
        assertEquals("No scan data received!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // A back press does not leave right away; it first shows a confirmation dialog.
        bureau.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous quitter l'application ?", shadowOf(quit).getMessage().toString());
        // Confirming the dialog finishes Bureau; finish() runs any work the click posted before
        // isFinishing is checked.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GescomStub.finish();
        assertTrue(bureau.isFinishing());
    }
}
