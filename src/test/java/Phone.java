/*
 * Starts the Puzzle MIDlet in a headless emulator and gives the tests ways to send keys and
 * commands, to wait for screens and to read and write private fields. start stores the MIDlet in a
 * static field, and every other helper reaches the display through that field, so start or
 * startToList must run first. key and press both end with settle, which blocks until the
 * emulator's event queue has run everything sent before it, so a test can check the result right
 * after a call returns.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the Puzzle MIDlet in MicroEmulator, headless, and works its screens the way the phone
 * does: keys go through the emulator's event queue, commands straight to the listener, as its soft
 * keys send them.
 */
class Phone {
    static Puzzle puzzle;

    static Puzzle start() throws Exception {
        // Runs the emulator with the system class loader so that the tests and the MIDlet share
        // the same classes, and loads the JAD's properties.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "Puzzle.jad", "Puzzle"});
        puzzle = (Puzzle) MIDletBridge.getCurrentMIDlet();
        return puzzle;
    }

    /** Starts the MIDlet and waits for the puzzle list that follows the splash screen. */
    static Puzzle startToList() throws Exception {
        start();
        // The list is only created after the loading and splash screens, so the test waits up to
        // ten seconds for it to appear and become current.
        waitFor(() -> puzzle.settingList != null && current() == puzzle.settingList, 10000);
        return puzzle;
    }

    static Display display() {
        return access().getDisplay();
    }

    static Displayable current() {
        // Returns null while there is no display access, so waitFor conditions can poll safely.
        return access() == null ? null : access().getCurrent();
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 20 ms until the condition holds; once the deadline has passed, the next
        // false result fails the test.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + millis + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the emulator's event queue has handled everything sent before. */
    static void settle() throws InterruptedException {
        BlockingQueue<Boolean> done = new LinkedBlockingQueue<Boolean>();
        // callSerially runs its task after the events already queued, so the flag only arrives
        // once those have been handled.
        display().callSerially(() -> done.add(true));
        assertTrue(done.poll(5, TimeUnit.SECONDS) != null);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(puzzle).getDisplayAccess();
    }

    static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        // A press is always paired with its release, which leaves no key held down between calls.
        access().keyReleased(keyCode);
        settle();
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        if (c == null) {
            fail("no command " + label + " on " + d.getTitle());
        }
        // Sent straight to the listener, as a soft key does, instead of through the event queue.
        access().commandAction(c, d);
        settle();
    }

    static Command command(Displayable d, String label) {
        Vector commands;
        try {
            // getCommands is not public, so it is reached through reflection.
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            commands = (Vector) m.invoke(d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // Returns the first command with a matching label, or null when no command matches.
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the runtime class itself, so fields inherited from a
        // superclass are not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
