/*
 * Lists the stored drinks from the last 36 hours and sends the user on to calculation, adding,
 * deleting or exit. refresh is the shared step. It rebuilds the rows and, in the same pass,
 * compacts the StatsStorage vectors so that list row k and vector index k name the same drink. The
 * delete handler relies on that alignment. AddRecordForm calls refresh after inserting, and this
 * form calls it after construction and after each deletion.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RecordListForm extends List implements CommandListener {
    public midlet app;

    public Displayable previous;

    public StatsStorage stats;

    // local time calculation
    public TimeCalc dateService = new TimeCalc();

    public final void refresh() {
        if (this.size() > 0)
            this.deleteAll();
        // attach records
        int i, count;
        // Compaction is done in place: filtered never exceeds i, so each write goes to a slot
        // already read. Example: with three records where the middle one is 40 hours old, the
        // first stays at 0, the second is skipped, the third is copied to 1, and setSize(2) trims
        // the rest.
        count = stats.amounts.size();
        if (count > 0) {
            long now = TimeCalc.nowMillis();
            int filtered = 0;
            for (i = 0; i < count; i++) {
                int amount = Integer.parseInt(stats.amounts.elementAt(i).toString());
                int strength = Integer.parseInt(stats.strengths.elementAt(i).toString());
                long doseTime = Long.parseLong(stats.times.elementAt(i).toString());
                // A zero or negative difference means a future timestamp. Such records, and any 36
                // hours old or older, are removed from the vectors, not only hidden.
                long difftime = now - doseTime;
                // range 0-36 hrs
                if (difftime <= 0 || difftime >= Settings.HOURS_36_MS)
                    continue; // skip future or too old records
                // show the record
                append("" + amount + "\u043c\u043b., " + strength + "%, " + dateService.formatTime(doseTime), app.icons[0]);
                // Set inside the loop, so the select command is attached only when at least one
                // record is shown.
                setSelectCommand(app.calcCommand);
                // save non-removed items (compact data ordered in time)
                stats.amounts.setElementAt(Integer.toString(amount), filtered);
                stats.strengths.setElementAt(Integer.toString(strength), filtered);
                stats.times.setElementAt(Long.toString(doseTime), filtered);
                filtered++;
            }
            // compact arrays
            stats.amounts.setSize(filtered);
            stats.strengths.setSize(filtered);
            stats.times.setSize(filtered);
        }
        // After compaction, the number of rows shown equals the number of stored records.
        setTitle("\u0421\u043f\u0438\u0441\u043e\u043a (" + size() + ")");
    }

    public RecordListForm(midlet app, Displayable back, StatsStorage stats) {
        // This first title uses the unfiltered count; the refresh call below replaces it.
        super("\u0421\u043f\u0438\u0441\u043e\u043a (" + stats.amounts.size() + ")", List.IMPLICIT);
        this.app = app;
        previous = back;

        this.stats = stats;

        refresh();

        setCommandListener(this);
        addCommand(app.backCommand);
        addCommand(app.calcCommand);
        addCommand(app.addCommand);
        addCommand(app.deleteCommand);
        addCommand(app.exitCommand);

        Display.getDisplay(app).setCurrent(this);
    }

    public final void commandAction(Command cmd, Displayable whichCmd) {
        if (cmd == app.backCommand) {
            Display.getDisplay(app).setCurrent(previous);
            return;
        } else if (cmd == app.calcCommand || cmd == List.SELECT_COMMAND) {
            new ResultForm(app, this, stats); // back to list
        } else if (cmd == app.addCommand) {
            new AddRecordForm(app, this, stats, this); // back to list
        } else if (cmd == app.deleteCommand) {
            if (this.size() > 0) {
                // The selected row works directly as a vector index because refresh keeps rows and
                // vector entries aligned.
                int i = this.getSelectedIndex();
                // remove from saved
                int amount = Integer.parseInt(stats.amounts.elementAt(i).toString());
                int strength = Integer.parseInt(stats.strengths.elementAt(i).toString());
                // subtract from the running total
                Settings.totalAlcohol -= TimeCalc.roundedAmount(amount, strength);
                if (Settings.totalAlcohol < 0)
                    Settings.totalAlcohol = 0;
                Settings.changed = true;
                // delete
                this.delete(i);
                stats.amounts.removeElementAt(i);
                stats.strengths.removeElementAt(i);
                stats.times.removeElementAt(i);
                // set changed flag
                StatsStorage.modified = true;
                // Removal has already shifted the vectors. refresh redraws the rows and prunes any
                // records that have aged past 36 hours since the last refresh.
                refresh();
                return;
            }
            app.showError("\u041d\u0435\u0442 \u0437\u0430\u043f\u0438\u0441\u0435\u0439", this);
            return;
        } else if (cmd == app.exitCommand) {
            this.setTitle("\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u0435...");
            app.exitApp();
            return;
        }
    }
}
