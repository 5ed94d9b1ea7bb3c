import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Provides user interface for inserting application settings parameters
 * (personal data)
 */
public final class SettingsForm extends Form implements CommandListener {
    // application reference
    public midlet app;
    // return target.Form used when this form is to be closed
    public Displayable previous;
    
    // drop-down list for choice of gender - either male or female
    public ChoiceGroup genderChoice;
    // speaking noun for genders listed in the drop-down
    private String[] genderNames = { "Мужской", "Женский" };

    // text field for entering users weight in kilograms of mass
    public TextField weightField;

    // text field for entering hours, by which the values from system clock are
    // shifted
    public TextField correctionField;

    // true when the form is shown for the initial setup of the application
    public boolean initialSetup = false;

   
	/**
	 * Initialize and create Options form with predefined form
	 * 
	 * @param app
	 *            reference to controller of application
	 * @param previousForm
	 *            Screen to return to afer performed actions
	 * @param initialSetup
	 *            is this the initial setup, where the start date is set
	 *            automatically?
	 */
    public SettingsForm(midlet app, Displayable previousForm, boolean initialSetup) {
        super("Настройки");
        
        //register parameters to be available to whole bean
        this.app = app;
        this.previous = previousForm;
        // When true, OK is the only command and the start date is set on acceptance.
        this.initialSetup = initialSetup;

        //creates choice group with button appearance for choice of gender
        this.genderChoice = new ChoiceGroup("Ваш пол: ", ChoiceGroup.EXCLUSIVE,genderNames,null);
        // Settings.sex is used as an index into the two-entry list, so it must be 0 or 1.
        this.genderChoice.setSelectedIndex(Settings.sex, true);

        ///creating text field for weight
        this.weightField = new TextField("Ваш вес, кг: ", Settings.weight + "", 3, TextField.NUMERIC);

        // creating text field for clock correction in hours
        this.correctionField = new TextField("Коррекция времени, час.:", Settings.timeOffsetHours + "", 3, TextField.NUMERIC);

        // append created form elements to the panel
        append(this.genderChoice);
        // The weight field takes 3 digits, so weights from 1 to 999 can be entered.
        append(this.weightField);
        // The correction field takes 3 characters, enough for -12.
        append(this.correctionField);
        // append commands to display if this is not the initial setup
        if (!initialSetup) {
            // During initial setup only OK is offered, so the form can be left only with valid
            // values.
            addCommand(app.backCommand);
            addCommand(app.passwordCommand);
            addCommand(app.transferCommand);
        }
        addCommand(app.okCommand);

        // set the commandAction function to be called on command selection
        this.setCommandListener(this);

        // finally after all initialization is done, this panel is set as active
        // and shown on display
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
        // Commands are compared by identity with the app's shared instances.
        if (c == app.okCommand) {
            // get weight string from weight text field
            int weightParsed;
            // An empty field also fails parsing and gets the "not a number" error.
            try {
                weightParsed = Integer.parseInt(this.weightField.getString().trim());
            } catch (NumberFormatException e) {
                // weight is not a number, error
                app.showError("Вы ввели не число", this);
                return;
            }
            // is value ok?
            if (weightParsed < 1) {
                // Zero is rejected as well as negative weights.
                app.showError("Значение должно быть >0", this);
                return;
            } else {
                // value seems ok
                Settings.weight = weightParsed;
            }

            // get value for clock correction from appropriate field
            int corrParsed;
            try {
                corrParsed = Integer.parseInt(this.correctionField.getString().trim());
            } catch (NumberFormatException e) {
                // correction is not a number, error
                app.showError("Вы ввели не число", this);
                return;
            }
            // Accepts -12 to 12 inclusive.
            if ((corrParsed < -12) || (corrParsed > 12)) {
                // this does not seem an usual value for a time offset
                app.showError("Смещение времени от -12 до 12", this);
                return;
            } else {
                // value seems ok
                Settings.timeOffsetHours = corrParsed;
            }

            // remember user's choice for gender
            Settings.sex = this.genderChoice.getSelectedIndex();

            // this is activated only on the initial setup of the application
            if (this.initialSetup) {
                // Sets start date automatically.
                TimeCalc clock = new TimeCalc();
                // Only on the first setup. Later changes of the start date go through
                // StartDateForm.
                Settings.startTime = clock.startOfToday();
            }

            // mark settings as changed so that they get saved
            Settings.changed = true;

            // return to the previous form
            Display.getDisplay(this.app).setCurrent(this.previous);
        } else if (c == app.backCommand) {	
            Display.getDisplay(this.app).setCurrent(this.previous);
        } else if (c == app.transferCommand) {
            // The new form shows itself from its constructor and returns here.
            new StartDateForm(this.app, this);
        } else if (c == app.passwordCommand) {
            new PasswordForm(this.app, this);
        }
    }
}
