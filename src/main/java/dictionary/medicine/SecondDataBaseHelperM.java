package dictionary.medicine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite file shipped as an asset. The file name and schema version come from
 * string and integer resources, so raising the version resource triggers onUpgrade.
 */
public class SecondDataBaseHelperM extends SQLiteOpenHelper {

    /*
      The database file is stored in the app's assets and copied from there to the app's database path on the device.
    */

    private String DB_NAME;                                 // The database file name, also the asset name.

    private String DB_TABLE;                                // The table read from the database file.

    private String dbPath;                                  // This is the variable storing the path of your database file (Important variable) in your devices's Internal memory.

    private SQLiteDatabase db;                              // The opened database.
    private final Context myContext;                       // Used to get the Context from functions

    SecondDataBaseHelperM(Context context) {

        super(context, context.getResources().getString(R.string.db_name_meaning_second), null, context.getResources().getInteger(R.integer.db_version_meaning_second));
        this.myContext = context;                                                   // Instantiating myContext with the context of the activity
        DB_NAME = context.getResources().getString(R.string.db_name_meaning_second);
        DB_TABLE = context.getResources().getString(R.string.table_name_meaning_second);
        dbPath = context.getDatabasePath(DB_NAME).getPath();                 // Getting and storing the Database path
    }

    /**
     * Copies the asset only when no file exists at dbPath. An existing file is kept as it is, and
     * newer assets reach the device only through onUpgrade, whose dropped table getAllData copies
     * again.
     */
    void createDataBase() {

        boolean dbExist = new File(dbPath).exists();            // Checking if the database file exist or not
        if (!dbExist) {
            copyDataBase();                                     // Calling our local custom method to copy database file from our assets to the phone memory
        }
    }

    /**
     * Overwrites dbPath with the asset bytes. Failures are only logged, so callers go on with
     * whatever file is at dbPath.
     */
    private void copyDataBase() {

        try {
            InputStream myInput = myContext.getAssets().open(DB_NAME);              // Assigning our database file as an input stream
            OutputStream myOutput = new FileOutputStream(dbPath);                   // Creating an output file stream and linking our database file with this outputstream
            byte[] buffer = new byte[Math.max(myInput.available(), 1024)];          // Providing the Buffer Size (the bytes the stream reports available, at least 1 KB)
            int length;
            while ((length = myInput.read(buffer)) > 0) {                           // A read may return less than the whole file, so read until the end of the stream
                myOutput.write(buffer, 0, length);                                  // Writing the inputstream (database file) to the outputstream
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            Log.d("myTag: ", "Database Copy Problem 1");
        } catch (OutOfMemoryError e1) {
            // Retry the copy in 1 MB chunks
            try {
                InputStream myInput = myContext.getAssets().open(DB_NAME);              // Assigning our database file as an input stream
                OutputStream myOutput = new FileOutputStream(dbPath);                   // Creating an output file stream and linking our database file with this outputstream

                // Fallback with a fixed 1 MB buffer. A 5 MB asset takes at least five reads, so
                // memory use no longer grows with the file size.
                byte[] buffer = new byte[1024 * 1024];                                 // Declaring the buffer
                int count;                                                              // Declaring the int count

                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, count);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e2) {
                Log.d("myTag: ", "Database Copy Problem 2");
            }

        }


    }

    @Override
    public synchronized void close() {
        db.close();
        super.close();
    }

    /**
     * Left empty because the schema comes from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Drops the content table and the metadata table. The file is not replaced here, inside the
     * upgrade's transaction: getAllData finds the table missing and copies the asset again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        db.execSQL("DROP TABLE IF EXISTS android_metadata");
    }

    /*
    ////////////       Querying Database       /////////////
     */


    SearchResult getAllData(int id, String word) {
        SearchResult searchResult = new SearchResult();
        db = this.getReadableDatabase();
        // Counts tables named DB_TABLE in sqlite_master. A count of "0" means the open file lacks
        // the table, so the asset is copied again, with the database closed while the file is
        // replaced, and then reopened.
        Cursor cursor = db.rawQuery("SELECT count() FROM sqlite_master WHERE type='table' and name = ? ", new String[]{DB_TABLE});
        String count = "0";

        // Copy the database again if the table is missing
        if (cursor.moveToFirst()) {
            count = cursor.getString(0);
            if (count.equalsIgnoreCase("0")) {
                cursor.close();
                db.close();
                copyDataBase();
                db = this.getReadableDatabase();
            }
        } else {
            Log.d("myTag: ", "sqlite_master table query problem");
        }

        try {

            // Only the id is bound as a parameter. The table and column names are joined into the
            // SQL from resources.
            cursor = db.rawQuery("select " + myContext.getResources().getString(R.string._id) + ", " + myContext.getResources().getString(R.string.first_word) + " from " + DB_TABLE + " where " + myContext.getResources().getString(R.string._id) + " = ? ", new String[]{String.valueOf(id)});

            // When no row matches, the SearchResult created at the start is returned, so callers
            // must handle a null word or meaning.
            if (cursor.moveToFirst()) {
                searchResult = new SearchResult(cursor.getInt(0), word, cursor.getString(1));
            }
            cursor.close();
        } catch (SQLiteException ex) {
            cursor.close();
            Log.d("myTag: Exception = ", ex.toString());
            Toast.makeText(myContext.getApplicationContext(), "Close the Application and open again.", Toast.LENGTH_SHORT).show();
        }
        return searchResult;
    }

}
