/*
 * Picks the first screen from the stored login flag. If the flag is set, it goes straight to
 * Main2Activity; otherwise it shows the login fragment.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.LoginFragment;

/**
 * Launcher: opens Main2Activity when a login is stored, otherwise shows the login screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(getResources().getString(R.string.LoggedIn), false)) {
            startActivity(new Intent(this, Main2Activity.class));
            // finish removes this activity, so Back from Main2Activity doesn't return here. The
            // return skips the login layout.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the login fragment, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.login_frame, new LoginFragment()).commit();
        }
    }
}
