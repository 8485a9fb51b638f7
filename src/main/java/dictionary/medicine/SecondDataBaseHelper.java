package dictionary.medicine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The same asset database as SecondDataBaseHelperM, plus the word table that the search list reads:
 * the words that start with the typed text, their favorite flags and history times.
 */
public class SecondDataBaseHelper extends SecondDataBaseHelperM {

    private static final String WORD_TABLE = "words";

    SecondDataBaseHelper(Context context) {

        super(context);
    }

    /**
     * The words that start with text (case-insensitive), ordered, each with its favorite flag.
     */
    List<SearchResult> getWords(String text) {

        List<SearchResult> searchList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, word, favorite FROM " + WORD_TABLE
                + " WHERE word LIKE ? || '%' ORDER BY word COLLATE NOCASE", new String[]{text});
        while (cursor.moveToNext()) {
            SearchResult searchResult = new SearchResult(cursor.getInt(0), cursor.getString(1), null);
            searchResult.setFavorite(cursor.getInt(2));
            searchList.add(searchResult);
        }
        cursor.close();
        return searchList;
    }

    /**
     * Stores the time of this opening, in ms, as the entry's history.
     */
    void updateHistory(int id) {

        ContentValues values = new ContentValues();
        values.put("history", System.currentTimeMillis());
        update(id, values);
    }

    /**
     * Writes the favorite flag and returns the number of rows updated.
     */
    int updateFavorite(int id, byte favorite) {

        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        return update(id, values);
    }

    private int update(int id, ContentValues values) {

        return getWritableDatabase().update(WORD_TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
