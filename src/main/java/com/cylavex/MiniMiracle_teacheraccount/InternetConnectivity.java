package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

// wifiConnected only checks for an active network; isConnected checks real internet access
public class InternetConnectivity {

    Context context;

    public InternetConnectivity(Context c) {
        context = c;
    }

    /**
     * True whenever any network is active, even one with no internet access; a missing
     * connectivity service also gives false.
     */
    public boolean wifiConnected(){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm!=null) {

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork!=null)
                return true;
        }
        return false;
    }

    /**
     * Waits at most three seconds for the background lookup, which runs on the thread pool rather
     * than queued behind the serial executor's tasks. Any failure, including interruption, a failed lookup or the
     * time running out, leaves the result false.
     */
    public boolean isConnected() {
        boolean status  = false;
        String netAddress;
        try {
            netAddress = new NetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "www.google.com").get(3, TimeUnit.SECONDS);
            if (netAddress!=null)
                status = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    // resolves the given host name; null means the device has no internet access

    public class NetTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... url) {
            InetAddress netAddress;
            try {
                // Only url[0] is used; extra arguments are ignored.
                netAddress = InetAddress.getByName(url[0]); //url = www.google.com
                if (netAddress!= null)
                    return netAddress.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
