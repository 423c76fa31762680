/*
 * Drives the login screen under Robolectric. Each test types a login and password, clicks the
 * login button, and checks either the message Accueil shows or the Bureau activity it starts.
 * Three cases are covered: a refused online login, a successful online login, and an offline login
 * that reuses the last online credentials.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sn.boss.android.gescom.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

    private Accueil accueil;

    @Before
    public void setUp() throws Exception {
        // Called before the activity is built, so Accueil is created after GescomStub is pointed
        // at the application.
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        accueil = Robolectric.buildActivity(Accueil.class).setup().get();
    }

    private Intent login(String login, String pwd) {
        ((EditText) accueil.findViewById(R.id.ET_login)).setText(login);
        ((EditText) accueil.findViewById(R.id.ET_password)).setText(pwd);
        accueil.findViewById(R.id.login).performClick();
        // GescomStub.finish is called between the click and reading the started activity;
        // getNextStartedActivity returns null when the click opened no screen.
        GescomStub.finish();
        return shadowOf(accueil).getNextStartedActivity();
    }

    @Test
    public void emptyLoginAsksForLoginAndPassword() {
        login("agent@gescom.sn", "");
        assertEquals("login et mot de passe requis!", ((TextView) accueil.findViewById(R.id.TV_logfailed)).getText().toString());
    }

    @Test
    public void onlineLoginOpensBureauAndRefusalShowsServerMessage() {
        assertNull(login("agent@gescom.sn", "wrong"));
        assertEquals("Login ou mot de passe incorrect. Veuillez reessayer", alert());

        Intent bureau = login("agent@gescom.sn", "secret");
        assertEquals(Bureau.class.getName(), bureau.getComponent().getClassName());
        assertEquals("Awa Diop", Utils.getString(accueil, "nom", ""));
        Bureau screen = Robolectric.buildActivity(Bureau.class, bureau).setup().get();
        assertEquals("Bienvenue, Awa Diop", ((TextView) screen.findViewById(R.id.tv_actor_name)).getText().toString());
    }

    @Test
    public void offlineLoginUsesTheLastOnlineLogin() {
        login("agent@gescom.sn", "secret");
        // The stored name is cleared first, so the later assertion shows that the offline login
        // writes it again.
        Utils.putString(accueil, "nom", "");
        ConnectivityManager cm = (ConnectivityManager) accueil.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.checkInternetConnection returns false, so Accueil sees the
        // device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertNull(login("agent@gescom.sn", "other"));
        assertEquals("Il semble que vous n'avez pas internet,Merci de vérifier votre connectivité svp!", alert());

        // The password of the last online login opens Bureau even with no network.
        Intent bureau = login("agent@gescom.sn", "secret");
        assertEquals(Bureau.class.getName(), bureau.getComponent().getClassName());
        assertEquals("Awa Diop", Utils.getString(accueil, "nom", ""));
    }
}
