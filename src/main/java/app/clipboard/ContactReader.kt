/*
 * Looks up a contact's display name from the first row behind the given content uri, then uses
 * that row's _id to query the phone table for a matching number, returning both in a two-slot
 * array. Each cursor is closed in a finally block, so it is released even when a read throws.
 */
package app.clipboard

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

class ContactReader {
    fun readContact(context: Context, uri: Uri): Array<String?>? {
        // Slot 0 holds the name and slot 1 the phone number; slot 1 stays null when no phone row
        // matches the id.
        val strings = arrayOfNulls<String>(2)
        var name: String?
        var phone: String?
        val contentResolver = context.contentResolver
        var cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null) {
            try {
                cursor.moveToFirst()
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                strings[0] = name
                val id: String = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
                val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(id), null)
                try {
                    if (phoneCursor != null) {
                        if (phoneCursor.moveToFirst()) {
                            phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            strings[1] = phone
                        }
                    }
                } finally {
                    phoneCursor?.close()
                }
            } finally {
                cursor.close()
            }
            return strings
        }
        // Null only when the resolver returns no cursor for the uri.
        return null
    }
}
