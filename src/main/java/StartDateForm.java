import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This form is accessible from the SettingsForm and lets the user carry over
 * data from the Statistics: the total grams of alcohol and the date of
 * starting work with the program
 */
public final class StartDateForm extends Form implements CommandListener {
    // application reference
    public midlet app;
    // return target.Form used when this form is to be closed
    public Displayable previous;
    // text field for the total grams of alcohol
    public TextField gramsField;
    // date field for start date, date only
    public DateField startDateField;
    // reference to utility class for managing system event, localized time,
    // conversion functions, etc.
    public TimeCalc clock;

    // creator
    public StartDateForm(midlet app, Displayable previous) {
        // initialization of superclass. Creates Form object and give it the
        // label
        super("Перенос данных");

        // remember pointers to owner and to return to
        this.app = app;
        // Target of Back and of the success message.
        this.previous = previous;

        // set up helper class for working with date and times
        this.clock = new TimeCalc();

        // creating text field for total grams of alcohol
        gramsField = new TextField("Кол-во грамм спирта из Статистики: ", Settings.totalAlcohol + "", 8, TextField.NUMERIC);

        // create date field for start date
        startDateField = new DateField("Дата начала работы с программой из Статистики: ", DateField.DATE);

        // create date object initialized from stored start time
        Date startDate = new Date(Settings.startTime);
        // time stamp from old date object is stored to date field
        startDateField.setDate(startDate);

        // append fields to the form
        append(gramsField);
        // Starts from the stored start time, showing only its date part.
        append(startDateField);

        // append commands to panel
        addCommand(app.backCommand);
        addCommand(app.okCommand);

        // set the commandAction function to be called on command selection
        setCommandListener(this);

        // make this a current form and show it on the display
        Display.getDisplay(app).setCurrent(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.microedition.lcdui.CommandListener#commandAction(javax.microedition
     * .lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command c, Displayable d) {
        // Every command other than OK acts as Back.
        if (c == app.okCommand) {
            // user clicked on ok
            int gramsAcquired;
            try {
                // At most 8 digits, so the value always fits in an int.
                gramsAcquired = Integer.parseInt(this.gramsField.getString().trim());
            } catch (NumberFormatException e) {
                // number formatting error is possible if user entered
                // something other than a number into gram field
                app.showError("Вы ввели не число", this);
                return;
            }
            // Zero is accepted; only negative values are rejected.
            if (gramsAcquired < 0) {
                // this value must not be below 0
                app.showError("Значение должно быть >0", this);
                return;
            } else {
                // set value read from gram field as the total grams of alcohol
                Settings.totalAlcohol = gramsAcquired;
            }

            // get value in milliseconds of time stamp into variable.
            long specifiedDate = this.startDateField.getDate().getTime();
            // check value for validity
            if (specifiedDate > TimeCalc.nowMillis()) {

                // the start date lies in the future, show error
                app.showError("Текущее время меньше времени начала работы с программой."
                                + " Пожалуйста, исправьте время и перезапустите приложение", this);
                // A start date later than now is refused and the user stays on this form; today's
                // date passes.
                return;
            } else {
                // else: value is ok
                Settings.startTime = specifiedDate;
            }

            // remember to save these settings
            Settings.changed = true;

            // show form with message
            app.showInfo("Данные успешно перенесены", previous);
        } else {
            // back, return to previous form
            Display.getDisplay(app).setCurrent(this.previous);
        }
    }
}
