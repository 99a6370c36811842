// Stand-in for the Firebase Storage client: a finished upload whose listeners are called on the main thread.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

public class UploadTask {

    private final TaskSnapshot result;
    private final Exception exception;

    /**
     * The upload has already finished when this is built, unlike Firebase, whose upload runs in
     * the background.
     */
    UploadTask(TaskSnapshot result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    public static class TaskSnapshot {

        private final File file;

        TaskSnapshot(File file) {
            this.file = file;
        }

        /** The uploaded file's file:// Uri. */
        public Uri getDownloadUrl() {
            // Firebase gives an https download URL here; this stub gives only the local file's
            // Uri.
            return Uri.fromFile(file);
        }
    }
}
