/*
 * Shows one child's daily report from the Firebase Realtime Database as rows of three icons each,
 * plus six count labels. onCreateView reads the date, class, child position and a JSON list of
 * child IDs from SharedPreferences, binds the views in init1 and then starts canEditable1. That
 * method listens on the report's "c" node, keeps the node's first value as the edit flag and calls
 * getReportData1. getReportData1 listens on the whole report record, copies each known key into a
 * string field, builds a ReportSaveAdapter and calls showReport. showReport turns each category
 * code into one sharp icon with the other two blurred, and fills the counts; both listeners are
 * kept in fields so that onDestroyView can detach them.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.CreateChildFirebaseReport;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.ReportSaveAdapter;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ReportFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

/**
 * Works on section "1" of the report for the child at the stored position; both database paths,
 * the CreateChildFirebaseReport call and the ReportSaveAdapter call pass that same literal
 * section.
 */
public class ReportLayoutOne extends Fragment {
    /**
     * Root reference of the default database, set in onCreateView; both listener paths are built
     * from it.
     */
    private DatabaseReference mDatabase;
    /** The lasting listeners on the "c" node and on the report, removed when the view goes. */
    private DatabaseReference editRef, reportRef;
    /**
     * Both stay null until their first attach, which is why onDestroyView and the re-attach steps
     * check them before removing anything.
     */
    private ValueEventListener editListener, reportListener;
    /**
     * The inflated layout, kept so that the report callback can hand it to ReportSaveAdapter.
     */
    View view;
    /**
     * The pooTimes and peeTimes fields hold the parsed counts that showReport writes into the "x"
     * labels.
     */
    int pooTimes,peeTimes,child_app_pos,pooTimes1,peeTimes1,pooTimes2,peeTimes2;
    /**
     * date and class_app are path segments read from preferences, defaulting to ""; canEditableSt
     * starts as "true" and is replaced by the first value of the "c" map once that node is read.
     */
    String class_app, date, canEditableSt;
    /**
     * Each category has three icons in the order of its codes 1, 2 and 3; for the mood rows that
     * is happy, normal and sad, and for milk and water it is empty, half full and full.
     */
    ImageView morningHappy_imgView, morningNormal_imgView, morningSad_imgView, noonHappy_imgView, noonNormal_imgView, noonSad_imgView;
    ImageView afternoonHappy_imgView, afternoonNormal_imgView, afternoonSad_imgView, emptyMilk_imgView, halfEmptyMilk_imgView, fullMilk_imgView;
    ImageView emptyWater_imgView, halfEmptyWater_imgView, fullWater_imgView, someBreakFast_ImageView, allBreakFast_ImageView, moreBreakfast_ImageView;
    ImageView someLunch_ImageView, allLunch_ImageView, moreLunch_ImageView, lowTemp_ImageView, normalTemp_ImageView, highTemp_ImageView, pee_imgView, poop_imgView, poop_imgView1, pee_imgView1, poop_imgView2, pee_imgView2;
    ImageView allLSnack_ImageView,moreSnack_ImageView,someSnack_ImageView;
    /**
     * Six count labels in three poop and pee pairs, matching the poop, pee, poop1, pee1, poop2 and
     * pee2 values.
     */
    TextView poopTextView, peeTextView,poopTextView1, peeTextView1, poopTextView2, peeTextView2;
    SharedPreferences sharedPreferences;
    /**
     * Replaced in onCreateView by the list parsed from preferences; the element at child_app_pos
     * names the child whose report is read.
     */
    ArrayList<String> allChildIDs = new ArrayList<>();

