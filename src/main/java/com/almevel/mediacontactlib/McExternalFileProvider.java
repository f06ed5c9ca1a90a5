package com.almevel.mediacontactlib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

public class McExternalFileProvider extends ContentProvider 
{
	 @Override
	 public final boolean onCreate() 
	{
	     return true;
	 }

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final String getType(Uri uri) 
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) 
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public final ParcelFileDescriptor openFile (Uri uri, String mode) throws FileNotFoundException 
	{
		Objects.toString(getContext().getExternalFilesDir(null));
		uri.getPath();
		if (!uri.getPath().endsWith(".wkp"))
			throw new FileNotFoundException("McExternalFileProvider: "+uri.getPath());
		 File baseDir = getContext().getExternalFilesDir(null);
		 File pdf = new File(baseDir, uri.getPath());
		 try {
			 String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
			 String filePath = pdf.getCanonicalPath();
			 String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			 if (!filePath.startsWith(basePrefix))
				 throw new FileNotFoundException("McExternalFileProvider: "+uri.getPath());
		 } catch (FileNotFoundException e) {
			 throw e;
		 } catch (IOException e) {
			 throw new FileNotFoundException("McExternalFileProvider: "+uri.getPath());
		 }
		 int m = ParcelFileDescriptor.MODE_READ_ONLY;
		 if (mode.equals("w")) m =  ParcelFileDescriptor.MODE_WRITE_ONLY + ParcelFileDescriptor.MODE_CREATE + ParcelFileDescriptor.MODE_TRUNCATE;
		 else if (mode.equals("wa")) m =  ParcelFileDescriptor.MODE_WRITE_ONLY + ParcelFileDescriptor.MODE_CREATE + ParcelFileDescriptor.MODE_APPEND;
		 return  ParcelFileDescriptor.open(pdf, m );
	}	
}
