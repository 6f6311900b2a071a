/*
 * Copies a PDF bundled in the app's assets into internal storage and hands it to a viewer app
 * through a FileProvider content URI. runIntent drives the flow: it reads the asset name from a
 * string resource, makes sure a folder exists, copies the asset, and builds the URI. It then asks
 * the package manager whether any default activity handles application/pdf. If one does, an
 * unpinned view intent is started; otherwise, or if that start fails, openUsingAdobe pins the
 * intent to one fixed package and, when it is absent, offers a store dialog.
 */
package com.mivorio.dev380672.app385566;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

public class Pdf24596 {
    /**
     * Returns true if the folder already exists or mkdirs creates it. A false result makes
     * runIntent stop before any copy.
     */
    private boolean createActivityFolder(Context context)
    {
        final File file = new File(context.getFilesDir() + File.separator + "Pdf24596");
        return file.exists() || file.mkdirs();
    }

    /**
     * Returns true only when the asset named name was fully copied with no IOException. Any
     * IOException is printed and yields false.
     */
    private boolean createProviderFile(Context context, String name, File outFile)
    {
        if (outFile.exists())
            outFile.delete();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the count just read; a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return above. Because close() swallows its own
            // IOException, a failure on one stream never skips the other.
            close(in);
            close(out);
        }
        return false;
    }

    private void close(Closeable in)
    {
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Intent getBasePDFIntent(Uri pathToMyAttachedFile)
    {
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pathToMyAttachedFile, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Adds FLAG_GRANT_READ_URI_PERMISSION so the started app may read the FileProvider content
     * URI. The query intent lacks this flag.
     */
    private Intent getDataAndTypePDFIntent(Uri pathToMyAttachedFile)
    {
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pathToMyAttachedFile, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity matches. MATCH_DEFAULT_ONLY keeps to activities
     * taking CATEGORY_DEFAULT, as startActivity does. Null context gives false.
     */
    boolean isPDFReaderInstalled(final Context context, Uri resource)
    {
        boolean bOpenWith = false;
        if(context!=null){
            Intent openWith =  getBasePDFIntent(resource);
            final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(openWith, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty())
            {
                bOpenWith = true;
            }
            else
            {
                bOpenWith = false;
            }
        }
        return bOpenWith;
    }

    /**
     * Starts a view intent pinned to one package. On ActivityNotFoundException it shows a yes/no
     * dialog whose yes button calls StoreLauncher.openStore.
     */
    void openUsingAdobe(final Context context, Uri resource)
    {
        if( context == null && resource == null)
        {
            return ;
        }
        final Intent intent = getDataAndTypePDFIntent(resource);
        // setPackage limits resolution to this single package, so startActivity throws
        // ActivityNotFoundException when it is not installed.
        intent.setPackage("com.adobe.reader");
        try {
            //try to open with Adobe
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //if Adobe not installed
            try {
                //offer to install Adobe Reader from the store
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Adobe Reader");
                alert.setCancelable(true);
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The device checks run in order, and the last branch is the default. Each
                        // openStore call gets an app-scheme URI first and an https page second.
                        if (StoreLauncher.isAmazonDevice())
                            StoreLauncher.openStore(context
                                    , "amzn://apps/android?p=com.adobe.reader"
                                    , "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        else if (StoreLauncher.isSamsungDevice())
                        {
                            String appName = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                            StoreLauncher.openStore(context
                                    , appName
                                    , "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        }
                        else
                            StoreLauncher.openStore(context
                                    , "market://details?id=com.adobe.reader"
                                    , "https://play.google.com/store/apps/details?id=com.adobe.reader");
                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                alert.create().show();
            } catch (final ActivityNotFoundException e1) {
                //market not installed
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after the direct start and after the dialog path alike, so the event is logged
        // whether or not a viewer opened.
        Analytics.logEvent("PDF", resource.toString());
    }

    /**
     * Sets no package, so the system picks among installed handlers. On ActivityNotFoundException
     * it retries through openUsingAdobe with the same arguments.
     */
    void openUsingGenericViewer(final Context context, Uri resource)
    {
        if( context == null && resource == null)
        {
            return ;
        }
        final Intent intent = getDataAndTypePDFIntent(resource);
        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException e) {
            openUsingAdobe(context, resource);
        }
    }

    public void runIntent(Context context)
    {
        final Resources res = context.getApplicationContext().getResources();
        // The same string serves as the asset path read in createProviderFile and as the file name
        // written under getFilesDir().
        final String name = res.getString(R.string.Pdf24596_pdf);
        if ("".equals(name))
            return;
        if (!createActivityFolder(context))
            return;
        final File file = new File(context.getFilesDir(), name);
        final boolean copied = createProviderFile(context, name, file);
        // A failed copy ends the call with nothing shown. getUriForFile needs this authority to
        // match a provider declared in the manifest whose paths cover the file, or it throws
        // IllegalArgumentException.
        if (copied) {
            // Content URI of the pdf copied from assets
            final Uri pathToMyAttachedFile = FileProvider.getUriForFile(
                    context,
                    "com.mivorio.dev380672.app385566",
                    file);

            // With a default PDF handler present, the system chooses one. Without one, the pinned
            // path runs and ends in the store dialog if that package is missing.
            if(isPDFReaderInstalled(context, pathToMyAttachedFile)){
                openUsingGenericViewer(context, pathToMyAttachedFile);
            }else{
                openUsingAdobe(context, pathToMyAttachedFile);
            }
        }
    }
}
