/*
 * Turns a PDF stored in the app's assets into a content URI and asks the system to display it.
 * runIntent checks a folder named after the class, copies the asset byte by byte into getFilesDir,
 * and wraps the copy with FileProvider. A PackageManager query then decides whether any installed
 * viewer is tried first or a single fixed reader package is started. A failed fixed-package start
 * leads to a dialog offering a store listing picked by StoreLauncher device checks.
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

public class Pdf24600 {
    /**
     * Failures while closing are only printed, so cleanup never throws out of createProviderFile.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf24600");
        return file.exists() || file.mkdirs();
    }

    /**
     * The asset name and the destination File come from runIntent; true is returned only after a
     * complete copy.
     */
    private boolean createProviderFile(Context context, String assetName, File file) {
        // Any earlier copy is removed so the output never mixes old and new contents.
        if (file.exists()) {
            file.delete();
        }
        boolean copied = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            // The 1024-byte buffer sets the chunk size: a 3000-byte asset takes reads of 1024,
            // 1024 and 952 before read returns -1.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(inputStream);
            close(outputStream);
        }
        return copied;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * setFlags overwrites every existing flag with the read grant, which the receiving viewer
     * needs to open a content URI it does not own.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = getBasePDFIntent(uri);
        // grant the viewer read access to the content URI
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    // Any installed activity able to view PDFs counts here.
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean found = false;
        if (context != null) {
            Intent basePDFIntent = getBasePDFIntent(uri);
            // Querying with the base intent, without the grant flag, is enough to learn whether
            // any default-category activity handles PDFs.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!(activities == null || activities.isEmpty())) {
                found = true;
            }
        }
        return found;
    }

    void openUsingAdobe(final Context context, final Uri uri) {
        if (context != null || uri != null) {
            Intent intent = getDataAndTypePDFIntent(uri);
            // Pinning the package means no other viewer can be chosen, so a missing package
            // surfaces as ActivityNotFoundException.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Checks run in order, Amazon before Samsung, and each passes
                            // openStore a store-scheme URI with a web fallback; the else branch
                            // covers every other device.
                            if (StoreLauncher.isAmazonDevice()) {
                                StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (StoreLauncher.isSamsungDevice()) {
                                StoreLauncher.openStore(context, StoreLauncher.getSamsungStoreUri("com.adobe.reader"), "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialogBuilder.create().show();
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Logged after the start attempt or the dialog, whatever the outcome.
            Analytics.logEvent("PDF", uri.toString());
        }
    }

    /**
     * Used when the lookup found a viewer; an ActivityNotFoundException still falls back to
     * openUsingAdobe.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context != null || uri != null) {
            try {
                context.startActivity(getDataAndTypePDFIntent(uri));
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, uri);
            }
        }
    }

    public void runIntent(Context context) {
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24600_pdf);
        // An empty resource value or a failed folder check stops here before any file is written.
        if (!"".equals(fileName) && createActivityFolder(context)) {
            File file = new File(context.getFilesDir(), fileName);
            if (createProviderFile(context, fileName, file)) {
                // The authority passed here must name a FileProvider whose paths include
                // getFilesDir, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);
                if (isPDFReaderInstalled(context, uri)) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }
}
