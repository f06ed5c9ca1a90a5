/*
 * Reports a profile action to the server. addProfileLog gathers user and company details and the
 * profile's name and version from the kiosk interface, builds a ProfileLogEntry, serializes the
 * fields into a JSON body and hands it to sendAddProfileLog. That method deletes the local
 * profilelog.txt output file, then posts the body to the profile_logs endpoint. The callback is an
 * AddonManager that receives both the entry and the request. Missing or unparsable values fall
 * back to empty strings and zero numbers.
 */
package com.almevel.mediacontactlib.webservice.api;

import android.content.Context;

import com.almevel.mediacontactlib.McClientApplication;

import app.kiosk.ui.KioskController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.peltalia.util.PeltaLiaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;

import app.addon.AddonManager;

import devicecontrol.ProfileType;

import util.DimenUtil;

import dto.ClientInfoDto;
import dto.ProfileInfoDto;
import dto.ProfileLogEntry;

public class McProfileLog {
    private static final String ENDPOINT = "profile_logs";
    static final String PROFILE_LOG_FILENAME = "profilelog.txt";
    private static final String TAG = "ProfileLog";

    /**
     * The class has only static helpers, and the private constructor prevents instances.
     */
    private McProfileLog() {
    }

    public static void addProfileLog(long profileId, long actionCode, long status, String comment, long profileTypeValue) {
        ProfileType.fromValue(profileTypeValue).toString();
        Context appContext = McClientApplication.getAppContext();
        WebServiceParams request = DimenUtil.newRequest();
        request.urls = DimenUtil.buildUrl(ENDPOINT, false);
        Objects.toString(request.urls);
        ClientInfoDto clientInfoDto = getClientInfoDto(appContext);
        ProfileInfoDto profileInfoDto = getProfileInfoDto(appContext, profileId);
        ProfileType profileType = ProfileType.fromValue(profileTypeValue);
        // ProfileType is resolved from the raw value, and the entry supplies the date and the
        // action written below.
        ProfileLogEntry profileLogEntry = new ProfileLogEntry(profileId, actionCode, status, comment, clientInfoDto, profileInfoDto, profileType);
        JSONObject jSONObject = new JSONObject();
        try {
            // The trailing Z is quoted literal text, not a zone pattern, and the time is written
            // in the formatter's default time zone.
            String format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(profileLogEntry.date);
            jSONObject.put("profileId", profileId);
            jSONObject.put("profileName", profileInfoDto.name);
            jSONObject.put("profileVersion", profileInfoDto.version);
            jSONObject.put("profileAction", profileLogEntry.action.value);
            jSONObject.put("profileActionComment", comment);
            jSONObject.put("profileActionDate", format);
            jSONObject.put("profileActionStatus", status);
            jSONObject.put("userId", clientInfoDto.userId);
            jSONObject.put("userName", clientInfoDto.userName);
            jSONObject.put("userIdentifier", clientInfoDto.userIdentifier);
            jSONObject.put("companyId", clientInfoDto.companyId);
            jSONObject.put("companyName", clientInfoDto.companyName);
            jSONObject.put("companyIdentifier", clientInfoDto.companyIdentifier);
            jSONObject.put("osType", 2);
            jSONObject.put("profileType", profileType.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.bodyString = jSONObject.toString();
        sendAddProfileLog(appContext, profileLogEntry, request);
    }

    private static ClientInfoDto getClientInfoDto(Context context) {
        // The list is read by fixed index: 0 to 3 are the user name, user identifier, company name
        // and company identifier, and 7 and 8 are the numeric ids. A non-empty list therefore
        // needs at least nine entries.
        ArrayList<String> mcClientInfos = KioskController.getKioskInterface(context.getPackageName()).getMcClientInfos(context);
        long userId = 0;
        long companyId = 0;
        String userName = "";
        String userIdentifier = "";
        String companyName = "";
        String companyIdentifier = "";
        // A null or empty list leaves every field at its empty or zero default.
        if (mcClientInfos != null && !mcClientInfos.isEmpty()) {
            userName = mcClientInfos.get(0);
            userIdentifier = mcClientInfos.get(1);
            companyName = mcClientInfos.get(2);
            companyIdentifier = mcClientInfos.get(3);
            // Ids are parsed as long. A bad user id also skips the company id, so both stay 0.
            try {
                if (mcClientInfos.get(7).length() > 0) {
                    userId = Long.parseLong(mcClientInfos.get(7));
                }
                if (mcClientInfos.get(8).length() > 0) {
                    companyId = Long.parseLong(mcClientInfos.get(8));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return new ClientInfoDto(userId, userName, userIdentifier, companyId, companyName, companyIdentifier);
    }

    private static ProfileInfoDto getProfileInfoDto(Context context, long profileId) {
        ArrayList<String> profileInfos = KioskController.getKioskInterface(context.getPackageName()).GetMydProfileInfos(profileId);
        long version = 0;
        String str = "";
        if (profileInfos != null && !profileInfos.isEmpty()) {
            // Index 0 is the profile name and index 1 the version, so a non-empty list needs at
            // least two entries.
            str = profileInfos.get(0);
            if (profileInfos.get(1).length() > 0) {
                try {
                    // The version is parsed as an int and widened. For example, "12" gives 12,
                    // while a value beyond the int range fails to parse and leaves 0.
                    version = (long) Integer.parseInt(profileInfos.get(1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ProfileInfoDto(str, version);
    }

    private static void sendAddProfileLog(Context context, ProfileLogEntry profileLogEntry, WebServiceParams webServiceParams) {
        // The local output file is removed before the request starts, not after it completes.
        PeltaLiaUtils.deleteOutputFile(context, PROFILE_LOG_FILENAME);
        new WebServiceTask(webServiceParams, new AddonManager(context, profileLogEntry, webServiceParams)).execute(new Void[0]);
    }
}
