/*
 * Builds a WifiConfiguration from a WifiProfile and hands it to the system WifiManager.
 * connectToNetwork does this in a fixed order: SSID and priority, then key-management and cipher
 * sets for the security code, then enterprise EAP settings with CA and client certificates, then
 * an HTTP proxy and a static IP. Last, it turns Wi-Fi on if needed, adds the network and enables
 * it. Settings the public API lacks on a given platform level go through reflection; enumConstant
 * finds hidden enum values by name for the proxy and IP helpers. Certificate failures return a
 * failed Result at once, while reflection failures for proxy and static IP are only printed and
 * the network is still added.
 */
package app.device

import com.almevel.peltalia.R
import android.content.Context
import android.net.ProxyInfo
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiEnterpriseConfig
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Base64
import com.almevel.common.Result
import com.almevel.common.WifiProfile
import com.almevel.util.AppFileUtils
import mapping.EapTypeMapper
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.regex.Pattern

/**
 * Holds no mutable state; HEX_PATTERN is its only field, so its methods need no setup or call
 * order.
 */
object WifiConfigurator {
    /**
     * quoteSsid uses this with matches(), so the whole string must be hex digits; the + means an
     * empty string never matches.
     */
    val HEX_PATTERN: Pattern = Pattern.compile("[0-9A-Fa-f]+")

