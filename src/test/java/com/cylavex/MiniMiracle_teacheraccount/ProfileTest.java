/*
 * Robolectric tests for teacher "t1"'s profile screen: the loading state, class cards and their
 * children, photo changes stored through the local Firebase Storage directory, edit-request
 * dialogs, and behaviour once the screen is gone. profile() seeds the teacher, class and child
 * records, logs in and opens Profile. Tests then write to the database to drive live updates.
 * pickPhoto fakes the gallery result and await polls because image loading answers on other
 * threads. press and shows act on whatever dialog is latest, so steps must follow the order in
 * which the app opens its dialogs.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.ProfileFragment;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * The %s takes the image URI, which record() fills with a real PNG file.
     */
    private static final String RECORD = "{'name':'Sara Nasser','classes':'A_B','image':'%s'}";

    /** Main2Activity showing the profile of t1, whose record is given (or null for none). */
    private Main2Activity profile(String record) throws Exception {
        // Class A lists its child ids joined by "_" ("p1-c1_p2-c1") and class B is empty. Each
        // child id is found under parentProfile/<parent>/child. A null record leaves
        // teacherProfile absent, so the screen stays in its loading state.
        database("{" + (record == null ? "" : "'teacherProfile':{'t1':" + record + "},")
                + "'Classes':{'A':'p1-c1_p2-c1','B':''},"
                + "'parentProfile':{'p1':{'child':{'p1-c1':" + child("Omar", "Khalid") + "}},"
                + "'p2':{'child':{'p2-c1':" + child("Yara", "Laila") + "}}}}");
        // The class string "A_B" matches the record's classes, giving the two cards A then B.
        loggedIn("t1", "Sara", "A_B", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Profile");
        idleFor(500);
        assertTrue(shown(main) instanceof ProfileFragment);
        return main;
    }

    private String record() throws Exception {
        // Points the image at a real 40x40 PNG so loading can finish and photoWidth reaches 40.
        return String.format(RECORD, Uri.fromFile(png(40, 40)));
    }

    /**
     * Fills every field the child row displays; later tests check name, parent, birthday, gender,
     * medical condition and comment against these values.
     */
    private static String child(String name, String parent) {
        return "{'name':'" + name + "','parent_Name':'" + parent + "','child_id':'x','child_image':'file:///none.jpg',"
                + "'child_class':'A','Birthday':'1/2/2021','gender':'Male','medical_cond':'None','special_comment':'Calm'}";
    }

    private File png(int w, int h) throws Exception {
        // The file name comes from the size, and TemporaryFolder.newFile refuses an existing name,
        // so one test can create each size only once.
        File f = tmp.newFile(w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A gallery image of this size: Robolectric's MediaStore.Images.Media.getBitmap makes it so. */
    private static Uri picked(int w, int h) {
        // The path ends with the width so each size gets its own URI. The hint makes the shadowed
        // decoding report w by h for that URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + w);
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, w, h);
        return uri;
    }

    /** Taps the photo, says YES and returns this image from the picker. */
    private static void pickPhoto(Main2Activity main, View photo, Uri image) {
        // The app must ask for confirmation first. Only after YES does it start an ACTION_PICK
        // activity for result, whose answer carries the image URI.
        photo.performClick();
        idle();
        assertTrue(shows(latestAlert(), "Do you want to change profile picture?"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        idle();
    }

    /** Lets Picasso's threads and the looper run until done (Picasso answers on its own threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Runs at most 100 rounds of a 50 ms sleep plus 250 ms of looper time, about 5 s of wall
        // time, then fails if the condition still does not hold.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idleFor(250);
        }
        assertTrue(done.call());
    }

    private static Bitmap decode(File f) throws Exception {
        // Decoding the stored bytes gives the dimensions that were actually uploaded.
        byte[] bytes = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }



    private static void press(int button) {
        latestAlert().getButton(button).performClick();
        // Idles 1000 ms so work started by the button, such as an upload, can finish.
        idleFor(1000);
    }

    private static boolean shows(Activity a, String text) {
        return !withText(a.getWindow().getDecorView(), text).isEmpty();
    }

    private static boolean shows(Dialog d, String text) {
        return !withText(d.getWindow().getDecorView(), text).isEmpty();
    }

    private static int photoWidth(View profile) {
        Drawable photo = ((ImageView) profile.findViewById(R.id.teacher_profile_image)).getDrawable();
        // 0 when no drawable is set yet, so await conditions simply keep polling.
        return photo == null ? 0 : photo.getIntrinsicWidth();
    }

    @Test
    public void viewShowsSpinnerUntilRecordThenIdNamePhotoAndClassCards() throws Exception {
        // With no record, the progress bar shows and the content is gone. Writing only the name is
        // enough to switch them.
        Main2Activity main = profile(null);
        final View v = shown(main).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.profile_progressBar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.profileScroll).getVisibility());

        write("teacherProfile/t1/name", "Sara Nasser");
        assertEquals(View.VISIBLE, v.findViewById(R.id.profileScroll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.profile_progressBar).getVisibility());
        assertEquals("Sara Nasser", text(v, R.id.teacherNameTxtViewid));

        Map<String, Object> record = new HashMap<>();
        record.put("name", "Sara Nasser");
        record.put("classes", "A_B");
        record.put("image", Uri.fromFile(png(40, 40)).toString());
        write("teacherProfile/t1", record);
        // Once the image spinner is gone, the photo is loaded at the file's 40 px width.
        await(() -> v.findViewById(R.id.profileImage_progressBar).getVisibility() == View.GONE);
        assertEquals("t1", text(v, R.id.teacherIDTxtView));
        assertEquals("Sara Nasser", text(v, R.id.teacherNameTxtViewid));
        assertEquals(40, photoWidth(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.profileScroll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.profile_progressBar).getVisibility());
        RecyclerView classes = v.findViewById(R.id.recyclerClass_Profile);
        assertEquals(2, classes.getChildCount());
        assertEquals("A", text(classes.getChildAt(0), R.id.classNo_TextView));
        assertEquals("B", text(classes.getChildAt(1), R.id.classNo_TextView));
    }

    @Test
    public void classCardListsItsChildrenAndTapMakesItTheCurrentClass() throws Exception {
        Main2Activity main = profile(record());
        RecyclerView classes = shown(main).getView().findViewById(R.id.recyclerClass_Profile);
        View card = classes.getChildAt(0);
        // The 1500 ms idle lets the expand animation finish before visibility is checked.
        card.findViewById(R.id.expandBtn).performClick();
        idleFor(1500);
        assertEquals(View.VISIBLE, card.findViewById(R.id.extraClassData).getVisibility());
        RecyclerView children = card.findViewById(R.id.classChildren_RV);
        // Two children, from class A's id string "p1-c1_p2-c1", in that order.
        assertEquals(2, children.getChildCount());
        View omar = children.getChildAt(0);
        assertEquals("Omar", text(omar, R.id.childName_TextView));
        assertEquals("Khalid", text(omar, R.id.childParentName_TxtView));
        assertEquals("1/2/2021", text(omar, R.id.childBDTxtView));
        assertEquals("Male", text(omar, R.id.childGenderTxtView));
        assertEquals("None", text(omar, R.id.childMedicalCTxtView));
        assertEquals("Calm", text(omar, R.id.childSpecialCommentTxtView));
        assertEquals("Yara", text(children.getChildAt(1), R.id.childName_TextView));
        omar.findViewById(R.id.expandBtn).performClick();
        idleFor(1500);
        assertEquals(View.VISIBLE, omar.findViewById(R.id.extraChildData).getVisibility());
        omar.findViewById(R.id.hideDataBtn).performClick();
        idleFor(1500);
        assertEquals(View.GONE, omar.findViewById(R.id.extraChildData).getVisibility());

        // Tapping card B stores its index 1 in prefs and starts a new Main2Activity. Building that
        // activity from the intent must show "B" as its title.
        classes.getChildAt(1).findViewById(R.id.profileClass_cardView).performClick();
        assertEquals(1, prefs().getInt(str(R.string.class_position), 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        idle();
        assertEquals("B", again.getSupportActionBar().getTitle());
    }

    @Test
    public void changePhotoUploadsScaledPickAndReloadsIt() throws Exception {
        Main2Activity main = profile(record());
        final View v = shown(main).getView();
        await(() -> photoWidth(v) == 40);
        // A 1200x1600 pick is expected as a 612x816 upload: both sides scale by 0.51 (612/1200 and
        // 816/1600), so the aspect ratio is kept.
        pickPhoto(main, v.findViewById(R.id.teacher_profile_image), picked(1200, 1600));

        File stored = new File(System.getProperty(FirebaseStorage.DIR_PROPERTY), "minimiracle-teacher.appspot.com/teacherProfile/t1");
        Bitmap uploaded = decode(stored);
        assertEquals(612, uploaded.getWidth());
        assertEquals(816, uploaded.getHeight());
        // The database's image URL must be the file URI of the stored object. The loaded photo
        // then reaches the scaled 612 width.
        assertEquals(Uri.fromFile(stored).toString(), read("teacherProfile/t1/image"));
        await(() -> photoWidth(v) == 612);
    }

    @Test
    public void laterChangeUnderClassesListsEachChildOnce() throws Exception {
        Main2Activity main = profile(record());
        View card = ((RecyclerView) shown(main).getView().findViewById(R.id.recyclerClass_Profile)).getChildAt(0);
        card.findViewById(R.id.expandBtn).performClick();
        idleFor(1500);
        // A later change under Classes must not list class A's children again: the card keeps 2
        // rows.
        write("Classes/B", "p1-c1");
        idleFor(500);
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.classChildren_RV)).getChildCount());
    }

    @Test
    public void changedChildOrChildMissingAFieldKeepsEachRowItsOwn() throws Exception {
        Main2Activity main = profile(record());
        View card = ((RecyclerView) shown(main).getView().findViewById(R.id.recyclerClass_Profile)).getChildAt(0);
        RecyclerView children = card.findViewById(R.id.classChildren_RV);
        card.findViewById(R.id.expandBtn).performClick();
        idleFor(1500);
        // Changing one child's field keeps 2 rows. Removing the first child's medical_cond must
        // show "" on that row while the other still shows "None", so values do not leak between
        // rows.
        write("parentProfile/p2/child/p2-c1/special_comment", "Loud");
        idleFor(500);
        assertEquals(2, children.getChildCount());

        write("parentProfile/p1/child/p1-c1/medical_cond", null);
        card.findViewById(R.id.expandBtn).performClick();
        idleFor(1500);
        assertEquals(2, children.getChildCount());
        assertEquals("", text(children.getChildAt(0), R.id.childMedicalCTxtView));
        assertEquals("None", text(children.getChildAt(1), R.id.childMedicalCTxtView));
    }

    @Test
    public void declinedSmallAndFailedPhotoChanges() throws Exception {
        Main2Activity main = profile(record());
        View photo = shown(main).getView().findViewById(R.id.teacher_profile_image);
        photo.performClick();
        idle();
        // NO closes the confirmation dialog without starting the picker.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestAlert().isShowing());

        // A 300x400 pick is stored at its own width 300, not scaled.
        pickPhoto(main, photo, picked(300, 400));
        String url = (String) read("teacherProfile/t1/image");
        assertEquals(300, decode(new File(Uri.parse(url).getPath())).getWidth());

        // Pointing the storage directory at a plain file makes the next upload fail. The app must
        // show the error text, leave no dialog open and keep the previous URL.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, tmp.newFile().getPath());
        pickPhoto(main, photo, picked(30, 40));
        idleFor(1000);
        assertTrue(shows(main, str(R.string.error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(url, read("teacherProfile/t1/image"));
    }

    @Test
    public void editRequestsAreReviewedConfirmedOrCanceled() throws Exception {
        Main2Activity main = profile(record());
        View v = shown(main).getView();
        v.findViewById(R.id.editEmailBtn).performClick();
        idle();
        // The dialog's old value equals the e-mail shown on the profile, and the new field uses
        // the e-mail input type.
        assertEquals("Old E-mail:  ", text(latestAlert().getWindow().getDecorView(), R.id.oldTxtViewID));
        assertEquals(text(v, R.id.teacherEmailTxtViewid), text(latestAlert().getWindow().getDecorView(), R.id.oldTxtViewContent));
        EditText field = latestAlert().findViewById(R.id.newEdtTxtContent);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
        field.setText("a@b.com");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(main, "something wrong with the new value"));

        v.findViewById(R.id.editTeacherPhoneBtn).performClick();
        idle();
        assertEquals("Old phone number:  ", text(latestAlert().getWindow().getDecorView(), R.id.oldTxtViewID));
        ((EditText) latestAlert().findViewById(R.id.newEdtTxtContent)).setText("0791234567");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0791234567", text(latestAlert().getWindow().getDecorView(), R.id.reviewTxtView));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(main, "Edit is Requested"));

        v.findViewById(R.id.editAddressBtn).performClick();
        idle();
        // The new-value field starts empty. Reviewing and then pressing the negative button
        // cancels the edit.
        assertEquals("", ((EditText) latestAlert().findViewById(R.id.newEdtTxtContent)).getText().toString());
        ((EditText) latestAlert().findViewById(R.id.newEdtTxtContent)).setText("12 Garden Street");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shows(main, "Edit canceled"));
    }

    @Test
    public void profileGoneWithItsScreenIgnoresLaterChanges() throws Exception {
        database("{'teacherProfile':{'t1':" + record() + "}}");
        loggedIn("t1", "Sara", "A_B", "teacher", "0");
        ActivityController<Main2Activity> screen = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        openMenu(screen.get(), "Profile");
        // There is no assertion: the test passes when writing to the profile after the activity is
        // destroyed raises nothing.
        screen.pause().stop().destroy();
        write("teacherProfile/t1/name", "Sara N.");
    }

    @Test
    public void connectionErrorDialogClosesAndALeftProfileStaysInTheApp() throws Exception {
        // No database is seeded, and the network is cut before opening Profile, so the connection
        // error dialog appears.
        loggedIn("t1", "Sara", "A_B", "teacher", "0");
        Main2Activity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openMenu(main, "Profile");
        assertTrue(shows(ShadowDialog.getLatestDialog(), "WiFi connection error"));
        shadowOf(cm).setActiveNetworkInfo(network);
        openMenu(main, "Info");
        Thread.sleep(2500);
        idle();
        // After leaving for Info, every shown dialog must be closed, and no started intent may
        // carry CATEGORY_HOME.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(next.hasCategory(Intent.CATEGORY_HOME));
    }
}
