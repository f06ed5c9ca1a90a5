package com.almevel.mediacontactlib.lockinvehicle

import app.remote.AddonServiceConnector
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.anastr.speedviewlib.SpeedView
import com.github.anastr.speedviewlib.components.Section
import app.kiosk.ui.KioskController
import app.kiosk.ui.AppLog.debugKiosk as mDebug
import com.almevel.peltalia.R
import app.service.CallActionListener
import app.service.LockInVehicleManager

class McLockInVehicleActivity : Activity() {

    companion object {
        private const val TAG = "McLockInVehicleActivity"

        const val unusedCode = 0
    }

    private lateinit var speedView: SpeedView

    private lateinit var mainLayout: LinearLayout
    private lateinit var unlockLabel: TextView
    private lateinit var pickUpButton: ImageButton
    private lateinit var hangUpButton: ImageButton


    val closeHandler = Runnable {
        stopLock()
        closeActivity()
    }
    private var lockThreshold = 0F

    private val phoneStateReceiver =object : BroadcastReceiver(){
        private val activity = this@McLockInVehicleActivity

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.extras != null){
                val bundle = intent.extras
                val phonestate = bundle!![TelephonyManager.EXTRA_STATE]
                mDebug(TAG, "phoneStateReceiver::onReceive", "phonestate = $phonestate")

                val isRinging = phonestate == TelephonyManager.EXTRA_STATE_RINGING
                val lockInVehicleManager = LockInVehicleManager.sLock
                if (isRinging) {
                    mDebug(TAG, "setRinging", "phonestate = RINGING")

                    // Flag the call as ringing
                    lockInVehicleManager.getLockInVehicleManager(context).isOffhook = false
                    lockInVehicleManager.getLockInVehicleManager(context).isRinging = true

                    // Make pickup/hangup buttons visible
                    activity.pickUpButton.visibility = View.VISIBLE
                    activity.hangUpButton.visibility = View.VISIBLE

                } else if (phonestate == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                    mDebug(TAG, "setOffhook", "phonestate = OFFHOOK")

                    // Flag the call as off hook
                    lockInVehicleManager.getLockInVehicleManager(context).isOffhook = true
                    lockInVehicleManager.getLockInVehicleManager(context).isRinging = false

                    // Hide the pickup button, keep the hangup button visible
                    activity.pickUpButton.visibility = View.INVISIBLE
                    activity.hangUpButton.visibility = View.VISIBLE

                } else if (phonestate == TelephonyManager.EXTRA_STATE_IDLE) {
                    mDebug(TAG, "setIdle", "phonestate = IDLE")

                    // No call in progress anymore
                    lockInVehicleManager.getLockInVehicleManager(context).isOffhook = false
                    lockInVehicleManager.getLockInVehicleManager(context).isRinging = false

                    // Make pickup/hangup buttons invisible
                    activity.pickUpButton.visibility = View.GONE
                    activity.hangUpButton.visibility = View.GONE
                }
            }
        }

    }

    fun closeActivity() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activityManager =
                this@McLockInVehicleActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var isLocked = activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
            mDebug(TAG, "close", "lockTask = $isLocked")

            // If the device is locked => wait that it's unlocked
            var nbTry = 0
            var timeOut = 10
            while (nbTry < timeOut) {
                val am =
                    this@McLockInVehicleActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                isLocked = am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
                if (!isLocked) {
                    break
                }
                mDebug(TAG, "close", "nbTry = $nbTry")
                Thread.sleep(100)
                nbTry++
            }
        }

        finish()
    }

    fun updateCountdown(lockDuration: Long) {
        val lockMessage: String
        if (lockDuration == 0L) {
            lockMessage = this@McLockInVehicleActivity.getString(
                R.string.mclockinvehicle_label_lock,
                lockThreshold
            )
        } else {
            var unlockMessage = this@McLockInVehicleActivity.getString(R.string.mclockinvehicle_label_unlock)
            val minuteLock = lockDuration / 60
            val secondLock = lockDuration % 60
            unlockMessage +=
                " " + java.lang.String.format("%02d", minuteLock) + ":" + java.lang.String.format(
                    "%02d",
                    secondLock
                )
            lockMessage = unlockMessage
        }

        unlockLabel.text = lockMessage
    }

    fun stopLock() {
        mDebug(TAG, "stopLock", "stopLock")

        val jdProfileObject = KioskController.getCurrentProfile()

        if (jdProfileObject != null
            && jdProfileObject.isAfwManaged()
            && jdProfileObject.hasLockTaskFeatures()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        ) {
            mDebug(TAG, "stopLock", "AddonAfwManager.setLockTaskFeatures()")
            val addonServiceConnector = AddonServiceConnector.getInstance(this@McLockInVehicleActivity)
            // 31: system info, notifications, home, overview and global actions
            addonServiceConnector.setLockTaskFeatures(31)
            return
        }

        mDebug(TAG, "stopLock", "stopLockTask()")
        stopLockTask()
    }

    private fun initSpeedView() {
        mDebug(TAG, "initSpeedView", "making view speedometer")
        speedView.withTremble = false
        speedView.maxSpeed = 150F
        speedView.clearSections()

        if (lockThreshold > 0F) {
            // position of the lock threshold on the gauge (0..1)
            val thresholdOffset = lockThreshold / 150F
            speedView.addSections(
                arrayListOf(Section(0F, thresholdOffset, Color.parseColor("#5cb85c"), speedView.speedometerWidth))
            )
            speedView.addSections(
                arrayListOf(Section(thresholdOffset, 1F, Color.parseColor("#4183d7"), speedView.speedometerWidth))
            )
            val ticks = ArrayList<Float>()
            ticks.add(0F)
            ticks.add(thresholdOffset)
            ticks.add(1F)
            speedView.ticks = ticks
            speedView.onPrintTickLabel = { _, tick -> "%.0f".format(tick) }
        } else {
            speedView.addSections(
                arrayListOf(Section(0F, 1F, Color.parseColor("#4183d7"), speedView.speedometerWidth))
            )
        }
    }

    private fun initTransparentView() {
        mDebug(TAG, "initTransparentView", "making view transparent")
        speedView.visibility = View.GONE
        findViewById<ImageView>(R.id.mclockinvehicle_image_clyd)?.visibility = View.GONE
        findViewById<ImageView>(R.id.mclockinvehicle_image_clyd2)?.visibility = View.GONE
        mainLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mDebug(TAG, "onCreate", "onCreate")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.mclockinvehicle)
        speedView = requireViewById(R.id.mclockinvehicle_speedometer)
        unlockLabel = requireViewById(R.id.mclockinvehicle_tv_unlock)
        mainLayout = requireViewById(R.id.mclockinvehicle)
        pickUpButton = requireViewById(R.id.mcpickup_btn)
        hangUpButton = requireViewById(R.id.mchangup_btn)

        pickUpButton.visibility =
            if (intent?.extras?.getBoolean("showPickUp", true) == true) View.VISIBLE else View.GONE
        hangUpButton.visibility =
            if (intent?.extras?.getBoolean("showHangUp", true) == true) View.VISIBLE else View.GONE

        lockThreshold = if (intent?.extras != null) intent.extras!!.getFloat("lockThreshold") else 0F

        if (intent?.extras?.getBoolean("showSpeedometer", true) == true)
            initSpeedView()
        else
            initTransparentView()

        //init UI
        updateCountdown(0)
        if (savedInstanceState != null) {
            speedView.setSpeedAt(savedInstanceState.getFloat("speed"))
            updateCountdown(savedInstanceState.getLong("lockDuration"))
        }

        //init click listeners
        hangUpButton.setOnClickListener(CallActionListener(this, 0))
        pickUpButton.setOnClickListener(CallActionListener(this, 1))

        // Register phone state broadcast receiver to detect hangup/pickup call
        val filter = IntentFilter()
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        registerReceiver(phoneStateReceiver, filter)

        mDebug(TAG, "onCreate", "onCreate done")
    }

    public override fun onDestroy() {
        super.onDestroy()

        try {
            unregisterReceiver(phoneStateReceiver)
        } catch (e: Exception) {
            mDebug(TAG, "onDestroy", "onDestroy unregisterReceiver exception : " + e.message)
        }

    }

    public override fun onPause() {
        super.onPause()

        mDebug(TAG, "onPause", "onPause")
    }

    public override fun onResume() {
        super.onResume()

        mDebug(TAG, "onResume", "onResume")

        LockInVehicleManager.sLock.getLockInVehicleManager(this).setCurrentActivity(this)
        mainLayout.post {
            // hide the system bars
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    public override fun onStop() {
        super.onStop()

        mDebug(TAG, "onStop", "onStop")
    }

    override fun onBackPressed() {
        //block out side activity;
    }

    override fun onUserLeaveHint() {
        //block out side activity;
    }


}
