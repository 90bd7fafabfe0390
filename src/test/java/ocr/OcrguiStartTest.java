/*
 * Starts the desktop window through Gui and checks its start notice, its menus, panes and the line
 * it appends to the log, and how a second run of the program behaves. The last three tests call
 * AccessibleUtils helpers directly and need no window. The second-instance tests start the window
 * first, so that a registration already exists when another one is tried.
 */
package ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.accessibility.AccessibleRelation;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

/** The desktop program's start (xvfb-run in CI). */
public class OcrguiStartTest {

    @Test
    public void theRefusedLicenceShowsTheEvaluationNoticeAndTheProgramGoesOn() throws Exception {
        ocrgui w = Gui.start();
        // Gui.notice is also passed as the failure message, so a wrong notice appears in full in
        // the report.
        assertTrue(Gui.notice, Gui.notice.startsWith("This is an evaluation version of KanScan."));
        assertTrue(w.isShowing());
    }

    @Test
    public void theMainWindowOpensWithItsMenusPanelAndImagePaneAndLogsItsStart() throws Exception {
        ocrgui w = Gui.start();
        List<String> menus = new ArrayList<>();
        // Menu titles are collected in bar order, so the comparison below also fixes their
        // left-to-right order.
        for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++) {
            menus.add(w.getJMenuBar().getMenu(i).getText());
        }
        assertEquals(Arrays.asList("File", "Options", "Templates", "Help"), menus);
        assertTrue(w.di_pane.isShowing());
        assertTrue(Gui.find(w, JButton.class, b -> "Run OCR".equals(b.getText())).isShowing());
        // Only the bytes appended after Gui.logLengthBeforeStart are read, so a start line left by
        // earlier runs cannot satisfy the check. They are decoded with the platform default
        // charset.
        try (RandomAccessFile log = new RandomAccessFile(Gui.log, "r")) {
            log.seek(Gui.logLengthBeforeStart);
            byte[] added = new byte[(int) (log.length() - Gui.logLengthBeforeStart)];
            log.readFully(added);
            assertTrue(new String(added).contains("Start KanScan v2.2"));
        }
    }

    @Test
    public void aSecondStartSaysAnotherInstanceIsRunningAndExits() throws Exception {
        Gui.start();
        // Gui.run starts ocr.Gui in a separate process while this one is still registered. Its
        // first element must be "0", and its second, the captured text, must carry the dialog
        // line.
        String[] second = Gui.run("ocr.Gui");
        assertEquals(second[1], "0", second[0]);
        assertTrue(second[1], second[1].contains("DIALOG Multiple Instance Error: Another instance of this application is already running."));
    }

    @Test
    public void theLicenceCommandsAskTheLibraryAndExit() throws Exception {
        // Each argument set runs in its own process, and each must give "0" without printing any
        // DIALOG line.
        for (String[] args : new String[][] {{"ALBUQUERC"}, {"NEEDLEI"}, {"QUIXOTE", "x"}}) {
            String[] run = Gui.run("ocr.Gui", args);
            assertEquals(run[1], "0", run[0]);
            assertFalse(run[1], run[1].contains("DIALOG"));
        }
    }

    @Test
    public void helpAboutShowsTheAboutFrameAndCloseHidesIt() throws Exception {
        ocrgui w = Gui.start();
        Gui.fire(Gui.menuItem(w, "Help", "About"));
        JFrame about = Gui.frame("About");
        Gui.fire(Gui.find(about, JButton.class, b -> "Close".equals(b.getText())));
        // The lambda yields the frame only once it is hidden, so the wait ends when Close has
        // taken effect.
        Gui.waitFor(() -> about.isShowing() ? null : about);
    }

    @Test
    public void aSecondRegistrationAnswersFalseAndTellsTheFirstInstance() throws Exception {
        Gui.start();
        CountDownLatch told = new CountDownLatch(1);
        // The listener is set before the second registration so that the latch observes the notice
        // reaching the first instance, with a wait of up to ten seconds.
        ApplicationInstanceManager.setApplicationInstanceListener(told::countDown);
        assertFalse(ApplicationInstanceManager.registerInstance());
        assertTrue(told.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void normalizeGivesTheTextQuotedWithItsQuotesEscaped() {
        // Worked example: the input it's "x" comes back with a backslash before each quote, giving
        // it\'s \"x\", and the whole result is wrapped in a further pair of double quotes.
        assertEquals("\"it\\'s \\\"x\\\"\"", AccessibleUtils.normalize("it's \"x\""));
    }

    @Test
    public void aKeyTheBundleLacksIsShownAsItIs() {
        ListResourceBundle bundle = new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"frame", "KanScan frame"}};
            }
        };
        // A key that the bundle holds yields its value. A key it lacks yields the key text itself,
        // not an exception.
        assertEquals("KanScan frame", AccessibleUtils.resolveString(bundle, "frame"));
        assertEquals("Main Menu bar", AccessibleUtils.resolveString(bundle, "Main Menu bar"));
    }

    @Test
    public void theMemberIsTheOneThatIsMemberOfTheGroup() {
        JPanel group = new JPanel();
        JButton member = new JButton();
        AccessibleUtils.setMemberRelationship(member, group);
        // MEMBER_OF is read from the member's own accessible context, and its target must be
        // exactly the group with no other entries.
        AccessibleRelation memberOf = member.getAccessibleContext().getAccessibleRelationSet().get(AccessibleRelation.MEMBER_OF);
        assertArrayEquals(new Object[] {group}, memberOf.getTarget());
    }
}
