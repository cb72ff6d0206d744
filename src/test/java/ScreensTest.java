/*
 * Checks the loading form, the splash canvas and the image cutter on their own, showing each one
 * on the display of the MIDlet that is already running. The display and a resource image are set
 * up once for the whole class. Each screen test shows a screen, waits until it is current, then
 * triggers its way out (cancel, timeout or key) and waits for the next screen to appear.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The screens and the cutter as another MIDlet uses them, on the running MIDlet's display. */
public class ScreensTest {
    static Display display;
    static Image image;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startToList();
        display = Phone.display();
        image = Image.createImage("/ChiImage.png");
    }

    @Test
    public void loadingFormShowsNextWhenCancelled() throws Exception {
        LoadingForm form = new LoadingForm(20, 5, image);
        Form next = new Form("Next");
        form.setNextToShow(display, next);
        display.setCurrent(form);
        Phone.waitFor(() -> Phone.current() == form, 2000);
        Gauge gauge = (Gauge) form.get(0);
        int first = gauge.getValue();
        // The gauge must change by itself within two seconds, showing that the form is updating
        // it.
        Phone.waitFor(() -> gauge.getValue() != first, 2000);
        assertSame(image, ((ImageItem) form.get(1)).getImage());

        // Cancelling must hand the display over to the screen given to setNextToShow.
        form.cancel();
        Phone.waitFor(() -> Phone.current() == next, 2000);
    }

    @Test
    public void splashGivesWayWhenItsTimeRunsOutOrAtAKey() throws Exception {
        Form next = new Form("Next");
        // A 300 ms splash should give way to the next screen without any key press.
        SplashCanvas splash = new SplashCanvas(image, new String[]{"Puzzle"}, display, next, 300);
        display.setCurrent(splash);
        Phone.waitFor(() -> Phone.current() == splash, 2000);
        Phone.waitFor(() -> Phone.current() == next, 2000);

        Form afterKey = new Form("After key");
        // With a 60 s timeout, only the key press can move the display on within the two-second
        // wait.
        SplashCanvas waiting = new SplashCanvas(image, new String[]{"Puzzle"}, display, afterKey, 60000);
        display.setCurrent(waiting);
        Phone.waitFor(() -> Phone.current() == waiting, 2000);
        Phone.key(waiting.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() == afterKey, 2000);
    }

    @Test
    public void scissorsCutsAResourceImageIntoTiles() throws Exception {
        Scissors scissors = new Scissors("/ChiImage.png");
        scissors.chunk(3, 3);
        assertEquals(9, scissors.size());
        assertEquals(50, scissors.getImage(8).getWidth());
        // Indexes outside 0 to 8 return null instead of throwing.
        assertNull(scissors.getImage(-1));
        assertNull(scissors.getImage(9));
        try {
            scissors.chunk(0, 3);
            fail("a count of 0 is refused");
        } catch (IllegalArgumentException expected) {
        }

        // Each tile holds its own part of the picture: only the middle one is red.
        Image picture = Image.createImage(90, 60);
        Graphics g = picture.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(30, 20, 30, 20);
        // A 90 by 60 picture cut 3 by 3 gives 30 by 20 tiles, so the red rectangle at 30,20 covers
        // exactly tile 4, the centre, and the rest of the newly created image stays white.
        scissors.setResultImg(picture);
        scissors.chunk(3, 3);
        assertEquals(0xff0000, pixel(scissors.getImage(4)));
        // Tiles 1 and 3 border the red tile from above and from the left, so a wrong offset in
        // either direction would turn one of them red.
        assertEquals(0xffffff, pixel(scissors.getImage(1)));
        assertEquals(0xffffff, pixel(scissors.getImage(3)));
    }

    private static int pixel(Image tile) {
        int[] rgb = new int[1];
        tile.getRGB(rgb, 0, 1, 5, 5, 1, 1);
        // Samples one pixel well inside the tile and masks off the alpha byte, leaving only the
        // RGB value.
        return rgb[0] & 0xffffff;
    }
}
