package ocr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the desktop program for the tests and answers its dialogs: in this JVM once, through
 * ocrgui.main, or as a separate process from target/ocr.jar (main below).
 */
public class Gui {

    static final long WAIT_MS = 30000;
    static ocrgui window;
    static String notice;
    static File log;
    static long logLengthBeforeStart;

    /** Runs ocrgui.main once in this JVM, answers its licence notice and returns the main window. */
    static synchronized ocrgui start() throws Exception {
        if (window == null) {
            log = new File(ocrgui.JARPath, "logs" + File.separator + "kanscan.log");
            logLengthBeforeStart = log.length();
            new Thread(() -> ocrgui.main(new String[0])).start();
            notice = answer("Evaluation License", "OK");
            window = waitFor(() -> (ocrgui) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof ocrgui && w.isShowing()).findFirst().orElse(null));
        }
        return window;
    }

    /** Waits for the dialog with this title, presses its button and returns the dialog's message. */
    static String answer(String title, String button) throws Exception {
        JDialog d = waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                .findFirst().orElse(null));
        String message = String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
        fire(find(d, AbstractButton.class, b -> button.equals(b.getText())));
        waitFor(() -> d.isShowing() ? null : d);
        return message;
    }

    /** Waits for the open file chooser. */
    static JFileChooser chooser() throws Exception {
        return waitFor(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing())
                .map(w -> find((JDialog) w, JFileChooser.class, c -> true))
                .filter(c -> c != null).findFirst().orElse(null));
    }

    static JMenuItem menuItem(ocrgui w, String menu, String item) {
        for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++) {
            JMenu m = w.getJMenuBar().getMenu(i);
            for (int j = 0; menu.equals(m.getText()) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** The first component of this type under root that matches, or null. */
    static <T> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, match);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The component of this type whose accessible description begins so. */
    static <T extends JComponent> T described(Container root, Class<T> type, String description) {
        return find(root, type, c -> String.valueOf(c.getAccessibleContext().getAccessibleDescription()).startsWith(description));
    }

    /** The text field on the row of this label. */
    static JTextField fieldBeside(Container root, String label) {
        JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()));
        return find(root, JTextField.class, f -> Math.abs(f.getY() - l.getY()) < l.getHeight());
    }

    /** The showing frame with this title. */
    static JFrame frame(String title) throws Exception {
        return waitFor(() -> (JFrame) Arrays.stream(Window.getWindows())
                .filter(f -> f instanceof JFrame && f.isShowing() && title.equals(((JFrame) f).getTitle()))
                .findFirst().orElse(null));
    }

    /**
     * Opens Options > Parameters, sets the images folder (unless null) and the editor, presses
     * Close, and returns what the frame showed before: "folder | editor".
     */
    static String setParameters(ocrgui w, String folder, String editor) throws Exception {
        fire(menuItem(w, "Options", "Parameters"));
        JFrame config = frame("Configurations");
        JTextField folderField = fieldBeside(config, "Images Folder");
        JTextField editorField = fieldBeside(config, "Open OCR file using");
        String shown = folderField.getText() + " | " + editorField.getText();
        onEdt(() -> {
            if (folder != null) {
                folderField.setText(folder);
            }
            editorField.setText(editor);
        });
        fire(find(config, JButton.class, b -> "Close".equals(b.getText())));
        waitFor(() -> config.isShowing() ? null : config);
        return shown;
    }

    /** Clicks the button on the event thread without waiting: its handler may open a modal dialog. */
    static void fire(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T waitFor(Supplier<T> s) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            T[] t = (T[]) new Object[1];
            onEdt(() -> t[0] = s.get());
            if (t[0] != null) {
                return t[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs a class of target/ocr.jar (or this one) in its own JVM; returns its exit code and output. */
    static String[] run(String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", "target/ocr.jar" + File.pathSeparator + "target/test-classes", mainClass));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        if (!p.waitFor(WAIT_MS, TimeUnit.MILLISECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(mainClass + " did not exit");
        }
        return new String[] {String.valueOf(p.exitValue()), new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
    }

    /**
     * In its own JVM: prints each dialog of the program as "DIALOG title: message" on stderr (its
     * stdout goes to the log), presses the dialog's first button, and runs ocrgui.main(args).
     */
    public static void main(String[] args) throws Exception {
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                JDialog d = (JDialog) e.getSource();
                JOptionPane p = find(d, JOptionPane.class, x -> true);
                System.err.println("DIALOG " + d.getTitle() + ": " + (p == null ? "" : p.getMessage()));
                fire(find(d, AbstractButton.class, b -> true));
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        if (args.length == 3 && args[0].equals("--parameters-then-exit")) {
            // the window as main makes it: sets the parameters, prints what they were, and exits
            SwingUtilities.invokeAndWait(ocrgui::createAndShow);
            ocrgui w = waitFor(() -> (ocrgui) Arrays.stream(Window.getWindows())
                    .filter(x -> x instanceof ocrgui && x.isShowing()).findFirst().orElse(null));
            System.err.println("SHOWN " + setParameters(w, args[1], args[2]));
            fire(menuItem(w, "File", "Exit"));
        } else {
            ocrgui.main(args);
        }
    }
}
