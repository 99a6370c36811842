/*
 * Logs in through MainActivity after sampleDatabase() with the teacher1 credentials, then checks
 * that Main2Activity opens with HomeFragment shown and the teacher's name saved in preferences.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Intent;
import android.widget.EditText;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void teacherLogsInOnSampleDataAndReachesHome() throws Exception {
        sampleDatabase();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.userID_EdtText)).setText("teacher1");
        ((EditText) login.findViewById(R.id.userPassword_EdtText)).setText("teacher123");
        login.findViewById(R.id.logBtn).performClick();
        idle();

        // Robolectric records the started intent but does not launch the activity, so the test
        // reads the intent back and builds Main2Activity from it, which passes along any extras
        // the login put in.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Sara Nasser", prefs().getString(str(R.string.teacherName), ""));
    }
}
