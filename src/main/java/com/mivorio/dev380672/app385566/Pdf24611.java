/*
 * Copies a bundled PDF asset into internal storage and shows it in another app. runIntent takes
 * the asset name from a string resource, ensures a folder exists, copies the asset with
 * createProviderFile and wraps the copy in a FileProvider content URI. If PackageManager finds a
 * default PDF activity, openUsingGenericViewer launches a view intent and turns to openUsingAdobe
 * if that launch fails. Otherwise openUsingAdobe runs at once; it targets one reader package and,
 * if that package is missing, offers a dialog that opens a store page.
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

public class Pdf24611 {

    /**
     * True when the folder named after this class under getFilesDir() exists or mkdirs() makes it;
     * false makes runIntent skip the copy.
     */
    private boolean createActivityFolder(Context context) {
        File fp = new File(context.getFilesDir() + File.separator + "Pdf24611");
        return fp.exists() || fp.mkdirs();
    }

    /**
     * Deletes any earlier copy first, then returns true only after the entire asset is written, or
     * false when an IOException occurs while opening, reading or writing.
     */
    private boolean createProviderFile(Context context, String assetFile, File providerFile) {
        if (providerFile.exists()) {
            providerFile.delete();
        }

        InputStream fi = null;
        OutputStream fo = null;
        try {
            fi = context.getAssets().open(assetFile);
            fo = new FileOutputStream(providerFile);

            // The loop stops when read returns -1 at end of stream; writing only sz bytes keeps a
            // short final chunk from adding leftover buffer bytes.
            byte[] buffer = new byte[1024];
            int sz;
            while ((sz = fi.read(buffer)) > 0)
                fo.write(buffer, 0, sz);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams begin as null, so closing is still correct if opening failed part way;
            // this runs before the true result is handed back.
            close(fi);
            close(fo);
        }
        return false;
    }

    /**
     * Null is skipped and a failing close is printed rather than thrown, so it never overrides the
     * copy result.
     */
    private void close(Closeable input) {
        if (input == null)
            return;
        try { input.close(); } catch (IOException e) { e.printStackTrace(); }
    }


    /**
     * Only queried against PackageManager, never launched, so no URI permission flag is added.
     */
    private Intent getBasePDFIntent(Uri localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(localPath, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri localPath) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(localPath, "application/pdf");
        // Without this read grant the receiving app could not open the FileProvider URI; setFlags
        // overwrites earlier flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri localPath) {
        if (context == null)
            return false;

        Intent intent = getBasePDFIntent(localPath);
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities with CATEGORY_DEFAULT, which implicit
        // launches require.
        List<ResolveInfo> launchList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // true as soon as any activity can view the PDF
        if (launchList != null && !launchList.isEmpty()) {
            return true;
        }
        return false;
    }

    void openUsingAdobe(final Context ctxt, Uri localPath) {
        if (ctxt == null && localPath == null)
            return;

        Intent intent = getDataAndTypePDFIntent(localPath);
        // Restricting the intent to this package makes a missing reader raise
        // ActivityNotFoundException, which switches to the install dialog.
        intent.setPackage("com.adobe.reader");
        try {
            ctxt.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
                builder.setTitle("Adobe Reader").setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The store is chosen by StoreLauncher's device checks; each
                                // openStore call receives an app URI and then a web address.
                                if (StoreLauncher.isAmazonDevice()) {
                                    String amazonUri = "amzn://apps/android?p=com.adobe.reader";
                                    String amazonSiteUri = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                    StoreLauncher.openStore(ctxt, amazonUri, amazonSiteUri);
                                } else if (StoreLauncher.isSamsungDevice()) {
                                    String samsungUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    String samsungSiteUri = "www.samsungapps.com/topApps/search.as?q=PDF";
                                    StoreLauncher.openStore(ctxt, samsungUri, "http://" + samsungSiteUri);
                                } else {
                                    String marketUri = "market://details?id=com.adobe.reader";
                                    String playUri = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                    StoreLauncher.openStore(ctxt, marketUri, playUri);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(ctxt, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Records the URI string under "PDF" whether the reader launched or the dialog was shown
        // instead.
        Analytics.logEvent("PDF", localPath.toString());
    }

    void openUsingGenericViewer(Context ctxt, Uri localPath) {
        if (ctxt == null && localPath == null)
            return;

        Intent intent = getDataAndTypePDFIntent(localPath);
        try {
            ctxt.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(ctxt, localPath);
        }
    }

    /**
     * For a resource value such as "guide.pdf", the asset guide.pdf becomes
     * getFilesDir()/guide.pdf. An empty value, a folder failure or a copy failure returns without
     * opening anything.
     */
    public void runIntent(Context context) {
        String assetPath = context.getApplicationContext().getResources().getString(R.string.Pdf24611_pdf);
        if (!assetPath.isEmpty() && createActivityFolder(context)) {
            File localFile = new File(context.getFilesDir(), assetPath);
            if (createProviderFile(context, assetPath, localFile)) {
                // The authority must match a FileProvider whose paths include getFilesDir(), or
                // getUriForFile throws IllegalArgumentException.
                Uri fileUrl = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", localFile);
                if (isPDFReaderInstalled(context, fileUrl))
                    openUsingGenericViewer(context, fileUrl);
                else
                    openUsingAdobe(context, fileUrl);
            }
        }
    }
}
