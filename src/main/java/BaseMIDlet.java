import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Shared base for the MIDlets: creates the common commands in startApp and serves lazily built
 * Help and About forms. Subclasses override getHelpText and call super.commandAction so Help,
 * About and Exit keep working.
 */
public abstract class BaseMIDlet extends MIDlet implements CommandListener{
    /**
     * Read through getAppProperty while the instance is constructed; a missing attribute yields
     * null, which string concatenation prints as "null".
     */
    final String APP_VERSION = "version " + getAppProperty("MIDlet-Version");
    final String APP_NAME = getAppProperty("MIDlet-Name");
    final String ABOUT_STR = getAppProperty("MIDlet-Name") + ", version " +
            getAppProperty("MIDlet-Version") + '\n' +
            "Copyright 2003 Sample Works Inc. All rights reserved. " +
            "Developed by " + getAppProperty("MIDlet-Vendor") + " " +
            getAppProperty("MIDlet-Info-URL") +"\n" +
            "Software is provided \"AS IS\" without warranty of any kind. " +
            "In no event, shall we be liable for any claim, damages or other liability.";

    protected Display display;
    /**
     * Returns a reference to the MIDlet's current "current" screen.
     * @return the current Displayable
     */
    public Displayable getCurrentDisplayable() {
        // The field is static, so every instance of every subclass reads and writes the same
        // current screen.
        return currentDisplayable;
    }

    /**
     * Returns a reference to the shared Display instance.
     * @return the shared Display instance.
     */
    public Display getDisplay() {
        return display;
    }

    /**
     * Sets the MIDlet's current "current" screen.
     * @param currentDisplayable the Displayable that will be displayed.
     */
    public void setCurrentDisplayable(Displayable currentDisplayable) {
        BaseMIDlet.currentDisplayable = currentDisplayable;
    }

    /**
     * Called by the application framework when this MIDlet is started.
     * Obtains the display and creates the shared commands.
     */
    protected void startApp() {
        // Commands are created on every start, so a subclass that runs this on a fresh thread gets
        // new Command objects each time it calls it.
        display = Display.getDisplay(this);

        // Priorities only order commands of the same type on the device; lower numbers are offered
        // first.
        exitCommand = new Command("Exit", Command.EXIT, 5);
        backCommand = new Command("Back", Command.BACK, 2);
        okCommand = new Command("OK", Command.OK, 4);
        aboutCommand = new Command("About", Command.HELP, 5);
        helpCommand = new Command("Help", Command.HELP, 5);
    }

    /**
     * Called by the application framework when the MIDlet is about to be
     * destroyed. Releases the display, the commands and the forms.
     * @param cond whether the destruction is unconditional
     */
    protected void destroyApp(boolean cond) {
        // Clearing these lets a later startApp see display as null and start from scratch.
        currentDisplayable = null;
        display = null;

        exitCommand = null;
        helpCommand = null;
        aboutCommand = null;
        okCommand = null;
        backCommand = null;

        helpForm = null;
        aboutForm = null;
    }

    /**
     * Exits the MIDlet
     */
    public void exit() {
        // destroyApp runs first so state is dropped before the platform is told the MIDlet has
        // ended.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Handles the Help, About and Exit commands.
     * @param c Command
     * @param d Displayable
     */
    public void commandAction(Command c, Displayable d) {
        // Commands are matched by reference, so only the exact objects made in startApp are
        // recognised; OK and Back are left to subclasses.
        if (c == helpCommand)
            display.setCurrent(getHelpForm());
        else if (c == aboutCommand)
            display.setCurrent(getAboutForm());
        else if (c == exitCommand)
            exit();
    }

    /**
     * Subclasses override this; the Help form reads it only once, when the form is first built.
     */
    String getHelpText() {
        return "";
    }
    Form getAboutForm() {
        // Built once and cached until destroyApp clears it, so later changes to the text are not
        // shown.
        if (aboutForm == null) {
            aboutForm = new Form("About");
            aboutForm.append(ABOUT_STR);
            // OK on this form is not handled here; the subclass decides where it leads.
            aboutForm.addCommand(okCommand);
            aboutForm.setCommandListener(this);
        }

        return aboutForm;
    }

    Form getHelpForm() {
        if (helpForm == null) {
            helpForm = new Form("Help");
            helpForm.append(getHelpText());
            helpForm.addCommand(okCommand);
            helpForm.setCommandListener(this);
        }

        return helpForm;
    }

    protected static Displayable currentDisplayable;
    protected Form helpForm;
    protected Form aboutForm;

    protected Command exitCommand;
    protected Command helpCommand;
    protected Command aboutCommand;
    protected Command backCommand;

    protected Command okCommand;
}
