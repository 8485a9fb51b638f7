/*
 * Shows a search field over a list of dictionary words. On create it calls the helper's
 * createDataBase before any query and lists every word, since an empty prefix makes the query's
 * pattern just '%'. After each edit of the field, it rebuilds the list's adapter from the words
 * that start with the new text. Matching is case-insensitive.
 */
package dictionary.medicine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The launcher: a search field and the list of the words that start with the typed text.
 */
public class SecondMainActivity extends AppCompatActivity {

    private SecondDataBaseHelper myDbHelper;
    private RecyclerView rvSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);

        myDbHelper = new SecondDataBaseHelper(this);
        myDbHelper.createDataBase();

        rvSearch = findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        // An empty prefix matches every word, so the whole dictionary shows before anything is
        // typed.
        showList("");

        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit, after the text has changed; the other two callbacks are left
                // empty on purpose.
                showList(s.toString());
            }
        });
    }

    private void showList(String text) {

        // Each call queries again and installs a new adapter, passing it the same helper this
        // activity holds.
        rvSearch.setAdapter(new SecondRecyclerAdpater(this, myDbHelper.getWords(text), myDbHelper, 10, true));
    }
}
