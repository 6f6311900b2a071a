/*
 * Copies a PDF bundled in the app's assets, named by the string resource Pdf24593_pdf, into
 * internal storage and hands it to a viewer through a FileProvider content URI. runIntent drives
 * the sequence: it ensures a folder exists, copies the asset, builds the URI, and then asks the
 * package manager whether any activity can view PDFs. If one can, a generic view intent is sent.
 * Otherwise, or when that launch fails, openUsingAdobe pins the intent to one reader package, and
 * if that package is absent too, it shows a dialog offering a store page. No state is kept between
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

public class Pdf24593 {

	/**
	 * Errors while closing are only printed, so a failure on the input stream still lets the
	 * output stream be closed. A null argument is skipped, which covers a stream that was never
	 * opened because an earlier step threw.
	 */
	private void close(final Closeable object) {
		if (object == null) {
			return;
		}
		try {
			object.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the folder named after this class already exists under getFilesDir() or
	 * mkdirs() succeeds, and runIntent stops on false. The asset copy itself is written to
	 * getFilesDir(), not into this folder.
	 */
	private boolean createActivityFolder(final Context context) {
		final File file = new File(context.getFilesDir() + File.separator + "Pdf24593");
		boolean createFolder = true;
		if (!file.exists()) {
			createFolder = file.mkdirs();
		}
		return createFolder;
	}

	// Copies the bundled asset into the given file so it can be shared through the FileProvider.
	private boolean createProviderFile(final Context context, final String assetPath, final File file) {
		boolean created = false;
		// A copy left from an earlier run is removed before writing, and the delete result is
		// ignored.
		if (file.exists()) {
			file.delete();
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(assetPath);
			outputStream = new FileOutputStream(file);
			final byte[] buffer = new byte[1024];
			int read = 0;
			// read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
			// asset is copied as 1024, 1024 and 452 bytes.
			while ((read = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, read);
			}
			// This is reached only when the open, every read and every write succeeded, so any
			// IOException leaves the result false.
			created = true;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			close(inputStream);
			close(outputStream);
		}
		return created;
	}

	/**
	 * This intent has no read-grant flag because it is only used to query the package manager,
	 * never to launch.
	 */
	private Intent getBasePDFIntent(final Uri contentUri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(final Uri contentUri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri, "application/pdf");
		// The grant lets the receiving activity read the content URI. setFlags replaces any
		// existing flags rather than adding to them.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	boolean isPDFReaderInstalled(final Context context, final Uri contentUri) {
		boolean pdfReaderInstalled = false;
		if (context != null) {
			final Intent intent = getBasePDFIntent(contentUri);
			final PackageManager packageManager = context.getPackageManager();
			// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same set
			// an implicit startActivity can reach.
			final List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if ((resolveInfo != null) && !resolveInfo.isEmpty()) {
				pdfReaderInstalled = true;
			}
		}
		return pdfReaderInstalled;
	}

	void openUsingAdobe(final Context context, final Uri contentUri) {
		if ((context == null) && (contentUri == null)) {
			return;
		}
		final Intent adobeIntent = getDataAndTypePDFIntent(contentUri);
		// Pinning the intent to one package makes startActivity throw ActivityNotFoundException
		// when that package is not installed, which leads into the store dialog.
		adobeIntent.setPackage("com.adobe.reader");
		try {
			context.startActivity(adobeIntent);
		} catch (final android.content.ActivityNotFoundException anfe) {
			// Adobe Reader is missing: offer to install it from the matching store
			try {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public final void onClick(final DialogInterface dialog, final int which) {
						// Picks the store by device type through StoreLauncher, passing it a store
						// URI and a web address.
						if (StoreLauncher.isAmazonDevice()) {
							StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
						} else if (StoreLauncher.isSamsungDevice()) {
							final String url = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
							StoreLauncher.openStore(context, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
						} else {
							StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public final void onClick(final DialogInterface dialog, final int id) {
						// Dismisses the dialog without opening any store.
						dialog.cancel();
					}
				});
				builder.create().show();
			} catch (final android.content.ActivityNotFoundException anfe2) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}
		// The event is logged after both a successful launch and the dialog path, with the content
		// URI as its value.
		Analytics.logEvent("PDF", contentUri.toString());
	}

	/**
	 * Lets the system resolve any activity for the PDF type. If none resolves, it falls back to
	 * openUsingAdobe, so the analytics event is recorded only on that path.
	 */
	void openUsingGenericViewer(final Context context, final Uri contentUri) {
		if ((context == null) && (contentUri == null)) {
			return;
		}
		final Intent intent = getDataAndTypePDFIntent(contentUri);
		try {
			context.startActivity(intent);
		} catch (final ActivityNotFoundException anfe) {
			openUsingAdobe(context, contentUri);
		}
	}

	public void runIntent(final Context context) {
		final Context applicationContext = context.getApplicationContext();
		// The value serves both as the asset path and as the file name under getFilesDir(). For
		// example, guide.pdf reads assets/guide.pdf and writes files/guide.pdf, and an empty value
		// skips everything.
		final String pdfFile = applicationContext.getResources().getString(R.string.Pdf24593_pdf);
		if (!pdfFile.isEmpty() && createActivityFolder(context)) {
			final File providerFile = new File(context.getFilesDir(), pdfFile);
			if (createProviderFile(context, pdfFile, providerFile)) {
				// getUriForFile needs this authority to match a FileProvider declared for the app
				// and needs the file to lie under one of its configured paths, otherwise it throws
				// IllegalArgumentException.
				final Uri contentUri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", providerFile);
				// When no viewer matches, the generic launch is skipped and the pinned reader path
				// runs directly.
				if (isPDFReaderInstalled(context, contentUri)) {
					openUsingGenericViewer(context, contentUri);
				} else {
					openUsingAdobe(context, contentUri);
				}
			}
		}
	}
}
