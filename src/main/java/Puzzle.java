import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

/**
 * Sliding-tile puzzle MIDlet. The player picks a board size from a list, and the game then runs on
 * PuzzleCanvas.
 */
public class Puzzle extends BaseMIDlet {
    Scissors scissors;
    LoadingForm loadingForm;
    javax.microedition.lcdui.List settingList;
    private int chunkX = 3;
    private int chunkY = 3;
    PuzzleCanvas puzzleCanvas;
    private Gauge gauge;

    private Image[] peaceImg;
    Image splashImg;
    Image myImg;

    /**
     * Hides BaseMIDlet.backCommand; the code here only uses this field, while the base field stays
     * unused.
     */
    Command backCommand;
    private Command soundOnCommand, soundOffCommand;
    Command playCommand;
    /**
     * Command showing the solved image
     */
    Command promptCommand;

    final String APP_SPLASH = "/ChiPuzzleSplash.png";
    /**
     * List index i selects a board of (MIN_CHUNKS + i) by (MIN_CHUNKS + i): index 0 gives 3 X 3
     * and index 1 gives 4 X 4.
     */
    final int MIN_CHUNKS = 3; // minimun number of chunks
    final int ALL_PUZZLES = 2; // number of puzzle sizes offered

    final String ABOUT_TEXT = getAppProperty("MIDlet-Name") + ", version " +
            getAppProperty("MIDlet-Version") + '\n' +
            "Copyright 2003 Sample Works Inc. All rights reserved. Developed by " +
            getAppProperty("MIDlet-Vendor") + " " + getAppProperty("MIDlet-Info-URL") +
            "\n" +
            "Software is provided \"AS IS\" without " +
            "warranty of any kind. In no event, shall we be liable for any claim, " +
            "damages or other liability.";

    final String HELP_STR =
            "Try to arrange the tiles to get the famous Chi image, " +
            "which you see on the splash screen. Use the joystick to move the " +
            "tiles to the empty space.";

    String getHelpText() {
        return HELP_STR;
    }

    /**
     * Handles the game commands and passes every command on to the base class.
     * @param c Command
     * @param d Displayable
     */
    public void commandAction(Command c, Displayable d) {
        if (c == playCommand || c == javax.microedition.lcdui.List.SELECT_COMMAND) {
            // Boards are always square; the selected index sets both dimensions.
            chunkX = settingList.getSelectedIndex() + MIN_CHUNKS;
            chunkY = chunkX;
            puzzleCanvas.prepare(chunkX, chunkY, myImg);
            puzzleCanvas.puzzle();
            currentDisplayable = puzzleCanvas;
            display.setCurrent(currentDisplayable);
        } else if (c == okCommand) {
            // OK on the canvas comes after Prompt and returns to play; OK from Help or About goes
            // back to the list.
            if (d == puzzleCanvas) {
                puzzleCanvas.removeCommand(okCommand);
                puzzleCanvas.addCommand(promptCommand);
                puzzleCanvas.addCommand(backCommand);
                // Back to playing state, so the board is drawn with the empty cell again.
                puzzleCanvas.end = 0;
                puzzleCanvas.repaint();
            } else {
                currentDisplayable = settingList;
                display.setCurrent(currentDisplayable);
            }
        } else if (c == promptCommand) {
            puzzleCanvas.removeCommand(backCommand);
            puzzleCanvas.removeCommand(promptCommand);
            puzzleCanvas.addCommand(okCommand);
            puzzleCanvas.prompt();
        } else if (c == backCommand) {
            currentDisplayable = settingList;
            display.setCurrent(currentDisplayable);
            // After a win, Back sets end to 2 so the finished board is drawn in full, then re-adds
            // Prompt, which a repaint while end is still 1 would take off again.
            if (puzzleCanvas.end == 1) {
                puzzleCanvas.end = 2;
                puzzleCanvas.addCommand(promptCommand);
            }
        } else if (c == soundOnCommand) {
            puzzleCanvas.sound = true;
            // Help and About are removed and added again after the new sound command, so the list
            // keeps the same command order.
            settingList.removeCommand(soundOnCommand);
            settingList.removeCommand(helpCommand);
            settingList.removeCommand(aboutCommand);
            settingList.addCommand(soundOffCommand);
            settingList.addCommand(helpCommand);
            settingList.addCommand(aboutCommand);
        } else if (c == soundOffCommand) {
            puzzleCanvas.sound = false;
            settingList.removeCommand(soundOffCommand);
            settingList.removeCommand(helpCommand);
            settingList.removeCommand(aboutCommand);
            settingList.addCommand(soundOnCommand);
            settingList.addCommand(helpCommand);
            settingList.addCommand(aboutCommand);
        }

        // Always forwarded, so the base class also handles Help, About and Exit from these
        // screens.
        super.commandAction(c, d);
    }

