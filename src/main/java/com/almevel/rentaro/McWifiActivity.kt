/*
 * Runs a kiosk settings screen that shows whether Wi-Fi and location are on, the network currently
 * joined, and a list of nearby networks from a scan. onCreate binds the views and registers
 * wifiStateReceiver. After that, onResume and each network-state broadcast other than DISCONNECTED
 * call refreshState. refreshState updates the switches and visibility, reloads the saved SSIDs
 * from the addon service, and, when Wi-Fi and location are both on, registers mWifiScanReceiver
 * and starts a scan. That receiver rebuilds availableWifis from one batch of results, sorts it,
 * refreshes the adapter and unregisters itself, so each refresh handles one result batch.
 */
package com.almevel.rentaro

import app.peltalia.util.PeltaLiaUtils
import com.almevel.peltalia.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.kiosk.ui.ActionClickListener
import app.kiosk.ui.NetworkListAdapter
import app.kiosk.ui.SettingsSwitchListener
import app.kiosk.ui.WifiItemClickListener
import app.kiosk.ui.WifiItemModel
import androidx.core.location.LocationManagerCompat
import org.json.JSONArray
import org.json.JSONException
import app.remote.AddonServiceConnector
import java.util.Collections
import java.util.HashSet

class McWifiActivity : FragmentActivity() {
    private lateinit var mWifiCurrentTitle: TextView
    private lateinit var mAvailableWifiRecyclerView: RecyclerView
    private lateinit var mWifiAvailableSwipe: SwipeRefreshLayout
    lateinit var progressBar: ProgressBar
    lateinit var mWifiManager: WifiManager
    private lateinit var mWifiState: Switch
    private lateinit var mWifiLayout: LinearLayout
    private lateinit var mWifiOffDescription: TextView
    private lateinit var mLocationLayout: LinearLayout
    private lateinit var mLocationState: Switch
    private lateinit var mLocationOffDescription: TextView
    private lateinit var mWifiCurrentLayout: LinearLayout
    private lateinit var mWifiCurrentSsid: TextView
    private lateinit var mWifiCurrentIcon: ImageView
    private lateinit var mWifiAvailableTitle: TextView

    /**
     * The adapter on the next line is built over this same list instance, so the scan receiver
     * changes the list in place and then calls notifyDataSetChanged rather than handing the
     * adapter a new list.
     */
    @JvmField val availableWifis = ArrayList<WifiItemModel>()
    private val wifiAdapter = NetworkListAdapter(availableWifis, WifiItemClickListener(this), 1)
    /**
     * refreshState fills this from the addon service with quotes removed, before it starts a scan.
     * The scan receiver reads it to mark each network as configured.
     */
    @JvmField val savedSsids = HashSet<String>()

