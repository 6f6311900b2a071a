/*
 * Copies one PDF asset, chosen by a string resource, into the app's files directory and launches a
 * viewer for it through a FileProvider URI. The flow in runIntent is strictly ordered: name check,
 * folder check, byte copy, URI creation, viewer choice. An installed PDF handler gets an unpinned
 * VIEW intent. Otherwise, or after a failed launch, the intent is pinned to a fixed package, and a
 * missing package leads to a dialog offering a store page picked by device checks. The class holds
 * no fields, so each run starts fresh.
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

public class Pdf24572 {
    /**
     * Null-tolerant close that prints and swallows IOException, so both streams in
     * createProviderFile get a close attempt.
     */
    private void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Succeeds when a folder with this fixed leaf already exists under the files directory or
     * mkdirs makes it. runIntent returns on false.
     */
    private boolean createActivityFolder(Context context) {
        String fileFullPath = context.getFilesDir() + File.separator + "Pdf24572";
        File folder = new File(fileFullPath);
        return folder.exists() || folder.mkdirs();
    }

    private boolean createProviderFile(Context context, String fileName, File file) {
        // Drops any previous copy so the file reflects the asset as it is now. The delete outcome
        // is not checked.
        if (file.exists()) {
            file.delete();
        }

        // Remains false if opening the asset or any read or write throws, which stops runIntent
        // before building a URI.
        boolean copied = false;

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Ends when read returns -1. For example, a 1500-byte asset is written as 1024 then
            // 476 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams on every path. A stream left null is skipped by close.
            close(in);
            close(out);
        }

        return copied;
    }

    /**
     * Only used for the installed-viewer query, so no grant flag is needed.
     */
    private Intent getBasePDFIntent(Uri contentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * setFlags replaces earlier flags with the read grant so the chosen viewer can read the
     * provider URI.
     */
    private Intent getDataAndTypePDFIntent(Uri contentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * True when at least one default-category activity matches a PDF VIEW intent. A null context
     * returns false.
     */
    boolean isPDFReaderInstalled(Context context, Uri contentUri) {
        boolean pdfReaderInstalled = false;
        if (context != null) {
            Intent testIntent = getBasePDFIntent(contentUri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                pdfReaderInstalled = true;
            }
        }
        return pdfReaderInstalled;
    }

    void openUsingAdobe(final Context context, Uri contentUri) {
        if (context == null && contentUri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(contentUri);
        // Because the package is pinned, a missing app makes startActivity throw
        // ActivityNotFoundException, which leads to the prompt below.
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
                                // The two StoreLauncher device checks are tried in order before
                                // the default market link. Each branch passes a store URI and a
                                // web URL.
                                if (StoreLauncher.isAmazonDevice()) {
                                    StoreLauncher.openStore(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (StoreLauncher.isSamsungDevice()) {
                                    String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreLauncher.openStore(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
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

            } catch (ActivityNotFoundException ex) {
                // Reached only if ActivityNotFoundException escapes the dialog code.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Logs the URI string after either outcome. The generic path logs only via its fallback
        // into this method.
        Analytics.logEvent("PDF", contentUri.toString());
    }

    void openUsingGenericViewer(Context context, Uri contentUri) {
        if (context == null && contentUri == null) {
            return;
        }

        // No package is set, so any PDF viewer may accept the intent. If none starts,
        // openUsingAdobe is tried.
        Intent intent = getDataAndTypePDFIntent(contentUri);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, contentUri);
        }
    }

    /**
     * Public entry point. Each guard below returns without feedback.
     */
    public void runIntent(final Context context) {
        // This filename must be file in the assets of the project
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24572_pdf);
        // An empty resource string means there is nothing to copy.
        if (fileName.isEmpty()) {
            return;
        }

        if (!createActivityFolder(context)) {
            return;
        }

        // Produces filesDir/assetName. For example, "doc.pdf" becomes filesDir/doc.pdf.
        File file = new File(context.getFilesDir(), fileName);
        if (!createProviderFile(context, fileName, file)) {
            return;
        }

        // The authority has to match the manifest's FileProvider, and its paths configuration must
        // include this file, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);

        // When no handler is found, the fixed-package call goes directly to its install prompt.
        if (isPDFReaderInstalled(context, contentUri)) {
            openUsingGenericViewer(context, contentUri);
        } else {
            openUsingAdobe(context, contentUri);
        }
    }
}
