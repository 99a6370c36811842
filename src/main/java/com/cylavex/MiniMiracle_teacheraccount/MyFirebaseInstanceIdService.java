/*
 * Extends FirebaseInstanceIdService and reads the current registration token into a field whenever
 * an instance is created; no method here uses it.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String REG_TOKEN="REG_TOKEN";
    String recent_token= FirebaseInstanceId.getInstance().getToken();

}
