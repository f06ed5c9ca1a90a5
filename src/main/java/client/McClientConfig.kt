/*
 * Builds a remote client's address and proxy details from kiosk-provided info, and forwards status
 * and session records to it through a bound remote service. The constructor does all the setup. It
 * reads the client id, protocol and port from the kiosk interface and composes baseUrl from the
 * first client IP address. It then takes the proxy host, port and credentials from ProxySettings
 * for that URL. sendStatus and sendSession do nothing until both baseUrl and clientId are set, and
 * each asks the connector to reconnect when the service is not yet bound. accountEmail is a
 * separate lookup of the signed-in account's address.
 */
package client

import app.kiosk.ui.KioskController
import app.kiosk.ui.ProxySettings
import app.remote.AddonServiceBinder
import app.remote.AddonServiceConnector
import app.remote.RemoteServiceProxy
import android.Manifest
import android.accounts.AccountManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.RemoteException
import android.util.Patterns
import androidx.core.content.ContextCompat
import com.almevel.rentaro.RentaRoInterface
import com.almevel.mediacontactlib.McClientApplication
import java.net.InetSocketAddress

class McClientConfig() {
    companion object {
        @JvmStatic
        val accountEmail: String
            /*** Find the account we are logged into. ***/
            get() {
                var accountEmail = ""
                // Below Android O the address comes from AccountManager, which needs GET_ACCOUNTS
                // granted at runtime; from O on it is read as the status of the remote service.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(McClientApplication.getAppContext(),
                            Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        val emailPattern = Patterns.EMAIL_ADDRESS
                        val manager = AccountManager.get(McClientApplication.getAppContext())
                        val accounts = manager.accounts
                        // When several accounts match both the email pattern and the account type,
                        // the last one in the list wins; with none, the empty string is returned.
                        for (account in accounts) {
                            if (emailPattern.matcher(account.name).matches() && account.type.compareTo(
                                    "com.google.work") == 0
                            ) {
                                accountEmail = account.name
                            }
                        }
                    }
                } else {
                    val connector =
                        AddonServiceConnector.getInstance(McClientApplication.getAppContext())
                    val binder: AddonServiceBinder? = connector.binder
                    try {
                        val rsp = binder as RemoteServiceProxy
                        accountEmail = rsp.status
                    } catch (remoteException: RemoteException) {
                        remoteException.printStackTrace()
                    } catch (npe: NullPointerException) {
                        // service not bound yet
                        connector.reconnect(connector.context)
                    }
                }
                return accountEmail
            }
    }

    var clientId: Long = 0
    var baseUrl = ""
    val proxyHost: String?
    val proxyPort: Int
    val login: String?
    val password: String?

    init {
        // These defaults remain if the kiosk interface is missing or returns no info.
        clientId = 0
        baseUrl = ""
        var portNumber = 0
        var protocolMS = "80"
        var prefix = "http://"
        val suffix = "/"
        var kif: RentaRoInterface? = null
        // The also block stores the interface in kif while the same call is tested against null.
        if (KioskController.getKioskInterface(
                McClientApplication.getAppContext().packageName
            ).also { kif = it } != null) {
            val clientInfo: List<String>? =
                kif?.getMcClientInfos(McClientApplication.getAppContext())
            if (clientInfo != null && !clientInfo.isEmpty()) {
                try {
                    // The id is read as a Long, so ids beyond the Int range are kept.
                    clientId = clientInfo[7].toLong()

                    // Fields are taken by position: index 7 is the id, 15 the protocol and 16 the
                    // port. A missing index or non-numeric text throws and is caught below, and
                    // clientId may already be set when the port fails to parse.
                    portNumber = clientInfo[16].toInt()
                    protocolMS = clientInfo[15]
                    // A port of 0 means the protocol default, so HTTPS with port 0 gives 443. An
                    // unrecognised protocol forces port 80 and keeps the http prefix.
                    if (protocolMS.equals("HTTP", ignoreCase = true)) {
                        prefix = "http://"
                        if (portNumber == 0) {
                            portNumber = 80
                        }
                    } else if (protocolMS.equals("HTTPS", ignoreCase = true)) {
                        prefix = "https://"
                        if (portNumber == 0) {
                            portNumber = 443
                        }
                    } else {
                        portNumber = 80
                    }
                    val postfix = ":$portNumber$suffix"
                    val mcClientIPAddressList: List<String?>? = kif!!.getMCClientIPAddresses()
                    if (mcClientIPAddressList != null && !mcClientIPAddressList.isEmpty()) {
                        // Only the first address is used. A null first entry yields an empty
                        // baseUrl, which disables both send methods.
                        baseUrl = if (mcClientIPAddressList[0] != null) {
                            prefix + mcClientIPAddressList[0] + postfix
                        } else {
                            ""
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Proxy settings are resolved for the built URL even when it is empty. Without a proxy the
        // host is empty and the port is 0, and the send methods read an empty host as no proxy.
        val options = ProxySettings(baseUrl)
        this.proxyHost =
            if (options.getProxy() == null) "" else (options.getProxy()!!.address() as InetSocketAddress).hostString
        this.proxyPort =
            if (options.getProxy() == null) 0 else (options.getProxy()!!.address() as InetSocketAddress).port
        this.login = options.getUsername()
        this.password = options.getPassword()
    }


    fun sendStatus(status: String?) {
        if (baseUrl.isNotEmpty() && clientId != 0L) {
            val connector =
                AddonServiceConnector.getInstance(McClientApplication.getAppContext())
            val binder: AddonServiceBinder? = connector.binder
            try {
                val rsp = binder as RemoteServiceProxy
                // A non-empty proxy host picks addRecord with the proxy and credentials; otherwise
                // the status goes through scheduleItem without them.
                if (!proxyHost.isNullOrEmpty()) {
                    rsp.addRecord(baseUrl,
                        clientId,
                        status,
                        proxyHost,
                        proxyPort,
                        login,
                        password)
                } else {
                    rsp.scheduleItem(baseUrl, status, clientId)
                }
            } catch (remoteException: RemoteException) {
                remoteException.toString()
                remoteException.printStackTrace()
            } catch (npe: NullPointerException) {
                // service not bound yet
                connector.reconnect(connector.context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /*** Sends the session record, with the proxy settings when a proxy is configured. ***/
    fun sendSession() {
        if (baseUrl.isNotEmpty() && clientId != 0L) {
            val connector =
                AddonServiceConnector.getInstance(McClientApplication.getAppContext())
            val binder: AddonServiceBinder? = connector.binder
            try {
                val rsp = binder as RemoteServiceProxy
                // With a proxy, updateRecord is tried first and a RemoteException from it falls
                // back to setTimestamp. An exception thrown by that fallback escapes the inner
                // handler and reaches the outer catches.
                if (!proxyHost.isNullOrEmpty()) try {
                    rsp.updateRecord(baseUrl,
                        clientId,
                        proxyHost,
                        proxyPort,
                        login,
                        password)
                } catch (remoteException: RemoteException) {
                    rsp.setTimestamp(clientId, baseUrl)
                } else rsp.setTimestamp(clientId, baseUrl)
            } catch (remoteException: RemoteException) {
                remoteException.toString()
                remoteException.printStackTrace()
            } catch (npe: NullPointerException) {
                // service not bound yet
                connector.reconnect(connector.context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
