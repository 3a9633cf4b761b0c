/*
 * Robolectric tests of backup and restore, driven through MainActivity's options menu. Each test
 * starts the main activity and picks Backup (positive button) or Restore (negative button) from
 * the export choice dialog. It then waits for the titled dialog that the background work shows
 * when it ends. The tests check the copied bytes, the share chooser, the overwrite prompt, a
 * failed backup, a missing backup, and restoring from a file opened by a VIEW intent. The helpers
 * use the activity field, so they must run after TestSupport.startMain has set it.
 */
package info.mirator.letmefocusit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private MainActivity activity;

    private static File backupFile() {
        // Every test compares against or seeds this file under external storage, in the "Let Me
        // Focus It" folder.
        return new File(Environment.getExternalStorageDirectory(), "Let Me Focus It/backup.db");
    }

    /** Chooses Backup or Restore from the main menu's export dialog. */
    private void export(int button) {
        // Idling first lets queued main-thread work, such as building the options menu, finish
        // before the menu item is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_export, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the button pressed belongs to the backup/restore choice
        // and not to a leftover dialog.
        assertEquals(activity.getString(R.string.dialog_backup_restore), shadowOf(choice).getTitle().toString());
        choice.getButton(button).performClick();
    }

    /** Waits for the dialog that a background task shows when it ends, titled with the given string. */
    private AlertDialog awaitDialog(final int title) {
        // The end-of-task dialog appears asynchronously. The wait ends only when the latest dialog
        // is both showing and carries the expected title, so an older dialog that is still open
        // does not count.
        TestSupport.idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && activity.getString(title).equals(shadowOf(latest).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the positive button posted, such as starting the
        // share chooser or the restore task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupCopiesTheDatabaseThenOffersToShareIt() throws Exception {
        activity = TestSupport.startMain();
        export(DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = awaitDialog(R.string.dialog_backup_done);
        File database = activity.getDatabasePath("mirator.letmefocusit");
        // The backup must be a byte-for-byte copy of the app database file "mirator.letmefocusit".
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backupFile().toPath()));

        yes(done);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT. Its stream must point at the
        // backup path, with the app's own backup MIME type.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/letmefocusit_backup", send.getType());
        assertEquals(backupFile().getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void existingBackupIsOverwrittenOnlyOnYes() throws Exception {
        activity = TestSupport.startMain();
        backupFile().getParentFile().mkdirs();
        // A three-byte file already at the backup path forces the exists prompt. Answering No must
        // leave those three bytes untouched, while Yes replaces them with the database copy.
        Files.write(backupFile().toPath(), new byte[] {1, 2, 3});
        export(DialogInterface.BUTTON_POSITIVE);
        AlertDialog overwrite = awaitDialog(R.string.dialog_backup_exists);
        overwrite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(backupFile().toPath()));

        export(DialogInterface.BUTTON_POSITIVE);
        yes(awaitDialog(R.string.dialog_backup_exists));
        awaitDialog(R.string.dialog_backup_done);
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("mirator.letmefocusit").toPath()),
                Files.readAllBytes(backupFile().toPath()));
    }

    @Test
    public void failedBackupSaysSo() throws Exception {
        activity = TestSupport.startMain();
        // A one-byte file is written where the backup folder should be, so the folder cannot be
        // created and the task must end on the error dialog.
        Files.write(backupFile().getParentFile().toPath(), new byte[] {0});
        export(DialogInterface.BUTTON_POSITIVE);
        awaitDialog(R.string.dialog_backup_error);
    }

    @Test
    public void restoreBringsBackTheBackedUpCards() {
        activity = TestSupport.startMain();
        FlashcardDatabase db = new FlashcardDatabase(activity);
        db.addFlashcard(Subject.Custom, "Mio", "H2O", "acqua");
        export(DialogInterface.BUTTON_POSITIVE);
        // The negative button on the done dialog declines sharing, so no chooser is started before
        // the restore part of the test.
        awaitDialog(R.string.dialog_backup_done).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This card is added after the backup, so it must vanish on restore. That shows restore
        // replaces the database instead of merging into it.
        db.addFlashcard(Subject.Custom, "Mio", "NaCl", "sale");

        export(DialogInterface.BUTTON_NEGATIVE);
        yes(awaitDialog(R.string.dialog_restore_confirmation));
        AlertDialog done = awaitDialog(R.string.dialog_restore_done);
        assertTrue(done.isShowing());
        assertEquals(Arrays.asList("H2O"), new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Mio").getStringArrayList("flashcards"));
    }

    @Test
    public void restoreWithoutABackupSaysItIsMissing() {
        activity = TestSupport.startMain();
        // The missing-backup path needs no file at the backup location. If one were left there,
        // the test would check the wrong branch.
        assertFalse(backupFile().exists());
        export(DialogInterface.BUTTON_NEGATIVE);
        yes(awaitDialog(R.string.dialog_restore_confirmation));
        awaitDialog(R.string.dialog_restore_error_missing);
    }

    @Test
    public void openingABackupFileOffersToRestoreIt() throws Exception {
        activity = TestSupport.startMain();
        FlashcardDatabase db = new FlashcardDatabase(activity);
        db.addFlashcard(Subject.Custom, "Mio", "H2O", "acqua");
        File shared = new File(activity.getCacheDir(), "shared.db");
        // The database is copied while it holds only H2O; NaCl is added afterwards and must be
        // gone once the copy is restored.
        Files.copy(activity.getDatabasePath("mirator.letmefocusit").toPath(), shared.toPath());
        db.addFlashcard(Subject.Custom, "Mio", "NaCl", "sale");

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "application/letmefocusit_backup");
        // Launching MainActivity with only the VIEW intent must raise the restore confirmation by
        // itself, without going through the menu.
        activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        yes(awaitDialog(R.string.dialog_restore_confirmation));
        awaitDialog(R.string.dialog_restore_done);
        assertEquals(Arrays.asList("H2O"), new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Mio").getStringArrayList("flashcards"));

        // Pointing the data at a directory instead of a database file makes the restore fail with
        // the generic error, not the missing-file one.
        view.setData(Uri.fromFile(activity.getCacheDir()));
        activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        yes(awaitDialog(R.string.dialog_restore_confirmation));
        awaitDialog(R.string.dialog_restore_error_generic);
    }
}
