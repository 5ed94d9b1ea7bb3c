import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Display transient message to the user screen and exit application upon
 * dismissing the form
 */
public final class MessageForm extends Form implements CommandListener {
    // message string item to display, its setText method can be used to change its text
    public StringItem messageItem;
    // application reference
    public midlet app;

    // constructor - creator of the form
    public MessageForm(midlet app, Displayable displayable, String t) {
        // constructor of the superclass
        super(t);
        // store pointer to main application
        this.app = app;
        //initializing string item for text message in the form 

        this.messageItem = new StringItem("", "");
        // append item to the form
        append(this.messageItem);
        // append command to close form
        addCommand(app.exitCommand);
    }
    
    // activate message form and display it with text message
    public final void show(String s) {
        // set the message text from string
        this.messageItem.setText(s);
        // show form on display
        Display.getDisplay(app).setCurrent(this);
        // set the commandAction function to be called on command selection
        this.setCommandListener(this);
    }
    
 // close application if a button was pressed
    public final void commandAction(Command c, Displayable d) {
        // exit application
    	app.exitApp();
    }
}
