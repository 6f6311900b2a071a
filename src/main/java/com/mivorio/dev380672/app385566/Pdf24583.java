/*
 * Copies a bundled PDF asset into internal storage and opens it through a FileProvider content URI
 * in an external viewer. runIntent reads the asset name from a string resource, performs the copy,
 * and builds the URI. It then queries the package manager for PDF view handlers: if any exist it
 * launches a generic view intent, and if none exist, or that launch fails, it pins one reader
 * package. When that package is missing, a dialog offers a store link. Nothing is kept between
 * calls.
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

public class Pdf24583
{
    /**
     * A null stream means opening never succeeded, so there is nothing to close. Close errors are
     * printed and ignored.
     */
    private void close(Closeable fileStream)
    {
        if (fileStream == null)
        {
            return;
        }
        try
        {
            fileStream.close();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Succeeds immediately if the class-named folder exists; otherwise it reports whether mkdirs
     * created it.
     */
    private boolean createActivityFolder(Context context)
    {
        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf24583");
        if (!activityFolder.exists())
        {
            return activityFolder.mkdirs();
        }
        return true;
    }

    private boolean createProviderFile(
        Context context,
        String assetFile,
        File providerFile)
    {
        //if already exists then delete it
        if (providerFile.exists())
        {
           // Deletion outcome is not checked, since opening a FileOutputStream on the path
           // truncates it regardless.
           providerFile.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean copySuccess = false;
        try
        {
            inputStream =  context.getAssets().open(assetFile);
            outputStream = new FileOutputStream(providerFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1. For example, 3000 bytes take writes of
            // 1024, 1024 and 952.
            while ((read = inputStream.read(buffer)) > 0)
            {
                outputStream.write(buffer, 0, read);
            }
            // False is returned if the asset is missing or any stream operation throws.
            copySuccess = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(inputStream);
            close(outputStream);
        }
        return copySuccess;
    }

    /**
     * No read grant is needed here because this intent is only resolved, never started.
     */
    private Intent getBasePDFIntent(Uri uri)
    {
        Intent targetShareIntent = new Intent(Intent.ACTION_VIEW);
        targetShareIntent.setDataAndType(uri, "application/pdf");
        targetShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetShareIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri)
    {
        Intent targetShareIntent = new Intent(Intent.ACTION_VIEW);
        targetShareIntent.setDataAndType(uri, "application/pdf");
        // Granting read access is what allows the external viewer to open the content URI without
        // the file being exported.
        targetShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targetShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetShareIntent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uri)
    {
        if(context != null)
        {
            Intent targetShareIntent = getBasePDFIntent(uri);
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(targetShareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if (activities != null && !activities.isEmpty())
            {
                return true;
            }
        }

        return false;
    }

    void openUsingAdobe(final Context context, Uri uri)
    {
        if (context == null && uri == null)
        {
            return;
        }

        Intent targetShareIntent = getDataAndTypePDFIntent(uri);
        // With a fixed package, the launch throws ActivityNotFoundException when that app is not
        // installed, sending control to the dialog.
        targetShareIntent.setPackage("com.adobe.reader");

        try
        {
            context.startActivity(targetShareIntent);
        }
        catch (ActivityNotFoundException e1)
        {
            try
            {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(
					android.R.string.yes, new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int id) {
							if (StoreLauncher.isAmazonDevice()) {
								StoreLauncher.openStore(context,
									"amzn://apps/android?p=com.adobe.reader",
									"http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							} else if (StoreLauncher.isSamsungDevice()) {
								// Search URL prefix for this device branch; the search term PDF is
								// appended to it.
								final String kGalaxyStoreSearchTermPrefix = "http://www.samsungapps.com/topApps/search.as?q=";
								String defaultGalaxyStoreUrl = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
								StoreLauncher.openStore(context, defaultGalaxyStoreUrl,
												kGalaxyStoreSearchTermPrefix + "PDF");
							} else {
								StoreLauncher.openStore(context, "market://details?id=com.adobe.reader",
									"https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				AlertDialog dialog = builder.create();
				dialog.show();
            }
            catch (ActivityNotFoundException e2)
            {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Logged on every path past the guard, including when only the dialog was shown.
        Analytics.logEvent("PDF", uri.toString());
    }

    void openUsingGenericViewer(Context context, Uri uri)
    {
        if (context == null && uri == null)
        {
            return;
        }

        Intent targetShareIntent = getDataAndTypePDFIntent(uri);

        try
        {
            context.startActivity(targetShareIntent);
        }
        catch (ActivityNotFoundException e1)
        {
            // Covers a handler that was listed by the query but could not be started.
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context)
    {
        Context applicationContext = context.getApplicationContext();
        // Returns early when the resource is empty.
        String assetFile = applicationContext.getResources().getString(R.string.Pdf24583_pdf);
        if (assetFile.isEmpty())
        {
            return;
        }
        if (!createActivityFolder(context))
        {
            return;
        }
        File providerFile = new File(context.getFilesDir(), assetFile);
        if (!createProviderFile(context, assetFile, providerFile))
        {
            return;
        }

        // Must equal the manifest's FileProvider authority, and the file must sit in a path it
        // exposes, or getUriForFile throws IllegalArgumentException.
        String FILEPROVIDER_AUTHORITY = "com.mivorio.dev380672.app385566";
        Uri pdfUri = FileProvider.getUriForFile(context, FILEPROVIDER_AUTHORITY, providerFile);

        if (isPDFReaderInstalled(context, pdfUri))
        {
            openUsingGenericViewer(context, pdfUri);
        }
        else
        {
            openUsingAdobe(context, pdfUri);
        }
    }
}
