/*
 * Copies a PDF asset, named by a string resource, into the app's files directory and opens it
 * through a FileProvider content URI. runIntent drives the flow: read the name, ensure a per-class
 * folder, copy the asset, then choose a viewer path. If the package manager reports a PDF viewer,
 * openUsingGenericViewer sends ACTION_VIEW and falls back to openUsingAdobe. Otherwise
 * openUsingAdobe targets one package directly and, failing that, offers a store dialog.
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

public class Pdf24567 {

    /**
     * Lets the finally block in createProviderFile pass a stream that was never opened; a close
     * failure is printed, not rethrown.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        } try {
            closeable.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * False only when the folder is missing and mkdirs fails; runIntent then stops before copying
     * anything.
     */
    private boolean createActivityFolder(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Pdf24567");
        if (dir.exists()) {
            return true;
        } else {
            if (dir.mkdirs()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true only if the whole asset was copied without an IOException; any older copy is
     * deleted first.
     */
    private boolean createProviderFile(Context context, String fileName, File file) {
        if (file.exists()) {
            file.delete();
        }
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written
            // as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Reached only after the full copy, so a missing asset or an I/O error leaves false
            // and nothing is opened.
            result = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return result;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(uri, "application/pdf");
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfIntent;
    }

    /**
     * The intent actually sent to a viewer. The read-grant flag lets the receiving app open the
     * FileProvider URI; the query intent above lacks it because nothing is launched with it.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(uri, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfIntent;
    }

    /**
     * Returns true as soon as one activity matches. MATCH_DEFAULT_ONLY counts only
     * activities that accept CATEGORY_DEFAULT, so the base intent adds it. A null context gives
     * false.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean result = false;
        if (context != null) {
            Intent pdfIntent = getBasePDFIntent(uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((list != null) && (!list.isEmpty())) {
                result = true;
            }
        }
        return result;
    }

    void openUsingAdobe(final Context context, Uri uri) {
        if ((context == null) && (uri == null)) {
            return;
        }
        Intent pdfIntent = getDataAndTypePDFIntent(uri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // absent, which leads into the dialog.
        pdfIntent.setPackage("com.adobe.reader");
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            try {
                // Showing a dialog needs a context that can host windows, such as an Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // The device checks choose which pair of store URIs goes
                                        // to StoreLauncher.openStore; other devices get the market
                                        // scheme and its web page.
                                        if (StoreLauncher.isAmazonDevice()) {
                                            StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                        } else {
                                            if (StoreLauncher.isSamsungDevice()) {
                                                String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                                StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                            } else {
                                                StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                            }
                                        }
                                    }
                            })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                            });
                builder.create().show();
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, context.getResources().getString(R.string.market_not_installed), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after both branches, so the event is logged even when only the dialog appeared.
        Analytics.logEvent("PDF", uri.toString());
    }

    /**
     * No package is set, so any PDF handler may take the intent; if none starts, openUsingAdobe
     * tries the pinned package.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if ((context == null) && (uri == null)) {
            return;
        }
        Intent pdfIntent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * One resource string names both the asset and the output file; with guide.pdf,
     * assets/guide.pdf is copied to guide.pdf in the files directory.
     */
    public void runIntent(Context context) {
        String fileName = context
                .getApplicationContext()
                .getResources()
                .getString(R.string.Pdf24567_pdf);
        if ("".equals(fileName)) {
            return;
        }
        if (!createActivityFolder(context)) {
            return;
        }
        // The copy goes directly under the files directory, not inside the folder made above.
        File file = new File(context.getFilesDir(), fileName);
        if (createProviderFile(context, fileName, file)) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);
            if (isPDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
            } else {
                openUsingAdobe(context, uri);
            }
        }
    }

}
