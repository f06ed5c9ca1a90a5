/*
 * Provisions Wi-Fi from a folder holding provisioningwifi.xml for network settings and
 * actionswifi.xml for a list of commands. The folder constructor checks the settings file,
 * recording an error in errorMessage when it is missing, and parses the commands through an
 * XmlPullParser. execute applies the settings file, then runs each command in list order: "-a"
 * makes a network the default and checks it is connected, and "-d" deletes one. Each result
 * overwrites jdout, and reportResult sends a status for the apply and activate results when a task
 * id is set.
 */
package app.provisioning;

import com.almevel.peltalia.R;
import android.content.Context;
import android.util.Xml;

import com.almevel.common.Result;
import com.almevel.mediacontactlib.JDataOUT;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.Steps;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import app.device.WifiCommand;
import app.location.WifiNetworkManager;


import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import android.support.v4.media.session.AppGlobals;
import android.support.v4.media.AppHelpers;

/**
 * Class implementing the steps for the Wifi provisioning steps,
 * including the reading of the setting files, creations of the
 * wifi setting, and reporting the provisioning status.
 */
public final class WifiStep {
   public final Context context;

   public String wifiFile;
   /**
    * Accumulates error text; when non-empty, execute skips both the settings file and the
    * commands.
    */
   public String errorMessage;
   /**
    * Starts empty and is replaced only when the actions file is parsed.
    */
   public ArrayList<WifiCommand> actions;

   public long taskId;
   public String successMessage;

   public WifiStep(final Context context) {
      this.context = context;
      this.wifiFile = "";
      this.errorMessage = "";
      this.actions = new ArrayList<>();
      this.taskId = -1L;
      this.successMessage = "";
   }

   public final void setFilePath(final String strFilePath) {
      this.wifiFile = strFilePath;
      // remove double quotes if they exist
      if (StringsKt.startsWith(this.wifiFile, "\"", false)) {
         this.wifiFile = StringsKt.replace(this.wifiFile, "\"", "", false);
      }

      // A missing settings file also blocks any commands parsed from the actions file, since
      // execute checks errorMessage first.
      if ((this.wifiFile).length() == 0 || !new File(this.wifiFile).exists()) {
         this.errorMessage = (this.errorMessage + this.context.getString(R.string
               .steps_prov_error_file_not_found));
      }
   }

   /**
    * If the folder is missing, wifiFile and errorMessage stay empty, so execute applies nothing,
    * runs no command and leaves jdout unchanged.
    */
   public WifiStep(final String nameVersion, final String folderPath, final long taskId,
                   final Context context)
         throws IOException, XmlPullParserException {
      this(context);
      this.taskId = taskId;
      this.successMessage = nameVersion;
      if (AppHelpers.fileExists(folderPath)) {
         final File folder = new File(folderPath);
         if (folder.isDirectory()) {
            // wifi file handling
            setFilePath(folderPath + "/provisioningwifi.xml");
            // actions file handling
            final String strActions = folderPath + "/actionswifi.xml";

            // parse the actions file
            if (strActions.length() > 0 && AppHelpers.fileExists(strActions)) {
               final FileInputStream initialStream = new FileInputStream(strActions);

               ArrayList<WifiCommand> parsedActions;
               try {
                  final XmlPullParser parser = Xml.newPullParser();
                  // Namespace processing is off, and nextTag moves to the root element before
                  // readWifiActions reads the commands.
                  parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces",
                        false);
                  parser.setInput(initialStream, (String)null);
                  parser.nextTag();
                  final ArrayList<WifiCommand> data = AppGlobals.readWifiActions(parser);
                  parsedActions = data;
               } catch (final Throwable e) {
                  try {
                     throw e;
                  } finally {
                     kotlin.io.CloseableKt.closeFinally(initialStream, e);
                  }
               }

               // On success the stream is closed with no pending exception.
               kotlin.io.CloseableKt.closeFinally(initialStream, (Throwable)null);
               this.actions = parsedActions;
            }
         }
      }

