/*
 * Copies a bundled PDF asset, named by the Pdf24586_pdf string resource, into the app's files
 * directory and asks another app to display it through a FileProvider content URI. runIntent
 * drives the steps in order: read the name, ensure a per-class folder, copy the asset, build the
 * URI, then query viewers. If a viewer matches, the generic view intent is launched, falling back
 * to openUsingAdobe on failure; otherwise openUsingAdobe is tried directly. When that fixed
 * package is absent, a yes/no dialog offers an app store chosen by device type through
 * StoreLauncher. No fields are kept; every step works from the passed Context and URI.
 */
package com.mivorio.dev380672.app385566;

import android.app.AlertDialog;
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

public class Pdf24586 {

    /**
     * Null-safe so the finally block can pass streams that were never opened; an IOException on
     * close is printed and swallowed.
     */
    private void close(Closeable c) {
        if(c == null){
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the folder under getFilesDir() already exists or mkdirs() creates it; runIntent goes
     * no further on false.
     */
    private boolean createActivityFolder(Context context) {
        String name = "Pdf24586";
        String absolutePath = context.getFilesDir() + File.separator + name;
        File folder = new File(absolutePath);
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Returns true only after the whole asset is copied into outFile; failing to open the asset,
     * create the file, read or write prints the trace and returns false.
     */
    private boolean createProviderFile(Context context, String asset, File outFile) {
        if(outFile.exists()){
            outFile.delete();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            // The loop ends when read returns -1; e.g. a 2500-byte asset may arrive as 1024, 1024
            // and 452 bytes, each written with its exact count so no stale buffer bytes reach the
            // file.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * Carries no grant flag. It is used to query viewers; both launches add the grant.
     */
    private Intent getBasePDFIntent(Uri contentUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Adds FLAG_GRANT_READ_URI_PERMISSION so the receiving viewer may read the FileProvider URI;
     * setFlags replaces flags, which are empty on the base intent.
     */
    private Intent getDataAndTypePDFIntent(Uri contentUri){
        Intent intent = getBasePDFIntent(contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    // True as soon as at least one activity can view the PDF.
    boolean isPDFReaderInstalled(Context context, Uri contentUri){
        if(context != null){
            Intent intent = getBasePDFIntent(contentUri);
            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the same set
            // startActivity can resolve for this implicit intent.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return activities != null && !activities.isEmpty();
        }
        return false;
    }

    void openUsingAdobe(final Context context, final Uri contentUri){
        if(context == null || contentUri == null){
            return;
        }

        Intent openIntent = getDataAndTypePDFIntent(contentUri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // missing, which leads to the dialog below.
        openIntent.setPackage("com.adobe.reader");

        try {
            context.startActivity(openIntent);
        } catch (android.content.ActivityNotFoundException e) {

            try {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                // Back dismisses it; yes checks the two StoreLauncher device tests in order and
                // otherwise uses the market link, and no cancels the dialog.
                alertBuilder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id)
                            {
                                if(StoreLauncher.isAmazonDevice())
                                {
                                    StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                }
                                else if(StoreLauncher.isSamsungDevice())
                                {
                                    String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }
                                else
                                {
                                    StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                ;
                alertBuilder.create().show();

            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after a successful launch and after the dialog path alike.
        Analytics.logEvent("PDF", contentUri.toString());
    }

    /**
     * If no activity resolves at launch time, openUsingAdobe takes over and may show the install
     * dialog.
     */
    void openUsingGenericViewer(final Context context, final Uri contentUri){
        if(context == null || contentUri == null){
            return;
        }

        Intent openIntent = getDataAndTypePDFIntent(contentUri);

        try {
            context.startActivity(openIntent);
        } catch (android.content.ActivityNotFoundException e) {
            openUsingAdobe(context, contentUri);
        }
    }

    /**
     * Each failure ends the call without a message: empty name, folder unavailable, or copy
     * failed.
     */
    public void runIntent(Context context) {
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24586_pdf);
        if(fileName.isEmpty()){
            return;
        }else{
            if(createActivityFolder(context)){
                File outFile = new File(context.getFilesDir(), fileName);
                if(createProviderFile(context, fileName, outFile)){
                    String authority = "com.mivorio.dev380672.app385566";
                    // The authority must match a FileProvider declared for this app whose paths
                    // cover outFile, otherwise getUriForFile throws IllegalArgumentException.
                    Uri outFileUri = FileProvider.getUriForFile(context, authority, outFile);
                    if(isPDFReaderInstalled(context, outFileUri)){
                        openUsingGenericViewer(context, outFileUri);
                    }else{
                        openUsingAdobe(context, outFileUri);
                    }
                }
            }
        }
    }
}
