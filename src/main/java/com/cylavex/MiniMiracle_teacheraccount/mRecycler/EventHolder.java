/*
 * Backs one event card in the event list. A tap opens EventDetailsFragment for that event. If the
 * role saved in shared preferences is "admin", a long press offers deletion. Event ids are looked
 * up by adapter position, so the id list must stay in the same order as the adapter's rows.
 * Deleting removes the event from two Firebase nodes and then swaps in a fresh EventFragment.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventDetailsFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class EventHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    FragmentManager manager;
    RoundedImageView imageView;
    TextView eventTxtView;
    TextView locationEventTxtView;
    TextView dateEventTxtView;
    CardView cardView;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    /**
     * The list is shared with the adapter and indexed by getAdapterPosition(), not copied per row.
     */
    ArrayList<String> eventID;
    DatabaseReference mDatabase;
    String auth;
    public EventHolder(View itemView, Context context,final Activity activity,final FragmentManager manager,final ArrayList<String> id) {
        super(itemView);
        this.context=context;
        this.activity=activity;
        this.manager=manager;
        this.eventID=id;
        mDatabase= FirebaseDatabase.getInstance().getReference();
        //initialize components
        progressBar=itemView.findViewById(R.id.eventCard_progressBar);
        cardView=itemView.findViewById(R.id.eventCard_View);
        imageView=itemView.findViewById(R.id.eventImgView);
        eventTxtView=itemView.findViewById(R.id.eventTxtView);
        locationEventTxtView=itemView.findViewById(R.id.whereLocTxtView);
        dateEventTxtView=itemView.findViewById(R.id.whenDateTxtView);

        sharedPreferences = activity.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        // The role is read once, when the holder is built; if the key is missing it falls back to
        // "", so the long-press listener is not attached.
        auth=sharedPreferences.getString(context.getResources().getString(R.string.teacherAuth),"");
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() returns -1 while the row is being removed or is not yet
                // laid out, and get(-1) would throw.
                EventDetailsFragment eventDetailsFragment=new EventDetailsFragment(eventID.get(getAdapterPosition()));
                // Adding to the back stack lets the back button return to the event list.
                manager.beginTransaction().replace(R.id.content_overlay,eventDetailsFragment).addToBackStack("Event_Details").commit();
            }
        });
        if(auth.equals("admin")){
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    delete();
                    // Returning true consumes the long press so a plain click is not also fired.
                    return true;
                }
            });
        }
    }
    void delete(){
        // Uses the root view's context, which is attached to the window, to build the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(itemView.getRootView().getContext());
        // The dialog is not cancelable, so it closes only through DELETE or CANCEL.
        builder.setMessage("Do you want to delete this").setCancelable(false).setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try{
                    // Both removals use the same event id, and removeValue is not awaited, so the
                    // fragment swap below runs before the database confirms.
                    mDatabase.child(context.getResources().getString(R.string.Events)).child(eventID.get(getAdapterPosition())).removeValue();
                    mDatabase.child(context.getResources().getString(R.string.EventsCreated)).child(eventID.get(getAdapterPosition())).removeValue();
                    // Replacing the screen with a new EventFragment rebuilds the list instead of
                    // notifying this holder's adapter.
                    EventFragment eventFragment=new EventFragment();
                    ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_overlay,eventFragment).addToBackStack("Event").commit();
                }catch (Exception e){
                    // Any exception here is only printed; nothing after the failing call in the
                    // block runs.
                    e.printStackTrace();
                }
            }
        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // CANCEL only dismisses the dialog and leaves the data as it was.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog alert= builder.create();
        alert.show();
    }
}
