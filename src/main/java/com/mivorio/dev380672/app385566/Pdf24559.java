/*
 * Copies a PDF asset, whose name comes from a string resource, into internal storage, exposes it
 * through a FileProvider content URI and sends a view intent for it. runIntent checks the folder,
 * copies the asset and builds the URI, then checks for any default PDF handler to pick a path. A
 * failed generic launch falls back to openUsingAdobe, which aims at one fixed reader package and
 * shows a store dialog if that package is missing. No fields are kept, so every run recopies the
 * file.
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

public class Pdf24559 {
    public void runIntent(Context context)
    {
        String asset = context.getApplicationContext().getResources().getString(R.string.Pdf24559_pdf);
        // Stops with no message when the resource is empty or the folder cannot be found or made,
        // before any file work starts.
        if (asset.isEmpty() || !createActivityFolder(context)) { return; }
        File file = new File(context.getFilesDir(), asset);
        if (createProviderFile(context, asset, file))
        {
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // declared FileProvider whose paths cover this file.
            Uri src = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);
            if (isPDFReaderInstalled(context,src))
        {
            openUsingGenericViewer(context,src);
        }
        else
        {
            openUsingAdobe(context, src);
        }
        }
    }

    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean isInstalled = false;
        if (null != context) {
            Intent intent = getBasePDFIntent(uri);
            // With MATCH_DEFAULT_ONLY only activities declaring CATEGORY_DEFAULT count, as in
            // startActivity; a null context gives false without a query.
            List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != appList && !appList.isEmpty()) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant, set by setFlags in place of any earlier flags, lets the target app read
        // a URI pointing into this app's private files.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    void openUsingAdobe(Context context, Uri uri) {
        if (null == context || null == uri) { return; }
        Intent intent = getDataAndTypePDFIntent(uri);
        // With the package pinned, a missing reader makes startActivity throw
        // ActivityNotFoundException and the store dialog follows.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Send the user to the app store matching the device
                                if (StoreLauncher.isAmazonDevice()) {
                                    StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (StoreLauncher.isSamsungDevice()) {
                                    String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else { StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader"); }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
                });
                // Store launches happen later in the click handler, outside this try, so the toast
                // shows only if ActivityNotFoundException escapes dialog setup.
                builder.create().show();
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after both the direct launch and the dialog, so one event carrying the URI is
        // logged per call past the null check.
        Analytics.logEvent("PDF", uri.toString());
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if (null == context || null == uri) { return; }
        Intent intent = getDataAndTypePDFIntent(uri);
        try { context.startActivity(intent); }
        catch (ActivityNotFoundException e) { openUsingAdobe(context, uri); }
    }

    private void close(Closeable toClose) {
        if (toClose == null) { return; }
        // Swallowing the IOException keeps a failed input close from skipping the output close
        // that follows.
        try { toClose.close(); }
        catch (IOException ioe) { ioe.printStackTrace(); }
    }

    private boolean createActivityFolder(Context context) {
        File path = new File(context.getFilesDir() + File.separator + "Pdf24559");
        return path.exists() || path.mkdirs();
    }

    // Copies the bundled asset into internal storage so it can be shared through the FileProvider.
    private boolean createProviderFile(Context context, String asset, File file) {
        // Deleting before the asset is opened means a failed open leaves no stale copy in place.
        if (file.exists()) { file.delete(); }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // At end of stream read returns -1; writing only the count read turns a 2500-byte
            // asset into writes of 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) > 0) { out.write(buffer, 0, read); }
            return true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            // An asset that cannot be opened ends here, and runIntent launches no viewer.
            return false;
        } finally {
            close(in);
            close(out);
        }
    }
}
