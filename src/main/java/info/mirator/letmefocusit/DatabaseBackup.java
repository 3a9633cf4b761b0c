/*
 * Copies the app's SQLite database file to and from backup.db in a folder on external storage.
 * backupDatabase creates the folder if it is missing and copies the live database out.
 * restoreDatabase copies a given file over the live database path and reports the outcome as a
 * numeric code. Both methods share copyFile, which streams the bytes in 1 KB chunks.
 */
package info.mirator.letmefocusit;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DatabaseBackup {
    private final String tag = DatabaseBackup.class.getSimpleName();
    /**
     * Resolved once per instance from the external storage root; the folder may not exist until
     * backupDatabase creates it.
     */
    private final File backupDirectory = new File(Environment.getExternalStorageDirectory() + "/Let Me Focus It");
    final File backupFile;
    private final File databaseFile;

    DatabaseBackup(Context context) {
        databaseFile = context.getDatabasePath("mirator.letmefocusit");
        backupFile = new File(backupDirectory + "/backup.db");
    }

    /**
     * Overwrites the destination. Try-with-resources closes both streams even when a read or write
     * throws, and the IOException then passes to the caller.
     */
    private static void copyFile(File source, File destination) throws IOException {
        try (InputStream inputStream = new FileInputStream(source);
             OutputStream outputStream = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and the > 0 test stops the loop on that value.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        }
    }

    /**
     * Returns 0 on success, 1 if the backup file does not exist, 2 if copying failed.
     */
    public final int restoreDatabase(File file) {
        Log.i(tag, "Restoring database file (" + databaseFile.getPath() + ") from: " + file.getPath());
        try {
            // Checked before copying so that a missing source yields code 1 instead of the
            // IOException that FileInputStream would throw.
            if (!file.exists())
                return 1;
            copyFile(file, databaseFile);
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }

    public final boolean backupDatabase() {
        Log.i(tag, "Backing up database file (" + databaseFile.getPath() + ") to: " + backupFile.getPath());
        try {
            if (!backupDirectory.exists())
                backupDirectory.mkdirs();
            copyFile(databaseFile, backupFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
