import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules that the jobs rest on, on a started page left on its network setup.
 */
public class RulesTest extends Phone {

    @Test
    public void deriveDateValueModes() {
        start();
        // mode 1: fewer than 10 years left adds (first letter / 2) years
        assertEquals(-1, page.deriveDateValue(5, "B".toCharArray(), 1));
        assertEquals(3, page.deriveDateValue(20, "B".toCharArray(), 1));
        assertEquals(6, page.deriveDateValue(20, "BI".toCharArray(), 1));
        // a last letter that would make 10 or more is dropped; a first letter alone that does
        // gives 3, or 4 for a one-letter name
        assertEquals(3, page.deriveDateValue(20, "BZ".toCharArray(), 1));
        assertEquals(3, page.deriveDateValue(20, "YA".toCharArray(), 1));
        assertEquals(4, page.deriveDateValue(20, "Y".toCharArray(), 1));
        // mode 2: a month whatever the hash's sign
        String names[] = { "A", "B", "ZZZZZZZ", "QWERTYU", "MMMM", "XAVIER" };
        for (int i = 0; i < names.length; i++) {
            int month = page.deriveDateValue(12, names[i].toCharArray(), 2);
            assertTrue(names[i] + " " + month, month >= 1 && month <= 12);
        }
    }

    @Test
    public void deathDayIsCutToItsMonth() {
        start();
        // names that hash to different days keep them in a 31-day month
        assertEquals(6, page.deriveDateValue(1, "A".toCharArray(), 3));
        assertEquals(7, page.deriveDateValue(1, "B".toCharArray(), 3));
        // 'V' hashes to February's 29th, which only a year divisible by 4 has
        page.intDeathYear = 2001;
        assertEquals(28, page.deriveDateValue(2, "V".toCharArray(), 3));
        page.intDeathYear = 2004;
        assertEquals(29, page.deriveDateValue(2, "V".toCharArray(), 3));
    }

    @Test
    public void monthDayCountModes() {
        start();
        page.intUserDobyear = 2000;
        assertEquals(29, page.monthDayCount(-1, 1));
        page.intUserDobyear = 2001;
        assertEquals(28, page.monthDayCount(-1, 1));
        assertEquals(31 + 28 + 31, page.monthDayCount(0, 2));
        assertEquals(30 + 31, page.monthDayCount(3, 11));
        assertEquals(-1, page.monthDayCount(0, -1));
    }

    @Test
    public void safeMultiplyOverflowInEachSignCase() {
        assertEquals(6L, DeathClockScreen.safeMultiply(3, 2));
        assertEquals(-6L, DeathClockScreen.safeMultiply(-2, 3));
        assertEquals(6L, DeathClockScreen.safeMultiply(-2, -3));
        assertEquals(0L, DeathClockScreen.safeMultiply(-2, 0));
        assertEquals(0L, DeathClockScreen.safeMultiply(0, 5));
        long overflows[][] = { { Long.MAX_VALUE, 2 }, { -2, Long.MAX_VALUE },
                { Long.MIN_VALUE, -1 } };
        for (int i = 0; i < overflows.length; i++) {
            try {
                DeathClockScreen.safeMultiply(overflows[i][0], overflows[i][1]);
                fail("no overflow for case " + i);
            } catch (ArithmeticException expected) {
            }
        }
    }

    @Test
    public void computeRemainingMillisLifeSpanAndPastDeath() {
        start();
        page.nameText = "A";
        page.intUserDobyear = 1990;
        page.intGender = 1;
        page.blnSmoker = true;
        page.blnDrinker = true;
        assertTrue(page.computeRemainingMillis() > 0);
        assertEquals(62, page.lifeSpan);
        assertFalse(page.blnDth);
        page.intGender = 0;
        page.blnSmoker = false;
        page.blnDrinker = false;
        page.intUserDobyear = 1900;
        assertEquals(0L, page.computeRemainingMillis());
        assertEquals(80, page.lifeSpan);
        assertTrue(page.blnDth);
        assertEquals(0, page.intScVal);
    }

    @Test
    public void drawWrappedTextBreaksAndClampsItsScroll() {
        start();
        Graphics g = Image.createImage(240, 320).getGraphics();
        page.setFont(page.headingFont);
        // four rows by '^', two shown: the scroll stops at 2
        page.intLnScrlVal = 99;
        page.drawWrappedText(g, "A^B^C^D", 200, 2, 0, 120);
        assertEquals(2, page.intLnScrlVal);
        page.intLnScrlVal = -3;
        page.drawWrappedText(g, "A^B^C^D", 200, 2, 0, 120);
        assertEquals(0, page.intLnScrlVal);
        // words wrap by width: two rows fit in two lines, so no scroll
        page.intLnScrlVal = 1;
        page.drawWrappedText(g, "AAAA BBBB", 40, 2, 0, 120);
        assertEquals(0, page.intLnScrlVal);
        page.intLnScrlVal = 1;
        page.drawWrappedText(g, "AAAA BBBB CCCC", 40, 2, 0, 120);
        assertEquals(1, page.intLnScrlVal);
    }

    @Test
    public void formFieldBounds() {
        startOnForm();
        press('5');
        waitUntil("day 5", () -> page.intUserDobday == 5);
        press('0');
        waitUntil("day 0 made 01", () -> page.intUserDobday == 1 && page.sbTempEntry.toString().equals("01"));
        press(DOWN, 2);
        press(LEFT);
        press('9');
        waitUntil("year 1990", () -> page.intUserDobyear == 1990);
        press(LEFT, 2);
        press('0');
        waitUntil("a year below 1900 made 1900", () -> page.intUserDobyear == 1900
                && page.sbTempEntry.toString().equals("1900"));
    }
}
