package app.location;

import com.almevel.peltalia.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;
import app.media.MediaBinderBridge;
import app.service.LockInVehicleManager;

import com.almevel.rentaro.RentaRoInfoActivity;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.McCommunicationsActivity;
import com.almevel.mediacontactlib.McMessageBoxActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.mediacontactlib.McSmsReceiver;
import com.almevel.mediacontactlib.Steps;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

//-----------------------------------------------------------------------------------------------
//	ServiceMessageHandler
//      This class defines the methods used to handle messages received from various service threads.
//      The handler type selects how the messages are processed.
//-----------------------------------------------------------------------------------------------
public final class ServiceMessageHandler extends Handler {
    // Single instance used to store and display the pushed messages.
    public static ServiceMessageHandler instance;

    // 0: pushed messages, 1: media browser service, 2: kiosk info screen, 3: McService, other: lock-in-vehicle speed monitoring
    public final int handlerType;

    // Object the messages are dispatched to; its type depends on handlerType
    public Object target;

    public ServiceMessageHandler() {
        super();
        handlerType = 0;
    }

    // Get the singleton instance
    public static synchronized ServiceMessageHandler getInstance() {
        // The no-arg Handler constructor binds to the looper of the calling thread, so the first
        // call must come from a thread that has a looper; synchronized ensures only one instance
        // is ever created.
        if (instance == null) {
            ServiceMessageHandler handler = new ServiceMessageHandler();
            handler.target = new ReentrantReadWriteLock();
            instance = handler;
        }

        return instance;
    }

    // Broadcast a service state change
    public static void broadcastStateChange(int state) {
        Intent stateChangeBroadcast = new Intent("McCommunicationStateChange");
        stateChangeBroadcast.putExtra("stateChange", state);

        try {
            // Failures while sending are swallowed, so a state broadcast never interrupts message
            // handling.
            McClientApplication.getAppContext().sendBroadcast(stateChangeBroadcast);
        } catch(Exception ex) {
            ex.toString();
        }
    }

    // Run the runnable directly when already on the handler thread, else post it
    public void runOnHandlerThread(Runnable runnable) {
        // On the looper thread the runnable runs at once, ahead of any messages already queued;
        // from other threads it is queued behind them.
        if (Thread.currentThread() == getLooper().getThread()) {
            runnable.run();
        }
        else {
            post(runnable);
        }
    }