      this.actions.size();
   }

   public final void execute(final JDataOUT jdout) {

      if (this.errorMessage.length() == 0) {
         if (wifiFile.length() > 0) {
            String strWifi = this.wifiFile;
            Result result = WifiNetworkManager.provisionWifiFromFile(McClientApplication.getAppContext(), strWifi);

            jdout.bStepResult = result.success;
            if (!jdout.bStepResult) {
               String message = result.message;
               // An empty message from the provisioning call is replaced with the generic
               // configure-failure text.
               jdout.szErrorComment = (message.length() == 0) ?
                     context.getString(R.string.steps_prov_error_prov_wifi_configure) : result.message;
            }

            reportResult(jdout, ActionType.WIFI_APPLY);
         }
         this.actions.size();

         if (!this.actions.isEmpty()) {
            final Iterator<WifiCommand> iterator = this.actions.iterator();
            Object element;
            WifiCommand wc;
            while (iterator.hasNext()) {
               element = iterator.next();
               wc = (WifiCommand)element;
               String command = wc.command;
               // Commands other than "-a" and "-d" are skipped; jdout ends up holding the result
               // of the last command that ran.
               if (command.equals("-a")) {
                  final String ssid2 = wc.ssid;
                  Result result = WifiNetworkManager.setDefaultSsid(context, ssid2);
                  jdout.bStepResult = result.success;
                  jdout.szErrorComment = result.message;
                  if (jdout.bStepResult) {
                     final WifiNetworkManager wifiManager2 = new WifiNetworkManager(context);
                     final String ssidCurrent = wifiManager2.getCurrentSsid();
                     // Throws NullPointerException when no current SSID is returned.
                     Objects.requireNonNull(ssidCurrent);
                     final String ssidCurrentTmp;
                     // The current SSID may be wrapped in quotes, e.g. "\"Office\"" is compared as
                     // Office.
                     if (StringsKt.startsWith(ssidCurrent, "\"", false) && StringsKt.endsWith(ssidCurrent, "\"", false)) {
                        ssidCurrentTmp = ssidCurrent.substring(1, ssidCurrent.length() - 1);
                     } else {
                        ssidCurrentTmp = ssidCurrent;
                     }
                     jdout.bStepResult = ssidCurrentTmp.equals(ssid2);
                  }
                  if (!jdout.bStepResult) {
                     jdout.szErrorComment = context.getString(R.string.steps_prov_error_prov_wifi_activate);
                  }
                  reportResult(jdout, ActionType.WIFI_ACTIVATE);
                  // Called after the activate report, whether or not activation succeeded.
                  Steps.mcConnect(null);
               } else if (command.equals("-d")) {
                  final String ssId2 = wc.ssid;
                  // The delete result overwrites bStepResult but is not reported.
                  if (!(jdout.bStepResult = WifiNetworkManager.deleteWifi(McClientApplication
                        .getAppContext(), ssId2))) {
                     jdout.szErrorComment = context.getString(R.string.steps_prov_error_prov_wifi_delete);
                  }
               }
            }
         }
      } else {
         jdout.bStepResult = false;
         jdout.szErrorComment = errorMessage;
      }
   }

   // Reports the success or failure of the operation
   public final void reportResult(final JDataOUT jdout, final ActionType actionType) {
      // -1 means no report; success sends successMessage and failure sends the current error
      // comment.
      if (taskId != -1L) {
         actionType.name();
         final boolean stepResult = jdout.bStepResult;
         final String comment = jdout.szErrorComment;
         if (stepResult) {
            AppGlobals.reportProfileStatus(ProfileType.WIFI, taskId, actionType, StatusLevel.OK, successMessage, new Date(), true);
         } else {
            AppGlobals.reportProfileStatus(ProfileType.WIFI, taskId, actionType, StatusLevel.ERROR, comment, new Date(), true);
         }
      }
   }
}
