/*
 * Provisions device contacts either by deleting every raw contact or by importing a
 * semicolon-separated CSV whose rows become ContactProfile objects that are saved or, when flagged
 * "D", deleted. One constructor takes a path and a delete-all flag directly, and another searches
 * a folder top-down for the first .csv file and also stores a task id and success text. A caller
 * builds the step and then calls execute, which writes the outcome into the JDataOUT it is given.
 * When a task id was set, execute also reports OK or ERROR for the contact profile.
 */
package app.provisioning;

import com.almevel.peltalia.R;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import kotlin.io.FilesKt;

import app.device.ContactProfile;
import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import com.almevel.mediacontactlib.JDataOUT;
import com.almevel.mediacontactlib.McClientApplication;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;


import kotlin.text.StringsKt;


import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import android.support.v4.media.AppHelpers;
import android.support.v4.media.session.AppGlobals;

/**
 * Step that provisions the device contacts from a CSV file, or deletes all of them.
 */
public final class ContactsStep {
   /**
    * Used for string resources and passed to ContactProfile save, lookup and delete; the
    * delete-all branch uses the application context instead.
    */
   public final Context context;

   /**
    * Empty means no file was found; execute checks both length and existence before reading it.
    */
   public String filePath;
   /**
    * When true, execute ignores filePath and deletes every raw contact.
    */
   public boolean deleteAll;

   /**
    * -1 means no status report is sent at the end of execute.
    */
   public long taskId;
   /**
    * Sent as the report text on success; the folder constructor fills it from nameVersion.
    */
   public String successMessage;

   public ContactsStep(final Context context) {
      this.context = context;
      this.filePath = "";
      this.taskId = -1L;
      this.successMessage = "";
   }

   /**
    * Quotes are removed only when the path starts with one, and then every quote goes, e.g.
    * "\"/sdcard/c.csv\"" becomes /sdcard/c.csv.
    */
   public ContactsStep(Context context, String strFilePath, boolean deleteAll) {
      this(context);
      this.deleteAll = deleteAll;
      this.filePath = strFilePath;
      if (StringsKt.startsWith(strFilePath, "\"", false)) {
         this.filePath = StringsKt.replace(this.filePath, "\"", "", false);
      }
   }

   /**
    * taskId and successMessage are set even when the folder is missing, in which case filePath
    * stays empty and execute reports file not found.
    */
   public ContactsStep(final String nameVersion, final String folderPath, final long taskId,
                       final Context context) {
      this(context);
      this.taskId = taskId;
      this.successMessage = nameVersion;
      if (AppHelpers.fileExists(folderPath)) {
         final File folder = new File(folderPath);
         if (folder.isDirectory()) {
            // find the first CSV file in the folder
            final Iterator<File> fileIterator = FilesKt.walkTopDown(new File(folderPath)).iterator();
            File file = null;
            while (fileIterator.hasNext()) {
               final File candidate = (File) fileIterator.next();
               if (!candidate.isFile()) {
                  continue;
               }
               // Case-insensitive match, so "LIST.CSV" is accepted.
               if (StringsKt.endsWith(candidate.getName(), ".csv", true)) {
                  file = candidate;
                  break;
               }
            }
            if (file != null) {
               String name = file.getName();
            }
            if (file != null) {
               final String name2 = file.getName();
               // The path is taken from the walked file, so any quotes in
               // folderPath are stripped here as well.
               filePath = file.getPath();
               // remove double quotes if they exist
               if (StringsKt.startsWith(filePath, "\"", false)) {
                  filePath = StringsKt.replace(filePath, "\"", "", false);
               }
            }
         }
      }
   }

