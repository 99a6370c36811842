/*
 * Shows the teacher's sent-message history as a list. onCreateView reads the teacher's name, image
 * and role from shared preferences and calls getMessageIDs, whose lasting listener loads a map of
 * message id to recipient name from the history node. Each load goes to getMessage, which fetches
 * every message body from the Message branch that its recipient name points to. Each body that
 * arrives appends one entry to the parallel recipient, id and description lists, and goAdapter
 * then rebuilds the whole list from them. onDestroyView detaches the history listener, so the node
 * and listener fields must already be set by then.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.MessageHAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MsgHistory extends Fragment
{
    RecyclerView msgHistory_RecyclerView;
    MessageHAdapter adapter;
    SharedPreferences sharedPreferences;
    String teacherName;
    String teacherAuth;
    DatabaseReference mDatabase;
    /**
     * Message id to recipient name ("Admin", "All" or a parent's name), as read from the history
     * node; getMessage looks ids up here to send each one only to its own branch.
     */
    Map<String, String> map_Msg =  new HashMap<>();
    /**
     * Scratch map for the message body being handled; each response overwrites it, along with
     * messageListValues and messageListKeys, and they are read only within that same response.
     */
    Map<String, String> map_MData =  new HashMap<>();
    /**
     * Recipient names taken from map_Msg; getMessage dedupes this list in place, so after that it
     * no longer lines up with messageIDsListKeys.
     */
    ArrayList<String> messageIDsListValues;
    ArrayList<String> messageIDsListKeys;
    ArrayList<String> messageListValues;
    ArrayList<String> messageListKeys;
    /**
     * allMsgParentName, allMsgTitle and allMsgDesc grow together, one entry per arrived message,
     * and go to the adapter side by side; allFinalMsgTitle is allMsgTitle with each id cut down to
     * its title.
     */
    ArrayList<String> allMsgParentName;
    ArrayList<String> allFinalMsgTitle;
    ArrayList<String> allMsgTitle;
    ArrayList<String> allMsgDesc;
    ProgressBar msgHistory_progressBar;
    String teacherImage;
    // The lasting history listener and the node it is on, removed with the view.
    DatabaseReference historyRef;
    ValueEventListener historyListener;
    @Nullable @Override public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.sent_msg_history_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Missing preferences fall back to empty strings; teacherName becomes a child key in the
        // history path, and teacherImage is passed unchanged to the adapter.
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        teacherName = sharedPreferences.getString(getResources().getString(R.string.teacherName), "");
        teacherImage = sharedPreferences.getString(getResources().getString(R.string.teacherImage), "");
        teacherAuth = sharedPreferences.getString(getResources().getString(R.string.teacherAuth), "");
        msgHistory_progressBar = (ProgressBar) v.findViewById(R.id.msgHistory_progressBar);
        msgHistory_RecyclerView = (RecyclerView) v.findViewById(R.id.msgHistory_RecyclerView);
        msgHistory_RecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called only after the progress bar and list are looked up, because the load callbacks
        // touch both.
        getMessageIDs();
        return v;
    }
    /**
     * addValueEventListener keeps firing on every later change under this node until the view is
     * destroyed, and each firing reloads the whole history.
     */
    void getMessageIDs()
    {

        try
        {
            msgHistory_progressBar.setVisibility(View.VISIBLE);
            // Kept in fields so onDestroyView can detach exactly this listener from exactly this
            // node.
            historyRef = mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName);
            historyListener = historyRef.addValueEventListener(new ValueEventListener()
            {
                @Override public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // isAdded guards the getResources calls further down, which need the fragment
                    // to be attached; an empty history only hides the spinner and leaves any list
                    // already shown.
                    if (dataSnapshot.getValue() != null && isAdded())
                    {
                        // The history node maps message id to recipient, e.g. {"17_Trip": "All",
                        // "18_Exam": "parentA"} gives keys [17_Trip, 18_Exam] and values [All,
                        // parentA].
                        map_Msg = (HashMap) dataSnapshot.getValue();
                        messageIDsListValues = new ArrayList<>(map_Msg.values());
                        messageIDsListKeys = new ArrayList<>(map_Msg.keySet());

                        getMessage();
                    }
                    else
                    {
                        msgHistory_progressBar.setVisibility(View.GONE);
                    }
                }

                @Override public void onCancelled(DatabaseError databaseError)
                {
                    msgHistory_progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e)
        {
            // A failure while attaching the listener is only logged and the spinner hidden;
            // nothing is retried.
            e.printStackTrace();
            msgHistory_progressBar.setVisibility(View.GONE);
        }

    }
    /**
     * For each distinct parent name, requests every known message id under that parent's branch.
     * "Admin" maps to a fixed branch, "All" to the All branch or any parent's copy; any other name
     * maps to parent/<name>. Ids absent from a branch come back null and are skipped.
     */
    void getMessage()
    {
        // Drop duplicate parent names
        Set<String> hs = new HashSet<>();
        hs.addAll(messageIDsListValues);
        messageIDsListValues.clear();
        // The list is refilled in place from the set, so each name is queried once and the order
        // of names is not kept; from here on ids are paired with recipients through map_Msg, not
        // by index.
        messageIDsListValues.addAll(hs);

        try
        {
            // Replaced on every history load, before any new request is sent.
            allMsgDesc = new ArrayList<>();
            allMsgParentName = new ArrayList<>();
            allMsgTitle = new ArrayList<>();

            for (final String parent: messageIDsListValues)
            {

                // Admin ids are requested without checking map_Msg, so every id in the history is
                // looked up under Message/Admin, and only those found there produce a row.
                if (parent.equals("Admin"))
                {
                    for (final String msgId: messageIDsListKeys)
                    {

                        // One single-value read per id; the responses return independently, so
                        // rows appear in arrival order rather than history order.
                        mDatabase.child(getResources().getString(R.string.Message)).child("Admin").child(msgId).addListenerForSingleValueEvent(new ValueEventListener()
                        {
                            @Override public void onDataChange(DataSnapshot dataSnapshot)
                            {
                                if (dataSnapshot.getValue() != null && isAdded())
                                {
                                    // A message body is a map of field name to text; only its
                                    // description field is used, while the row's title comes from
                                    // the id.
                                    map_MData = (HashMap<String,String>) dataSnapshot.getValue();
                                     messageListValues  = new ArrayList<>(map_MData.values());
                                     messageListKeys = new ArrayList<>(map_MData.keySet());
                                     allMsgParentName.add(parent);
                                     allMsgTitle.add(msgId);
                                     // keySet and values of the same unchanged HashMap iterate in
                                     // the same order, so index i of the values list is the value
                                     // of key i.
                                     for (int i = 0; i < messageListKeys.size(); i++)
                                     {
                                         if (messageListKeys.get(i).equals(getResources().getString(R.string.messageDescription)))
                                         {
                                             allMsgDesc.add(messageListValues.get(i));
                                             break;
                                         }
                                     }
                                    // Rebuilds the whole list after each arriving message, so with
                                    // three messages the adapter is replaced three times, and the
                                    // last one holds all three rows.
                                    goAdapter();
                                }
                            }

                            @Override public void onCancelled(DatabaseError databaseError)
                            {
                                // A failed read only hides the spinner; rows already shown stay.
                                msgHistory_progressBar.setVisibility(View.GONE);
                            }
                        });



                    }
                }
                else if (parent.equals("All"))
                {
                    for (final String msgId: messageIDsListKeys)
                    {
                        // An "All" message to all classes lies under All; one to all parents of a
                        // class was written under each parent, so any parent's copy holds it.
                        if (!parent.equals(map_Msg.get(msgId))) continue;
                        // Reads the whole Message node for each "All" id, because the copy may sit
                        // under Message/All or under any one parent's branch.
                        mDatabase.child(getResources().getString(R.string.Message)).addListenerForSingleValueEvent(new ValueEventListener()
                        {
                            @Override public void onDataChange(DataSnapshot dataSnapshot)
                            {
                                Object copy = null;
                                HashMap messages = (HashMap) dataSnapshot.getValue();
                                if (messages != null && messages.get("All") != null) copy = ((HashMap) messages.get("All")).get(msgId);
                                // A parent's copy, when present, overrides the All copy; if
                                // several parents hold the id, the last one in that map's
                                // iteration order is used.
                                if (messages != null && messages.get("parent") != null)
                                    for (Object p: ((HashMap) messages.get("parent")).values())
                                        if (((HashMap) p).get(msgId) != null) copy = ((HashMap) p).get(msgId);
                                // A null copy means the id is in neither place, and no row is
                                // added.
                                if (copy != null && isAdded())
                                {
                                    map_MData = (HashMap<String,String>) copy;
                                    messageListValues  = new ArrayList<>(map_MData.values());
                                    messageListKeys = new ArrayList<>(map_MData.keySet());
                                    allMsgParentName.add(parent);
                                    allMsgTitle.add(msgId);
                                    for (int i = 0; i < messageListKeys.size(); i++)
                                    {
                                        if (messageListKeys.get(i).equals(getResources().getString(R.string.messageDescription)))
                                        {
                                            allMsgDesc.add(messageListValues.get(i));
                                            break;
                                        }
                                    }
                                    goAdapter();
                                }
                            }

                            @Override public void onCancelled(DatabaseError databaseError)
                            {
                                msgHistory_progressBar.setVisibility(View.GONE);
                            }
                        });


                    }
                }
                else
                {
                    for (final String msgId: messageIDsListKeys)
                    {
                        // A parent also holds its copy of an "All" message, listed above.
                        if (!parent.equals(map_Msg.get(msgId))) continue;
                        // Reads Message/parent/<name>/<id>; only ids whose recorded recipient is
                        // this parent get this far.
                        mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(parent).child(msgId).addListenerForSingleValueEvent(new ValueEventListener()
                        {
                            @Override public void onDataChange(DataSnapshot dataSnapshot)
                            {
                                if (dataSnapshot.getValue() != null && isAdded())
                                {
                                    map_MData = (HashMap<String,String>) dataSnapshot.getValue();
                                    messageListValues  = new ArrayList<>(map_MData.values());
                                    messageListKeys = new ArrayList<>(map_MData.keySet());
                                    allMsgParentName.add(parent);
                                    allMsgTitle.add(msgId);
                                    for (int i = 0; i < messageListKeys.size(); i++)
                                    {
                                        if (messageListKeys.get(i).equals(getResources().getString(R.string.messageDescription)))
                                        {
                                            allMsgDesc.add(messageListValues.get(i));
                                            break;
                                        }
                                    }
                                    goAdapter();
                                }
                            }

                            @Override public void onCancelled(DatabaseError databaseError)
                            {
                                msgHistory_progressBar.setVisibility(View.GONE);
                            }
                        });




                    }
                }
            }

        }
            catch (Exception e)
            {
                msgHistory_progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
    }

    void goAdapter()
    {
        allFinalMsgTitle = new ArrayList<>();

        // Message ids hold the title after the first '_'
        for (String s:allMsgTitle)
        {

            // title[1] is the text between the first and second '_', so "17_Trip_Day" yields
            // "Trip".
            String[] title = s.split("_");

            allFinalMsgTitle.add(title[1]);
        }

        // Hidden as soon as the first row is ready; later responses add rows without showing it
        // again.
        msgHistory_progressBar.setVisibility(View.GONE);

        // The adapter takes the lists as they stand now; the next goAdapter call replaces it
        // rather than updating it.
        adapter = new MessageHAdapter(getContext(), getActivity(), allFinalMsgTitle, allMsgDesc, teacherImage, allMsgParentName);
        msgHistory_RecyclerView.setAdapter(adapter);
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // Stops history reloads once the view is gone; the one-off message reads already sent are
        // not removed and rely on their isAdded checks.
        historyRef.removeEventListener(historyListener);
    }

}
