/*
 * Holds the views of one notification card and opens a detail screen when its frame is tapped. The
 * two constructors look up the same views. The one that takes a recipient list passes it on to
 * NotificationDetailsFragment, matching the adapter's approval mode. Because the lists are the
 * adapter's own objects, the fragment receives whatever they hold at tap time, together with the
 * card's current adapter position.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationDetailsFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class NotificationHolder extends RecyclerView.ViewHolder {

    Context context;
    Activity activity;
    CardView cardView;
    /**
     * Shared references to the adapter's parallel lists, passed in rather than copied here.
     */
    ArrayList<String> title, name,
            image, desc, sentTo;
    /**
     * Panel holding the yes/no actions; the adapter toggles its visibility for each row it binds.
     */
    LinearLayout actionRequiredLinearLayout;
    FrameLayout frameLayout;
    TextView notificationSenderTopic_TextView, yes_TextView, no_TextView;
    RoundedImageView notificationSender_ImageView;
    ProgressBar spinner;
    /**
     * Swipe container that the adapter closes and locks whenever no action applies to the row.
     */
    SwipeRevealLayout swipe;

    /**
     * Approval-mode constructor, used by the adapter when it holds a recipient list.
     */
    public NotificationHolder(View itemView, Context c, Activity a, ArrayList<String> ttl, ArrayList<String> des, ArrayList<String> img, ArrayList<String> nm, ArrayList<String> se) {
        super(itemView);
        context = c;
        activity = a;
        title = ttl;
        name = nm;
        image = img;
        desc = des;
        sentTo = se;
        cardView = itemView.findViewById(R.id.notificationCard_View);
        frameLayout = itemView.findViewById(R.id.notificationCardFrameLayout);
        actionRequiredLinearLayout = itemView.findViewById(R.id.actionRequired_LinearLayout);
        notificationSenderTopic_TextView = itemView.findViewById(R.id.notificationSenderTopic_TextView);
        notificationSender_ImageView = itemView.findViewById(R.id.notificationSender_ImageView);
        spinner = itemView.findViewById(R.id.notification_progressBar);
        swipe = itemView.findViewById(R.id.swipe_layout);
        yes_TextView = itemView.findViewById(R.id.yes_TextView);
        no_TextView = itemView.findViewById(R.id.no_TextView);

        // Replaces whatever fills content_overlay with this card's details and adds the swap to
        // the back stack under "Notification_Details", so Back returns to the list. The activity
        // must be a FragmentActivity for the cast to succeed.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().
                        replace(R.id.content_overlay, new NotificationDetailsFragment(title, desc, image, name, sentTo, getAdapterPosition())).addToBackStack("Notification_Details").commit();
            }
        });
    }

    /**
     * Plain-mode constructor: it does the same view lookups, but builds the details fragment
     * without recipients.
     */
    public NotificationHolder(View itemView, Context c, Activity a, ArrayList<String> ttl, ArrayList<String> des, ArrayList<String> img, ArrayList<String> nm) {
        super(itemView);
        context = c;
        activity = a;
        title = ttl;
        name = nm;
        image = img;
        desc = des;
        cardView = itemView.findViewById(R.id.notificationCard_View);
        frameLayout = itemView.findViewById(R.id.notificationCardFrameLayout);
        actionRequiredLinearLayout = itemView.findViewById(R.id.actionRequired_LinearLayout);
        notificationSenderTopic_TextView = itemView.findViewById(R.id.notificationSenderTopic_TextView);
        notificationSender_ImageView = itemView.findViewById(R.id.notificationSender_ImageView);
        spinner = itemView.findViewById(R.id.notification_progressBar);
        swipe = itemView.findViewById(R.id.swipe_layout);
        yes_TextView = itemView.findViewById(R.id.yes_TextView);
        no_TextView = itemView.findViewById(R.id.no_TextView);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().
                        replace(R.id.content_overlay, new NotificationDetailsFragment(title, desc, image, name, getAdapterPosition())).addToBackStack("Notification_Details").commit();
            }
        });
    }
}
