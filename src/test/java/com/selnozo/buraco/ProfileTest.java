/*
 * Robolectric tests of the profile screen reached from Splash through the Dashboard's profile
 * button. They check the stats shown, name editing, and a picture taken from the gallery or the
 * camera, passed through CropImage, stored in Preference and shown on both screens. The dashboard
 * controller is kept in a field so tests can pause and resume it and see it pick up changes.
 * Native graphics mode gives real bitmap encoding, so pixels can be compared.
 */
package com.selnozo.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Granting all three before opening the screen lets Edit Avatar go straight to the picture
     * dialog; without them the permission path runs.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<Dashboard> dashboard;

    @Before
    public void setUp() {
        // Sound is turned off before each test.
        Preference.setGameSound(false);
    }

    private ActivityController<Profile> openProfile() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Keeps the Dashboard controller and builds Profile from the intent its profile button
        // started.
        click(dashboard.get().findViewById(R.id.dashboaradbtnprofile));
        return Robolectric.buildActivity(Profile.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup();
    }

    private static void click(View view) {
        // Moves the clock a second before the click and runs 200 ms of posted main-looper work
        // after it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(Object screen, int id) {
        // Looks up the view on a Dialog or an Activity; any other object fails the cast.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Drawable picture(Activity screen) {
        return ((ImageView) screen.findViewById(R.id.dashboaradimguser)).getDrawable();
    }

    private static Bitmap bitmap(Activity screen) {
        return ((BitmapDrawable) picture(screen)).getBitmap();
    }

    private static void writePng(OutputStream out) throws Exception {
        // A blank 30x20 PNG, large enough for the crop and non-square so the crop's effect on size
        // shows; the stream is closed here.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static Dialog pictureDialog(Profile profile) {
        click(profile.findViewById(R.id.btneditavatarbtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the title, then buttons 1 to 3 as Avatar, Gallery and Camera, which the tests
        // select by id.
        assertEquals("Profile Picture|Avatar|Gallery|Camera", text(dialog, R.id.dialogtitle) + "|"
                + text(dialog, R.id.dialogbutton1) + "|" + text(dialog, R.id.dialogbutton2) + "|" + text(dialog, R.id.dialogbutton3));
        return dialog;
    }

    /** Runs the cropper the screen started, hands its result back and checks the stored, shown picture. */
    private static void cropAndCheck(Profile profile) {
        // Runs the crop activity from the intent Profile started and returns its result code and
        // data to Profile, as the system would.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImage.class, crop).setup().get());
        shadowOf(profile).receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        Bitmap stored = BitmapFactory.decodeFile(Preference.getUserPicture());
        // The 30x20 source comes back stored as 20x20, and the view shows it scaled to 256x256
        // without filtering.
        assertEquals("20x20", stored.getWidth() + "x" + stored.getHeight());
        assertTrue(bitmap(profile).sameAs(Bitmap.createScaledBitmap(stored, 256, 256, false)));
    }

    @Test
    public void showsStatsAndPictureAndHidesEditingFromProfile() {
        Preference.setUserName("Ann");
        Preference.setChips(2500);
        Preference.setUserWonGame(7);
        Preference.setUserLostGame(3);
        Preference.setUserTotalPlayedGame(10);
        Profile profile = openProfile().get();
        // Chips are shown with a grouping separator: 2500 becomes "2,500".
        assertEquals("Ann|2,500", text(profile, R.id.dashboaradtxtusername) + "|" + text(profile, R.id.dashboaradtxtcoin));
        assertEquals("Games Won\n7|Games Lost\n3|Games Played\n10", text(profile, R.id.txtgamewoninprofile) + "|"
                + text(profile, R.id.txtgamelostinprofile) + "|" + text(profile, R.id.txtgameplayedinprofile));
        // With no stored picture the view shows the default me drawable, compared through its
        // constant state.
        assertSame(profile.getDrawable(R.drawable.me).getConstantState(), picture(profile).getConstantState());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btneditavatarbtn).getVisibility());

        // Opened with from=profile, both edit buttons are hidden.
        Intent own = new Intent(profile, Profile.class).putExtra("from", "profile");
        profile = Robolectric.buildActivity(Profile.class, own).setup().get();
        assertEquals(View.GONE, profile.findViewById(R.id.btneditnameinprofile).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btneditavatarbtn).getVisibility());
    }

    @Test
    public void editsTheName() {
        Profile profile = openProfile().get();
        EditText field = profile.findViewById(R.id.editusernameinprofile);
        View edit = profile.findViewById(R.id.btneditnameinprofile);
        click(edit);
        assertEquals(View.VISIBLE, field.getVisibility());
        // The field starts with the default name, Guest.
        assertEquals("Guest", field.getText().toString());

        field.setText("   ");
        // The field drops the typed spaces, so it reads empty.
        assertEquals("", field.getText().toString());
        // Done on an empty field sets the error; pressing edit again repeats it and keeps the
        // field open.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter name", field.getError().toString());
        field.setError(null);
        click(edit);
        assertEquals("Please enter name", field.getError().toString());
        assertEquals(View.VISIBLE, field.getVisibility());

        // Leading spaces are dropped but the inner one kept, so "  Bo b" is saved as "Bo b" and
        // the field closes.
        field.setText("  Bo b");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, field.getVisibility());
        assertEquals("Bo b|Bo b", Preference.getUserName() + "|" + text(profile, R.id.dashboaradtxtusername));

        click(edit);
        field.setText("Cy");
        // A second press of edit while the field is open saves, like Done.
        click(edit);
        assertEquals(View.GONE, field.getVisibility());
        assertEquals("Cy|Cy", Preference.getUserName() + "|" + text(profile, R.id.dashboaradtxtusername));
        // Resuming the Dashboard shows the new name.
        dashboard.pause().resume();
        assertEquals("Cy", text(dashboard.get(), R.id.dashboaradtxtusername));
    }

    @Test
    public void galleryPictureIsCroppedStoredAndShownHereAndOnTheDashboard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Profile profile = openProfile().get();
        click(pictureDialog(profile).findViewById(R.id.dialogbutton2));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Gallery sends a chooser; the result data is a file Uri to the PNG written in the cache
        // dir.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File png = new File(profile.getCacheDir(), "pick.png");
        writePng(new FileOutputStream(png));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        cropAndCheck(profile);

        Bitmap shown = bitmap(profile);
        // The resumed Dashboard and a new Profile built from the same intent show identical
        // pixels.
        dashboard.pause().resume();
        assertTrue(shown.sameAs(bitmap(dashboard.get())));
        ActivityController<Profile> again = Robolectric.buildActivity(Profile.class, profile.getIntent()).setup();
        assertTrue(shown.sameAs(bitmap(again.get())));

        // With the stored file deleted, resume falls back to the default drawable and clears the
        // stored path to "".
        assertTrue(new File(Preference.getUserPicture()).delete());
        again.pause().resume();
        assertSame(profile.getDrawable(R.drawable.me).getConstantState(), picture(again.get()).getConstantState());
        assertEquals("", Preference.getUserPicture());
    }

    @Test
    public void cameraPhotoIsCroppedAndStored() throws Exception {
        // External storage is marked mounted before the camera is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Profile profile = openProfile().get();
        click(pictureDialog(profile).findViewById(R.id.dialogbutton3));
        Intent shot = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent carries an output Uri under this provider authority; the PNG is
        // written there through the content resolver.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("de.hdodenhof.circleimageview.provider", output.getAuthority());
        writePng(profile.getContentResolver().openOutputStream(output));
        // The result has null data, so the photo is read from the output Uri.
        shadowOf(profile).receiveResult(shot, Activity.RESULT_OK, null);
        cropAndCheck(profile);
    }

    /** Edit Avatar without the permissions, Allow, and the answer to the request Dexter makes. */
    private static void answerDexter(Profile profile, int answer) {
        // Without the permissions, Edit Avatar shows a Give Permission dialog whose first button
        // starts DexterActivity.
        click(profile.findViewById(R.id.btneditavatarbtn));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Give Permission", text(ask, R.id.dialogtitle));
        click(ask.findViewById(R.id.dialogbutton1));
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // A granted answer is also applied to the shadow app, so later permission checks pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same answer.
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, answer);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        ShadowLooper.idleMainLooper();
        // Started intents are cleared so later reads see only what follows.
        shadowOf(profile).clearNextStartedActivities();
    }

    @Test
    public void permissionsAreAskedThroughDexter() {
        Profile profile = openProfile().get();
        answerDexter(profile, PackageManager.PERMISSION_DENIED);
        // Denial shows the Need Permissions alert, whose positive button opens this app's details
        // settings.
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(denied).getTitle().toString());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selnozo.buraco", settings.getDataString());

        // Once granted, Edit Avatar's flow reaches the Profile Picture dialog.
        answerDexter(profile, PackageManager.PERMISSION_GRANTED);
        assertEquals("Profile Picture", text(ShadowDialog.getLatestDialog(), R.id.dialogtitle));
    }
}
