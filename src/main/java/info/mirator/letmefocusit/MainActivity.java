/*
 * Hosts MainFragment and drives the app's top-level actions. On creation it may start the first
 * import or a database upgrade, based on stored preferences. It also reacts to the launching
 * intent: an exit request closes the process, and a view intent offers to restore from the given
 * file. The options menu covers backup and restore, the credits fragment on the back stack,
 * receiving flashcards through ShareActivity, and a font toggle stored in preferences.
 */
package info.mirator.letmefocusit;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends android.support.v7.a.s
{
    AppPreferences preferences;
    private MenuItem dsaFontMenuItem;

    /**
     * Passes a null file; RestoreConfirmListener decides how a missing file is handled.
     */
    static void showDefaultRestoreDialog(MainActivity activity)
    {
        activity.showRestoreDialog(null);
    }

    final void showRestoreDialog(final File file)
    {
        new android.support.v7.a.r(this).a().a(R.string.dialog_restore_confirmation).a(android.R.string.yes,
                new RestoreConfirmListener(this, file)).b(android.R.string.no, new CancelDialogListener(this)).c();
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task. The calling thread
     * then sleeps 1.5 seconds before System.exit ends the process; an interrupt only restores the
     * flag, and the exit still happens.
     */
    final void restartApp()
    {
        finishAffinity();

        // Wait 1.5 seconds before ending the process
        try
        {
            Thread.sleep(1500);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }

        System.exit(0);
    }

    static void showBackupExistsDialog(MainActivity activity)
    {
        // Yes goes to ExportClickListener and no goes to KeepBackupListener.
        new android.support.v7.a.r(activity).a().a(R.string.dialog_backup_exists).a(android.R.string.yes,
                new ExportClickListener(activity)).b(android.R.string.no, new KeepBackupListener(activity)).c();
    }

    static void shareBackup(MainActivity activity)
    {
        File backupFile = new DatabaseBackup(activity).backupFile;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if(backupFile.exists())
        {
            shareIntent.setType("application/letmefocusit_backup");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + backupFile.getPath()));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File SUBJECT...");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File TEXT...");
            activity.startActivity(Intent.createChooser(shareIntent, "Share File"));
        }
    }

    @Override
    public void onBackPressed()
    {
        // On the root screen super is never called, so back does not finish the activity here and
        // AppRater.trackLaunch gets control. Otherwise the top fragment, such as the credits, is
        // popped at once.
        if(this.getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            AppRater.trackLaunch(this);
        }
        else
            getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();

        preferences = new AppPreferences(this);

        if (preferences.isFirstImport())
        {
            new ImportTask(this, this).execute();
        }

        // The default of 3 treats a missing key as current, so the upgrade runs only when a stored
        // version is below 3.
        if(preferences.prefs.getInt("dbVersion", 3) < 3)
        {
            Log.d("upgradeDatabase", "Upgrading database...");
            new UpgradeTask(this, this).execute();
        }

        if(intent != null)
        {
            if (intent.getBooleanExtra("RATE_DIALOG_EXIT", false))
            {
                // Exit action: close the app
                restartApp();
            }

            else if(Intent.ACTION_VIEW.equals(intent.getAction()))
            {
                // Requires the view intent to carry data with a path.
                File file = new File(intent.getData().getPath());
                showRestoreDialog(file);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so that onOptionsItemSelected can read its checked state.
        dsaFontMenuItem = menu.findItem(R.id.toggle_dsa_font);
        dsaFontMenuItem.setChecked(preferences.isDsaFontToggle());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))
        {
            Log.d("", "NFC INTENT ACTION RECEIVED");
        }

        // Starts FlashcardActivity with no extras, whatever the action of the new intent.
        Intent i = new Intent(this, FlashcardActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId())
        {
            case R.id.action_export:
                android.support.v7.a.r dialogBuilder = new android.support.v7.a.r(this);

                // Both choices fall through to super after the break.
                dialogBuilder.a().a(R.string.dialog_backup_restore).a(
                        R.string.dialog_option_backup, new BackupOrRestoreClickListener(this)).b(
                        R.string.dialog_option_restore, new RestoreClickListener(this)).c();
                break;
            case R.id.action_credits:
                // Added to the back stack under "credits", so onBackPressed pops it back to
                // MainFragment.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.container, new CreditsFragment()).addToBackStack("credits").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                return true;
            case R.id.flashcard_receive:
                Intent receiveIntent = new Intent(this, ShareActivity.class);

                // Creation of empty (but mandatories) parameters to start ShareActivity for Main Menu
                receiveIntent.putExtra("flashcards", new ArrayList<String>());
                receiveIntent.putExtra("answers", new ArrayList<String>());
                receiveIntent.putExtra("argument", "");
                receiveIntent.putExtra("subject", Subject.Main);
                receiveIntent.putExtra("share_features", 1); // Receiver

                startActivity(receiveIntent);
                break;
            case R.id.toggle_dsa_font:
                // Flips the stored preference and the check mark together, based on the current
                // checked state.
                if(dsaFontMenuItem.isChecked())
                {
                    preferences.setDsaFontToggle(false);
                    item.setChecked(false);
                }
                else
                {
                    preferences.setDsaFontToggle(true);
                    item.setChecked(true);
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
