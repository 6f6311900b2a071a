/*
 * Copies a PDF asset, named by a string resource, into the app's internal files directory and
 * opens it through a FileProvider content URI. runIntent runs the steps in order and stops at the
 * first failure: name check, folder creation, asset copy, URI creation, then a query for PDF
 * viewers. If a viewer resolves, openUsingGenericViewer starts it and falls back to openUsingAdobe
 * when the start fails. openUsingAdobe pins a single package and shows a store dialog if that
 * package is absent. The class holds no fields, so each call works only on its arguments.
 */
package com.mivorio.dev380672.app385566;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

public class Pdf24618 {

    /**
     * Null-tolerant close that prints an IOException instead of rethrowing it, so closing in a
     * finally block cannot change the copy result.
     */
    private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true if the class-named folder under getFilesDir() already exists or mkdirs()
     * creates it; false makes runIntent return without doing anything.
     */
    private boolean createActivityFolder(Context context)
    {
        File folderFile = new File(context.getFilesDir()+ File.separator+"Pdf24618");
        return (folderFile.exists() || folderFile.mkdirs());
    }
    private boolean createProviderFile(Context context,String fileName, File destFile) {
        // Removes an earlier copy so each run rewrites the file from the asset.
        if (destFile.exists()) {
            destFile.delete();
        }

        InputStream myInput = null;
        OutputStream myOutput = null;
        boolean result = false;
        try {
            myInput = context.getAssets().open(fileName);
            myOutput = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, ending the loop; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Reached only after every chunk is written; an IOException from open, read or write,
            // including a missing asset, leaves this false.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; close() skips a stream left null because its open
            // threw.
            close(myInput);
            close(myOutput);
        }
        return result;
    }

    /**
     * Used only for the resolution query, so it carries no URI grant flag.
     */
    private Intent getBasePDFIntent(Uri dataUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(dataUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri dataUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(dataUri, "application/pdf");
        // Lets the receiving viewer read the content URI; setFlags replaces all flags, so it comes
        // before addCategory, which is separate.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Returns true when at least one activity resolves the intent.
     */
    boolean isPDFReaderInstalled(Context context, Uri fileUri) {
        boolean retValue = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(fileUri);

            final PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach.
            @SuppressLint("InlinedApi")
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                retValue = true;
            }
        }

        return retValue;
    }

    /**
     * Same view intent restricted by setPackage; if that package has no matching activity,
     * startActivity throws ActivityNotFoundException and the yes/no dialog below is shown.
     */
    void openUsingAdobe(final Context context, Uri fileUri) {
        if (context != null || fileUri != null) {
            Intent intent = getDataAndTypePDFIntent(fileUri);
            intent.setPackage("com.adobe.reader");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    // Adobe Reader is missing: offer to open the device's app store
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // Yes picks a store branch from StoreLauncher's device checks and passes
                    // openStore a store URI plus a web URL; no, back or an outside tap dismisses.
                    alertDialogBuilder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            if (StoreLauncher.isAmazonDevice()) {
                                final String amazonPackageId = "amzn://apps/android?p=com.adobe.reader";
                                final String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";

                                StoreLauncher.openStore(context, amazonPackageId, amazonUrl);
                            } else if (StoreLauncher.isSamsungDevice()) {
                                final String appName = "com.adobe.reader";
                                final String samsungId = StoreLauncher.getSamsungStoreUri(appName);
                                final String samsungUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";

                                StoreLauncher.openStore(context, samsungId, samsungUrl);
                            } else {
                                final String googlePackageId = "market://details?id=com.adobe.reader";
                                final String googleUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";

                                StoreLauncher.openStore(context, googlePackageId, googleUrl);
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });

                    Dialog dlg = alertDialogBuilder.create();
                    dlg.show();
                } catch (ActivityNotFoundException e2) {
                    // Covers only building and showing the dialog; the store launch inside onClick
                    // runs later, outside this try.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Logs the URI whether the pinned viewer started or the dialog appeared.
            Analytics.logEvent("PDF", fileUri.toString());
        }
    }

    /**
     * Leaves the choice of viewer to the system; if none accepts the intent, control passes to
     * openUsingAdobe.
     */
    void openUsingGenericViewer(final Context context, Uri fileUri) {
        if (context != null || fileUri != null) {
            Intent intent = getDataAndTypePDFIntent(fileUri);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, fileUri);
            }
        }
    }

	public void runIntent(Context context) {
        // Use provider
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24618_pdf);
        // An empty resource string means no PDF is set up, so nothing is shown.
        if(!"".equals(fileName))
        {
            if(createActivityFolder(context))
            {
                // The asset name is reused as the file name directly under getFilesDir(), e.g.
                // asset "guide.pdf" becomes files/guide.pdf.
                File destFile = new File(context.getFilesDir(),fileName);
                if(createProviderFile(context,fileName,destFile))
                {
                    // The authority must match a provider declared in the manifest whose paths
                    // cover this file, or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", destFile);
                    if (isPDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }

	}

}
