// Stand-in for the Firebase Realtime Database client: the error passed to onCancelled, which the in-process tree never raises.
package com.google.firebase.database;

public class DatabaseError {
}
