import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNull;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Puzzle puzzle = Phone.startToList();
        // Sent without waiting on the event queue, which goes with the MIDlet.
        Phone.access().commandAction(Phone.command(puzzle.settingList, "Exit"), puzzle.settingList);
        // Exit counts as done once the emulator's current MIDlet is no longer this one; only then
        // are the cleared fields checked.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != puzzle, 5000);
        assertNull(puzzle.getDisplay());
        assertNull(puzzle.settingList);
    }
}
