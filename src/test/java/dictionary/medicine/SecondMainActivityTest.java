/*
 * Robolectric tests that start the app's launcher from its launch intent, type into the search
 * field, and check list rows, word-table columns and started intents against the shipped word
 * database. The helpers share the launched activity and its list. type sets the text and advances
 * the main looper so the watcher and layout run. row reads a laid-out holder, and wordColumn reads
 * a words column directly. Expected values such as Asthma as id 9 with favorite 1 and Bradycardia
 * as id 10 come from the asset's contents.
 */
package dictionary.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void startFromTheLauncher() throws Exception {
        // The launcher class is looked up from the manifest, so the tests follow whichever
        // activity is marked as launcher; setup drives it through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("dictionary.medicine");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        list = activity.findViewById(R.id.rvSearch);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
        // Advancing the paused main looper lets queued layout work run, so the holders of the new
        // list exist before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // this works only for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private long wordColumn(String column, int id) {
        // longForQuery returns the first column of the first row; each call opens a fresh helper
        // on the activity.
        return DatabaseUtils.longForQuery(new SecondDataBaseHelper(activity).getReadableDatabase(),
                "SELECT " + column + " FROM words WHERE _id = ?", new String[]{String.valueOf(id)});
    }

    @Test
    public void typingAPrefixListsJustTheMatchingWordsWithTheirStars() {
        // The match ignores case, so "an" finds four words, in NOCASE order, and none of them
        // starts as a favorite.
        type("an");
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList("Anemia", "Aneurysm", "Angina", "Antibiotic").get(i), text(i, R.id.tvWord));
            assertEquals(activity.getText(R.string.star_white).toString(), text(i, R.id.tvFavorite));
        }

        // Only Asthma starts with "As", and the asset marks it as a favorite, so it gets the
        // yellow star.
        type("As");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Asthma", text(0, R.id.tvWord));
        assertEquals(activity.getText(R.string.star_yellow).toString(), text(0, R.id.tvFavorite));

        type("Acet");
        // A word may carry its synonyms joined by " , " as stored, and the row shows that text
        // unchanged.
        assertEquals("Acetaminophen , Paracetamol , ", text(0, R.id.tvWord));

        type("Zz");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAWordStoresItsHistoryAndOpensItsMeaning() {
        // Taken before the tap, so the history time that updateHistory stores from the clock must
        // be at least this value.
        long before = System.currentTimeMillis();
        type("Brady");

        row(0).findViewById(R.id.tvWord).performClick();

        assertTrue(wordColumn("history", 10) >= before);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMeaningActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bradycardia", opened.getStringExtra("word"));
        assertEquals(10, opened.getIntExtra("id", 0));
        // Building the meaning screen from the captured intent checks that its extras alone are
        // enough to load entry 10.
        SecondMeaningActivity meaning = Robolectric.buildActivity(SecondMeaningActivity.class, opened).setup().get();
        assertEquals("A heart rate slower than 60 beats a minute in an adult.",
                ((TextView) meaning.findViewById(R.id.tvMeaning)).getText().toString());
    }

    @Test
    public void tappingTheStarFlipsTheFavoriteInTheDatabaseAndOnTheRowAndBack() {
        // Asthma, id 9, starts with favorite 1; the first click must write 0 and show a white
        // star, and the second must restore 1 and the yellow star.
        type("Asthma");
        View star = row(0).findViewById(R.id.tvFavorite);

        star.performClick();
        assertEquals(0, wordColumn("favorite", 9));
        assertEquals(activity.getText(R.string.star_white).toString(), text(0, R.id.tvFavorite));

        star.performClick();
        assertEquals(1, wordColumn("favorite", 9));
        assertEquals(activity.getText(R.string.star_yellow).toString(), text(0, R.id.tvFavorite));
    }

    @Test
    public void rowTenKeepsItsAdViewOnARecycledRowWhileARowWithoutAnAdCollapsesIt() {
        // Scrolling five row heights brings position 10 onto the screen, so row(10) has a holder
        // to read.
        list.scrollBy(0, 5 * row(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Row 10 must keep a sized ad view, while row 9 must report zero width and height.
        View ad = row(10).findViewById(R.id.mAdView);
        assertTrue(ad.getWidth() > 0 && ad.getHeight() > 0);
        View noAd = row(9).findViewById(R.id.mAdView);
        assertEquals(0, noAd.getWidth());
        assertEquals(0, noAd.getHeight());
    }
}
