/*
 * Drives the Search screen after setUp has pointed GescomStub at the application and built the
 * activity. Clicking the search button with every criterion empty shows an alert. With a
 * point-of-sale name, the screen switches to its results tab, swaps the form layout for the
 * results layout and lists the clients found. Tapping a result starts Client with an intent, and
 * the test builds Client from that same intent to check the fields it prefills. GescomStub.finish
 * is called after the search click and before the results are read.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SearchTest {

    private Search search;

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        search = Robolectric.buildActivity(Search.class).setup().get();
    }

    @Test
    public void noCriterionAsksForOne() {
        // Nothing is typed, so the alert asks for at least one criterion.
        search.findViewById(R.id.LL_save_form).performClick();
        assertEquals("Donner au moins un critére de recherche:",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void resultsShowUnderTheirTabAndATapOpensThePrefilledClient() {
        ((EditText) search.findViewById(R.id.ET_search_pvd)).setText("Sandaga");
        search.findViewById(R.id.LL_save_form).performClick();
        GescomStub.finish();

        // The results appear on tab 1, the result layout is shown and the form layout is gone.
        assertEquals(1, ((TabHost) search.findViewById(R.id.my_tabhost)).getCurrentTab());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_form_layout).getVisibility());
        ListView lv = search.findViewById(R.id.LV_ListClient_result);
        // The search for Sandaga is expected to return exactly one client.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(Client.class.getName(), next.getComponent().getClassName());
        // Client is built from the intent Search started, and its fields must show the name,
        // contact and phone of the result that was tapped.
        Client client = Robolectric.buildActivity(Client.class, next).setup().get();
        assertEquals("Boutique Sandaga", ((EditText) client.findViewById(R.id.ET_client_nom_pvd)).getText().toString());
        assertEquals("Fall", ((EditText) client.findViewById(R.id.ET_client_nom)).getText().toString());
        assertEquals("Ibrahima", ((EditText) client.findViewById(R.id.ET_client_prenom)).getText().toString());
        assertEquals("771234567", ((EditText) client.findViewById(R.id.ET_client_tel)).getText().toString());
    }
}
