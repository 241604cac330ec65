// Stand-in for com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException of
// firebase-appindexing, which cannot be had with the support library.
package com.google.firebase.appindexing;

/**
 * An Indexable was given a value the index does not accept.
 */
public class FirebaseAppIndexingInvalidArgumentException extends Exception {

    public FirebaseAppIndexingInvalidArgumentException(String message) {
        super(message);
    }
}
