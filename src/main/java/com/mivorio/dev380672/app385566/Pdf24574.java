/*
 * Copies a PDF bundled in the app's assets into internal storage and asks another app to display
 * it. runIntent drives the whole path: it reads the asset name from a string resource, ensures a
 * folder exists, copies the asset to a file, turns that file into a FileProvider content URI, and
 * then picks a viewer. If some installed activity can view PDFs it goes through
 * openUsingGenericViewer, otherwise through openUsingAdobe. openUsingGenericViewer also falls back
 * to openUsingAdobe if the launch fails. The class has no fields, so each call works only from its
 * arguments and the Context.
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

public class Pdf24574
{
	/**
	 * Accepts null and only prints an IOException, so the finally block can close both streams
	 * even when one was never opened or closing the first one fails.
	 */
	private void close(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(Context context)
	{
		// The subfolder has the same name as this class and sits under internal storage; a false
		// result makes runIntent stop before any copy.
		File folder = new File(context.getFilesDir() + File.separator +  "Pdf24574");
		return folder.exists() || folder.mkdirs();
	}

	private boolean createProviderFile(Context context, String fileResource, File file)
	{
		// Removing an earlier copy makes each run rewrite the file from the asset rather than
		// append to or reuse old bytes.
		if (file.exists())
		{
			file.delete();
		}
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = context.getAssets().open(fileResource);
			os = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; for example a 2500-byte asset
			// is written as chunks of 1024, 1024 and 452 bytes.
			while ((len = is.read(buf)) > 0)
			{
				os.write(buf, 0, len);
			}
			// The finally block still closes both streams before this true reaches runIntent.
			return true;
		}
		catch (IOException e)
		{
			// A missing asset or an unwritable file lands here and yields false, so runIntent
			// opens nothing.
			e.printStackTrace();
		}
		finally
		{
			close(is);
			close(os);
		}
		return false;
	}

	/**
	 * Carries no grant flag because it is only used to query for matching activities, never to
	 * launch one.
	 */
	private Intent getBasePDFIntent(Uri target)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(target, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
	/**
	 * The read grant lets the receiving app open the content URI served by FileProvider; setFlags
	 * replaces any flags set earlier on this intent.
	 */
	private Intent getDataAndTypePDFIntent(Uri target)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(target, "application/pdf");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	boolean isPDFReaderInstalled(Context context, Uri target)
	{
		boolean found = false;
		if (context != null)
		{
			Intent intent = getBasePDFIntent(target);
			// MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the same
			// ones an implicit startActivity could reach.
			List<ResolveInfo> resolved = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// A null context skips the query and reports false.
			found = resolved != null && !resolved.isEmpty();
		}
		return found;
	}

	//region adobe loading region
	void openUsingAdobe(final Context context, Uri target)
    {
        // With a null context or target nothing is launched, no dialog appears and no event is
        // logged.
        if (context != null && target != null)
        {
			Intent intent = getDataAndTypePDFIntent(target);
            // Pinning the package means that if it is absent, startActivity throws
            // ActivityNotFoundException instead of letting the system choose another viewer.
            intent.setPackage("com.adobe.reader");
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                try
                {
                    // The dialog is cancelable; only the positive button leads anywhere.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // The store is chosen by device checks in this order: Amazon,
                                    // then Samsung, then the default market. Each branch passes a
                                    // store URI and a web URL to StoreLauncher.openStore.
                                    if (StoreLauncher.isAmazonDevice())
                                    {
                                        StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    }
                                    else  if (StoreLauncher.isSamsungDevice())
                                    {
                                        String samsungUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                        StoreLauncher.openStore(context, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    }
                                    else
                                    {
                                        StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no,  new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    // show returns at once; the button handlers run later, when the user taps.
                    builder.create().show();
                }
                catch (ActivityNotFoundException e2)
                {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
			// Runs after both a successful launch and the dialog path, as long as both arguments
			// were non-null.
			Analytics.logEvent("PDF", target.toString());
        }
    }
	//endregion adobe loading region

	//region generic pdf reader region
	void openUsingGenericViewer(Context context, Uri target)
	{
		if (context != null && target != null)
		{
			Intent intent = getDataAndTypePDFIntent(target);
			try
			{
				// The intent names no package, so the system picks any matching viewer or shows a
				// chooser.
				context.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// If no activity accepts the intent, the Adobe path runs, including its install
				// dialog.
				openUsingAdobe(context, target);
			}
		}
	}
	//endregion generic pdf reader region

	public void runIntent(Context context)
	{
		// context is dereferenced here, so a null context throws before anything else happens.
		Resources resources = context.getApplicationContext().getResources();
		String sourceFileName = resources.getString(R.string.Pdf24574_pdf);

		// An empty resource string disables the whole flow without any message.
		if (!"".equals(sourceFileName))
		{
			boolean copied = false;
			if (createActivityFolder(context))
			{
				// The copy goes in the root of internal storage, named after the asset itself.
				File file = new File(context.getFilesDir(), sourceFileName);
				copied = createProviderFile(context, sourceFileName, file);

				if (copied)
				{
					// getUriForFile needs a provider with this authority declared in the manifest,
					// and its paths must cover this file; otherwise it throws
					// IllegalArgumentException.
					Uri target = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", file);
					// The query uses the intent without the grant flag; a found viewer chooses the
					// generic path, otherwise the Adobe path runs.
					if (isPDFReaderInstalled(context, target))
					{
						openUsingGenericViewer(context, target);
					}
					else
					{
						openUsingAdobe(context, target);
					}
				}
			}
		}
	}
}