   public final void execute(final JDataOUT jdout) {
      final String strFilePath = filePath;
      if (deleteAll) {
         final ContentResolver cr = McClientApplication.getAppContext().getContentResolver();
         // Only the _id column of all raw contacts is needed to drive the deletes below.
         final Cursor cur = cr.query(
               ContactsContract.RawContacts.CONTENT_URI,
               new String[]{"_id"}, null, null, null);
         if (cur != null) {
            while (cur.moveToNext()) {
               // For each raw contact id, data rows go first, then the raw contact, then the
               // contacts row with the same id value.
               final Long id = cur.getLong(cur.getColumnIndex("_id"));
               cr.delete(
                     ContactsContract.Data.CONTENT_URI,
                     "raw_contact_id IN (" + id + ")", null);
               cr.delete(
                     ContactsContract.RawContacts.CONTENT_URI,
                     "_id IN (" + id + ")", null);
               cr.delete(
                     ContactsContract.Contacts.CONTENT_URI, "_id IN (" + id
                           + ")", null);
            }
            cur.close();
         }
         // Set to true whatever was deleted, including when the query returned no cursor.
         jdout.bStepResult = true;
      } else {
         if (strFilePath.length() != 0 && new File(strFilePath).exists()) {
            ArrayList<ContactProfile> contacts = null;
            Boolean data;
            if (AppHelpers.fileExists(strFilePath)) {
               // The extension is the text after the last dot, e.g. "/x/list.CSV" gives "CSV";
               // with no dot, lastIndexOf gives -1 and the whole path is compared.
               final int startIndex = strFilePath.length();
               final int index = strFilePath.lastIndexOf(".") + 1;
               final String strExt = strFilePath.substring(index, startIndex);
               if (strExt.equalsIgnoreCase("csv")) {
                  contacts = new ArrayList<>();

                  CSVReader csvrCSV = null;
                  try {
                     // Fields are split on ';', so commas inside a field stay part of it.
                     final CSVParser csvParser = new CSVParserBuilder().withSeparator(';').withErrorLocale(Locale.getDefault()).build();
                     final FileReader fi = new FileReader(strFilePath);
                     final Locale errorLocale = Locale.getDefault();
                     // No line or row validators, no lines skipped.
                     csvrCSV = new CSVReaderBuilder(fi).withCSVParser(csvParser).withErrorLocale(errorLocale).build();
                  } catch (final IOException e) {
                     // If the file cannot be opened, csvrCSV stays null and contacts stays an
                     // empty list, so the step ends with false.
                     e.printStackTrace();
                  }

                  if (csvrCSV != null) {
                     try {
                        String[] lineCSV;
                        while ((lineCSV = csvrCSV.readNext()) != null) {
                           // Rows with 4 fields use only the base columns; rows with 7 also fill
                           // three trimmed extra fields; rows of any other length are skipped.
                           if (lineCSV.length == 4) {
                              final ContactProfile oContact = new ContactProfile(
                                    lineCSV[0], lineCSV[1], lineCSV[2], lineCSV[3]);
                              contacts.add(oContact);
                           } else if (lineCSV.length == 7) {
                              final ContactProfile oContact = new ContactProfile(
                                    lineCSV[0], lineCSV[1], lineCSV[2], lineCSV[3]);
                              oContact.mDistortion = lineCSV[4].trim();
                              oContact.company = lineCSV[5].trim();
                              oContact.business = lineCSV[6].trim();
                              contacts.add(oContact);
                           }
                        }
                     } catch (final Exception ex) {
                        // A read error stops the loop, but rows already read stay in contacts and
                        // are still processed.
                        ex.printStackTrace();
                     } finally {
                        try {
                           csvrCSV.close();
                        } catch (final IOException e) {
                           e.printStackTrace();
                        }
                     }
                  }

                  contacts.size();
               }
            }

            // An empty list, from no valid rows or an unreadable file, yields false without adding
            // a message.
            if (contacts != null && contacts.size() > 0) {
               final Iterator<ContactProfile> contactIterator = contacts.iterator();

               while (contactIterator.hasNext()) {
                  final ContactProfile oProf = contactIterator.next();
                  // The seventh CSV column acts as an action flag: "D" in either case deletes the
                  // contact, anything else or nothing saves it.
                  final String favorite = oProf.business;
                  if (favorite != null && !favorite.isEmpty()) {
                     final String favoriteValue = oProf.business;
                     final String favoriteUpper = favoriteValue.toUpperCase();
                     if (favoriteUpper.equals("D")) {
                        // The id list's text form, e.g. "[12, 15]", is turned into "12,15"; with
                        // no match it becomes "-1" so the id list is never empty.
                        String ids = oProf.findRawContactIds(context).toString();

                        ids = ids.replace("[", "");
                        ids = ids.replace("]", "");
                        ids = ids.replace(" ", "");
                        if (ids.isEmpty()) {
                           ids = "-1";
                        }

                        // Deletes in the same order as the delete-all branch: data rows, raw
                        // contacts, then contacts.
                        ContactProfile.deleteByIds(context,
                              ContactsContract.Data.CONTENT_URI, ids, "raw_contact_id");
                        ContactProfile.deleteByIds(context,
                              ContactsContract.RawContacts.CONTENT_URI, ids, "_id");
                        ContactProfile.deleteByIds(context,
                              ContactsContract.Contacts.CONTENT_URI, ids, "_id");
                     } else {
                        oProf.save(context);
                     }
                  } else {
                     oProf.save(context);
                  }
               }

               // Set after the loop without checking any per-contact outcome.
               data = Boolean.valueOf(true);
            } else {
               data = Boolean.valueOf(false);
            }

            jdout.bStepResult = data;
         } else {
            jdout.bStepResult = Boolean.valueOf(false);
            // Appended to any existing comment rather than replacing it.
            jdout.szErrorComment = jdout.szErrorComment + this.context.getString(
                  R.string.steps_prov_error_file_not_found);
         }
      }

      // Report the status of the contact provisioning step
      if (taskId != -1L) {
         final boolean stepResult = jdout.bStepResult;
         final String comment = jdout.szErrorComment;
         // Success sends successMessage; failure sends the accumulated error comment.
         if (stepResult) {
            AppGlobals.reportProfileStatus(ProfileType.CONTACT, taskId, ActionType.CONTACT_APPLY, StatusLevel.OK, successMessage,
                  new Date(), true);
         } else {
            AppGlobals.reportProfileStatus(ProfileType.CONTACT, taskId, ActionType.CONTACT_APPLY, StatusLevel.ERROR, comment,
                  new Date(), true);
         }
      }
   }
}
