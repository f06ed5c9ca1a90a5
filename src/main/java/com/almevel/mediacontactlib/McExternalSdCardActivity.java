/*
 * Obtains and uses storage access framework permission for the external SD card.
 * needsSafPermission checks whether the tree URI stored under sdcard_tree_uri in PeltaLiaPrefsFile
 * still grants access, and McExternalSdCardReceiver starts this activity when it does not.
 * onResume then asks the user through a dialog, and onActivityResult persists the picked tree URI,
 * stores it and passes the card directory to the native core. resolveSafPath maps a plain file
 * path under the card root to the authorized folder's DocumentFile plus a relative name, and
 * navigateToFolder walks that name down through existing folders. The flag read by
 * isExternalSdcardIgnored gates both the prompt and the permission check.
 */
package com.almevel.mediacontactlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.media.AppHelpers;

import com.almevel.util.Storage;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;

import app.location.SdCardDialogListener;

import androidx.documentfile.provider.DocumentFile;

import app.helpers.ActivityLauncher;

/*
 * External SDcard activity to get permission to access the external SD card filesystem
 * through the storage access framework.
 */
public class McExternalSdCardActivity extends Activity {

    /**
     * Returns false when isExternalSdcardIgnored is false or no external SD card directory is
     * reported. Otherwise it returns true unless a tree URI is stored and
     * Storage.getExternalStorageUriPermissons gives a non-empty result, in which case the stored
     * grant is taken again. A SecurityException from that call leaves the result true, so the
     * receiver prompts the user again.
     */
    public static boolean needsSafPermission() {
        boolean needPermission = true;
        Context appContext = McClientApplication.getAppContext();
        if ( !isExternalSdcardIgnored(appContext) || Storage.getExternalSdCardStorageDirectory(appContext).isEmpty())
            needPermission = false;
        else {
            // Mode 0 is Context.MODE_PRIVATE; onActivityResult writes this same file and key.
            SharedPreferences preferences = appContext.getSharedPreferences("PeltaLiaPrefsFile", 0);
            String uri_string = preferences.getString("sdcard_tree_uri", "");
            if ( !uri_string.isEmpty()) {
                Uri uriTreeUri = Uri.parse(uri_string);
                try {
                    if (!Storage.getExternalStorageUriPermissons(appContext).isEmpty()) {
                        // Taking the persistable grant again keeps read and write access across
                        // restarts; the call throws SecurityException when the URI holds no such
                        // grant.
                        appContext.getContentResolver().takePersistableUriPermission(uriTreeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        needPermission = false;
                    }
                } catch (SecurityException e) {
                    // takePersistableUriPermission -> SecurityException
                }
            }
        }
        return needPermission;
    }

    /**
     * Returns true when IgnoreExternalSdcard in section Connection reads exactly "0", which is
     * also the default when the key is absent. The file under RootSystemFolder is read when
     * AppHelpers.fileExists(path) is true; otherwise the file from getConfigFilePath is read.
     */
    public static boolean isExternalSdcardIgnored(Context appContext) {
        String path = InterfaceJNI.getProfileString(appContext, "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
        String val = "";
        boolean disabled = false;
        if (AppHelpers.fileExists(path))
            val = Storage.MyGetPrivateProfileString("Connection", "IgnoreExternalSdcard", "0", path);
        else {
            path = ActivityLauncher.getConfigFilePath("mcconfig.ini");
            val = Storage.MyGetPrivateProfileString("Connection", "IgnoreExternalSdcard", "0", path);
        }
        // Any other value, such as "1", makes the result false.
        if (val.equals("0"))
            disabled = true;

        return disabled;
    }

    /**
     * Returns null, after logging, when the path is outside the card, no tree URI is stored, the
     * URI path has no ':', the path lies outside the authorized folder, or any exception occurs.
     * On success docInfo is the authorized folder and fileName is the path below it.
     */
    public static ProxySettings resolveSafPath(String path) {
        ProxySettings returnVal = null;
        DocumentFile m_DocumentFolder;
        String m_SdCardPath;
        Context appContext = McClientApplication.getAppContext();
        m_SdCardPath = Storage.getExternalSdCardStorageDirectory(appContext);

        AppLog.debugPeltaLia("McExternalSdCard", "checkSafPermission", "path: " + path);
        if ( path.startsWith(m_SdCardPath) ) {
            // Example: for card root /storage/X and path /storage/X//Music/a.mp3 the loop strips
            // every leading slash, giving Music/a.mp3.
            String m_RelativePath = path.substring(m_SdCardPath.length());
            while (m_RelativePath.startsWith("/"))
                m_RelativePath = m_RelativePath.substring(1);

            try {
                SharedPreferences preferences = appContext.getSharedPreferences("PeltaLiaPrefsFile", 0);
                String uri_string = preferences.getString("sdcard_tree_uri", "");
                if ( !uri_string.isEmpty() ) {
                    Uri m_Uri = Uri.parse(uri_string);
                    String targetPath = m_Uri.getPath();
                    // The part after the first ':' is the folder the user authorized, relative to
                    // the card root; an empty remainder means the whole card.
                    if ( targetPath != null && targetPath.contains(":") ) {//"primary:" or "1234-5678:"
                        targetPath = targetPath.substring(targetPath.indexOf(":")+1);
                        // The check below accepts the folder itself or anything under it;
                        // appending '/' keeps a grant for Music from matching a path in MusicOld.
                        AppLog.verbosePeltaLia("McExternalSdCard", "checkSafPermission", "Authorized folder => " + targetPath);

                        // check relative path including permitted sdcard path
                        if ( targetPath.isEmpty() || m_RelativePath.equals(targetPath) || m_RelativePath.startsWith(targetPath + "/") ) {
                            returnVal = new ProxySettings(16);
                            //build the document uri using the base tree uri recovered from the application
                            //preferences and the relative id of the target document.
                            String docId = DocumentsContract.getTreeDocumentId(m_Uri);

                            // The document URI is built from the tree's own document id, so
                            // docInfo is the authorized folder and not the card root;
                            // navigateToFolder descends from there.
                            m_DocumentFolder = DocumentFile.fromTreeUri(appContext, DocumentsContract.buildDocumentUriUsingTree(m_Uri, docId));
                            returnVal.docInfo = m_DocumentFolder;

                            // Example: with authorized folder Music and relative path
                            // Music/sub/a.mp3, removing 5 characters leaves /sub/a.mp3, and the
                            // check below drops the slash to give sub/a.mp3. When the relative
                            // path equals the folder, fileName ends up empty.
                            m_RelativePath = m_RelativePath.substring(targetPath.length()); // m_RelativePath may still start with a "/"
                            returnVal.fileName = m_RelativePath;
                            if (((String) returnVal.fileName).startsWith("/"))
                                returnVal.fileName = ((String) returnVal.fileName).substring(1);

                        } else {
                            AppLog.errorPeltaLia("McExternalSdCard", "checkSafPermission", " No permission for "+ path);
                        }
                    } else {
                        AppLog.errorPeltaLia("McExternalSdCard", "checkSafPermission", " Invalid permission for external SD card");
                    }
                } else {
                    AppLog.errorPeltaLia("McExternalSdCard", "checkSafPermission", " No permission for external SD card");
                }
            } catch (Exception e) {
                AppLog.errorPeltaLia("McExternalSdCard", "checkSafPermission", " Exception");
            }
        } else {
            AppLog.errorPeltaLia("McExternalSdCard", "openSAF", path + " not an external SDCard path");
        }

        return returnVal;
    }

    /**
     * Descends from docInfo through each folder named in fileName, updating both fields in place
     * on the object passed in, until fileName has no '/'. For sub/dir/a.mp3 it moves into sub,
     * then into dir, and leaves a.mp3. It returns null as soon as a folder is not found, and the
     * caller's object may by then already point part of the way down. It expects fileName to be a
     * String and docInfo a DocumentFile, as resolveSafPath sets them.
     */
    public static ProxySettings navigateToFolder(ProxySettings hFolder) {
        ProxySettings returnVal = hFolder;

        while(((String) returnVal.fileName).contains("/")) { // still folder in the relative path
            String relativePath = (String) returnVal.fileName;
            String dirname = relativePath.substring(0,relativePath.indexOf("/"));
            // findFile matches a child of the current folder by its display name.
            DocumentFile m_ChildDirectory = ((DocumentFile) returnVal.docInfo).findFile(dirname);
            if (m_ChildDirectory != null) { // folder exists
                AppLog.verbosePeltaLia("McExternalSdCard", "navigateToFolder", "[Saf] Folder already exist: " + dirname);
                returnVal.docInfo = m_ChildDirectory;
                returnVal.fileName = ((String) returnVal.fileName).substring(dirname.length()+1);
            } else {
                AppLog.verbosePeltaLia("McExternalSdCard", "navigateToFolder", " [Saf] Create folder: " + dirname);
                returnVal = null; // fail
                break;
            }
        }

        return returnVal;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only request code 0 with RESULT_OK is accepted; anything else, including leaving the
        // picker, ends the activity with RESULT_CANCELED.
        if (requestCode != 0 || resultCode != RESULT_OK) {
            // user hit cancel
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else {
            Uri treeUri = resultData.getData();

            try {
                // If persisting the grant fails the error is ignored, and the URI is still stored
                // below.
                getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                // takePersistableUriPermission -> SecurityException
            }

            // Update the native core with the external SD card path
            String m_SdCardPath = Storage.getExternalSdCardStorageDirectory(this);
            // The native core receives the card directory path, not the tree URI.
            InterfaceJNI.updateExternalSdCardPath(m_SdCardPath);

            SharedPreferences preferences = getSharedPreferences("PeltaLiaPrefsFile", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sdcard_tree_uri", treeUri.toString());
            // commit writes synchronously, so the URI is stored before the result reaches the
            // caller and before resolveSafPath or needsSafPermission read it again.
            editor.commit();

            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // When isExternalSdcardIgnored is true the user is asked to select the card folder.
        // Otherwise the native core gets an empty path and the activity finishes at once with
        // RESULT_OK, with no prompt.
        if (isExternalSdcardIgnored(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle(R.string.mcexternalsdcard_label_dialog_title)
                    .setMessage(R.string.mcexternalsdcard_label_dialog_text)
                    .setPositiveButton(R.string.global_btn_select, new SdCardDialogListener(this, 1))
                    .setNegativeButton(R.string.global_btn_cancel, new SdCardDialogListener(this, 0));
            AlertDialog dialog = builder.create();
            // If the dialog cannot be shown, the error is only printed and the activity stays open
            // without a dialog.
            try { dialog.show(); } catch (Exception e) { e.printStackTrace(); }
        } else {
            InterfaceJNI.updateExternalSdCardPath("");
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
