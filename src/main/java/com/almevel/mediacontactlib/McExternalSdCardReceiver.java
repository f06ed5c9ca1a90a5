package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almevel.util.Storage;

import app.helpers.ActivityLauncher;

    public class McExternalSdCardReceiver extends BroadcastReceiver {

        public McExternalSdCardReceiver() {
            super();
        }

        /**
         * Launching the activity does not wait for the user's answer, so the native core gets the
         * card path in the same call, before any grant exists.
         */
        @Override
        public final void onReceive(Context appContext, Intent arg1) {
            // Empty path unless the external SD card is handled
            String tree_uri_string = "";

            // if the application doesn't have permission to access the external storage
            // we ask the user to provide uri permission to the external SD-card.
            if ( McExternalSdCardActivity.needsSafPermission() ) {
                Intent intent = new Intent(appContext, McExternalSdCardActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivityIntent(appContext, intent);
            }

            // This is the same flag check used in needsSafPermission; when it is false, an empty
            // path is sent.
            if ( McExternalSdCardActivity.isExternalSdcardIgnored(appContext) ) {
                tree_uri_string = Storage.getExternalSdCardStorageDirectory(appContext);
            }

            // Update the native core with the external SD card path
            InterfaceJNI.updateExternalSdCardPath(tree_uri_string);

        }

    }
