/*
 * Shows one notification's sender name, title, description, sender image and, for approval
 * requests, its recipient, each taken from parallel lists at a given position. The constructor
 * that takes a sentTo list sets approvalReq to true, and the other sets it to false. Both
 * constructors store every value in the arguments bundle, and onCreate reads them back, so a
 * fragment rebuilt through the no-argument constructor gets the same data. Before the views are
 * filled, connectivity may show a dialog that cannot be cancelled; after two seconds the dialog
 * closes and the home screen opens.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationDetailsFragment extends Fragment {
    TextView senderName, senderToName, notifTitle, notifDesc;
    CircleImageView sender_imageView;
    ProgressBar spinner;

    /**
     * Parallel lists: the entry at index position in each describes the same notification.
     */
    ArrayList<String> title, image, name, desc, sentTo;
    int position;
    boolean approvalReq;

    public NotificationDetailsFragment() {}

    /**
     * Sets approvalReq to true, so init shows the sentTo entry at position.
     */
    public NotificationDetailsFragment(ArrayList<String> t, ArrayList<String> dec, ArrayList<String> im, ArrayList<String> nm, ArrayList<String> s, int i) {
        this.title=t;
        this.image =im;
        this.name =nm;
        this.desc =dec;
        this.sentTo =s;
        this.position =i;
        this.approvalReq = true;
        keepArguments();
    }

    /**
     * sentTo stays null; init never reads it because approvalReq is false.
     */
    public NotificationDetailsFragment(ArrayList<String> t, ArrayList<String> dec, ArrayList<String> im, ArrayList<String> nm, int i) {
        this.title=t;
        this.image =im;
        this.name =nm;
        this.desc =dec;
        this.position =i;
        this.approvalReq = false;
        keepArguments();
    }

    // The values also go into the arguments, which the system keeps when it recreates the screen.
    private void keepArguments() {
        Bundle args = new Bundle();
        args.putStringArrayList("title", title);
        args.putStringArrayList("image", image);
        args.putStringArrayList("name", name);
        args.putStringArrayList("desc", desc);
        args.putStringArrayList("sentTo", sentTo);
        args.putInt("position", position);
        args.putBoolean("approvalReq", approvalReq);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every creation the fields are reloaded from the arguments, because only the bundle
        // survives when the system recreates the fragment.
        title = getArguments().getStringArrayList("title");
        image = getArguments().getStringArrayList("image");
        name = getArguments().getStringArrayList("name");
        desc = getArguments().getStringArrayList("desc");
        sentTo = getArguments().getStringArrayList("sentTo");
        position = getArguments().getInt("position");
        approvalReq = getArguments().getBoolean("approvalReq");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_details_fragment, container, false);

        senderName = (TextView)v.findViewById(R.id.notificationDetailsSender_TextView);
        senderToName = (TextView)v.findViewById(R.id.notificationDetailsSenderTo_TextView);
        notifTitle = (TextView)v.findViewById(R.id.notificationDetailsTitle_TextView);
        notifDesc = (TextView)v.findViewById(R.id.notificationDetailsDesc_TextView);
        sender_imageView =(CircleImageView)v.findViewById(R.id.notificationDetailsSender_ImageView);
        spinner=(ProgressBar)v.findViewById(R.id.notificationDetails_progressBar);
        internetConnectivity = new InternetConnectivity(getContext());

        // connectivity runs first and may open the timed dialog, but init still fills the views
        // either way.
        connectivity();

        init();
        return v;
    }

    void init(){
        // position must be a valid index into name, title, desc and image, and into sentTo when
        // approvalReq is true.
        senderName.setText(name.get(position));
        notifTitle.setText(title.get(position));
        notifDesc.setText(desc.get(position));
        if (approvalReq){
            senderToName.setVisibility(View.VISIBLE);
            senderToName.setText("To --> " + sentTo.get(position));
        }
        // The spinner is hidden only on load success; on error it stays visible while icn_close
        // replaces the image.
        spinner.setVisibility(View.VISIBLE);

        Picasso.with(getContext())
                .load(image.get(position))
                .into(sender_imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // The callback can arrive after the fragment is detached, when getContext
                        // would return null.
                        if (!isAdded()) return;
                        sender_imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_close));
                    }
                });
    }

    InternetConnectivity internetConnectivity;
    public void connectivity() {
        // wifiConnected returning false gives the WiFi message; WiFi on but isConnected false
        // gives the internet message; otherwise no dialog.
        if (internetConnectivity.wifiConnected()) {
            if (!internetConnectivity.isConnected()) {
                showDialog("internet connection error");
            }
        } else {
            showDialog("WiFi connection error");
        }
    }

    void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg).setMessage("")

                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off)).setCancelable(false);
        AlertDialog alert = builder.create();

        alert.show();

        closeThread(alert);
    }
    void closeThread(final AlertDialog alert) {
        // A separate thread waits 2000 ms so the UI is not blocked, then dismisses the dialog in
        // finally, which also runs if the sleep is interrupted.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    alert.dismiss();
                    // startActivity on a detached fragment throws IllegalStateException, so the
                    // home launch happens only while the fragment is attached.
                    if (isAdded()) close();
                }
            }
        };
        timerThread.start();
    }
    private void close() {
        // ACTION_MAIN with CATEGORY_HOME opens the device home screen and puts the app in the
        // background; NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
