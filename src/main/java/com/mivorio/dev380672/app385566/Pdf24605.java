/*
 * Copies a bundled PDF asset, named by the string resource Pdf24605_pdf, into app-private storage
 * and opens it. runIntent ensures the Pdf24605 folder exists, rewrites the file with
 * createProviderFile, and obtains a content URI from FileProvider. An installed PDF viewer is
 * preferred. Otherwise openUsingAdobe aims at one fixed reader package, and if that fails it lets
 * the user open a store. The class has no fields, so every call repeats the whole sequence.
 */
package com.mivorio.dev380672.app385566;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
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

public class Pdf24605 {

	/**
	 * Removes a previous copy, then returns true only when the entire asset has been written; a
	 * printed IOException leads to false.
	 */
	private boolean createProviderFile(Context context, String assetName, File file) {

		if (file.exists()) {
			file.delete();
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			AssetManager assetManager = context.getAssets();
			in = assetManager.open(assetName);
			out = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int read;

			// Bytes move through a 1024-byte buffer until read returns -1; a 2048-byte asset takes
			// exactly two full writes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}

			return true;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Executed on success or failure; close passes over a stream that is still null.
			close(in);
			close(out);
		}

		return false;

	}

	private void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports true when the Pdf24605 subfolder is already there or mkdirs makes it; runIntent
	 * halts on false.
	 */
	private boolean createActivityFolder(Context context) {

		File folder = new File(context.getFilesDir() + File.separator + "Pdf24605");
		boolean success = true;

		if (!folder.exists()) {
			success = folder.mkdirs();
		}

		return success;

	}

	public void runIntent(Context context) {

		// If the resource is empty nothing happens; otherwise it names both the asset to copy and
		// the file to create.
		String pdfFilename = context.getApplicationContext().getResources().getString(R.string.Pdf24605_pdf);

		if (!"".equals(pdfFilename)
				&& createActivityFolder(context)) {

			File pdfFile = new File(context.getFilesDir(), pdfFilename);

			if (createProviderFile(context, pdfFilename, pdfFile)) {

				// IllegalArgumentException follows unless the authority equals the manifest's
				// FileProvider and the file lies within its configured paths.
				Uri pdfUri = FileProvider.getUriForFile(context,
						"com.mivorio.dev380672.app385566",
						pdfFile);

				if (isPDFReaderInstalled(context, pdfUri)) {
					openUsingGenericViewer(context, pdfUri);
				} else {
					openUsingAdobe(context, pdfUri);
				}

			}


		}

	}


	/**
	 * MATCH_DEFAULT_ONLY limits the count to activities accepting CATEGORY_DEFAULT, as
	 * startActivity requires; a null context returns false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri pdfUri) {

		boolean result = false;

		if (context != null) {

			Intent baseIntent = getBasePDFIntent(pdfUri);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> genericList = packageManager.queryIntentActivities(baseIntent,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (genericList != null && !genericList.isEmpty()) {
				result = true;
			}

		}

		return result;

	}

	void openUsingGenericViewer(final Context context, Uri pdfUri) {

		if (context == null && pdfUri == null) {
			return;
		}

		Intent pdfViewerIntent = getDataAndTypePDFIntent(pdfUri);

		try {
			context.startActivity(pdfViewerIntent);
		} catch (ActivityNotFoundException e) {
			// The query found a viewer but the launch did not, so the fixed-package route is
			// attempted.
			openUsingAdobe(context, pdfUri);
		}

	}

	private Intent getDataAndTypePDFIntent(Uri pdfUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pdfUri, "application/pdf");
		// The read grant allows the target app to open the content URI; setFlags replaces all
		// previous flags.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	void openUsingAdobe(Context context, Uri pdfUri) {

		if (context == null && pdfUri == null) {
			return;
		}

		Intent adobeIntent = getDataAndTypePDFIntent(pdfUri);
		adobeIntent.setPackage("com.adobe.reader");

		try {
			context.startActivity(adobeIntent);
		} catch (ActivityNotFoundException e) {
			try {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialogInterface, int i) {
								// StoreLauncher's device checks select the store in this order,
								// and openStore is given a store URI and a web URL.
								if (StoreLauncher.isAmazonDevice()) {
									StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								} else if (StoreLauncher.isSamsungDevice()) {
									String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
									StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else {
									StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}
						}
				)
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.cancel();
									}
								}
						);

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}

		// Runs after either path, whether the reader opened or the dialog was shown.
		Analytics.logEvent("PDF", pdfUri.toString());

	}

	/**
	 * Like getDataAndTypePDFIntent but without the read grant, because it only serves the package
	 * query.
	 */
	private Intent getBasePDFIntent(Uri pdfUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pdfUri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

}
