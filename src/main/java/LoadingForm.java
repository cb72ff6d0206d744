import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

/**
 * Implements a loading screen.
 */
public class LoadingForm extends Form {

    /**
     * Background thread that advances the gauge in a loop until cancel() is called, then shows the
     * next screen.
     */
    private static class ExecuteGuage extends Thread {
        private int interval;
        private volatile boolean running;
        private final LoadingForm loadingForm;

        public ExecuteGuage(LoadingForm loadingForm, int interval) {
            this.loadingForm = loadingForm;
            this.running = true;
            this.interval = interval;
            // The thread starts inside the constructor, so the gauge begins to move as soon as the
            // form is built.
            start();
        }

        public void run() {
            try {
                while (running) {
                    // Wraps at the maximum: with maxCount 7 the values run 0..6 and then back to
                    // 0, so a full gauge is never reached while looping.
                    loadingForm.guage.setValue((loadingForm.guage.getValue() + 1) % loadingForm.guage.getMaxValue());
                    Thread.sleep(interval);
                }
            } catch (InterruptedException e) {
                // do nothing
            }
            // Runs after the loop ends, whether through cancel() or an interrupt, and leaves the bar
            // full whatever the last step set.
            loadingForm.guage.setValue(loadingForm.guage.getMaxValue());
            loadingForm.dismiss();
        }

        public void cancel() {
            // The flag is volatile and checked once per interval, so the stop can lag by up to one
            // sleep.
            running = false;
        }
    }

    private ExecuteGuage executeGuage;
    private Display display;
    private Displayable nextToShow;
    private Gauge guage;

    private static final String TITLE = "Loading...";

    /**
     * Constructs a loading screen whose gauge advances until it is cancelled.
     * @param interval the time in ms between gauge steps.
     * @param maxCount the gauge maxCount value
     */
    public LoadingForm(int interval, int maxCount) {
        super(TITLE);
        // Non-interactive gauge starting at 0; maxCount must be positive, since the thread takes
        // the value modulo it.
        guage = new Gauge("Please wait...", false, maxCount, 0);
        append(guage);
        executeGuage = new ExecuteGuage(this, interval);
    }

    public LoadingForm(int interval, int maxCount, Image myImg) {
        this(interval, maxCount);
        append(myImg);
    }

    /**
     * Set's the screen to be displayed after showing this loading screen.
     * @param display the display to show it on.
     * @param d the displayable to show.
     */
    public void setNextToShow(Display display, Displayable d) {
        this.nextToShow = d;
        this.display = display;
    }

    private void dismiss() {
        // Without a Display set through the two-argument setter, dismissing leaves the screen as
        // it is.
        if (display != null && nextToShow != null) {
            display.setCurrent(nextToShow);
        }
    }

    /**
     * Set's the screen to be displayed after showing this loading screen.
     * You need to call setCurrent by yourself.  If you want to display next
     * screen on the same Display, you should call
     * setNextToShow(Display display, Displayable nextToShow).
     *
     * @param nextToShow the displayable to show.
     */
    public void setNextToShow(Displayable nextToShow) {
        // Only records the screen; dismiss() switches to it only when a Display was also given.
        this.nextToShow = nextToShow;
    }

    /**
     * Fills the gauge and stops the loading thread.
     */
    public void cancel() {
        // Sets the bar to full at once; the thread may still do one more wrapping step before it
        // sees the flag, and then fills the bar again as it stops.
        guage.setValue(guage.getMaxValue());
        executeGuage.cancel();
    }
}
