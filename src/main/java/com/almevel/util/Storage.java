package com.almevel.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

public class Storage
{
	private static final String TAG = "Storage";


	/**
	 * Collects mount paths from one file, one parsed line at a time. Open or read failures are
	 * only logged, and paths found before a failure are kept. If the file can't be opened, br
	 * stays null, and the exception from closing it in finally is caught and logged. The primary
	 * external storage path is always added, so the result is never empty.
	 */
	private static HashSet getStorageSet(File f, boolean isVold)
	{
		HashSet out = new HashSet();
		BufferedReader br = null;
		try
		{

			br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				HashSet foo;
				if (isVold)
				{
					foo = Storage.parseVoldFile(line);
				}
				else
				{
					foo = Storage.parseMountsFile(line);
				}

				// A null result marks a blank or '#' comment line.
				if (foo == null)
					continue;

				out.addAll(foo);
			}

		}
   		catch (Exception e)
   		{
   			e.printStackTrace();
   		}
		finally
   		{
			try
			{
				br.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
   		}

		out.add(Environment.getExternalStorageDirectory().getAbsolutePath());

		return out;
	}


	/**
	 * Returns null for a null, empty or '#' line. Otherwise it returns the /mnt/ mount point of a
	 * vold block device mounted as vfat, or an empty set. Example: "/dev/block/vold/179:1
	 * /mnt/sdcard vfat rw 0 0" yields "/mnt/sdcard".
	 */
	private static HashSet parseMountsFile(String line)
	{
		if (line == null)
		{
			return null;
		}

		if (line.length() == 0)
		{
			return null;
		}

		if (line.startsWith("#"))
		{
			return null;
		}

		HashSet out = new HashSet();

		Pattern mntPattern = Pattern.compile ("/dev/block/vold.*?(/mnt/.+?) vfat .*");

		Matcher m = mntPattern.matcher (line);

		if (m.find())
		{
			out.add(m.group(1));
		}

		return out;
	}


