/*
 * Runs a MIDP canvas with four pages picked by intPage: 1 hands the screen to a connection dialog,
 * 2 shows a progress bar that leads to 0, 0 is a form for a name, gender, birth date and smoking
 * and drinking habits, and 3 shows scrolling about text. updatePage reads keys and changes state
 * on each tick, and paintPage draws from that same state, so the two share the edit buffer
 * sbTempEntry, the selected field, the cursor and the popup flags. onLoad(0) must run first, since
 * it creates the calendar, fonts, sprite positions and connection dialog that both methods use.
 * Pressing OK on the last form field calls computeRemainingMillis, which derives a death date from
 * the birth year, a lifespan and values taken from the name's letters and hash. A per-second
 * countdown then runs until the right soft key resets the form.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeathClockScreen extends BaseCanvas {
    private Ticker ticker;
    DeathClockN95MIDlet midlet;
    ConnectScreen connectScreen;
    /**
     * Started from paintPage on every paint while the countdown view is up.
     */
    RepaintTimer rt;
    /**
     * Created lazily by scheduleExit and then reused for every later exit task.
     */
    Timer timer;
    /**
     * Initialized from paintPage each time the intro animation shows its frame 11.
     */
    AdScreen adScreen;
    /**
     * Holds the Graphics from the latest paintPage call, set there before any drawing.
     */
    Graphics g;

    // images
    Image img;

    // text fonts
    TextFont primaryFont[];
    /**
     * Loaded once in onLoad. drawWrappedText compares the current font against headingFont by
     * reference to pick its line spacing, so this must stay the same array object.
     */
    TextFont headingFont[];
    TextFont bodyFont[];
    TextFont hintFont[];
    /**
     * Plays before the result page. paintPage draws the tombstone only once its update returns
     * false, and the right soft key reset puts it back to state 1 so it plays again.
     */
    IntroView introView;
    // SpriteSheet
    SpriteSheet spriteSheet;

    // StringTable
    StringTable string;

    // key state
    private KeyInput myKeyInput;

    /**
     * Layout 18 of the sprite sheet, copied into positions with four ints per entry.
     */
    SpriteLayout spriteLayout;

    /**
     * Fetched once in onLoad. computeRemainingMillis moves it to the current time before reading
     * the clock fields.
     */
    Calendar calendar;
    /**
     * Starts empty, so OK on the submit field raises the missing-name popup until a name is
     * entered.
     */
    String nameText = "";
    /**
     * Two-digit countdown texts. Years and months are set once when the countdown starts. Days are
     * also rewritten on each hour borrow. Hours, minutes and seconds are also rewritten on each
     * paint of the result page while the date has not passed.
     */
    String years;
    String months;
    String days;
    String hours;
    String minutes;
    String seconds;
    /**
     * Tombstone texts, built from the ints by twoDigits when OK starts the countdown.
     */
    String dobyear;
    String dobmonth;
    String dobday;
    String deathYear;
    String deathMonth;
    String deathDay;
    /**
     * The code reads entry * 4 + 1 as x and entry * 4 + 2 as y, so form field 7 uses positions[29]
     * and positions[30].
     */
    int positions[];
    /**
     * Shared table of month lengths. Each call of monthDayCount with mode -1 rewrites index 1 to
     * 28 or 29, and deriveDateValue and computeRemainingMillis read whatever value it holds at
     * that moment.
     */
    int daysInMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /**
     * Birth date defaults, also restored when the right soft key resets the form during a
     * countdown.
     */
    int intUserDobyear = 1900;
    int intUserDobmonth = 1;
    int intUserDobday = 1;

    /**
     * 0 gives an 80-year lifespan and any other value gives 65. Left or right on form field 1
     * flips it between 0 and 1.
     */
    int intGender;
    int lifeSpan;
    int intDeathYear;
    int intDeathMonth;
    int intDeathDate;
    /**
     * Total hours, days, months and years until the death date, filled by computeRemainingMillis.
     * Only intYearVal is turned into display text.
     */
    int intHourVal;
    int intDateVal;
    int intMonthVal;
    int intYearVal;
    /**
     * Year, month and date are read once in onLoad, while hour, minute and second are reread by
     * computeRemainingMillis. The month is zero-based, which is why comparisons with the one-based
     * birth month add 1.
     */
    int intCurrentYearVal;
    int intCurrentHourVal;
    int intCurrentMonthVal;
    int intCurrentDateVal;
    int intCurrentMinuteVal;
    int intCurrentSecondVal;

    /**
     * Form fields by index: 0 name, 1 gender, 2 birth day, 3 birth month, 4 birth year, 5 smoker,
     * 6 drinker, 7 submit. The form opens on the day field.
     */
    int intSelectedField = 2;
    /**
     * -1 differs from every field index, so the first update of page 0 loads the selected field
     * into the edit buffer.
     */
    int intPrevSelectedField = -1;
    int intKeyState;
    // key repeat timer, advances the cursor when it runs past 10
    int intKeyRepeatTimer = -1;
    int intTick;
    /**
     * Last key used for a name letter. Repeated presses of the same key step intDigitToken, and -1
     * after an auto-advance makes the next press start a fresh letter.
     */
    int intLastdigitVal;
    int intDigitToken;
    int intPressedDigit = -1;
    // entry length limit and value bound of the selected field
    int intEntryLim;
    /**
     * For the year field the bound acts as a minimum, and for day and month as a maximum. -1 turns
     * the check off for the name.
     */
    int intFieldConstraintMax;
    /**
     * Countdown parts shown on the result page, stepped down once per second by updatePage.
     */
    int intMnVal;
    int intDyVal;
    int intHrVal;
    int intMinVal;
    int intScVal;
    // cursor index within the entry
    int intXCur;
    int intOffset = 0;
    // cursor x offset in pixels
    int intCursorOffset;
    /**
     * Chooses the popup text: 0 asks for a name, 2 reports a birth date after today, and 3 asks to
     * confirm exit and makes OK quit. drawPopup also has text for 1.
     */
    int intPopupMode;
    // scroll down token
    int intLnScrlVal;
    /**
     * Counts preloader updates and doubles as the width in pixels of the red progress bar.
     */
    int loaderCount;
    /**
     * Both start at -1, so the setPage(1) call in onLoad always passes the unchanged-page check.
     */
    int intPage = -1;
    int intPrevPage = -1;
    /**
     * Soft key modes read by drawSoftKeys. -1 matches no mode, so that side draws nothing.
     */
    int intLeftSoftMode = -1;
    int intRightSoftMode = -1;

    /**
     * On the left key, drawSoftKeys draws the text EXIT for SOFT_NONE and sprite frame 32 for
     * SOFT_EXIT. On the right key, it draws frame 28 for SOFT_PLAY and the text ABOUT for
     * SOFT_HELP.
     */
    private static byte SOFT_NONE = 0;

    private static byte SOFT_PLAY = 1;

    private static byte SOFT_HELP = 2;

    private static byte SOFT_EXIT = 3;
    /**
     * Set by computeRemainingMillis to total minutes times 60, so the count it holds is in
     * seconds, not milliseconds. It is 0 when the date has passed.
     */
    long lngFulldateval;

    /**
     * Total minutes until the death date, before the conversion to seconds.
     */
    long lngTimeval;
    /**
     * Wall-clock time of the last countdown step. It starts at 0, so the first step happens on the
     * first counting update.
     */
    long lngLastSecondtimeval;

    /**
     * Smoking takes 2 years off the lifespan and drinking 1. Left or right on fields 5 and 6 flips
     * these.
     */
    boolean blnSmoker;
    boolean blnDrinker;

    // true when the death date has already passed
    boolean blnDth;

    // popup mode flag
    boolean popup;

    // device id
    String deviceId;
    /**
     * Read from the fbGameId application property when page 2 is entered.
     */
    String gameId;
    // flag for countdown counter
    boolean blnToCount;

    // text of the field being drawn
    String text;

    // strings buffers
    StringBuffer sbTempEntry = new StringBuffer();
    // line spacing of wrapped text
    int intLineSpacing;
    // characters being measured
    char tempAsciiArr[];
    // flag for character blink within the textbox
    boolean blnTextChrFlicker;
    /**
     * Counts paints since the last cursor blink. The underscore toggles on every fifth paint,
     * since the old value is compared before the increment.
     */
    int intChrTime = 0;

    /**
     * Keeps the MIDlet, typed as the concrete class, for exit calls, the connection dialog and
     * reading application properties.
     */
    public DeathClockScreen(DeathClockN95MIDlet basePlatform) {
        super(basePlatform);
        midlet = basePlatform;
    }

    /**
     * Segment 0 does all setup before handing off to the base class, and other segments only reach
     * super.onLoad. The current year, month and date are read here once, so the birth-date checks
     * compare against the day the screen loaded.
     */
    public void onLoad(int segment) {
        if (segment == 0) {
            ticker = new PageTicker(this, 10);

            // Calender intialization
            calendar = Calendar.getInstance();

            string = ResourceLoader.loadStringTable(1038);

            // font loading
            primaryFont = ResourceLoader.loadFonts(1025);
            headingFont = ResourceLoader.loadFonts(1027);
            bodyFont = ResourceLoader.loadFonts(1028);
            hintFont = ResourceLoader.loadFonts(1026);

            // spritesheet loading
            spriteSheet = ResourceLoader.loadSpriteSheet(1024);
            spriteSheet.setFont(primaryFont);
            introView = new IntroView(spriteSheet);
            introView.setState(1);
            spriteLayout = spriteSheet.getLayout(18);
            positions = new int[spriteLayout.getCount() * 4];
            spriteLayout.getPositions(0, positions);

            // calender intialization
            intCurrentYearVal = calendar.get(Calendar.YEAR);
            intCurrentMonthVal = calendar.get(Calendar.MONTH);
            intCurrentDateVal = calendar.get(Calendar.DATE);

            // image loading
            img = ResourceLoader.getImage(1037);

            // instance intialization
            myKeyInput = new KeyInput(this);
            rt = new RepaintTimer(this);
            adScreen = new AdScreen(this);
            connectScreen = new ConnectScreen(midlet, this);
            // The dialog is initialized, its first option selected and connect called before page
            // 1 is set, so page 1's first paint has a dialog to draw.
            connectScreen.init();

            connectScreen.setSelectedIndex(0);
            connectScreen.connect();
            setPage(1);
        }
        super.onLoad(segment);
    }

    /**
     * Each helper tests one key code and then calls releaseKey on that code whatever the result.
     * The codes are 1 up, 6 down, 2 left, 5 right, 10 clear, 8 OK, 27 left soft and 29 right soft.
     */
    boolean upPressed() {
        boolean ret = isKeyPressed((byte) 1);
        releaseKey((byte) 1);
        return ret;
    }

    boolean downPressed() {
        boolean ret = isKeyPressed((byte) 6);
        releaseKey((byte) 6);
        return ret;
    }

    boolean leftPressed() {
        boolean ret = isKeyPressed((byte) 2);
        releaseKey((byte) 2);
        return ret;
    }

    boolean rightPressed() {
        boolean ret = isKeyPressed((byte) 5);
        releaseKey((byte) 5);
        return ret;
    }

    boolean clearPressed() {
        boolean ret = isKeyPressed((byte) 10);
        releaseKey((byte) 10);
        return ret;
    }

    boolean okPressed() {
        boolean ret = isKeyPressed((byte) 8);
        releaseKey((byte) 8);
        return ret;
    }

    boolean softLeftPressed() {
        boolean ret = isKeyPressed((byte) 27);
        releaseKey((byte) 27);
        return ret;
    }

    boolean softRightPressed() {
        boolean ret = isKeyPressed((byte) 29);
        releaseKey((byte) 29);
        return ret;
    }

    // main loop here
    public void updatePage() {
        intKeyState = getKeyState();
        updateKeys();
        if (getScreenWidth() > 240) {
            return;
        }
        switch (intPage) {

        // preloader
        case 2:
            // The old count is compared, so the page advances on the update that finds 101, after
            // about 102 updates.
            if (loaderCount++ > 100) {
                scheduleExit();
                setPage(0);
                return;
            }
            break;

        // network setup
        case 1:
            // Left soft and OK both confirm the selected option in the connection dialog.
            if (softLeftPressed() || okPressed()) {
                System.out.println(" Hey wait...");
                connectScreen.confirm();
            }

            if (softRightPressed()) {

                // A response of "1" ends the MIDlet through destroyApp. Any other response
                // disposes the dialog and drops the reference before the preloader. The else-if
                // test always holds when reached, since its first clause is the negation of the
                // if.
                if (connectScreen.getResponse().equals("1")) {
                    midlet.destroyApp(true);
                    setPage(2);
                } else if (!connectScreen.getResponse().equals("1") || connectScreen.cancelled) {

                    connectScreen.dispose();
                    connectScreen = null;
                    System.gc();
                    setPage(2);
                }
            }

            if (downPressed()) {
                connectScreen.selectNext();
            }
            if (upPressed()) {
                connectScreen.selectPrevious();
                return;
            }
            break;

        // about
        case 3:

            // Right soft leaves the about page for the form. The scroll value changed by up and
            // down is clamped during the next paint by drawWrappedText.
            if (softRightPressed()) {
                scheduleExit();
                setPage(0);
            }

            if (upPressed()) {
                intLnScrlVal--;
            }

            if (downPressed()) {
                intLnScrlVal++;
            }

            break;
        // user input
        case 0:
            /**
             * If popup is visible, field navigation is skipped
             */
            if (!popup) {
                // moving the selected field, wrapping around 0-7

                if (upPressed()) {
                    // Up from field 0 wraps to 7 and down from 7 wraps to 0. Only the non-wrapping
                    // moves set the repeat timer to 21, which parks it outside the counting range.
                    if (intSelectedField > 0) {
                        intSelectedField--;
                        intKeyRepeatTimer = 21;

                    } else {
                        intSelectedField = 7;
                    }
                }

                else if (downPressed()) {
                    if (intSelectedField < 7) {
                        intSelectedField++;
                        intKeyRepeatTimer = 21;

                    }

                    else {
                        intSelectedField = 0;
                    }

                }
            }
            // Runs on the first update and after every field change. Fields 1, 5, 6 and 7 have no
            // case, so they keep the entry limit and bound of the last text field and an empty
            // buffer.
            if (intSelectedField != intPrevSelectedField) {
                sbTempEntry.setLength(0);
                // adding data according to the selected field
                intPrevSelectedField = intSelectedField;
                switch (intSelectedField) {
                case 0:
                    intEntryLim = 7;
                    intFieldConstraintMax = -1;
                    sbTempEntry.insert(0, nameText);
                    break;
                case 2:
                    intEntryLim = 2;
                    intFieldConstraintMax = 31;
                    sbTempEntry.insert(0, twoDigits(intUserDobday));
                    break;
                case 3:
                    intEntryLim = 2;
                    intFieldConstraintMax = 12;
                    sbTempEntry.insert(0, twoDigits(intUserDobmonth));
                    break;
                case 4:
                    intEntryLim = 4;
                    intFieldConstraintMax = 1900;
                    // The year goes in as an int with no padding, so 1900 becomes "1900".
                    sbTempEntry.insert(0, intUserDobyear);
                    break;
                }

                // Values longer than the limit are cut, so a five-digit year keeps its first four
                // digits.
                if (sbTempEntry.length() > intEntryLim) {
                    sbTempEntry.setLength(intEntryLim);
                }
                // protection from having less len; an empty entry starts at 0
                if (sbTempEntry.length() > 0)
                    intXCur = sbTempEntry.length() - 1;
                else
                    intXCur = 0;

                updateCursorOffset();

            }

            if (!popup) {

                // if gender is changes with direction key
                if (leftPressed()) {
                    // On fields 5, 6 and 1, left flips the value and returns, skipping the rest of
                    // this update. Right flips the same values but falls through, where the empty
                    // buffer on those fields keeps the cursor still.
                    if (intSelectedField == 5) {
                        blnSmoker = !blnSmoker;
                        return;
                    }
                    if (intSelectedField == 6) {
                        blnDrinker = !blnDrinker;
                        return;
                    }
                    if (intSelectedField == 1) {
                        if (intGender == 1) {
                            intGender = 0;
                            return;
                        } else {
                            intGender = 1;
                            return;
                        }
                    }
                    // moving the cursor
                    if (intXCur > 0) {
                        intXCur--;
                        intKeyRepeatTimer = 21;
                    }
                    updateCursorOffset();

                }

                else if (rightPressed()) {
                    if (intSelectedField == 5) {
                        blnSmoker = !blnSmoker;
                    }
                    if (intSelectedField == 6) {
                        blnDrinker = !blnDrinker;
                    }
                    if (intSelectedField == 1) {
                        if (intGender == 1) {
                            intGender = 0;
                        } else {
                            intGender = 1;
                        }
                    }
                    // The cursor may stand one past the last character, where the next letter is
                    // appended, but never past intEntryLim - 1. A name "AB" with the cursor at 1
                    // moves to 2, while a two-digit day with the cursor at 1 stays.
                    if ((intXCur < intEntryLim - 1)
                            && (intXCur < sbTempEntry.length())) {
                        intXCur++;
                        updateCursorOffset();
                        intKeyRepeatTimer = 21;

                    }
                }
            }

            boolean blnKey;

            // key codes 16 to 25 are the numeric keys 0-9
            if ((intSelectedField != 1) && (intSelectedField >= 0)
                    && (intSelectedField < 5)) {

                // Only the first digit key found pressed is handled per update, since the loop
                // breaks after it.
                blnKey = false;
                for (int i = 0; i < 10; i++) {
                    if (isKeyPressed((byte) (16 + i))) {
                        releaseKey((byte) (16 + i));
                        intPressedDigit = i;
                        if (intSelectedField == 0) {
                            // Keys 0 and 1 carry no letters, so on the name field they end the
                            // update without writing.
                            if (intPressedDigit < 2) {
                                return;
                            } else {
                                // A new key starts at its first letter, and the same key again
                                // steps to the next one, wrapping after three letters, or four on
                                // keys 7 and 9. The test uses the value before the increment: on
                                // key 2 the token runs 0, 1, 2, and the press that finds 2 resets
                                // it to 0.
                                if (intLastdigitVal != intPressedDigit) {
                                    intLastdigitVal = intPressedDigit;
                                    intDigitToken = 0;
                                } else {

                                    int intMaxTokenVal = 0;
                                    if (intPressedDigit == 7 || intPressedDigit == 9)
                                        intMaxTokenVal = 2;
                                    else
                                        intMaxTokenVal = 1;
                                    if (intDigitToken++ > intMaxTokenVal)
                                        intDigitToken = 0;

                                }
                            }

                        }
                        // The repeat countdown restarts from 0. The repeat block below bumps it to
                        // 1 in this same update.
                        intTick = 0;
                        intKeyRepeatTimer = 0;
                        blnKey = true;
                        break;

                    }
                }

                // the key repeat timer moves the cursor on once it runs out
                if (intKeyRepeatTimer < 0 || intKeyRepeatTimer > 10)
                    ;
                else {
                    // The update with the press already counts once, unless the write step below
                    // sets the timer back to 0. The advance therefore comes ten or eleven updates
                    // after the last digit.
                    intKeyRepeatTimer++;
                    if (intKeyRepeatTimer > 10) {

                        // Clearing the last key makes the next press, even of the same key, begin
                        // a new letter at the new cursor position.
                        if (intSelectedField == 0) {
                            intLastdigitVal = -1;
                            intDigitToken = 0;
                        }
                        if (intXCur < intEntryLim - 1) {
                            intXCur++;
                        }

                        updateCursorOffset();
                    }
                }

                // multi-tap letters for the name, digits otherwise
                if (popup || !blnKey || (intPressedDigit < 0 || intPressedDigit > 9))
                    ;
                else {

                    int charCode = intPressedDigit;
                    // Name letters are (key - 2) * 3, plus one for keys 8 and 9, plus the token,
                    // plus 65 for 'A'. Key 7 with token 3 gives 15 + 3 + 65 = 83, 'S', and key 9
                    // with token 0 gives 21 + 1 + 65 = 87, 'W'. Other fields add 48 to get the
                    // digit character.
                    if (intSelectedField == 0) {
                        charCode -= 2;
                        charCode *= 3;
                        if (intPressedDigit >> 3 != 0)
                            charCode++;
                        charCode += intDigitToken;
                        charCode += 65;
                    } else {
                        charCode += 48;
                    }

                    // The character replaces the one under the cursor, or is appended when the
                    // cursor stands just past the end.
                    if (intXCur < sbTempEntry.length()) {
                        sbTempEntry.setCharAt(intXCur, (char) charCode);
                    } else {
                        sbTempEntry.append((char) charCode);
                    }

                    // When the write lands on the last character the repeat timer restarts at 0,
                    // so the cursor advances a full count after the newest letter. Writes in the
                    // middle leave it at 1.
                    if (intXCur == sbTempEntry.length() - 1)
                        intKeyRepeatTimer = 0;
                }

                // "*" deletes the last character of the name
                if (!popup && clearPressed()) {
                    // Only the name reacts. The last character is removed whatever the cursor
                    // position, and commitInput stores the shorter name even when it becomes
                    // empty, which the store step below would skip.
                    if (intSelectedField == 0) {

                        if (sbTempEntry.length() != 0) {
                            sbTempEntry.deleteCharAt(sbTempEntry.length() - 1);
                            if (intXCur > 0) {
                                intXCur--;

                                updateCursorOffset();
                            }
                        }

                        commitInput();
                    }
                }

                if (intFieldConstraintMax != -1) {

                    // For the year the bound is a floor. A value under 1900 gets "1900" put in
                    // front and is cut to four characters, so "1850" becomes "19001850" and then
                    // "1900", with the cursor on the last digit.
                    if (intSelectedField == 4) {
                        int entered = Integer
                                .parseInt(sbTempEntry.toString());

                        if (entered < intFieldConstraintMax) {
                            sbTempEntry.insert(0, intFieldConstraintMax + "");
                            sbTempEntry.setLength(intEntryLim);
                            intXCur = intEntryLim - 1;
                            System.out.println("Maximum Value Exceded");
                        }

                    } else {

                        // Day and month above the bound are replaced the same way, so month "15"
                        // becomes "1215" and then "12", and zero becomes "01". The cursor goes
                        // back to the first digit.
                        int entered = Integer.parseInt(sbTempEntry.toString());

                        if (entered > intFieldConstraintMax) {
                            sbTempEntry.insert(0, twoDigits(intFieldConstraintMax));
                            sbTempEntry.setLength(intEntryLim);
                            intXCur = intEntryLim - 2;
                            System.out.println("Maximum Value Exceded");
                        } else if (entered <= 0) {
                            sbTempEntry.insert(0, "01");
                            sbTempEntry.setLength(2);
                            intXCur = intEntryLim - 2;
                            System.out.println("Minimum Value Exceded");
                            System.out.println(" tempEntryStr :" + sbTempEntry);
                        }

                    }
                }

                // Stores the edited value into the field it belongs to. A blank buffer, such as an
                // empty name, leaves the stored value alone.
                if (!(sbTempEntry.toString().trim().equals(""))) {
                    switch (intPrevSelectedField) {
                    case 0:
                        nameText = sbTempEntry.toString();
                        break;
                    case 2:
                        intUserDobday = Integer.parseInt(sbTempEntry
                                .toString());
                        break;
                    case 3:
                        intUserDobmonth = Integer.parseInt(sbTempEntry
                                .toString());
                        break;
                    case 4:
                        intUserDobyear = Integer.parseInt(sbTempEntry
                                .toString());
                        break;
                    }
                }

            }

            // keep the birth date from passing the present date
            if (intUserDobyear > intCurrentYearVal) {
                // A future year is pulled back to the current year with the date popup. The buffer
                // is rewritten only when the year is the field being edited.
                intUserDobyear = intCurrentYearVal;
                popup = true;
                intPopupMode = 2;
                if (intSelectedField == 4) {
                    sbTempEntry.insert(0, intUserDobyear + "");
                    sbTempEntry.setLength(intEntryLim);
                }
            }

            else if (intUserDobyear == intCurrentYearVal) {

                // The one-based birth month is compared against the zero-based calendar month plus
                // 1. The checks cascade, so the day is checked only when the year and month both
                // equal today's.
                if (intUserDobmonth > intCurrentMonthVal + 1) {
                    System.out.println("_intUserBirthMonth : "
                            + intUserDobmonth + " _intFieldConstraint "
                            + intFieldConstraintMax);
                    // The popup shows while the month itself is selected, or on fields without
                    // a bound. The month is clamped on the line after, either way.
                    if (intSelectedField == 3 || intUserDobmonth > intFieldConstraintMax) {
                        intUserDobmonth = intCurrentMonthVal + 1;
                        popup = true;
                        intPopupMode = 2;
                        if (intSelectedField == 3) {
                            sbTempEntry.insert(0, twoDigits(intUserDobmonth));
                            sbTempEntry.setLength(intEntryLim);
                        }
                    }
                    intUserDobmonth = intCurrentMonthVal + 1;
                } else if (intUserDobmonth == intCurrentMonthVal + 1) {
                    // Same pattern one level down: the day is clamped to today's date, and the
                    // popup shows under the matching condition for the day field.
                    if (intUserDobday > intCurrentDateVal) {
                        if (intSelectedField == 2 || intUserDobday > intFieldConstraintMax) {
                            intUserDobday = intCurrentDateVal;
                            popup = true;
                            intPopupMode = 2;
                            if (intSelectedField == 2) {
                                sbTempEntry.insert(0, twoDigits(intUserDobday));
                                sbTempEntry.setLength(intEntryLim);
                            }
                        }
                        intUserDobday = intCurrentDateVal;
                    }
                }
            }

            // OK first dismisses any open popup and ends the update there. With the exit popup it
            // quits the MIDlet instead.
            if (okPressed()) {

                // if popup is visible, it will hide it first.
                if (popup) {
                    popup = false;
                    if (intPopupMode == 3) {
                        midlet.exitApp();
                    }
                    return;
                }

                if (intSelectedField == 7) {

                    // A blank name keeps the form open with popup 0. Otherwise the countdown
                    // starts, the soft keys switch to the result page's modes, and every display
                    // text is built once from the values computeRemainingMillis leaves.
                    if (nameText.trim().length() == 0) {
                        popup = true;
                        intPopupMode = 0;
                        return;
                    } else {
                        // if all the check are passed we will move ahead with
                        // the countdown
                        scheduleExit();

                        blnToCount = true;

                        intLeftSoftMode = SOFT_EXIT;
                        intRightSoftMode = SOFT_PLAY;

                        lngFulldateval = computeRemainingMillis();
                        // twoDigits only pads values under 10, so years stay four digits wide and
                        // 1900 stays "1900".
                        dobyear = twoDigits(intUserDobyear);
                        dobmonth = twoDigits(intUserDobmonth);
                        dobday = twoDigits(intUserDobday);
                        years = twoDigits(intYearVal);
                        months = twoDigits(intMnVal);
                        days = twoDigits(intDyVal);
                        hours = twoDigits(intHrVal);
                        minutes = twoDigits(intMinVal);
                        seconds = twoDigits(intScVal);
                        deathYear = twoDigits(intDeathYear);
                        deathMonth = twoDigits(intDeathMonth);
                        deathDay = twoDigits(intDeathDate);

                    }
                }
            }

            /**
             * To Handle if the user returns back such that entered date could
             * be February on a leap year
             */
            if (intUserDobmonth > 12) {
                // Keeps the index passed to monthDayCount within the table.
                intUserDobmonth = 12;
            }
            // Runs on every update of the form, so February's length tracks the current birth
            // year. A day past the month's end is cut back: 31 in month 4 becomes 30, and 29 in
            // February of 1901 becomes 28.
            int maxDays = monthDayCount(-1, (intUserDobmonth - 1));
            if (intUserDobday > maxDays) {
                intUserDobday = maxDays;
            }

            setFont(bodyFont);

            long now;
            // One step per wall-clock second. Seconds fall first and borrow from minutes, minutes
            // from hours and hours from days, but days do not borrow from months. Updates within
            // the same second change nothing.
            if (blnToCount && !blnDth) {
                now = System.currentTimeMillis();
                if (now > lngLastSecondtimeval + 1000L) {
                    lngLastSecondtimeval = now;

                    intScVal--;
                    if (intScVal < 0) {
                        intScVal = 59;
                        intMinVal--;
                        // Some texts are refreshed here only for values below ten. paintPage
                        // rewrites hours, minutes and seconds on every paint while counting, so
                        // those three stay current either way.
                        if (intMinVal < 10)
                            minutes = twoDigits(intMinVal);
                        if (intMinVal < 0) {
                            intMinVal = 59;
                            intHrVal--;
                            if (intHrVal < 10)
                                hours = twoDigits(intHrVal);
                            if (intHrVal < 0) {
                                intHrVal = 23;
                                intDyVal--;
                                days = twoDigits(intDyVal);
                            }
                        }
                    }
                    if (intDyVal < 10)
                        seconds = twoDigits(intScVal);
                }

            }

            if (softLeftPressed()) {
                // Before the countdown, the left soft key first opens the exit popup and, pressed
                // again with that popup up, quits. With another popup showing it does nothing.
                if (!blnToCount) {

                    // if count is not starter then pressing left soft will
                    // display popup

                    if (!popup) {
                        popup = true;
                        intPopupMode = 3;
                    }

                    else if (popup && intPopupMode == 3) {

                        popup = false;
                        midlet.exitApp();
                        return;
                    }
                }

                else {

                    // Builds day, month and year as one string, so day 5 of month 3 gives "0503"
                    // followed by the four-digit year. It appends that to a URL passed to
                    // platformRequest, and any exception is ignored.
                    String death_time = twoDigits(intDeathDate)
                            + twoDigits(intDeathMonth)
                                    + twoDigits(intDeathYear);

                    System.out.println(" Death Date : " + death_time);
                    String fburl = "http://games.example/promo/getpromo/fbauth.php?id="
                            + deviceId + "&gameid=" + gameId + "&score=";
                    fburl += death_time;
                    try {
                        platformRequest(fburl);
                    } catch (Exception e) {
                    }
                }
            }

            if (softRightPressed()) {

                // With the exit popup up, right soft answers No: it closes the popup and ends the
                // update.
                if (intPopupMode == 3 && popup) {
                    intPopupMode = 0;
                    popup = false;
                    return;
                }

                // Before the countdown, and with no popup, it opens the about page scrolled to the
                // top.
                if (!blnToCount) {

                    if (!popup) {
                        setPage(3);
                        intLnScrlVal = 0;
                        return;
                    }
                }

                else {
                    // re-initialize all variables..
                    blnToCount = false;
                    // Only the name, birth date, soft keys and intro are reset. Gender, smoker,
                    // drinker and the countdown values keep theirs until the next OK overwrites
                    // them.
                    intLeftSoftMode = SOFT_NONE;
                    intRightSoftMode = SOFT_HELP;
                    intUserDobday = 1;
                    intUserDobmonth = 1;
                    intUserDobyear = 1900;
                    nameText = "";
                    introView.setState(1);
                    return;
                }
            }

            break;
        }
    }

    /**
     * Does nothing when the page is already current. Otherwise it records the previous page and
     * sets the soft key modes each page starts with.
     */
    private void setPage(int i) {
        if (intPage != i) {
            System.out.println(" Page : " + i);
            intPrevPage = intPage;
            intPage = i;
            switch (intPage) {
            case 0:
                intLeftSoftMode = SOFT_NONE;
                intRightSoftMode = SOFT_HELP;
                break;
            case 1:
                intLeftSoftMode = -1;
                intRightSoftMode = -1;
                break;
            case 2:
                // For page 2 it fills gameId and deviceId. When no device ID is available, four
                // random ints times 1000 or 10 are passed through Math.abs, joined as text and cut
                // to their first ten characters.
                gameId = midlet.getAppProperty("fbGameId");
                deviceId = getDeviceId();
                if (deviceId == null || deviceId.equals("")) {
                    Random randGen = new Random();
                    deviceId = "" + Math.abs(randGen.nextInt() * 1000)
                            + Math.abs(randGen.nextInt() * 1000)
                            + Math.abs(randGen.nextInt() * 1000)
                            + Math.abs(randGen.nextInt() * 10);
                    deviceId = deviceId.substring(0, 10);
                } else {
                    System.out.println(" device generated ");
                }

                intLeftSoftMode = -1;
                intRightSoftMode = -1;
                break;
            case 3:
            case 4:
                intLeftSoftMode = -1;
                intRightSoftMode = SOFT_PLAY;
                break;

            }

        }
    }

    /**
     * Called last in paintPage, so the soft key labels sit on top of the page, at fixed offsets
     * from the bottom corners.
     */
    private void drawSoftKeys(Graphics g) {
        setFont(bodyFont);
        if (intLeftSoftMode == SOFT_NONE) {
            drawString(g, "EXIT", 8, getScreenHeight() - 17, Graphics.LEFT | Graphics.TOP);
        } else if (intLeftSoftMode == SOFT_EXIT) {
            spriteSheet.drawFrame(g, 32, 22, getScreenHeight() - 22, 0);
        }
        if (intRightSoftMode == SOFT_PLAY) {
            spriteSheet.drawFrame(g, 28, getScreenWidth() - 50, getScreenHeight() - 25, 0);
        } else if (intRightSoftMode == SOFT_HELP) {
            drawString(g, "ABOUT", getScreenWidth() - 58, getScreenHeight()
                    - 17, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Called after the clear key on the name field. A blank buffer on a number field gets "1" so
     * Integer.parseInt has a digit to read, while a blank name is stored as the empty string.
     */
    public void commitInput() {
        // to detect/handle null or empty i.e. blank entry
        if (sbTempEntry.toString().trim().equals("")
                || (sbTempEntry.length() == 0)) {
            if (intSelectedField != 0)
                sbTempEntry.append("1");
        }

        switch (intSelectedField) {
        case 0:
            nameText = sbTempEntry.toString();
            break;
        case 2:
            intUserDobday = Integer.parseInt(sbTempEntry.toString());
            break;
        case 3:
            intUserDobmonth = Integer.parseInt(sbTempEntry.toString());
            break;
        case 4:
            intUserDobyear = Integer.parseInt(sbTempEntry.toString());
            break;
        }
    }

    /**
     * The name must not be empty, since chars[0] is read. Names come only from multi-tap letters,
     * so c - 64 runs from 1 for 'A' to 26 for 'Z'.
     */
    public int deriveDateValue(int data, char[] chars, int mode) {
        System.out.println(" data : " + data);
        // mode 1 gives the number of years taken off, 2 the death month, 3 the death day
        int temp = 0;
        int sum = 0;
        if (mode == 1) {
            // When data is under 10 (fewer than 20 years left, since the caller passes years -
            // 10), the result is -(c - 64) / 2 from the first letter, so the caller adds years.
            // 'M' gives -6.
            int ascii = (chars[0] - 64) / 2;
            if (data < 10)
                temp = -ascii;
            else {

                // Otherwise the first letter gives (c - 64) / 2 + (c - 64) % 5, so 'M' gives 6 + 3
                // = 9. A first-letter value of 10 or more returns 3. Otherwise (last - 64) / 3 is
                // added when the total stays under 10, and the first-letter value alone is
                // returned when it would reach 10. For "MB", 9 + 0 = 9.
                if (chars.length > 1) {
                    ascii = ascii + (chars[0] - 64) % 5;
                    sum = sum + ascii;
                    if (sum >= 10)
                        return 3;
                    int lastVal = (chars[chars.length - 1] - 64) / 3;

                    if (sum + lastVal >= 10)
                        return sum;

                    else
                        return sum + lastVal;
                }

                else {
                    // A one-letter name returns its first-letter value, or 4 when that reaches 10.
                    // "Z" gives 13 + 1 = 14 and so 4.
                    ascii = ascii + (chars[0] - 64) % 5;
                    System.out.println(" ascii : " + ascii);
                    sum = sum + ascii;
                    if (sum >= 10)
                        return 4;
                    else
                        return sum;
                }
            }
        } else {
            // Months and days come from String.hashCode of the name, so a given name always maps
            // to the same death month, and with the same month and year to the same day.
            int hash = (new String(chars)).hashCode();
            if (mode == 2) {
                // hashCode can be negative, so hash % 12 + 1 ranges from -10 to 12. The sign flip
                // and the zero check at the end bring it into 1-12. For example, a hash of -25
                // gives -1 + 1 = 0, which becomes 1.
                temp = hash % 12 + 1;
                if (temp > 12)
                    temp = 12;
            } else if (mode == 3) {
                // dayVal
                temp = hash % ((data == 2 ? 30 : 31) - 1) + 1;
                // The remainder plus one runs from -28 to 30, or from -27 to 29 for February.
                // Positive values are capped at the month's length before the sign flip, and a
                // flipped negative never exceeds it, so -28 becomes 28. The February cap of 28
                // reads intDeathYear, so computeRemainingMillis must set that field before calling
                // mode 3.
                if (data != 2) {
                    if (temp > daysInMonth[data - 1]) {
                        temp = daysInMonth[data - 1];
                    }
                } else {
                    if (intDeathYear % 4 != 0) {
                        if (temp > 28) {
                            temp = 28;
                        }
                    }
                }

            }
            if (temp < 0)
                temp = -temp;
            else if (temp == 0)
                temp = 1;

            return temp;
        }
        return temp;
    }

    /**
     * calendar is the instance made in onLoad, set to this call's time, so the hour, minute and
     * second read here are the present ones.
     */
    public long computeRemainingMillis() {
        calendar.setTime(new Date());
        intCurrentHourVal = calendar.get(Calendar.HOUR_OF_DAY);
        intCurrentMinuteVal = calendar.get(Calendar.MINUTE);
        intCurrentSecondVal = calendar.get(Calendar.SECOND);

        // The lifespan ranges from 80 down to 65 - 2 - 1 = 62.
        lifeSpan = (intGender == 0 ? 80 : 65);

        lifeSpan -= ((blnSmoker ? 2 : 0) + (blnDrinker ? 1 : 0));

        // generation of the random factor according to name numerals
        // death Year logic
        intDeathYear = intUserDobyear + lifeSpan;
        // Years left before the name adjustment. With 30 years left, 20 is passed to
        // deriveDateValue, and a name starting with 'M' takes 9 off, leaving 21.
        intYearVal = intDeathYear - intCurrentYearVal;
        char[] nameChars = nameText.toCharArray();

        // random death data
        if (intYearVal > 0) {
            intYearVal -= deriveDateValue((intYearVal - 10), nameChars, 1);
            intDeathYear = intCurrentYearVal + intYearVal;
        }

        // death month ticker
        int intCumDateVal = 0;
        // Days until the death date start at years * 365, with no leap days added.
        intDateVal = intYearVal * 365;
        // The month must come before the day, since mode 3 uses the month and the death year set
        // above.
        intDeathMonth = deriveDateValue(12, nameChars, 2);
        intDeathDate = deriveDateValue(intDeathMonth, nameChars, 3);
        // Sums the months before the death month, using February as last set from the birth year.
        for (int i = 0; i < intDeathMonth - 1; i++) {
            intCumDateVal += daysInMonth[i];
        }

        // A death year before the current one marks the date as passed and zeroes every count. A
        // year equal to the current one is still counted.
        if (intDeathYear < intCurrentYearVal) {
            blnDth = true;

            intMnVal = 0;
            intDyVal = 0;
            intHrVal = 0;
            intMinVal = 0;
            intScVal = 0;
            intYearVal = 0;
            intMonthVal = 0;
            intDateVal = 0;
            intHourVal = 0;
            lngTimeval = 0;
            lngFulldateval = 0;
            return 0;
        }

        blnDth = false;
        // intMonthVal is years * 12 plus the death month. intMnVal and intDyVal are absolute
        // differences from today's month and day, so today the 10th and death on the 3rd gives 7
        // either way round.
        intMonthVal = intYearVal * 12 + intDeathMonth;
        intMnVal = (intCurrentMonthVal + 1 >= intDeathMonth)
                ? (intCurrentMonthVal + 1 - intDeathMonth)
                : (intDeathMonth - intCurrentMonthVal - 1);
        // Days are years * 365 + the days before the death month + (31 - death day). With 1 year
        // left and death on day 10 of month 3 in a 28-day February, that is 365 + 59 + 21 = 445.
        intDateVal += intCumDateVal + (31 - intDeathDate);
        intDyVal = (intCurrentDateVal >= intDeathDate) ? (intCurrentDateVal - intDeathDate)
                : (intDeathDate - intCurrentDateVal);
        // Total hours subtract today's hour and total minutes subtract today's minute, then
        // safeMultiply multiplies by 60. The displayed hour, minute and second start at 24, 60 and
        // 60 minus the current values.
        intHourVal = intDateVal * 24 - intCurrentHourVal;
        intHrVal = 24 - intCurrentHourVal;
        lngTimeval = intHourVal * 60 - intCurrentMinuteVal;
        intMinVal = 60 - intCurrentMinuteVal;
        lngFulldateval = safeMultiply(lngTimeval, 60L);
        intScVal = 60 - intCurrentSecondVal;
        return lngFulldateval;
    }

    /**
     * Multiplies two longs, or throws ArithmeticException when the product would overflow. The
     * arguments are first swapped so a is not greater than b, leaving sign cases tested against
     * Long.MAX_VALUE or Long.MIN_VALUE divided by b. A zero argument gives 0.
     */
    public static long safeMultiply(long a, long b) {
        String OVFLOW = "overflow: multiply";
        long result;
        if (a > b) {
            // keep a <= b
            result = safeMultiply(b, a);
        } else {
            if (a > 0L) {
                // With a <= b and a > 0, b is positive too. For 60 and 500000 the test 60 >
                // Long.MAX_VALUE / 500000 fails, so the product is returned.
                if (a > Long.MAX_VALUE / b) {
                    throw new ArithmeticException(OVFLOW);
                } else {
                    result = a * b;
                }
            } else {
                if (a < 0L) {
                    if (b < 0L) {
                        // Both negative: the product is positive, and a < MAX / b, a negative
                        // quotient, means it would pass Long.MAX_VALUE.
                        if (a < Long.MAX_VALUE / b) {
                            throw new ArithmeticException(OVFLOW);
                        } else {
                            result = a * b;
                        }
                    } else if (b > 0L) {
                        // Mixed signs: the product is negative and would fall below Long.MIN_VALUE
                        // when a is less than MIN / b.
                        if (Long.MIN_VALUE / b > a) {
                            throw new ArithmeticException(OVFLOW);
                        } else {
                            result = a * b;
                        }
                    } else {
                        result = 0L;
                    }
                } else {
                    result = 0L;
                }
            }
        }
        return result;
    }

    /**
     * The month is zero-based. Mode -1 returns that month's length in intUserDobyear and, as a
     * side effect, rewrites daysInMonth[1] to 29 or 28 by year % 4. Mode 3 sums from month - 1
     * through December; other modes sum January through month. A negative month returns -1, and a month
     * above 11 would index past daysInMonth.
     */
    public int monthDayCount(int mode, int month) {
        if (month < 0)
            return -1;
        int var, temp = 0;
        // Mode 0 with month 2 sums January to March, 31 + 28 + 31 = 90 with a 28-day February.
        // Mode 3 with month 11 sums indexes 10 and 11, 30 + 31 = 61.
        if (mode != -1) {
            var = mode == 3 ? month - 1 : month;
            while (mode == 3 ? var < 12 : var >= 0) {
                temp = temp + daysInMonth[var];
                if (mode == 3)
                    var++;
                else
                    var--;
            }
        } else {
            // Any year divisible by 4 counts as a leap year here, so 1900 gets 29 days in
            // February.
            if (intUserDobyear % 4 == 0) {
                daysInMonth[1] = 29;
            } else {
                daysInMonth[1] = 28;
            }
            temp = daysInMonth[month];
        }
        return temp;
    }

    // UI part here
    public void paintPage(Graphics g) {
        this.g = g;

        // screens wider than 240 are not supported
        if (getScreenWidth() > 240) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
            // Centres the message at half the screen width and half its height, in up to 3 rows
            // 240 pixels wide.
            drawWrappedText(g,
                    "Game does not supports this mode, switch mode to continue.",
                    240, 3, getScreenHeight() >> 1, getScreenWidth() >> 1);
            return;
        }
        // drawing text field display in game

        switch (intPage) {

        // about
        case 3:
            spriteSheet.drawFrame(g, 16, 0, 0, 0);
            setFont(headingFont);
            // About text is string 7, wrapped to the screen width less 100, up to 8 rows from y
            // 80, centred on x 145. Up and down scroll it through intLnScrlVal.
            drawWrappedText(g, string.get(7), getScreenWidth() -100, 8, 80, 145);
            break;

        // network setup
        case 1:
            connectScreen.paint(g);
            break;

        // user input
        case 0:

            // Form view: a background, a frame on the submit entry unless it is selected, then a
            // highlight on the selected entry, using frame 13 for submit and 14 elsewhere.
            if (!blnToCount) {
                setFont(bodyFont);
                spriteSheet.drawFrame(g, 16, 0, 0, 0);
                if (intSelectedField != 7)
                    spriteSheet.drawFrame(g, 12, positions[29], positions[30], 0);
                for (int i = 0; i < 2; i++) {
                    spriteSheet.drawFrame(g, intSelectedField != 7 ? 14 : 13,
                            positions[intSelectedField * 4 + 1],
                            positions[intSelectedField * 4 + 2], 0);
                }

                spriteSheet.drawFrame(g, 18, 0, 0, 0);

                // Draw the entered data over the textbox according to the selected index
                for (int i = 0; i <= 4; i++) {
                    // Gender has no text; it is drawn below as a sprite.
                    if (i == 1) {
                        continue;
                    } else {
                        switch (i) {
                        case 0:
                            text = nameText;
                            break;
                        case 2:
                            text = twoDigits(intUserDobday);
                            break;
                        case 3:
                            text = twoDigits(intUserDobmonth);
                            break;
                        case 4:
                            text = intUserDobyear + "";
                            break;
                        default:
                            break;
                        }
                        // The selected field shows the live buffer, so edits appear before they
                        // are stored.
                        if (i == intSelectedField) {
                            text = sbTempEntry.toString();
                        }
                        if (positions != null) {
                            // The name is centred, the other fields are drawn from their left.
                            drawString(g, text, positions[i * 4 + 1] + (i == 0 ? 64 : 75),
                                    positions[i * 4 + 2] + 8,
                                    i == 0 ? Graphics.HCENTER | Graphics.TOP
                                            : Graphics.LEFT | Graphics.TOP);
                        }
                    }
                }

                // Each toggle draws its 'on' frame 72 pixels or its 'off' frame 95 pixels right of
                // the entry's x, 10 pixels below its y. Gender 1 takes frame 27.
                if (intGender == 1) {
                    spriteSheet.drawFrame(g, 27, positions[5] + 72, positions[6] + 10, 0);
                } else {
                    spriteSheet.drawFrame(g, 26, positions[5] + 95, positions[6] + 10, 0);
                }

                if (blnSmoker) {
                    spriteSheet.drawFrame(g, 24, positions[21] + 72, positions[22] + 10, 0);
                } else {
                    spriteSheet.drawFrame(g, 23, positions[21] + 95, positions[22] + 10, 0);
                }

                if (blnDrinker) {
                    spriteSheet.drawFrame(g, 24, positions[25] + 72,
                            positions[26] + 10, 0);
                } else {
                    spriteSheet.drawFrame(g, 23, positions[25] + 95,
                            positions[26] + 10, 0);
                }

                // shown while no name is entered
                if (nameText.trim().length() == 0
                        && intSelectedField != 0) {
                    spriteSheet.drawFrame(g, 30, 0, 0, 0);
                }

                if (intSelectedField == 0) {
                    setFont(hintFont);
                    drawString(g, "Press * to clear", getScreenWidth() >> 1, getScreenHeight() - 20,
                            Graphics.HCENTER | Graphics.TOP);
                }
                // Blinking cursor for the text fields. The name is centred, so adding a character
                // moves its left edge by half a character width. Its cursor therefore adds only
                // half of intCursorOffset, while the left-aligned fields add it whole.
                if (intSelectedField != 1 && intSelectedField >= 0
                        && intSelectedField <= 4) {
                    if (intChrTime++ >= 4) {
                        intChrTime = 0;
                        blnTextChrFlicker = !blnTextChrFlicker;
                    }
                    if (blnTextChrFlicker) {
                        setFont(hintFont);
                        if (intSelectedField == 0)
                            drawChar(g, '_', positions[intSelectedField
                                            * 4 + 1] + 64 + intCursorOffset / 2,
                                    positions[intSelectedField * 4 + 2] + 10,
                                    Graphics.HCENTER | Graphics.TOP);
                        else
                            drawChar(g, '_', positions[intSelectedField
                                            * 4 + 1] + 75 + intCursorOffset,
                                    positions[intSelectedField * 4 + 2] + 10,
                                    Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (popup)
                    drawPopup(g, intPopupMode);

            } else {
                // diplay screen for death date and ticker
                if (introView.update(intKeyState)) {
                    introView.paint(g);
                    if (introView.getFrame() == 11) {
                        adScreen.initialize();
                    }
                } else {
                    // Refreshes the time texts from the ints on every paint, so the countdown
                    // shows the latest step even where updatePage skips a text.
                    if (!blnDth) {
                        hours = twoDigits(intHrVal);
                        minutes = twoDigits(intMinVal);
                        seconds = twoDigits(intScVal);

                    }

                    spriteSheet.drawFrame(g, 11, 0, 0, 0);
                    setFont(headingFont);
                    drawString(g, "R.I.P", 145, 70, Graphics.HCENTER | Graphics.TOP);
                    setFont(bodyFont);
                    drawString(g, nameText, 145, 90, Graphics.HCENTER | Graphics.TOP);
                    drawString(g, dobday + "-" + dobmonth
                                    + "-" + dobyear, 130, 118, Graphics.LEFT | Graphics.TOP);
                    drawString(g, deathDay + "-" + deathMonth
                                    + "-" + deathYear, 130, 138, Graphics.LEFT | Graphics.TOP);

                    // A passed date shows "Resting In Grave" instead of the time left.
                    if (!blnDth) {
                        spriteSheet.drawFrame(g, 31, 0, 0, 0);
                        setFont(headingFont);

                        drawString(g, "Time Left", 145, 165, Graphics.HCENTER | Graphics.TOP);
                        setFont(headingFont);
                        drawString(g, "  " + (years) + "   " + months
                                + "   " + (days), 95, 190, Graphics.LEFT | Graphics.TOP);
                        drawString(g, "  " + (hours) + "   " + minutes
                                        + "   " + (seconds), 95, 220, Graphics.LEFT | Graphics.TOP);
                    } else {
                        drawString(g, "Resting In", 145, 175, Graphics.HCENTER | Graphics.TOP);
                        drawString(g, "Grave", 145, 195, Graphics.HCENTER | Graphics.TOP);
                    }
                }

                // The repeat timer is started on every paint of this view. Frame 28 is drawn at
                // the same place drawSoftKeys uses for SOFT_PLAY.
                rt.start();
                spriteSheet.drawFrame(g, 28, getScreenWidth() - 50, getScreenHeight() - 25, 0);
            }

            break;
        // preloader
        case 2:
            // Preloader: a black 240 by 320 field with the image centred on (120, 160). Below it
            // sits a 100-pixel outline filled in red to loaderCount pixels.
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);

            g.drawImage(img, 120, 160 - (img.getHeight() >> 1),
                    Graphics.HCENTER | Graphics.TOP);

            g.setColor(0xFFFFFF);
            g.drawRect(70, 160 + (img.getHeight() >> 1) + 30, 100, 8);
            g.setColor(0xFF0000);
            g.fillRect(71, 160 + (img.getHeight() >> 1) + 31, loaderCount, 7);
            break;
        }
        drawSoftKeys(g);
    }

    /**
     * Dims the screen with a translucent black layer of level 100, then draws a black rounded box
     * with a gray panel inset 4 pixels at the sides and 2 at top and bottom. The mode's text goes
     * on top in the heading font, where '^' breaks the line and "^^" leaves a blank one.
     */
    public void drawPopup(Graphics g, int mode) {
        g.setColor(0);
        fillTranslucentRect(g, 0, 0, getScreenWidth(), getScreenHeight(), 100);
        g.fillRoundRect(20, 40, getScreenWidth() - 40, getScreenHeight() - 180, 10, 10);
        g.setColor(0xA9A9A9);
        g.fillRoundRect(24, 42, getScreenWidth() - 48, getScreenHeight() - 184, 10, 10);
        setFont(headingFont);
        switch (mode) {
        case 0:
            drawWrappedText(
                    g,
                    "Dont you want your name engraved on your Grave ?^^Press Ok ",
                    getScreenWidth() - 68, 5, 60, getScreenWidth() >> 1);
            break;
        case 1:
            drawWrappedText(
                    g,
                    "your date exceeds the number of days in the "
                            + intUserDobmonth + " month?^^Press Ok ", getScreenWidth() - 68,
                    5, 60, getScreenWidth() >> 1);
            break;

        case 2:
            drawWrappedText(g, "Your date exceeds Present date^^Press Ok ",
                    getScreenWidth() - 68, 5, 60, getScreenWidth() >> 1);

            break;
        case 3:
            // "Yes" and "No" sit toward the left and right, matching the left soft key that exits
            // and the right one that closes the popup.
            drawWrappedText(g, "Do you want to Exit?^^^Yes              No ",
                    getScreenWidth() - 68, 5, 60, getScreenWidth() >> 1);

            break;
        }
    }

    /**
     * Wraps text at spaces and '^' into rows no wider than width, then draws rows from
     * intLnScrlVal on, each centred on x left from y top. Line spacing is 20 under headingFont and
     * 5% of the screen height otherwise.
     */
    public void drawWrappedText(Graphics g, String text, int width, int maxLines,
            int top, int left) {
        if (headingFont == (getFont())) {
            intLineSpacing = 20;
        } else {
            intLineSpacing = getScreenHeight() * 5 / 100;
        }

        // maxLines becomes the offset of the last visible row, so a request for 3 rows draws
        // offsets 0 to 2 past the scroll position.
        maxLines--;

        int rows = -1;
        char[] in = text.toCharArray();
        int inLen = text.length();
        // The row arrays are sized from about 7 pixels per character plus 50 spare rows.
        int[] inRow = new int[(inLen * 7 / width) + 50];
        int[] len = new int[inRow.length - 1];

        // inRow[r + 1] holds the index of the delimiter that ends row r, so row r's text is
        // text.substring(inRow[r] + 1, inRow[r + 1]). The -1 lets row 0 start at index 0.
        inRow[0] = -1;
        int temp;

        prepareFont();

        // width of the word being collected
        int wordLen = 0;
        for (int i = 0; i < inLen; i++) {
            temp = charWidth(in[i]);

            // wordLen collects the current word's width. The delimiter's own width is added only
            // when the word joins an existing row.
            if (in[i] != ' ' && in[i] != '^') {
                wordLen += temp;
            }

            if ((i == (inLen - 1)) || (in[i] == ' ') || (in[i] == '^')) {
                // At a space, '^' or the last character, the word joins the current row if row
                // plus separator plus word fits, and otherwise starts a new one. With width 100, a
                // row at 80 and a 15-pixel word after a 5-pixel space, 80 + 15 + 5 = 100 still
                // fits.
                if ((rows != -1) && (len[rows] + wordLen + temp <= width)) {
                    len[rows] += temp;
                } else {
                    rows++;
                }
                len[rows] += wordLen;
                // append the new alloted space
                inRow[rows + 1] = (i == (inLen - 1)) ? (i + 1) : (i);
                wordLen = 0;
                // New Lining
                if (in[i] == '^') {
                    in[i] = ' ';
                    rows++;
                }
            }
        }

        StringBuffer buffer = new StringBuffer(0);

        if (intLnScrlVal < 0)
            intLnScrlVal = 0;

        // The scroll is clamped so the last row can reach the bottom slot but no further. Text
        // that fits resets the shared value to 0.
        if (rows > maxLines) {
            if (intLnScrlVal >= (rows - maxLines)) {
                intLnScrlVal = (rows - maxLines);
            }
        } else {
            intLnScrlVal = 0;
        }

        for (int i = intLnScrlVal; i <= intLnScrlVal + maxLines; i++) {
            if (i < rows + 1) {
                if (i >= 0) {
                    buffer.setLength(0);
                    buffer.insert(0, text.substring(inRow[i] + 1, inRow[i + 1]));

                    if (buffer.length() > 0) {
                        setFont(headingFont);
                        // A leading '~' draws that row in the hint font, and '`' and '#' are
                        // dropped. Each row starts again from the heading font, which stays set
                        // after the call.
                        if (buffer.charAt(0) == '~') {
                            buffer.deleteCharAt(0);
                            setFont(hintFont);
                        }
                        if (buffer.charAt(0) == '`') {
                            buffer.deleteCharAt(0);
                        }
                        if (buffer.charAt(0) == '#') {
                            buffer.deleteCharAt(0);
                        }
                        drawBuffer(g, buffer, left, top
                                        + (i - intLnScrlVal) * intLineSpacing,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
            }
        }
        // When rows are hidden, small arrows are drawn near the bottom centre: a down-pointing one
        // while more rows lie below, and an up-pointing one once scrolled.
        if (rows > maxLines) {
            g.setClip(0, 0, getScreenWidth(), getScreenHeight());
            g.setColor(0xA9A9A9);
            if (intLnScrlVal < rows - maxLines) {
                // down arrow
                g.drawLine(((getScreenWidth() >> 1) - 8) + 20 + 1, (getScreenHeight() - 47) + 1,
                        (((getScreenWidth() >> 1) - 8) + 20) + 1 + 7, (getScreenHeight() - 47) + 1);
                g.drawLine(((getScreenWidth() >> 1) - 8) + 20 + 2, (getScreenHeight() - 47) + 2,
                        (((getScreenWidth() >> 1) - 8) + 20) + 2 + 5, (getScreenHeight() - 47) + 2);
                g.drawLine(((getScreenWidth() >> 1) - 8) + 20 + 3, (getScreenHeight() - 47) + 3,
                        (((getScreenWidth() >> 1) - 8) + 20) + 3 + 3, (getScreenHeight() - 47) + 3);
                g.drawLine(((getScreenWidth() >> 1) - 8) + 20 + 4, (getScreenHeight() - 47) + 4,
                        (((getScreenWidth() >> 1) - 8) + 20) + 4 + 1, (getScreenHeight() - 47) + 4);

            }
            if (intLnScrlVal > 0) {
                // up arrow
                g.drawLine(((getScreenWidth() >> 1) + 3) + 20 + 1, (getScreenHeight() - 45) + 3,
                        (((getScreenWidth() >> 1) + 3) + 20) + 1 + 7, (getScreenHeight() - 45) + 3);
                g.drawLine(((getScreenWidth() >> 1) + 3) + 20 + 2, (getScreenHeight() - 45) + 2,
                        (((getScreenWidth() >> 1) + 3) + 20) + 2 + 5, (getScreenHeight() - 45) + 2);
                g.drawLine(((getScreenWidth() >> 1) + 3) + 20 + 3, (getScreenHeight() - 45) + 1,
                        (((getScreenWidth() >> 1) + 3) + 20) + 3 + 3, (getScreenHeight() - 45) + 1);
                g.drawLine(((getScreenWidth() >> 1) + 3) + 20 + 4, (getScreenHeight() - 45) + 0,
                        (((getScreenWidth() >> 1) + 3) + 20) + 4 + 1, (getScreenHeight() - 45) + 0);

            }
        }
    }

    /**
     * Sets intCursorOffset to the pixel width in bodyFont of the text before the cursor, plus 10
     * when the cursor equals the entry limit.
     */
    public void updateCursorOffset() {
        int tempX = 0;
        String tempStr = sbTempEntry.toString();

        if (intXCur == intEntryLim) {
            tempX = 10;
        }
        intCursorOffset = measureTextWidth(tempStr, intXCur, bodyFont) + tempX;

    }

    /**
     * Sums the widths of the first min(param, len - 1) characters under font f, which stays set as
     * the current font, and adds 8 when param equals the text length. For "AB", param 1 measures
     * 'A', and param 2 also measures only 'A' and then adds 8. An empty text gives 0 for any
     * non-negative param.
     */
    public int measureTextWidth(String text, int param, TextFont f[]) {
        int len = text.length();
        if (text == null && len == 0) {
            return 0;
        }

        int temp = 0;
        int fin = (param > len - 1) ? (len - 1) : (param);
        if (fin < 0) {
            return 0;
        }
        tempAsciiArr = (text.substring(0, fin)).toCharArray();
        setFont(f);
        for (int i = 0; i < tempAsciiArr.length; i++) {
            temp += charWidth(tempAsciiArr[i]);
        }
        if (param == len) {
            temp += 8;
        }
        return temp;
    }

    /**
     * Runs ExitTask at once on the page's one Timer thread, made on the first call, and errors
     * are ignored.
     */
    public void scheduleExit() {
        try {
            if (timer == null)
                timer = new Timer();
            timer.schedule(new ExitTask(this), 0L);
        } catch (Exception e) {
        }
    }

    /**
     * Pads values under 10 with a leading zero, so 7 gives "07" and 12 stays "12". A negative
     * value such as -1 also gets the prefix, giving "0-1".
     */
    public static String twoDigits(int digit) {
        return (digit < 10 ? "0" + digit : (digit + ""));
    }
}
