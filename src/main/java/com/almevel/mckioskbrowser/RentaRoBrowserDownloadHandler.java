/*
 * Handles a finished DownloadManager download by looking up its local URI, taking the decoded last
 * path segment as a file name and asking the system to open that name in the public Downloads
 * folder through a FileProvider URI. It needs the browser activity's static container for a
 * Context, so nothing opens while that container is null, and lookup or launch errors are
 * swallowed.
 */
package com.almevel.mckioskbrowser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Objects;

import app.helpers.MediaUtils;

public class RentaRoBrowserDownloadHandler extends BroadcastReceiver
{
	public RentaRoBrowserDownloadHandler()
	{
	}

	public RentaRoBrowserDownloadHandler(int id)
	{
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
		{
			// Without extras the id falls back to 0, and an id with no row leaves uriString empty,
			// so nothing opens.
			long downloadId = intent.getExtras() != null ? intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID) : 0;
			String uriString = "";
			try
			{
				DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
				try
				{
					if (c.moveToFirst())
					{
						uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					}
				} finally
				{
					c.close();
				}
			} catch (Exception e)
			{
				String message = e.getMessage();
			}

			String fileName = "";
			try
			{
				// Keeps only the last path segment, e.g. '.../Download/a%20b.pdf' gives
				// 'a%20b.pdf' before MediaUtils.decode, and an empty URI gives ''.
				fileName = uriString.substring(uriString.lastIndexOf('/') + 1);
				fileName = MediaUtils.decode(fileName);
			} catch (Exception e)
			{
				String message = e.getMessage();
			}
			if (fileName != null && !fileName.isEmpty())
			{
				if (RentaRoBrowserActivity.webViewContainer != null && RentaRoBrowserActivity.webViewContainer.getContext() != null)
				{
					// Open the downloaded file from the public Downloads folder
					final File file = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName);
					// The authority is the app package name followed by '.provider'.
					Uri uri = FileProvider.getUriForFile(RentaRoBrowserActivity.webViewContainer.getContext(), RentaRoBrowserActivity.webViewContainer.getContext()
							.getApplicationContext().getPackageName()+".provider", file);
					String message = Objects.toString(uri);
					Intent intentMimeType = new Intent(Intent.ACTION_VIEW);
					// The read grant lets the viewer open the content URI, and with no MIME type
					// set the type comes from the provider.
					intentMimeType.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intentMimeType.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentMimeType.setData(uri);
					try
					{
						// Started from the container's context, which comes from the activity, and
						// a failed launch is swallowed.
						RentaRoBrowserActivity.webViewContainer.getContext().startActivity(intentMimeType);
					} catch (Exception e)
					{
						message = e.getMessage();
					}
				}
			}
		}
	}
}
