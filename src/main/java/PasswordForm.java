import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Display dialog for setting password on the application
 */
public final class PasswordForm extends Form implements CommandListener {
	// application reference
	public midlet app;

	// return target.Form used when this form is to be closed
	public Displayable previous;

	// text fields for setting password string, new string is typed in 2 fields
	public TextField currentPassword;
	public TextField newPassword;
	/**
	 * Holds the same value as newPassword before it is accepted.
	 */
	public TextField confirmPassword;

	// constructor and initializer
	public PasswordForm(midlet app, Displayable previous) {
		// call superclass constructor and set title
		super("Защита паролем");

		// remember pointers to owner and to return to
		this.app = app;
		// Target of Back and of the success message.
		this.previous = previous;

		// if password string is set then create text field for entering the
		// current password
		String passwordLabel;
		// currentPassword exists only when a password is stored and stays null otherwise.
		// commandAction tests the same condition before reading it.
		if (Settings.password.length() > 0) {
			passwordLabel = "Введите текущий пароль:";
			currentPassword = new TextField(passwordLabel, "", 7,
					TextField.NUMERIC | TextField.PASSWORD);
			append(currentPassword);
			passwordLabel = "Введите новый пароль (от 4 до 7 цифр, пусто - снять пароль):";
		} else {
			// otherwise password string is empty - create label for ask for
			// setting initial password
			passwordLabel = "Введите новый пароль (от 4 до 7 цифр):";
		}

		// At most 7 characters, numeric and masked. That sets the upper bound of the 4 to 7 digit
		// rule.
		newPassword = new TextField(passwordLabel, "", 7,
				TextField.NUMERIC | TextField.PASSWORD);
		confirmPassword = new TextField("Подтвердите новый пароль:", "", 7,
				TextField.NUMERIC | TextField.PASSWORD);
		append(newPassword);
		append(confirmPassword);

		// append commands to display
		addCommand(app.backCommand);
		// The app's shared command instances, compared by identity in commandAction.
		addCommand(app.okCommand);

		// register commandAction for all commands
		setCommandListener(this);

		// show this form on the display
		Display.getDisplay(app).setCurrent(this);
	}

	/*
	 * Handles selected commands
	 * 
	 * @see
	 * javax.microedition.lcdui.CommandListener#commandAction(javax.microedition
	 * .lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		// if onscreen button OK was selected
		if (c == app.okCommand) {
			// accepting changes, require to enter the old password first
			if (Settings.password.length() > 0) {
				// get password string from the field
				String CurrentPasswordStr = currentPassword.getString().trim();
				// compare string from field with the stored
				if (CurrentPasswordStr.compareTo(Settings.password) != 0) {
					// password is invalid, display error message and stay on
					// this form
					app.showError("Введенный пароль неверен", this);
					// Nothing has been changed yet, and the user stays on this form.
					return;
				}
			}

			// password confirmation
			String NewPasswordStr = newPassword.getString().trim();
			String ConfirmPasswordStr = confirmPassword.getString().trim();
			// Equality is checked before length, so the length check below sees two equal strings.
			if (NewPasswordStr.compareTo(ConfirmPasswordStr) != 0) {
				// passwords mismatch, show error and stay on the form
				app.showError("Введенные пароли 1 и 2 не совпадают", this);
				return;
			}

			// password validity
			if (!((NewPasswordStr.length() == 0 && ConfirmPasswordStr.length() == 0) || (NewPasswordStr
					.length() >= 4 && ConfirmPasswordStr.length() >= 4))) {
				// new password is not empty to clear password protection and
				// too short, error
				app.showError("Введённый пароль слишком короткий", this);
				// Reached for 1 to 3 digits. An empty value removes protection, and 4 to 7 digits
				// are accepted.
				return;
			}

			// everything is verified, save new password string to application
			// setting
			Settings.password = NewPasswordStr;
			// The new password is saved only because this flag is set.
			Settings.changed = true;

			// confirm to the user that the operation succeeded and return to
			// the previous screen
			if (ConfirmPasswordStr.length() == 0
					&& NewPasswordStr.length() == 0) {
				// The message returns to the previous screen, not to this form.
				app.showInfo("Защита приложения паролем отключена", previous);
			} else {
				app.showInfo("Пароль успешно установлен", previous);
			}
		} else {
			// Back button, return to the previous screen
			Display.getDisplay(app).setCurrent(previous);
		}
	}
}
