/*
 * Serves files under the app's data directory to other apps and supports only openFile; every
 * other provider operation throws UnsupportedOperationException. A URI path is accepted only when
 * it starts with one of three fixed prefixes and has no '..' segment. It is then resolved against
 * the data directory and opened in a mode taken from the requested mode string.
 */
package com.almevel.mediacontactlib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class McFileProvider extends ContentProvider
{
	@Override
	public final boolean onCreate() {
		return true;
	}
	
	@Override
	public final String getType(Uri uri) { 
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) { 
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { 
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor result = null;	
        String folder = getContext().getApplicationInfo().dataDir;
		File fileLocation = null;
		
		// Both checks are needed: a prefix test alone would let a path such as /config/../x leave
		// the allowed folder.
		if (!hasParentSegment(uri.getPath()) &&
			(uri.getPath().startsWith("/peltalia/mcc/peltalia/system/", 0) ||
			uri.getPath().startsWith("/config/", 0) ||
			uri.getPath().startsWith("/peltalia/mcc/peltalia/config/", 0)))
		{
			// For /config/mcconfig.ini this opens <dataDir>/config/mcconfig.ini.
			fileLocation = new File(getContext().getApplicationInfo().dataDir, uri.getPath());
			// Modes other than exactly w and wa, including r and rw, open the file read-only.
			int fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
			
			if ( mode.equals("w") )
				fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;

			if ( mode.equals("wa") )
				fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;

			result = ParcelFileDescriptor.open(fileLocation, fileMode );			
		} else
			throw new FileNotFoundException("McFileProvider: " + uri.getPath());
		
		return result;
	}

	/**
	 * Only whole '..' segments match, so a name such as a..b passes.
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("/")) {
			if (segment.equals(".."))
				return true;
		}
		return false;
	}
}