    //-----------------------------------------------------------------------------------------------
    //	storeMessage
    //          Store a message in the message buffer.
    //
    // Synchronization is used on the read and write operations.
    //
    // Parameters:
    //      message : The received message.
    //-----------------------------------------------------------------------------------------------
    public void storeMessage(Context context,JSONObject message) {
        boolean need_restore = false; //!< true when a new message has been stored

        // Only the instance built by getInstance holds the lock in target; the no-arg constructor
        // leaves target null.
        ReadWriteLock message_buffer = (ReadWriteLock) this.target;   //!< Lock guarding the stored messages

        String mDescription = "";
        String mTitle = "";


        String mIdMessageAndTitle = "";

        // The three lists are written under the write lock, so a reader holding the read lock sees
        // them at matching sizes.
        message_buffer.writeLock().lock();

        try {
            // If MCTITLE is missing, neither field is read and both stay empty; if only MCMESSAGE
            // is missing, the title is kept with an empty body. An empty body can still be stored
            // once, and while it is the newest entry no dialog is shown.
            mTitle = message.getString("MCTITLE");
            mDescription = message.getString("MCMESSAGE");
        } catch (Exception e) {
            // Missing fields are stored as empty strings
        }

        try {

                // The id is a random int such as "-184467" in string form; it is not checked
                // against the ids already stored.
                int numID = (new Random()).nextInt();
                mIdMessageAndTitle = String.valueOf(numID);

                ProxySettings sp = new ProxySettings(6, context);
                ArrayList<String> ListaTitle = sp.getList("pref_array_mc_message_title");
                ArrayList<String> ListaMessage = sp.getList("pref_array_mc_message_body");
                ArrayList<String> ListaIDMessage = sp.getList("pref_array_mc_id_message_and_title");


                //if you want to avoid repetition
                if (ListaMessage.contains(mDescription) == false) {
                    need_restore = true;
                    ListaTitle.add(mTitle);
                    ListaMessage.add(mDescription);
                    ListaIDMessage.add(mIdMessageAndTitle);

                    sp.putList("pref_array_mc_message_title", ListaTitle);
                    sp.putList("pref_array_mc_message_body", ListaMessage);
                    sp.putList("pref_array_mc_id_message_and_title", ListaIDMessage);


                }

        } // end try
        finally
        {
            message_buffer.writeLock().unlock();
        }

        // The show request is posted after the lock is released, and it runs on this handler's
        // looper thread.
        if (need_restore) {
            // Show the new message to the user.
            Message msg = Message.obtain();
            msg.what = ServiceMessageHandler.MSG_SHOW_ALERT_DIALOG;
            sendMessage(msg);
        }
    }

//-----------------------------------------------------------------------------------------------
//	notifyMainActivity
//          This method sends a message to warn MainActivity
//-----------------------------------------------------------------------------------------------
    public void notifyMainActivity(int what) {
        // Valid only on a handler whose target is the McService, which is handler type 3.
        Context service = (McService) this.target;
        // Notify any main activity that is binded to the service by service message
        if (McClientApplication.getLibExternal(service.getApplicationContext()).getMainActivityMessageHandler() != null)
        {
            //send message to the main activity handler locate in the application header.
            Message msg = Message.obtain();
            msg.what = what;
            msg.setTarget(McClientApplication.getLibExternal(service.getApplicationContext()).getMainActivityMessageHandler());
            msg.sendToTarget();
        }
    }

    public final static int MSG_SHOW_ALERT_DIALOG = 42; // !< Message to display an alert dialog

