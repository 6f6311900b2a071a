/*
 * Copies a bundled PDF asset, named by a string resource, into the app's internal files directory
 * and asks the system to display it. runIntent runs the steps in order: read the name, ensure a
 * helper folder exists, copy the asset, wrap the copy in a FileProvider content URI, then pick a
 * viewer. Any resolvable PDF viewer is tried first. Otherwise one fixed reader package is
 * targeted, and if that package is missing the user is offered a store prompt.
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

public class Pdf24553 {
    public void runIntent(final Context context) {
        // An empty resource value means no document is configured, so nothing is copied or
        // launched.
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf24553_pdf);
        if (fileName.isEmpty())
        {
            return;
        }
        if(!createActivityFolder(context))
        {
            return;
        }
        // The copy sits directly in the files directory under the asset's own name. For example,
        // an asset "guide.pdf" becomes filesDir/guide.pdf.
        File file = new File(context.getFilesDir(), fileName);
        if (!createProviderFile(context, fileName, file))
        {
            return;
        }
        // The authority must match a provider declared for the app, and the file must lie under a
        // path that provider exposes. Otherwise getUriForFile throws IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);

        if (isPDFReaderInstalled(context, uri))
        {
            openUsingGenericViewer(context, uri);
        }
        else
        {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Tolerates null so the finally block still works when opening a stream failed; close errors
     * are only printed.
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

    private boolean createActivityFolder(Context context){
        File file = new File(context.getFilesDir() + File.separator + "Pdf24553");
        // mkdirs runs only when the "Pdf24553" folder is missing; a false result makes runIntent
        // stop early.
        return file.exists() || file.mkdirs();
    }

    /**
     * Returns true only when the whole asset was copied; any IOException, including a missing
     * asset, gives false.
     */
    private boolean createProviderFile(Context context, String sourceAssetPath, File fileToCreate)  {
        if (fileToCreate.exists()) {
            fileToCreate.delete();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(sourceAssetPath);
            out = new FileOutputStream(fileToCreate);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, so a 3000-byte asset is written as 1024, 1024 and
            // 952 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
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

    private Intent getBasePDFIntent(Uri fileURI){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileURI,"application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Adds the read-grant flag so the receiving viewer may open the content URI; setFlags replaces
     * existing flags rather than adding to them.
     */
    private Intent getDataAndTypePDFIntent(Uri fileURI){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileURI,"application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns true when at least one default-category activity resolves for the flagless probe
     * intent; a null context gives false.
     */
    boolean isPDFReaderInstalled(Context context, Uri fileUri){
        boolean result = false;
        if (context != null){
            Intent testIntent = getBasePDFIntent(fileUri);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    void openUsingGenericViewer(Context context, Uri fileUri){
        if (context == null && fileUri == null){
            return;
        }
        Intent intent = getDataAndTypePDFIntent(fileUri);
        try {
            context.startActivity(intent);
        }catch (android.content.ActivityNotFoundException anfe) {
            // If no viewer could start, fall back to the fixed reader package and its store
            // prompt.
            openUsingAdobe(context,fileUri);
        }
    }

    void openUsingAdobe(final Context context, final Uri fileUri){
        if (context == null && fileUri == null){
            return;
        }
        Intent intent = getDataAndTypePDFIntent(fileUri);
        // setPackage limits resolution to that one package, so startActivity throws
        // ActivityNotFoundException when it is absent.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder
                        .setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // StoreLauncher picks the store by device type; each openStore
                                // call gets a store-specific address first and a web address
                                // second.
                                if(StoreLauncher.isAmazonDevice()){
                                    StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                }else if(StoreLauncher.isSamsungDevice()){
                                    String storeId = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    StoreLauncher.openStore(context,storeId,"http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }else {
                                    StoreLauncher.openStore(context,"market://details?id=com.adobe.reader","https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (android.content.ActivityNotFoundException anfe2) {
                Toast.makeText(context,
                        R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after both the launch path and the dialog path, so the event is logged whether
        // or not a viewer opened.
        Analytics.logEvent("PDF", fileUri.toString());
    }
}
