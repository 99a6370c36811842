// Stand-in for the Firebase Realtime Database client: what a refused path throws.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
