package com.almevel.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;

public final class DeviceAdminHelper
{

	public final DevicePolicyManager devicePolicyManager;
	public final ComponentName adminComponent;
	public final SharedPreferences prefs;
	public final Context context;


	public DeviceAdminHelper(Context context, ComponentName componentName)
	{
		this.context = context;
		this.devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		this.adminComponent = componentName;
		// Must use the same file name that applyPasswordPolicy reads.
		this.prefs = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
	}


	/**
	 * Deletes the contents of rootPath depth-first. The root itself is removed only when it is
	 * empty or can't be listed, so callers delete each directory after recursing. Delete failures
	 * are ignored, and isDirectory follows links into their targets.
	 */
	public static void deleteRecursive(String rootPath)
	{
		File root = new File(rootPath);
		File files[] = root.listFiles();
		if (files != null  &&  files.length > 0)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{
					deleteRecursive(f.toString());
					f.delete();
				}
				else
				{
				f.delete();
				}
			}
		}
		else
		{
			root.delete();
		}
	}


	/**
	 *
	 * Set device password
	 *
	 * @param password
	 */
	public final void setDevicePassword (String password)
	{
		long time = 0;
		DevicePolicyManager dpm = this.devicePolicyManager;
		ComponentName cn = this.adminComponent;

		if (dpm.isAdminActive(cn))
		{
			// Length and quality are cleared before resetPassword so that an empty password
			// satisfies the active policy.
			if (password.equals(""))
			{
				prefs.edit().putInt("password_length", 0).apply();
				applyPasswordPolicy();
				dpm.setPasswordMinimumLength(cn, 0);
				storePasswordQuality(0);
			}

			try
			{
				// Flag 1 is RESET_PASSWORD_REQUIRE_ENTRY. Any exception is swallowed, so the
				// caller is not told of a failure.
				dpm.resetPassword(password, 1);
			}
			catch (Exception e)
			{
				e.toString();
			}

			if (!password.equals(""))
			{
				if (dpm.isAdminActive(cn))
				{
					// The lock timeout is briefly set to 1 ms and the device locked at once, and
					// the old timeout is restored after 200 ms. An old value of exactly 1 is
					// restored as 0 instead.
					time = dpm.getMaximumTimeToLock(cn);
					dpm.setMaximumTimeToLock(cn, 1L);
					try
					{
						dpm.lockNow();
					}
					catch (Exception e)
					{
						e.getMessage();
					}

					try
					{
						Thread.sleep(200L);
					}
					catch (InterruptedException ie)
					{
						ie.printStackTrace();
					}

					if (time != 1L)
					{
						dpm.setMaximumTimeToLock(cn, time);
					}
					else
					{
						dpm.setMaximumTimeToLock(cn, 0);
					}
				}
			}
		}
	}


	/**
	 *
	 * Set device password quality
	 *
	 * @param passwordQuality
	 */
	public final void storePasswordQuality(int passwordQuality)
	{
		// Stored before the policy is applied, because applyPasswordPolicy reads these prefs.
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("password_quality", passwordQuality);
		editor.apply();
		applyPasswordPolicy();
	}


	/**
	 * Set password options on device admin
	 * - min length
	 * - password policy
	 * - maxFailedPassword
	 *
	 */
	public final void applyPasswordPolicy()
	{
		SharedPreferences prefs = this.context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
		int lock_type = prefs.getInt("password_quality", 0);
		int minLength = prefs.getInt("password_length", 0);
		int maxFailedPW = prefs.getInt("max_failed_pw", 0);
		DevicePolicyManager dpm = this.devicePolicyManager;
		ComponentName cn = this.adminComponent;
		if (dpm.isAdminActive(cn))
		{
			dpm.setPasswordQuality(cn, lock_type);
			dpm.setPasswordMinimumLength(cn, minLength);
			dpm.setMaximumFailedPasswordsForWipe(cn, maxFailedPW);
		}
	}


	 /**
	 *
	 * Delete everything inside the external storage folder, then wipe the device
	 */
	public final void wipeStorage()
	{
		// Deletes the contents of the whole external storage path, not a subfolder. The wipe runs
		// even if deletion fails, because those exceptions are caught. Flag 1 is
		// WIPE_EXTERNAL_STORAGE, and API 34+ uses wipeDevice instead of wipeData.
		DevicePolicyManager dpm = this.devicePolicyManager;
		ComponentName cn = this.adminComponent;
		if (dpm.isAdminActive(cn))
		{
			File m4dFolder = new File(Storage.getExternalStorageDirectory());
			try
			{
				File[] list = m4dFolder.listFiles();
				if (list != null  && list.length > 0)
				{
					for (File cur : list)
					{
						if (cur.isDirectory())
						{
							deleteRecursive(cur.toString());
							cur.delete();
						}
						else
						{
							cur.delete();
						}
					}
				}
				else
				{
					m4dFolder.delete();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
			{
				dpm.wipeDevice(1);
			}
			else
			{
				dpm.wipeData(1);
			}
		}
	}


}
