/*
 * Collects one drink entry (volume, strength and time of day), turns the chosen time into an
 * absolute timestamp no later than now, and inserts it into the three parallel StatsStorage
 * vectors so they stay ordered newest first. The constructor builds the fields, starts a
 * one-second Timer running a ChangeWatcherTask, and makes the form current at once. commandAction
 * handles both OK and back. On OK it validates the input, stores the entry, refreshes the list
 * form and adds to Settings.totalAlcohol. The completed OK path and the back path both cancel the
 * task and timer before switching screens.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AddRecordForm extends Form implements CommandListener {
    public midlet app;

    public StatsStorage stats;

    public Displayable previous;

    public RecordListForm listForm;

    // local fields
    public TextField inputAmount;
    public TextField inputStrength;
    public DateField timeTaken;

    // local time calculation
    public TimeCalc dateService;
    /**
     * Scratch values filled in by commandAction: the start of today, the current time and the
     * computed entry timestamp, all in milliseconds.
     */
    public long nowMillis, offsetMillis, doseTime;

    // for live updates
    public Timer timer = null;
    public ChangeWatcherTask task = null;

    // persistent values for UI nicety
    public static int lastAmount = 0;
    /**
     * Static so they outlive a single form; the next form prefills its fields with them, and 0
     * means leave the field empty.
     */
    public static int lastStrength = 0;

    public AddRecordForm(midlet app, Displayable back, StatsStorage stats, RecordListForm listForm) {
        super("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c");
        this.app = app;
        previous = back;
        this.stats = stats;
        this.listForm = listForm;

        // add fields to form
        inputAmount = new TextField("\u041a\u043e\u043b-\u0432\u043e \u0432\u044b\u043f\u0438\u0442\u043e\u0433\u043e, \u043c\u043b.: ", (lastAmount == 0 ? "" : lastAmount + ""), 4, TextField.NUMERIC);
        // Field widths limit volume to four digits (up to 9999) and strength to two (up to 99).
        // NUMERIC still allows an empty string, which commandAction rejects as not a number.
        inputStrength = new TextField("\u041a\u0440\u0435\u043f\u043e\u0441\u0442\u044c \u0430\u043b\u043a\u043e\u0433\u043e\u043b\u044f, %: ", (lastStrength == 0 ? "" : lastStrength + ""), 2, TextField.NUMERIC);
        timeTaken = new DateField("\u0412\u0440\u0435\u043c\u044f \u043f\u0440\u0438\u0435\u043c\u0430: ", DateField.TIME);

        dateService = new TimeCalc();
        // Prefills the picker with the time of day one minute back, so an unchanged entry lands
        // just before now and is not pushed to yesterday.
        timeTaken.setDate(dateService.timeOfDayAfterMinutes(-1));

        append(inputAmount);
        append(inputStrength);
        append(timeTaken);

        addCommand(app.backCommand);
        addCommand(app.okCommand);
        setCommandListener(this);

        // refresh the title every second
        timer = new Timer();
        task = new ChangeWatcherTask(this);
        timer.scheduleAtFixedRate(task, 0L, 1000L);
        updateTitle();

        Display.getDisplay(app).setCurrent(this);
    }

    public final void updateTitle() {
        setTitle("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c (" + dateService.currentTime() + ")");
    }

    public final void commandAction(Command cmd, Displayable whichCmd) {
        boolean movedToYesterday = false; // time was moved back a day
        int amount = 0;
        int strength = 0;
        if (cmd == app.okCommand) {
            try {
                amount = Integer.parseInt(inputAmount.getString().trim());
                strength = Integer.parseInt(inputStrength.getString().trim());
            } catch (NumberFormatException e) {
                app.showError("\u0412\u044b \u0432\u0432\u0435\u043b\u0438 \u043d\u0435 \u0447\u0438\u0441\u043b\u043e", this);
                // Returning here keeps the form and its timer running so the input can be
                // corrected.
                return;
            }
            if ((amount < 1) || (strength < 1)) {
                app.showError("\u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c >0", this);
                return;
            }

            // simple time corrector
            offsetMillis = dateService.startOfToday();
            nowMillis = TimeCalc.nowMillis();
            // Adds the picker's value to the start of today; the picker holds only a time of day,
            // so the result is today's date at the chosen time.
            doseTime = offsetMillis + timeTaken.getDate().getTime();
            // apply the configured hour offset
            if (Settings.timeOffsetHours != 0) {
                doseTime += Settings.HOUR_MS * Settings.timeOffsetHours;
            }

            // Example: at 01:00 an entry of 23:30 first becomes today at 23:30, which is ahead of
            // now, so it is moved back one day to yesterday at 23:30.
            if (doseTime > nowMillis) { // if it's "future" time
                doseTime -= Settings.DAY_MS;
                movedToYesterday = true;
            }

            // find the insert position, newest first
            int pos = 0;
            // An empty list, or an entry at least as new as the first, goes to 0. An entry
            // strictly newer than the last is placed by scanning adjacent pairs, and anything else
            // goes to the end. Example: with times [300,200,100] and entry 150, the scan fails at
            // j=0 and matches at j=1 (200 ≥ 150 ≥ 100), so pos = 2, giving [300,200,150,100].
            int size = stats.amounts.size();
            if (size == 0) {
                pos = 0;
            } else if (doseTime >= Long.parseLong(stats.times.elementAt(0).toString())) {
                pos = 0;
            } else if (doseTime > Long.parseLong(stats.times.elementAt(size - 1).toString())) {
                for (int j = 0; j < size - 1; j++) {
                    if (doseTime <= Long.parseLong(stats.times.elementAt(j).toString()) && doseTime >= Long.parseLong(stats.times.elementAt(j + 1).toString())) {
                        pos = j + 1;
                        break;
                    }
                }
            } else {
                pos = size;
            }
            // save in memory
            lastAmount = amount;
            lastStrength = strength;
            // All three vectors get the same index, so entry k in each describes the same drink;
            // values are stored as strings.
            stats.amounts.insertElementAt(Integer.toString(amount), pos);
            stats.strengths.insertElementAt(Integer.toString(strength), pos);
            stats.times.insertElementAt(Long.toString(doseTime), pos);
            StatsStorage.modified = true;
            // refresh rebuilds the list from the vectors and also drops entries outside the
            // 36-hour window.
            listForm.refresh();
            // add to the running total
            // Deletion subtracts the same roundedAmount, so adding and removing stay symmetric.
            Settings.totalAlcohol += TimeCalc.roundedAmount(amount, strength);
            Settings.changed = true;
        }
        // cancel watcher
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // After a yesterday correction the info screen returns to the list form rather than
        // previous; the two are the same when this form was opened from the list.
        if (movedToYesterday) {
            // tell about adding past time
            this.app.showInfo("\u042d\u0442\u043e \u0432\u0440\u0435\u043c\u044f \u0431\u043e\u043b\u044c\u0448\u0435 \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e. \u041f\u0440\u0438\u043d\u044f\u0442\u043e, \u043a\u0430\u043a \u0432\u0447\u0435\u0440\u0430\u0448\u043d\u0435\u0435", listForm);
            return;
        }
        Display.getDisplay(app).setCurrent(previous);
    }
}
