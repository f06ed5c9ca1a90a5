/*
 * Carries a Wi-Fi network profile across a parcel: name, hidden flag, priority, a WifiConfig with
 * its EAP credential, and a ProxySettings holding a ComplexColorHolder and StaticIpSettings.
 * writeToParcel flattens these into a fixed sequence of strings and ints, turning the
 * authentication, encryption and EAP method codes into names. The Parcel constructor reads that
 * same sequence back and turns the names into codes. Both ends call logSummary once all fields are
 * handled. The write and read orders must stay in step, and WifiProfileV2 relies on the base
 * fields coming first.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.AppHelpers;
import android.support.v4.media.ParcelCreator;

import app.device.ComplexColorHolder;
import app.device.EapConfig;
import app.device.WifiConfig;

import app.kiosk.ui.ProxySettings;

import app.remote.StaticIpSettings;

public class WifiProfile implements Parcelable {
    public boolean hiddenSsid;
    /**
     * Written and read as a plain int with no range check.
     */
    public int priority;
    /**
     * Must be non-null, with a non-null credential, before writeToParcel or logSummary runs; the
     * no-argument constructor leaves it null.
     */
    public WifiConfig security;
    public String ssid;
    public ProxySettings eapConfig;

    public static final Parcelable.Creator<WifiProfile> CREATOR = new ParcelCreator(14);

    public WifiProfile() {
    }

    public WifiProfile(String ssid, boolean hiddenSsid, int priority, WifiConfig security, ProxySettings eapConfig) {
        this.ssid = ssid;
        this.hiddenSsid = hiddenSsid;
        this.priority = priority;
        this.security = security;
        this.eapConfig = eapConfig;
    }

    public int describeContents() {
        return 0;
    }

    // Builds a text summary of the profile; the text is not used further.
    public final void logSummary() {
        StringBuilder sb = new StringBuilder("ssid[");
        sb.append(ssid);
        sb.append("] hiddenSsid[");
        sb.append(hiddenSsid);
        sb.append("]");
        sb.append(" security authentication[");
        sb.append(AppHelpers.authenticationName(security.security));
        sb.append("]");
        sb.append(" security method[");
        // Reaches through security.credential, so a profile without a credential throws
        // NullPointerException here.
        sb.append(AppHelpers.eapMethodName(security.credential.method));
        sb.append("]");
        sb.append(" security phase2authentication[");
        sb.append(security.credential.phase2Method);
        sb.append("]");
        sb.append(" security identity[");
        sb.append(security.credential.identity);
        sb.append("]");
        sb.append(" security password[");
        sb.append(security.credential.password);
        sb.append("]");
        sb.append(" security caCertificate[");
        sb.append(security.credential.caCertificate);
        sb.append("]");
        // The certificate data itself is left out; only its length goes into the summary.
        if (security.credential.caCertificateData != null) {
            sb.append(" security caCertificate size[");
            sb.append(security.credential.caCertificateData.length());
            sb.append("]");
        }
        if (security.credential.domainMatch != null) {
            security.credential.domainMatch.length();
        }
    }

    public void writeToParcel(Parcel parcel, int i) {
        String str;
        parcel.writeString(ssid);
        parcel.writeByte(hiddenSsid ? (byte) 1 : (byte) 0);
        parcel.writeInt(priority);
        // Authentication is written as the name AppHelpers produces; the reader accepts only NONE,
        // WEP, WPA, WPA2 or EAP, so any other name makes reading fail.
        parcel.writeString(AppHelpers.authenticationName(security.security));
        // Encryption codes map to the exact names the reader parses: 1 TKIP, 2 AES, 3 TKIP_AES;
        // for example code 2 is written as AES and read back as 2.
        int i2 = security.encryption;
        if (i2 == 1) {
            str = "TKIP";
        } else if (i2 == 2) {
            str = "AES";
        } else if (i2 == 3) {
            str = "TKIP_AES";
        } else {
            // Any other encryption code, including 0, stops writing with a NullPointerException
            // after ssid, hidden flag, priority and authentication are already in the parcel.
            throw null;
        }
        parcel.writeString(str);
        // This is the network password of WifiConfig; the credential's own password follows later
        // as a separate string.
        parcel.writeString(security.password);
        // The EAP method is written by name even for non-EAP networks, so the credential has to be
        // present.
        parcel.writeString(AppHelpers.eapMethodName(security.credential.method));
        parcel.writeString(security.credential.phase2Method);
        parcel.writeString(security.credential.caCertificate);
        parcel.writeString(security.credential.clientCertificate);
        parcel.writeString(security.credential.identity);
        parcel.writeString(security.credential.anonymousIdentity);
        parcel.writeString(security.credential.privateKeyPassword);
        parcel.writeString(security.credential.password);
        // eapConfig must be non-null and hold a ComplexColorHolder and a StaticIpSettings,
        // or these casts throw.
        parcel.writeString((String) ((ComplexColorHolder) eapConfig.complexColor).payload);
        // The status code is the only int among the proxy values; the reader reads it between the
        // two surrounding strings.
        parcel.writeInt(((ComplexColorHolder) eapConfig.complexColor).statusCode);
        parcel.writeString((String) ((ComplexColorHolder) eapConfig.complexColor).protocol);
        parcel.writeString((String) ((StaticIpSettings) eapConfig.addonService).ip);
        parcel.writeString((String) ((StaticIpSettings) eapConfig.addonService).gateway);
        parcel.writeString((String) ((StaticIpSettings) eapConfig.addonService).subnetMask);
        parcel.writeString((String) ((StaticIpSettings) eapConfig.addonService).dns1);
        parcel.writeString((String) ((StaticIpSettings) eapConfig.addonService).dns2);
        logSummary();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a parcel with any other
     * layout yields mismatched values or an exception.
     */
    public WifiProfile(Parcel parcel) {
        int i;
        int i2;
        int i3;
        ssid = parcel.readString();
        hiddenSsid = parcel.readByte() != 0;
        priority = parcel.readInt();
        // A null authentication name sends control to the final throw of "Name is null", so
        // nothing after it is read.
        String readString = parcel.readString();
        if (readString != null) {
            // Names map to codes 1 to 5 in the order NONE, WEP, WPA, WPA2, EAP; for example WPA2
            // becomes 4.
            if (readString.equals("NONE")) {
                i = 1;
            } else if (readString.equals("WEP")) {
                i = 2;
            } else if (readString.equals("WPA")) {
                i = 3;
            } else if (readString.equals("WPA2")) {
                i = 4;
            } else if (readString.equals("EAP")) {
                i = 5;
            } else {
                throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiAuthentication.".concat(readString));
            }
            String readString2 = parcel.readString();
            if (readString2 != null) {
                if (readString2.equals("TKIP")) {
                    i2 = 1;
                } else if (readString2.equals("AES")) {
                    i2 = 2;
                } else if (readString2.equals("TKIP_AES")) {
                    i2 = 3;
                } else {
                    throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiEncryption.".concat(readString2));
                }
                // The network password sits between encryption and EAP method, matching its place
                // in writeToParcel.
                String readString3 = parcel.readString();
                String readString4 = parcel.readString();
                // EAP method names NONE through LEAP map to 1 through 9; for example TTLS becomes
                // 4.
                if (readString4 != null) {
                    if (readString4.equals("NONE")) {
                        i3 = 1;
                    } else if (readString4.equals("PEAP")) {
                        i3 = 2;
                    } else if (readString4.equals("TLS")) {
                        i3 = 3;
                    } else if (readString4.equals("TTLS")) {
                        i3 = 4;
                    } else if (readString4.equals("PWD")) {
                        i3 = 5;
                    } else if (readString4.equals("SIM")) {
                        i3 = 6;
                    } else if (readString4.equals("AKA")) {
                        i3 = 7;
                    } else if (readString4.equals("FAST")) {
                        i3 = 8;
                    } else if (readString4.equals("LEAP")) {
                        i3 = 9;
                    } else {
                        throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiEapMethod.".concat(readString4));
                    }
                    // The seven credential strings come in writer order: phase 2, CA certificate,
                    // client certificate, identity, anonymous identity, private key password,
                    // password.
                    String readString5 = parcel.readString();
                    String readString6 = parcel.readString();
                    String readString7 = parcel.readString();
                    String readString8 = parcel.readString();
                    String readString9 = parcel.readString();
                    String readString10 = parcel.readString();
                    String readString11 = parcel.readString();
                    EapConfig eapCredential = new EapConfig(0);
                    eapCredential.method = i3;
                    eapCredential.phase2Method = readString5;
                    eapCredential.caCertificate = readString6;
                    eapCredential.clientCertificate = readString7;
                    eapCredential.identity = readString8;
                    eapCredential.anonymousIdentity = readString9;
                    eapCredential.privateKeyPassword = readString10;
                    eapCredential.password = readString11;
                    // WifiConfig gets the authentication code, encryption code, network password
                    // and the credential built just above.
                    security = new WifiConfig(i, i2, readString3, eapCredential);
                    // Arguments are evaluated left to right, so reads follow the written order:
                    // reason, status code, protocol, then the five static IP strings.
                    this.eapConfig = new ProxySettings(new ComplexColorHolder(parcel.readString(), parcel.readInt(), parcel.readString()), new StaticIpSettings(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()), 4, false);
                    // The summary runs only on this successful path; in WifiProfileV2 it runs
                    // before the two extra strings are read.
                    logSummary();
                    return;
                }
                // Reached when the EAP method name is null; the two throws below cover null
                // encryption and null authentication names.
                throw new NullPointerException("Name is null");
            }
            throw new NullPointerException("Name is null");
        }
        throw new NullPointerException("Name is null");
    }
}
