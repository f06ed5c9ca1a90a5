package app.kiosk.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.device.ComplexColorHolder;
import app.remote.StaticIpSettings;

/**
 * Holder whose meaning depends on kind. Kind 4 is the advanced settings of a Wi-Fi profile: the
 * proxy (a kind 0 ComplexColorHolder: host, port, bypass list) and the static IP settings.
 * Kind 6: string lists kept as JSON arrays in the "ALMEVEL_AGENT" preferences (download ids and hosts,
 * geofence ids, pending messages, blocked packages).
 * Kind 16: a place on the SD card that McExternalSdCardActivity resolves through the storage access
 * framework: the androidx DocumentFile folder (docInfo) and the path left below it (fileName).
 */
public final class ProxySettings {
    public final int kind;
    public Object complexColor;
    public Object addonService;
    public SharedPreferences preferences;
    public Object docInfo;
    public Object fileName;

    public ProxySettings(Object complexColor, Object addonService, int kind, boolean unused) {
        this.kind = kind;
        this.complexColor = complexColor;
        this.addonService = addonService;
    }

    public ProxySettings(int kind) {
        this.kind = kind;
    }

    public ProxySettings(int kind, Context context) {
        this.kind = kind;
        this.preferences = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
    }

    /** Kind 4: the proxy part. */
    public ComplexColorHolder getProxy() {
        return (ComplexColorHolder) complexColor;
    }

    /** Kind 4: the static IP part. */
    public StaticIpSettings getStaticIp() {
        return (StaticIpSettings) addonService;
    }

    /**
     * The list stored under key, empty when there is none or it does not parse.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new JSONArray(list).toString()).commit();
    }
}
