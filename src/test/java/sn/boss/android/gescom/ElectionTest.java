/*
 * Tests for the Election screen. Place fields and candidate-list fields are filled from picker
 * dialogs, votes are checked locally and then sent once per chosen list, and news items are sent.
 * Tapping a field opens an AlertDialog of items; open() reads those items and pick() clicks one by
 * its position. place() fills a whole place in order, because each level's choices depend on the
 * level above. Replies from the server at URL_ELECTION run when GescomStub.finish() idles the main
 * looper.
 */
package sn.boss.android.gescom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sn.boss.android.gescom.Screens.alert;

import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sn.boss.android.gescom.db.GescomDb;

@RunWith(RobolectricTestRunner.class)
public class ElectionTest {

    private Election election;

    @Before
    public void setUp() throws Exception {
        GescomStub.pointAt(RuntimeEnvironment.getApplication());
        election = Robolectric.buildActivity(Election.class).setup().get();
    }

    private EditText field(int id) {
        return (EditText) election.findViewById(id);
    }

    /** Taps the field and returns the items of the picker it opens. */
    private List<CharSequence> open(int id) {
        field(id).performClick();
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /** Taps the field and picks the item named in its picker. */
    private void pick(int id, String item) {
        // pick() opens the picker afresh each time, so the item must already be among the choices
        // loaded for that field. The assertTrue call names the missing item when it is not.
        int pos = open(id).indexOf(item);
        assertTrue(item, pos >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pos);
    }

    /**
     * The order matters: region, département, commune and lieu are picked in turn, and the bureau
     * number is typed as free text.
     */
    private void place() {
        pick(R.id.ET_region, "Dakar");
        pick(R.id.ET_departement, "Dakar");
        pick(R.id.ET_commune, "Dakar-Plateau");
        pick(R.id.ET_lieu, "École élémentaire de Dakar-Plateau");
        field(R.id.ET_bureau).setText("3");
    }

    @Test
    public void openListsRegionsAndCandidateLists() {
        List<CharSequence> regions = open(R.id.ET_region);
        // The region picker offers 14 regions.
        assertEquals(14, regions.size());
        assertTrue(regions.contains("Ziguinchor"));
        assertTrue(open(R.id.ET_premier).contains("Benno Bokk Yaakaar"));
    }

    @Test
    public void electionRegionsAreThePlacesRegions() {
        // The regions list read from the database must contain Dakar exactly once, with no
        // duplicates.
        List<String> regions = Arrays.asList(new GescomDb(election).getListRegionElection());
        assertEquals(1, regions.stream().filter("Dakar"::equals).count());
    }

    @Test
    public void cascadeReloadsAndClearsLowerLevels() {
        place();
        assertTrue(open(R.id.ET_departement).containsAll(Arrays.asList("Pikine", "Rufisque")));
        // With Dakar picked for both region and département, the commune picker offers 17 communes
        // and the lieu picker offers 2.
        assertEquals(17, open(R.id.ET_commune).size());
        assertEquals(2, open(R.id.ET_lieu).size());

        // Changing the region clears all three lower levels and reloads the départements, of which
        // Thiès has 3.
        pick(R.id.ET_region, "Thiès");
        assertEquals("", field(R.id.ET_departement).getText().toString());
        assertEquals("", field(R.id.ET_commune).getText().toString());
        assertEquals("", field(R.id.ET_lieu).getText().toString());
        assertEquals(3, open(R.id.ET_departement).size());
        pick(R.id.ET_departement, "Mbour");
        assertTrue(open(R.id.ET_commune).contains("Joal-Fadiouth"));
    }

    @Test
    public void listPickedTwiceIsRefusedAndChosenListNeedsScore() {
        // Picking a list already chosen in another field is refused with a toast, and the second
        // field stays empty.
        pick(R.id.ET_premier, "Ndawi Askan Wi");
        pick(R.id.ET_deuxieme, "Ndawi Askan Wi");
        assertEquals("Liste déja selectionnée !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.ET_deuxieme).getText().toString());

        place();
        election.findViewById(R.id.bt_valider).performClick();
        // ET_premier holds a list but has no score, so validation fails and names the first
        // candidate.
        assertTrue(alert().endsWith("PREMIER CANDIDAT SANS SCORE"));
    }

    @Test
    public void voteNeedsPlaceThenSendsOnePerList() {
        election.findViewById(R.id.bt_valider).performClick();
        // With nothing filled, the alert ends with the five place fields in form order.
        assertTrue(alert().endsWith("* REGION\n * DEPARTEMENT\n * COMMUNE\n * LIEU\n * BUREAU"));

        place();
        pick(R.id.ET_premier, "Benno Bokk Yaakaar");
        field(R.id.ET_score_premier).setText("120");
        pick(R.id.ET_troisieme, "Manko Taxawu Senegaal");
        field(R.id.ET_score_troisieme).setText("85");
        election.findViewById(R.id.bt_valider).performClick();
        // The toast count is taken before finish(). Two lists were chosen, premier and troisième,
        // so the sends add two toasts, one per list.
        int shown = ShadowToast.shownToastCount();
        GescomStub.finish();
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("\n ** SAVED ** \nVote enregistré", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedVoteShowsServerMessage() {
        place();
        pick(R.id.ET_premier, "Benno Bokk Yaakaar");
        // A score that is not a number gets past the local checks; the refusal comes after
        // finish(), in an alert carrying the server's message.
        field(R.id.ET_score_premier).setText("douze");
        election.findViewById(R.id.bt_valider).performClick();
        GescomStub.finish();
        assertEquals("Score invalide. Veuillez réessayer", alert());
    }

    @Test
    public void newsNeedsPlaceAndTextThenIsSent() {
        election.findViewById(R.id.bt_news).performClick();
        // A news item needs both a place and text, and the alert for an empty form ends with LIEU
        // and INFO.
        assertTrue(alert().endsWith("* LIEU\n * INFO"));

        place();
        field(R.id.ET_news).setText("Affluence record au bureau 3");
        election.findViewById(R.id.bt_news).performClick();
        GescomStub.finish();
        assertEquals("\n ** SAVED ** \nInformation enregistrée", ShadowToast.getTextOfLatestToast());
    }
}
