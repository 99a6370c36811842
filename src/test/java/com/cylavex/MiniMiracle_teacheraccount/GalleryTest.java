/*
 * Exercises the gallery and studies screens with Robolectric: folder lists and creation, image
 * grids, uploads with rotation, deletion, the scrolled image list with sharing, refused names,
 * failed uploads and activity recreation. Each test seeds the database and signs in, usually
 * through openAs, which also opens a menu item. It then answers the system image picker with a red
 * PNG made by picture and delivered by pick, which finds the picker intent among those the screen
 * started. Native graphics and the PickedPictures shadow make picked files decode to their true
 * pixels, so the sizes and colours of what the app shows and stores can be asserted. Picasso sets
 * images from other threads, so shownWidth polls the looper until a drawable appears.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.GalleryGridFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.Gallery_Image_RV;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.UploadImageFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleGallery.GalleryScheduleGridFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives each Bitmap real pixels to encode and decode, which the size and
 * colour checks depend on. The Config installs the shadow for every test here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GalleryTest.PickedPictures.class)
public class GalleryTest extends AppTest {

    /** Robolectric answers every getBitmap with a blank 100x100 bitmap; this decodes the picked file as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedPictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            // Try-with-resources closes the stream once decoding ends. BitmapFactory.decodeStream
            // returns null when the data is not an image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A red picture file of this size, as a file Uri (what the picker hands back). */
    private String picture(int width, int height) throws Exception {
        // Each call writes to a new file from tmp, so several pictures can exist side by side.
        File file = tmp.newFile();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so every pixel in the file stays pure
            // red.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Answers the ACTION_PICK the screen started last with this picture. */
    private static void pick(Main2Activity main, String uri) {
        // receiveResult pairs the result with the request through the started intent, so the
        // ACTION_PICK intent itself must be passed. The idle lets the screen handle the picked
        // Uri.
        shadowOf(main).receiveResult(started(main, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idleFor(500);
    }

    /** The next activity started with this action, past any that the screen started before it. */
    private static Intent started(Main2Activity main, String action) {
        // getNextStartedActivity removes each intent it returns, so the skipped ones are used up.
        // If no intent with this action was started, it returns null and the loop throws a
        // NullPointerException.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (!action.equals(started.getAction())) started = shadowOf(main).getNextStartedActivity();
        return started;
    }

    /** The width of the picture this view shows, once Picasso, which decodes on its own threads, has put it there. */
    private static int shownWidth(ImageView view) throws InterruptedException {
        // Polls at most 100 rounds of 100 ms sleep plus a 300 ms idle. If no drawable has come by
        // then, getIntrinsicWidth fails on null.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            idleFor(300);
        }
        return view.getDrawable().getIntrinsicWidth();
    }


    private static void press(int button) {
        // Presses the button on whichever alert opened last.
        latestAlert().getButton(button).performClick();
        idleFor(500);
    }

    private Main2Activity openAs(String auth, String item) {
        // auth is the role passed at sign-in; these tests use teacher and admin.
        loggedIn("t1", "Sara", "KG1", auth, "0");
        Main2Activity main = startMain();
        openMenu(main, item);
        idleFor(500);
        return main;
    }

    /** Taps the folder card at this row of the folder list. */
    private static void tapCard(Main2Activity main, int row) {
        RecyclerView list = shown(main).getView().findViewById(R.id.galleryRecyclerFolderView);
        // Clicks the card view inside the row rather than the row itself.
        list.getChildAt(row).findViewById(R.id.galleryCard_View).performClick();
        idleFor(500);
    }

    private static boolean red(int pixel) {
        // Loose bounds, so a red pixel still counts after lossy JPEG storage shifts its channels.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static GridView grid(Main2Activity main) {
        return shown(main).getView().findViewById(R.id.grid);
    }

    @Test
    public void j12FoldersListAndCreate() throws Exception {
        // A folder key is a 14-digit timestamp, an underscore and the name. For
        // 20261201093000_Winter Party, the list shows Winter Party and the date 01/12/2026.
        database("{'GalleryFolder':{'20261201093000_Winter Party':'" + picture(20, 20) + "'}}");
        Main2Activity main = openAs("teacher", "Gallery");
        View screen = shown(main).getView();
        assertEquals(1, withText(screen, "Winter Party").size());
        assertEquals(1, withText(screen, "01/12/2026").size());
        RecyclerView cards = screen.findViewById(R.id.galleryRecyclerFolderView);
        // The card image is the 20 by 20 picture, so a width of 20 shows the stored Uri was
        // loaded.
        assertEquals(20, shownWidth((ImageView) cards.getChildAt(0).findViewById(R.id.galleryFolderImg)));

        screen.findViewById(R.id.addGalleryFolderfab).performClick();
        AlertDialog create = latestAlert();
        // Tapping the image opens the picker, and the picked 50 by 40 picture becomes the folder
        // image.
        create.findViewById(R.id.selectGalleryFolder_ImageView).performClick();
        pick(main, picture(50, 40));
        ((EditText) create.findViewById(R.id.selectFolderName_EditText)).setText("Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("FolderCreated", ShadowToast.getTextOfLatestToast());
        Map<?, ?> folders = (Map<?, ?>) read("GalleryFolder");
        String key = null;
        for (Object k : folders.keySet()) if (((String) k).endsWith("_Trip")) key = (String) k;
        // The new key follows the same pattern: 14 digits, an underscore, the name. Its value is
        // the file Uri of a file that exists.
        assertTrue(key.matches("\\d{14}_Trip"));
        assertTrue(new File(Uri.parse((String) folders.get(key)).getPath()).isFile());
        assertEquals(1, withText(screen, "Trip").size());
    }

    @Test
    public void j12EmptyGalleryAndRefusedFolders() throws Exception {
        Main2Activity main = openAs("teacher", "Gallery");
        View screen = shown(main).getView();
        // With no folders, the empty placeholder image is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nothing_ImageView).getVisibility());

        screen.findViewById(R.id.addGalleryFolderfab).performClick();
        // Confirming without an image, then without a name, each gives its own toast. The negative
        // button discards, and no GalleryFolder node is ever written.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("please choose folder image", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.addGalleryFolderfab).performClick();
        latestAlert().findViewById(R.id.selectGalleryFolder_ImageView).performClick();
        pick(main, picture(50, 40));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("please enter folder name", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.addGalleryFolderfab).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("folder discarded", ShadowToast.getTextOfLatestToast());
        assertNull(read("GalleryFolder"));
    }

    @Test
    public void j13GridUploadAndDelete() throws Exception {
        // An image key under GalleryImages and the folder key is a timestamp, an underscore, a
        // space and the description, as in 20261201094512_ Snow.
        String folder = "20261201093000_Winter Party";
        database("{'GalleryFolder':{'" + folder + "':'x'},'GalleryImages':{'" + folder + "':{'20261201094512_ Snow':'"
                + picture(20, 20) + "'}}}");
        Main2Activity main = openAs("admin", "Gallery");
        tapCard(main, 0);
        assertTrue(shown(main) instanceof GalleryGridFragment);
        assertEquals(1, grid(main).getAdapter().getCount());

        shown(main).getView().findViewById(R.id.addGalleryImagefab).performClick();
        // The positive button of the alert raised by the add button leads on to the picker.
        press(DialogInterface.BUTTON_POSITIVE);
        pick(main, picture(1000, 1400));
        assertTrue(shown(main) instanceof UploadImageFragment);
        View upload = shown(main).getView();
        // The 1000 by 1400 picture turned right is 1400 by 1000. The preview and the stored file
        // are both 840 by 600, that size scaled by 0.6.
        upload.findViewById(R.id.buttonRotateRight).performClick();
        ImageView preview = upload.findViewById(R.id.cropedImage);
        assertEquals(840, preview.getDrawable().getIntrinsicWidth());
        assertEquals(600, preview.getDrawable().getIntrinsicHeight());
        ((EditText) upload.findViewById(R.id.description)).setText("Tree");
        upload.findViewById(R.id.uploadBtn).performClick();
        idleFor(500);

        assertEquals("Image added", ShadowToast.getTextOfLatestToast());
        // Finds the new key by its description, checks its 14-digit prefix, then decodes the
        // stored file to check its size and two sample pixels.
        Map<?, ?> images = (Map<?, ?>) read("GalleryImages/" + folder);
        String key = null;
        for (Object k : images.keySet()) if (((String) k).endsWith("_ Tree")) key = (String) k;
        assertTrue(key.matches("\\d{14}_ Tree"));
        byte[] jpeg = Files.readAllBytes(Paths.get(Uri.parse((String) images.get(key)).getPath()));
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(840, stored.getWidth());
        assertEquals(600, stored.getHeight());
        assertTrue(red(stored.getPixel(10, 10)));
        assertFalse(red(stored.getPixel(835, 595)));
        // After the upload, the screen is back on the grid, which now holds two images.
        assertTrue(shown(main) instanceof GalleryGridFragment);
        assertEquals(2, grid(main).getAdapter().getCount());

        // A long press asks for confirmation on the same grid, and the positive button removes one
        // of the two images from both the database and the adapter.
        longPress(grid(main), grid(main).getChildAt(0));
        assertTrue(shown(main) instanceof GalleryGridFragment);
        assertEquals("Do you want to delete this", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((Map<?, ?>) read("GalleryImages/" + folder)).size());
        assertEquals(1, grid(main).getAdapter().getCount());
    }

    @Test
    public void j14ImageListScrolledToTapAndShare() throws Exception {
        StringBuilder images = new StringBuilder();
        // Five images whose widths 11 to 15 match their descriptions w11 to w15. Their timestamps
        // rise, so their order is fixed.
        for (int i = 1; i <= 5; i++) images.append(",'2026120109000" + i + "_ w" + (10 + i) + "':'" + picture(10 + i, 10) + "'");
        database("{'GalleryFolder':{'20261201093000_Party':'x'},'GalleryImages':{'20261201093000_Party':{"
                + images.substring(1) + "}}}");
        Main2Activity main = openAs("teacher", "Gallery");
        tapCard(main, 0);
        // Tapping the tile at position 3 opens the image list scrolled so that item is the last
        // one visible.
        grid(main).performItemClick(null, 3, 3);
        idleFor(2000);
        assertTrue(shown(main) instanceof Gallery_Image_RV);
        RecyclerView list = shown(main).getView().findViewById(R.id.galleryImg_RV);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(3, layout.findLastVisibleItemPosition());
        // Each visible card's description must name the width of its own image, which catches
        // images and texts paired out of order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            int width = shownWidth((ImageView) card.findViewById(R.id.imageRecycler));
            assertEquals(" w" + width, ((TextView) card.findViewById(R.id.descriptionTextView)).getText().toString());
        }

        // Share starts a chooser wrapping ACTION_SEND whose stream is a content Uri with the app's
        // FileProvider authority. Decoding it must give the width of the image shown at position
        // 3.
        layout.findViewByPosition(3).findViewById(R.id.shareBtn).performClick();
        Intent chooser = started(main, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.cylavex.MiniMiracle_teacheraccount.fileprovider", shared.getAuthority());
        Bitmap sent = BitmapFactory.decodeStream(main.getContentResolver().openInputStream(shared));
        assertEquals(shownWidth((ImageView) layout.findViewByPosition(3).findViewById(R.id.imageRecycler)), sent.getWidth());
    }

    @Test
    public void j15StudiesFoldersGridAndList() throws Exception {
        String folder = "20261130080000_Alphabet";
        // Studies folders live under GalleryScheduleFolder, but their images are read from the
        // same GalleryImages node as gallery folders.
        database("{'GalleryScheduleFolder':{'" + folder + "':'" + picture(20, 20) + "'},'GalleryImages':{'" + folder
                + "':{'20261130081000_ Letters A to E':'" + picture(30, 30) + "'}}}");
        Main2Activity main = openAs("teacher", "Studies");
        assertEquals(1, withText(shown(main).getView(), "Alphabet").size());
        tapCard(main, 0);
        assertTrue(shown(main) instanceof GalleryScheduleGridFragment);
        assertEquals(1, grid(main).getAdapter().getCount());
        // Tapping the tile opens a view that shows the image's description.
        grid(main).performItemClick(null, 0, 0);
        idleFor(500);
        assertEquals(1, withText(shown(main).getView(), " Letters A to E").size());
    }

    @Test
    public void failedUploadsHideTheirProgressDialog() throws Exception {
        String folder = "20261201093000_Party";
        database("{'GalleryFolder':{'" + folder + "':'x'}}");
        String pictureUri = picture(50, 40);
        // With this property pointing at a newly created file, both uploads below end with the
        // Failure toast, and each time the progress dialog must be hidden again.
        System.setProperty("firebase.storage.dir", tmp.newFile().getPath());
        Main2Activity main = openAs("teacher", "Gallery");
        shown(main).getView().findViewById(R.id.addGalleryFolderfab).performClick();
        latestAlert().findViewById(R.id.selectGalleryFolder_ImageView).performClick();
        pick(main, pictureUri);
        ((EditText) latestAlert().findViewById(R.id.selectFolderName_EditText)).setText("Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        tapCard(main, 0);
        shown(main).getView().findViewById(R.id.addGalleryImagefab).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        pick(main, pictureUri);
        shown(main).getView().findViewById(R.id.uploadBtn).performClick();
        idleFor(500);
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Neither failure leaves data behind: only the seeded folder remains, and no images node
        // exists.
        assertEquals(1, ((Map<?, ?>) read("GalleryFolder")).size());
        assertNull(read("GalleryImages"));
    }

    @Test
    public void gridLeftBehindIgnoresLaterChanges() throws Exception {
        String folder = "20261201093000_Party";
        database("{'GalleryFolder':{'" + folder + "':'x'},'GalleryImages':{'" + folder + "':{'20261201094512_ a':'x'}}}");
        Main2Activity main = openAs("teacher", "Gallery");
        tapCard(main, 0);
        // Pops the grid off the back stack, then writes a new image. The write must still land,
        // with the left grid gone.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        write("GalleryImages/" + folder + "/20261201094513_ b", "y");
        assertEquals(2, ((Map<?, ?>) read("GalleryImages/" + folder)).size());
    }

    @Test
    public void namesHoldingKeyCharactersAreRefusedBeforeUploading() throws Exception {
        String folder = "20261201093000_Party";
        database("{'GalleryFolder':{'" + folder + "':'x'}}");
        Main2Activity main = openAs("teacher", "Gallery");
        shown(main).getView().findViewById(R.id.addGalleryFolderfab).performClick();
        latestAlert().findViewById(R.id.selectGalleryFolder_ImageView).performClick();
        pick(main, picture(50, 40));
        ((EditText) latestAlert().findViewById(R.id.selectFolderName_EditText)).setText("Trip 2.0");
        // A name with any of . # $ [ ] / is refused before any upload: a toast lists the
        // characters and the latest dialog is still the alert, not a progress dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("please enter folder name without . # $ [ ] /", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        tapCard(main, 0);
        shown(main).getView().findViewById(R.id.addGalleryImagefab).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        pick(main, picture(50, 40));
        ((EditText) shown(main).getView().findViewById(R.id.description)).setText("Sports day 1/2");
        // A description containing a slash is refused the same way. The upload screen stays, and
        // nothing new is written.
        shown(main).getView().findViewById(R.id.uploadBtn).performClick();
        idleFor(500);
        assertEquals("please enter a description without . # $ [ ] /", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof UploadImageFragment);
        assertEquals(1, ((Map<?, ?>) read("GalleryFolder")).size());
        assertNull(read("GalleryImages"));
    }

    @Test
    public void galleryScreensComeBackWhenTheActivityIsRecreated() throws Exception {
        String folder = "20261201093000_Party";
        database("{'GalleryFolder':{'" + folder + "':'x'},'GalleryScheduleFolder':{'" + folder + "':'x'},'GalleryImages':{'"
                + folder + "':{'20261201094512_ a':'" + picture(20, 20) + "'}}}");
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        // Built through a controller so that this same activity can be recreated later.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        // Builds a deep back stack: the studies grid, the gallery grid, the upload screen, back to
        // the grid, then the image list.
        openMenu(controller.get(), "Studies");
        tapCard(controller.get(), 0);
        openMenu(controller.get(), "Gallery");
        tapCard(controller.get(), 0);
        shown(controller.get()).getView().findViewById(R.id.addGalleryImagefab).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        pick(controller.get(), picture(50, 40));
        shown(controller.get()).getView().findViewById(R.id.backBtn).performClick();
        idle();
        grid(controller.get()).performItemClick(null, 0, 0);
        idleFor(500);
        assertTrue(shown(controller.get()) instanceof Gallery_Image_RV);

        // After recreation, the back stack comes back: one pop shows the gallery grid with its one
        // image, and a second shows the upload screen still holding the 50-pixel-wide picked
        // picture.
        controller.recreate();
        idleFor(500);
        Main2Activity main = controller.get();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertEquals(1, grid(main).getAdapter().getCount());
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertEquals(50, ((ImageView) shown(main).getView().findViewById(R.id.cropedImage)).getDrawable().getIntrinsicWidth());
    }
}
