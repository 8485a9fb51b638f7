/*
 * Robolectric tests of the meaning screen, opened with "id" and "word" extras. They cover the
 * asset entry shown for id 15 and empty fields when there are no extras. They also cover copying
 * the asset again when the database file lacks the meanings table, the three speech buttons driven
 * through ShadowTextToSpeech, sharing through a chooser, and the ad row. hypertension builds the
 * intent that most of the tests reuse.
 */
package dictionary.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;


import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SecondMeaningActivityTest {

    /**
     * Entry 15's meaning holds a line break; the display and the share text must contain it as is,
     * while speech gets it with the newline turned into " , ".
     */
    private static final String MEANING = "High blood pressure.\nBlood pressure that stays at or above 130/80 mmHg.";

    private SecondMeaningActivity open(Intent intent) {
        // setup runs create, start and resume, so views have been laid out before the assertions
        // read them.
        return Robolectric.buildActivity(SecondMeaningActivity.class, intent).setup().get();
    }

    private Intent hypertension() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMeaningActivity.class);
        intent.putExtra("id", 15);
        intent.putExtra("word", "Hypertension");
        return intent;
    }

    private SecondMeaningActivity openHypertension() {
        return open(hypertension());
    }

    private String text(SecondMeaningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEntryOfTheIdFromTheAsset() {
        SecondMeaningActivity activity = openHypertension();

        assertEquals("Hypertension", text(activity, R.id.tvWord));
        assertEquals(MEANING, text(activity, R.id.tvMeaning).trim());
        // A height above zero shows that layout gives the meaning's parent view room, not just
        // that the text was set.
        assertTrue("the meaning's scroll view has room", ((View) activity.findViewById(R.id.tvMeaning).getParent()).getHeight() > 0);
    }

    @Test
    public void withoutExtrasTheFieldsStayEmpty() {
        // With neither extra, both fields must stay empty strings rather than show placeholder
        // text.
        SecondMeaningActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SecondMeaningActivity.class));

        assertEquals("", text(activity, R.id.tvWord));
        assertEquals("", text(activity, R.id.tvMeaning));
    }

    @Test
    public void aFileWithoutTheMeaningTableGetsTheAssetAgain() {
        // Before the activity starts, medicine.db is created with version 1 and only an unrelated
        // table, so the helper finds an existing file without meanings.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("medicine.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE other (_id INTEGER PRIMARY KEY)");
        db.setVersion(1);
        db.close();

        SecondMeaningActivity activity = openHypertension();

        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Sixteen rows in meanings show that the file now holds the asset's content, and entry 15
        // still displays.
        assertEquals(16, DatabaseUtils.queryNumEntries(db, "meanings"));
        db.close();
        assertEquals(MEANING, text(activity, R.id.tvMeaning).trim());
    }

    @Test
    public void usAndUkSpeakThePlainMeaningStopStopsAndALaterResumeReappliesTheParameters() {
        // The shadow reports only the languages registered here as available, so they must be
        // added before the activity creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ActivityController<SecondMeaningActivity> controller = Robolectric.buildActivity(SecondMeaningActivity.class, hypertension()).setup();
        SecondMeaningActivity activity = controller.get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric does not call onInit by itself; calling it with SUCCESS marks the engine as
        // ready before any button is pressed.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        activity.findViewById(R.id.btSpeakUK).performClick();
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        // The spoken text is the meaning with its newline replaced by " , ", in the language of
        // the button pressed.
        assertEquals("High blood pressure. , Blood pressure that stays at or above 130/80 mmHg.", tts.getLastSpokenText());
        activity.findViewById(R.id.btSpeakUS).performClick();
        assertEquals(Locale.US, tts.getCurrentLanguage());
        assertFalse(tts.isStopped());
        activity.findViewById(R.id.btSpeakStop).performClick();
        // After a US click the engine is not stopped; the Stop button must stop it.
        assertTrue(tts.isStopped());

        activity.findViewById(R.id.btSpeakUK).performClick();
        // UK was clicked last, yet after pause and resume the engine must be back on US, so resume
        // sets the language and parameters again.
        controller.pause().resume();
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void aFailedSpeechEngineHidesTheThreeButtons() {
        SecondMeaningActivity activity = openHypertension();

        // On ERROR from the init listener, all three speech buttons must turn INVISIBLE, which
        // keeps their space in the layout.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);

        for (int id : new int[]{R.id.btSpeakUS, R.id.btSpeakUK, R.id.btSpeakStop}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void shareSendsTheWordAndMeaningAsPlainTextThroughAChooser() {
        SecondMeaningActivity activity = openHypertension();

        activity.findViewById(R.id.btShare).performClick();

        // The share click must start a chooser that wraps an ACTION_SEND intent of type
        // text/plain.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text must begin with the word, ": \n \n ", the meaning and a newline; anything after
        // that is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hypertension: \n \n " + MEANING + "\n"));
    }

    @Test
    public void theLoadedBannerFillsTheAdRow() {
        // loadAd on this classpath calls onAdLoaded at once, so by the end of setup the ad row
        // must hold exactly one child, an AdView.
        TableRow adRow = openHypertension().findViewById(R.id.tr_ads);

        assertEquals(1, adRow.getChildCount());
        assertTrue(adRow.getChildAt(0) instanceof AdView);
    }
}
