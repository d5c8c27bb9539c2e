/*
 * Drives the started MIDlet through each of its jobs by key presses, as the phone would: network
 * setup, preloader, entry form, countdown, sharing, about page, exit and a wide screen. Each test
 * starts the MIDlet afresh through Phone.start or Phone.startOnForm, and Phone's exit ends it
 * after the test. Every press waits until a page frame has taken the key, so consecutive presses
 * land on separate frames. Results are read from the page's fields or from single pixels of the
 * display image, polled by waitUntil every 5 ms for up to 30 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.device.impl.Rectangle;

/**
 * One test a job of the program, each driving the started MIDlet through its keys.
 */
public class JobsTest extends Phone {

    @Test
    public void networkSetupMovesConfirmsAndLeaves() {
        start();
        // The network setup starts with response "0" selected; down then up comes back to it
        // before OK confirms.
        press(DOWN);
        press(UP);
        press(OK);
        waitUntil("go on confirmed", () -> page.connectScreen.getResponse().equals("0"));
        press(DOWN);
        press(SOFT_LEFT);
        waitUntil("leave confirmed", () -> page.connectScreen.getResponse().equals("1"));
        press(SOFT_RIGHT);
        waitUntil("the launcher", Phone::launcherShown);
    }

    @Test
    public void preloaderFillsThenShowsTheForm() {
        start();
        press(SOFT_RIGHT);
        // The page index alone is not enough here, because the picture and bar must also have been
        // painted before the ids are checked.
        waitUntil("the preloader's picture and bar", () -> page.intPage == 2
                && pixel(65, 125) == 0x602020 && pixel(71 + 30, 231) == 0xFF0000);
        assertEquals("1", page.gameId);
        assertEquals(10, page.deviceId.length());
        waitUntil("the entry form", () -> page.intPage == 0);
        // Leaving the preloader drops the connect screen, so no test past this point can reach it.
        assertEquals(null, page.connectScreen);
    }

    @Test
    public void formFieldsWrapAtBothEnds() {
        startOnForm();
        // startOnForm leaves field 2 selected, so five downs reach field 7, and the next down
        // wraps to field 0.
        press(DOWN, 5);
        waitUntil("submit", () -> page.intSelectedField == 7);
        press(DOWN);
        waitUntil("the name", () -> page.intSelectedField == 0);
        press(UP);
        waitUntil("submit again", () -> page.intSelectedField == 7);
    }

    @Test
    public void nameByMultiTap() {
        startOnForm();
        press(UP, 2);
        // Two taps of '2' (KEY_NUM2) cycle to the second letter of that key.
        press('2', 2);
        waitUntil("B", () -> page.nameText.equals("B"));
        waitUntil("the cursor moving on", () -> page.intXCur == 1);
        press('9', 4);
        waitUntil("BZ", () -> page.nameText.equals("BZ"));
        for (int i = 0; i < 6; i++) {
            // Each press waits for the repeat timer to pass 10, so the press starts a new letter
            // instead of cycling the one before.
            waitUntil("the cursor moving on", () -> page.intKeyRepeatTimer > 10);
            press('2');
        }
        waitUntil("seven letters",
                () -> page.nameText.equals("BZAAAAA") && page.intKeyRepeatTimer > 10);
        // LEFT moves the cursor one place back, so the '8' lands on the sixth letter rather than
        // being appended.
        press(LEFT);
        press('8');
        waitUntil("T at the cursor", () -> page.nameText.equals("BZAAATA"));
        press(STAR);
        waitUntil("the last letter deleted", () -> page.nameText.equals("BZAAAT"));
        waitUntil("the cursor blinking", () -> page.blnTextChrFlicker);
        waitUntil("the cursor blinking off", () -> !page.blnTextChrFlicker);
    }

    @Test
    public void birthDateBoundsAndPresentDate() {
        startOnForm();
        press(LEFT);
        press('4');
        waitUntil("day 31", () -> page.intUserDobday == 31);
        press(DOWN);
        press('2');
        // With the year still 1900, choosing February must pull day 31 down to 29.
        waitUntil("February cut to 29 in 1900", () -> page.intUserDobday == 29 && page.intUserDobmonth == 2);
        enterFutureYear();
    }

    /** From the month, enters 9900 as the birth year. */
    void enterFutureYear() {
        press(DOWN);
        press(LEFT, 3);
        press('9');
        // A year past the current one is replaced by the current year and opens popup mode 2.
        waitUntil("today's year", () -> page.intUserDobyear == page.intCurrentYearVal && page.popup
                && page.intPopupMode == 2);
    }

    @Test
    public void popupClosesOnOk() {
        startOnForm();
        press(DOWN);
        enterFutureYear();
        press(DOWN);
        // The DOWN pressed while the popup is open must not move the field, since it is still 4
        // after OK.
        press(OK);
        waitUntil("the popup closed", () -> !page.popup);
        assertEquals(4, page.intSelectedField);
        press(DOWN);
        waitUntil("the fields moving again", () -> page.intSelectedField == 5);
    }

    @Test
    public void togglesGenderSmokerDrinker() {
        startOnForm();
        press(UP);
        press(RIGHT);
        waitUntil("gender 1", () -> page.intGender == 1);
        press(LEFT);
        waitUntil("gender 0", () -> page.intGender == 0);
        // Four downs from field 1 reach the smoker field, where LEFT sets smoker; one more down
        // reaches the drinker field, where RIGHT sets drinker.
        press(DOWN, 4);
        press(LEFT);
        waitUntil("smoker", () -> page.blnSmoker);
        press(DOWN);
        press(RIGHT);
        waitUntil("drinker", () -> page.blnDrinker);
    }

