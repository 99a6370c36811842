// Stand-in for the Firebase Realtime Database client: a location in the tree that can be written.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        String[] more = FirebaseDatabase.split(pathString);
        String[] keys = new String[path.length + more.length];
        System.arraycopy(path, 0, keys, 0, path.length);
        System.arraycopy(more, 0, keys, path.length, more.length);
        return new DatabaseReference(database, keys);
    }

    /** A child with a new key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        long time;
        synchronized (DatabaseReference.class) {
            time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
            lastPushTime = time;
        }
        char[] key = new char[8];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        return child(new String(key));
    }

    /** Takes String, Boolean, a number or a Map of those; null removes the location. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
