/*
 * Binds one weekday's schedule slots to colored cards and lets admin users edit a card's subject
 * in a dialog. values holds the subject text for each slot and keys holds that slot's database
 * child key, so position n of one matches position n of the other. Pressing OK writes the text to
 * NewSchedule/<class>/<day>/<key> and swaps a new NewScheduleFragment for the edited class into
 * content_overlay.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaHolder>
{
    Context context;
    ArrayList<String> values;
    ArrayList<String> keys;
    FragmentManager manager;
    String day;
    String editedClass;
    DatabaseReference mDatabase;
    LayoutInflater inflater;
    /**
     * One edit view is inflated in the constructor and reused by every dialog this adapter shows,
     * so it must be detached from the last dialog before the next one can take it.
     */
    EditText scheduleEditText;
    View editDialogView;
    SharedPreferences sharedPreferences;
    /**
     * Role read from shared preferences; onBindViewHolder uses it to decide whether cards respond
     * to clicks, and any value but "admin", including the empty default, allows no edits.
     */
    String auth;
    public AgendaAdapter(Context context, FragmentManager mn, ArrayList<String> subjects, ArrayList<String> k, String d, String clss)
    {
        this.context = context;
        values = subjects;
        keys = k;
        day = d;
        manager = mn;
        editedClass = clss;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = context.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        auth = sharedPreferences.getString(context.getResources().getString(R.string.teacherAuth), "");
        inflater = LayoutInflater.from(context);
        editDialogView = inflater.inflate(R.layout.custom_dialog_edit_schedule, null);
        scheduleEditText = (EditText) editDialogView.findViewById(R.id.schedule_EditText);

    }

    @Override public int getItemViewType(int position)
    {
        // A single card layout serves every slot.
        return 0;
    }

    @Override public AgendaHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.agenda_card_element, parent, false);
        return new AgendaHolder(v, context);
    }

    @Override public void onBindViewHolder(AgendaHolder holder, int position)
    {

        // The color is chosen by exact, case-sensitive subject name: an empty slot is white and
        // any subject not listed is light gray.
        if (values.get(position).equals("Math"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_green));
        }
        else if (values.get(position).equals("Physics"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_lightBlue));
        }
        else if (values.get(position).equals("Arabic"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_orange));
        }
        else if (values.get(position).equals("Science"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_blue));
        }
        else if (values.get(position).equals("History"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_red));
        }
        else if (values.get(position).equals("Philosophy"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_yellow));
        }
        else if (values.get(position).equals("Art"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_fushia));
        }
        else if (values.get(position).equals("English"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_greenblue));
        }
        else if (values.get(position).equals("Spanish"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_bluepurple));
        }
        else if (values.get(position).equals("Activities"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_redfushia));
        }
        else if (values.get(position).equals("German"))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_darkBlue));
        }
        else if (values.get(position).equals(""))
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        else
        {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
        }
        holder.subject.setText(values.get(position));

        // Only admins may edit schedule entries
        if (auth.equals("admin"))
        {
            // The role is fixed for the adapter's lifetime, so a recycled holder never carries a
            // click listener from a different role; a click loads the card's text into the shared
            // field with the cursor at its end.
            holder.cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    scheduleEditText.setText(holder.subject.getText().toString());
                    scheduleEditText.setSelection(scheduleEditText.getText().length());
                    showDialog(holder);
                }
            });
        }
    }
    private void showDialog(final AgendaHolder holder)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through a button, and both buttons detach the
        // shared view; a view still attached to the old dialog would make Android throw an
        // IllegalStateException when the next dialog adds it.
        builder.setCancelable(false);
        builder.setView(editDialogView);
        builder.setTitle("Choose the date to remind");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ((ViewGroup) editDialogView.getParent()).removeView(editDialogView);
                try
                {
                        // The schedule screen is replaced before the write is sent, and the slot
                        // key is taken from the holder's position when OK is pressed, not when the
                        // card was bound.
                        NewScheduleFragment newScheduleFragment =  new NewScheduleFragment(editedClass);
                        manager.beginTransaction().replace(R.id.content_overlay, newScheduleFragment).commit();
                        mDatabase.child("NewSchedule").child(editedClass).child(day).child(keys.get(holder.getAdapterPosition())).setValue(scheduleEditText.getText().toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                ((ViewGroup) editDialogView.getParent()).removeView(editDialogView);

            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override public int getItemCount()
    {
        // The row count follows values only; keys is read at the same position when a slot is
        // saved.
        return values.size();
    }
}
