package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sn.boss.android.gescom.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

    private Accueil accueil;

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        accueil = Robolectric.buildActivity(Accueil.class).setup().get();
    }

    private void login(String login, String pwd) {
        ((EditText) accueil.findViewById(R.id.ET_login)).setText(login);
        ((EditText) accueil.findViewById(R.id.ET_password)).setText(pwd);
        accueil.findViewById(R.id.login).performClick();
        GescomStub.finish();
    }

    @Test
    public void emptyLoginAsksForLoginAndPassword() {
        login("", "");
        assertEquals("login et mot de passe requis!", ((TextView) accueil.findViewById(R.id.TV_logfailed)).getText().toString());
    }

    @Test
    public void onlineLoginOpensBureau() {
        login("agent@gescom.sn", "secret");
        Intent next = shadowOf(accueil).getNextStartedActivity();
        assertEquals(Bureau.class.getName(), next.getComponent().getClassName());
        assertEquals("Awa Diop", Utils.getString(accueil, "nom", ""));
    }

    @Test
    public void refusedLoginShowsServerMessage() {
        login("agent@gescom.sn", "wrong");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Login ou mot de passe incorrect."));
    }
}