	/**
	 * Returns null for a null, empty or '#' line. Three patterns are tried in priority order, and
	 * only the first one that matches adds a path.
	 */
	private static HashSet parseVoldFile (String line)
    {
        HashSet out = new HashSet();

        if (line == null)
        {
            return null;
        }

        try
        {
        	if (line.length() == 0)
        	{
        		return null;
        	}

        	if (line.startsWith("#"))
        	{
        		return null;
        	}


        	// A /mnt/ path followed by "auto" or by a number. Example: "dev_mount sdcard
        	// /mnt/sdcard auto /devices/x" yields "/mnt/sdcard".
        	Pattern mntPattern1 = Pattern.compile ("(/mnt/[^ ]+?)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))");
        	// First fallback: any /mnt/ text up to the next space.
        	Pattern pathPattern = Pattern.compile ("(/mnt/.+?)[ ]+");
        	// Last fallback: the first token starting with '/' that is followed by a space. A line
        	// with no space adds nothing.
        	Pattern mntPattern2 = Pattern.compile ("/.+?(?= )");

        	Matcher m1 = mntPattern1.matcher("" + line + "");
        	Matcher m2 = pathPattern.matcher("" + line + "");
        	Matcher m3 = mntPattern2.matcher("" + line + "");


        	boolean b1 = m1.find();
        	boolean b2 = m2.find();
        	boolean b3 = m3.find();

        	if (b1)
        	{
        		out.add(m1.group(1));
        	}

        	if (!b1  &&  b2)
        	{
        		out.add(m2.group(1));
        	}

        	if (!b1  &&  !b2  &&  b3)
        	{
                out.add(m3.group());
        	}

        }
        catch(ArrayIndexOutOfBoundsException e)
        {
        	e.printStackTrace();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return out;
    }


	/**
	 * Union of the candidates from vold.fstab and /proc/mounts.
	 */
	private static HashSet getStorageSet()
	{
		HashSet out = getStorageSet(new File("/system/etc/vold.fstab"), true);
        out.addAll(getStorageSet(new File("/proc/mounts"), false));

        if (out.isEmpty())
        {
        	out = new HashSet();
        	out.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        return out;
	}


	/**
	 * Returns the first writable candidate in HashSet iteration order. That order is unspecified,
	 * so when several paths are writable the pick can vary. Returns "" when no candidate is
	 * writable.
	 */
	private static String getFirstStorage()
	{
		String cur;
		String storage = "";

		HashSet set = Storage.getStorageSet();
        if (set == null)
        {
        	return storage;
        }

        Iterator it = set.iterator();
        while (it.hasNext())
        {
        	cur = (String)it.next();
        	if (new File(cur).canWrite())
        	{
        		if (new File(cur).canWrite())
        		{
        			storage = cur;
        			break;
        		}
        	}
        }

		return storage;
	}


	/**
	 * Calls StorageManager.getVolumeList and getVolumeState through reflection. Only volumes that
	 * are existing directories, mounted and removable are listed. A failure while reading one
	 * volume's state skips just that volume. A failure in getVolumeList or getPath ends the scan
	 * and keeps what was found so far.
	 */
	private static ArrayList listAvaliableStorageForLollipop(Context context)
	{
		ArrayList list = new ArrayList();
		StorageManager storage = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		String state;
		try
		{
			Method getVolumeList = StorageManager.class.getMethod("getVolumeList", new Class[0]);
			getVolumeList.setAccessible(true);
			final Object[] volumes = (Object[]) getVolumeList.invoke(storage);

			if (volumes != null)
			{
				for (Object volume : volumes)
				{
					String path = (String) volume.getClass().getMethod("getPath").invoke(volume);
					File f = new File(path);
					if (f.exists() && f.isDirectory())
					{
						Method isRemovable = volume.getClass().getMethod("isRemovable");
						try
						{
							Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
							state = (String)getVolumeState.invoke(storage, path);
							if (state.equals(Environment.MEDIA_MOUNTED))
							{
								if ((boolean) isRemovable.invoke(volume))
								{
									list.add(path);
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		list.trimToSize();
		return list;
	}


	/**
	 * Index 0 of the external cache dirs is primary storage, and later indexes are secondary
	 * volumes. The primary root is listed only if includeEmulatedStorage is true or it is the only
	 * dir. Secondary volumes are listed only while mounted.
	 */
	private static List getExternalStoragePaths(Context context, boolean includeEmulatedStorage)
	{
		List<String> list = new ArrayList<>();

		File emulatedRootStorage = Environment.getExternalStorageDirectory();

		int emulatedStorageIndex = 1;

		File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
		if (externalCacheDirs == null || externalCacheDirs.length == 0)
		{
			return list;
		}

		// Single storage option return
		if (externalCacheDirs.length == 1)
		{
			if (externalCacheDirs[0] == null)
			{
				return list;
			}

			String storagePath = Environment.getExternalStorageState(externalCacheDirs[0]);

			if (!Environment.MEDIA_MOUNTED.equals(storagePath))
			{
				return list;
			}

			if (!includeEmulatedStorage && Environment.isExternalStorageEmulated())
			{
				return list;
			}

		}


		// With a single dir, reaching here means it is mounted and is either included or not
		// emulated.
		if ( (includeEmulatedStorage  ||  externalCacheDirs.length == 1) )
		{
			if (emulatedRootStorage != null)
			{
				list.add(emulatedRootStorage.getAbsolutePath());
			}
			else
			{
				list.add(Storage.getRootOfInnerSdCardFolder(externalCacheDirs[0]));
			}
		}

		// Starts at 1 because index 0, the primary volume, was handled above.
		for (; emulatedStorageIndex < externalCacheDirs.length; ++emulatedStorageIndex)
		{
			if (externalCacheDirs[emulatedStorageIndex] == null  ||  !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(externalCacheDirs[emulatedStorageIndex])))
			{
				// also the removed sdCard
				continue;
			}

			// Example: /storage/ABCD-1234/Android/data/pkg/cache becomes /storage/ABCD-1234.
			list.add(Storage.getRootOfInnerSdCardFolder(externalCacheDirs[emulatedStorageIndex]));
		}

		return list;
	}


	/**
	 * Prefers the primary external storage when it is writable. Otherwise it falls back to the
	 * first writable mount candidate, or returns "" if there is none.
	 */
	public static String getExternalStorageDirectory()
	{
		String result = Environment.getExternalStorageDirectory().getAbsolutePath();
		File f1 = new File(result);
		if (f1.exists()  && f1.canWrite())
        {
            return result;
        }

		result = Storage.getFirstStorage();
		if (result == null  ||  result.isEmpty())
        {
			return "";
        }

		return result;
	}


	/**
	 *
	 * Return M4D root folder
	 *
	 * @return String
	 */
	public static String getM4DRootFolder()
	{
		// If no storage is found, the base is "", so this yields a path directly under the
		// filesystem root.
		return Storage.getExternalStorageDirectory() + "/Media4Display";
	}


	/**
	 * Return the topmost folder of the volume the file belongs to
	 * @param file
	 * @return String of file path
	 */
	private static String getRootOfInnerSdCardFolder(File file)
	{
		// Climbs while the parent reports the same total space, taken as the same filesystem. A
		// parent on another filesystem with an identical size is climbed into as well.
		if (file == null)
        {
            return null;
        }

		long totalSpace = file.getTotalSpace();
		while (true)
		{
			File parentFile = file.getParentFile();
			if (parentFile == null  ||  parentFile.getTotalSpace() != totalSpace)
            {
                return file.getAbsolutePath();
            }
			file = parentFile;
		}
	}


    /**
     *
     * Return the sdCard paths of the persisted uri permissions, comma separated
     *
     * @param context
     * @return String
     */
	public static String getExternalStorageUriPermissons(Context context)
    {
	    String av = "";

        try
        {
            List<UriPermission> storageUriPermissions = context.getContentResolver().getPersistedUriPermissions();

            for (UriPermission perm : storageUriPermissions)
            {
                String uriPath = perm.getUri().getPath();
                try
                {
                    Uri uriTree = perm.getUri();
                    Uri uriChildTree = DocumentsContract.buildDocumentUriUsingTree(uriTree, DocumentsContract.getTreeDocumentId(uriTree));
                    DocumentFile dc = DocumentFile.fromTreeUri(context, uriChildTree);
                    dc.canWrite();

                    // Every entry uses this same base, whichever volume its tree refers to.
                    String basePath = Storage.getExternalSdCardStorageDirectory(context);

                    if (!basePath.isEmpty()  &&  dc.canWrite())
                    {
                        String uriStoragePath = perm.getUri().getPath();
                        String storagePath = uriStoragePath.substring(uriStoragePath.indexOf(":") + 1);

                        String path = new StringBuilder().append(basePath).append(File.separator).append(storagePath).toString();
                        path = path.replaceAll("/$", "");
                        if (av.isEmpty())
                        {
                            av = path;
                        }
                        else
                        {
                            av = av.concat(", ").concat(path);
                        }
                    }
                }
                catch (SecurityException se)
                {
                    se.printStackTrace();
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return av;
    }


    /**
     *
     * Return external sdCard directory
     *
     * @param context
     * @return String
     */
	public static String getExternalSdCardStorageDirectory(Context context)
    {
        // The first path wins. Cache-dir volumes come first, so the reflected list is used only
        // when that list is empty. Returns "" when both lists are empty.
        List storage = Storage.getExternalStoragePaths(context, false);
        storage.addAll(Storage.listAvaliableStorageForLollipop(context));

        String av = "";
        for (Iterator it = storage.iterator(); it.hasNext(); )
        {
            String p = (String)it.next();
            if (av.isEmpty())
            {
                av = p;
            }
        }

        return av;
    }


    /**
     *
     * Return public sdCard/Download directory
     *
     * @return String
     */
	public static String getExternalStoragePublicDirectoryDownload()
    {
        // Existence is checked before mkdirs, so a missing public Download folder falls back to
        // "<first storage>/Download". The mkdirs result is ignored, so the returned directory may
        // still not exist. Returns "" when no storage is writable.
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        File f1 = new File(result);
        if (!f1.exists() || !f1.canWrite())
        {
            result = "";

            String firstStorage = Storage.getFirstStorage();
            if (firstStorage != null && !firstStorage.isEmpty())
            {
                result = firstStorage.concat("/Download");
            }
        }

        if (result != null && !result.isEmpty())
        {
            File d = new File(result);
            d.mkdirs();
        }

        return result;
    }


	public static native String MyGetPrivateProfileString(String pSection, String pKey, String pDefault, String pFile);

	public static native int MyWritePrivateProfileString(String pSection, String pKey, String pString, String pFile);

}
