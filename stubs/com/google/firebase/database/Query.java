// Stand-in for the Firebase Realtime Database client: a location that can be listened to.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String[] path;

    Query(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** Children already come in key order. */
    public Query orderByKey() {
        return new Query(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    /** Stops this listener's calls at this location, those already due included. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
