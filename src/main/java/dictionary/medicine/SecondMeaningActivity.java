/*
 * Shows one dictionary entry and lets the user hear or share it. onCreate reads id and word from
 * the launching intent, loads the row through SecondDataBaseHelperM, and renders word and meaning
 * as HTML, while keeping plain-text copies: meaningAll is spoken by the TTS buttons, and wordShare
 * and meaningShare feed the share intent. The TTS engine is created in onCreate and configured in
 * onInit once ready, and each onResume reloads pitch and rate from SharedPreferences and reapplies
 * them after the first resume. Two banners share one request: the main one falls back to the house
 * one on failure, and whichever loads fills tr_ads. onDestroy releases the player, engine, banners
 * and database helper.
 */
package dictionary.medicine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SecondMeaningActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private Button btSpeakSecond;
    private Button btSpeakUS;
    private Button btSpeakUK;
    private Button btSpeakStop;
    /**
     * False until the first onResume after onCreate, which sets it; onCreate resets it, so
     * onResume can tell the first resume from later ones.
     */
    private boolean createFirst = false;
    /**
     * Set by onInit when the engine fails to start; it keeps onResume from calling setParameters
     * on a dead engine.
     */
    private boolean ttsFailed = false;
    private TextToSpeech tts;
    private int id;
    private String word;
    /**
     * Word as one line of plain text, with breaks turned into " , " separators.
     */
    private String wordAll;
    /**
     * Word as plain text with line breaks kept, used in the shared message.
     */
    private String wordShare;
    private String meaning;
    /**
     * Meaning as one line of plain text; this is the string speakTTS reads aloud.
     */
    private String meaningAll;
    private String meaningShare;
    /**
     * Defaults of 1 stay in effect only until getData overwrites pitch and rate from the
     * "DataFile" preferences on each resume.
     */
    private float pitch = 1f;
    private float speechRate = 1f;

    private AdView mAdView;
    private AdView mHouseAds;
    private AdRequest adRequest;
    private MediaPlayer mediaPlayer;
    private TableRow tr_ads;
    /**
     * Created and filled in getDatabase during onCreate and closed in onDestroy.
     */
    SecondDataBaseHelperM myDbHelperM;

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onRestart() {

        super.onRestart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Both banners are built in onCreate, so they exist here; they are paused together, and
        // the main one gets a fresh request on resume.
        mAdView.pause();
        mHouseAds.pause();

        if (tts != null) {
            // Only stops current speech; the engine is kept for resume and shut down in onDestroy.
            tts.stop();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        getData();

        // The first resume after onCreate only sets the flag, because onInit applies the TTS
        // parameters once the engine is ready. Later resumes reapply them, so saved pitch and rate
        // changes take effect, unless the engine failed to start and its buttons stay hidden.
        if (createFirst) {
            if (!ttsFailed) {
                setParameters();
            }
        } else {
            createFirst = true;
        }

        // Every resume requests a new main banner with the shared request; if it fails, its
        // listener loads the house banner instead.
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {

        // The player exists only after a playback was started; it is stopped, reset, released and
        // nulled so no native player outlives the activity.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        mAdView.destroy();
        mHouseAds.destroy();
        // The helper's close also closes the database that getAllData opened, so getDatabase must
        // have run before this point.
        myDbHelperM.close();

        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_meaning);

        createFirst = false;
        buttonsInitialize();
        // The engine starts asynchronously and reports through onInit, so button visibility and
        // voice settings are applied there, not here.
        createTTS();

        // Must run before getDatabase, which queries with the id and word read here.
        dataIntent();
        adViewSmallBanner();
        adViewHouseBanner();
        // Builds the request that both banners and onResume use, and finds tr_ads, which the ad
        // listeners fill only after a load.
        adViewRequest();

        getDatabase();
        // Runs after getDatabase, which guarantees word and meaning are non-null for the replace
        // calls.
        showData();

        speakWordUS();
        speakWordUK();
        speakStop();
        share();

    }

    private void adViewRequest(){

        adRequest = new AdRequest.Builder().build();
        tr_ads = findViewById(R.id.tr_ads);
    }

    private void adViewSmallBanner() {

        mAdView = new AdView(SecondMeaningActivity.this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                tr_ads.removeAllViews();
                tr_ads.addView(mAdView);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Falls back to the house banner when the ad request fails.
                mHouseAds.loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    private void adViewHouseBanner() {

        mHouseAds = new AdView(SecondMeaningActivity.this);
        mHouseAds.setAdSize(AdSize.BANNER);
        mHouseAds.setAdUnitId(getString(R.string.house_banner_ad_unit_id));

        mHouseAds.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                tr_ads.removeAllViews();
                tr_ads.addView(mHouseAds);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    private void createTTS() {

        // The activity is its own init listener, so the engine's result arrives in onInit.
        tts = new TextToSpeech(this, this);
    }

    private void buttonsInitialize() {

        btSpeakStop = findViewById(R.id.btSpeakStop);
        btSpeakUS = findViewById(R.id.btSpeakUS);
        btSpeakUK = findViewById(R.id.btSpeakUK);
    }

    private void dataIntent() {

        Bundle extras = getIntent().getExtras();

        // Without extras the entry is looked up with id 0 and an empty word.
        if (extras == null) {
            id = 0;
            word = "";
        } else {
            id = extras.getInt("id");
            word = extras.getString("word");
        }
    }

    private void getDatabase() {

        myDbHelperM = new SecondDataBaseHelperM(this);
        myDbHelperM.createDataBase();
        // Id and meaning come from the matched row, while the word is the one passed in; when no
        // row matches, the returned result's word and meaning may be null, so both are turned into
        // empty strings below.
        SearchResult searchResult = myDbHelperM.getAllData(id, word);
        id = searchResult.getId();
        word = searchResult.getWord();
        meaning = searchResult.getMeaning();

        if (word == null) {
            word = "";
        }
        if (meaning == null) {
            meaning = "";
        }
    }

    private void showData() {

        TextView tvWord = findViewById(R.id.tvWord);
        TextView tvMeaning = findViewById(R.id.tvMeaning);

        // Tags are replaced before HTML parsing so each break, bold span or rule becomes a
        // separator, e.g. "<b>heart</b>" turns into " , heart , ".
        wordAll = word;
        wordAll = wordAll.replace("<br />", " , ");
        wordAll = wordAll.replace("<br>"  , " , ");
        wordAll = wordAll.replace("<b>"   , " , ");
        wordAll = wordAll.replace("</b>"  , " , ");
        wordAll = wordAll.replace("<B>"   , " , ");
        wordAll = wordAll.replace("</B>"  , " , ");
        wordAll = wordAll.replace("<hr>"  , " , ");
        wordAll = wordAll.replace("<HR>"  , " , ");
        wordAll = wordAll.replace("\n"    , " , ");
        wordAll = wordAll.replace("\r"    , " , ");

        // Replaced right away by the parsed HTML; the parsing branch picks the flag-taking
        // fromHtml on Android N and later and the older form before that.
        tvWord.setText(word);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvWord.setText(Html.fromHtml(wordAll, Html.FROM_HTML_MODE_LEGACY));
            wordAll = Html.fromHtml(wordAll, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            tvWord.setText(Html.fromHtml(wordAll));
            wordAll = Html.fromHtml(wordAll).toString();
        }

        // The share copy keeps the line breaks produced by parsing and only trims the ends.
        wordShare = wordAll;
        wordShare = wordShare.replace("<br />","\n");
        wordShare = wordShare.replace("<br>","\n" );
        wordShare = wordShare.trim();

        // The one-line copy turns any remaining breaks and newlines into separators, then trims.
        wordAll = wordAll.replace("<br />" , " , ");
        wordAll = wordAll.replace("<br>"   , " , ");
        wordAll = wordAll.replace("\n"     , " , ");
        wordAll = wordAll.replace("\r"     , " , ");
        wordAll = wordAll.trim();

        // Unlike the word, the meaning is parsed as it is, so its bold and break tags show as
        // formatting in the view.
        meaningAll = meaning;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMeaning.setText(Html.fromHtml(meaningAll, Html.FROM_HTML_MODE_LEGACY));
            meaningAll = Html.fromHtml(meaningAll, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            tvMeaning.setText(Html.fromHtml(meaningAll));
            meaningAll = Html.fromHtml(meaningAll).toString();
        }

        meaningShare = meaningAll;
        meaningShare = meaningShare.replace("<br />","\n");
        meaningShare = meaningShare.replace("<br>","\n" );
        meaningShare = meaningShare.trim();

        meaningAll = meaningAll.replace("<br />" , " , ");
        meaningAll = meaningAll.replace("<br>"   , " , ");
        meaningAll = meaningAll.replace("\n"     , " , ");
        meaningAll = meaningAll.replace("\r"     , " , ");
        meaningAll = meaningAll.trim();


    }

    private String removeSpanTag(String input){

        int startFrom = input.indexOf("<span");
        int goesTo = input.indexOf("</span");

        if (startFrom >= 0 && goesTo >= 0) {

            String whatToRemove = input.substring(startFrom, goesTo + 7);

            input = input.replace(whatToRemove, "");
            input = Html.fromHtml(input).toString().trim();
        }
        return input;
    }

    private void speakWordUS() {

        btSpeakUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is set on every press, so the last button pressed picks the voice;
                // the text spoken is always the meaning.
                tts.setLanguage(Locale.US);
                speakTTS();
            }
        });
    }

    private void speakWordUK() {

        btSpeakUK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.setLanguage(Locale.UK);
                speakTTS();
            }
        });
    }

    private void speakSecond() {

        btSpeakSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                speakArabic();

            }
        });
    }

    private void speakStop() {

        btSpeakStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.stop();
            }
        });
    }

    @Override
    public void onInit(int status) {

        // On success the voice settings are applied; on failure all three speech buttons are
        // hidden for the rest of the activity.
        if (status == TextToSpeech.SUCCESS) {
            setParameters();
        } else {
            ttsFailed = true;
            btSpeakStop.setVisibility(View.INVISIBLE);
            btSpeakUS.setVisibility(View.INVISIBLE);
            btSpeakUK.setVisibility(View.INVISIBLE);
        }
    }

    private void setParameters() {

        // Hides a button when only the language, not its country variant, is available
        int result = tts.setLanguage(Locale.UK);
        // Only LANG_AVAILABLE, language without the country variant, hides the button;
        // country-level results and negative results such as missing data leave it visible.
        if (result == TextToSpeech.LANG_AVAILABLE) {
            btSpeakUK.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUK.setVisibility(View.VISIBLE);
        }
        // Set last, so the engine stays on US English until the UK button is pressed.
        result = tts.setLanguage(Locale.US);
        if (result == TextToSpeech.LANG_AVAILABLE) {
            btSpeakUS.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUS.setVisibility(View.VISIBLE);
        }

        tts.setPitch(pitch);
        tts.setSpeechRate(speechRate);

    }

    private void speakTTS() {

        // Any speech in progress is cut off first, so each press restarts reading from the
        // beginning.
        if (tts.isSpeaking()) {
            tts.stop();
        }

        if (!tts.isSpeaking()) {
            // QUEUE_FLUSH drops anything still queued; no parameters and no utterance id are
            // passed.
            tts.speak(meaningAll, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void speakArabic() {

        DateFormat dateFormat = new SimpleDateFormat("HHyyyymmddssMM", Locale.US);
        Date date = new Date();

        if(wordAll.length() > 99){

            wordAll = wordAll.substring(0, wordAll.indexOf(" ", 79 ));
        }

        String myURL =  "http://translate.google.com/translate_tts?ie=UTF-8&tl=ar&client=" +
                dateFormat.format(date) + "&q=" + wordAll;

        myURL = myURL.replace(" ", "%20");
        myURL = myURL.replace(",", "%2C");

        mediaPlayer = new MediaPlayer();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mediaPlayer.setAudioAttributes(audioAttributes);

        try {
            mediaPlayer.setDataSource(myURL);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    private void share(){

        Button btShare = findViewById(R.id.btShare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is the word, a blank line, the meaning, then a promotion with a
                // store link built from this app's package name.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        wordShare + ": \n \n " + meaningShare + "\n \nHey, check out very useful and Free app at: \n \n "
                                + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()) + "  \n \n  "
                                + Uri.parse("https://www.dictionary-apps.example/download_mobile_phones.php") + " ");

                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Select:"));

            }
        });

    }

    private void getData() {

        // Missing keys fall back to 1 for both speech rate and pitch.
        SharedPreferences data = getSharedPreferences("DataFile", MODE_PRIVATE);
        speechRate = data.getFloat("speechRate", 1f);
        pitch = data.getFloat("pitch", 1f);
    }
}
