/*
 * Shows a titled, read-only message with a single OK command and makes itself current as soon as
 * it is constructed, so creating the object is all a caller needs to do.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class InfoForm extends Form implements CommandListener {
    public midlet app;
    public Displayable previous;

    public InfoForm(String title, String body, midlet app, Displayable back) {
        super(title);
        this.app = app;
        previous = back;

        StringItem msgString = new StringItem(null, body);
        append(msgString);

        setCommandListener(this);
        addCommand(app.okCommand);

        Display.getDisplay(app).setCurrent(this);
    }

    /**
     * The command is not checked, since OK is the only one added; it returns to the screen passed
     * in.
     */
    public final void commandAction(Command cmd, Displayable whichCmd) {
        Display.getDisplay(app).setCurrent(previous);
    }
}