    @Override
    public final void handleMessage(Message msg) //! Handle a message originating with one of the service threads
    {
        // handlerType fixes the type of target: a ReadWriteLock for 0, a MediaBinderBridge for 1,
        // RentaRoInfoActivity for 2, McService for 3 and a LockInVehicleManager otherwise.
        switch (handlerType) {
            case 0:
            {
                if (msg.what == MSG_SHOW_ALERT_DIALOG) {
                    Context context = McClientApplication.getAppContext();
                    ReadWriteLock message_buffer = (ReadWriteLock) this.target;
                    String mDescription = "";
                    String mTitle = "";
                    String mIdMessageAndTitle = "";

                    message_buffer.readLock().lock();

                    try {
                        ProxySettings sp = new ProxySettings(6, context);
                        ArrayList<String> ListaTitle = sp.getList("pref_array_mc_message_title");
                        ArrayList<String> ListaMessage = sp.getList("pref_array_mc_message_body");
                        ArrayList<String> ListaIDMessage = sp.getList("pref_array_mc_id_message_and_title");

                        // We extract the message and title of the stack.
                        if (!(ListaMessage.isEmpty() || ListaIDMessage.isEmpty())) {
                            mTitle = ListaTitle.get(ListaTitle.size() - 1);
                            mDescription = ListaMessage.get(ListaMessage.size() - 1);
                            mIdMessageAndTitle = ListaIDMessage.get(ListaIDMessage.size() - 1);

                        }
                    }
                    finally
                    {
                        message_buffer.readLock().unlock();
                    }
                    // Drops every queued show request, including a pending 15 second repeat, so
                    // storing a second message never starts a second repeating cycle.
                    removeMessages(MSG_SHOW_ALERT_DIALOG);

                    if (!(mDescription.isEmpty() || mIdMessageAndTitle.isEmpty())) {

                        Intent mc_clyd_intent = new Intent(context, McMessageBoxActivity.class);
                        Bundle args = new Bundle();
                        //we send to show the Title and Message and Timeout (duration)
                        if (mTitle.isEmpty()) {
                            // An empty title falls back to the default resource string.
                            args.putString("Title", context.getString(R.string.mc_clyd_message)); // 1st Param is Key
                        } else {
                            args.putString("Title", mTitle);
                        }
                        args.putString("Message", mDescription);
                        args.putInt("Delay", -1);
                        args.putString("idMessage", mIdMessageAndTitle);
                        mc_clyd_intent.putExtras(args);
                        // CLEAR_TASK only takes effect together with NEW_TASK. NEW_TASK is
                        // required because the launch uses the application context, not an
                        // activity.
                        mc_clyd_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mc_clyd_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mc_clyd_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mc_clyd_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Display the alert dialog and show it again after 15 seconds.
                        ActivityLauncher.launch(context, mc_clyd_intent);
                        // Repeats every 15000 ms for as long as the newest stored entry has a
                        // non-empty body and id; each run removes the previous repeat first.
                        sendEmptyMessageDelayed(MSG_SHOW_ALERT_DIALOG, 15000);
                    } // end if (!mDescription.isEmpty() && !mIdMessageAndTitle.isEmpty())
                }
                // Only types 0 and 3 pass the message on to the base Handler.
                super.handleMessage(msg);
                return;
            }

            case 1:
            {
                // Requests sent to the media browser service
                Bundle data = msg.getData();
                MediaBinderBridge bridge = (MediaBinderBridge) this.target;
                switch (msg.what) {
                    case 1:
                    {
                        Bundle rootHints = data.getBundle("data_root_hints");
                        MediaSessionCompat.ensureClassLoader(rootHints);
                        String packageName = data.getString("data_package_name");
                        int callingPid = data.getInt("data_calling_pid");
                        int callingUid = data.getInt("data_calling_uid");
                        // Replies go to the Messenger the request came with.
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        MediaBrowserServiceCompat browserService = (MediaBrowserServiceCompat) bridge.owner;
                        // A null package name skips the check and falls through to the exception,
                        // the same as a package the calling uid does not own.
                        if (packageName != null) {
                            String[] packages = browserService.getPackageManager().getPackagesForUid(callingUid);
                            for (String candidate : packages) {
                                if (candidate.equals(packageName)) {
                                    // The request is forwarded only when the claimed package is
                                    // one of the packages of the calling uid; the return skips the
                                    // mismatch exception below.
                                    bridge.connect(packageName, callingPid, callingUid, rootHints, callbacks);
                                    return;
                                }
                            }
                        }
                        throw new IllegalArgumentException("Package/uid mismatch: uid=" + callingUid + " package="
                                + packageName);
                    }
                    case 2:
                    {
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        bridge.disconnect(callbacks);
                        break;
                    }
                    case 3:
                    {
                        Bundle options = data.getBundle("data_options");
                        MediaSessionCompat.ensureClassLoader(options);
                        String mediaId = data.getString("data_media_item_id");
                        IBinder token = data.getBinder("data_callback_token");
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        bridge.addSubscription(mediaId, token, options, callbacks);
                        break;
                    }
                    case 4:
                    {
                        String mediaId = data.getString("data_media_item_id");
                        IBinder token = data.getBinder("data_callback_token");
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        bridge.removeSubscription(mediaId, token, callbacks);
                        break;
                    }
                    case 5:
                    {
                        String mediaId = data.getString("data_media_item_id");
                        ResultReceiver receiver = (ResultReceiver) data.getParcelable("data_result_receiver");
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        // Requests with an empty item id or without a result receiver are dropped
                        // with no reply.
                        if (!TextUtils.isEmpty(mediaId) && receiver != null) {
                            bridge.getMediaItem(mediaId, receiver, callbacks);
                        }
                        break;
                    }
                    case 6:
                    {
                        Bundle rootHints = data.getBundle("data_root_hints");
                        MediaSessionCompat.ensureClassLoader(rootHints);
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        String packageName = data.getString("data_package_name");
                        int callingPid = data.getInt("data_calling_pid");
                        int callingUid = data.getInt("data_calling_uid");
                        bridge.registerCallbacks(callbacks, packageName, callingPid, callingUid, rootHints);
                        break;
                    }
                    case 7:
                    {
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        bridge.unregisterCallbacks(callbacks);
                        break;
                    }
                    case 8:
                    {
                        Bundle searchExtras = data.getBundle("data_search_extras");
                        MediaSessionCompat.ensureClassLoader(searchExtras);
                        String query = data.getString("data_search_query");
                        ResultReceiver receiver = (ResultReceiver) data.getParcelable("data_result_receiver");
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        if (!TextUtils.isEmpty(query) && receiver != null) {
                            bridge.search(query, searchExtras, receiver, callbacks);
                        }
                        break;
                    }
                    case 9:
                    {
                        Bundle actionExtras = data.getBundle("data_custom_action_extras");
                        MediaSessionCompat.ensureClassLoader(actionExtras);
                        String action = data.getString("data_custom_action");
                        ResultReceiver receiver = (ResultReceiver) data.getParcelable("data_result_receiver");
                        MediaBinderBridge callbacks = new MediaBinderBridge(msg.replyTo, 8);
                        if (!TextUtils.isEmpty(action) && receiver != null) {
                            bridge.sendCustomAction(action, actionExtras, receiver, callbacks);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

            case 2:
                ((RentaRoInfoActivity) this.target).buildInfoList();
                return;

            case 3:
            {
                McService service = (McService) this.target;
                switch (msg.what) {
                    case 1:
//-----------------------------------------------------------------------------------------------
//		Update the main UI and the notification icon.
//-----------------------------------------------------------------------------------------------
                        notifyMainActivity(1);
                        service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceStartIconId(),
                                (String) service.getText(R.string.mcservice_label_start), InterfaceJNI.GetLastConnectionDate(), null);
                        break;

                    case 2:
                        // A stop clears the pending start before the main activity is notified.
                        service.pendingStart = false;
                        notifyMainActivity(2);
                        service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceStopIconId(),
                                (String) service.getText(R.string.mcservice_label_stop), InterfaceJNI.GetLastConnectionDate(), null);
                        break;

                    case 3:
//-----------------------------------------------------------------------------------------------
//		Connection is active.
//          If openActivityOnEveryCom is active, start the CommunicationsActivity.
//-----------------------------------------------------------------------------------------------
                        if (McCommunicationsActivity.uiHandler != null) {
                            try {
                                Message uiMsg = Message.obtain();
                                uiMsg.what = 3;
                                uiMsg.setTarget(McCommunicationsActivity.uiHandler);
                                uiMsg.sendToTarget();
                            } catch (NullPointerException e) {
                                // The communications activity has just been closed
                            }
                        }

                        notifyMainActivity(3);

                        // Trigger the broadcast of the state change.
                        broadcastStateChange(3);

                        service.getApplicationContext();

                        McProfileActivity.sendResetMessage();

                        if (McService.isPlayingFlagCleared(service)) {
                            service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceInProgressIconId(),
                                    service.getText(R.string.mcservice_label_start).toString(), "",
                                    service.getText(R.string.mcservice_label_ongoing_call).toString());
                        }

                        // While this flag is false a connection is treated as active; case 4 uses
                        // it to decide whether to restore the idle notification, and case 11 uses
                        // it to pick the icon.
                        service.notificationEnabled = false;

                        // The communications activity is started only when it is not already open,
                        // which is when its static uiHandler is null.
                        if (service.openActivityOnEveryCom && McService.isPlayingFlagCleared(service)
                                && McCommunicationsActivity.uiHandler == null
                                && McClientApplication.getLibExternal(service.getApplicationContext()).isCommunicationsActivityAllowed()) {
                            // Start CommunicationActivity as indicated.
                            Intent mc_communications_intent = new Intent(service, McCommunicationsActivity.class);
                            Bundle args = new Bundle();
                            args.putBoolean("START_FROM_SERVICE", true );
                            mc_communications_intent.putExtras(args);
                            mc_communications_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            ActivityLauncher.launch(service.getApplicationContext(), mc_communications_intent);
                        } // end if openActivityOnEveryCom
                        break;

                    case 4:
//-----------------------------------------------------------------------------------------------
//		Connection has ended.
//-----------------------------------------------------------------------------------------------
                        if (McCommunicationsActivity.uiHandler != null) {
                            try {
                                Message uiMsg = Message.obtain();
                                uiMsg.what = 4;
                                uiMsg.setTarget(McCommunicationsActivity.uiHandler);
                                uiMsg.sendToTarget();
                            } catch (NullPointerException e) {
                                // The communications activity has just been closed
                            }
                        }

                        notifyMainActivity(4);

                        // Trigger the broadcast of the state change.
                        broadcastStateChange(4);

                        service.getApplicationContext();

                        McProfileActivity.sendResetMessage();

                        Steps.DisconnectNetwork(new JDataIN(0, 0, "", ""));

                        // Reached with the flag false only after a connection start, so the idle
                        // notification is restored once per connection and only with autoStart.
                        if (McService.autoStart && !service.notificationEnabled) {
                            if (McService.isPlayingFlagCleared(service)) {
                                // Clear the notification if any.
                                service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceInProgressIconId(),
                                        "", "", (String) service.getText(R.string.mcservice_ticker_ongoing_call_end));
                            }
                            // Update the notification.
                            service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceStartIconId(),
                                    (String) service.getText(R.string.mcservice_label_start), InterfaceJNI.GetLastConnectionDate(), null);
                        }

                        // Set after the check above so that a second end message does not update
                        // the notification again.
                        service.notificationEnabled = true;

                        McProfileActivity.sendCancelMessage();

                        service.loadConfigFlags();

                        notifyMainActivity(9);
                        break;

                    case 5:
                        broadcastStateChange(5);
                        break;

                    case 7:
                    {
                        // Mode 0 is Context.MODE_PRIVATE; the preference and the SMS receiver
                        // state are switched together.
                        SharedPreferences.Editor preferences_EDIT = service.getSharedPreferences("PeltaLiaPrefsFile", 0).edit();
                        preferences_EDIT.putBoolean("wake_up_on_sms", true);
                        preferences_EDIT.apply();
                        McSmsReceiver.setReceiverEnabled(service.getApplicationContext(), true);
                        break;
                    }

                    case 8:
                    {
                        // Mirror of case 7: the preference is cleared and the SMS receiver is
                        // disabled.
                        SharedPreferences.Editor preferences_EDIT2 = service.getSharedPreferences("PeltaLiaPrefsFile", 0).edit();
                        preferences_EDIT2.putBoolean("wake_up_on_sms", false);
                        preferences_EDIT2.apply();
                        McSmsReceiver.setReceiverEnabled(service.getApplicationContext(), false);
                        break;
                    }

                    case 9:
                        service.loadConfigFlags();
                        notifyMainActivity(9);
                        break;

                    case 10:
                        notifyMainActivity(10);
                        break;

                    case 11:
                        if (service.notificationEnabled) {
                            if (McService.autoStart) {
                                service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceStartIconId(),
                                        (String) service.getText(R.string.mcservice_label_start), InterfaceJNI.GetLastConnectionDate(), null);
                            } else {
                                service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceStopIconId(),
                                        (String) service.getText(R.string.mcservice_label_stop), InterfaceJNI.GetLastConnectionDate(), null);
                            }
                        } else {
                            service.updateNotification(McClientApplication.getLibExternal(service.getApplicationContext()).getServiceInProgressIconId(),
                                    service.getText(R.string.mcservice_label_start).toString(), "",
                                    service.getText(R.string.mcservice_label_ongoing_call).toString());
                        }
                        break;

                    case 13:
                        // Display the communication error report
                        if (service.showComErrors || service.comErrorPending) {
                            // Captured before comErrorPending is cleared below; only reports
                            // flagged through case 19 get a Delay of -1.
                            boolean pending = service.comErrorPending;
                            Intent error_intent = new Intent(service, McMessageBoxActivity.class);
                            Bundle args = new Bundle();
                            args.putString("Title", service.getString(R.string.mcservice_label_com_error_title));
                            args.putString("Message", InterfaceJNI.GetMCClientFMSynchroReport());
                            if (pending) {
                                args.putInt("Delay", -1);
                            }
                            error_intent.putExtras(args);
                            error_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            error_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ActivityLauncher.launch(service.getApplicationContext(), error_intent);
                            service.comErrorPending = false;
                        }
                        break;

                    case 14:
                        // Set before the main activity is notified of the start of the operation.
                        service.operationInProgress = true;
                        notifyMainActivity(14);
                        break;

                    case 15:
                        notifyMainActivity(15);
                        // Cleared only after the main activity is notified of the end of the
                        // operation.
                        service.operationInProgress = false;
                        break;

                    case 17:
                        try {
                            ((JSONObject)msg.obj).toString();
                            // msg.obj must be a JSONObject; any other type is caught and printed.
                            // The message always goes to the shared singleton, whichever handler
                            // received it.
                            ServiceMessageHandler.getInstance().storeMessage(service.getApplicationContext(),(JSONObject)msg.obj);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;

                    case 18:
                        try {
                            RingVolumeController.INSTANCE.muteAndRing(service.getApplicationContext());
                        }
                        catch(Exception e2)
                        {
                            e2.printStackTrace();
                        }
                        break;

                    case 19:
                        service.comErrorPending = true;
                        break;

                    case 21:
                        try {
                            McService.wipeDevice(service, service.getApplicationContext());
                        }
                        catch (Exception e) {
                            AppLog.errorKiosk("McService", "McService::handleMessage", "[MC_WIPE] failed, Exception : " + e.getMessage());
                        }
                        break;

                    case 100:
                        try {
                            // msg.obj must be the command string, and arg1 is passed along
                            // unchanged.
                            McService.executeCommand(service, (String) msg.obj, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
                return;
            }

            default:
            {
                LockInVehicleManager controller = (LockInVehicleManager) this.target;
                // what 0 starts the speed monitoring, 1 stops it, and any other value is ignored.
                if (msg.what == 0) {
                    controller.enableSpeedMonitoring();
                } else if (msg.what == 1) {
                    controller.disableSpeedMonitoring();
                }
                return;
            }
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Only media browser handlers stamp the caller. Binder.getCallingUid and getCallingPid
        // describe the binder call running on the sending thread, so they must be read here at
        // send time; by the time handleMessage runs on the looper thread, that identity is gone.
        if (handlerType == 1) {
            // Record the identity of the caller for the media browser requests
            Bundle data = msg.getData();
            // The loader is set before putInt because writing to the bundle unparcels it, and
            // parcelables in the request, such as the ResultReceiver, need this loader to resolve.
            data.setClassLoader(MediaBrowserCompat.class.getClassLoader());
            // These keys overwrite any uid or pid the caller put in the bundle; cases 1 and 6 of
            // the media browser branch read them back.
            data.putInt("data_calling_uid", Binder.getCallingUid());
            data.putInt("data_calling_pid", Binder.getCallingPid());
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * The only constructor that takes an explicit looper; the others bind to the looper of the
     * calling thread.
     */
    public ServiceMessageHandler(Object target, Looper looper, int handlerType) {
        super(looper);
        this.handlerType = handlerType;
        this.target = target;
    }

    public ServiceMessageHandler(RentaRoInfoActivity activity) {
        super();
        handlerType = 2;
        target = activity;
    }

    public ServiceMessageHandler(MediaBrowserServiceCompat service) {
        super();
        handlerType = 1;
        // The service is kept inside the bridge; case 1 reads bridge.owner back as the
        // MediaBrowserServiceCompat.
        target = new MediaBinderBridge(service, 7);
    }
}
