/*
 * Drives the started MIDlet through its list, game canvas, prompt, help and about screens by
 * pressing keys and commands, and checks the board, the commands offered and a few canvas fields
 * after each step. One MIDlet and its canvas are started once and shared by every test, so each
 * test first returns to the list and then reaches its own screen. Board states are forced by
 * writing the canvas's private matrix and its playedNum field, which lets a test set up an exact
 * position before sending joystick keys.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Playing the game, from the puzzle list of the started MIDlet. */
public class GameTest {
    /**
     * Shared by all tests, because the MIDlet is started only once per class.
     */
    static Puzzle puzzle;
    static PuzzleCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        puzzle = Phone.startToList();
        canvas = puzzle.puzzleCanvas;
    }

    /**
     * Returns to the list before each test, since the previous test may have left the canvas, a
     * prompt or a form showing.
     */
    @Before
    public void backToList() throws Exception {
        Phone.access().setCurrent(puzzle.settingList);
        Phone.waitFor(() -> Phone.current() == puzzle.settingList, 2000);
    }

    @Test
    public void playShowsShuffledBoardOfChosenSize() throws Exception {
        puzzle.settingList.setSelectedIndex(0, true);
        // FIRE on the list starts the selected size as Play does, so both ways into the game are
        // covered by this one test.
        Phone.key(canvas.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() == canvas, 2000);
        assertEquals(3, board().length);
        // A new game must not show the board in solved order.
        assertFalse(Arrays.deepEquals(Shuffle.fill(3, 3), board()));
        assertNotNull(Phone.command(canvas, "Prompt"));
        assertNotNull(Phone.command(canvas, "Back"));

        Phone.press("Back");
        Phone.waitFor(() -> Phone.current() == puzzle.settingList, 2000);
        puzzle.settingList.setSelectedIndex(1, true);
        Phone.press("Play");
        Phone.waitFor(() -> Phone.current() == canvas, 2000);
        assertEquals(4, board().length);
        assertEquals(4, board()[0].length);
        // The picture drawn for the chosen size must fit within the canvas width.
        assertTrue(canvas.resultWidth <= canvas.getWidth());
    }

    @Test
    public void joystickSlidesNeighbourIntoEmptyCell() throws Exception {
        play();
        // Solved 3 X 3 board with the empty cell at the centre, where position and value are both
        // 4.
        setBoard(Shuffle.fill(3, 3), 4);
        key(Canvas.LEFT);
        key(Canvas.UP);
        key(Canvas.RIGHT);
        key(Canvas.DOWN);
        // Each key pulls the neighbour on the far side of the empty cell in the pressed direction:
        // LEFT pulls 5 in from the right, UP pulls 8 up, RIGHT pulls 7 in from the left and DOWN
        // pulls 4 down, leaving 3 4 8 and 6 5 7 in the lower rows.
        assertArrayEquals(new int[][]{{0, 1, 2}, {3, 4, 8}, {6, 5, 7}}, board());
    }

    @Test
    public void moveAtTheEdgeLeavesTheBoard() throws Exception {
        play();
        // Empty cell in the top-left corner, so RIGHT and DOWN have no tile to pull in.
        setBoard(new int[][]{{0, 2, 1}, {3, 4, 5}, {6, 7, 8}}, 0);
        String before = Arrays.deepToString(board());
        key(Canvas.RIGHT);
        key(Canvas.DOWN);
        assertEquals(before, Arrays.deepToString(board()));

        // Empty cell in the bottom-right corner, so LEFT and UP have no tile to pull in.
        setBoard(new int[][]{{1, 0, 2}, {3, 4, 5}, {6, 7, 8}}, 8);
        before = Arrays.deepToString(board());
        key(Canvas.LEFT);
        key(Canvas.UP);
        assertEquals(before, Arrays.deepToString(board()));
    }

    @Test
    public void winFlashesCongratulatesAndBackRestoresPrompt() throws Exception {
        play();
        // One move from solved: the single LEFT press is expected to finish the puzzle.
        setBoard(new int[][]{{0, 1, 2}, {3, 4, 5}, {6, 8, 7}}, 8);
        key(Canvas.LEFT);
        // end first becomes 2, then 1 once the Prompt command has been taken off; each step has
        // its own timeout.
        Phone.waitFor(() -> canvas.end == 2, 2000);
        Phone.waitFor(() -> canvas.end == 1 && Phone.command(canvas, "Prompt") == null, 5000);

        Phone.press("Back");
        assertSame(puzzle.settingList, Phone.current());
        assertNotNull(Phone.command(canvas, "Prompt"));
        // Going back to the list restores the Prompt command and sets end to 2 again.
        assertEquals(2, canvas.end);
    }

    @Test
    public void promptShowsSolvedPictureAndOkResumesPlay() throws Exception {
        play();
        Phone.press("Prompt");
        // While the prompt is showing, only OK is offered, so Back cannot leave the game from the
        // prompt.
        assertEquals(3, canvas.end);
        assertNull(Phone.command(canvas, "Back"));
        assertNotNull(Phone.command(canvas, "OK"));

        Phone.press("OK");
        assertSame(canvas, Phone.current());
        assertEquals(0, canvas.end);
        assertNotNull(Phone.command(canvas, "Prompt"));
        assertNotNull(Phone.command(canvas, "Back"));
        assertNull(Phone.command(canvas, "OK"));
    }

    @Test
    public void helpAndAboutShowTheirFormsAndOkReturns() throws Exception {
        Phone.press("Help");
        Phone.waitFor(() -> "Help".equals(Phone.current().getTitle()), 2000);
        assertTrue(text().contains("joystick"));
        Phone.press("OK");
        Phone.waitFor(() -> Phone.current() == puzzle.settingList, 2000);

        Phone.press("About");
        Phone.waitFor(() -> "About".equals(Phone.current().getTitle()), 2000);
        // The About form's text must start with this exact first line.
        assertTrue(text().startsWith("Puzzle, version 1.0\n"));
        assertTrue(text().contains("Developed by Sample Works Inc. http://www.example.com/"));
        Phone.press("OK");
        Phone.waitFor(() -> Phone.current() == puzzle.settingList, 2000);
    }

    @Test
    public void startAfterPauseShowsTheCurrentScreen() throws Exception {
        play();
        MIDletAccess access = MIDletBridge.getMIDletAccess(puzzle);
        // Pausing and then showing another screen mimics a second application taking the display;
        // startApp must bring the game canvas back.
        access.pauseApp();
        Phone.access().setCurrent(new Form("Another application"));
        Phone.waitFor(() -> Phone.current() != canvas, 2000);
        access.startApp();
        Phone.waitFor(() -> Phone.current() == canvas, 2000);
    }

    @Test
    public void soundOnAndOffSwapOnTheList() throws Exception {
        Phone.press("Sound On");
        assertTrue(canvas.sound);
        // The list only ever offers the command that switches the sound to its other state.
        assertNull(Phone.command(puzzle.settingList, "Sound On"));
        assertNotNull(Phone.command(puzzle.settingList, "Sound Off"));

        Phone.press("Sound Off");
        assertFalse(canvas.sound);
        assertNotNull(Phone.command(puzzle.settingList, "Sound On"));
        assertNull(Phone.command(puzzle.settingList, "Sound Off"));
    }

    @Test
    public void mixKeepsAPermutationAndRefusesAFirstPointOutsideTheGrid() {
        // A 4 by 3 grid has 12 cells, so a valid mix holds each of 0 to 11 exactly once.
        int[][] mixed = Shuffle.mix(4, 3, 7);
        int[] seen = new int[12];
        for (int[] row : mixed) {
            for (int n : row) {
                seen[n]++;
            }
        }
        int[] once = new int[12];
        Arrays.fill(once, 1);
        assertArrayEquals(once, seen);

        // Both values lie just outside 0 to 11, one below and one above.
        for (int outside : new int[]{-1, 12}) {
            try {
                Shuffle.mix(4, 3, outside);
                fail("first point " + outside + " is refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /**
     * Always plays the 3 X 3 puzzle, whose board the other tests overwrite.
     */
    private static void play() throws Exception {
        puzzle.settingList.setSelectedIndex(0, true);
        Phone.press("Play");
        Phone.waitFor(() -> Phone.current() == canvas, 2000);
    }

    private static void key(int gameAction) throws Exception {
        // Converts the game action into this canvas's key code, since device key codes differ from
        // game actions.
        Phone.key(canvas.getKeyCode(gameAction));
    }

    private static int[][] board() throws Exception {
        // Read through reflection because matrix is not visible to the test.
        return (int[][]) Phone.field(canvas, "matrix");
    }

    private static void setBoard(int[][] matrix, int empty) throws Exception {
        Phone.setField(canvas, "matrix", matrix);
        // Sets the empty cell together with the board so that both stay consistent with each
        // other.
        canvas.playedNum = empty;
    }

    private static String text() {
        // Assumes the current screen is a Form whose first item is a StringItem, as the help and
        // about forms are.
        return ((StringItem) ((Form) Phone.current()).get(0)).getText();
    }
}
