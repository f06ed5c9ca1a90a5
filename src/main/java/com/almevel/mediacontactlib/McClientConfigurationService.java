package com.almevel.mediacontactlib;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.almevel.util.CryptDecrypt;
import com.almevel.util.Storage;

import app.helpers.ActivityLauncher;

public class McClientConfigurationService extends IntentService
{
	public String iniFilePath;
	public String configFilePath;
	
	public McClientConfigurationService () 
	{
        super(McClientConfigurationService.class.getSimpleName());
    }

    @Override
	public final void onHandleIntent(Intent intent) 
	{
    	String keyName;
    	String keyValue;
    	String subsectionName="";
    	ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("RESULT_RECEIVER");
    	
    	iniFilePath = ActivityLauncher.getRootSystemFolder(getApplicationContext()) + "/mcc/peltalia/config/mcconfig.ini";
    	configFilePath = ActivityLauncher.getConfigPath(getApplicationContext());
    	
        String action = intent.getAction();
        keyName = intent.getStringExtra("KEY");
        keyValue = intent.getStringExtra("VALUE");

        if ("READ".equals(action)) 
        {        
        	switch(keyName)
        	{
        		case "VideoPreloadEnabled":
        		case "MediaHistories":
        		case "StartOnBoot":
        		case "TextRenderingHint":
        		case "HttpPort":
        		case "Transparent":
        		case "ScanCommand":
        		case "Previewer":
        		case "VideoModeOpenGL":
        		case "ForceMediaLogging":
        		case "ScreenSyncMaster":
        			keyValue = Storage.MyGetPrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client", keyName, null, configFilePath);
        			break;

        		case "UserIdentifier":
        		case "CompanyIdentifier":
        			keyValue = Storage.MyGetPrivateProfileString("Registry", keyName, null, configFilePath);
        			break;

        		case "IPAddress":
        		case "ProxyUserName":
        		case "ConnectionType":
        		case "PortNumber":
        		case "ProxyPassword":
        			keyValue = Storage.MyGetPrivateProfileString("Connection", keyName, null, iniFilePath);
        			break;

        		case "PlayerLog":
        			keyValue = Storage.MyGetPrivateProfileString("HKEY_CURRENT_USER\\SOFTWARE\\Almevel\\Media4Display Client", keyName, null, configFilePath);
        			// Falls back to the machine-wide value when the user value is unset or "0"
        			if (keyValue == null || keyValue.isEmpty() || keyValue.equals("0"))
        				keyValue = Storage.MyGetPrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client", keyName, null, configFilePath);
        			break;

        		case "Version":
        			keyValue = Storage.MyGetPrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client\\Current Version", keyName, null, configFilePath);
        			break;

        		default:
        			if (keyName.startsWith("REGISTRY_M4D_"))
        				keyValue = Storage.MyGetPrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client", keyName.replaceFirst("REGISTRY_M4D_", ""), null, configFilePath);
        			else
        				keyValue = "";
        			break;
        	}

			int resultCode;
			if (keyValue != null)
				resultCode = 1;
			else
			{
				keyValue = "";
				resultCode = 0;
			}

			Bundle resultBundle = new Bundle();
			resultBundle.putString("KEY", keyName.replaceFirst("REGISTRY_M4D_", ""));
			resultBundle.putString("VALUE", keyValue);

			if (resultReceiver != null)
				resultReceiver.send(resultCode, resultBundle);
        }
        else if ("WRITE".equals(action)) 
        {
        	subsectionName = "";
        	boolean write=false;
        	int result=0;
        	
        	Bundle resultBundle = new Bundle();
			resultBundle.putString("KEY", keyName.replaceFirst("REGISTRY_M4D_", ""));
        	
			switch(keyName)
        	{
			    case "Version":

				    subsectionName = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client\\Current Version";
				    write = true;

				    break;

			    case "ScreenSyncMaster":
		    	case "TextRenderingHint":
	    		case "StartOnBoot":
	    		case "HttpPort":
	    		case "Transparent":
	    		case "MediaHistories":
	    		case "ScanCommand":
	    		case "Previewer":
	    		case "VideoModeOpenGL":
	    		case "VideoPreloadEnabled":
	    		case "ForceMediaLogging":
	    			subsectionName = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client";
			        write = true;
	    			break;

	        	case "PlayerLog":
	        	{
					int resultRegHKLM = 0;
					int resultRegHKCU = 0;

					resultRegHKLM = Storage.MyWritePrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client", keyName, keyValue, configFilePath);
					resultRegHKCU = Storage.MyWritePrivateProfileString("HKEY_CURRENT_USER\\SOFTWARE\\Almevel\\Media4Display Client", keyName, keyValue, configFilePath);
					result = resultRegHKLM & resultRegHKCU ;
					break;
	        	}

        		case "ProxyUserName":
        		{
					int resultReg = 0;
					int resultIni = 0;

					resultReg = Storage.MyWritePrivateProfileString("Registry", keyName, keyValue, configFilePath);
					resultIni = Storage.MyWritePrivateProfileString("Connection", keyName, keyValue, iniFilePath);
					result = resultReg & resultIni;
					break;
        		}

        		case "ProxyPassword":
        		{
					int resultReg = 0;
					int resultIni = 0;

					resultReg = Storage.MyWritePrivateProfileString("Registry", keyName, CryptDecrypt.CryptDecryptPassword("-P1", keyValue), configFilePath);
					resultIni = Storage.MyWritePrivateProfileString("Connection", keyName, keyValue, iniFilePath);
					result = resultReg & resultIni;
					break;
        		}

        		case "ConnectionType":
        			result = Storage.MyWritePrivateProfileString("Connection", keyName, keyValue, iniFilePath);
        			result &= Storage.MyWritePrivateProfileString("Registry", keyName, keyValue, configFilePath);

			        // RAZ HttpSynchro
        			Storage.MyWritePrivateProfileString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client", "HttpSynchro", "", configFilePath);

        			McService.connected=false;
        			
					InterfaceJNI.stopTaskExec();
                	McService.startTask(Boolean.FALSE);
				break;

        		default:
        			if (keyName.startsWith("REGISTRY_M4D_"))
        			{
        				subsectionName = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Almevel\\Media4Display Client";
        				keyName = keyName.replaceFirst("REGISTRY_M4D_", "");
        				write = true;
        			}
        			break;
        	}
        	if (write)
        	{
				result = Storage.MyWritePrivateProfileString(subsectionName, keyName, keyValue, configFilePath);
			}
				
			if (resultReceiver != null)
				resultReceiver.send(result, resultBundle);
        }
    }

}
