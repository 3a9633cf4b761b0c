/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the database
 * version, the font toggle, the first-import flag and the showcase-tour flags. Each setter writes
 * one key with apply(), so the value is visible to later reads in the same process at once while
 * the disk write happens in the background.
 */
package info.mirator.letmefocusit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class AppPreferences {
    /**
     * Kept package-visible so callers can read keys that have no typed accessor here, such as the
     * string sets of stock names.
     */
    final SharedPreferences prefs;

    AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void setDbVersion(int dbVersion) {
        prefs.edit().putInt("dbVersion", dbVersion).apply();
    }

    public final void setSubjectShowCaseShown(boolean shown) {
        prefs.edit().putBoolean("subjectShowCaseHadBeenShownPartial", shown).apply();
    }

    public final boolean isFirstImport() {
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first import.
        return prefs.getBoolean("firstImport", true);
    }

    public final void setFlashcardShowCaseShown(boolean shown) {
        prefs.edit().putBoolean("flashcardShowCaseHadBeenShownPartial", shown).apply();
    }

    public final boolean isSubjectShowCaseShown() {
        return prefs.getBoolean("subjectShowCaseHadBeenShownPartial", false);
    }

    public final void setDsaFontToggle(boolean enabled) {
        prefs.edit().putBoolean("DSAFontToggle", enabled).apply();
    }

    public final boolean isFlashcardShowCaseShown() {
        return prefs.getBoolean("flashcardShowCaseHadBeenShownPartial", false);
    }

    /**
     * True while the card step of the flashcard tour is still due: the FAB step has been shown and
     * the tour has not been completed.
     */
    public final boolean shouldShowCardShowcase() {
        return isFlashcardShowCaseShown() && !prefs.getBoolean("flashcardShowCaseHadBeenShown", false);
    }

    public final boolean isDsaFontToggle() {
        return prefs.getBoolean("DSAFontToggle", false);
    }
}
