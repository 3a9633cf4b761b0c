package info.mirator.letmefocusit;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a flashcard asset into a map from argument name to a one-entry map. That entry's key is
 * the list of fronts and its value is the list of backs.
 */
class FlashcardParser {

    private final Context context;
    private final String tag = FlashcardParser.class.getSimpleName();

    public FlashcardParser(Context context) {
        this.context = context;
    }

    /**
     * Lines are trimmed, then matched on the "Argomento : ", "Fronte : " and "Retro : " labels;
     * other lines are ignored. Entries keep file order. Fronts and backs pair up by position only.
     */
    public final Map parse(Subject subject, String filePath) {

        // Flashcard map initialization.
        // The map type is:
        // < argument < list<fronts>, list<backs> > >
        Map flashcards = new LinkedHashMap();

        Log.d(tag, "Parsing \""
                + filePath + "\" file for subject \"" + subject.toString() + "\"...");

        InputStream is;

        // Flashcard structure format
        // initialization
        final String argument = "Argomento : ";
        final String front = "Fronte : ";
        final String back = "Retro : ";
        String curArgument = null;

        // Class structure initialization.
        AssetManager assetManager = context.getAssets();

        ArrayList<String> curFronts = new ArrayList<>();
        ArrayList<String> curBacks = new ArrayList<>();

        // Open flashcard file.
        try {
            is = assetManager.open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset ends parsing with an unchecked exception.
            throw new RuntimeException();
        }

        // Parse the file stream into StringBuilder.
        StringBuilder buf = new StringBuilder();

        // Initialize a BufferedReader to parse file stream.
        BufferedReader inputStream = new BufferedReader(new InputStreamReader(is));

        String line;
        try {
            while ((line = inputStream.readLine()) != null) {
                buf.append(line).append("\n");
            }

            // Close input stream.
            inputStream.close();

        } catch (IOException e) {
            // After a read error, the text read so far is still parsed.
            e.printStackTrace();
        }

        // Initialize a BufferedReader to parse string.
        BufferedReader inputString = new BufferedReader(new StringReader(buf.toString()));

        // Parse file.
        try {
            while ((line = inputString.readLine()) != null) {

                // Cut spaces in current line.
                line = line.trim();

                // Get argument name to add to database.
                if (line.startsWith(argument)) {
                    String curArg = line.replace(argument, "").trim();

                    // An argument line closes the previous argument; the first one has nothing to
                    // close. The lists are cloned because the same two lists are cleared and
                    // reused for the next argument.
                    if (curArgument != null) {

                        // Create temporary maps.
                        Map tmpMap = new HashMap();

                        // Clone lists and reset them.
                        tmpMap.put(curFronts.clone(), curBacks.clone());

                        // Populate the main flashcards map.
                        flashcards.put(curArgument, tmpMap);

                        // Reset the arrays.
                        curFronts.clear();
                        curBacks.clear();
                    }
                    curArgument = curArg;
                    continue;
                }

                // Get the current flashcard front to add to arraylist.
                if (line.startsWith(front)) {
                    curFronts.add(line.replace(front, "").trim());
                    continue;
                }

                // Get the current flashcard back to add to arraylist.
                if (line.startsWith(back)) {
                    curBacks.add(line.replace(back, "").trim());
                }
            }

            // Create temporary maps.
            Map tmpMap = new HashMap();

            // Add the lists of the last argument.
            tmpMap.put(curFronts, curBacks);

            // Populate the main flashcards map.
            flashcards.put(curArgument, tmpMap);

            // Close current input stream.
            inputString.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The last argument keeps the live lists, since nothing reuses them afterwards. A file
        // with no argument line stores its cards under a null key. A repeated argument name
        // replaces the earlier entry.
        return flashcards;
    }
}
