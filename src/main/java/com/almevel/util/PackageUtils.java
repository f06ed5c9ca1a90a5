package com.almevel.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.List;

public abstract class PackageUtils
{

	/**
	 * 0 requests no optional PackageInfo fields.
	 */
	public static final int DEFAULT_FLAGS = 0;


	/**
	 * Returns "<label> <versionName> (<package>)", e.g. "Player 2.1 (com.example.player)". A null
	 * versionName prints "null". Returns "" when the archive can't be parsed.
	 */
	public static String getApkLabel(Context c, String apkFile)
	{
		String label = "";
		PackageManager pm = c.getPackageManager();
		PackageInfo pInfo = pm.getPackageArchiveInfo(apkFile, DEFAULT_FLAGS);
		if (pInfo != null)
		{
			ApplicationInfo aInfo = pInfo.applicationInfo;

			if (aInfo != null)
			{
				// Both must point at the archive so that getApplicationLabel can load resources
				// from an APK that is not installed.
				aInfo.sourceDir = apkFile;
				aInfo.publicSourceDir = apkFile;
				label = pm.getApplicationLabel(aInfo) + " " + pInfo.versionName + " (" + aInfo.packageName + ")";
			}
		}

		return label;
	}


	/**
	 * Returns an explicit intent for the package's first launcher activity, or null if it has
	 * none. It carries no action or category, and setFlags replaces all flags with pFlags.
	 */
	public static Intent getLaunchIntent(PackageManager pPackageManager, String pPackageName, int pFlags)
	{
		Intent main = new Intent("android.intent.action.MAIN");
		main.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> appsList = pPackageManager.queryIntentActivities(main, 0);
		Intent av = null;

		if (appsList != null)
		{
			for (ResolveInfo info : appsList)
			{
				if (info.activityInfo.packageName.equals(pPackageName))
				{
					av = new Intent();
					av.setFlags(pFlags);
					av.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					break;
				}
			}
		}

		if (av != null)
		{
			av.toString();
		}

		return av;
	}


	/**
	 * Returns 0 when the package is not installed, so 0 also means "not found".
	 */
	public static int getVersionCode(Context pContext, String pPackageName)
	{
		int result = 0;
		try
		{
			PackageInfo info = pContext.getPackageManager().getPackageInfo(pPackageName,0);
			result = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return result;
	}


	static
	{
		HashMap mValkyre = new HashMap<String, String>();
		mValkyre.put("308201c13082012aa00302010202044f465ab3300d06092a864886f70d01010505003025310f300d060355040813064672616e636531123010060355040a130954656c656c6f676f73301e170d3132303232333135323634335a170d3337303231363135323634335a3025310f300d060355040813064672616e636531123010060355040a130954656c656c6f676f7330819f300d06092a864886f70d010101050003818d00308189028181008830f892f018187085f4c0a1509fe79bc42ba6a80104a02ec85368a760d1b5ac080808b40ab2f65f754ef9354f91b854f842a025807d0adb338d52c31f431da5ab1fd68056aa9b27ddf25858873a86a4fa167f6bd1a84abc03d9f8c4621daaa722a4a153cff25fbf941eec716984b9cbdb6f7e18cc2b50464bf089d4f47d574b0203010001300d06092a864886f70d0101050500038181006e050a9c05531668410f342f18e8534dea0e63a772c91b3cabbfe83d2a55a22787fec15fcc786d8a5c2668385884835cf3996d2d5d1ec9f6d4b95a9f1cbf24f2a7d7749a1850610dfaf00cd977b47d8f59e678d97909a6a3d299fcbc17314bed991331e4e142c5cc282f8a80add96b3dcde7193449a21f4b2700708a96bba0c2", "PeltaLiaLib");
		mValkyre.put("3082037930820261a003020102020470ed0cde300d06092a864886f70d01010b0500306c3110300e06035504061307556e6b6e6f776e3110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307556e6b6e6f776e3110300e060355040b1307556e6b6e6f776e3110300e06035504031307556e6b6e6f776e3020170d3135303430333037353534395a180f32303833303931333037353534395a306c3110300e06035504061307556e6b6e6f776e3110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307556e6b6e6f776e3110300e060355040b1307556e6b6e6f776e3110300e06035504031307556e6b6e6f776e30820122300d06092a864886f70d01010105000382010f003082010a0282010100d0ac9c0b9ac663a3327730c32c203ae1603744d8a0c870ecfffb55fd6b5d4dac77eda446fdcdeca41f20e05d7a63890eff2f826e8b9ee36b5fb346b61bd63aadfab87cc75f0e16b4b22a89babd14e97bc3d24f445699de2704b087bf03072653aa1517a129565e10039984c158266c6a5b0bbe93fecfd1f5b3f5c1701b2b0cca2ed5d3b06889ce2c06970dc04ac6bd484d0e43d2c09e40a335a0f0fb59c1c313fba2e354c15a29d3d7380ab78e1e62f525d3a1c09f481938ed2ead95df6909507cd782dd22e1d2dd7af2d4d64612ffde9b866df8ddbd4ecbe71e2c61c81b4e3cfb3d7ffd99bb1ca0ddb1cef98b820c3a73289bbb7ed81d67919f86983e39fd510203010001a321301f301d0603551d0e04160414812473a91dd5d7be463dfeeb28ea1353e140b523300d06092a864886f70d01010b0500038201010081fbdef5ef482ba47622124546c1a3e34c11a228f7ff0c3873529fe3f3e5464863d9adedbb834cd79c4630e218b61ac9536291cd1a682587cf2cb5de6f105bf4796c01c33afbd7970da4a953029877babd84a74f69598838620815fefa32ad3bb67ac87d8f5e956d108f37ce36a6c4c2843ca85573027eb6c4667061eb7dc999b3e81012a569021d3ae105b616db673c82e17bf3c0088dc934585f1952fc3c55ececf5280a1352e0f2bdaa68bb5a9c662290c3c4de5046a8ca9e62d37a3dad5cf2ff41a40bee2bb8c0dbc0665e797f04e4acd55abc08a4934696dff6603bc4d23804e46784c8631427b05fc24ae512d15213f6ad16b0e29696bb0694190e3162", "McBuildPackage");
	}


}
