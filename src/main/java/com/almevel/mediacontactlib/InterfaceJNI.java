/*
 * Declares the static native entry points into a set of native libraries, all of which are loaded
 * by the static block when the class is first initialized. getProfileString and setProfileString
 * read and write keys of section "Registry" in INI-style files through Storage. Both send the
 * eight trace-logging keys to a separate mctraces.ini under the configured RootSystemFolder, and
 * every other key to the main config file returned by ActivityLauncher.getConfigPath.
 */
package com.almevel.mediacontactlib;

import android.content.Context;

import com.almevel.util.Storage;

import app.helpers.ActivityLauncher;

/**
 * Only static members are declared, so the class is used without instances; the first access to
 * any member runs the static block below.
 */
public abstract class InterfaceJNI {
	
	// Charge la librairie
	static
	{
	    // Each loadLibrary call throws UnsatisfiedLinkError if its library cannot be found, which
	    // fails class initialization so that no native method here becomes callable; libraries
	    // load in the listed order, the crypto, ssl, Poco and scew ones ahead of the mcl ones.
	    System.loadLibrary("crypto");
	    System.loadLibrary("ssl");
	    System.loadLibrary("PocoCrypto");
	    System.loadLibrary("PocoFoundation");
	    System.loadLibrary("PocoJSON");
	    System.loadLibrary("PocoNet");
	    System.loadLibrary("PocoNetSSL");
	    System.loadLibrary("PocoUtil");
	    System.loadLibrary("PocoXML");
	    System.loadLibrary("scew");
		System.loadLibrary("mcluijavainterface");
		System.loadLibrary("mcdrvtcp");
		System.loadLibrary("mclscheduler");
		System.loadLibrary("mclgateway");
		System.loadLibrary("mclhttpsynchro");
		System.loadLibrary("mclwebservice");
		System.loadLibrary("mclcommscheduler");
		System.loadLibrary("mclapiexe");
		System.loadLibrary("mcltaskexec");
		System.loadLibrary("mclclientinit");
	}

	public static native String ActualizeString (String Source);
    
	public static native boolean CheckSMSValidity (String Test);
    
    
	public static native boolean OpenMcSqlProgressFM ();
	public static native boolean CloseMcSqlProgressFM ();
	public static native long GetMcSqlProgressFMFileSize ();
	public static native long GetMcSqlProgressFMBytesRead ();
	public static native long GetMcSqlProgressFMCurrentLine ();
	public static native boolean GetMcSqlProgressFMImportInProgress ();
	public static native String GetMcSqlProgressFMProcessName ();
	public static native String GetMcSqlProgressFMTaskName ();
	
  	public static native boolean OpenClientFM ();
  	public static native boolean CloseClientFM ();
	public static native void SetMCClientFMClientInitialized (boolean bClientInitialized);
  	public static native boolean GetMCClientFMCommInProgress ();
  	public static native boolean GetMCClientFMReloadParameters ();
  	public static native boolean GetMCClientFMDriverReady ();
	public static native String GetMCClientFMSynchroReport ();
	public static native long GetMCClientFMSynchroResult ();
	public static native long GetMCClientFMSynchroStatus ();
	public static native void SetMCClientFMSynchroStatus (long Status);
	public static native void SetMCClientFMAutoConnect (boolean bAutoConnect);
  	public static native boolean GetMCClientFMStatusCS ();
  	public static native boolean GetMCClientFMInit ();
  	public static native boolean GetMCClientFMClientInitialized ();
  	public static native boolean GetMCClientFMUseMCConfig ();
  	public static native boolean GetMCClientFMUseRAS ();
	public static native String GetMCClientFMIPAddress ();
	public static native String GetMCClientFMPortNumber ();
	public static native String GetMCClientFMRASEntryName ();
	public static native void SetMCClientFMMCClientOk (boolean bMCClientOk);
	public static native void SetMCClientFMIPAddress (String strIPAddress);
	public static native void SetMCClientFMPortNumber (String strPortNumber);
	public static native void SetMCClientFMRASEntryName (String strRASEntryName);
	public static native void SetMCClientFMRASStopConnectionAtEnd (boolean bStopConnectionAtEnd);
	public static native void SetMCClientFMRASUseCurrentConnection (boolean bUseCurrentConnection);
	public static native void SetMCClientFMRASStopConnectionOnlyMC (boolean bStopConnectionOnlyMC);
	public static native void SetMCClientFMUseRAS (boolean bUseRAS);
	public static native void SignalAckEvent ();
	public static native int GetCurrentStateConnect ();

	public static native String GetLastCallDateAndReport ();
	public static native String GetLastConnectionDate ();
	public static native void SetLanguage (String strSLanguage);
	public static native boolean doesFileExist (String strFile);
	public static native void MkDirs (String strDir);
	public static native String[] GetProcessesLinkNames ();