    /** From the day, enters name "A" and birth year 1990, and submits. */
    void submit() {
        // Two ups go from the day to the name, four downs reach the year, and LEFT then '9' gives
        // 1990, as in RulesTest.formFieldBounds.
        press(UP, 2);
        press('2');
        press(DOWN, 4);
        press(LEFT);
        press('9');
        waitUntil("birth year 1990", () -> page.intUserDobyear == 1990);
        press(DOWN, 3);
        press(OK);
        waitUntil("the countdown", () -> page.blnToCount && page.deathDay != null);
    }

    @Test
    public void submitShowsDeathDateAndCountsDown() {
        startOnForm();
        press(DOWN, 5);
        // Submitting with an empty name opens popup mode 0. After OK closes it, three downs wrap
        // from field 7 through 0 and 1 back to the day, where submit() expects to begin.
        press(OK);
        waitUntil("the name popup", () -> page.popup && page.intPopupMode == 0);
        press(OK);
        press(DOWN, 3);
        submit();
        assertFalse(page.blnDth);
        assertEquals("1990", page.dobyear);
        assertEquals(page.intCurrentYearVal + page.intYearVal, page.intDeathYear);
        // months and days left count from today, not from the birth date
        assertEquals(Math.abs(page.intCurrentMonthVal + 1 - page.intDeathMonth), page.intMnVal);
        assertEquals(Math.abs(page.intCurrentDateVal - page.intDeathDate), page.intDyVal);
        waitUntil("the death page", () -> page.introView.getFrame() == 11 && pixel(5, 200) == 0x909090);
        int second = page.intScVal;
        // The seconds count down and wrap, so from 0 the next value is (0 + 59) % 60 = 59.
        waitUntil("a second down", () -> page.intScVal == (second + 59) % 60);
    }

    @Test
    public void adAskedAtTheIntrosLastFrame() {
        startOnForm();
        submit();
        // The ad is asked for exactly once, and only when the intro reaches its last frame, 11.
        waitUntil("the ad request", () -> page.adScreen.requests == 1);
        assertEquals(11, page.introView.getFrame());
    }

    @Test
    public void shareOpensPromoAddress() {
        // A one-element array lets the listener lambda hand the captured text back to the test.
        final String[] url = new String[1];
        Message.addListener((level, title, text, e) -> {
            if (text.indexOf("fbauth") >= 0) {
                url[0] = text;
            }
        });
        startOnForm();
        submit();
        press(SOFT_LEFT);
        waitUntil("the address", () -> url[0] != null);
        // The score is the death date as day, month, then year, so day 5, month 3, year 2051 gives
        // "0503" followed by "2051".
        String date = DeathClockScreen.twoDigits(page.intDeathDate)
                + DeathClockScreen.twoDigits(page.intDeathMonth) + page.intDeathYear;
        assertTrue(url[0], url[0].endsWith("fbauth.php?id=" + page.deviceId + "&gameid=1&score="
                + date));
    }

    @Test
    public void startAgainRestoresTheForm() {
        startOnForm();
        submit();
        waitUntil("the intro played", () -> page.introView.getFrame() == 11);
        press(SOFT_RIGHT);
        // A frame of -1 shows that the intro was reset by setState rather than simply left on its
        // last frame.
        waitUntil("the form and the intro reset", () -> !page.blnToCount
                && page.introView.getFrame() == -1);
        assertEquals("", page.nameText);
        assertEquals(1, page.intUserDobday);
        assertEquals(1, page.intUserDobmonth);
        assertEquals(1900, page.intUserDobyear);
    }

    @Test
    public void aboutScrollsWithinItsRangeAndGoesBack() {
        startOnForm();
        press(SOFT_RIGHT);
        waitUntil("the about page", () -> page.intPage == 3);
        waitUntil("the down arrow alone", () -> downArrow() && !upArrow());
        // Twenty downs are more than the text can scroll, so the scroll stops at its end, which
        // the assertion bounds to between 1 and 19.
        press(DOWN, 20);
        waitUntil("the up arrow alone", () -> !downArrow() && upArrow());
        int end = page.intLnScrlVal;
        assertTrue("scrolled to its end: " + end, end > 0 && end < 20);
        press(UP);
        waitUntil("one row back", () -> page.intLnScrlVal == end - 1 && downArrow());
        press(SOFT_RIGHT);
        waitUntil("the form", () -> page.intPage == 0);
    }

    static boolean downArrow() {
        // Each arrow is detected by the colour of a single pixel where it is drawn.
        return pixel(133, 274) == 0xA9A9A9;
    }

    static boolean upArrow() {
        return pixel(144, 278) == 0xA9A9A9;
    }

    @Test
    public void exitAsksThenEnds() {
        startOnForm();
        press(SOFT_LEFT);
        waitUntil("the exit question", () -> page.popup && page.intPopupMode == 3);
        // SOFT_RIGHT dismisses the exit question; SOFT_LEFT asks it again, and OK then confirms
        // it.
        press(SOFT_RIGHT);
        waitUntil("the question closed", () -> !page.popup);
        press(SOFT_LEFT);
        press(OK);
        waitUntil("the launcher", Phone::launcherShown);
    }

    @Test
    public void wideScreenShowsOnlyItsMessage() {
        startOnForm();
        // Resizing the device display and calling sizeChanged turns the canvas to 320 by 240.
        deviceDisplay().setDisplayRectangle(new Rectangle(0, 0, 320, 240));
        display().sizeChanged();
        waitUntil("the wide screen", () -> page.getScreenWidth() == 320);
        press(DOWN);
        press(DOWN);
        // On the wide screen the two downs leave the field at 2, so the form does not take keys
        // there.
        assertEquals(2, page.intSelectedField);
        waitUntil("the white page", () -> pixel(5, 100) == 0xFFFFFF);
    }
}
