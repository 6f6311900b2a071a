/*
 * Copies a PDF bundled in the app's assets into internal storage and opens it in an external
 * viewer. runIntent drives every step: it reads the asset name from a string resource, ensures a
 * directory named after the class exists, copies the asset into the files directory, and wraps
 * that file in a FileProvider content URI. A package query then chooses between any matching
 * viewer and one fixed reader package, with a store dialog as the last resort. Nothing is kept
 * between calls, so each call repeats the copy.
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

public class Pdf24623 {
  /**
   * Prints and swallows a close failure so cleanup in a finally block cannot throw over the copy
   * result; null is skipped because opening may have failed before a stream existed.
   */
  private void close(Closeable c) {
    if (c == null) return;
    try {
    c.close();
    } catch (IOException e) {
    e.printStackTrace();
    }
  }

  private boolean createActivityFolder(Context context) {
    boolean folderCreated = false;
    File file = new File(context.getFilesDir() + File.separator + "Pdf24623");
    if (file.exists()) {
      folderCreated = true;
    } else {
      if (file.mkdirs()) {
        folderCreated = true;
      } else {
        folderCreated = false;
      }
    }
    return folderCreated;
  }

  private boolean createProviderFile(Context context, String filename, File targetFile) {
    boolean fileCreated = false;
    InputStream is = null;
    OutputStream os = null;
	// Any earlier copy is removed so each run writes the asset fresh; the delete result is
	// ignored.
	if( targetFile.exists() ) {
		targetFile.delete();
	}
	try {
      is = context.getAssets().open(filename);
      os = new FileOutputStream(targetFile);
      // read returns -1 at end of stream, ending the loop; a 2500-byte asset is written as 1024,
      // 1024, then 452 bytes.
      byte[] buffer = new byte[1024];
      int length;
      while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
      }
      fileCreated = true;
    } catch (IOException e) {
      fileCreated = false;
      e.printStackTrace();
    } finally {
      close(is);
      close(os);
    }
	return fileCreated;
  }

  private Intent getBasePDFIntent(Uri data) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setDataAndType(data, "application/pdf");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    return i;
  }

  private Intent getDataAndTypePDFIntent(Uri data) {
    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

    pdfIntent.setDataAndType ( data, "application/pdf");
    // setFlags replaces all flags; the read grant lets the receiving app open the FileProvider
    // URI, which it otherwise could not access.
    pdfIntent.setFlags      ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
    pdfIntent.addCategory   ( Intent.CATEGORY_DEFAULT );

    return pdfIntent;
  }

  boolean isPDFReaderInstalled(Context context, Uri data) {
    boolean hasPDFReader = false;
    if (context != null) {
      Intent i = getBasePDFIntent(data);
      PackageManager packageManager = context.getPackageManager();
      // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
      // implicit startActivity can reach; a null context returns false without querying.
      List<ResolveInfo> infoList = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
      hasPDFReader = (infoList != null && !infoList.isEmpty());
    }
    return hasPDFReader;
  }

  void openUsingAdobe(final Context context, final Uri data) {
    if (context == null && data == null) {
      return;
    }
    Intent intent = getDataAndTypePDFIntent(data);
    // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
    // absent, which leads to the install dialog below.
    intent.setPackage("com.adobe.reader");
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      try {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Adobe Reader")
          .setCancelable(true)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Store and web addresses depend on the device: two vendor checks run in order, then
              // a default store; both strings go to StoreLauncher.
              if (StoreLauncher.isAmazonDevice()) {
                String storeUri = "amzn://apps/android?p=com.adobe.reader";
                String webUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                StoreLauncher.openStore(context, storeUri, webUrl);
              } else if (StoreLauncher.isSamsungDevice()) {
                String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                String webUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                StoreLauncher.openStore(context, storeUri, webUrl);
              } else {
                String storeUri = "market://details?id=com.adobe.reader";
                String webUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";

                StoreLauncher.openStore(context, storeUri, webUrl);
              }
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
      } catch (ActivityNotFoundException e1) {
        Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
      }
    }
    // Runs whether the viewer launched or the dialog was shown.
    Analytics.logEvent("PDF", data.toString());

  }

  void openUsingGenericViewer(final Context context, Uri data) {
    if (context == null && data == null) {
      return;
    }
    Intent dataAndTypePDFIntent = getDataAndTypePDFIntent(data);
    try {
      context.startActivity(dataAndTypePDFIntent);
    } catch (ActivityNotFoundException e) {
      // No activity took the implicit intent, so the fixed-package path is tried, ending in the
      // dialog if that fails too.
      openUsingAdobe(context, data);
    }
  }

  public void runIntent(Context context) {
	String fileToLoad  = context.getApplicationContext().getResources().getString(R.string.Pdf24623_pdf);
    if( !fileToLoad.isEmpty() ) {
		boolean folderReady = createActivityFolder(context);
		if( folderReady ) {
			// The copy lands directly in getFilesDir() under the asset's name, not inside the
			// directory checked above.
			File targetFile = new File(context.getFilesDir(), fileToLoad);
			boolean providerFileCreated = createProviderFile(context, fileToLoad,targetFile);
			if( providerFileCreated ) {
				// The authority must match a provider the app declares, and that provider must
				// expose this path, or getUriForFile throws IllegalArgumentException.
				Uri data = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", targetFile);

				if (isPDFReaderInstalled(context, data)) {
					openUsingGenericViewer(context, data);
				} else {
					openUsingAdobe(context, data);
				}
			}
		}
	}
  }
}
