/*
 * Stores flashcards in SQLite. One table per subject lists argument names, and one table per
 * subject-argument pair, named subject_argument, holds the front and back text of each card.
 * importStockData parses the bundled text files with FlashcardParser and records the stock
 * argument names and fronts it imports in two static lists. It also saves those lists to
 * preferences as string sets, so later runs can tell stock data from user data. The constructor
 * loads the lists, importStockData rebuilds them, and onUpgrade uses them to remove the old stock
 * cards before it reimports.
 */
package info.mirator.letmefocusit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FlashcardDatabase extends SQLiteOpenHelper {
    /**
     * Static, so all instances share them. Each constructor call replaces both lists, and
     * importStockData clears and refills them.
     */
    static List defaultArguments;
    static List defaultFronts;
    private final AppPreferences settings;
    private final Context context;


    public FlashcardDatabase(Context context) {
        // Version 3. onCreate records it, and opening a database with an older version runs
        // onUpgrade.
        super(context, "mirator.letmefocusit", null, 3);
        settings = new AppPreferences(context);
        // On a first import both lists start empty. Otherwise they are loaded from the sets that
        // importStockData saved, and the asserts state that both sets exist once firstImport is
        // false.
        if (this.settings.isFirstImport()) {
            defaultFronts = new ArrayList();
            defaultArguments = new ArrayList();
        }else{
            Set defaultFrontsSet = this.settings.prefs.getStringSet("default_fronts", null);
            assert defaultFrontsSet != null;
            // The HashSet order is lost, so the list order here is arbitrary. Only membership
            // matters to isDefaultFront and isDefaultArgument.
            defaultFronts = new ArrayList(defaultFrontsSet);
            Set defaultArgumentsSet = this.settings.prefs.getStringSet("default_arguments", null);
            assert defaultArgumentsSet != null;
            defaultArguments = new ArrayList(defaultArgumentsSet);
        }
        this.context = context;
    }

    public static boolean isDefaultFront(String front) {
        return defaultFronts.contains(front);
    }

    private static String createArgumentsTableSql(Subject subject) {
        // sqlEscapeString wraps the subject name in single quotes and doubles any inner quote
        // before it is used as the table name.
        return "CREATE TABLE IF NOT EXISTS " + DatabaseUtils.sqlEscapeString(subject.toString()) + " (" + "argument_name" + " TEXT);";
    }

    public static boolean isDefaultArgument(String argument) {
        return defaultArguments.contains(argument);
    }

    private static String createFlashcardTableSql(Subject subject, String argument) {
        // The table name is the subject and argument joined by an underscore, so Physics with an
        // argument Optics gives the quoted name 'Physics_Optics'.
        return "CREATE TABLE IF NOT EXISTS" + DatabaseUtils.sqlEscapeString(subject + "_" + argument) + " (" + "front_text" + " TEXT, " + "back_text" + " TEXT);";
    }

    /**
     * Returns argument names in cursor order. An empty table gives an empty list, because
     * isAfterLast is true at once when the cursor has no rows.
     */
    public final ArrayList getArguments(Subject subject) {
        ArrayList arguments = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(subject.toString(), new String[] {"argument_name"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            arguments.add(cursor.getString(cursor.getColumnIndex("argument_name")));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return arguments;
    }

    /**
     * Imports the bundled flashcards. User-made arguments and cards are kept and re-added
     * after the stock ones. If no database is given, a transaction of its own is used.
     */
    public final void importStockData(SQLiteDatabase database) {
        // Tracks whether the caller owns the transaction. Only a transaction opened here is
        // committed and closed at the end, so the handle that onUpgrade passes in stays open.
        boolean externalTransaction = true;
        if (database == null) {
            externalTransaction = false;
            database = getWritableDatabase();
            database.beginTransaction();
        }
        FlashcardParser flashcardParser = new FlashcardParser(context);
        // Parallel lists: fileNames at index i is parsed for subjects at index i. English, History
        // and Physics have two files each and Maths has one, seven in all.
        List subjects = new ArrayList();
        List fileNames = new ArrayList();
        subjects.add(Subject.English);
        fileNames.add("English_1.txt");
        subjects.add(Subject.English);
        fileNames.add("English_2.txt");
        subjects.add(Subject.History);
        fileNames.add("History_1.txt");
        subjects.add(Subject.History);
        fileNames.add("History_2.txt");
        subjects.add(Subject.Maths);
        fileNames.add("Maths_12.txt");
        subjects.add(Subject.Physics);
        fileNames.add("Physics_1.txt");
        subjects.add(Subject.Physics);
        fileNames.add("Physics_2.txt");
        // Cleared so that names from the previous import do not carry over; the files below
        // rebuild both lists.
        defaultFronts.clear();
        defaultArguments.clear();
        for (int i = 0; i < fileNames.size(); i++) {
            Subject subject = (Subject) subjects.get(i);
            // As the casts below read it, the parsed map goes from argument name to a map from a
            // list of fronts to the matching list of backs.
            Map map = flashcardParser.parse(subject, (String) fileNames.get(i));
            Cursor cursor = database.query(subject.toString(), new String[] {"argument_name"}, null, null, null, null, null);
            // Example: on an upgrade, say the Physics table holds Optics (a stock argument) and
            // Mine (a user argument). The stock list is still empty at this point, so both rows
            // are set aside and deleted. Optics is then inserted again from the file, and Mine is
            // reinserted at the end because it is not stock.
            boolean hasArguments = cursor.getCount() != 0;
            ArrayList customArguments = new ArrayList();
            if (hasArguments) {
                cursor.moveToFirst();
                int argumentColumn = cursor.getColumnIndex("argument_name");
                while (!cursor.isAfterLast()) {
                    String argument = cursor.getString(argumentColumn);
                    // At this point isDefaultArgument sees only the names added earlier in this same
                    // import. Rows it rejects are deleted now and reinserted after the stock
                    // arguments.
                    if (!isDefaultArgument(argument)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("argument_name", cursor.getString(argumentColumn));
                        customArguments.add(contentValues);
                        database.delete(subject.toString(), "argument_name= ?", new String[] {argument});
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String argument = (String) entry.getKey();
                Map cards = (Map) entry.getValue();
                Log.d("importStockFlashcards", "Importing " + subject + " - " + argument);
                // Recorded as stock before its cards are processed, so a later file of the same
                // subject that has this argument does not set its row aside as custom.
                defaultArguments.add(argument);
                // CREATE TABLE IF NOT EXISTS keeps any cards already stored for this argument.
                database.execSQL(createFlashcardTableSql(subject, argument));
                ContentValues contentValues = new ContentValues();
                contentValues.put("argument_name", argument);
                database.insert(subject.toString(), null, contentValues);
                for (Map.Entry cardEntry : (Set<Map.Entry>) cards.entrySet()) {
                    ArrayList fronts = (ArrayList) cardEntry.getKey();
                    ArrayList backs = (ArrayList) cardEntry.getValue();
                    // Fronts and backs are paired by index, so a group whose lists differ in
                    // length is logged and skipped whole.
                    if (fronts.size() != backs.size()) {
                        Log.e("importStockFlashcards", "Error (" + subject + " - " + argument + "): fronts.size != backs.size");
                        continue;
                    }
                    String table = DatabaseUtils.sqlEscapeString(subject + "_" + argument);
                    Cursor cardCursor = database.query(table, new String[] {"front_text", "back_text"}, null, null, null, null, null);
                    ArrayList customCards = new ArrayList();
                    // An empty or new table has nothing to set aside, and the later reinsertion
                    // step is skipped as well.
                    boolean noCards = cardCursor.getCount() == 0;
                    if (!noCards) {
                        cardCursor.moveToFirst();
                        int frontColumn = cardCursor.getColumnIndex("front_text");
                        int backColumn = cardCursor.getColumnIndex("back_text");
                        while (!cardCursor.isAfterLast()) {
                            String front = cardCursor.getString(frontColumn);
                            // isDefaultFront sees only the fronts added earlier in this import. Rows it
                            // rejects are kept aside and reinserted after the stock cards.
                            if (!isDefaultFront(front)) {
                                ContentValues cardValues = new ContentValues();
                                cardValues.put("front_text", cardCursor.getString(frontColumn));
                                cardValues.put("back_text", cardCursor.getString(backColumn));
                                customCards.add(cardValues);
                                // Deleting by front removes every row with that front; the copy
                                // set aside above is inserted again after the stock cards.
                                database.delete(table, "front_text= ?", new String[] {front});
                            }
                            cardCursor.moveToNext();
                        }
                    }
                    // Added only after the scan above, so the cards of this group are not yet
                    // stock while existing rows are checked against them.
                    defaultFronts.addAll(fronts);
                    // One ContentValues object is reused. Each put overwrites both columns, so
                    // every insert carries the current pair.
                    ContentValues cardValues = new ContentValues();
                    // Example: fronts [a, b] with backs [x, y] insert the rows (a, x) and then (b,
                    // y).
                    for (int j = 0; j < fronts.size(); j++) {
                        cardValues.put("front_text", (String) fronts.get(j));
                        cardValues.put("back_text", (String) backs.get(j));
                        database.insert(DatabaseUtils.sqlEscapeString(subject + "_" + argument), null, cardValues);
                    }
                    // Custom cards are inserted after the stock ones, so they follow the stock
                    // cards in insertion order.
                    if (!noCards) {
                        for (Object customCard : customCards) {
                            database.insert(table, null, (ContentValues) customCard);
                        }
                    }
                    cardCursor.close();
                }
            }
            if (hasArguments) {
                for (Object customArgument : customArguments) {
                    // A name set aside before it became stock in this import already has its row.
                    if (!isDefaultArgument(((ContentValues) customArgument).getAsString("argument_name")))
                        database.insert(subject.toString(), null, (ContentValues) customArgument);
                }
            }
        }
        // Saved as sets, so duplicate names collapse. The constructor reads these sets back on
        // later runs.
        Set argumentSet = new HashSet();
        argumentSet.addAll(defaultArguments);
        settings.prefs.edit().putStringSet("default_arguments", argumentSet).apply();
        Set frontSet = new HashSet();
        frontSet.addAll(defaultFronts);
        settings.prefs.edit().putStringSet("default_fronts", frontSet).apply();
        if (!externalTransaction) {
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Creates the argument if it is missing, then inserts the card only when no card with the same
     * front exists. A duplicate front leaves the stored back unchanged. Each helper opens and
     * closes its own database handle.
     */
    public final void addFlashcard(Subject subject, String argument, String front, String back) {
        if (!hasArgument(subject, argument)) {
            createArgument(subject, argument);
        }
        // getFlashcards throws when the argument is missing, which is why the argument is created
        // first.
        ArrayList<String> fronts = getFlashcards(subject, argument).getStringArrayList("flashcards");
        assert fronts != null;
        if (!fronts.contains(front)) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("front_text", front);
            contentValues.put("back_text", back);
            database.insert(DatabaseUtils.sqlEscapeString(subject + "_" + argument), null, contentValues);
            database.close();
        }
    }

    /**
     * Counts rows with exactly this name in the subject's table and returns true when one or more
     * match.
     */
    final boolean hasArgument(Subject subject, String argument) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(subject.toString(), new String[] {"argument_name"}, "argument_name = ?",
                new String[] {argument}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count > 0;
    }

    /**
     * Returns a Bundle with the fronts under "flashcards" and the backs under "answers", matched
     * by index. An argument with no cards gives two empty lists.
     */
    public final Bundle getFlashcards(Subject subject, String argument) {
        Bundle bundle = new Bundle();
        ArrayList<String> fronts = new ArrayList<>();
        ArrayList<String> backs = new ArrayList<>();
        // Checked first so that an unknown pair fails with a message that names it.
        if (!hasArgument(subject, argument)) {
            throw new RuntimeException("Wrong subject-argument pair! [\"" + subject + "\" - \"" + argument + "\"]");
        }
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(DatabaseUtils.sqlEscapeString(subject + "_" + argument),
                new String[] {"front_text", "back_text"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            fronts.add(cursor.getString(cursor.getColumnIndex("front_text")));
            backs.add(cursor.getString(cursor.getColumnIndex("back_text")));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        bundle.putStringArrayList("flashcards", fronts);
        bundle.putStringArrayList("answers", backs);
        return bundle;
    }

    /**
     * Looks in sqlite_master for a table named subject_argument. If one exists it adds nothing and
     * returns false; otherwise it inserts the argument row, creates the card table and returns
     * true.
     */
    public final boolean createArgument(Subject subject, String argument) {
        SQLiteDatabase database = getWritableDatabase();
        // The name is compared unquoted here, because sqlite_master stores the table name without
        // the quotes.
        Cursor cursor = database.query("sqlite_master", new String[] {"tbl_name"}, "tbl_name = ?",
                new String[] {subject + "_" + argument}, null, null, null);
        boolean created;
        if (cursor.getCount() > 0) {
            cursor.close();
            created = false;
        } else {
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("argument_name", argument);
            database.insert(subject.toString(), null, contentValues);
            database.execSQL(createFlashcardTableSql(subject, argument));
            database.close();
            created = true;
        }
        return created;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createArgumentsTableSql(Subject.English));
        database.execSQL(createArgumentsTableSql(Subject.Maths));
        database.execSQL(createArgumentsTableSql(Subject.History));
        database.execSQL(createArgumentsTableSql(Subject.Physics));
        database.execSQL(createArgumentsTableSql(Subject.Custom));
        // Stores the schema version in preferences alongside the database.
        settings.setDbVersion(3);
    }

    /**
     * Removes the old stock flashcards, drops stock arguments left empty and imports the new stock data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.e("onUpgrade()", " ");
        // Custom is left out, so its arguments and cards are never touched here.
        Subject[] subjects = {Subject.English, Subject.Maths, Subject.History, Subject.Physics};
        for (int i = 0; i < subjects.length; i++) {
            Subject subject = subjects[i];
            Cursor cursor = database.query(subject.toString(), new String[] {"argument_name"}, null, null, null, null, null);
            cursor.moveToFirst();
            int argumentColumn = cursor.getColumnIndex("argument_name");
            while (!cursor.isAfterLast()) {
                String argument = cursor.getString(argumentColumn);
                String table = DatabaseUtils.sqlEscapeString(subject + "_" + argument);
                Cursor cardCursor = database.query(table, new String[] {"front_text", "back_text"}, null, null, null, null,
                        null);
                cardCursor.moveToFirst();
                int frontColumn = cardCursor.getColumnIndex("front_text");
                while (!cardCursor.isAfterLast()) {
                    String front = cardCursor.getString(frontColumn);
                    // A card is removed only when both its argument and its front are in the stock
                    // lists, which at this point still hold the names from the previous import.
                    if (isDefaultArgument(argument) && isDefaultFront(front)) {
                        database.delete(table, "front_text = ?", new String[] {front});
                    }
                    cardCursor.moveToNext();
                }
                cardCursor.close();
                // Queried again after the deletes to see which cards remain.
                Cursor remainingCursor = database.query(table, new String[] {"front_text", "back_text"}, null, null, null, null,
                        null, null);
                // A stock argument with no cards left loses both its row and its table. One that
                // still holds user cards is kept.
                if (isDefaultArgument(argument) && remainingCursor.getCount() == 0) {
                    database.delete(subject.toString(), "argument_name = ?", new String[] {argument});
                    database.execSQL("DROP TABLE IF EXISTS " + table);
                    Log.d("onUpgrade", table + " dropped because it's now empty");
                }
                remainingCursor.close();
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Passes this handle so that the import runs inside the upgrade's transaction and leaves
        // the handle open.
        importStockData(database);
        this.settings.setDbVersion(newVersion);
        Log.d("onUpgraded", "Finished upgrading the database");
    }
}
