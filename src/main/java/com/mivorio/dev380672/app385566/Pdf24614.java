/*
 * Copies a PDF bundled in the app's assets into internal storage and opens it in another app
 * through a content URI. runIntent drives the sequence: it reads the asset name from a string
 * resource, checks a private folder, copies the asset with createProviderFile, wraps the copy in a
 * FileProvider URI, then uses openUsingGenericViewer if any activity resolves a PDF view, else
 * openUsingAdobe. A generic viewer that fails to start also falls back to openUsingAdobe, which
 * targets one fixed reader package and, if that is absent, offers a store dialog. No state is kept
 * between calls.
 */
package com.mivorio.dev380672.app385566;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf24614 {
    /**
     * Swallows close failures so that one failing stream never keeps the other from being closed;
     * null is ignored.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the "Pdf24614" directory under the files directory exists or mkdirs creates it;
     * false makes runIntent stop.
     */
    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf24614");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    // Copies the named asset into the given file, replacing any previous copy.
    private boolean createProviderFile(Context context, String assetName, File file) {
        boolean succeeded;
        IOException e;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Any earlier copy is deleted first and the result of delete is unchecked, so an asset
            // that then fails to open leaves no copy and yields false.
            if (file.exists()) {
                file.delete();
            }
            InputStream open = context.getAssets().open(assetName);
            try {
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = open.read(buffer);
                    // Copies 1024 bytes at a time until read returns -1; a 2500-byte asset goes
                    // out as 1024, 1024 and 452 bytes, then true is returned.
                    if (read > 0) {
                        outputStream.write(buffer, 0, read);
                    } else {
                        succeeded = true;
                        close(open);
                        close(outputStream);
                        return succeeded;
                    }
                }
            } catch (IOException e2) {
                e = e2;
                // A read or write failure lands here: the asset stream is kept in inputStream so
                // both get closed, false is returned, and a partial file stays on disk.
                inputStream = open;
                try {
                    e.printStackTrace();
                } catch (Throwable th2) {
                    close(inputStream);
                    close(outputStream);
                    throw th2;
                }
                succeeded = false;
                close(inputStream);
                close(outputStream);
                return succeeded;
            } catch (Throwable th3) {
                // Unchecked exceptions and errors close both streams and propagate rather than
                // becoming false.
                inputStream = open;
                close(inputStream);
                close(outputStream);
                throw th3;
            }
        } catch (IOException e3) {
            e = e3;
            e.printStackTrace();
            succeeded = false;
            close(inputStream);
            close(outputStream);
            return succeeded;
        }
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * The read grant lets the receiving app open the FileProvider URI; the query intent above
     * lacks it, and resolving does not need it.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one default-category activity handles a PDF view; a null context gives
     * false without querying.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent basePDFIntent = getBasePDFIntent(uri);
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            return activities != null && !activities.isEmpty();
        }
        return false;
    }

    /**
     * Launches the fixed reader package directly; if it cannot be started, a yes/no dialog offers
     * its store page.
     */
    void openUsingAdobe(final Context context, final Uri uri) {
        if (context != null || uri != null) {
            Intent intent = getDataAndTypePDFIntent(uri);
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            String packageName = "com.adobe.reader";
                            // The device checks run in order and the first true one picks the
                            // links; each call passes an app-scheme link first and a web link
                            // second.
                            if (StoreLauncher.isAmazonDevice()) {
                                StoreLauncher.openStore(context, "amzn://apps/android?p=" + packageName, "http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
                            } else if (StoreLauncher.isSamsungDevice()) {
                                String samsungAppID = StoreLauncher.getSamsungStoreUri(packageName);
                                StoreLauncher.openStore(context, samsungAppID, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                StoreLauncher.openStore(context, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after both the launch and the dialog path, so each call logs the URI once
            // whether or not the reader opened.
            Analytics.logEvent("PDF", uri.toString());
        }
    }

    void openUsingGenericViewer(final Context context, final Uri uri) {
        if (context != null || uri != null) {
            Intent dataAndTypePDFIntent = getDataAndTypePDFIntent(uri);
            try {
                context.startActivity(dataAndTypePDFIntent);
            } catch (ActivityNotFoundException e) {
                // A start can still fail after the resolve check in runIntent, so this hands over
                // to the fixed-package path.
                openUsingAdobe(context, uri);
            }
        }
    }

    public void runIntent(final Context context) {
        String pdf = context.getApplicationContext().getResources().getString(R.string.Pdf24614_pdf);
        // An empty resource value turns the whole flow off.
        if (pdf.isEmpty() || !createActivityFolder(context)) {
            return;
        }
        // The copy goes directly in the files directory, named like the asset, not inside the
        // folder checked above.
        File file = new File(context.getFilesDir(), pdf);
        if (createProviderFile(context, pdf, file)) {
            // The authority must name this app's FileProvider and the file must lie under one of
            // its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);
            if (isPDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
            } else {
                openUsingAdobe(context, uri);
            }
        }
    }
}
