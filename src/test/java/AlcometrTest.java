/*
 * Each test starts the program in a new Headless host after resetting the static Settings and
 * StatsStorage fields, then works it through a few helpers. screen() waits until the display has
 * shown what was set. press() and choose() send a command to the current screen as a key would.
 * addDose(), doses() and calculateAfter() combine these to enter doses. Tests then check titles,
 * list rows, alert texts and the Settings fields the program writes. The app field always holds
 * the midlet instance that is running now, and restart() replaces it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/**
 * Runs the program in MicroEmulator's Headless host and presses its commands as the phone's keys
 * do: one test for each thing the program does, then the rules those rest on.
 */
public class AlcometrTest {
    /**
     * Test times are built from these, e.g. now - 35 * HOUR is 35 hours before the current clock.
     */
    private static final long HOUR = Settings.HOUR_MS;
    private static final long DAY = Settings.DAY_MS;
    /**
     * The same message is expected in two places: when a transfer date lies in the future, and at
     * startup when the stored start date is after the clock.
     */
    private static final String CLOCK_ERROR = "Текущее время меньше времени начала работы с программой. Пожалуйста, исправьте время и перезапустите приложение";
    /**
     * Reassigned by start() and restart(), because each launch creates a new midlet instance.
     */
    private midlet app;

    @Before
    public void start() {
        // The previous test's program ends as the host ends it; each Headless host has new stores.
        if (MIDletBridge.getCurrentMIDlet() instanceof midlet) {
            // Ending the old instance first keeps it from staying the current MIDlet once the new
            // host starts.
            MIDletBridge.getCurrentMIDlet().notifyDestroyed();
        }
        // Reset before the launch, so the new program starts from defaults and from its stores,
        // not from values another test left in the static fields.
        resetSettings();
        // The system class loader loads the program, so its classes are the ones this test sees.
        // That is what lets tests read and set Settings and form fields directly.
        Headless.main(new String[] {"--appclassloader", "system", "midlet"});
        app = (midlet) MIDletBridge.getCurrentMIDlet();
    }

    // The static fields outlive a program in this JVM, unlike on a phone.
    private static void resetSettings() {
        Settings.sex = 0;
        Settings.weight = 0;
        Settings.totalAlcohol = 0;
        Settings.doseCount = 0;
        Settings.startTime = 0L;
        Settings.timeOffsetHours = 0;
        Settings.password = "";
        Settings.changed = false;
        StatsStorage.modified = false;
    }

    // Starts the program again in the same host, as the launcher's Start does.
    private void restart() {
        // Values a test expects after a restart (weight 80, the total, the password) can then only
        // come from the record stores.
        resetSettings();
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // initMIDlet creates a new instance, so the old reference would point at the ended one.
        app = (midlet) MIDletBridge.getCurrentMIDlet();
    }

    private boolean ended() {
        // Once the program has called notifyDestroyed, the current MIDlet is no longer a midlet,
        // and that is how the tests detect exit.
        return !(MIDletBridge.getCurrentMIDlet() instanceof midlet);
    }

