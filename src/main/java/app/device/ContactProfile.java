/*
 * Writes one person into the Android contacts provider, matched by name. The constructor trims
 * four required strings, while company, mDistortion and business are set afterwards and only count
 * if assigned before save runs. save calls findRawContactIds to match raw contacts by display
 * name. With no match, it applies the batch from encode to create a new contact; otherwise it
 * updates or inserts each data row per matched raw contact through queryFirstString, updateData
 * and insertDataRow. It finally sets the starred flag on matching contacts from business, and
 * errors in these write steps are printed or dropped rather than rethrown.
 */
package app.device;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class ContactProfile {


    /**
     * Read by save for the starred column; the comparison upper-cases it first, so "f" also stars,
     * and null clears the star.
     */
    public String business;
    public final String email;

    public final String familyName;
    public final String givenName;

    /**
     * Second phone number, written as phone type 3 (work) and only when non-null.
     */
    public String mDistortion;
    /**
     * Organization value written to data5, and only when non-null.
     */
    public String company;

    public final String phone;


    /**
     * Arguments are family name, given name, phone and email. Each is trimmed, so a null argument
     * throws NullPointerException, and the toString result is discarded.
     */
    public ContactProfile(String s, String s1, String s2, String s3) {
        super();
        familyName = s.trim();
        givenName = s1.trim();
        phone = s2.trim();
        email = s3.trim();
        toString();
    }


    /**
     * Inserts one Data row for raw contact s1, choosing mimetype, column and type from the kind s.
     * "NUMBER" writes a mobile phone (type 2), "EMAIL" an email of type 2, "PRONUMBER" a type 3
     * phone from mDistortion, and "SERVICE" an organization of type 1 from company.
     */
    public final void insertDataRow(Context context, String s, String s1) {

        ContentValues localContentValues = new ContentValues();
        localContentValues.put("raw_contact_id", s1);
        int v6 = 2;
        byte v0;
        switch(s) {

            case "NUMBER": {

                v0 = 0;

                break;
            }
            case "SERVICE": {

                v0 = 1;

                break;
            }
            case "EMAIL": {

                v0 = 2;

                break;
            }
            case "PRONUMBER": {

                v0 = 3;

                break;
            }
            default: {

                v0 = -1;

                break;
            }
        }

        switch(v0) {

            case 0: {

                localContentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                localContentValues.put("data1", phone);
                localContentValues.put("data2", Integer.valueOf(v6));
                break;
            }
            case 1: {

                localContentValues.put("mimetype", "vnd.android.cursor.item/organization");
                localContentValues.put("data5", company);
                localContentValues.put("data2", Integer.valueOf(1));
                break;
            }
            case 2: {

                localContentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                localContentValues.put("data1", email);
                localContentValues.put("data2", Integer.valueOf(v6));
                break;
            }
            case 3: {

                localContentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                localContentValues.put("data1", mDistortion);
                localContentValues.put("data2", Integer.valueOf(3));
                break;
            }
            default:
                break;
        }

        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, localContentValues);
    }

    public final void save(Context context) {


        // Matches by the same two display-name forms that the starred update below uses.
        ArrayList<Long> rawContactIds = this.findRawContactIds(context);


        // No match creates a new raw contact, with every row sent in one applyBatch call.
        if (rawContactIds.isEmpty()) {

            try {
                context.getContentResolver().applyBatch("com.android.contacts", this.encode());
                toString();
            }

            catch (RemoteException e) {

                e.getMessage();
                e.printStackTrace();

            } catch (OperationApplicationException e2) {

                e2.getMessage();
                e2.printStackTrace();
            }
        } else {

            // Each matched raw contact is handled on its own; an exception inside one is printed
            // and the loop moves on to the next.
            for(Object i : rawContactIds) {

                Long s = (Long)i;

                try {

                    String str = s.toString();
                    String[] strArr = {str};

                    // An existing mobile row (type 2) with a non-null number is overwritten,
                    // otherwise a new one is inserted. A row whose stored number is null reads as
                    // absent, so a further row would be added.
                    if (queryFirstString(context, "raw_contact_id = ? AND data2 = 2", strArr, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1") != null) {
                        updateData(context, "raw_contact_id = ? AND mimetype = ? AND data2 = 2", new String[] {
                                str,
                                "vnd.android.cursor.item/phone_v2"
                        }, "data1", this.phone);
                    } else {
                        insertDataRow(context, "NUMBER", str);
                    }

                    // The email check ignores type, so any existing email counts. The update then
                    // rewrites every email row of that raw contact, whatever its type.
                    if (ContactProfile.queryFirstString(context, "raw_contact_id = ?", new String[] {
                            str
                    }, ContactsContract.CommonDataKinds.Email.CONTENT_URI, "data1") != null) {
                        ContactProfile.updateData(context, "raw_contact_id = ? AND mimetype = ?", new String[] {
                                str,
                                "vnd.android.cursor.item/email_v2"
                        }, "data1", email);
                    } else {
                        insertDataRow(context, "EMAIL", str);
                    }

                    // The type 3 phone and the organization are touched only when their fields are
                    // set; a null field leaves existing rows as they are.
                    if (this.mDistortion != null) {
                        if (ContactProfile.queryFirstString(context, "raw_contact_id = ? AND data2 = 3", new String[] {
                                str
                        }, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1") != null) {
                            ContactProfile.updateData(context, "raw_contact_id = ? AND mimetype = ? AND data2 = 3", new String[] {
                                    str,
                                    "vnd.android.cursor.item/phone_v2"
                            }, "data1", mDistortion);
                        } else {
                            insertDataRow(context, "PRONUMBER", str);
                        }
                    }

                    if (this.company != null) {
                        if (ContactProfile.queryFirstString(context, "raw_contact_id = ? AND mimetype = ?", new String[] {
                                str, "vnd.android.cursor.item/organization"
                        }, ContactsContract.Data.CONTENT_URI, "data5") != null) {
                            ContactProfile.updateData(context, "raw_contact_id = ? AND mimetype = ?", new String[] {
                                    str,
                                    "vnd.android.cursor.item/organization"
                            }, "data5", this.company);
                        } else {
                            insertDataRow(context, "SERVICE", str);
                        }
                    }

                }

                catch(Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // The contact is starred when the flag is "F"
        int starred = business != null && business.toUpperCase().equals("F") ? 1 : 0;
        // Runs after both branches and writes 0 as well as 1, so a contact is unstarred when
        // business is not "F". Family "Smith" and given "Ann" match contacts named "SmithAnn" or
        // "Ann Smith".
        try {
            ContentValues values = new ContentValues();
            values.put("starred", Integer.valueOf(starred));
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    "display_name = ? OR display_name = ?",
                    new String[]{familyName + givenName, givenName + " " + familyName});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the batch for a brand-new contact. The first operation inserts the raw contact with a
     * null account, and each later row takes its raw_contact_id by back-reference to index 0, the
     * id produced by that first insert, so that insert must stay first.
     */
    private ArrayList<ContentProviderOperation> encode() {

        String familyName = this.familyName;
        String givenName = this.givenName;

        ArrayList<ContentProviderOperation> arr = new ArrayList<>();
        int rawContactIdx = arr.size();

        arr.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("aggregation_mode", 0).withValue("account_type", null).withValue("account_name", null).build());
        // StructuredName keeps the family name in data3 and the given name in data2.
        arr.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIdx).withValue("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue("data3", familyName).withValue("data2", givenName).build());

        arr.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIdx).withValue("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue("data1", phone).withValue("data2", 2).build());
        arr.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIdx).withValue("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue("data1", email).withValue("data2", 2).build());

        if (this.mDistortion != null) {
            arr.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIdx).withValue("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue("data1", mDistortion).withValue("data2", 3).build());
        }

        if (this.company != null) {
            arr.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIdx).withValue("mimetype", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE).withValue("data5", company).withValue("data2", 1).build());
        }

        return arr;

    }

    /**
     * Returns the _id of every raw contact whose display name is familyName followed directly by
     * givenName, or givenName, a space and familyName. The list is empty when nothing matches or
     * the query returns null.
     */
    public final ArrayList<Long> findRawContactIds(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.Data.DISPLAY_NAME + " = ? OR " + ContactsContract.Data.DISPLAY_NAME + " = ?",
                new String[]{familyName + givenName, givenName + " " + familyName}, null);

        ArrayList<Long>    ids = new ArrayList<>();

        if(cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {
                ids.add(cursor.getLong( cursor.getColumnIndex(ContactsContract.RawContacts._ID)));
            } while(cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    /**
     * Returns column s of the first matching row, or null when there are no rows. A stored null
     * also comes back as null, so callers cannot tell the two apart.
     */
    public static String queryFirstString(Context pContext, String selection, String[] selectionArgs, Uri pUri, String s) {
        Cursor cursor=pContext.getContentResolver().query(pUri, new String[]{s},selection,selectionArgs,null);
        String val = null;

        if (cursor.moveToFirst()) {
            val = cursor.getString(cursor.getColumnIndex(s));

        }

        cursor.close();

        return val;
    }

    /**
     * Sets column vData1Key to cData on every Data row matching the selection, not just the first.
     */
    public static void updateData(Context pContext, String selection, String[] selectionArgs, String vData1Key, String cData) {

        ContentValues values=new ContentValues();
        values.put(vData1Key, cData);

        pContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Deletes rows whose column lies in the ids text, which is pasted as given: ids "3,7" with
     * column "_id" gives the selection "_id IN ( 3,7)".
     */
    public static void deleteByIds(Context context, Uri uri, String ids, String column) {
        context.getContentResolver().delete(uri, new StringBuffer().append(column)
                .append(" IN ( ").append(ids).append(")").toString(), null);
    }

    /**
     * Lists only the four constructor fields; company, mDistortion and business are left out.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContactProfile[familyName=").append(familyName);
        sb.append(", givenName=").append(givenName);
        sb.append(" , number=").append(phone);
        sb.append(" , email=").append(email);
        sb.append(']');
        return sb.toString();
    }
}
