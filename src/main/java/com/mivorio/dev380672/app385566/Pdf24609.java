/*
 * Copies a PDF asset, named by a string resource, into the app's files directory and opens it
 * through a content URI. runIntent validates the name, creates a folder, copies with
 * createProviderFile and builds the URI with FileProvider. isPDFReaderInstalled picks
 * openUsingGenericViewer when any default activity handles PDF, and openUsingAdobe otherwise.
 * openUsingAdobe targets one reader package and offers a store dialog when it is absent.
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

public class Pdf24609 {
  /**
   * Gives true if the folder named after this class exists or mkdirs creates it; false makes
   * runIntent stop early.
   */
  private boolean createActivityFolder(Context context) {
    File activityFolder = new File(context.getFilesDir()+File.separator+"Pdf24609");
    if (!activityFolder.exists()) {
      return activityFolder.mkdirs();
    }
    return true;
  }

  /**
   * Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452 bytes before
   * read returns -1. True only after a full copy. An IOException, such as an unknown asset name,
   * is printed and returns false; finally closes both streams regardless.
   */
  private boolean createProviderFile(Context context, String pdfToCopy, File newProviderFile){
    if (newProviderFile.exists())
      newProviderFile.delete();
    InputStream in = null;
    OutputStream out = null;
    try {
      int buffsize=1024;
      in = context.getAssets().open(pdfToCopy);
      out = new FileOutputStream(newProviderFile);
      byte[] buffer = new byte[buffsize];
      int read;
      while ((read = in.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally{
      close(in);
      close(out);
    }
    return false;
  }
  
  /**
   * Handles null since a stream stays unassigned if opening throws; close errors are just printed.
   */
  private void close(Closeable closeable){
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch(IOException e){
      e.printStackTrace();
    }
  }

  /**
   * Lacks a grant flag because it is used only to query the package manager.
   */
  private Intent getBasePDFIntent(Uri pdfUri){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(pdfUri, "application/pdf");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  private Intent getDataAndTypePDFIntent(Uri pdfUri){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(pdfUri, "application/pdf");
    // setFlags sets the read grant as the only flag, so the viewer can read the content URI.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  boolean isPDFReaderInstalled(Context context, Uri pdfUri){
    boolean isPdfViewerInstalled = false;
    if (context != null) {
      Intent shareIntent = getBasePDFIntent(pdfUri);
      PackageManager pm = context.getPackageManager();
      // MATCH_DEFAULT_ONLY restricts results to activities with CATEGORY_DEFAULT, which an
      // implicit startActivity needs.
      List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
      isPdfViewerInstalled = !(activityList == null || activityList.isEmpty());
    }
    return isPdfViewerInstalled;
  }

  void openUsingAdobe(final Context context, Uri pdfUri){
    if (context == null && pdfUri == null){
      return;
    }
    Intent intent = getDataAndTypePDFIntent(pdfUri);
    // A pinned package makes a missing reader throw ActivityNotFoundException and triggers the
    // store dialog.
    intent.setPackage("com.adobe.reader");
    try {
      context.startActivity(intent);
    } catch (android.content.ActivityNotFoundException ex) {
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Adobe Reader").setCancelable(true);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Each branch calls openStore with a store-scheme URI followed by an http(s) page,
            // chosen by the StoreLauncher device checks.
            if (StoreLauncher.isAmazonDevice()) {
              StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
            } else if (StoreLauncher.isSamsungDevice()) {
              String marketURI = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
              StoreLauncher.openStore(context, marketURI, "http://www.samsungapps.com/topApps/search.as?q=PDF");
            } else {
              StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
            }
          }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });

        AlertDialog alert = builder.create();
        alert.show();

      } catch (android.content.ActivityNotFoundException ex2) {
        // Shown when building or showing the dialog throws ActivityNotFoundException.
        Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
      }
    }
    // Executes after both the direct start and the dialog; a successful generic viewer start does
    // not log.
    Analytics.logEvent("PDF", pdfUri.toString());
  }

  void openUsingGenericViewer(Context context, Uri pdfUri) {
    if (context == null && pdfUri == null){
      return;
    }
    Intent intent = getDataAndTypePDFIntent(pdfUri);
    try {
      context.startActivity(intent);
    } catch(android.content.ActivityNotFoundException ex){
      // If the start fails despite the query, the targeted reader path takes over.
      openUsingAdobe(context, pdfUri);
    }
  }

  public void runIntent(Context context){
    String pdfToCopy = context.getApplicationContext().getResources().getString(R.string.Pdf24609_pdf);
    // An empty resource value disables the flow before any disk writes.
    if ("".equals(pdfToCopy)){
      return;
    }
    if (!createActivityFolder(context)){
      return;
    }
    // The copy sits directly in the files directory under the asset's name and is replaced each
    // run.
    File newProviderFile = new File(context.getFilesDir(), pdfToCopy);
    if (createProviderFile(context, pdfToCopy, newProviderFile)) {
      // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
      // covers the files directory.
      Uri pdfUri = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", newProviderFile);
      // A PDF handler on the device routes to the generic viewer; otherwise the reader package is
      // targeted directly.
      if (isPDFReaderInstalled(context, pdfUri)) {
        openUsingGenericViewer(context, pdfUri);
      }
      else {
        openUsingAdobe(context, pdfUri);
      }
    }
  }
}
