/*
 * The copy runs in doInBackground, which turns any IOException into its message, and onPostExecute
 * then calls onSuccess for a null result and onFail otherwise. The listener is called without a
 * null check, so it must be given. Each instance copies one file once.
 */
package com.torviria.app_share_backup.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an APK to its backup file off the UI thread, replacing any file already there. The
 * listener hears the outcome on the UI thread.
 */
public class BackupApk extends AsyncTask<Void, Void, String> {

    private File sourceFile;
    private File destinationFile;
    private OnBackupListener onBackupListener;

    public BackupApk(File sourceFile, File destinationFile, OnBackupListener onBackupListener) {
        this.sourceFile = sourceFile;
        this.destinationFile = destinationFile;
        this.onBackupListener = onBackupListener;
    }

    /**
     * Returns null when the copy is complete, else the error message.
     */
    @Override
    protected String doInBackground(Void... voids) {
        // The input is opened first, so a missing source fails before the destination is created;
        // FileOutputStream truncates an existing destination, which is how an old backup gets
        // replaced.
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // read gives -1 at end of file; a 4096-byte APK copies in a single pass of this
            // 8192-byte buffer.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return null;
        } catch (IOException e) {
            // For a missing source this is FileNotFoundException's message, which names the path.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        if (errorMessage == null) onBackupListener.onSuccess();
        else onBackupListener.onFail(errorMessage);
    }

    public interface OnBackupListener {
        void onSuccess();

        void onFail(String errorMessage);
    }
}