    /**
     * Removes the prompt
     */
    public void removePrompt() {
        // A paint that began before Back set end to 2 leaves the Prompt that Back put back.
        if (puzzleCanvas.end == 1) {
            puzzleCanvas.removeCommand(promptCommand);
        }
    }

    /**
     * Called by the application framework when this MIDlet is started.
     * On the first start loads the resources in a background thread;
     * afterwards shows the current screen again.
     */
    public void startApp() {
        // A null display means this is the first start, or the first start after destroyApp;
        // loading then happens off the event thread.
        if (display == null) {
            new Thread() {
                public void run() {
                    try {
                        // Set before super.startApp, which assigns the same display and makes the
                        // commands that getSettingList attaches.
                        Puzzle.this.display = Display.getDisplay(Puzzle.this);
                        Puzzle.super.startApp();
                        loadingForm = new LoadingForm(50, 7);
                        Puzzle.this.currentDisplayable = loadingForm;
                        Puzzle.this.display.setCurrent(loadingForm);
                        promptCommand = new Command("Prompt",
                                Command.OK, 4);
                        // Assigns Puzzle's own backCommand field; BaseMIDlet's field of the same
                        // name is set separately.
                        backCommand = new Command("Back", Command.BACK, 2);

                        // Must exist before getSettingList, which adds it to the list.
                        playCommand = new Command("Play", Command.OK, 4);
                        soundOnCommand = new Command("Sound On", Command.SCREEN, 5);
                        soundOffCommand = new Command("Sound Off", Command.SCREEN, 5);
                        settingList = getSettingList();

                        splashImg = Image.createImage(APP_SPLASH);
                        myImg = Image.createImage("/ChiImage.png");
                        puzzleCanvas = new PuzzleCanvas(display, Puzzle.this);
                        puzzleCanvas.addCommand(promptCommand);
                        puzzleCanvas.addCommand(backCommand);
                        puzzleCanvas.setCommandListener(Puzzle.this);

                        // after loading, sets the current Displayable
                        Puzzle.this.currentDisplayable = settingList;
                        // The splash screen is given settingList as the screen to show next;
                        // currentDisplayable is already set to it so a resume lands there.
                        new SplashCanvas(splashImg,
                                new String[]{APP_NAME, APP_VERSION},
                                Puzzle.this.display, settingList);
                        // Only stops the gauge; with no next screen set, the loading form does not
                        // switch screens itself.
                        loadingForm.cancel();
                    } catch (Exception ex) {
                        // Any failure, such as a missing image resource, is only printed, and the
                        // loading screen stays up.
                        ex.printStackTrace();
                    }
                }
            }
            .start();
        } else {
            // resumes with the current Displayable
            display.setCurrent(currentDisplayable);
        }
    }

    /**
     * Called by the application framework when the MIDlet is paused.
     */
    public void pauseApp() {
        // nothing to do
    }

    /**
     * Called by the application framework when the MIDlet is about to be
     * destroyed. Releases the game's screens and commands.
     * @param unconditional whether the destruction is unconditional
     */
    public void destroyApp(boolean unconditional) {
        super.destroyApp(unconditional);
        // After this, display is null, so a later startApp loads everything again.
        settingList = null;

        loadingForm = null;
        gauge = null;
        playCommand = null;
        backCommand = null;
        promptCommand = null;
        puzzleCanvas = null;
        peaceImg = null;
    }

    /**
     * Creates the setting list
     * @return the setting list
     */
    final javax.microedition.lcdui.List getSettingList() {
        // Labels are rebuilt on every call, but they are only used the first time, when the list
        // is created.
        String[] cmdList = new String[ALL_PUZZLES];
        for (int i = 0; i < ALL_PUZZLES; i++) {
            cmdList[i] =  " " + APP_NAME + " " + (MIN_CHUNKS + i) + " X " +
                    (MIN_CHUNKS + i);
        }

        if (settingList == null) {
            // IMPLICIT, so choosing an item sends List.SELECT_COMMAND, which commandAction treats
            // like Play.
            settingList = new javax.microedition.lcdui.List("Choose puzzle",
                    javax.microedition.lcdui.List.IMPLICIT, cmdList, null);
            settingList.addCommand(playCommand);
            settingList.addCommand(this.exitCommand);
            // The canvas starts with the sound off, so the list offers Sound On.
            settingList.addCommand(soundOnCommand);
            settingList.addCommand(this.helpCommand);
            settingList.addCommand(this.aboutCommand);
            settingList.setCommandListener(Puzzle.this);
        }
        return settingList;
    }
}
