package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventDetailsFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule.NewScheduleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleEventTest extends AppTest {

    private static final String SCHEDULE = "{'NewSchedule':{'KG1':{'Sun':{'a':'Math','b':'Art'},'Mon':{'a':'Arabic','b':'Math'},"
            + "'Tue':{'a':'Science','b':'Art'},'Wed':{'a':'English','b':'Math'},'Thu':{'a':'History','b':'Art'}},"
            + "'KG2':{'Sun':{'a':'German'},'Mon':{'a':'Art'}}}}";

    @Test
    public void weeklyScheduleShowsEachClassAndAnAdminEditsASubject() throws Exception {
        database(SCHEDULE);
        loggedIn("admin1", "Mona", "KG1_KG2", "admin", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        View root = shown(main).getView();

        Spinner spinner = root.findViewById(R.id.chooseClass_Spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("KG2", spinner.getItemAtPosition(1));
        GridView days = root.findViewById(R.id.Days_GridView);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) headers.add(((TextView) days.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu"), headers);
        assertEquals(Arrays.asList("Math Art", "Arabic Math", "Science Art", "English Math", "History Art"), columns(main));
        CardView math = (CardView) withText(root, "Math").get(0).getParent();
        assertEquals(ContextCompat.getColor(main, R.color.neon_green), math.getCardBackgroundColor().getDefaultColor());

        spinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList("German", "Art", "", "", ""), columns(main));

        ((View) withText(shown(main).getView(), "Art").get(0).getParent()).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText subject = edit.findViewById(R.id.schedule_EditText);
        assertEquals("Art", subject.getText().toString());
        subject.setText("Music");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Music", read("NewSchedule/KG2/Mon/a"));
        assertEquals(Arrays.asList("German", "Music", "", "", ""), columns(main));
    }

    @Test
    public void scheduleShowsFiveDaysWhateverSundayHoldsAndDoesNotRepeatOnChanges() throws Exception {
        database("{'NewSchedule':{'KG1':{'Sun':{'a':'Math'},'Mon':{'a':'Art','b':'Math','c':'Science'},"
                + "'Wed':{'a':'English'},'Thu':{'a':'Art'}},'KG2':{'Sun':{'a':'German'}}}}");
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        assertEquals(Arrays.asList("Math", "Art Math Science", "", "English", "Art"), columns(main));

        write("NewSchedule/KG1/Tue/a", "Arabic");
        write("NewSchedule/KG1/Mon/c", "History");
        assertEquals(Arrays.asList("Math", "Art Math History", "Arabic", "English", "Art"), columns(main));

        ((Spinner) shown(main).getView().findViewById(R.id.chooseClass_Spinner)).setSelection(1);
        idle();
        write("NewSchedule/KG1/Sun/a", "Art");
        assertEquals(Arrays.asList("German", "", "", "", ""), columns(main));
    }

    private static List<String> columns(Main2Activity main) {
        GridView grid = shown(main).getView().findViewById(R.id.dailyGrid_Values);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView list = grid.getChildAt(i).findViewById(R.id.daily_RecyclerView);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView subject = list.getChildAt(j).findViewById(R.id.subjet_TextView);
                text.append(j == 0 ? "" : " ").append(subject.getText());
            }
            columns.add(text.toString());
        }
        return columns;
    }
}
