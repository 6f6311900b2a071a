/*
 * Copies a PDF bundled in the app's assets into internal storage, exposes it through a
 * FileProvider content URI and asks another app to display it. runIntent drives the sequence: it
 * reads the asset name from a string resource, ensures a folder exists, copies the asset, builds
 * the URI, then chooses a viewer path from a package query. openUsingGenericViewer sends an
 * implicit view intent and falls to openUsingAdobe when nothing handles it. openUsingAdobe targets
 * one fixed package and, if that is absent, offers a dialog that leads to a store.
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

public class Pdf24628 {
  /**
   * Prints and swallows any IOException so both streams get closed even if the first close fails;
   * null is accepted because a stream may never have been opened.
   */
  private void close(Closeable c)
  {
    if(c == null)
      return;
    try
    {
      c.close();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }

  private boolean createActivityFolder(Context context)
  {
    File folder = new File(context.getFilesDir() + File.separator + "Pdf24628");
    // Returns true when the folder already exists, otherwise the result of mkdirs, so a failed
    // creation stops runIntent before any copy.
    if(!folder.exists())
      return folder.mkdirs();

    return true;
  }

  private boolean createProviderFile(Context context, String assetFile, File providerFile)
  {
    // Removes a previous copy so each run writes the asset afresh; the result of delete is not
    // checked.
    if(providerFile.exists())
      providerFile.delete();
    InputStream input = null;
    OutputStream output = null;
    try
    {
      // A missing asset throws IOException, which lands in the catch and makes the method return
      // false.
      input = context.getAssets().open(assetFile);
      output = new FileOutputStream(providerFile);
      int count;
      byte[] buffer = new byte[1024];
      // read returns -1 at end of stream; each pass writes only the bytes read, so a 2500-byte
      // asset goes out as 1024, 1024 and 452.
      while ((count = input.read(buffer)) > 0)
        output.write(buffer, 0, count);
      return true;
    }
    catch(IOException ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // The finally block runs even after the return above; if the FileOutputStream constructor
      // threw, output is still null and close skips it.
      close(input);
      close(output);
    }
    return false;
  }

  /**
   * A view intent without a URI grant, used for the package query.
   */
  private Intent getBasePDFIntent(Uri data)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(data, "application/pdf");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  private Intent getDataAndTypePDFIntent(Uri data)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(data, "application/pdf");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  boolean isPDFReaderInstalled(Context context, Uri data)
  {
    if(context != null)
    {
      final Intent intent = getBasePDFIntent(data);
      final PackageManager packageManager = context.getPackageManager();
      final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      // True when at least one viewer matches; a null context gives false, which sends runIntent
      // to openUsingAdobe.
      return resolveInfoList != null && !resolveInfoList.isEmpty();
    }
    return false;
  }

  void openUsingAdobe(final Context context, Uri data)
  {
    if(context != null || data != null)
    {
      final Intent intent = getDataAndTypePDFIntent(data);
      // setPackage limits resolution to that single package, so startActivity throws
      // ActivityNotFoundException when it is not installed.
      intent.setPackage("com.adobe.reader");
      try
      {
        context.startActivity(intent);
      }
      catch(ActivityNotFoundException e)
      {
        try
        {
          final AlertDialog.Builder builder = new AlertDialog.Builder(context);

          builder.setTitle("Adobe Reader")
              .setCancelable(true)
              .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {
              // The device checks run in order, and each branch passes openStore a store URI and a
              // web URL.
              if(StoreLauncher.isAmazonDevice())
              {
                StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
              }
              else if(StoreLauncher.isSamsungDevice())
              {
                final String samsungPackageName = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                StoreLauncher.openStore(context, samsungPackageName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
              }
              else
              {
                StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
              }
            }
          }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.cancel();
            }
          });

          builder.create().show();
        }
        catch (ActivityNotFoundException marketError)
        {
          Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
        }
      }

      // Logs the content URI under "PDF" whether the reader started, the dialog appeared or the
      // toast showed.
      Analytics.logEvent("PDF", data.toString());
    }
  }

  void openUsingGenericViewer(final Context context, Uri data)
  {
    if(context != null || data != null)
    {
      final Intent intent = getDataAndTypePDFIntent(data);
      try
      {
        context.startActivity(intent);
      }
      catch(ActivityNotFoundException e)
      {
        // No activity matched the implicit intent, so the fixed-package path and its install
        // prompt take over.
        openUsingAdobe(context, data);
      }
    }
  }

  public void runIntent(Context context)
  {
    final String pdfFileName = context.getApplicationContext().getResources().getString(R.string.Pdf24628_pdf);
    // An empty resource string means no PDF is configured, and nothing happens.
    if(!"".equals(pdfFileName))
    {
      if(createActivityFolder(context))
      {
        File providerFile = new File(context.getFilesDir(), pdfFileName);
        if(createProviderFile(context, pdfFileName, providerFile))
        {
          // The authority must match a provider declared in the manifest and the file must lie
          // under one of its paths, or getUriForFile throws IllegalArgumentException.
          final Uri data = FileProvider.getUriForFile(context, "com.mivorio.dev380672.app385566", providerFile);
          if(isPDFReaderInstalled(context, data))
            openUsingGenericViewer(context, data);
          else
            openUsingAdobe(context, data);
        }
      }
    }
  }
}
