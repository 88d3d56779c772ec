/*
 * Serves files from the app's private files directory to other processes as read-only file
 * descriptors. Every other content-provider operation does nothing and returns 0 or null. onCreate
 * also loads a directory name from resources into a static field that other code can read.
 */
package tv.perception.android.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.ids.ResourceIds2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LibraryContentProvider extends ContentProvider {

	
	/**
	 * Set in onCreate, so it stays null until the provider has been created.
	 */
	public static String contentDirName;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() 
	{
		contentDirName = getContext().getString(ResourceIds2.content_dir_name);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the last path segment of the URI is used, resolved against filesDir; for a URI
		// ending in a/b/report.pdf the file looked up is filesDir/report.pdf.
		File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
		if(file.exists()) {
			try {
				// Canonical paths resolve ".." and links, so a name that ends up outside filesDir
				// gets IllegalArgumentException instead of a descriptor.
				if(file.getCanonicalPath().startsWith(getContext().getFilesDir().getCanonicalPath())) {
					return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				} else {
					throw new IllegalArgumentException();
				}
			} catch (IOException e) {
				// An IOException from path resolution or from opening the file falls through to
				// the FileNotFoundException below.
				e.printStackTrace();
			}
		}
		// Reached when the file is missing or an I/O step failed. The mode argument is never
		// consulted, so a descriptor is always read-only.
		throw new FileNotFoundException(uri.getPath());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		return 0;
	}
	
}