    // The current screen, once the display has shown what was set before.
    private Displayable screen() throws Exception {
        // callSerially runs after the display events already queued. When the latch opens, every
        // setCurrent made before has taken effect.
        final CountDownLatch shown = new CountDownLatch(1);
        Display.getDisplay(app).callSerially(new Runnable() {
            public void run() {
                shown.countDown();
            }
        });
        // Fails the test rather than hanging if the display thread never gets to the runnable.
        assertTrue(shown.await(5, TimeUnit.SECONDS));
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    private Displayable press(Command command) throws Exception {
        // Calls the listener of the screen shown now, as a soft key press does.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen());
        // Returns null once the program has ended, because screen() would otherwise wait on a
        // destroyed program's display.
        return ended() ? null : screen();
    }

    private Displayable choose(int index) throws Exception {
        ((List) screen()).setSelectedIndex(index, true);
        return press(List.SELECT_COMMAND);
    }

    private String alert(Displayable shown) throws Exception {
        // Fails when the screen is not an Alert, for example when input the test meant to be
        // refused was accepted.
        assertTrue(shown instanceof Alert);
        return ((Alert) shown).getString();
    }

    private List firstRun() throws Exception {
        ((SettingsForm) screen()).weightField.setString("80");
        return (List) press(app.okCommand);
    }

    // Adds a dose taken at the given moment, entered as its time of day.
    private Displayable addDose(String amount, String strength, long takenAt) throws Exception {
        AddRecordForm form = (AddRecordForm) press(app.addCommand);
        form.inputAmount.setString(amount);
        form.inputStrength.setString(strength);
        // Reduces the moment to a time of day. Example: with takenAt one hour before today's
        // midnight, (-HOUR + DAY) % DAY is 23 hours, so 23:00. Adding DAY keeps yesterday's
        // moments from going negative, and % DAY folds today's moments back into one day.
        form.timeTaken.setDate(new Date((takenAt - new TimeCalc().startOfToday() + DAY) % DAY));
        return press(app.okCommand);
    }

    // The dose list after an add; a time of day after now first shows the yesterday notice.
    private RecordListForm doses(Displayable shown) throws Exception {
        // Dismissing the notice leads on to the dose list, so both cases end on the list.
        return (RecordListForm) (shown instanceof Alert ? press(Alert.DISMISS_COMMAND) : shown);
    }

    private static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    private static String hhmm(long millis) {
        // Formats in the JVM's default time zone. The expected rows are built with this and
        // compared with what the list shows.
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    private static String text(StringItem item) {
        // Null-safe because the result form leaves some items null, and the tests assert exactly
        // that.
        return item == null ? null : item.getText();
    }

    // Adds 100 ml at 40% taken the given minutes ago, calculates, and returns to the list.
    private ResultForm calculateAfter(long minutesAgo) throws Exception {
        // Each call adds another dose. Callers that pass decreasing minutes make the newest dose
        // the latest one.
        doses(addDose("100", "40", TimeCalc.nowMillis() - minutesAgo * 60000L));
        ResultForm result = (ResultForm) press(app.calcCommand);
        // Returns to the list so that the next call can press addCommand there.
        press(app.okCommand);
        return result;
    }

    @Test
    public void firstRunAsksForSettingsAndStartsToday() throws Exception {
        assertEquals("Настройки", screen().getTitle());
        assertTrue(((SettingsForm) screen()).initialSetup);
        List menu = firstRun();
        assertEquals("Алкометр", menu.getTitle());
        assertEquals(80, Settings.weight);
        // The start date is set to midnight of the day of the first run, not to the moment of
        // setup.
        assertEquals(new TimeCalc().startOfToday(), Settings.startTime);
    }

    @Test
    public void mainMenuOpensEachScreenAndExitEndsTheProgram() throws Exception {
        List menu = firstRun();
        // assertSame on the later back and OK presses shows that every screen returns to this same
        // List object.
        assertArrayEquals(new String[] {"Список", "Настройки", "Статистика", "О программе"}, rows(menu));
        for (int i = 0; i < 4; i++) {
            assertNotNull(menu.getImage(i));
        }
        // The dose list title carries the count of doses, here zero.
        assertEquals("Список (0)", choose(0).getTitle());
        assertSame(menu, press(app.backCommand));
        assertEquals("Настройки", choose(1).getTitle());
        assertSame(menu, press(app.backCommand));
        assertEquals("Статистика", choose(2).getTitle());
        assertSame(menu, press(app.okCommand));
        assertEquals("О программе", choose(3).getTitle());
        assertSame(menu, press(app.okCommand));
        press(app.exitCommand);
        assertTrue(ended());
    }

    @Test
    public void doseListShowsTheDosesNewestFirstWithTheirTimes() throws Exception {
        firstRun();
        choose(0);
        long now = TimeCalc.nowMillis();
        // The doses are added out of time order, so the expected rows (60, 90, 120, 180 minutes
        // ago, i.e. 200, 400, 100, 300 ml) show that the list sorts them.
        long[] minutesAgo = {120, 60, 180, 90};
        RecordListForm list = null;
        for (int i = 0; i < minutesAgo.length; i++) {
            list = doses(addDose("" + (i + 1) + "00", "40", now - minutesAgo[i] * 60000L));
        }
        assertEquals("Список (4)", list.getTitle());
        assertArrayEquals(new String[] {"200мл., 40%, " + hhmm(now - HOUR), "400мл., 40%, " + hhmm(now - 90 * 60000L),
                "100мл., 40%, " + hhmm(now - 2 * HOUR), "300мл., 40%, " + hhmm(now - 3 * HOUR)}, rows(list));
    }

    @Test
    public void listDropsDosesOlderThan36HoursOrInTheFuture() throws Exception {
        firstRun();
        RecordListForm list = (RecordListForm) choose(0);
        long now = TimeCalc.nowMillis();
        long[] times = {now + HOUR, now - 35 * HOUR, now - 37 * HOUR};
        for (int i = 0; i < times.length; i++) {
            // Writes straight into the stored vectors, which skips the add form. The form would
            // take a future time of day as yesterday, so a future dose could not be entered
            // through it.
            list.stats.amounts.addElement("100");
            list.stats.strengths.addElement("40");
            list.stats.times.addElement("" + times[i]);
        }
        // Of one hour ahead, 35 hours ago and 37 hours ago, only the 35-hour dose survives
        // refresh. The times vector is pruned along with the rows.
        list.refresh();
        assertArrayEquals(new String[] {"100мл., 40%, " + hhmm(now - 35 * HOUR)}, rows(list));
        assertEquals("Список (1)", list.getTitle());
        assertEquals(Arrays.asList("" + (now - 35 * HOUR)), list.stats.times);
    }

    @Test
    public void addDoseShowsAClockAndAddsItsGrams() throws Exception {
        firstRun();
        choose(0);
        AddRecordForm form = (AddRecordForm) press(app.addCommand);
        assertTrue(form.getTitle().matches("Добавить \\(\\d\\d:\\d\\d\\)"));
        form.setTitle("Добавить");
        Field lastMinute = ChangeWatcherTask.class.getDeclaredField("lastValue");
        lastMinute.setAccessible(true);
        // A value of -1 can match no minute, so the watcher's next run sees a change and writes
        // the clock back into the title.
        lastMinute.setInt(form.task, -1);  // as if the minute had changed
        // Gives the watcher task time to run at least once before the title is checked.
        Thread.sleep(1500);
        assertTrue(form.getTitle().matches("Добавить \\(\\d\\d:\\d\\d\\)"));
        press(app.backCommand);
        RecordListForm list = doses(addDose("100", "40", TimeCalc.nowMillis() - HOUR));
        assertEquals("Список (1)", list.getTitle());
        // 100 ml at 40% counts as 33 g for the total.
        assertEquals(33, Settings.totalAlcohol);
        doses(addDose("50", "40", TimeCalc.nowMillis() - HOUR));
        // Each dose is rounded on its own. The 50 ml dose adds 17, so the total is 50.
        assertEquals(33 + 17, Settings.totalAlcohol);  // 16.54 g rounds up
    }

    @Test
    public void addDoseRefusesBadValuesAndTakesALaterTimeAsYesterday() throws Exception {
        firstRun();
        choose(0);
        // An empty amount is refused as not a number, and a strength of zero as not greater than
        // zero.
        String[][] refused = {{"", "40", "Вы ввели не число"}, {"100", "0", "Значение должно быть >0"}};
        for (int i = 0; i < refused.length; i++) {
            AddRecordForm form = (AddRecordForm) press(app.addCommand);
            form.inputAmount.setString(refused[i][0]);
            form.inputStrength.setString(refused[i][1]);
            assertEquals(refused[i][2], alert(press(app.okCommand)));
            // Dismissing returns to the same form, so the entered values are still there.
            assertSame(form, press(Alert.DISMISS_COMMAND));
            press(app.backCommand);
        }
        // Refused doses add nothing to the total.
        assertEquals(0, Settings.totalAlcohol);
        long today = new TimeCalc().startOfToday();
        // DAY - 1 after midnight is the last moment of today, which is after now. Taken as
        // yesterday, it is stored as today + DAY - 1 - DAY = today - 1.
        Displayable shown = addDose("100", "40", today + DAY - 1);
        assertEquals("Это время больше текущего. Принято, как вчерашнее", alert(shown));
        assertEquals(Arrays.asList("" + (today - 1)), doses(shown).stats.times);
    }

    @Test
    public void deleteRemovesTheSelectedDoseAndItsGrams() throws Exception {
        firstRun();
        choose(0);
        long now = TimeCalc.nowMillis();
        doses(addDose("50", "40", now - 2 * HOUR));
        RecordListForm list = doses(addDose("100", "40", now - HOUR));
        // Rows are newest first, so index 1 is the older 50 ml dose.
        list.setSelectedIndex(1, true);
        press(app.deleteCommand);
        assertArrayEquals(new String[] {"100мл., 40%, " + hhmm(now - HOUR)}, rows(list));
        assertEquals(33, Settings.totalAlcohol);
        // Deleting the remaining 33 g dose then takes the total to zero instead of to -23.
        Settings.totalAlcohol = 10;  // a smaller total carried over never goes below zero
        press(app.deleteCommand);
        assertEquals("Список (0)", list.getTitle());
        assertEquals(0, Settings.totalAlcohol);
        // Delete on an empty list shows an alert instead of changing anything.
        assertEquals("Нет записей", alert(press(app.deleteCommand)));
    }

    @Test
    public void selectingADoseShowsTheCalculation() throws Exception {
        firstRun();
        choose(0);
        doses(addDose("100", "40", TimeCalc.nowMillis() - 90 * 60000L));
        // Selecting a row shows the same result form as the calculate command. The 90-minute gap
        // puts the dose inside the window where urine is shown.
        ResultForm result = (ResultForm) press(List.SELECT_COMMAND);
        assertEquals("0.45", text(result.b_blood));
        assertEquals("0.59", text(result.b_urine));
        assertEquals("Вы немного выпивши, но скоро начнется опьянение, если продолжать", text(result.b_diagnosis));
        assertEquals("03:04", text(result.b_time));
        assertEquals("Список (1)", press(app.okCommand).getTitle());
    }

    @Test
    public void urineIsShownOnlyFromOneToFourHoursAfterTheLatestDose() throws Exception {
        firstRun();
        choose(0);
        // 270 minutes is four and a half hours, and 30 minutes is half an hour, so both fall
        // outside the one-to-four-hour window. 150 minutes falls inside it.
        assertNull(calculateAfter(270).b_urine);
        assertEquals("0.73", text(calculateAfter(150).b_urine));  // 0.51 in blood times 1.43
        assertNull(calculateAfter(30).b_urine);
    }

    @Test
    public void diagnosisFollowsThePromilleLevels() throws Exception {
        firstRun();
        choose(0);
        // With no doses the result reads 0.0 and sober, and the time item is left null.
        ResultForm sober = (ResultForm) press(app.calcCommand);
        assertEquals("0.0", text(sober.b_blood));
        assertEquals("Вы трезвы", text(sober.b_diagnosis));
        assertNull(sober.b_time);
        press(app.okCommand);
        doses(addDose("1000", "40", TimeCalc.nowMillis() - 2 * HOUR));
        ResultForm drunk = (ResultForm) press(app.calcCommand);
        // 330.77 g for 80 kg, less a rate of at most 0.16 an hour
        assertEquals("5.76", text(drunk.b_blood));
        // A litre at 40% reaches the highest diagnosis level.
        assertEquals("Вы должны быть мертвы, если и впрямь столько выпили", text(drunk.b_diagnosis));
    }

    @Test
    public void settingsKeepSexWeightAndCorrection() throws Exception {
        List menu = firstRun();
        SettingsForm form = (SettingsForm) choose(1);
        // Index 1 of the gender choice is stored as sex 1. A correction of -12 is accepted because
        // it lies on the range's edge.
        form.genderChoice.setSelectedIndex(1, true);
        form.weightField.setString("60");
        form.correctionField.setString("-12");
        assertSame(menu, press(app.okCommand));
        assertEquals(1, Settings.sex);
        assertEquals(60, Settings.weight);
        assertEquals(-12, Settings.timeOffsetHours);
        ((SettingsForm) choose(1)).weightField.setString("70");
        assertSame(menu, press(app.backCommand));
        assertEquals(60, Settings.weight);
    }

    @Test
    public void settingsRefuseWrongValuesAndCorrectTheDoseTime() throws Exception {
        firstRun();
        SettingsForm form = (SettingsForm) choose(1);
        // Zero and empty weights are refused. Corrections of 13 and -13 lie outside -12 to 12.
        String[][] refused = {{"0", "0", "Значение должно быть >0"}, {"", "0", "Вы ввели не число"},
                {"80", "13", "Смещение времени от -12 до 12"}, {"80", "-13", "Смещение времени от -12 до 12"}};
        for (int i = 0; i < refused.length; i++) {
            form.weightField.setString(refused[i][0]);
            form.correctionField.setString(refused[i][1]);
            assertEquals(refused[i][2], alert(press(app.okCommand)));
            assertSame(form, press(Alert.DISMISS_COMMAND));
        }
        // None of the refused attempts saved anything.
        assertEquals(0, Settings.timeOffsetHours);
        // With a +1 hour correction, a dose entered as three hours ago is stored as now - 3h + 1h,
        // i.e. two hours ago.
        form.correctionField.setString("1");
        press(app.okCommand);
        choose(0);
        long now = TimeCalc.nowMillis();
        RecordListForm list = doses(addDose("100", "40", now - 3 * HOUR));
        assertEquals(Arrays.asList("" + (now - 2 * HOUR)), list.stats.times);
    }

    @Test
    public void transferSetsTotalAndStartDate() throws Exception {
        firstRun();
        SettingsForm settings = (SettingsForm) choose(1);
        StartDateForm form = (StartDateForm) press(app.transferCommand);
        // A start date nine days before today. The transfer then replaces both the total and the
        // start date.
        long start = new TimeCalc().startOfToday() - 9 * DAY;
        form.gramsField.setString("300");
        form.startDateField.setDate(new Date(start));
        assertEquals("Данные успешно перенесены", alert(press(app.okCommand)));
        // Dismissing the success alert goes back to the settings form, not the transfer form.
        assertSame(settings, press(Alert.DISMISS_COMMAND));
        assertEquals(300, Settings.totalAlcohol);
        assertEquals(start, Settings.startTime);
    }

    @Test
    public void transferRefusesNonNumbersNegativeTotalsAndFutureDates() throws Exception {
        firstRun();
        choose(1);
        StartDateForm form = (StartDateForm) press(app.transferCommand);
        String[][] refused = {{"", "Вы ввели не число"}, {"-1", "Значение должно быть >0"},
                {"0", CLOCK_ERROR}};
        // Tomorrow's date stays set for every attempt. "0" passes the amount check, so for it the
        // future date is what gets refused.
        form.startDateField.setDate(new Date(TimeCalc.nowMillis() + DAY));
        for (int i = 0; i < refused.length; i++) {
            form.gramsField.setString(refused[i][0]);
            assertEquals(refused[i][1], alert(press(app.okCommand)));
            assertSame(form, press(Alert.DISMISS_COMMAND));
        }
        // Every attempt was refused, so the start date is still the one from the first run.
        assertEquals(new TimeCalc().startOfToday(), Settings.startTime);
    }

    // Fills the password form: the current password where it is asked for, then the new one twice.
    private String password(String current, String first, String second) throws Exception {
        PasswordForm form = (PasswordForm) press(app.passwordCommand);
        // The current-password field exists only when a password is stored.
        assertEquals(current == null, form.currentPassword == null);
        if (current != null) {
            form.currentPassword.setString(current);
        }
        form.newPassword.setString(first);
        form.confirmPassword.setString(second);
        String said = alert(press(app.okCommand));
        press(Alert.DISMISS_COMMAND);
        // After a refusal the password form stays on screen, and back leaves it. Each call
        // therefore ends on the settings form.
        if (screen() instanceof PasswordForm) {
            press(app.backCommand);
        }
        return said;
    }

    @Test
    public void passwordIsSetChangedAndRemoved() throws Exception {
        firstRun();
        choose(1);
        // Four digits are enough. Seven, the field limit, is also accepted.
        assertEquals("Пароль успешно установлен", password(null, "1234", "1234"));
        assertEquals("1234", Settings.password);
        assertEquals("Пароль успешно установлен", password("1234", "7654321", "7654321"));
        assertEquals("7654321", Settings.password);
        // Entering empty new passwords twice removes the password.
        assertEquals("Защита приложения паролем отключена", password("7654321", "", ""));
        assertEquals("", Settings.password);
    }

    @Test
    public void passwordRefusesMismatchShortAndWrongCurrent() throws Exception {
        firstRun();
        choose(1);
        assertEquals("Введенные пароли 1 и 2 не совпадают", password(null, "1234", "1235"));
        // Three digits are too short. None of the refused tries stored a password.
        assertEquals("Введённый пароль слишком короткий", password(null, "123", "123"));
        assertEquals("", Settings.password);
        password(null, "1234", "1234");
        // A wrong current password leaves the stored one unchanged.
        assertEquals("Введенный пароль неверен", password("4321", "", ""));
        assertEquals("1234", Settings.password);
    }

    @Test
    public void storedPasswordIsAskedAtStart() throws Exception {
        firstRun();
        // Set directly. Exiting saves it, so the restarted program opens with the password gate.
        Settings.password = "1234";
        press(app.exitCommand);
        restart();
        PasswordCheckForm gate = (PasswordCheckForm) screen();
        gate.passwordField.setString("1111");
        // A wrong entry shows an error message form, and exit from there ends the program.
        MessageForm wrong = (MessageForm) press(app.okCommand);
        assertEquals("Ошибка!", wrong.getTitle());
        assertEquals("Введенный пароль неверен", wrong.messageItem.getText());
        press(app.exitCommand);
        assertTrue(ended());
        restart();
        ((PasswordCheckForm) screen()).passwordField.setString("1234");
        assertEquals("Алкометр", press(app.okCommand).getTitle());
    }

    @Test
    public void statisticsShowStartDaysTotalDailyGramsAndRating() throws Exception {
        firstRun();
        Settings.totalAlcohol = 100;
        // Two days before today counts as three days, with today included, so 100 g gives 100 / 3
        // = 33.33 g a day.
        Settings.startTime = new TimeCalc().startOfToday() - 2 * DAY;
        SimpleDateFormat date = new SimpleDateFormat("d MMMM yyyy", new java.util.Locale("ru"));
        assertEquals("Вы начали пить с этой программой " + date.format(new Date(Settings.startTime)) + " г., это 3 дня"
                + "\nЗа это время в пересчете на спирт Вы выпили 100 г.\nСуточное потребление спирта: 33.33 г."
                + "\nТекущий рейтинг: Золотая середина", ((StringItem) ((Form) choose(2)).get(0)).getText());
    }

    @Test
    public void dayWordsAndRatingFollowTheirThresholds() throws Exception {
        TimeCalc calc = new TimeCalc();
        // Going n - 1 days back gives a count of n. The list covers each plural form, including 11
        // and 14 against 21 and 22.
        String[] days = {"1 день", "2 дня", "4 дня", "5 дней", "11 дней", "14 дней", "21 день", "22 дня", "111 дней"};
        for (int i = 0; i < days.length; i++) {
            int n = Integer.parseInt(days[i].split(" ")[0]);
            assertTrue(days[i], calc.describeDate(calc.startOfToday() - (n - 1) * DAY).endsWith("это " + days[i]));
        }
        // With a start one hour ago the period counts as a single day, so the daily amount equals
        // the total. Each gram value falls in a different rating.
        Settings.startTime = TimeCalc.nowMillis() - HOUR;
        int[] grams = {10, 11, 21, 51, 81, 121, 201};
        String[] ratings = {"Непьющий", "Малопьющий", "Золотая середина", "Любитель", "Мастер", "Профессионал", "Тренер"};
        for (int i = 0; i < grams.length; i++) {
            Settings.totalAlcohol = grams[i];
            assertEquals(ratings[i], calc.rating());
        }
    }

    @Test
    public void aboutDescribesTheProgram() throws Exception {
        firstRun();
        StringItem text = (StringItem) ((Form) choose(3)).get(0);
        // Checks only the start of the about text.
        assertTrue(text.getText().startsWith("Alcometr - алкогольный калькулятор.\nСписок - редактируемый список"));
    }

    @Test
    public void dataIsKeptAcrossStartsAndAnEmptiedListDeletesItsStore() throws Exception {
        firstRun();
        choose(0);
        long takenAt = TimeCalc.nowMillis() - HOUR;
        doses(addDose("100", "40", takenAt));
        doses(addDose("50", "20", takenAt - HOUR));
        press(app.exitCommand);
        RecordStore options = RecordStore.openRecordStore("alcometr_options", false);
        RecordStore records = RecordStore.openRecordStore("alcometr_records", false);
        // Exiting writes the stores: seven option records, and six records for the two doses.
        assertEquals(7, options.getNumRecords());
        assertEquals(6, records.getNumRecords());
        options.closeRecordStore();
        records.closeRecordStore();
        restart();
        assertEquals("Алкометр", screen().getTitle());
        assertEquals(80, Settings.weight);
        // The 50 ml dose at 20% added 8 g, and the total was loaded from the store.
        assertEquals(33 + 8, Settings.totalAlcohol);
        RecordListForm list = (RecordListForm) choose(0);
        assertArrayEquals(new String[] {"100мл., 40%, " + hhmm(takenAt), "50мл., 20%, " + hhmm(takenAt - HOUR)}, rows(list));
        // Deleting both doses empties the list, and exiting then deletes the dose store itself
        // rather than leaving it empty.
        press(app.deleteCommand);
        press(app.deleteCommand);
        press(app.exitCommand);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("alcometr_records"));
    }

    @Test
    public void clockBeforeTheStartDateEndsTheProgramWithoutTheMenu() throws Exception {
        firstRun();
        // A start date 20 days ahead is after the clock on the next start, so the program shows
        // the error instead of the menu.
        Settings.startTime = TimeCalc.nowMillis() + 20 * DAY;
        press(app.exitCommand);
        restart();
        MessageForm error = (MessageForm) screen();
        assertEquals("Ошибка!", error.getTitle());
        assertEquals(CLOCK_ERROR, error.messageItem.getText());
        press(app.exitCommand);
        assertTrue(ended());
    }
}