    /**
     * The report record as read from the snapshot, cast without checks to string keys and string
     * values.
     */
    private Map<String,String> mapA_Data = new HashMap<>();
    private Map<String,String> map_e = new HashMap<>();
    /**
     * childListKeys and childListValues are both built from the same map, so index i pairs a key
     * with its value as long as both iterate that map in the same order.
     */
    private ArrayList<String> childListKeys,editListValues,childListValues;
    /**
     * These values survive between callbacks and are never cleared, so a key missing from a later
     * snapshot leaves the value read from an earlier snapshot in place.
     */
    private String morning,noon,afternoon,breakfast,snack,lunch,temp,milk,water,poop,pee,poop1,pee1,poop2,pee2;
    /**
     * Scratch bitmap, overwritten before every blur and read only right after.
     */
    Bitmap bitmap;
    /**
     * Captured once in onCreateView and used by the database callbacks instead of calling
     * getContext again.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lay_report1, container, false);
        context = getContext();
        // All selection state for this screen comes from this one private preferences file.
        sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date = sharedPreferences.getString(getResources().getString(R.string.dateApp), "");
        class_app = sharedPreferences.getString(getResources().getString(R.string.class_app), "");
        // Index into allChildIDs, defaulting to 0, which selects the first child.
        child_app_pos = sharedPreferences.getInt(getResources().getString(R.string.child_app_pos), 0);
        Gson gson = new Gson();
        // The list is stored as JSON text; Gson returns null for a null string, which leaves
        // allChildIDs null, so the lookup in canEditable1 throws inside its catch and nothing
        // loads.
        String json = sharedPreferences.getString(getResources().getString(R.string.child_app_set), null);
        // The anonymous TypeToken subclass keeps the element type ArrayList<String>, which erasure
        // would otherwise drop.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        allChildIDs = gson.fromJson(json, type);
        // Default flag, used only if the report loads before a "c" value has been read.
        canEditableSt="true";
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Views are bound before any listener is attached, since the callbacks write into them.
        init1(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops later database changes from reaching a fragment that has no view;
        // the isAdded checks cover callbacks that are already queued.
        if (editListener != null) editRef.removeEventListener(editListener);
        if (reportListener != null) reportRef.removeEventListener(reportListener);
    }

    void init1(View view) {
        morningHappy_imgView = view.findViewById(R.id.report_morningHappy);
        morningNormal_imgView = view.findViewById(R.id.report_morningNormal);
        morningSad_imgView = view.findViewById(R.id.report_morningSad);
        noonHappy_imgView = view.findViewById(R.id.report_noonHappy);
        noonNormal_imgView = view.findViewById(R.id.report_noonNormal);
        noonSad_imgView = view.findViewById(R.id.report_noonSad);
        afternoonHappy_imgView = view.findViewById(R.id.report_AfternoonHappy);
        afternoonNormal_imgView = view.findViewById(R.id.report_AfternoonNormal);
        afternoonSad_imgView = view.findViewById(R.id.report_AfternoonSad);
        emptyMilk_imgView = view.findViewById(R.id.report_emptyMilk);
        halfEmptyMilk_imgView = view.findViewById(R.id.report_halfFullMilk);
        fullMilk_imgView = view.findViewById(R.id.report_fullMilk);
        emptyWater_imgView = view.findViewById(R.id.report_emptyWater);
        halfEmptyWater_imgView = view.findViewById(R.id.report_halfFullWater);
        fullWater_imgView = view.findViewById(R.id.report_fullWater);
        someBreakFast_ImageView = view.findViewById(R.id.someBreakFast_ImageView);
        allBreakFast_ImageView = view.findViewById(R.id.allBreakFast_ImageView);
        moreBreakfast_ImageView = view.findViewById(R.id.moreBreakfast_ImageView);
        someSnack_ImageView = view.findViewById(R.id.someSnack_ImageView);
        allLSnack_ImageView = view.findViewById(R.id.allLSnack_ImageView);
        moreSnack_ImageView = view.findViewById(R.id.moreSnack_ImageView);
        someLunch_ImageView = view.findViewById(R.id.someLunch_ImageView);
        allLunch_ImageView = view.findViewById(R.id.allLunch_ImageView);
        moreLunch_ImageView = view.findViewById(R.id.moreLunch_ImageView);
        lowTemp_ImageView = view.findViewById(R.id.lowTemp_ImageView);
        normalTemp_ImageView = view.findViewById(R.id.normalTemp_ImageView);
        highTemp_ImageView = view.findViewById(R.id.highTemp_ImageView);
        poop_imgView = view.findViewById(R.id.report_hygienePoop);
        pee_imgView = view.findViewById(R.id.report_hygieneWater);
        poop_imgView1 = view.findViewById(R.id.report_hygienePoop1);
        pee_imgView1 = view.findViewById(R.id.report_hygieneWater1);
        poop_imgView2 = view.findViewById(R.id.report_hygienePoop2);
        pee_imgView2 = view.findViewById(R.id.report_hygieneWater2);
        poopTextView = view.findViewById(R.id.timesPoop_TextView);
        peeTextView = view.findViewById(R.id.timesPee_TextView);
        poopTextView1 = view.findViewById(R.id.timesPoop_TextView1);
        peeTextView1 = view.findViewById(R.id.timesPee_TextView1);
        poopTextView2 = view.findViewById(R.id.timesPoop_TextView2);
        peeTextView2 = view.findViewById(R.id.timesPee_TextView2);
        // Started last, after all view fields are set, because its callbacks end in showReport.
        canEditable1();
    }

    /**
     * Reads the "c" node under N_Report/date/class/"1"/childId to get the edit flag, then loads
     * the report. A value listener fires again on every change to that node, not just once; the
     * listener added before is removed first.
     */
    private void canEditable1() {
        try {
            if (editListener != null) editRef.removeEventListener(editListener);
            // A position past the end of allChildIDs throws IndexOutOfBoundsException here, which
            // the catch below only prints.
            editRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(class_app).child("1").child(allChildIDs.get(child_app_pos)).child("c");
            editListener = editRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Skip callbacks that arrive after the fragment is detached.
                    if (!isAdded()) return;
                    // A null value means there is no "c" node for this child under the stored date
                    // and class.
                    if (dataSnapshot.getValue() != null) {
                        // The cast requires the "c" value to be a map; its values are then taken
                        // as strings.
                        map_e = (HashMap<String, String>) dataSnapshot.getValue();
                        // The values are copied into a list so the first one can be taken by
                        // index.
                        editListValues = new ArrayList<String>(map_e.values());
                        // Only the first value in the map's iteration order is used; with a single
                        // entry whose value is "false", the flag becomes "false".
                        canEditableSt = editListValues.get(0);
                        // The report is read only after the flag, so the ReportSaveAdapter built
                        // there receives the current flag.
                        getReportData1();
                    } else {
                        // Only today's report may be created when it does not exist yet
                        String day=getDateTime();
                        if(day.equals(date)){
                            // Seeds only the selected child, so the other children's reports are
                            // kept, under the section "1" that this screen reads back.
                            new CreateChildFirebaseReport(context, getActivity(), class_app, new ArrayList<>(allChildIDs.subList(child_app_pos, child_app_pos + 1)), "1");
                            // The report listener is attached right away; being a value listener,
                            // it fires again if the record is written afterwards.
                            getReportData1();
                            // This listens on the same "c" path again, in place of this listener.
                            canEditable1();
                        }else{
                            // For any date other than today's string nothing is created, and the
                            // icons keep their layout state.
                            Toast.makeText(context, "there is no created report data", Toast.LENGTH_SHORT).show();
                        }



                    }
                }

                // A cancelled read, for example one refused by database rules, is ignored and
                // leaves the screen unchanged.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            // Setup errors such as a null child list or a bad position are only printed, so the
            // screen stays as inflated.
            e.printStackTrace();
        }
    }

    /**
     * Listens on N_Report/date/class/"1"/childId, the parent of the "c" node, so a change to the
     * edit flag fires this listener as well as the one in canEditable1.
     */
    private void getReportData1() {
        try {
            if (reportListener != null) reportRef.removeEventListener(reportListener);
            // This is a value listener, so changes written to this record cause the callback to
            // run again. It replaces the one added before.
            reportRef = mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date).child(class_app).child("1").child(allChildIDs.get(child_app_pos));
            reportListener = reportRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Same detach guard as in canEditable1.
                    if (!isAdded()) return;
                    // A record with no value leaves every field and icon as it was.
                    if (dataSnapshot.getValue() != null) {
                        mapA_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        childListValues = new ArrayList<String>(mapA_Data.values());
                        childListKeys = new ArrayList<String>(mapA_Data.keySet());
                        // Each key is compared with the resource names in turn; keys that match
                        // none of them are skipped.
                        for (int i = 0; i < childListKeys.size(); i++) {
                            // Example: a key equal to R_morning with the value "2" sets morning to
                            // "2", which showReport later shows as the sharp normal face.
                            if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_morning))) {
                                morning = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_noon))) {
                                noon = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_Afternoon))) {
                                afternoon = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_BreakFast))) {
                                breakfast = childListValues.get(i);
                            }else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_Snack))) {
                                snack = childListValues.get(i);
                            }  else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_Lunch))) {
                                lunch = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_Temp))) {
                                temp = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_milk))) {
                                 milk = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_water))) {
                                water = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop))) {
                                poop = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee))) {
                                pee = childListValues.get(i);
                            }
                            else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop1))) {
                                poop1 = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee1))) {
                                pee1 = childListValues.get(i);
                            }
                            else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop2))) {
                                poop2 = childListValues.get(i);
                            } else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee2))) {
                                pee2 = childListValues.get(i);
                            }
                        }
                        // Built again on every callback with the current values, the edit flag,
                        // the root view and section "1"; breakfast, snack, lunch and temp are not
                        // among its arguments.
                        new ReportSaveAdapter(context, getActivity(), morning, noon, afternoon, milk, water, poop, pee,poop1,pee1,poop2,pee2,class_app, allChildIDs.get(child_app_pos), canEditableSt,view,"1");
                        try {
                            // A category left null by a missing key makes showReport throw
                            // NullPointerException. That exception is handled below by leaving
                            // this screen.
                            showReport();
                        }catch (NullPointerException e){
                            // Leaving replaces content_overlay with a new ReportFragment and
                            // records this change on the back stack under "Report".
                            ReportFragment report=new ReportFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, report).addToBackStack("Report").commit();
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            // Errors while attaching are only printed, and no listener is then active for the
            // report.
            e.printStackTrace();
        }
    }

    /**
     * Each category uses "1", "2" or "3" to select an option and "0" for none. Any other string
     * leaves that row with its plain icons. Counts must be numeric text.
     */
    private void showReport() {
        // Every row starts again from its plain icons, so an icon blurred before is not blurred again.
        morning(0); noon(0); afternoon(0); breakFast(0); Snack(0); Lunch(0); temperature(0); milk(0); water(0);
        // Example: morning "2" calls morning(2), which keeps the normal face sharp and blurs the
        // happy and sad faces; "0" calls morning(0), which repeats the reset above.
        if (morning.equals("1")) {
            morning(1);
        } else if (morning.equals("2")) {
            morning(2);
        } else if (morning.equals("3")) {
            morning(3);
        } else if (morning.equals("0")) {
            morning(0);
        }
        // Noon uses the same codes: 1 happy, 2 normal, 3 sad.
        if (noon.equals("1")) {
            noon(1);
        } else if (noon.equals("2")) {
            noon(2);
        } else if (noon.equals("3")) {
            noon(3);
        } else if (noon.equals("0")) {
            noon(0);
        }
        // Afternoon uses the same face codes as morning and noon.
        if (afternoon.equals("1")) {
            afternoon(1);
        } else if (afternoon.equals("2")) {
            afternoon(2);
        } else if (afternoon.equals("3")) {
            afternoon(3);
        } else if (afternoon.equals("0")) {
            afternoon(0);
        }
        // The food rows use 1 for some, 2 for all and 3 for more.
        if (breakfast.equals("1")) {
            breakFast(1);
        } else if (breakfast.equals("2")) {
            breakFast(2);
        } else if (breakfast.equals("3")) {
            breakFast(3);
        } else if (breakfast.equals("0")) {
            breakFast(0);
        }
        // Snack follows the same food codes as breakfast.
        if(snack.equals("1")) {
            Snack(1);
        }else if(snack.equals("2")) {
            Snack(2);
        }else if(snack.equals("3")) {
            Snack(3);
        }else if (snack.equals("0")) {
            Snack(0);
        }
        // Lunch follows the same food codes as breakfast.
        if(lunch.equals("1")) {
            Lunch(1);
        }else if(lunch.equals("2")) {
            Lunch(2);
        }else if(lunch.equals("3")) {
            Lunch(3);
        }else if (lunch.equals("0")) {
            Lunch(0);
        }
        // Temperature codes: 1 low, 2 normal, 3 high.
        if(temp.equals("1")) {
           temperature(1);
        }else if(temp.equals("2")) {
            temperature(2);
        }else if(temp.equals("3")) {
            temperature(3);
        }else if (temp.equals("0")) {
            temperature(0);
        }
        // Milk codes: 1 empty, 2 half full, 3 full.
        if(milk.equals("1")) {
            milk(1);
        }else if(milk.equals("2")) {
            milk(2);
        }else if(milk.equals("3")) {
            milk(3);
        }else if (milk.equals("0")) {
            milk(0);
        }
        // Water uses the same codes as milk.
        if(water.equals("1")) {
            water(1);
        }else if(water.equals("2")) {
            water(2);
        }else if(water.equals("3")) {
            water(3);
        }else if (water.equals("0")) {
            water(0);
        }
        // The six counts are parsed in order, and the first failure stops the rest. With poop1
        // "a", the first pair of labels gets new text, the other four keep their old text, and the
        // screen is replaced. Integer.parseInt also throws NumberFormatException for null, so a
        // missing count ends up here too.
        try {
            // The parsed numbers only check that the text is numeric; the labels below show the
            // text itself.
            pooTimes = Integer.parseInt(poop);
            peeTimes = Integer.parseInt(pee);
            // The label shows the stored string, not the parsed number, so "03" passes the parse
            // and appears as "x03".
            poopTextView.setText("x" + poop);
            peeTextView.setText("x" + pee);

            pooTimes1 = Integer.parseInt(poop1);
            peeTimes1 = Integer.parseInt(pee1);
            poopTextView1.setText("x" + poop1);
            peeTextView1.setText("x" + pee1);

            pooTimes2 = Integer.parseInt(poop2);
            peeTimes2 = Integer.parseInt(pee2);
            poopTextView2.setText("x" + poop2);
            peeTextView2.setText("x" + pee2);
        }catch (NumberFormatException e){
            // Same exit as for a NullPointerException in getReportData1.
            ReportFragment report=new ReportFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, report).addToBackStack("Report").commit();
        }
    }

    /**
     * pos 1, 2 and 3 select the happy, normal or sad face. The chosen view gets its drawable set
     * again and the other two are blurred from their current bitmaps. pos 0 sets all three plain,
     * and any other pos changes nothing.
     */
    private void morning(int pos) {
        if (pos == 1) {
            morningHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            // The unchecked cast requires the view to hold a BitmapDrawable at this point; showReport
            // has put the plain icons back.
            bitmap = ((BitmapDrawable) morningNormal_imgView.getDrawable()).getBitmap();
            // Blurry replaces the view's image with a blurred copy of the plain icon.
            Blurry.with(context).from(bitmap).into(morningNormal_imgView);
            bitmap = ((BitmapDrawable) morningSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(morningSad_imgView);
        } else if (pos == 2) {
            morningNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
            bitmap = ((BitmapDrawable) morningHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(morningHappy_imgView);
            bitmap = ((BitmapDrawable) morningSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(morningSad_imgView);

        } else if (pos == 3) {
            morningSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
            bitmap = ((BitmapDrawable) morningHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(morningHappy_imgView);
            bitmap = ((BitmapDrawable) morningNormal_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(morningNormal_imgView);
        } else if (pos == 0) {
            // Restores all three plain faces; showReport calls this first on every update.
            morningSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
            morningHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            morningNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
        }
    }

    /**
     * Same scheme as morning, applied to the three noon faces.
     */
    private void noon(int pos) {
        if (pos == 1) {
            noonHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            bitmap = ((BitmapDrawable) noonNormal_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonNormal_imgView);
            bitmap = ((BitmapDrawable) noonSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonSad_imgView);
        } else if (pos == 2) {
            noonNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
            bitmap = ((BitmapDrawable) noonHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonHappy_imgView);
            bitmap = ((BitmapDrawable) noonSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonSad_imgView);
        } else if (pos == 3) {
            noonSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
            bitmap = ((BitmapDrawable) noonHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonHappy_imgView);
            bitmap = ((BitmapDrawable) noonNormal_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(noonNormal_imgView);
        } else if (pos == 0) {
            noonHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            noonNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
            noonSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
        }
    }

    /**
     * Same scheme as morning, applied to the three afternoon faces.
     */
    private void afternoon(int pos) {
        if (pos == 1) {
            afternoonHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            bitmap = ((BitmapDrawable) afternoonSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonSad_imgView);
            bitmap = ((BitmapDrawable) afternoonNormal_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonNormal_imgView);
        } else if (pos == 2) {
            afternoonNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
            bitmap = ((BitmapDrawable) afternoonSad_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonSad_imgView);
            bitmap = ((BitmapDrawable) afternoonHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonHappy_imgView);
        } else if (pos == 3) {
            afternoonSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
            bitmap = ((BitmapDrawable) afternoonNormal_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonNormal_imgView);
            bitmap = ((BitmapDrawable) afternoonHappy_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(afternoonHappy_imgView);
        } else if (pos == 0) {
            afternoonSad_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sad));
            afternoonHappy_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_happy));
            afternoonNormal_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_confused));
        }
    }

    /**
     * pos 1 keeps the some icon sharp, 2 the all icon and 3 the more icon, blurring the other two;
     * 0 sets all three plain.
     */
    private void breakFast(int pos) {
        if (pos == 1) {
            someBreakFast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            bitmap = ((BitmapDrawable) allBreakFast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allBreakFast_ImageView);
            bitmap = ((BitmapDrawable) moreBreakfast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreBreakfast_ImageView);
        } else if (pos == 2) {
            allBreakFast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            bitmap = ((BitmapDrawable) someBreakFast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someBreakFast_ImageView);
            bitmap = ((BitmapDrawable) moreBreakfast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreBreakfast_ImageView);
        } else if (pos == 3) {
            moreBreakfast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
            bitmap = ((BitmapDrawable) someBreakFast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someBreakFast_ImageView);
            bitmap = ((BitmapDrawable) allBreakFast_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allBreakFast_ImageView);
        } else if (pos == 0) {
            allBreakFast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            someBreakFast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            moreBreakfast_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
        }
    }

    /**
     * Same scheme as breakFast, with allLSnack_ImageView as the all icon.
     */
    private void Snack(int pos) {
        if (pos == 1) {
            someSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            bitmap = ((BitmapDrawable) allLSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allLSnack_ImageView);
            bitmap = ((BitmapDrawable) moreSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreSnack_ImageView);
        } else if (pos == 2) {
            allLSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            bitmap = ((BitmapDrawable) someSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someSnack_ImageView);
            bitmap = ((BitmapDrawable) moreSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreSnack_ImageView);
        } else if (pos == 3) {
            moreSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
            bitmap = ((BitmapDrawable) someSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someSnack_ImageView);
            bitmap = ((BitmapDrawable) allLSnack_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allLSnack_ImageView);
        } else if (pos == 0) {
            someSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            allLSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            moreSnack_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
        }
    }

    /**
     * Same scheme as breakFast, applied to the lunch icons.
     */
    private void Lunch(int pos) {
        if (pos == 1) {
            someLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            bitmap = ((BitmapDrawable) allLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allLunch_ImageView);
            bitmap = ((BitmapDrawable) moreLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreLunch_ImageView);
        } else if (pos == 2) {
            allLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            bitmap = ((BitmapDrawable) someLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someLunch_ImageView);
            bitmap = ((BitmapDrawable) moreLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(moreLunch_ImageView);
        } else if (pos == 3) {
            moreLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
            bitmap = ((BitmapDrawable) someLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(someLunch_ImageView);
            bitmap = ((BitmapDrawable) allLunch_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(allLunch_ImageView);
        } else if (pos == 0) {
            someLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.some));
            allLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all));
            moreLunch_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more));
        }
    }

    /**
     * pos 1 keeps the low icon sharp, 2 the normal icon and 3 the high icon, blurring the other
     * two; 0 sets all three plain.
     */
    private void temperature(int pos) {
        if (pos == 1) {
            lowTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_low_temp));
            bitmap = ((BitmapDrawable) normalTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(normalTemp_ImageView);
            bitmap = ((BitmapDrawable) highTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(highTemp_ImageView);
        } else if (pos == 2) {
            normalTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_normal_temp));
            bitmap = ((BitmapDrawable) lowTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(lowTemp_ImageView);
            bitmap = ((BitmapDrawable) highTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(highTemp_ImageView);
        } else if (pos == 3) {
            highTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_high_temp));
            bitmap = ((BitmapDrawable) lowTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(lowTemp_ImageView);
            bitmap = ((BitmapDrawable) normalTemp_ImageView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(normalTemp_ImageView);
        } else if (pos == 0) {
            lowTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_low_temp));
            normalTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_normal_temp));
            highTemp_ImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_high_temp));
        }
    }

    /**
     * pos 1 keeps the empty glass sharp, 2 the half-full glass and 3 the full glass, blurring the
     * other two; 0 sets all three plain.
     */
    private void milk(int pos) {

        if (pos == 1) {
            emptyMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_milk));
            bitmap = ((BitmapDrawable) halfEmptyMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(halfEmptyMilk_imgView);
            bitmap = ((BitmapDrawable) fullMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(fullMilk_imgView);
        } else if (pos == 2) {
            halfEmptyMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_half_full_milk));
            bitmap = ((BitmapDrawable) emptyMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(emptyMilk_imgView);
            bitmap = ((BitmapDrawable) fullMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(fullMilk_imgView);
        } else if (pos == 3) {
            fullMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_full_milk));
            bitmap = ((BitmapDrawable) emptyMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(emptyMilk_imgView);
            bitmap = ((BitmapDrawable) halfEmptyMilk_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(halfEmptyMilk_imgView);
        } else if (pos == 0) {
            emptyMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_milk));
            halfEmptyMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_half_full_milk));
            fullMilk_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_full_milk));
        }
    }

    /**
     * Same scheme as milk, using the water drawables.
     */
    private void water(int pos) {

        if (pos == 1) {
            emptyWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_water));
            bitmap = ((BitmapDrawable) halfEmptyWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(halfEmptyWater_imgView);
            bitmap = ((BitmapDrawable) fullWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(fullWater_imgView);
        } else if (pos == 2) {
            halfEmptyWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_half_full_water));
            bitmap = ((BitmapDrawable) emptyWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(emptyWater_imgView);
            bitmap = ((BitmapDrawable) fullWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(fullWater_imgView);
        } else if (pos == 3) {
            fullWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_full_water));
            bitmap = ((BitmapDrawable) emptyWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(emptyWater_imgView);
            bitmap = ((BitmapDrawable) halfEmptyWater_imgView.getDrawable()).getBitmap();
            Blurry.with(context).from(bitmap).into(halfEmptyWater_imgView);
        } else if (pos == 0) {
            emptyWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_water));
            halfEmptyWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_half_full_water));
            fullWater_imgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_full_water));
        }
    }
    // Today's date as year_month_day, with the month zero-based as Calendar returns it
    private String getDateTime() {
        // Calendar.getInstance uses the device's default time zone, so the string changes at local
        // midnight.
        Calendar c = Calendar.getInstance();
        String year = String.valueOf((c.get(Calendar.YEAR)));
        String month = String.valueOf(c.get(Calendar.MONTH));
        // Calendar.DATE is the day of the month with no zero padding, so the third month and ninth
        // day end the string in "_2_9".
        String day = String.valueOf(c.get(Calendar.DATE));
        return year + "_" + month + "_" + day;
    }
}
