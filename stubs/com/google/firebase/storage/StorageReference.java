// Stand-in for the Firebase Storage client: the location of one object, bucket/path.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        StringBuilder clean = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                clean.append(clean.length() == 0 ? "" : "/").append(part);
            }
        }
        this.path = clean.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    /** Writes the bytes to the object's file; the task reports the outcome. */
    public UploadTask putBytes(byte[] bytes) {
        File file = new File(FirebaseStorage.dir(), path);
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
        return new UploadTask(new UploadTask.TaskSnapshot(file), null);
    }
}