    /**
     * refreshState registers this just before startScan, and it unregisters itself after handling
     * a scan-results broadcast. Between refreshes it is therefore normally not registered.
     */
    private val mWifiScanReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (intent.action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, false))
            {
                // The list is cleared first so each batch of results replaces the previous list
                // instead of adding to it.
                availableWifis.clear()
                val scanResults: List<ScanResult>? = mWifiManager.scanResults
                if (scanResults != null) {
                    val SSIDs: MutableSet<String> = LinkedHashSet()
                    // WifiInfo reports the SSID in double quotes, for example "\"Home\"", and
                    // ScanResult.SSID does not. Stripping the quotes lets the current network be
                    // left out here, since it is already shown in the current-network row.
                    val ssidCurrent = mWifiManager.connectionInfo.ssid.replace("\"", "")

                    for (result in scanResults) {
                        if (result.SSID.isNotEmpty() && ssidCurrent != result.SSID) {
                            //FYI the SSID can be empty if its on a hidden network
                            if (SSIDs.add(result.SSID)) {
                                // With 5 levels this yields 0 to 4, the same scale the sort below
                                // uses.
                                val signalLevel =
                                        WifiManager.calculateSignalLevel(result.level, 5)

                                // The saved flag decides the sort group. The EAP flag is true for
                                // capabilities such as "[WPA2-EAP-CCMP]".
                                if (savedSsids.contains(result.SSID)) {
                                    availableWifis.add(
                                            WifiItemModel(
                                                    result.SSID,
                                                    result.capabilities,
                                                    true,
                                                    signalLevel,
                                                    result.capabilities.contains("EAP")
                                            )
                                    )
                                } else {
                                    availableWifis.add(
                                            WifiItemModel(
                                                    result.SSID,
                                                    result.capabilities,
                                                    false,
                                                    signalLevel,
                                                    result.capabilities.contains("EAP")
                                            )
                                    )
                                }
                            }
                        }
                    }
                    // Ascending sort on (isConfigured, level) then reversed gives saved
                    // networks first, each group strongest first; a saved level-1 network lands
                    // above an unsaved level-4 one.
                    Collections.sort(
                            availableWifis,
                            compareBy<WifiItemModel>({ it.isConfigured }, { it.level }))
                    Collections.reverse(availableWifis)

                    // This stops the spinner and shows the list that refreshState hid while the
                    // scan was running.
                    mWifiAvailableSwipe.isRefreshing = false
                    mAvailableWifiRecyclerView.visibility = View.VISIBLE

                    wifiAdapter.notifyDataSetChanged();
                }
                // Unregistering after one batch means each refreshState call pairs one
                // registration with one result batch. onDestroy tolerates the receiver already
                // being gone.
                unregisterReceiver(this)
            }
        }
    }

    /**
     * Registered in onCreate for NETWORK_STATE_CHANGED_ACTION and unregistered in onDestroy. Any
     * state other than DISCONNECTED, such as CONNECTING or CONNECTED, reruns refreshState, which
     * also starts a new scan when Wi-Fi and location are on.
     */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            val action = intent.action
            val state = networkInfo!!.state.name
            if (networkInfo.getState().name != "DISCONNECTED") {
                refreshState()
            }
        }


    }

    /**
     * This binds every view, then attaches the shared adapter and the listeners. It registers the
     * network-state receiver last, because that receiver's refreshState needs the views bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mc_wifi_activity)

        mWifiManager =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mWifiState = findViewById(R.id.mc_wifi_state)
        mWifiLayout = findViewById(R.id.mc_wifi_state_layout)
        mWifiOffDescription = findViewById(R.id.mc_wifi_config_wifi_off_description)

        mLocationState = findViewById(R.id.mc_location_state)
        mLocationLayout = findViewById(R.id.mc_location_state_layout)
        mLocationOffDescription = findViewById(R.id.mc_wifi_config_location_off_description)

        mWifiCurrentTitle = findViewById(R.id.mc_wifi_config_current_title)
        mWifiCurrentLayout = findViewById(R.id.mc_wifi_config_current_layout)
        mWifiCurrentSsid = findViewById(R.id.mc_wifi_config_current_ssid)
        mWifiCurrentIcon = findViewById(R.id.mc_wifi_config_current_icon)
        mWifiAvailableTitle = findViewById(R.id.mc_wifi_config_available_title)

        mAvailableWifiRecyclerView = findViewById(R.id.mc_wifi_config_available_recyclerview)
        mWifiAvailableSwipe = findViewById(R.id.mc_wifi_config_available_swipe)
        progressBar = findViewById(R.id.mc_wifi_config_progressBar)
        mWifiAvailableSwipe.setColorSchemeColors(resources.getColor(R.color.blue_clyd, null))


        mAvailableWifiRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAvailableWifiRecyclerView.adapter = wifiAdapter

        mLocationState.setOnClickListener(ActionClickListener(this, 3))
        mWifiAvailableSwipe.setOnRefreshListener(WifiItemClickListener(this))
        mWifiState.setOnCheckedChangeListener(SettingsSwitchListener(this, 1))

        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Kept for the activity's whole lifetime and paired with the unregister in onDestroy.
        registerReceiver(wifiStateReceiver, filter)

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiStateReceiver)
        try {
            // The scan receiver may also never have been registered, if refreshState never reached
            // the scan branch. In that case unregisterReceiver also throws
            // IllegalArgumentException.
            unregisterReceiver(mWifiScanReceiver)
        } catch (e: IllegalArgumentException) {
            // Not registered: the last scan's results already arrived.
        }
    }

    /**
     * Rerunning refreshState here updates the screen and rescans when the user returns, for
     * example after changing a setting elsewhere.
     */
    override fun onResume() {
        super.onResume()
        refreshState();
    }

    /**
     * The steps run in this order: Wi-Fi views, location views, current network, saved SSIDs, then
     * the scan. This order lets the scan receiver see the freshly loaded savedSsids.
     */
    fun refreshState() {
        val ssid: String
        mWifiState.isChecked = mWifiManager.isWifiEnabled
        // Wi-Fi on hides the turn-on prompt and shows the lists. The location check below can
        // still hide the available list afterwards.
        if (mWifiManager.isWifiEnabled) {
            mWifiLayout.visibility = View.GONE
            mWifiOffDescription.visibility = View.GONE
            mWifiCurrentLayout.visibility = View.VISIBLE
            mWifiCurrentTitle.visibility = View.VISIBLE
            mWifiAvailableTitle.visibility = View.VISIBLE
            mAvailableWifiRecyclerView.visibility = View.VISIBLE
            mWifiAvailableSwipe.visibility = View.VISIBLE
        } else {
            mWifiLayout.visibility = View.VISIBLE
            mWifiOffDescription.visibility = View.VISIBLE
            mWifiCurrentTitle.visibility = View.GONE
            mWifiCurrentLayout.visibility = View.GONE
            hideAvailableWifi()
        }

        val locationOn = PeltaLiaUtils.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        mLocationState.isChecked = locationOn
        // Location off hides the available list even when Wi-Fi is on, matching the scan branch
        // below, which also requires location.
        if (locationOn) {
            mLocationLayout.visibility = View.GONE
            mLocationOffDescription.visibility = View.GONE
        } else {
            mLocationLayout.visibility = View.VISIBLE
            mLocationOffDescription.visibility = View.VISIBLE
            hideAvailableWifi()
        }

        // The level is 0 to 4. Level 0 falls to the else branch and shows the level-1 icon, the
        // same as level 1.
        val signalLevel = WifiManager.calculateSignalLevel(
                mWifiManager.connectionInfo.rssi,
                5
        )

        // When no network is joined, WifiInfo reports "<unknown ssid>". The check below relies on
        // that string.
        ssid = mWifiManager.connectionInfo.ssid!!.replace("\"", "")
        mWifiCurrentSsid.text = ssid
        mWifiCurrentIcon.setImageResource(when (signalLevel) {
            1 -> R.drawable.ic_widget_wifi_level_1
            2 -> R.drawable.ic_widget_wifi_level_2
            3 -> R.drawable.ic_widget_wifi_level_3
            4 -> R.drawable.ic_widget_wifi_level_full
            else -> R.drawable.ic_widget_wifi_level_1
        })
        // This overrides the VISIBLE set in the Wi-Fi-on branch, hiding the current-network row
        // when nothing is joined.
        if (ssid == "<unknown ssid>" || !mWifiManager.isWifiEnabled) {
            mWifiCurrentTitle.visibility = View.GONE
            mWifiCurrentLayout.visibility = View.GONE
        } else if (mWifiManager.isWifiEnabled) {
            mWifiCurrentTitle.visibility = View.VISIBLE
            mWifiCurrentLayout.visibility = View.VISIBLE
        }

        try {
            // A successful result carries a JSON array of SSID strings in message. For example,
            // ["\"Home\"","Office"] becomes Home and Office. On failure, or a null result,
            // savedSsids keeps its previous contents.
            val res = AddonServiceConnector.getInstance(applicationContext).loadSavedSsids()
            if(res != null && res.success)
            {
                // If the message is not a JSON array, this throws before the clear, so the old set
                // stays in place.
                val jsonArray = JSONArray(res.message)
                savedSsids.clear()
                for (i in 0 until jsonArray.length()) {
                    savedSsids.add(
                            jsonArray.getString(i).replace("\"", "")
                    )
                }
            }
        } catch (e: JSONException) {
            e.message
        }


        // disable swipe refresh if wifi or location is disabled
        val wifiEnabled = mWifiManager.isWifiEnabled
        // Any exception counts as location off, which skips the scan.
        val locationEnabled = try {
            LocationManagerCompat.isLocationEnabled(applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // With either radio off there is nothing to scan, so the spinner is simply stopped.
        if (!wifiEnabled || !locationEnabled) {
            mWifiAvailableSwipe.isRefreshing = false
        } else {//if enabled start refreshing available wifis
            // The list stays hidden while the spinner runs, until the scan receiver makes it
            // visible again.
            mWifiAvailableSwipe.isRefreshing = true
            mAvailableWifiRecyclerView.visibility = View.GONE
            val filter = IntentFilter()
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            // The receiver is registered before startScan, so the results broadcast cannot arrive
            // while nothing is listening.
            registerReceiver(mWifiScanReceiver, filter)
            mWifiManager.startScan()
        }
    }

    /**
     * Called from both the Wi-Fi-off and the location-off branches. Because the location check
     * runs after the Wi-Fi branch, location off wins over the VISIBLE settings made there.
     */
    private fun hideAvailableWifi() {
        mWifiAvailableTitle.visibility = View.GONE
        mAvailableWifiRecyclerView.visibility = View.GONE
        mWifiAvailableSwipe.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
