/*
 * Lays out the screens at 800x480 dp landscape with Robolectric native graphics and checks what a
 * player sees. Every control must sit whole in its window with its word inside it and not
 * clickable, and no two dashboard controls may overlap. Score rows must line up under their column
 * labels, the spinner wheel must stay clear of the coin count while it turns, and the diamonds
 * field must refuse a tenth digit. The helpers whole and worded compare visible rectangles with
 * view sizes; turned maps a view's box through its rotation matrix.
 */
package com.selnozo.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.utils.Preference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/** The screens as a person sees them on the game's landscape screen, 800x480 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LandscapeScreensTest {

    @Before
    public void setUp() {
        // SoundManager reads the running task before every sound.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Dashboard is listed as the top task so that sounds triggered by taps are played.
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Dashboard.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view's bounds in its window, asserted whole on its screen. */
    private static Rect whole(View view) {
        // getGlobalVisibleRect returns false when nothing is visible; equal areas mean no part is
        // clipped; the size check stops a 0x0 view from passing as 0 equals 0.
        Rect visible = new Rect();
        assertTrue(view.getGlobalVisibleRect(visible));
        assertEquals(view.getWidth() * view.getHeight(), visible.width() * visible.height());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        return visible;
    }

    /** The control is whole on the screen with its word over it, which leaves taps to the control. */
    private static Rect worded(View control, String word) {
        Rect bounds = whole(control);
        // The label is read as the second child of the control's FrameLayout parent, so this
        // helper needs that layout: the control first, its word second.
        TextView label = (TextView) ((FrameLayout) control.getParent()).getChildAt(1);
        assertEquals(word, label.getText().toString());
        // A non-clickable label lets taps fall through to the control beneath it, and the
        // containment check keeps the word inside the control's bounds.
        assertFalse(label.isClickable());
        assertTrue(bounds.contains(whole(label)));
        return bounds;
    }

    @Test
    public void theDashboardShowsEveryControlWholeWordedAndApart() {
        Preference.setGameSound(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // idle(0) runs what is already posted without moving the clock.
        idle(0);
        int[] controls = {R.id.dashboaradtwoplayerbtn, R.id.dashboaradfourplayer, R.id.dashboaradcoinstorefrm,
                R.id.dashboaradbetamount1, R.id.dashboaradbtnprofile, R.id.dashboaradbtncoinstore, R.id.minigamesbtn,
                R.id.dashboaradratebtn, R.id.dashboaradsoundbtn, R.id.dashboaradsharebtn, R.id.dashboaradfeedbackbtn};
        Rect[] bounds = new Rect[controls.length];
        for (int i = 0; i < controls.length; i++) {
            View control = dashboard.findViewById(controls[i]);
            // Each control's expected word is its content description, and each new box is checked
            // against every earlier one, so no pair of controls overlaps.
            bounds[i] = worded(control, control.getContentDescription().toString());
            for (int j = 0; j < i; j++) {
                assertFalse(Rect.intersects(bounds[i], bounds[j]));
            }
        }
        // These views only display information, so they only need to be whole.
        for (int id : new int[]{R.id.dashboaradimguser, R.id.dashboaradtxtusername, R.id.dashboaradtxtcoin,
                R.id.dashboaradversion, R.id.dashboaradbetamount, R.id.dashboaradbetvalue1}) {
            whole(dashboard.findViewById(id));
        }

        // A tap on the word "Sound" turns the sound off, as a tap on the control does.
        Rect sound = whole(dashboard.findViewById(R.id.dashboaradsoundbtn));
        // Moving the clock a second ahead puts the touch past the tap guard; down and up share the
        // same time stamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch lands at the center of the sound control, where its word is drawn on top,
            // so sound turning off shows the touch reached the control beneath.
            MotionEvent tap = MotionEvent.obtain(now, now, action, sound.exactCenterX(), sound.exactCenterY(), 0);
            dashboard.getWindow().getDecorView().dispatchTouchEvent(tap);
            tap.recycle();
        }
        idle(0);
        assertFalse(Preference.getGameSound());
    }

    @Test
    public void everyCloseControlShowsItsWord() {
        // Launch count 2 makes Dashboard show the rate-us dialog, whose close control is checked
        // first.
        Preference.setLaunchCount(2);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle(0);
        Dialog rateUs = ShadowDialog.getLatestDialog();
        worded(rateUs.findViewById(R.id.btnclose), "Close");
        // ScratchWon is given a won amount as an extra.
        Intent won = new Intent(RuntimeEnvironment.getApplication(), ScratchWon.class).putExtra("getscratchcoins", "500");
        for (Activity screen : new Activity[]{Robolectric.buildActivity(MiniGames.class).setup().get(),
                Robolectric.buildActivity(ScratchCard.class).setup().get(),
                Robolectric.buildActivity(ScratchWon.class, won).setup().get(),
                Robolectric.buildActivity(Spinner.class).setup().get(),
                Robolectric.buildActivity(ConvertChipsToDiamond.class).setup().get()}) {
            worded(screen.findViewById(R.id.close), "Close");
        }
    }

    @Test
    public void scoreboardRowsStandInColumnsUnderTheirLabels() throws Exception {
        // Two score objects, us then them, each holding every key of Playing.KEYS; key k on side s
        // holds s x 1000 + k x 10, so row 3 of the them column reads 1030.
        JSONArray score = new JSONArray();
        for (int side = 0; side < 2; side++) {
            JSONObject values = new JSONObject();
            for (int k = 0; k < Playing.KEYS.length; k++) {
                values.put(Playing.KEYS[k], side * 1000 + k * 10);
            }
            score.put(values);
        }
        // The end-of-game extras: a windata JSON string with err false and the score array, an
        // offline play type and a Player flag of false.
        Intent end = new Intent(RuntimeEnvironment.getApplication(), Scoreboard.class)
                .putExtra("windata", new JSONObject().put("err", false).put("data", new JSONObject().put("score", score)).toString())
                .putExtra("PlayType", "Offline").putExtra("Player", false);
        Scoreboard board = Robolectric.buildActivity(Scoreboard.class, end).setup().get();
        idle(0);
        Rect us = whole(board.findViewById(R.id.scoreboardtxtlblus));
        Rect them = whole(board.findViewById(R.id.scoreboardtxtlblthem));
        ViewGroup list = board.findViewById(R.id.scoreboardlistresult);
        assertEquals(9, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Rect title = whole(row.findViewById(R.id.scoreboardtxtscoretitle));
            Rect usValue = whole(row.findViewById(R.id.playingtxtscoreus));
            Rect themValue = whole(row.findViewById(R.id.scorelisttxtscorethem));
            // Title, us value and them value must sit left to right without overlapping, and each
            // value must span the center of its column label.
            assertTrue(title.right <= usValue.left && usValue.right <= themValue.left);
            assertTrue(usValue.left <= us.centerX() && us.centerX() < usValue.right);
            assertTrue(themValue.left <= them.centerX() && them.centerX() < themValue.right);
            // Grouping commas are removed before the text is compared with the raw number.
            assertEquals(String.valueOf(1000 + i * 10), ((TextView) row.findViewById(R.id.scorelisttxtscorethem)).getText().toString().replace(",", ""));
        }
    }

    /** The view's bounds in its parent as it is turned. */
    private static RectF turned(View view) {
        // Starts from the view's own box, maps it through the view's transform matrix, then shifts
        // it by the view's position in its parent, giving an axis-aligned box around the turned
        // view.
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        return bounds;
    }

    @Test
    public void theSpinnersCoinCountStaysInViewWhileTheWheelTurns() {
        // Ten coins, so the spin's two-coin cost leaves 8.
        Preference.setCoins(10);
        Spinner spinner = Robolectric.buildActivity(Spinner.class).setup().get();
        View wheel = spinner.findViewById(R.id.wheel);
        View coins = spinner.findViewById(R.id.spinnercoins);
        whole(coins);
        RectF coinBounds = new RectF(coins.getLeft(), coins.getTop(), coins.getRight(), coins.getBottom());
        spinner.findViewById(R.id.spinbtn).performClick();
        // Idling 3100 ms lets the spin finish before its final angle is checked.
        idle(3100);
        // Where the spin stopped, then every angle the wheel passes on its way; the widest is 45.
        assertFalse(RectF.intersects(turned(wheel), coinBounds));
        // Each step rotates the wheel in place and remaps its box; 5-degree steps from 0 to 90
        // include 45.
        for (float angle = 0; angle <= 90; angle += 5) {
            wheel.setRotation(angle);
            assertFalse(RectF.intersects(turned(wheel), coinBounds));
        }
        assertEquals("8", ((TextView) coins).getText().toString());
    }

    @Test
    public void tenDigitsCannotBeTypedIntoTheDiamondsField() {
        ConvertChipsToDiamond screen = Robolectric.buildActivity(ConvertChipsToDiamond.class).setup().get();
        EditText field = screen.findViewById(R.id.edtDiamond);
        // Digits are appended one at a time, as typing does, so any length limit sees each one.
        for (char digit : "3000000000".toCharArray()) {
            field.getText().append(digit);
        }
        // The tenth digit is refused, leaving nine digits, and Chips shows that value times 1000:
        // 300,000,000 x 1000 = 300,000,000,000.
        assertEquals("300000000", field.getText().toString());
        assertEquals("300000000000", ((TextView) screen.findViewById(R.id.Chips)).getText().toString());
    }
}
