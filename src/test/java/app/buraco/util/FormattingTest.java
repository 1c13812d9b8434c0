/*
 * Checks the number, chip, name and screen-size helpers of the DialogManager singleton, and the
 * static Preference.formatAbbreviated, under Robolectric. The expected strings pin the formats:
 * comma grouping below a million, then an M, B or T suffix. formatAbbreviated also puts a space
 * before M and B and turns a negative value into "0". The screen case changes the shadow display's
 * real size before each updateScale call and then reads the four public dimension fields that the
 * call sets.
 */
package app.buraco.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;

import com.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    /**
     * A single instance from getInstance serves every case, so the dimension fields read after
     * updateScale are the ones that call just wrote.
     */
    private final DialogManager game = DialogManager.getInstance();

    @Test
    public void formatNumberAndFormatChipsAbbreviateFromAMillion() {
        assertEquals("999,999", game.formatNumber(999_999));
        assertEquals("1.5M", game.formatNumber(1_500_000));
        assertEquals("2.0M", game.formatNumber(2_000_000));
        // 1,234,567 gives "1.23M" but 2,000,000 gives "2.0M", so two decimals show when the
        // hundredths digit is not zero and one decimal shows otherwise.
        assertEquals("1.23M", game.formatNumber(1_234_567));
        assertEquals("3.0B", game.formatNumber(3_000_000_000L));
        assertEquals("2.5B", game.formatNumber(2_500_000_000L));
        assertEquals("1.5T", game.formatNumber(1_500_000_000_000L));
        assertEquals("100,000", game.formatChips(100_000));
        assertEquals("2.5M", game.formatChips(2_500_000));
    }

    @Test
    public void formatAbbreviatedCutsToTwoDecimals() {
        assertEquals("0", Preference.formatAbbreviated(-5));
        assertEquals("999,999", Preference.formatAbbreviated(999_999));
        assertEquals("1.23 M", Preference.formatAbbreviated(1_234_567));
        // 1,999,999 gives "1.99 M" and not "2.0 M", so the value is cut to two decimals, not
        // rounded.
        assertEquals("1.99 M", Preference.formatAbbreviated(1_999_999));
        assertEquals("2.0 M", Preference.formatAbbreviated(2_000_000));
        assertEquals("2.5 B", Preference.formatAbbreviated(2_500_000_000L));
        // Trillions carry no space before the suffix, unlike M and B.
        assertEquals("1.5T", Preference.formatAbbreviated(1_500_000_000_000L));
    }

    @Test
    public void updateScaleFitsTheScreenToSixteenByNine() {
        // A 1080x2400 portrait screen fits to 1080x1920 (1080 x 16 / 9 = 1920); a 2048x1536
        // landscape screen fits to 2048x1152 (2048 x 9 / 16 = 1152).
        int[][] screens = {
                // real width, real height, then min, max, short and long side
                {1080, 2400, 1080, 1920, 1080, 1920},
                {2048, 1536, 1152, 2048, 1152, 2048}};
        Display display = ShadowDisplay.getDefaultDisplay();
        for (int[] s : screens) {
            shadowOf(display).setRealWidth(s[0]);
            shadowOf(display).setRealHeight(s[1]);
            game.updateScale(RuntimeEnvironment.getApplication());
            assertEquals(s[2], game.minDimension);
            assertEquals(s[3], game.maxDimension);
            assertEquals(s[4], game.shortSide);
            assertEquals(s[5], game.longSide);
        }
    }

    @Test
    public void truncateNameKeepsTheFirstWordUpToEightLetters() {
        assertEquals("John", game.truncateName("John Smith"));
        // A single word longer than eight letters is cut to its first eight; a two-word name keeps
        // only the first word.
        assertEquals("Maximili", game.truncateName("Maximilian"));
        assertEquals("Al", game.truncateName("Al"));
    }
}