	public static native String[] GetMcClientInfos ();
	public static native String[] GetSecurityProfileInfos ();
	public static native String[] GetMonitoringProfileInfos ();
	public static native String[] GetGeofencingProfileInfos ();
	public static native String GetGlobalParameterValue (String strParameterName);
	public static native String GetProcessApiParameters (String strProcessName);
	public static native void ApplyMydProfile (long lProfile);
	public static native String[] GetMydProfileInfos (long lProfile);
	public static native void CloseMessageBox (long lMessageBox);
	public static native String GetSynopticProcessName ();
	public static native String GetSynopticCommandName ();
	public static native String GetSynopticSourceFileName ();
	public static native String GetSynopticDestinationFileName ();
	public static native long GetSynopticTotalSize ();
	public static native long GetSynopticTransmittedSize ();
	public static native String GetSynopticBeginDate ();
	public static native long GetSynopticStatus ();
	public static native String GetSynopticTaskName ();
	public static native String[] GetMcClientLocationInfos();
	public static native String[] GetMCClientIPAddresses();

	public static native boolean InitScheduler ();
	public static native boolean ReleaseScheduler ();
	public static native void updateExternalSdCardPath (String strSdCard);
	public static native void updateExternalFilesDir (String strDir);

	public static native int  MclApiexe (String CommandLine);

	public static native void InitialiseFileMapping ();
	/**
	 * Arguments reach the native implementation by position, so changing their number, types or
	 * order here needs the same change on the native side.
	 */
	public static native void McClientInitMain (String strInstallPath,
            String strSharedFolder,
			String strProxyUser,
			String strProxyPassword,
			String strSynchroServer,
			String strServerPort,
			String strSmsServer,
			String strRegionName,
			String strUserName,
			String strLogPassword,
			String strInitCode,
			String strInitCodeOrAccountName,
			boolean bReInit );

	public static native void McClientInitRepair (String strInstallPath,
			String strSharedFolder,
			String strProxyUser,
			String strProxyPassword,
			String strSynchroServer,
			String strServerPort,
			String strClientName);

	public static native boolean startTaskExec();
	public static native boolean isTaskExecRunning();
	public static native void stopTaskExec();
	public static native void synchroHttp(String CommandLine);
	public static native boolean IsClientInitialized();

	public static native void triggerMonitoringAlarms(long startIgnoredEvents, long endIgnoredEvents, String profileName, boolean bProcess);
	public static native void triggerGeofencingProfileAlarms(long startIgnoredEvents, long endIgnoredEvents, String profileName);

	public static native boolean bHardwareInventory ();
	public static native boolean bSoftwareInventory (boolean lStartProcesses);
	
    /* lecture et écriture de fichier de config */
    public static String getProfileString(Context context, String key, String defaultValue) {
        String defStr = defaultValue;
        // The eight keys match ignoring case, so "javalog" takes the same path as "JavaLog"; this
        // list must stay identical to the one in setProfileString, or a key would be written to
        // one file and read from another.
        if ((key.equalsIgnoreCase("CommSchedulerLog")) ||
                (key.equalsIgnoreCase("MCdrvlog")) ||
                (key.equalsIgnoreCase("TaskExecLog")) ||
                (key.equalsIgnoreCase("GatewayLog")) ||
                (key.equalsIgnoreCase("SchedulerLog")) ||
                (key.equalsIgnoreCase("JavaLog")) ||
                (key.equalsIgnoreCase("WakeUpLog")) ||
                (key.equalsIgnoreCase("TracePath")))
        {
            // Example: with RootSystemFolder "/sdcard/root" and key "TracePath", the value is read
            // from "/sdcard/root/mcc/peltalia/config/mctraces.ini".
            String path = Storage.MyGetPrivateProfileString("Registry","RootSystemFolder", "", ActivityLauncher.getConfigPath(context));
            if (path.length() != 0) {
                defStr = Storage.MyGetPrivateProfileString("Registry", key, defaultValue, path + "/mcc/peltalia/config/mctraces.ini");
            }else{
                defStr = defaultValue;
            }
        } else {
            defStr = Storage.MyGetPrivateProfileString("Registry", key, defaultValue, ActivityLauncher.getConfigPath(context));
        }
        return defStr;
    }
    /**
     * Chooses the target file the same way as getProfileString and returns the result of
     * Storage.MyWritePrivateProfileString; it returns -1 without writing when a trace key is given
     * but RootSystemFolder is empty.
     */
    public static int setProfileString(Context context, String key, String value) {
        int iReturn = -1 ;
        if ((key.equalsIgnoreCase("CommSchedulerLog")) ||
                (key.equalsIgnoreCase("MCdrvlog")) ||
                (key.equalsIgnoreCase("TaskExecLog")) ||
                (key.equalsIgnoreCase("GatewayLog")) ||
                (key.equalsIgnoreCase("SchedulerLog")) ||
                (key.equalsIgnoreCase("JavaLog")) ||
                (key.equalsIgnoreCase("WakeUpLog")) ||
                (key.equalsIgnoreCase("TracePath")))
        {
            String path = Storage.MyGetPrivateProfileString("Registry","RootSystemFolder", "", ActivityLauncher.getConfigPath(context));
            if (path.length() != 0) {
                iReturn = Storage.MyWritePrivateProfileString("Registry", key, value, path + "/mcc/peltalia/config/mctraces.ini");
            }
        } else {
            // Non-trace keys, such as "Language" written at application start, go to the main
            // config file.
            iReturn = Storage.MyWritePrivateProfileString("Registry", key, value, ActivityLauncher.getConfigPath(context));
        }
        return iReturn;
    }


}
