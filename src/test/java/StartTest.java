/*
 * Starts the MIDlet and checks the order of its startup screens: first a form with a gauge, then
 * the splash canvas, and then the two-entry puzzle list.
 */
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void loadingThenSplashThenPuzzleList() throws Exception {
        Puzzle puzzle = Phone.start();
        Phone.waitFor(() -> Phone.current() instanceof SplashCanvas, 5000);
        // The gauge's last value races with its thread's final step, so only its presence is checked.
        assertTrue(puzzle.loadingForm.get(0) instanceof Gauge);

        long shown = System.currentTimeMillis();
        Phone.waitFor(() -> Phone.current() instanceof List, 6000);
        // The splash must stay on screen for more than two seconds before the list replaces it.
        assertTrue(System.currentTimeMillis() - shown > 2000);
        List list = (List) Phone.current();
        assertEquals("Choose puzzle", list.getTitle());
        assertEquals(2, list.size());
        // The list entries begin with a space, and the test expects that space.
        assertEquals(" Puzzle 3 X 3", list.getString(0));
        assertEquals(" Puzzle 4 X 4", list.getString(1));
    }
}
