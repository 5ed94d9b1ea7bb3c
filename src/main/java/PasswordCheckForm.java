/*
 * Gates the main menu behind the numeric password. The constructor shows the form, and OK compares
 * the trimmed entry with the password Settings held at construction. A match calls the midlet's
 * showMainList, and a mismatch shows an error form built with previous.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PasswordCheckForm
extends Form
implements CommandListener
{

public TextField passwordField;
public midlet app;
public String storedPassword;
public Displayable previous;


public PasswordCheckForm(midlet app, Displayable previous)
{
	super("Защита паролем");
	this.app = app;
	this.previous = previous;
	storedPassword = Settings.password;
	passwordField = new TextField("Введите текущий пароль:", "", 7, TextField.NUMERIC | TextField.PASSWORD);
	append(passwordField);

	addCommand(app.okCommand);
	setCommandListener(this);
	Display.getDisplay(app).setCurrent(this);
}


public final void commandAction(Command command, Displayable displayable)
{
	if(command == app.okCommand) {
		String current = passwordField.getString().trim();
		// compareTo returns 0 only for identical strings, and trimming first drops surrounding
		// spaces from the entry.
		boolean ok = (current.compareTo(storedPassword) == 0);
		if(!ok) {
			(new MessageForm(app, previous, "Ошибка!")).show("Введенный пароль неверен");
			return;
		}

		app.showMainList();
	}
}
}
