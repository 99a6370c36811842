package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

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
     * Waits for the background lookup to finish before returning. Any failure, including
     * interruption or a failed lookup, leaves the result false.
     */
    public boolean isConnected() {
        boolean status  = false;
        String netAdress;
        try {
            netAdress = new NetTask().execute("www.google.com").get();
            if (netAdress!=null)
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
