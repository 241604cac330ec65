/*
 * Static front end to the native user dictionary: public methods forward to synchronized native
 * calls that add, edit, remove, print or release words, or fill a StickerDictJava with the stored
 * user words. loadContacts reads display names from the device's phone contacts and adds each one
 * as a word not entered by the user.
 */
package com.velronix.stickerdictionary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class DictionaryManager
{
    /**
     * Loads the native library here as well, so a request works before any dictionary was read.
     */
    static
    {
        System.loadLibrary("sticker_predict");
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private DictionaryManager()
    {
    }


    public static void add(String word, boolean byUser)
    {
        addWord(word, byUser);
    }

    public static void edit(String originWord, String finalWord)
    {
        editWord(originWord, finalWord);
    }

    public static void remove(String word)
    {
        removeWord(word);
    }


    public static void print()
    {
        printUserDict();
    }

    public static void release()
    {
        destroy();
    }

    private static synchronized native void editWord(String originWord, String finalWord);
    private static synchronized native void addWord(String word, boolean byUser);
    private static synchronized native void removeWord(String word);
    private static synchronized native void getUserDictionary(StickerDictJava dict);
    private static synchronized native void printUserDict();
    /**
     * Unlike the other natives, destroy is not synchronized, so it does not wait for the class
     * lock they take.
     */
    private static native void destroy();

    public static StickerDictJava getUserDictionaryWords()
    {
        // Starts empty; the native call fills it in place and the same object is returned.
        StickerDictJava userWords = new StickerDictJava();

        getUserDictionary(userWords);

        return userWords;
    }

    public static void loadContacts(@NonNull Context context)
    {
        for (String name : getContactsName(context))
        {
            // Display names can be null, so those rows are skipped.
            if (name != null)
            {
                add(name, false);
            }
        }
    }

    public static void clearContacts(Context context)
    {

    }

    private static ArrayList<String> getContactsName(@NonNull Context context)
    {
        ArrayList<String> contacts = new ArrayList<>();

        // Phone rows are one per phone number, so a contact with two numbers yields its name
        // twice.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection    = new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        };

        Cursor people = context.getContentResolver().query(uri, projection, null, null, null);

        // query may return null, in which case an empty list is returned.
        if (people != null)
        {
            int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            if (people.moveToFirst())
            {
                do
                {

                    String name      = people.getString(indexName);

                    contacts.add(name);

                } while (people.moveToNext());
            }
            people.close();
        }

        return contacts;
    }
}
