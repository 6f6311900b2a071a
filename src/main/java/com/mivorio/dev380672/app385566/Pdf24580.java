/*
 * Copies a PDF asset named by a string resource into the app's files directory and requests a
 * viewer for it. runIntent runs each step only after the previous one succeeds: read the name,
 * ensure a folder, copy the asset, wrap the file in a FileProvider content URI, then pick a
 * viewer. A matching default handler is tried first. If none matches or its launch fails,
 * openUsingAdobe aims at one fixed package and then offers a store dialog.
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

public class Pdf24580 {

	/**
	 * Null is ignored since the finally block may pass a stream that was never opened; an
	 * IOException on close is just printed.
	 */
	private void close(Closeable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if this class's folder under getFilesDir() exists already or mkdirs creates it;
	 * false halts runIntent.
	 */
	private boolean createActivityFolder(Context context) {
		File activityDir = new File(context.getFilesDir() + File.separator + "Pdf24580");
		if (activityDir.exists()) {
			return true;
		}
		return activityDir.mkdirs();
	}

	/**
	 * Replaces any previous copy, and reports false on any IOException from opening the asset,
	 * creating the output or copying.
	 */
	private boolean createProviderFile(Context context, String sourceFileName, File destinationFile) {
		if (destinationFile.exists()) {
			destinationFile.delete();
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			in = context.getAssets().open(sourceFileName);

			out = new FileOutputStream(destinationFile);
			// Moves data in 1024-byte chunks: a 2100-byte asset needs reads of 1024, 1024 and 52,
			// after which read returns -1 and the loop exits.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close (in);
			close (out);
		}
	}

	private Intent getBasePDFIntent(Uri destination) {
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(destination, "application/pdf");
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pdfIntent;
	}

	private Intent getDataAndTypePDFIntent(Uri destination) {
		Intent pdfIntent = getBasePDFIntent(destination);
		pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return pdfIntent;
	}

	/**
	 * True only when at least one activity matches with MATCH_DEFAULT_ONLY, so an implicit
	 * startActivity could resolve it; a null context returns false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri destination) {
		if (context == null) {
			return false;
		}

		Intent pdfIntent = getBasePDFIntent(destination);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> installedPackages = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);

		return ((installedPackages != null) && (!installedPackages.isEmpty()));
	}

	/**
	 * setPackage restricts the launch to one reader package. If that package has no matching
	 * activity, a cancellable yes/no dialog appears, and its yes button hands StoreLauncher a
	 * store URI and a web URI chosen by its device checks. The analytics event is logged either
	 * way.
	 */
	void openUsingAdobe(final Context context, Uri destination) {
		if ((context == null && destination == null)) {
			return;
		}

		Intent pdfIntent = getDataAndTypePDFIntent(destination);
		pdfIntent.setPackage("com.adobe.reader");

		try {
			context.startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader")
						.setCancelable(true)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								if (StoreLauncher.isAmazonDevice()) {
									StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								} else if (StoreLauncher.isSamsungDevice()) {
									String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
									StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else {
									StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
			} catch (ActivityNotFoundException ee) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}
		Analytics.logEvent("PDF", destination.toString());
	}

	/**
	 * Both this launch and the fallback carry the read-URI grant; an ActivityNotFoundException
	 * here hands over to openUsingAdobe.
	 */
	void openUsingGenericViewer(Context context, Uri destination) {
		if ((context == null && destination == null)) {
			return;
		}

		Intent pdfIntent = getDataAndTypePDFIntent(destination);
		try {
			context.startActivity(pdfIntent);
		}
		catch(ActivityNotFoundException e) {
			openUsingAdobe(context, destination);
		}
	}

	public void runIntent(Context context) {
		// The same string names both the asset and the copy, so an asset "report.pdf" is written
		// to getFilesDir()/report.pdf, beside the class folder rather than inside it.
		String pdfFileName = context.getApplicationContext().getResources().getString(R.string.Pdf24580_pdf);

        if (pdfFileName.isEmpty()) {
			return;
		}

		if (!createActivityFolder(context)) {
			return;
		}

		File pdfFile = new File(context.getFilesDir(), pdfFileName);
		if (!createProviderFile(context, pdfFileName, pdfFile)) {
			return;
		}
		Uri destination = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", pdfFile);

		if (isPDFReaderInstalled(context, destination)) {
			openUsingGenericViewer(context, destination);
		} else {
			openUsingAdobe(context, destination);
		}
	}
}
