/*
 * Shows notification cards in a RecyclerView from parallel string lists that share one index per
 * notification, in one of two modes chosen by the constructor. In approval mode, a card whose
 * approval entry is "true" gets swipeable yes/no actions. Yes hands the message's fields to
 * AdminReSendMsg, and no deletes the message from two Firebase Realtime Database nodes. In plain
 * mode the actions are always hidden and locked. Holders get the same list objects, so their
 * detail-screen taps read the lists the adapter binds from.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.AdminReSendMsg;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {

    Context context;
    Activity activity;
    /**
     * Parallel lists indexed by adapter position, where entry i of each describes the same
     * notification. msgId, approval and sentTo are only assigned by the approval-mode constructor.
     */
    ArrayList<String> title, name,
            image, desc, approval, msgId, sentTo;
    /**
     * Fixed at construction, this flag picks both the holder variant and the binding branch.
     */
    boolean requiredApproval;
    DatabaseReference mDatabase;

    /**
     * Approval-mode constructor: it also takes message ids, approval flags and recipients, and
     * keeps a reference to the database root for deletions.
     */
    public NotificationAdapter(Context context, Activity a, ArrayList<String> id, ArrayList<String> ttl, ArrayList<String> des, ArrayList<String> img, ArrayList<String> nm, ArrayList<String> app, ArrayList<String> se) {
        this.context = context;
        activity = a;
        msgId = id;
        title = ttl;
        name = nm;
        image = img;
        desc = des;
        approval = app;
        sentTo = se;
        requiredApproval = true;
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Plain-mode constructor: the id, approval and recipient lists stay unset, and binding never
     * reads them in this mode.
     */
    public NotificationAdapter(Context context, Activity a, ArrayList<String> ttl, ArrayList<String> des, ArrayList<String> img, ArrayList<String> nm) {
        this.context = context;
        activity = a;
        title = ttl;
        name = nm;
        image = img;
        desc = des;
        requiredApproval = false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_card_element, parent, false);
        final NotificationHolder profileHolder;
        // The holder variant matches the mode, so only approval-mode holders carry the recipient
        // list into the details screen.
        if (requiredApproval) {
            profileHolder = new NotificationHolder(v, context, activity, title, desc, image, name, sentTo);
        } else {
            profileHolder = new NotificationHolder(v, context, activity, title, desc, image, name);
        }

        return profileHolder;
    }

    @Override
    public void onBindViewHolder(final NotificationHolder holder, int position) {
        try {
            holder.notificationSenderTopic_TextView.setText(title.get(position));

            // The spinner is shown before every load because a recycled holder may still have it
            // hidden from an earlier successful load; only onSuccess hides it again.
            holder.spinner.setVisibility(View.VISIBLE);
            Picasso.with(context).load(image.get(position)).into(holder.notificationSender_ImageView, new Callback() {
                @Override
                public void onSuccess() {
                    holder.spinner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // On a failed load, the close icon takes the image's place.
                    holder.notificationSender_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_close));
                }
            });

            // Both branches set visibility and drag lock explicitly because holders are reused for
            // other rows. For example, a holder bound to a "true" row and then rebound to a
            // "false" row would otherwise keep its actions shown and draggable.
            if (requiredApproval) {
                // Only the exact string "true" enables the actions; any other value hides them.
                if (approval.get(position).equals("true")) {
                    holder.actionRequiredLinearLayout.setVisibility(View.VISIBLE);
                    holder.swipe.setLockDrag(false);
                } else {
                    holder.actionRequiredLinearLayout.setVisibility(View.GONE);
                    holder.swipe.close(true);
                    holder.swipe.setLockDrag(true);
                }

                holder.yes_TextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions are read when the click happens rather than captured at bind
                        // time, so the listener follows the row if it has moved since binding.
                        new AdminReSendMsg(context, activity,
                                msgId.get(holder.getAdapterPosition()),
                                name.get(holder.getAdapterPosition()),
                                image.get(holder.getAdapterPosition()),
                                desc.get(holder.getAdapterPosition()),
                                sentTo.get(holder.getAdapterPosition()));
                    }
                });

                holder.no_TextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the message whose id sits at the row's current position.
                        deleteFromFirebase(msgId.get(holder.getAdapterPosition()));
                    }
                });
            } else {
                holder.actionRequiredLinearLayout.setVisibility(View.GONE);
                holder.swipe.close(true);
                holder.swipe.setLockDrag(true);
            }
        } catch (IndexOutOfBoundsException e) {
            // Lists changed under the adapter: reload the notification screen
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_overlay, new NotificationFragment()).addToBackStack("Notification").commit();
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The image list sets the count, so every other list read during binding must hold at
        // least as many entries. A shorter one ends in the IndexOutOfBoundsException handler
        // above.
        return image.size();
    }

    /**
     * Removes the message id under the Admin child of two nodes whose keys come from string
     * resources. The two removals are issued one after the other without waiting for either to
     * finish.
     */
    void deleteFromFirebase(String msgId){
        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).removeValue();
        mDatabase.child(context.getResources().getString(R.string.MessageId)).child("Admin").child(msgId).removeValue();
    }
}
