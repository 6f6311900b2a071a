/*
 * Copies a PDF asset, named by a string resource, into internal storage and opens it in a viewer
 * app through a FileProvider content URI. runIntent drives the path: it ensures a folder exists,
 * copies the asset, builds the URI, then asks the PackageManager whether any activity views
 * application/pdf. If one does, openUsingGenericViewer launches it. Otherwise, or if that launch
 * fails, openUsingAdobe pins one reader package and offers a store page when that package is
 * missing. No state is kept, so each call copies the asset again.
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

public class Pdf24555 {

    /**
     * Ignores null and close failures, so closing one stream never skips closing the other.
     */
    private void close(Closeable closeable) {
        if (closeable == null)
            return;

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * exists() is checked first because mkdirs() returns false for a folder that is already there.
     */
    private boolean createActivityFolder(Context context) {

        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf24555");

        return activityFolder.exists() || activityFolder.mkdirs();
    }

    /**
     * Returns true only if the whole asset was copied without an IOException; on false, runIntent
     * stops.
     */
    private boolean createProviderFile(Context context, String fileName, File writeFile) {
        if (writeFile.exists()) {
            writeFile.delete();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(writeFile);

            // Copies in 1 KB chunks: a 2,500-byte asset is written as 1,024 + 1,024 + 452 bytes,
            // then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];

            int size;
            while ((size = in.read(buffer)) > 0)
                out.write(buffer, 0, size);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private Intent getBasePDFIntent(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, "application/pdf");

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI; setFlags
     * replaces any earlier flags.
     */
    private Intent getDataAndTypePDFIntent(Uri data) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(data, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;

    }

    // True as soon as at least one activity can view the PDF.
    boolean isPDFReaderInstalled(Context context, Uri fileURI) {

        if (context == null)
            return false;

        Intent intent = getBasePDFIntent(fileURI);
        PackageManager pm = context.getPackageManager();

        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);


        return activities != null && !activities.isEmpty();

    }

    /**
     * Pins the intent to one reader package; if it is not installed, startActivity throws and a
     * yes/no dialog offers a store page. The event is logged on every path past the guard.
     */
    void openUsingAdobe(final Context context, final Uri fileURI) {
        if (context == null && fileURI == null)
            return;


        Intent intent = getDataAndTypePDFIntent(fileURI);
        intent.setPackage("com.adobe.reader");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            // Adobe Reader is missing: offer to get it from the device's store.
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The two StoreLauncher device checks run in order, with the
                                // market URI as the last fallback; each openStore call also gets a
                                // web URL.
                                if (StoreLauncher.isAmazonDevice()) {

                                    StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");

                                } else if (StoreLauncher.isSamsungDevice()) {
                                    String samsungStoreURI = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    String webSpURI = "http://www.samsungapps.com/topApps/search.as?q=PDF";

                                    StoreLauncher.openStore(context, samsungStoreURI, webSpURI);
                                } else {
                                    StoreLauncher.openStore(context, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();

            } catch (ActivityNotFoundException e1) {
                // Only building and showing the dialog is covered here; the button handlers run
                // later, after this method returns.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        Analytics.logEvent("PDF", fileURI.toString());
    }


    /**
     * No package is set, so the system may resolve any viewer; if none resolves, the fixed-package
     * path runs instead.
     */
    void openUsingGenericViewer(Context context, Uri fileURI) {
        if (context == null && fileURI == null)
            return;


        Intent intent = getDataAndTypePDFIntent(fileURI);


        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            openUsingAdobe(context, fileURI);

        }

    }

    /**
     * Does nothing if the resource is empty, the folder cannot be made or the copy fails.
     */
    public void runIntent(Context context) {


        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24555_pdf);

        if (!fileName.isEmpty() && createActivityFolder(context)) {

            File writeFile = new File(context.getFilesDir(), fileName);

            if (createProviderFile(context, fileName, writeFile)) {

                // getUriForFile throws IllegalArgumentException unless a FileProvider declared
                // under this authority covers writeFile's path.
                Uri fileURI = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", writeFile);

                if (isPDFReaderInstalled(context, fileURI)) {

                    openUsingGenericViewer(context, fileURI);

                } else {
                    openUsingAdobe(context, fileURI);
                }


            }
        }
    }

}