    /**
     * Succeeds only when addNetwork returns an id other than -1. A CA or client-certificate
     * failure returns that step's Result before anything reaches WifiManager.
     * FileNotFoundException can escape from setClientCert when a client certificate file path
     * cannot be opened.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun connectToNetwork(
        wifiProfile: WifiProfile,
        context: Context,
        disableOthers: Boolean
    ): Result {
        // A new WifiConfiguration starts with empty BitSets, so each security branch below only
        // sets the bits it needs.
        val wifiConfig = WifiConfiguration()
        // No lengths are passed, so even an all-hex SSID such as "CAFE" is quoted; an already
        // quoted SSID is kept, and a null or empty one becomes null.
        wifiConfig.SSID = quoteSsid(wifiProfile.ssid)
        wifiConfig.hiddenSSID = wifiProfile.hiddenSsid

        // Set priority if specified (> 0)
        if (wifiProfile.priority > 0) {
            // A priority of zero or less leaves the platform default in place.
            wifiConfig.priority = wifiProfile.priority
        }

        val security = wifiProfile.security.security
        val encryption = wifiProfile.security.encryption
        val password = wifiProfile.security.password
        val credentials = wifiProfile.security.credential
        // A security code outside 1 to 5 matches no branch and leaves every key-management, cipher
        // and protocol set empty.
        if (security == 1) {
            // NONE
            wifiConfig.allowedAuthAlgorithms.clear()
            // An open network gets no auth algorithm and only KeyMgmt.NONE.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else if (security == 2) {
            // WEP
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
            // WEP uses static keys rather than a key-management protocol, hence KeyMgmt.NONE.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            // 10, 26 and 58 are the 40, 104 and 256 bit hexadecimal key sizes
            wifiConfig.wepKeys[0] = quoteSsid(password, 10, 26, 58)
            // The key sits in slot 0 and this index makes it the transmit key. A 26-digit hex key
            // goes in bare, while a password such as abcde is stored quoted as "abcde".
            wifiConfig.wepTxKeyIndex = 0
        } else if (security == 3 || security == 4) {
            // WPA or WPA2
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            // Encryption 1 adds TKIP, 2 adds CCMP and 3 adds both to the group and pairwise sets;
            // any other value adds no cipher.
            if (encryption == 1 || encryption == 3) {
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            }
            if (encryption == 2 || encryption == 3) {
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            }
            // WPA and WPA2 both use pre-shared key management here.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            // Security 3 enables only the WPA protocol. Security 4 enables RSN, and with
            // encryption 3 it also enables WPA so both protocol versions are accepted.
            if (security == 3) {
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
            } else if (security == 4) {
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
                if (encryption == 3) {
                    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
                }
            }
            // A 64-digit hex string is passed bare as a raw key; any other password, e.g.
            // letmein1, is quoted as a passphrase, and a null or empty one gives null.
            wifiConfig.preSharedKey = quoteSsid(password, 64)
        } else if (security == 5) {
            // EAP
            wifiConfig.allowedKeyManagement.clear()
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X)
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP)
            val enterpriseConfig = WifiEnterpriseConfig()
            // Results other than 1 to 6 fall into the empty else, so an enterprise config with no
            // EAP method set is still attached below.
            when (EapTypeMapper.mapEapType(credentials.method)) {
                1 -> {
                    // PEAP
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP)
                    // Names are compared ignoring case, e.g. "mschapv2" selects MSCHAPV2; any name
                    // not listed leaves phase 2 unset. The TTLS branch repeats this list.
                    if (credentials.phase2Auth.equals("GTC", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC)
                    } else if (credentials.phase2Auth.equals("MSCHAP", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP)
                    } else if (credentials.phase2Auth.equals("MSCHAPV2", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2)
                    } else if (credentials.phase2Auth.equals("NONE", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE)
                    } else if (credentials.phase2Auth.equals("PAP", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP)
                    }
                    // The CA goes in before identity and password. A failed CA returns at once and
                    // the half-built configuration is dropped. If neither CA source is given, the
                    // step succeeds without a CA.
                    val result = applyCaCertificate(context, credentials, enterpriseConfig)
                    if (!result.success) {
                        return result
                    }
                    enterpriseConfig.setIdentity(credentials.identity)
                    enterpriseConfig.setAnonymousIdentity(credentials.anonymousIdentity)
                    enterpriseConfig.setPassword(credentials.password)
                }
                2 -> {
                    // EAP-TLS
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS)
                    // TLS needs both steps to succeed, CA first, then the client key; either
                    // failure ends connectToNetwork before addNetwork.
                    val caCertResult = applyCaCertificate(context, credentials, enterpriseConfig)
                    if (!caCertResult.success) {
                        return caCertResult
                    }
                    val clientCertResult = setClientCert(enterpriseConfig, credentials, context)
                    if (!clientCertResult.success) {
                        return clientCertResult
                    }
                    // TLS sets no password on the enterprise config; setClientCert uses the
                    // credential password only to open the client key store.
                    enterpriseConfig.setIdentity(credentials.identity)
                }
                3 -> {
                    // EAP-TTLS
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS)
                    // Same phase-2 mapping as the PEAP branch; a value outside the list leaves
                    // phase 2 unset.
                    if (credentials.phase2Auth.equals("GTC", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC)
                    } else if (credentials.phase2Auth.equals("MSCHAP", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP)
                    } else if (credentials.phase2Auth.equals("MSCHAPV2", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2)
                    } else if (credentials.phase2Auth.equals("NONE", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE)
                    } else if (credentials.phase2Auth.equals("PAP", ignoreCase = true)) {
                        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP)
                    }
                    // As with PEAP, a CA failure returns early and identity and password are then
                    // never set.
                    val result = applyCaCertificate(context, credentials, enterpriseConfig)
                    if (!result.success) {
                        return result
                    }
                    enterpriseConfig.setIdentity(credentials.identity)
                    enterpriseConfig.setAnonymousIdentity(credentials.anonymousIdentity)
                    enterpriseConfig.setPassword(credentials.password)
                }
                4 -> {
                    // EAP-PWD
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PWD)
                    // EAP-PWD loads no certificate; only identity and password are set.
                    enterpriseConfig.setIdentity(credentials.identity)
                    enterpriseConfig.setPassword(credentials.password)
                }
                // EAP-SIM and EAP-AKA set only the method; no identity, password or certificate is
                // given here.
                5 -> {
                    // EAP-SIM
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM)
                }
                6 -> {
                    // EAP-AKA
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.AKA)
                }
                else -> {}
            }
            // Only the EAP branch attaches an enterprise config.
            wifiConfig.enterpriseConfig = enterpriseConfig
        }

        // HTTP PROXY
        val proxy = wifiProfile.eapConfig.complexColor as ComplexColorHolder
        // Stays null when the hostname is empty, so the port and exclusion list are then ignored
        // and no proxy is set.
        var proxyInfo: ProxyInfo? = null
        if (!proxy.hostname.isEmpty()) {
            if (!proxy.modeProxy.isEmpty()) {
                // Splits the comma list and removes trailing empty entries, e.g. "a.com,b.com,"
                // gives [a.com, b.com]; an empty entry in the middle, as in "a.com,,b.com", is
                // kept.
                val modeProxies = proxy.modeProxy.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (item in modeProxies) {
                }
                // The third argument is the exclusion list of hosts that bypass the proxy.
                proxyInfo = ProxyInfo.buildDirectProxy(
                    proxy.hostname,
                    proxy.port, modeProxies.asList()
                )
            } else {
                proxyInfo = ProxyInfo.buildDirectProxy(proxy.hostname, proxy.port)
            }
        }
        if (proxyInfo != null) {
            // API 26 and above have the public setHttpProxy; lower levels go through the hidden
            // setProxy by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wifiConfig.setHttpProxy(proxyInfo)
            } else {
                // Use reflection to set the proxy
                try {
                    // Reflection errors are printed and the network is added without a proxy; the
                    // IllegalArgumentException that setLegacyProxy throws for an invalid proxy is
                    // not a ReflectiveOperationException and leaves this method.
                    setLegacyProxy(wifiConfig, proxyInfo)
                } catch (e: ReflectiveOperationException) {
                    e.message
                    e.printStackTrace()
                }
            }
        }

        // STATIC IP
        val staticIp = wifiProfile.eapConfig.staticIp
        // Static IP setup runs only when an address is given; gateway and both DNS entries are
        // then resolved too.
        if (!staticIp.ipAddress.isEmpty()) {
            try {
                // A literal address is parsed without a lookup; a host name is resolved over DNS,
                // and failure raises UnknownHostException, caught below.
                val ipAddress = InetAddress.getByName(staticIp.ipAddress)
                val gateway = InetAddress.getByName(staticIp.gateway)
                // DNS servers
                val dns: Array<InetAddress> =
                    arrayOf<InetAddress>(
                        InetAddress.getByName(staticIp.dns1),
                        InetAddress.getByName(staticIp.dns2)
                    )

                // The hidden setIpAssignment takes an IpConfiguration$IpAssignment, so its STATIC
                // constant is looked up by name.
                val ipAssignment = getStaticIpAssignment()

                // Parameter types are given as class-name strings that invokeHiddenMethod
                // resolves, so nested classes need the $ form written here.
                invokeHiddenMethod(wifiConfig, "setIpAssignment",
                    arrayOf<String?>("android.net.IpConfiguration\$IpAssignment"),
                    arrayOf<Any?>(ipAssignment)
                )

                // Set static IP configuration
                val staticIpConfig = newStaticIpConfiguration()
                val linkAddress = Class.forName("android.net.LinkAddress")
                    .getConstructor(InetAddress::class.java, Int::class.javaPrimitiveType)
                    .newInstance(ipAddress, 24 /* prefix length */)
                // Fields are written by name; if one is missing, the NoSuchFieldException is
                // caught below and the static IP config is never attached.
                staticIpConfig.javaClass.getDeclaredField("ipAddress").set(staticIpConfig, linkAddress)
                staticIpConfig.javaClass.getDeclaredField("gateway").set(staticIpConfig, gateway)
                // Clearing first means the list ends up holding only the two DNS servers from the
                // profile.
                ArrayList::class.java.cast(
                    staticIpConfig.javaClass.getDeclaredField("dnsServers").get(
                        staticIpConfig
                    )
                )!!.clear()
                // Adds dns1 and then dns2, in that order; both were resolved above, so one bad DNS
                // entry skips the whole static IP step.
                for (i in 0..1) {
                    (ArrayList::class.java.cast(
                        staticIpConfig.javaClass.getDeclaredField("dnsServers").get(
                            staticIpConfig
                        )
                    )!! as ArrayList<Any?>).add(dns[i])
                }

                // This runs after setIpAssignment, so the STATIC mode and its configuration reach
                // the WifiConfiguration together only when every step above succeeded.
                invokeHiddenMethod(wifiConfig, "setStaticIpConfiguration",
                    arrayOf<String?>("android.net.StaticIpConfiguration"),
                    arrayOf<Any?>(staticIpConfig)
                )
            } catch (e: ClassNotFoundException) {
                // Each failure here is printed and swallowed, and the network is still added. A
                // failure after setIpAssignment leaves the mode at STATIC with no static
                // configuration attached.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }
        }

        // Connecting to the Wi-Fi network
        val appContext = context.applicationContext
        // If WifiManager is unavailable, the call fails here before Wi-Fi is touched or any
        // network is added.
        val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager == null) {
            return Result("", false)
        }

        // Enable Wi-Fi if it's not already on
        if (!wifiManager.isWifiEnabled) {
            // Nothing waits for Wi-Fi to come up before addNetwork; waitForWifiEnabled is a
            // separate call.
            wifiManager.isWifiEnabled = true
        }

        // addNetwork returns -1 on failure. The return value of enableNetwork is not checked, so
        // success depends only on the network id.
        val netId = wifiManager.addNetwork(wifiConfig)
        if (netId != -1) {
            wifiManager.enableNetwork(netId, disableOthers)
        }
        // On success the message is empty and the network id is not returned.
        return Result("", netId != -1)
    }

    /**
     * types and values are parallel arrays: types[i] is a fully qualified class name and values[i]
     * the argument for it. getDeclaredMethod searches only the runtime class itself, not inherited
     * methods.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class, NoSuchMethodException::class, ClassNotFoundException::class)
    fun invokeHiddenMethod(wifiConfig: WifiConfiguration, name: String?, types: Array<String?>, values: Array<Any?>) {
        // Each name is loaded with Class.forName; an unknown name throws ClassNotFoundException
        // before any lookup.
        val parameterTypes = Array<Class<*>?>(types.size) { i -> Class.forName(types[i]) }
        val method = wifiConfig.javaClass.getDeclaredMethod(name, *parameterTypes)
        method.invoke(wifiConfig, *values)
    }

    /**
     * Returns the STATIC constant of the hidden IpAssignment enum; if the constant is missing,
     * enumConstant throws IllegalArgumentException.
     */
    @Throws(ClassNotFoundException::class)
    fun getStaticIpAssignment(): Enum<*> {
        val enumClass = Class.forName("android.net.IpConfiguration\$IpAssignment")
        return enumConstant(enumClass, "STATIC")
    }

    /**
     * getConstructor finds only a public no-argument constructor; otherwise NoSuchMethodException
     * is thrown.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun newStaticIpConfiguration(): Any {
        return Class.forName("android.net.StaticIpConfiguration").getConstructor().newInstance()
    }

    // Same lookup as Enum.valueOf for an enum class only known at runtime
    private fun enumConstant(enumClass: Class<*>, name: String): Enum<*> {
        // enumConstants is null for a class that is not an enum, which also ends in the
        // IllegalArgumentException. For example, PAC on ProxySettings returns that constant.
        return enumClass.enumConstants?.map { it as Enum<*> }?.firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("No enum constant " + enumClass.canonicalName + "." + name)
    }

    /**
     * Strings of hex digits are returned bare when they have one of the given lengths; anything
     * else is wrapped in double quotes unless it already starts and ends with one. Null or empty
     * input gives null. With lengths 10, 26, 58, "0123456789" stays bare and "secret" becomes
     * "\"secret\"". With no lengths, an SSID such as "CAFE" is quoted as any other name.
     */
    fun quoteSsid(s: String?, vararg lengths: Int): String? {
        var line = s
        // Lengths are checked before quoting, so a hex string of another length, e.g. 12 digits
        // with lengths 10, 26 and 58, falls through and is quoted.
        if (line != null && HEX_PATTERN.matcher(line).matches()) {
            for (length in lengths) {
                if (line.length == length) return line
            }
        }

        if (line.isNullOrEmpty()) {
            line = null
        } else if (line[0] == '"' && line[line.length - 1] == '"') {
            // A lone double quote counts as already quoted, because its first and last character
            // are the same one.
            return line
        } else {
            line = "\"$line\""
        }

        return line

    }

    /**
     * Applies a ProxyInfo through the hidden setProxy(ProxySettings, ProxyInfo), picking the
     * ProxySettings mode from the proxy's own fields.
     */
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun setLegacyProxy(wifiConfig: WifiConfiguration, proxyInfo: ProxyInfo) {
        val proxySettingsClass = Class.forName("android.net.IpConfiguration\$ProxySettings")
        val setProxyMethod = wifiConfig.javaClass.getDeclaredMethod(
            "setProxy",
            proxySettingsClass,
            ProxyInfo::class.java
        )
        setProxyMethod.isAccessible = true
        val args: Array<Any?> = arrayOfNulls<Any>(2)

        val isValidMethod = proxyInfo.javaClass.getDeclaredMethod("isValid")
        isValidMethod.isAccessible = true
        // An invalid proxy throws before setProxy runs, so the WifiConfiguration is left
        // unchanged.
        if (!(isValidMethod.invoke(proxyInfo) as Boolean)) {
            throw IllegalArgumentException("Proxy settings are not valid")
        }

        // PAC wins when a PAC URL is set. Otherwise host plus a non-zero port gives STATIC, e.g.
        // host proxy on port 8080 with no PAC URL; anything else gives NONE.
        if (Uri.EMPTY != proxyInfo.pacFileUrl) {
            args[0] = enumConstant(proxySettingsClass, "PAC")
        } else if (proxyInfo.host != null && proxyInfo.port != 0) {
            args[0] = enumConstant(proxySettingsClass, "STATIC")
        } else {
            args[0] = enumConstant(proxySettingsClass, "NONE")
        }
        args[1] = proxyInfo

        setProxyMethod.invoke(wifiConfig, *args)
    }

    /**
     * Base64 data wins over the file path, which is then ignored. Both empty gives success with no
     * CA set. A decode, read or parse failure gives a failed Result with the no-CA message and
     * leaves config unchanged.
     */
    fun applyCaCertificate(context: Context, credentials: EapConfig, config: WifiEnterpriseConfig): Result {
        // CA certificate resolution priority: BASE64 > FILE.
        var caResult = Result("", true)
        if (!credentials.caCertificateData.isNullOrEmpty()) {
            val caCert = try {
                // Base64.decode throws IllegalArgumentException on malformed input, caught below
                // as a missing CA.
                val caBytes = Base64.decode(credentials.caCertificateData, Base64.DEFAULT)
                ByteArrayInputStream(caBytes).use { caIs ->
                    CertificateFactory.getInstance("X.509").generateCertificate(caIs) as X509Certificate
                }
            } catch (e: CertificateException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            if (caCert != null) {
                config.setCaCertificate(caCert)
            } else {
                caResult = Result(
                    context.getString(R.string.wifi_provisioning_error_eap_no_ca),
                    false
                )
            }
        } else if (!credentials.caCertificate.isNullOrEmpty()) {
            val caCert = try {
                // A missing file raises FileNotFoundException, which is an IOException and so ends
                // as the no-CA Result.
                FileInputStream(credentials.caCertificate).use { caIs ->
                    CertificateFactory.getInstance("X.509").generateCertificate(caIs) as X509Certificate
                }
            } catch (e1: IOException) {
                null
            } catch (e1: CertificateException) {
                null
            }
            if (caCert != null) {
                config.setCaCertificate(caCert)
            } else {
                caResult = Result(
                    context.getString(R.string.wifi_provisioning_error_eap_no_ca),
                    false
                )
            }
        }
        return caResult
    }

    /**
     * Base64 data is used before the file path. The credential password unlocks the key store
     * through AppFileUtils.loadKeyEntry. A null entry or bad Base64 gives a failed Result, and
     * neither source set gives success with no client key. Opening the file is not inside a try,
     * so FileNotFoundException propagates.
     */
    private fun setClientCert(enterpriseConfig: WifiEnterpriseConfig, credentials: EapConfig, context: Context): Result {
        var result = Result("", true)
        // Client cert resolution priority: BASE64 > FILE.
        var clientEntry: KeyStore.PrivateKeyEntry? = null
        val pwd = credentials.password
        if (!credentials.clientCertificateData.isNullOrEmpty()) {
            val pkcs12Data = try {
                Base64.decode(credentials.clientCertificateData, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                null
            }
            // Malformed Base64 fails at once without calling loadKeyEntry.
            if (pkcs12Data == null) {
                result = Result(
                    context.getString(R.string.wifi_provisioning_error_eap_tls_no_client_entry),
                    false
                )
            } else ByteArrayInputStream(pkcs12Data).use { pkcs12In ->
                clientEntry = AppFileUtils.loadKeyEntry(pkcs12In, pwd)
                if (clientEntry == null) {
                    result = Result(
                        context.getString(R.string.wifi_provisioning_error_eap_tls_no_client_entry),
                        false
                    )
                }
            }
        } else if (!credentials.clientCertificate.isNullOrEmpty()) {
            FileInputStream(credentials.clientCertificate).use { pkcs12In ->
                clientEntry = AppFileUtils.loadKeyEntry(pkcs12In, pwd)
                if (clientEntry == null) {
                    result = Result(
                        context.getString(R.string.wifi_provisioning_error_eap_tls_no_client_entry),
                        false
                    )
                }
            }
        }
        // The key is installed only when an entry was loaded, so a failed Result above never
        // changes enterpriseConfig.
        if (clientEntry != null) {
            val SDK = Build.VERSION.SDK_INT
            val clientKey = clientEntry.privateKey
            // Every certificate in the chain is cast to X509Certificate.
            val clientCerts: Array<X509Certificate>? = clientEntry.certificateChain.map { it as X509Certificate }.toTypedArray()
            // Below API 26, or with a chain of at most one certificate, only the leaf goes in. A
            // leaf plus an intermediate on API 29 takes the chain method instead.
            if (SDK < Build.VERSION_CODES.O || clientCerts == null || clientCerts.size <= 1) {
                enterpriseConfig.setClientKeyEntry(clientKey, clientEntry.certificate as X509Certificate?)
            } else {
                enterpriseConfig.setClientKeyEntryWithCertificateChain(clientKey, clientCerts)
            }
        }
        return result
    }

    /**
     * Waits (at most 30 seconds) until Wi-Fi is enabled.
     */
    @JvmStatic
    fun waitForWifiEnabled(context: Context) {
        // Returns at once if WifiManager is null or Wi-Fi is already on. It only polls and never
        // switches Wi-Fi on itself.
        val appContext = context.applicationContext
        val wifiMgr = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        var count = 0
        while (wifiMgr != null) {
            if (wifiMgr.isWifiEnabled) {
                break
            }
            wifiMgr.isWifiEnabled
            // The check comes before the sleep, so at most 30 one-second sleeps run; count 30 ends
            // the loop.
            if (count >= 30) {
                break
            }
            try {
                // An interrupt is ignored, so polling goes on, and the thread's interrupt flag is
                // cleared.
                Thread.sleep(1000)
            } catch (ignored: InterruptedException) {
            }
            wifiMgr.isWifiEnabled
            count++
        }
    }
}
