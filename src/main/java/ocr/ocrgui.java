/*
 * Desktop OCR front end in Swing: the user loads an image and measures letter height and block
 * spacing on it. Recognition then runs in a separate Java process, or on a remote server over HTTP
 * after an upload, and the text output opens in an external editor. A static initializer finds the
 * application folder and loads a native library. The constructor reads kanscan.cfg, builds the
 * widgets, and then initSession sends standard output to a log file. A second workflow teaches
 * letters through TemplateScanner, with scanMode deciding how matching resumes after each answer.
 * Many widgets and status fields are static and shared across the package.
 */
package ocr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Each construction reassigns the static widget fields, so the static helpers below act on the
 * widgets of the frame built most recently; main builds more than one instance in a normal start.
 */
public class ocrgui extends JFrame {

    /**
     * Set only by loadConfig, when the messages key reads debugyes in any letter case; it adds log
     * output such as the full local server command line and stack traces.
     */
    private boolean debugMode = false;
    /**
     * Chooses in runOcr between starting the OCR jar locally and the upload plus HTTP request
     * path; when false, onLoadImage also refuses images larger than maxFreeSizeMb.
     */
    private boolean useLocalOcrServer = true;
    /**
     * Replaced by the ocr_server_url key in loadConfig; both the FTP credential request and the
     * OCR request are posted to this one URL.
     */
    private static String remoteServerUrl = "http://";
    /**
     * Path of the jar that runOcr starts; the static initializer replaces this default with
     * ocr.jar in the application folder whenever the class is loaded from a jar.
     */
    private static String ocrJarPath = "D:\\devuser\\ocr\\dist\\ocr.jar";
    /**
     * Start folder for the file choosers and base folder for template files; read from
     * image_folder, replaced by the folder of each loaded image or by the options frame, and
     * written back by saveConfig.
     */
    private static String imageFolder = "";
    /**
     * Bare file name of the loaded image, null until one is loaded; saveTemplate and
     * onRecognizeLetters check it, and the remote path prefixes it with hostAddress.
     */
    private String imageFileName = null;
    /**
     * Result of one OCR run: runOcr clears it before starting and only a successful run sets it,
     * so null afterwards means the run failed.
     */
    private String ocrOutputPath;
    private String templateFilePath = null;
    private String templateName = null;
    /**
     * Set once in initSession; it stays null when the log file cannot be opened or the local
     * address lookup fails, because both come earlier in the same try block.
     */
    private String hostAddress = null;
    /**
     * Upload login data; loadConfig does not read these, so they stay null until uploadImageFile
     * fetches them from remoteServerUrl, and they are then reused for later uploads in the same
     * run.
     */
    private String ftpServer = null;
    private String ftpLogin = null;
    private String ftpPassword = null;
    /**
     * Command line used to open the OCR text; runOcr refuses to run when it is null or shorter
     * than 10 characters, and buildEditorCommand splits it on whitespace.
     */
    private String ocrEditorPath = null;
    /**
     * One-character marker sent to the OCR server for letters it cannot identify; runOcr falls
     * back to | whenever the field text is empty or longer than one character.
     */
    private String unknownLetterIndicator = null;
    /**
     * Absolute path of the loaded image, static so other classes of the package can read it; null
     * until onLoadImage accepts a file.
     */
    protected static String ImageFilePath = null;
    /**
     * Application folder worked out in the static initializer; the config file, the native
     * library, the logs folder and the license file are all looked up under it.
     */
    protected static String JARPath = null;
    /**
     * Size limit for remote uploads in decimal megabytes: with 3, files above 3,000,000 bytes are
     * refused in onLoadImage.
     */
    private byte maxFreeSizeMb = 3;
    // scan modes
    private static byte scanMode = 0;
    /**
     * Being private, scanMode changes in this class only through the SetTemplateScanMethod_to_
     * methods. Until then it is 0, which is none of these three modes.
     */
    private static byte scanModeTemplate = 1;
    private static byte scanModeServerKanChar = 2;
    /**
     * In this mode AcceptLetterInfoAndContinueProcessingLetters neither writes the letter to the
     * OCR output nor asks TemplateScanner for further letters.
     */
    private static byte scanModeUserClick = 3;
    // panel sizes
    protected static int PanelHt;
    /**
     * Filled in initSession from the screen size; ImagePanelWidth is what remains after the fixed
     * 200-pixel parameter panel width.
     */
    protected static int PanelWidth;
    protected static int ParamPanelWidth;
    protected static int ImagePanelWidth;
    /**
     * runOcr accepts a scaled body height from this value up to three times it, that is from 13 to
     * 39 pixels.
     */
    protected static int PREF_BODY_HEIGHT = 13; // preferred body height of letters, in pixels
    // server request timeout value in milliseconds
    protected static int OCRClientReqTimeOut = 5 * 60 * 1000;
    /**
     * Code handed to TemplateScanner.CreateNewTemplate for symbols the user describes with a
     * leading backslash instead of a transliteration.
     */
    protected static int ENGLISH_ALPHANUM = 777;
    /**
     * Sent as the Debug= argument to the local OCR jar; parseDebugLevel sets it from the messages
     * field of the options frame.
     */
    protected static int OCRDebugLevel = 0;
    /**
     * Number of one-second polls runOcr makes before it destroys a local OCR process that is still
     * running; loadConfig may replace the default of 20.
     */
    protected static int server_wait_secs = 20;
    // zoom button variables
    private float zoomFactor = 1;
    /**
     * Scale last applied to the image; applyZoom skips rescaling while the spinner still shows
     * this value, unless the image was binarized since.
     */
    private float previousScale = 1;
    // factor applied to the horizontal and vertical spaces between text blocks
    private float spaceScaleFactor = 0.85f;
    /**
     * Set by onBinarize and cleared by applyZoom, so the next zoom redraws the image even when the
     * scale has not changed.
     */
    private boolean binarized;
    private Dimension screenSize;
    private Dimension lastScreenSize;
    /**
     * Image panel created in initSession; the fill methods read measurements from it, and it
     * scales, binarizes and opens images for this frame.
     */
    protected DocImagePanel di_pane;
    private SimpleDateFormat logDateFormat;
    /**
     * Opened in append mode in initSession and installed as System.out, so every later println of
     * this program lands in the log; onExit closes it.
     */
    private PrintStream logStream = null;
    /**
     * Upload progress and result, shared with the upload thread: uploadImageFile resets both,
     * reads uploadPercent while polling, and treats an ftpMessage equal to Success as the only
     * good result.
     */
    static byte uploadPercent = 0;
    static String ftpMessage = null;
    /**
     * Last status or error text, shared across the package; several dialogs here show whatever it
     * holds after a call into TemplateScanner returns false.
     */
    static String statusMessage = null;
    /**
     * Letter text built by onTransliterationKey as the user types;
     * AcceptLetterInfoAndContinueProcessingLetters consumes it and clears it after each letter.
     */
    static String transliterationText = null;
    /**
     * Created lazily by initOCRGUI_KTranslit; the key handler and the accept path call it without
     * a null check, so it must exist before the letter frame is used.
     */
    private static ktranslit transliterator = null;
    protected ResourceBundle rb;
    protected IdGenerator idGen;
    private JTextArea aboutTextArea;
    private JFrame aboutFrame;
    private JMenuItem aboutMenuItem;
    private JScrollPane aboutScrollPane;
    private JLabel aboutTitleLabel;
    private JButton binarizeButton;
    private JButton aboutCloseButton;
    private JButton configCloseButton;
    private JFrame configFrame;
    private JLabel imageFileLabel;
    private JTextField imageFileField;
    private JLabel templateLabel;
    private JTextField templateField;
    /**
     * These parameter widgets are static so that static methods such as RefreshUserInputValues and
     * displayGreyValue can reach them without a frame reference.
     */
    private static JCheckBox eraseBorderNoiseBox;
    private JLabel eraseBorderNoiseLabel;
    private JMenuItem exitMenuItem;
    private JFileChooser fileChooser;
    private JMenu fileMenu;
    private JTextArea progressTextArea;
    private static JLabel greyValueLabel;
    private JMenu helpMenu;
    /**
     * Letter teaching frame; static because the static accept method hides it after each answer.
     */
    protected static JFrame IdentifyLetter_jFrame;
    private JMenuItem loadTemplateMenuItem;
    private JDialog messageDialog;
    private JScrollPane messageScrollPane;
    private JTextArea messageTextArea;
    protected static JLabel NLDispImg_jLabel;
    protected static JTextField NL_Disp_jTextField;
    protected static JTextField NL_MsgTxt_jTextField;
    private JButton okButton;
    private JButton skipButton;
    protected static JTextField NL_TLitUserTxt_jTextField;
    private JLabel transliterationLabel;
    protected static JPanel NewLetter_jPanel;
    private JMenuItem loadImageMenuItem;
    private JMenu optionsMenu;
    private JPanel paramPanel;
    private JMenuItem recognizeMenuItem;
    private JButton runOcrButton;
    private JMenuItem runOcrMenuItem;
    private JMenuItem saveTemplateMenuItem;
    private JButton zoomButton;
    private static JFormattedTextField spaceWidthField;
    private JLabel spaceWidthLabel;
    private JMenuItem spellCheckMenuItem;
    private JPopupMenu.Separator templatesSeparator;
    private JMenu templatesMenu;
    private JButton hSpaceButton;
    private static JFormattedTextField hSpaceField;
    private JButton bodyHeightButton;
    private static JFormattedTextField bodyHeightField;
    private static JSpinner zoomSpinner;
    private JButton vSpaceButton;
    private static JFormattedTextField vSpaceField;
    private static JSpinner whiteThresholdSpinner;
    private JMenuItem writeLettersMenuItem;
    private JTextField messagesField;
    private JLabel messagesLabel;
    private JTextField openOcrWithField;
    private JLabel openOcrWithLabel;
    private JLabel imagesFolderLabel;
    private JTextField imagesFolderField;
    private JMenuItem parametersMenuItem;
    private JScrollPane progressScrollPane;
    private JSeparator configSeparator;
    private JLabel keepValuesLabel;
    private static JCheckBox keepValuesBox;
    private JMenuBar menuBar;
    private JFormattedTextField unknownIndicatorField;
    private JLabel unknownIndicatorLabel;

    // find the application folder and load the license-check library
    static {
        // Runs once when the class is loaded, before main and before any instance, so JARPath and
        // ocrJarPath are ready for loadConfig in the constructor.
        try {
            // The class file's resource path, two levels up: the first step drops ocrgui.class,
            // the second drops the ocr package folder. Inside a jar the path starts with file: and
            // ends in the jar path followed by !.
            JARPath = new File(ocrgui.class.getResource("ocrgui.class").getPath()).getParentFile().getParent();
            if (JARPath.startsWith("file:")) {
                // Drops "file:" and the trailing "!" that marks the jar entry. For example,
                // "file:/opt/kanscan/ocr.jar!" becomes "/opt/kanscan/ocr.jar".
                JARPath = JARPath.substring(5, JARPath.length() - 1);
                // The folder that holds the jar becomes the application folder; for the example
                // above that is /opt/kanscan.
                if (JARPath.endsWith(".jar")) {
                    JARPath = new File(JARPath).getParent();
                }
                ocrJarPath = JARPath + File.separator + "ocr.jar";
            } else {
                // Running from loose class files, the application folder lies two more levels up;
                // /proj/build/classes, for example, becomes /proj.
                JARPath = new File(JARPath).getParentFile().getParent();
            }
            // The native library is taken from the application folder when it exists there,
            // otherwise from a fixed development folder; System.load needs an absolute path, which
            // both branches give.
            if (new File(JARPath + File.separator + "kslv01.dll").exists()) {
                System.load(JARPath + File.separator + "kslv01.dll");
            } else {
                System.load("D:\\devuser\\kslv\\dist" + File.separator + "kslv01.dll");
            }
        } catch (UnsatisfiedLinkError e) {
            // Standard output is not yet redirected at this point, so this message goes to the
            // console before the program ends with status 1.
            System.out.println("Error: License check failed ...");
            System.exit(1);
        }
    }

    /**
     * Order matters: loadConfig fills imageFolder, ocrEditorPath and the marker that initSession
     * copies into widgets, and initComponents must create those widgets before initSession touches
     * them. A config file that cannot be read ends the program with status 0 after a dialog.
     */
    public ocrgui() {
        if (!loadConfig()) {
            statusMessage = "Error: Cannot read config file. Terminating...";
            System.out.println(statusMessage);
            JOptionPane.showMessageDialog(this, statusMessage, "Config File Open Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        initComponents();
        initSession();
    }

    /**
     * Sets the accessibility values of the frame and the menu bar
     */
    public void setAccessibility() {
        // rb stays null, so the menu bar values are applied with no resource bundle, just as the
        // frame call passes null directly. Must run after initComponents, because it reads
        // menuBar.
        rb = null;
        idGen = new IdGenerator();
        // now set the frame values
        AccessibleUtils.AccessibleValues av = new AccessibleUtils.AccessibleValues(idGen.nextId("frame"),
                null, "KanScan frame", "application frame for KanScan", "KanScan v2.2");
        AccessibleUtils.setAccessibleValues(null, this, av);
        // now set the menu bar
        av = new AccessibleUtils.AccessibleValues(idGen.nextId("MenuBar"),
                null, "", null, "Main Menu bar");
        AccessibleUtils.setAccessibleValues(rb, menuBar, av);
    }

    /*
     * Create the GUI and show it.
     */
    static void createAndShow() {
        // Builds the frame, sets its accessible values, then packs so the image panel added in
        // initSession counts in the window size, centres the frame on screen and shows it.
        ocrgui app = new ocrgui();
        app.setAccessibility();
        app.pack();
        app.setLocationRelativeTo(null);
        app.setVisible(true);
    }

    /**
     * Open or create log file, get current screen ht and wd, get localhost ip.
     */
    private void initSession() {

        String fileName = null;
        try {
            Toolkit tk = Toolkit.getDefaultToolkit();
            tk.getScreenResolution();
            screenSize = tk.getScreenSize();
            // take up only 90% of the screen ht
            PanelHt = screenSize.height - ((int) (screenSize.height * 0.1)) - 80;
            // Keeps 360 pixels of the width free; a 1920-pixel-wide screen gives 1560, of which
            // 200 go to the parameter panel and 1360 to the image.
            PanelWidth = screenSize.width - 360;
            ParamPanelWidth = 200;
            ImagePanelWidth = PanelWidth - ParamPanelWidth;
            lastScreenSize = screenSize;
            paramPanel.setSize(ParamPanelWidth, PanelHt);
            // The grey-value label and the template label stay hidden until displayGreyValue and
            // loadTemplate show them.
            greyValueLabel.setVisible(false);
            imageFileField.setText("");
            templateLabel.setVisible(false);
            templateField.setText("");

            progressTextArea.setAlignmentY(TOP_ALIGNMENT);
            // The image panel goes on the west edge; the parameter panel was already placed in the
            // centre by initComponents.
            di_pane = new DocImagePanel();
            di_pane.setDebug(debugMode);
            add(di_pane, BorderLayout.WEST);

            // The chooser starts in the configured image folder, offers only image files, and has
            // its all-files choice removed.
            fileChooser.setCurrentDirectory(new File(imageFolder));
            fileChooser.addChoosableFileFilter(new ImageFilter());
            fileChooser.setAcceptAllFileFilterUsed(false);

            binarized = false;

            // initialize logger and timestamp
            logDateFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss z :", Locale.ENGLISH);

            // initialize Identify Letter Popup-Panel/Frame
            NewLetter_jPanel.setVisible(false);
            messageDialog.setVisible(false);
            messageDialog.setLocationRelativeTo(null);

            // set up log file
            String logFolder = JARPath + File.separator + "logs";
            // create, if not exists
            new File(logFolder).mkdir();
            // mkdir just returns false when the folder already exists; if it cannot be created,
            // the FileOutputStream below throws FileNotFoundException and the catch reports it.
            fileName = logFolder + File.separator + "kanscan.log";
            File fl = new File(fileName);
            // Append mode keeps the log of earlier runs; after setOut the console no longer
            // receives this program's System.out messages.
            logStream = new PrintStream(new FileOutputStream(fl, true));
            System.setOut(logStream);
            // now that console messages are going to the log file
            System.out.println("****************************************************************");
            System.out.println(logDateFormat.format(new Date()) + "Start KanScan v2.2.001 20130521 ...");

            // These widgets are filled only when the log opened; a log failure jumps to the catch
            // and also skips the local address lookup.
            imagesFolderField.setText(imageFolder);
            openOcrWithField.setText(ocrEditorPath);
            unknownIndicatorField.setText(unknownLetterIndicator);
            InetAddress MyHost = InetAddress.getLocalHost();
            // Every dot of the local IP address becomes an underscore; the result prefixes the
            // uploaded file name and the remote request parameters.
            hostAddress = MyHost.getHostAddress().replace('.', '_');
        } catch (FileNotFoundException ex) {
            // Both failures only report the problem; the frame still opens, without a log file or
            // without hostAddress.
            statusMessage = "Error - Cannot open log file - " + fileName;
            System.out.println(statusMessage);
            JOptionPane.showMessageDialog(this, statusMessage, "File Open Error", JOptionPane.ERROR_MESSAGE);
        } catch (UnknownHostException ex) {
            statusMessage = "Error - Cannot find localhost IP address";
            System.out.println(statusMessage);
            JOptionPane.showMessageDialog(this, statusMessage, "Host IP Address Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Static setter for the upload result text that uploadImageFile compares with Success.
     */
    public static void setFTPMessage(String msg) {
        ftpMessage = msg;
    }

    /**
     * Validates the user parameters, runs OCR on the local or the remote server and opens the OCR output file.
     */
    private void runOcr() {

        // Checks run in order and each failure stops with a dialog: an image must be loaded, its
        // path must lack the _ks marker, the editor command must be set, and the measured values
        // must be in range.
        if (ImageFilePath == null) {
            statusMessage = "Please select an image file to digitize.";
            JOptionPane.showMessageDialog(this, statusMessage, "Image File Open Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Paths containing _ks are treated as binary images made by this program;
        // writeRecognizedLetters, by contrast, accepts only such paths.
        if (ImageFilePath.indexOf("_ks") != -1) {
            statusMessage = "This image seems to be a binary image generated by KanScan and hence \nDigitization is aborted. Please, select another image file.";
            JOptionPane.showMessageDialog(this, statusMessage, "Invalid Image File", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Object testObj = null;
        int hSpace, bodyHeight, vSpace, minSpaceWidth = 0, whiteThreshold = 0;
        // Held as an int but always one of the chars N or Y; the command line casts it back to
        // char.
        int removeBorderNoise = 'N';

        // An editor command shorter than 10 characters counts as not configured.
        if (ocrEditorPath == null || ocrEditorPath.length() < 10) {
            JOptionPane.showMessageDialog(this, "OCR Editor application path not found. Please, enter the path in Options menu.", "IE not found", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // An empty formatted field gives a null value, which becomes 0 and skips the
        // low-resolution check.
        testObj = bodyHeightField.getValue();
        if (testObj == null) {
            bodyHeight = 0;
        } else {
            // The measured height is reduced by 10% and cut to an int; a field value of 20 gives
            // 18.
            bodyHeight = (int) (Integer.parseInt(testObj.toString()) * 0.9);
        }
        // With PREF_BODY_HEIGHT 13, field values from 15 to 44 pass: 14 gives 12 and is refused as
        // too low, 44 gives 39, and 45 gives 40 and is refused as too high.
        if (bodyHeight != 0 && bodyHeight < PREF_BODY_HEIGHT) {
            JOptionPane.showMessageDialog(this, "Letter Height is less than 15 pixels.\nImage resolution is low. Cannot digitize image.", "Low Resolution", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (bodyHeight > PREF_BODY_HEIGHT * 3) {
            JOptionPane.showMessageDialog(this, "Image resolution is very high. Cannot digitize image.", "High Resolution", JOptionPane.ERROR_MESSAGE);
            return;
        }
        testObj = hSpaceField.getValue();
        if (testObj == null) {
            hSpace = 0;
        } else {
            // Spacing values are scaled by spaceScaleFactor and cut to an int; a field value of 40
            // becomes 34.
            hSpace = (int) (Integer.parseInt(testObj.toString()) * spaceScaleFactor);
        }

        testObj = vSpaceField.getValue();
        if (testObj == null) {
            vSpace = 0;
        } else {
            vSpace = (int) (Integer.parseInt(testObj.toString()) * spaceScaleFactor);
        }
        testObj = whiteThresholdSpinner.getValue();
        if (testObj == null) {
            whiteThreshold = 0;
        } else {
            whiteThreshold = Integer.parseInt(testObj.toString());
        }
        // Zero means no threshold was chosen and passes; any other value must lie from 120 to 230,
        // while the spinner itself allows 0 to 250 in steps of 5.
        if (whiteThreshold != 0 && (whiteThreshold < 120 || whiteThreshold > 230)) {
            JOptionPane.showMessageDialog(this, "White Threshold value is too low or too high.\nPreferred values between 120 and 230. Please, verify.", "White Threshold Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Taken as entered; an empty field gives null and becomes 0.
        testObj = spaceWidthField.getValue();
        if (testObj == null) {
            minSpaceWidth = 0;
        } else {
            minSpaceWidth = Integer.parseInt(testObj.toString());
        }
        if (eraseBorderNoiseBox.isSelected() == true) {
            removeBorderNoise = 'Y';
        }
        unknownLetterIndicator = unknownIndicatorField.getText();
        // Anything but exactly one character falls back to |; the mask on the options field
        // already limits input to one character.
        if (unknownLetterIndicator == null || unknownLetterIndicator.length() == 0 || unknownLetterIndicator.length() > 1) {
            unknownLetterIndicator = "|";
        }
        // The button and progress text are set before the long, blocking run. displayProgress
        // paints immediately, so the message shows even though this method has not yet returned.
        runOcrButton.setText("Please Wait...");
        runOcrButton.setEnabled(false);
        displayProgress("Running OCR. Please, wait...", true);
        System.out.println(logDateFormat.format(new Date()) + "Invoking OCR Server...");
        // Cleared so that only a successful local run or a server reply naming the file can set
        // it; the display step below treats null as failure.
        ocrOutputPath = null;
        if (useLocalOcrServer == true) {
            File f = new File(ocrJarPath);
            // Only a jar file that this process may execute is started; otherwise the error branch
            // reports a missing OCR server.
            if (f.canExecute()) {
                // Passed as an argument list, so a parameter with spaces, such as a path, arrives
                // as one argument.
                String[] command = {"java", "-Xmx1024m", "-jar", ocrJarPath,
                        "File=" + ImageFilePath,
                        "BValue=" + whiteThreshold,
                        "BHeight=" + bodyHeight,
                        "MinSpaceWidth=" + minSpaceWidth,
                        "RemoveBorderNoise=" + (char) removeBorderNoise,
                        "UnknownLetInd=" + unknownLetterIndicator,
                        "Debug=" + OCRDebugLevel};

                if (debugMode) {
                    System.out.println(String.join(" ", command));
                }

                Process process = null;
                try {
                    // exec starts the process without waiting; the loop polls it once a second, at
                    // most server_wait_secs times, so with the default of 20 the wait lasts about
                    // 20 seconds.
                    process = Runtime.getRuntime().exec(command);
                    boolean processDied = false;
                    for (int i = 0; i < server_wait_secs; i++) {
                        Thread.sleep(1000);
                        // isProcessRunning relies on exitValue throwing while the process is still
                        // alive.
                        if (!isProcessRunning(process)) {
                            processDied = true;
                            break;
                        }
                    }
                    // A process still running after the wait is destroyed. Its output is still
                    // read below, but the output path is built only when it ended with exit code 0.
                    if (processDied == false) {
                        process.destroy();
                        System.out.println("Error: OCR Server did not return and hence it was terminated...");
                    }
                    // display server messages
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // Copies every line the OCR process printed into the log; reading ends when
                    // the process's output stream closes.
                    while ((line = reader.readLine()) != null) {
                        System.out.println(line);
                    }
                    reader.close();
                    File imageFile = new File(ImageFilePath);
                    // Both conditions are needed: the process ended by itself within the wait and
                    // exited with 0. The path is built beside the image from its name up to the
                    // first dot, so /scans/page1.jpg gives /scans/ocrout/page1_ocr.txt.
                    if (processDied && process.exitValue() == 0) {
                        ocrOutputPath = imageFile.getParent() + File.separator + "ocrout" + File.separator + imageFile.getName().substring(0, imageFile.getName().indexOf('.')) + "_ocr.txt";
                    }
                } catch (InterruptedException e) {
                    // Interruption and I/O failure are handled alike; ocrOutputPath stays null, so
                    // the display step below shows a second error dialog as well.
                    System.out.println("Error invoking OCR server...");
                    JOptionPane.showMessageDialog(this, "There was an error while invoking OCR Server. " +
                            "Please, check log file for details.", "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
                    if (debugMode) {
                        e.getMessage();
                    }
                } catch (IOException e) {
                    System.out.println("Error invoking OCR server...");
                    JOptionPane.showMessageDialog(this, "There was an error while invoking OCR Server. " +
                            "Please, check log file for details.", "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
                    if (debugMode) {
                        e.getMessage();
                    }
                }
            } else {
                // ocrOutputPath also stays null here, so the display step reports the failure
                // again.
                System.out.println("Error - cannot find OCR server...");
                JOptionPane.showMessageDialog(this, "Error - Cannot find OCR Server.", "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // remote server is used for OCR
            sendRemoteOcrRequest(hostAddress + "_" + imageFileName
                    + " BValue=" + whiteThreshold
                    + " BHeight=" + bodyHeight
                    + " MinSpaceWidth=" + minSpaceWidth
                    + " RemoveBorderNoise=" + (char) removeBorderNoise
                    + " UnknownLetInd=" + unknownLetterIndicator
                    + " Debug=1");
        }
        // now display this ocr file
        try {
            // The editor starts with the output file as its last argument and nothing waits for it
            // to close; a remote result is passed on in the same way.
            if (ocrOutputPath != null) {
                System.out.println(logDateFormat.format(new Date()) + "Digitization completed - OCRFile is " + ocrOutputPath);
                Runtime.getRuntime().exec(buildEditorCommand(ocrEditorPath, ocrOutputPath));
            } else {
                System.out.println("Error: Invalid ocr file - " + ocrOutputPath);
                JOptionPane.showMessageDialog(this, "There was an error while invoking OCR Server. " +
                        "Please, check log file for details.", "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            // Any launch failure, such as an editor program that does not exist, is logged and
            // shown here instead of leaving the method.
            System.out.println("Error launching " + ocrEditorPath);
            JOptionPane.showMessageDialog(this, "There was an error while opening OCR file using MS-IE.\nPlease, check log file for details.", "View OCR File Error", JOptionPane.ERROR_MESSAGE);
            if (debugMode) {
                ex.printStackTrace();
            }
        }
        // Restored on every path that gets this far; the early returns above all happen before the
        // button was disabled.
        runOcrButton.setText("Run OCR");
        runOcrButton.setEnabled(true);
        displayProgress("OCR completed.", true);
    }

    /**
     * Splits the editor command line into its parts and appends the file path as one single argument.
     */
    private static String[] buildEditorCommand(String editorCommand, String filePath) {
        // Whitespace separates the tokens, so each space in the configured command starts a new
        // argument, while the file path is added whole. For example, notepad /w with a.txt gives
        // [notepad, /w, a.txt]; an empty command gives just [a.txt].
        StringTokenizer st = new StringTokenizer(editorCommand);
        String[] cmd = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++) {
            cmd[i] = st.nextToken();
        }
        cmd[cmd.length - 1] = filePath;
        return cmd;
    }

    /**
     * Check whether a given process is running or not
     *
     * @param p
     * The process to be tested
     *
     * @return {@code true} if the process is running, {@code false} otherwise
     */
    boolean isProcessRunning(Process p) {
        // exitValue throws IllegalThreadStateException while the process has not ended; any
        // exception at all is read as still running.
        try {
            p.exitValue();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The Image file is uploaded to the server and OCR is then invoked.<br/>
     * The server answers with lines in either "##FileName=...." or "Remote OCRServer - Error..." format.
     */
    private void sendRemoteOcrRequest(String imagefileName) {
        try {
            System.out.println("OCR server is on a remote server.");
            // upload the file and wait for upload to finish.
            if (uploadImageFile() == false) {
                // do not display error message here as this was already done in uploadImageFile function.
                return;
            }
            displayProgress("Digitizing the image file...", true);
            // The same URL serves both request kinds; the Content-Type header set below tells the
            // server this is an OCR command, while uploadImageFile sends FTPInfo.
            URL ocrURL = new URL(remoteServerUrl);
            URLConnection conn = ocrURL.openConnection();
            conn.setDoOutput(true);
            // Only a read timeout of OCRClientReqTimeOut is set, 5 * 60 * 1000 = 300000 ms;
            // connecting uses the connection's default timeout.
            conn.setReadTimeout(OCRClientReqTimeOut);
            // tell server this is a OCR request (or command)
            conn.setRequestProperty("Content-Type", "OCRCommand");
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            // The whole parameter string, starting with the host-prefixed image name, is
            // URL-encoded as one params value, so for example spaces become +.
            String data = "params=" + URLEncoder.encode(imagefileName, "UTF-8");
            writer.write(data);
            writer.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // Each reply line is logged or acted on: a ##FileName line sets ocrOutputPath through
            // receiveOcrFileName, and a server error line is also shown in a dialog.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("##FileName")) {
                    if (receiveOcrFileName(line) == false) {
                        statusMessage = "Error while reading OCR file from remote server...";
                        System.out.println(statusMessage);
                        JOptionPane.showMessageDialog(this, statusMessage, "OCR File Receive Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else if (line.startsWith("Remote OCRServer - Error")) {
                    System.out.println(line);
                    JOptionPane.showMessageDialog(this, line, "Remote OCR Error", JOptionPane.ERROR_MESSAGE);
                } else {
                    System.out.println(line);
                }
            }
            reader.close();
        } catch (MalformedURLException ex) {
            statusMessage = "Error while invoking remote OCR server...\nPlease, check if the url address for remote ocr server is correct.";
            System.out.println(statusMessage);
            JOptionPane.showMessageDialog(this, statusMessage, "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            statusMessage = "Error while invoking remote OCR server...\nPlease, check if the url address for remote ocr server is correct.\nAnd, if network is available.";
            System.out.println(statusMessage);
            JOptionPane.showMessageDialog(this, statusMessage, "Invoke OCR Server Error", JOptionPane.ERROR_MESSAGE);
            if (debugMode) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Upload image file to remote server
     */
    private boolean uploadImageFile() {
        // if no ftp credentials are available, get them from the remote ocr server.
        if (ftpServer == null || ftpLogin == null || ftpPassword == null || ftpServer.length() < 7 || ftpLogin.length() < 5 || ftpPassword.length() < 5) {
            // Credentials are fetched only when one is missing or too short: a server under 7, a
            // login or password under 5 characters. Once fetched they stay in the fields for later
            // uploads.
            try {
                URL ocrURL = new URL(remoteServerUrl);
                URLConnection conn = ocrURL.openConnection();
                conn.setDoOutput(true);
                conn.setReadTimeout(OCRClientReqTimeOut);
                // tell server this is a request for FTP credentials
                conn.setRequestProperty("Content-Type", "FTPInfo");
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                String data = "WaitTimeSecs=120";
                writer.write(data);
                writer.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Reply lines have the form key=value; the value is everything after the first
                // '=', so it may contain '=' itself. The first line without '=' ends reading, and
                // keys are matched by prefix.
                while ((line = reader.readLine()) != null) {
                    // the value itself may contain '=' sign
                    int eqPos = line.indexOf('=');
                    if (eqPos == -1) {
                        // invalid response, stop checking
                        break;
                    }
                    String strValue = line.substring(eqPos + 1);
                    if (line.startsWith("FtpServer")) {
                        ftpServer = strValue;
                    } else if (line.startsWith("FtpLogin")) {
                        ftpLogin = strValue;
                    } else if (line.startsWith("FtpPassword")) {
                        ftpPassword = strValue;
                    } else {
                        System.out.println(line);
                    }
                }
                reader.close();
                // verify
                if (ftpServer == null || ftpLogin == null || ftpPassword == null || ftpServer.length() < 7 || ftpLogin.length() < 5 || ftpPassword.length() < 5) {
                    // The same length rules decide whether the reply was complete; a reply that
                    // filled only some of the fields counts as failure.
                    statusMessage = "Error: Did not receive FTP credentials from remote OCR server.\n";
                    System.out.println(statusMessage);
                    JOptionPane.showMessageDialog(this, statusMessage, "Invalid FTP login/password. Cannot upload file to server. Please, contact support.", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (MalformedURLException ex) {
                statusMessage = "Error while getting FTP credentials from remote OCR server...\nPlease, check if the url for remote ocr server is correct.";
                System.out.println(statusMessage);
                JOptionPane.showMessageDialog(this, statusMessage, "Upload Image Error", JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (IOException ex) {
                statusMessage = "Error while getting FTP credentials from remote OCR server...\nPlease, check if the url for remote ocr server is correct.\nAnd, if network is available.";
                System.out.println(statusMessage);
                JOptionPane.showMessageDialog(this, statusMessage, "Upload Image Error", JOptionPane.ERROR_MESSAGE);
                if (debugMode) {
                    System.out.println(ex.getMessage());
                }
                return false;
            }
        }
        try {
            ftpMessage = null;
            // Start time for the three-minute limit checked in the loop.
            long lastTime = System.currentTimeMillis();
            uploadPercent = 0; // reset
            // The upload runs on its own thread; function code 1 is given with the server, the
            // login data, the remote name (host prefix plus image name) and the local path.
            TSftp fileUpload = new TSftp();
            fileUpload.setfunction((byte) 1, ftpServer, ftpLogin, ftpPassword, hostAddress + "_" + imageFileName, ImageFilePath);
            Thread t = new Thread(fileUpload);
            System.out.println("Main - Strarting thread!");
            t.start();
            TSftp.log("Starting tcnt thread");
            // Polls with 2-second joins and shows uploadPercent each round, such as Uploading
            // image file ... 40%. Once more than 180000 ms have passed with the thread still
            // alive, it is interrupted and joined, and the upload counts as failed.
            while (true) {
                if (t.isAlive() == false) {
                    break;
                } else {
                    t.join(2000);
                    String progressMessage = String.format("Uploading image file ... %d%%", uploadPercent);
                    displayProgress(progressMessage, true);
                }
                // wait for 3 minutes at most
                if (System.currentTimeMillis() - lastTime > 3 * 60 * 1000) {
                    if (t.isAlive()) {
                        System.out.println("Waited too long for FTP upload. Aborting.");
                        t.interrupt();
                        t.join();
                        displayProgress("Uploading file is too slow. Aborting...", false);
                        return false;
                    }
                }
            }
        } catch (InterruptedException ex) {
            // retrieve error messages from the called function, if any
            if (ftpMessage != null) {
                displayProgress(ftpMessage, false);
            } else {
                displayProgress("Uploading File : Failed!", false);
            }
            return false;
        }
        // retrieve error messages from the called function, if any
        if ("Success".equals(ftpMessage)) {
            displayProgress("Uploading File completed.", true);
            return true;
        } else {
            // Any other ftpMessage, including null, means the upload failed; a non-null message is
            // shown as is, in red.
            if (ftpMessage != null) {
                displayProgress(ftpMessage, false);
            } else {
                displayProgress("Uploading File failed!", false);
            }
            return false;
        }
    }

    /*
     * Takes the OCR output file name from the server's "##FileName=..." line.
     */
    private boolean receiveOcrFileName(String line) {
        // Everything after the first '=' is the path on the server.
        String serverPath = line.substring(line.indexOf('=') + 1);
        // change abs path to usable relative path
        int leadLength = "/home/ocrusr01/www/".length();

        // As many leading characters as the fixed server folder prefix has are dropped and a fixed
        // web prefix is put in front; the server path must start with that folder for the cut to
        // land right.
        ocrOutputPath = "www.ocrsite.example/" + serverPath.substring(leadLength);
        displayProgress("Downloading OCR File completed.", true);
        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * Static so code without a frame reference can show a value; the label stays visible until a
     * zoom that rescales, a binarize or a new image hides it.
     */
    protected static void displayGreyValue(String value) {
        greyValueLabel.setVisible(true);
        greyValueLabel.setText(value);
    }

    /**
     * Update the status line: progress and results of OCR, file upload, template and spell check
     *
     * @param message the text to show, e.g. the error message, if file upload failed
     * @param statusOK true, if no error
     */
    protected void displayProgress(String message, boolean statusOK) {
        progressTextArea.setVisible(true);
        if (statusOK) {
            progressTextArea.setForeground(Color.blue);
        } else {
            progressTextArea.setForeground(Color.red);
        }
        progressTextArea.setText(message);
        // paintImmediately redraws at once instead of queueing a repaint, so the text appears even
        // while the caller keeps the event thread busy, as runOcr and the upload loop do.
        progressTextArea.paintImmediately(progressTextArea.getVisibleRect());
    }

    /**
     * Load config properties from "kanscan.cfg" file.
     */
    private boolean loadConfig() {

        try {
            Properties configProp = new Properties();
            // Read from the application folder, or from a fixed development path when the file is
            // missing there; if neither opens, this returns false.
            if (new File(JARPath + File.separator + "kanscan.cfg").exists()) {
                configProp.load(new FileInputStream(JARPath + File.separator + "kanscan.cfg"));
            } else {
                configProp.load(new FileInputStream("D:\\devuser\\ocrguiprj\\kanscan.cfg"));
            }

            // remote server ocr url address
            remoteServerUrl = configProp.getProperty("ocr_server_url");
            // images folder
            imageFolder = configProp.getProperty("image_folder");
            ocrEditorPath = configProp.getProperty("ocr_editor");
            try {
                // Reset to 20 first, so a missing or unparsable value leaves 20. Integer.decode
                // also takes hex and octal forms: 0x1E and 036 both give 30.
                server_wait_secs = 20;
                statusMessage = configProp.getProperty("server_wait_secs");
                if (statusMessage != null) {
                    server_wait_secs = Integer.decode(statusMessage);
                }
            } catch (NumberFormatException ex) {
                // ignore error. so, default value will be used
            }
            // getProperty returns null for a missing key, as for the keys above; initSession then
            // shows an empty field and runOcr falls back to |.
            unknownLetterIndicator = configProp.getProperty("unknown_letter_indicator");
            final String MessagesControl = configProp.getProperty("messages");

            // set debug level here
            if (MessagesControl != null) {
                // matches needs the whole text to equal debugyes after lower-casing, so DebugYes
                // switches debug mode on but debugyes2 does not.
                if (MessagesControl.toLowerCase().matches("debugyes")) {
                    debugMode = true;
                }
            }
            return true;
        } catch (FileNotFoundException ex) {
            // debugMode is set only at the end of a successful read, so these messages appear only
            // if it was already on.
            if (debugMode) {
                System.out.println(ex);
            }
            return false;
        } catch (IOException ex) {
            if (debugMode) {
                System.out.println(ex);
            }
            return false;
        }
    }

    /**
     * Re-reads the config file first so that keys it does not manage, such as server_wait_secs and
     * messages, are kept, then overwrites the four settings that are non-null and stores the file
     * back where it was read from.
     */
    private void saveConfig() {
        try {
            Properties props = new Properties();

            String fileName = JARPath + File.separator + "kanscan.cfg";
            if (new File(fileName).exists()) {
                props.load(new FileInputStream(fileName));
            } else {
                fileName = "D:\\devuser\\ocrguiprj\\kanscan.cfg";
                props.load(new FileInputStream(fileName));
            }

            if (remoteServerUrl != null) {
                props.put("ocr_server_url", remoteServerUrl);
            }
            if (imageFolder != null) {
                props.put("image_folder", imageFolder);
            }
            if (ocrEditorPath != null) {
                props.put("ocr_editor", ocrEditorPath);
            }
            if (unknownLetterIndicator != null) {
                props.put("unknown_letter_indicator", unknownLetterIndicator);
            }
            // store writes the given comment and a timestamp as header lines, followed by every
            // key.
            props.store(new FileOutputStream(fileName), "/* properties updated */");
        } catch (FileNotFoundException ex) {
            System.out.println(ex);
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Only the first comma- or space-separated part of the messages text counts. When it has the
     * form msglvl=value, with the key in any case, OCRDebugLevel becomes the length of value with
     * a minimum of 1: msglvl=3 gives 1 and msglvl=333 gives 3. Text shorter than 8 characters
     * leaves the level unchanged.
     */
    private void parseDebugLevel(String messagesControl) {
        String[] parts;
        String[] values;
        if (messagesControl == null || messagesControl.length() < 8) // msglvl=0 is 8 chars
        {
            return;
        }
        parts = messagesControl.split("[, ]", 3);
        // parts 1: msg control params
        if (parts.length > 0) {
            values = parts[0].split("=", 2);
            if (values.length == 2 && values[0].equalsIgnoreCase("msglvl")) {
                OCRDebugLevel = values[1].length();
                if (OCRDebugLevel < 1) {
                    OCRDebugLevel = 1;
                }
            }
        }
    }

    /*
     * Function to be called when new image is opened
     */
    protected static void RefreshUserInputValues() {
        // keepValuesBox starts checked, so by default nothing is reset. Unchecked, the measured
        // fields are emptied, zoom goes back to 1.0, the threshold to 0 (not set), the space width
        // to 10, and border-noise erasing is turned off.
        if (keepValuesBox.isSelected() == false) {
            // clear and reset fields
            hSpaceField.setText("");
            bodyHeightField.setText("");
            vSpaceField.setText("");
            zoomSpinner.setValue(1.0f);
            whiteThresholdSpinner.setValue(0);
            spaceWidthField.setValue(10);
            eraseBorderNoiseBox.setSelected(false);
        }
    }

    /**
     * function to be called when "Load Template" is clicked in the menu
     */
    private void loadTemplate() {
        // Asks only when templates are already in memory. showOptionDialog returns the index of
        // the pressed button: 0 adds to them, 1 (NO_OPTION) discards them, and 2 (CANCEL_OPTION)
        // aborts. Closing the dialog returns -1, which falls through like adding.
        if (TemplateScanner.IsTemplateAlreadyInMemory()) {
            Object[] options = {"Yes, Add", "No, Discard", "Not Sure"};
            int n = JOptionPane.showOptionDialog(this,
                    "Some character image templates are already in memory.\n " +
                    "Do you want to add these character image templates \nto the templates being loaded from file?",
                    "Select an Option",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, // no custom icon
                    options, // the titles of buttons
                    options[0]); // default button title
            if (n == JOptionPane.NO_OPTION) {
                // NO_OPTION for "No, Discard"
                TemplateScanner.DestroyTemplatesInMemory();
            } else if (n == JOptionPane.CANCEL_OPTION) {
                // CANCEL_OPTION for "Not Sure"
                return;
            }
        }
        fileChooser.setCurrentDirectory(new File(imageFolder));
        // file filter for the template files
        fileChooser.addChoosableFileFilter(new TemplateFileFilter(this));
        int showOpenVal = fileChooser.showOpenDialog(this);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // The chosen name is shown before loading, so it stays on screen even if loading fails;
        // the error dialog then shows whatever statusMessage holds.
        if (showOpenVal == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            templateLabel.setVisible(true);
            templateName = f.getName();
            templateField.setText(templateName);
            templateFilePath = f.getAbsolutePath();
            if (TemplateScanner.LoadTemplateFromFile(templateFilePath) == false) {
                JOptionPane.showMessageDialog(this, statusMessage, "Template Error", JOptionPane.ERROR_MESSAGE);
            } else {
                statusMessage = "Template successfuly loaded from file.";
                JOptionPane.showMessageDialog(this, statusMessage, "Template Loaded", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            System.out.println("Open command cancelled by user.");
        }
    }

    /**
     * function to be called when "Save Template" is clicked in the menu
     */
    private void saveTemplate() {
        if (imageFileName == null) {
            JOptionPane.showMessageDialog(this, "No image file! Please, load an image file.", "File Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The template file name comes from the image name up to its first dot, joined to
        // imageFolder with File.separator. For example, "page1.scan.jpg" gives "page1_tpl.dat".
        String[] chunks = imageFileName.split("\\.");
        String fileName = imageFolder + File.separator + chunks[0] + "_tpl.dat";
        // The file goes into imageFolder, which onLoadImage sets to the loaded image's folder, so
        // it lands beside the image unless the folder was changed in the options frame since.
        if (TemplateScanner.SaveTemplateIntoFile(fileName) == false) {
            JOptionPane.showMessageDialog(this, statusMessage, "Template Error", JOptionPane.ERROR_MESSAGE);
        } else {
            statusMessage = "Template saved to file " + fileName;
            JOptionPane.showMessageDialog(this, statusMessage, "Template Saved", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // function called by "OK" and "Skip" buttons of New Letter Info panel.
    // Creates a template for the new letter, then continues matching the next letters.
    public static void AcceptLetterInfoAndContinueProcessingLetters(boolean skipped) {
        try {
            boolean added_to_ft = false;
            int UserCode = -1;
            int kan_offset = -1;

            // Skipping bypasses template creation and output; both paths then hide the frame and
            // continue matching.
            if (skipped == false) {
                // check if transliteration is empty
                if (transliterationText == null || transliterationText.isEmpty()) {
                    NL_MsgTxt_jTextField.setText("Transliteration text cannot be empty !!");
                    return;
                }
                int nTemplateIndex;
                // A field starting with a backslash means a described symbol: onTransliterationKey
                // has already stripped the backslash from transliterationText, which serves both
                // as the letter text and as its description, with code ENGLISH_ALPHANUM.
                if (NL_TLitUserTxt_jTextField.getText().charAt(0) == '\\') {
                    // user typed in a direct description of a special symbol
                    UserCode = ENGLISH_ALPHANUM;
                    nTemplateIndex = TemplateScanner.CreateNewTemplate(transliterationText, transliterationText, added_to_ft, UserCode);
                } else {
                    // user has given transliteration of a Indian language letter
                    Point RetPoint = transliterator.GetIndexForEValue(NL_TLitUserTxt_jTextField.getText().trim());

                    // The typed text is looked up as a Point: x equal to 0 sets added_to_ft, and y
                    // becomes the offset passed on. With no match (null) the template is still
                    // created, with added_to_ft false and offset -1.
                    if (RetPoint != null) {
                        if (RetPoint.x == 0) {
                            added_to_ft = true;
                        } else {
                            added_to_ft = false;
                        }
                        kan_offset = RetPoint.y;
                    }
                    nTemplateIndex = TemplateScanner.CreateNewTemplate(transliterationText, NL_TLitUserTxt_jTextField.getText().trim(), added_to_ft, kan_offset);
                }
                TemplateScanner.SetKanCharValue(transliterationText, nTemplateIndex);

                // In every mode except user-click the letter text is written to the open OCR
                // output stream right here, so letters go out in the order the user answers them.
                if (scanMode != scanModeUserClick) // not used for the user-click scan method.
                {
                    TemplateScanner.FOcrout.write(transliterationText);	// writing to ocr output file happens here.
                }
                transliterationText = null;
            }
        } catch (IOException ioex) {
            // A write failure returns early, with the frame still open and transliterationText
            // kept, and matching does not continue.
            statusMessage = "Error while writing OCR output file...";
            System.out.println(ioex);
            return;
        }

        // Hidden only after the letter was handled; transliterationText is cleared again because
        // the skip path never reached the reset above.
        IdentifyLetter_jFrame.setVisible(false);
        // reset variables
        transliterationText = null;

        // Matching continues in the current mode; user-click mode and the unset mode 0 stop here.
        if (scanMode == scanModeServerKanChar) {
            TemplateScanner.MatchNextSetOfLetters_fromOCRServerKanCharDataFile();
        } else if (scanMode == scanModeTemplate) {
            TemplateScanner.MatchNextSetOfLetters();
        } else if (scanMode == scanModeUserClick) // in the user-click mode, we do not continue onto next char(s)
        {
            return;
        }

    }

    /**
     * Until one of these three setters runs, scanMode is 0: the accept path then still writes the
     * letter to the output but asks for no further letters.
     */
    protected static void SetTemplateScanMethod_to_UserClick() {
        scanMode = scanModeUserClick;
    }

    protected static void SetTemplateScanMethod_to_Template() {
        scanMode = scanModeTemplate;
    }

    protected static void SetTemplateScanMethod_to_ServerKanChar() {
        scanMode = scanModeServerKanChar;
    }

    // write kan-char data of the recognized letters to the OCR output file.
    private void writeRecognizedLetters() {
        // Works only on images whose path contains _ks, the binary images that runOcr refuses; for
        // any other path, or with no image loaded, it returns without a message.
        if (ImageFilePath == null || ImageFilePath.indexOf("_ks") == -1) {
            return;
        }
        if (TemplateScanner.WriteKCharDataToFile(di_pane, ImageFilePath) == false) {
            // The error dialog shows the message the write call left in the pane's PassMsg.
            JOptionPane.showMessageDialog(this, di_pane.PassMsg, "File Error", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Finished writing to OCR output file", "OCR Filer", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Creates the transliterator, if not yet created.
     */
    protected static void initOCRGUI_KTranslit() {
        if (transliterator == null) {
            transliterator = new ktranslit();
        }
    }

    /**
     * Persist the values in text fields
     */
    private void applyFieldValues() {
        // Called by onConfigClosed and onMainWindowClosing; the folder and editor command take
        // effect for the next chooser and OCR run, and reach the config file only through
        // saveConfig. The unknown-letter field is not read here, because runOcr reads it on each
        // run.
        if (!imageFolder.equals(imagesFolderField.getText())) {
            imageFolder = imagesFolderField.getText();
        }
        ocrEditorPath = openOcrWithField.getText();
        parseDebugLevel(messagesField.getText());
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        fileChooser = new JFileChooser();
        configFrame = new JFrame();
        imagesFolderLabel = new JLabel();
        imagesFolderField = new JTextField();
        openOcrWithLabel = new JLabel();
        openOcrWithField = new JTextField();
        messagesLabel = new JLabel();
        messagesField = new JTextField();
        unknownIndicatorLabel = new JLabel();
        configSeparator = new JSeparator();
        unknownIndicatorField = new JFormattedTextField();
        configCloseButton = new JButton();
        IdentifyLetter_jFrame = new JFrame();
        NewLetter_jPanel = new JPanel();
        NLDispImg_jLabel = new JLabel();
        NL_Disp_jTextField = new JTextField();
        transliterationLabel = new JLabel();
        NL_TLitUserTxt_jTextField = new JTextField();
        okButton = new JButton();
        skipButton = new JButton();
        NL_MsgTxt_jTextField = new JTextField();
        aboutFrame = new JFrame();
        aboutTitleLabel = new JLabel();
        aboutScrollPane = new JScrollPane();
        aboutTextArea = new JTextArea();
        aboutCloseButton = new JButton();
        messageDialog = new JDialog();
        messageScrollPane = new JScrollPane();
        messageTextArea = new JTextArea();
        paramPanel = new JPanel();
        imageFileLabel = new JLabel();
        imageFileField = new JTextField();
        templateLabel = new JLabel();
        templateField = new JTextField();
        bodyHeightButton = new JButton();
        bodyHeightField = new JFormattedTextField();
        hSpaceButton = new JButton();
        hSpaceField = new JFormattedTextField();
        vSpaceButton = new JButton();
        vSpaceField = new JFormattedTextField();
        zoomButton = new JButton();
        zoomSpinner = new JSpinner();
        binarizeButton = new JButton();
        whiteThresholdSpinner = new JSpinner();
        keepValuesLabel = new JLabel();
        keepValuesBox = new JCheckBox();
        spaceWidthLabel = new JLabel();
        spaceWidthField = new JFormattedTextField();
        eraseBorderNoiseLabel = new JLabel();
        eraseBorderNoiseBox = new JCheckBox();
        greyValueLabel = new JLabel();
        progressScrollPane = new JScrollPane();
        progressTextArea = new JTextArea();
        runOcrButton = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        loadImageMenuItem = new JMenuItem();
        runOcrMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        optionsMenu = new JMenu();
        parametersMenuItem = new JMenuItem();
        templatesMenu = new JMenu();
        loadTemplateMenuItem = new JMenuItem();
        saveTemplateMenuItem = new JMenuItem();
        recognizeMenuItem = new JMenuItem();
        writeLettersMenuItem = new JMenuItem();
        templatesSeparator = new JPopupMenu.Separator();
        spellCheckMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();

        // A fixed starting folder; initSession and each later chooser call move it to imageFolder.
        fileChooser.setCurrentDirectory(new File("D:\\"));
        fileChooser.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        configFrame.setTitle("Configurations");
        configFrame.setAlwaysOnTop(true);
        configFrame.setMinimumSize(new Dimension(533, 220));
        configFrame.setName("Configurations"); // NOI18N
        configFrame.setResizable(false);
        configFrame.addWindowListener(new OcrguiWindowDeactivateListener(this));

        imagesFolderLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        imagesFolderLabel.setText("Images Folder");

        imagesFolderField.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N

        openOcrWithLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        openOcrWithLabel.setText("Open OCR file using");

        openOcrWithField.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N

        messagesLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        messagesLabel.setText("Messages");

        messagesField.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N

        unknownIndicatorLabel.setText("Use this symbol to indicate unidentified letter in OCR output");

        unknownIndicatorField.setColumns(1);
        try {
            // The mask * admits exactly one character of any kind, which matches the
            // single-character marker runOcr expects.
            unknownIndicatorField.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("*")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        unknownIndicatorField.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        unknownIndicatorField.setMinimumSize(new Dimension(20, 20));

        configCloseButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        configCloseButton.setMnemonic('C');
        configCloseButton.setText("Close");
        configCloseButton.addActionListener(new GuiConfigCloseActionListener(this));

        GroupLayout configFrameLayout = new GroupLayout(configFrame.getContentPane());
        configFrame.getContentPane().setLayout(configFrameLayout);
        configFrameLayout.setHorizontalGroup(
                configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(configFrameLayout.createSequentialGroup()
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(configFrameLayout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addComponent(imagesFolderLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(imagesFolderField, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE))
                .addGroup(configFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(configSeparator)
                .addGroup(configFrameLayout.createSequentialGroup()
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(openOcrWithLabel)
                .addComponent(messagesLabel))
                .addGap(18, 18, 18)
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(openOcrWithField, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE)
                .addComponent(messagesField, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE)))
                .addGroup(configFrameLayout.createSequentialGroup()
                .addComponent(unknownIndicatorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(unknownIndicatorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGroup(configFrameLayout.createSequentialGroup()
                .addGap(220, 220, 220)
                .addComponent(configCloseButton)))
                .addContainerGap(71, Short.MAX_VALUE))
        );
        configFrameLayout.setVerticalGroup(
                configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(configFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(imagesFolderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(imagesFolderLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(configFrameLayout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(messagesLabel))
                .addComponent(openOcrWithLabel))
                .addGroup(configFrameLayout.createSequentialGroup()
                .addComponent(openOcrWithField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messagesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(configSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(configFrameLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(unknownIndicatorLabel)
                .addComponent(unknownIndicatorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(configCloseButton, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                .addContainerGap())
        );

        IdentifyLetter_jFrame.setTitle("Identify Letter");
        IdentifyLetter_jFrame.setAlwaysOnTop(true);
        IdentifyLetter_jFrame.setMinimumSize(new Dimension(346, 290));
        IdentifyLetter_jFrame.setName("IdentifyLetter"); // NOI18N
        IdentifyLetter_jFrame.setResizable(false);
        IdentifyLetter_jFrame.addWindowListener(new GuiDeactivateAdapter(this));

        NewLetter_jPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        NewLetter_jPanel.setAlignmentX(0.0F);
        NewLetter_jPanel.setAlignmentY(0.0F);
        NewLetter_jPanel.setMinimumSize(new Dimension(360, 260));
        NewLetter_jPanel.setPreferredSize(new Dimension(320, 200));

        NLDispImg_jLabel.setHorizontalAlignment(SwingConstants.CENTER);
        NLDispImg_jLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        NLDispImg_jLabel.setMinimumSize(new Dimension(33, 22));
        NLDispImg_jLabel.setPreferredSize(new Dimension(33, 22));

        NL_Disp_jTextField.setEditable(false);
        NL_Disp_jTextField.setFont(new Font("Arial Unicode MS", 1, 24)); // NOI18N
        NL_Disp_jTextField.setForeground(Color.blue);
        NL_Disp_jTextField.setHorizontalAlignment(JTextField.CENTER);
        NL_Disp_jTextField.setText("Q");
        NL_Disp_jTextField.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        transliterationLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        transliterationLabel.setText("Transliteration");

        NL_TLitUserTxt_jTextField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        NL_TLitUserTxt_jTextField.setText("PROU");
        NL_TLitUserTxt_jTextField.addKeyListener(new GuiKeyReleaseAdapter(this));

        okButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        okButton.setText("OK");
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.setMaximumSize(new Dimension(40, 25));
        okButton.setMinimumSize(new Dimension(40, 25));
        okButton.addActionListener(new GuiOkLetterActionListener(this));

        skipButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        skipButton.setText("Skip");
        skipButton.setHorizontalTextPosition(SwingConstants.CENTER);
        skipButton.setMaximumSize(new Dimension(40, 25));
        skipButton.setMinimumSize(new Dimension(40, 25));
        skipButton.addActionListener(new GuiSkipLetterActionListener(this));

        NL_MsgTxt_jTextField.setBackground(UIManager.getDefaults().getColor("EditorPane.disabledBackground")); // NOI18N
        NL_MsgTxt_jTextField.setEditable(false);
        NL_MsgTxt_jTextField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        NL_MsgTxt_jTextField.setForeground(Color.red);
        NL_MsgTxt_jTextField.setText("Transliteration text cannot be empty !!");
        NL_MsgTxt_jTextField.setAutoscrolls(false);
        NL_MsgTxt_jTextField.setBorder(null);

        GroupLayout NewLetter_jPanelLayout = new GroupLayout(NewLetter_jPanel);
        NewLetter_jPanel.setLayout(NewLetter_jPanelLayout);
        NewLetter_jPanelLayout.setHorizontalGroup(
                NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addGroup(NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addGap(32, 32, 32)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(43, 43, 43)
                .addComponent(skipButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addGroup(GroupLayout.Alignment.TRAILING, NewLetter_jPanelLayout.createSequentialGroup()
                .addComponent(NL_MsgTxt_jTextField, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))))
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addGap(67, 67, 67)
                .addComponent(transliterationLabel)
                .addGap(18, 18, 18)
                .addComponent(NL_TLitUserTxt_jTextField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addGap(107, 107, 107)
                .addGroup(NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(NL_Disp_jTextField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(NLDispImg_jLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        NewLetter_jPanelLayout.setVerticalGroup(
                NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(NewLetter_jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NLDispImg_jLabel, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(NL_Disp_jTextField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(NL_MsgTxt_jTextField, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(transliterationLabel)
                .addComponent(NL_TLitUserTxt_jTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(NewLetter_jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addComponent(skipButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout IdentifyLetter_jFrameLayout = new GroupLayout(IdentifyLetter_jFrame.getContentPane());
        IdentifyLetter_jFrame.getContentPane().setLayout(IdentifyLetter_jFrameLayout);
        IdentifyLetter_jFrameLayout.setHorizontalGroup(
                IdentifyLetter_jFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(IdentifyLetter_jFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NewLetter_jPanel, GroupLayout.PREFERRED_SIZE, 320, Short.MAX_VALUE)
                .addContainerGap())
        );
        IdentifyLetter_jFrameLayout.setVerticalGroup(
                IdentifyLetter_jFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(IdentifyLetter_jFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NewLetter_jPanel, GroupLayout.PREFERRED_SIZE, 238, Short.MAX_VALUE)
                .addContainerGap())
        );

        aboutFrame.setTitle("About");
        aboutFrame.setAlwaysOnTop(true);
        aboutFrame.setIconImages(null);
        aboutFrame.setMinimumSize(new Dimension(400, 230));
        aboutFrame.setResizable(false);

        aboutTitleLabel.setFont(new Font("Tahoma", 3, 36)); // NOI18N
        aboutTitleLabel.setForeground(new Color(0, 102, 255));
        aboutTitleLabel.setText("KanScan  2.2 ");
        aboutTitleLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        aboutScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        aboutScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        aboutScrollPane.setWheelScrollingEnabled(false);

        aboutTextArea.setBackground(UIManager.getDefaults().getColor("EditorPane.disabledBackground")); // NOI18N
        aboutTextArea.setColumns(20);
        aboutTextArea.setEditable(false);
        aboutTextArea.setFont(new Font("Calibri", 0, 14)); // NOI18N
        aboutTextArea.setText("Version: 2.2.001\nCopyright\u00a9 2010-2013   Sample Author\nWeb Site: www.ocrsite.example\nEmail: info@ocrsite.example\n\n");
        aboutTextArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        aboutScrollPane.setViewportView(aboutTextArea);

        aboutCloseButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        aboutCloseButton.setMnemonic('C');
        aboutCloseButton.setText("Close");
        aboutCloseButton.setSelected(true);
        aboutCloseButton.addActionListener(new GuiAboutCloseActionListener(this));

        GroupLayout aboutFrameLayout = new GroupLayout(aboutFrame.getContentPane());
        aboutFrame.getContentPane().setLayout(aboutFrameLayout);
        aboutFrameLayout.setHorizontalGroup(
                aboutFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(aboutFrameLayout.createSequentialGroup()
                .addGroup(aboutFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(aboutFrameLayout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(aboutTitleLabel))
                .addGroup(aboutFrameLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(aboutScrollPane, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(39, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, aboutFrameLayout.createSequentialGroup()
                .addContainerGap(171, Short.MAX_VALUE)
                .addComponent(aboutCloseButton)
                .addGap(169, 169, 169))
        );
        aboutFrameLayout.setVerticalGroup(
                aboutFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(aboutFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(aboutTitleLabel)
                .addGap(18, 18, 18)
                .addComponent(aboutScrollPane, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(aboutCloseButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        messageDialog.setTitle("Message");
        messageDialog.setAlwaysOnTop(true);
        messageDialog.setMinimumSize(new Dimension(320, 100));
        messageDialog.setResizable(false);

        messageScrollPane.setBorder(null);
        messageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        messageScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        messageScrollPane.setMaximumSize(new Dimension(160, 40));
        messageScrollPane.setMinimumSize(new Dimension(160, 40));
        messageScrollPane.setPreferredSize(new Dimension(160, 40));

        messageTextArea.setBackground(UIManager.getDefaults().getColor("FormattedTextField.inactiveBackground")); // NOI18N
        messageTextArea.setColumns(20);
        messageTextArea.setEditable(false);
        messageTextArea.setFont(new Font("Arial", 1, 12)); // NOI18N
        messageTextArea.setLineWrap(true);
        messageTextArea.setRows(5);
        messageTextArea.setText("This is a big and huge message, covering two lines. This overflows into two lines.");
        messageTextArea.setBorder(null);
        messageTextArea.setMaximumSize(new Dimension(160, 100));
        messageTextArea.setMinimumSize(new Dimension(160, 100));
        messageTextArea.setPreferredSize(new Dimension(150, 40));
        messageTextArea.setSelectedTextColor(new Color(153, 153, 255));
        messageScrollPane.setViewportView(messageTextArea);

        GroupLayout messageDialogLayout = new GroupLayout(messageDialog.getContentPane());
        messageDialog.getContentPane().setLayout(messageDialogLayout);
        messageDialogLayout.setHorizontalGroup(
                messageDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messageDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageScrollPane, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        messageDialogLayout.setVerticalGroup(
                messageDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messageDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // EXIT_ON_CLOSE ends the program after the window listeners have handled the closing
        // event.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("KanScan v2.2");
        setResizable(false);
        addWindowListener(new GuiCloseAdapter(this));

        paramPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 255), 4));
        paramPanel.setMaximumSize(new Dimension(200, 32767));
        // At least 200 pixels wide (ParamPanelWidth in initSession); as wide as its contents need.
        paramPanel.setMinimumSize(new Dimension(200, 460));

        imageFileLabel.setLabelFor(imageFileField);
        imageFileLabel.setText("Image File: ");

        imageFileField.setEditable(false);
        imageFileField.setForeground(new Color(0, 51, 255));
        imageFileField.setHorizontalAlignment(SwingConstants.LEFT);
        imageFileField.setBorder(null);

        templateLabel.setLabelFor(templateField);
        templateLabel.setText("Template : ");

        templateField.setEditable(false);
        templateField.setForeground(new Color(0, 51, 255));
        templateField.setHorizontalAlignment(SwingConstants.LEFT);
        templateField.setBorder(null);

        bodyHeightButton.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        bodyHeightButton.setMnemonic('D');
        bodyHeightButton.setText("<html>Body Height <br />of Letter</html>");
        bodyHeightButton.setActionCommand("Body Height of Letter");
        bodyHeightButton.setMargin(new Insets(2, 5, 2, 5));
        bodyHeightButton.addActionListener(new GuiBodyHeightActionListener(this));

        bodyHeightField.setColumns(3);
        // These number fields hold whole pixel counts; runOcr parses each value's text as an int.
        bodyHeightField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        bodyHeightField.setHorizontalAlignment(SwingConstants.TRAILING);
        bodyHeightField.setToolTipText("Letter Body Height in pixels");
        bodyHeightField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        bodyHeightField.setMargin(new Insets(2, 5, 2, 5));

        hSpaceButton.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        hSpaceButton.setMnemonic('H');
        hSpaceButton.setText("<html>Horizontal Space <br />betw Text Blocks</html>");
        hSpaceButton.setMargin(new Insets(2, 5, 2, 5));
        hSpaceButton.addActionListener(new GuiHSpaceActionListener(this));

        hSpaceField.setColumns(3);
        hSpaceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        hSpaceField.setHorizontalAlignment(SwingConstants.TRAILING);
        hSpaceField.setToolTipText("Min num of white pixels between Left & Right Text blocks");
        hSpaceField.setFont(new Font("Tahoma 12", 0, 12)); // NOI18N
        hSpaceField.setMargin(new Insets(2, 5, 2, 5));

        vSpaceButton.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        vSpaceButton.setMnemonic('V');
        vSpaceButton.setText("<html>Vertical Space  <br />betw Text Blocks</html>");
        vSpaceButton.setMargin(new Insets(2, 5, 2, 5));
        vSpaceButton.setMinimumSize(new Dimension(72, 39));
        vSpaceButton.setPreferredSize(new Dimension(120, 39));
        vSpaceButton.addActionListener(new GuiVSpaceActionListener(this));

        vSpaceField.setColumns(3);
        vSpaceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        vSpaceField.setHorizontalAlignment(SwingConstants.TRAILING);
        vSpaceField.setToolTipText("Min num of white pixels between Upper & Lower Text blocks");
        vSpaceField.setFont(new Font("Tahoma 12", 0, 12)); // NOI18N
        vSpaceField.setMargin(new Insets(2, 5, 2, 5));

        zoomButton.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        zoomButton.setMnemonic('Z');
        zoomButton.setText("Zoom");
        zoomButton.setMargin(new Insets(2, 5, 2, 5));
        zoomButton.addActionListener(new GuiZoomActionListener(this));

        zoomSpinner.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Float model from 0.2 to 8.0 in steps of 0.2, starting at 1.0; applyZoom reads the value
        // through its text, and the reset code sets it back with a float 1.0.
        zoomSpinner.setModel(new SpinnerNumberModel(Float.valueOf(1.0F), Float.valueOf(0.2F), Float.valueOf(8.0F), Float.valueOf(0.2F)));

        binarizeButton.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        binarizeButton.setMnemonic('B');
        binarizeButton.setText("Binarize");
        binarizeButton.setMargin(new Insets(2, 5, 2, 5));
        binarizeButton.addActionListener(new GuiBinarizeActionListener(this));

        whiteThresholdSpinner.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // From 0 to 250 in steps of 5, starting at 0, which runOcr treats as no threshold chosen.
        whiteThresholdSpinner.setModel(new SpinnerNumberModel(0, 0, 250, 5));
        whiteThresholdSpinner.setToolTipText("Pixel with grey value below this number is considered White pixel");
        whiteThresholdSpinner.setVerifyInputWhenFocusTarget(false);

        keepValuesLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        keepValuesLabel.setText("<html>Keep All Values Above When <br />Next Image Is Loaded</html>");

        // Checked from the start, so RefreshUserInputValues keeps the entered values unless the
        // user unchecks it.
        keepValuesBox.setSelected(true);
        keepValuesBox.setToolTipText("<html>If CHECKED, above values will be retained when new image<br/>file is loaded, else, all values will be reset.</html>");

        spaceWidthLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        spaceWidthLabel.setText("<html>Width for a Space<br/> betw letters</html>");

        spaceWidthField.setColumns(3);
        spaceWidthField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        spaceWidthField.setHorizontalAlignment(SwingConstants.TRAILING);
        spaceWidthField.setToolTipText("Min num of white pixels for a SPACE");
        spaceWidthField.setFont(new Font("Tahoma 12", 0, 12)); // NOI18N
        spaceWidthField.setMargin(new Insets(2, 5, 2, 5));

        eraseBorderNoiseLabel.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
        eraseBorderNoiseLabel.setText("Erase Border Noise");
        eraseBorderNoiseLabel.setToolTipText("");

        eraseBorderNoiseBox.setToolTipText("Check this box to remove any smudges near image edges");

        greyValueLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        greyValueLabel.setForeground(new Color(51, 51, 255));
        greyValueLabel.setText("Grey Value at 1234,2334 is 251");

        progressScrollPane.setBorder(null);
        progressScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        progressScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        progressScrollPane.setHorizontalScrollBar(null);
        progressScrollPane.setPreferredSize(new Dimension(180, 28));

        progressTextArea.setBackground(new Color(240, 240, 240));
        progressTextArea.setColumns(20);
        progressTextArea.setEditable(false);
        progressTextArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        progressTextArea.setForeground(new Color(51, 51, 255));
        progressTextArea.setLineWrap(true);
        progressTextArea.setRows(3);
        progressTextArea.setTabSize(0);
        progressTextArea.setWrapStyleWord(true);
        progressTextArea.setAlignmentX(1.0F);
        progressTextArea.setBorder(null);
        progressTextArea.setMinimumSize(new Dimension(2, 11));
        progressScrollPane.setViewportView(progressTextArea);

        runOcrButton.setFont(new Font("Arial Unicode MS", 1, 14)); // NOI18N
        runOcrButton.setText("Run OCR");
        runOcrButton.addActionListener(new GuiRunOcrActionListener(this));

        GroupLayout paramPanelLayout = new GroupLayout(paramPanel);
        paramPanel.setLayout(paramPanelLayout);
        paramPanelLayout.setHorizontalGroup(
                paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(templateLabel)
                .addComponent(imageFileLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imageFileField, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                .addComponent(templateField, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE))
                .addContainerGap())
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(eraseBorderNoiseLabel)
                .addComponent(keepValuesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(eraseBorderNoiseBox)
                .addComponent(keepValuesBox))
                .addContainerGap(21, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, paramPanelLayout.createSequentialGroup()
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(bodyHeightButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .addComponent(binarizeButton, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .addComponent(zoomButton, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .addComponent(vSpaceButton, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .addComponent(hSpaceButton, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                .addGap(26, 26, 26))
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addComponent(spaceWidthLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(42, 42, 42)))
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(spaceWidthField, 0, 0, Short.MAX_VALUE)
                .addComponent(whiteThresholdSpinner, GroupLayout.PREFERRED_SIZE, 42, Short.MAX_VALUE)
                .addComponent(hSpaceField, 0, 0, Short.MAX_VALUE)
                .addComponent(vSpaceField, 0, 0, Short.MAX_VALUE)
                .addComponent(zoomSpinner, GroupLayout.PREFERRED_SIZE, 42, Short.MAX_VALUE)
                .addComponent(bodyHeightField))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addComponent(greyValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addComponent(progressScrollPane, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addComponent(runOcrButton, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE)))
        ));
        paramPanelLayout.setVerticalGroup(
                paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paramPanelLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(imageFileLabel)
                .addComponent(imageFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(templateLabel)
                .addComponent(templateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(bodyHeightButton, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addComponent(bodyHeightField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(hSpaceButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(hSpaceField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(vSpaceButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(vSpaceField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(zoomButton, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addComponent(zoomSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(binarizeButton, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addComponent(whiteThresholdSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(spaceWidthLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addComponent(spaceWidthField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(eraseBorderNoiseLabel)
                .addComponent(eraseBorderNoiseBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paramPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(keepValuesLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addComponent(keepValuesBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(greyValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(progressScrollPane, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(runOcrButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addGap(46, 46, 46))
        );

        imageFileLabel.getAccessibleContext().setAccessibleName("");
        imageFileLabel.getAccessibleContext().setAccessibleDescription("Image file is");
        templateLabel.getAccessibleContext().setAccessibleName("");
        templateLabel.getAccessibleContext().setAccessibleDescription("Current Template is");
        bodyHeightButton.getAccessibleContext().setAccessibleName("");
        bodyHeightButton.getAccessibleContext().setAccessibleDescription("Body Height of Letter");
        bodyHeightField.getAccessibleContext().setAccessibleDescription("Enter Body Height of letter in pixels here");
        hSpaceButton.getAccessibleContext().setAccessibleName("");
        hSpaceButton.getAccessibleContext().setAccessibleDescription("Horizontal Space between Text Blocks");
        hSpaceField.getAccessibleContext().setAccessibleDescription("Minimum number of white pixels between Left and Right Text blocks");
        vSpaceButton.getAccessibleContext().setAccessibleName("");
        vSpaceField.getAccessibleContext().setAccessibleDescription("Minimum number of white pixels between Upper and Lower Text blocks");
        zoomButton.getAccessibleContext().setAccessibleName("");
        zoomButton.getAccessibleContext().setAccessibleDescription("Zoom");
        zoomSpinner.getAccessibleContext().setAccessibleDescription("Enter factor by which to reduce or increase image size");
        binarizeButton.getAccessibleContext().setAccessibleName("");
        binarizeButton.getAccessibleContext().setAccessibleDescription("Binarize Image");
        whiteThresholdSpinner.getAccessibleContext().setAccessibleDescription("Enter WHITE threshold value. Pixel with grey value below this number is considered White pixel");
        keepValuesBox.getAccessibleContext().setAccessibleDescription("Check this BOX, only if you want to keep all above values when new image is loaded. If not checked, values will be reset whne new image is loaded.");
        spaceWidthField.getAccessibleContext().setAccessibleDescription("Enter minimum number of white pixels for a SPACE");
        eraseBorderNoiseBox.getAccessibleContext().setAccessibleDescription("Check this box, to remove any smudges near image edges");
        runOcrButton.getAccessibleContext().setAccessibleDescription("Run OCR");

        // The parameter panel fills the centre; initSession later adds the image panel on the west
        // edge.
        getContentPane().add(paramPanel, BorderLayout.CENTER);

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        fileMenu.setFont(new Font("Arial", 0, 12)); // NOI18N
        fileMenu.setName("File"); // NOI18N

        loadImageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        loadImageMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        loadImageMenuItem.setMnemonic('O');
        loadImageMenuItem.setText("Load Image File");
        loadImageMenuItem.addActionListener(new GuiOpenImageActionListener(this));
        fileMenu.add(loadImageMenuItem);
        loadImageMenuItem.getAccessibleContext().setAccessibleDescription("Load Image File");

        // F5 without a modifier key triggers this item.
        runOcrMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        runOcrMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        runOcrMenuItem.setText("Run OCR");
        runOcrMenuItem.addActionListener(new GuiRunOcrShortcutActionListener(this));
        fileMenu.add(runOcrMenuItem);
        runOcrMenuItem.getAccessibleContext().setAccessibleName("");
        runOcrMenuItem.getAccessibleContext().setAccessibleDescription("Run O C R");

        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        exitMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        exitMenuItem.setMnemonic('X');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new GuiExitActionListener(this));
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);
        fileMenu.getAccessibleContext().setAccessibleDescription("File Menu");

        optionsMenu.setMnemonic('O');
        optionsMenu.setText("Options");
        optionsMenu.setFont(new Font("Arial", 0, 12)); // NOI18N

        parametersMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        parametersMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        parametersMenuItem.setMnemonic('P');
        parametersMenuItem.setText("Parameters");
        parametersMenuItem.addActionListener(new GuiParametersActionListener(this));
        optionsMenu.add(parametersMenuItem);
        parametersMenuItem.getAccessibleContext().setAccessibleDescription("Change Parameters Values");

        menuBar.add(optionsMenu);
        optionsMenu.getAccessibleContext().setAccessibleDescription("Options Menu");

        templatesMenu.setMnemonic('T');
        templatesMenu.setText("Templates");
        templatesMenu.setFont(new Font("Arial", 0, 12)); // NOI18N

        loadTemplateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        loadTemplateMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        loadTemplateMenuItem.setMnemonic('L');
        loadTemplateMenuItem.setText("Load Template");
        loadTemplateMenuItem.addActionListener(new GuiLoadTemplateActionListener(this));
        templatesMenu.add(loadTemplateMenuItem);
        loadTemplateMenuItem.getAccessibleContext().setAccessibleDescription("Load Template from File");

        saveTemplateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        saveTemplateMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        saveTemplateMenuItem.setMnemonic('T');
        saveTemplateMenuItem.setText("Save Template");
        saveTemplateMenuItem.addActionListener(new GuiSaveTemplateActionListener(this));
        templatesMenu.add(saveTemplateMenuItem);
        saveTemplateMenuItem.getAccessibleContext().setAccessibleDescription("Save Templates to file");

        recognizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        recognizeMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        recognizeMenuItem.setMnemonic('R');
        recognizeMenuItem.setText("Recognize Letters Using Template");
        recognizeMenuItem.addActionListener(new GuiRecognizeActionListener(this));
        templatesMenu.add(recognizeMenuItem);
        recognizeMenuItem.getAccessibleContext().setAccessibleDescription("Recognize Letters in Image Using Template");

        writeLettersMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        writeLettersMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        writeLettersMenuItem.setMnemonic('W');
        writeLettersMenuItem.setText("Write Recognized Letters to OCR File");
        writeLettersMenuItem.addActionListener(new GuiWriteLettersActionListener(this));
        templatesMenu.add(writeLettersMenuItem);
        writeLettersMenuItem.getAccessibleContext().setAccessibleName("Write Letters Recognized by Template to OCR File");
        writeLettersMenuItem.getAccessibleContext().setAccessibleDescription("Write Letters Recognized by Template to OCR File");
        templatesMenu.add(templatesSeparator);

        spellCheckMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
        spellCheckMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        spellCheckMenuItem.setMnemonic('K');
        spellCheckMenuItem.setText("Spell Check");
        spellCheckMenuItem.addActionListener(new GuiSpellCheckActionListener(this));
        templatesMenu.add(spellCheckMenuItem);
        spellCheckMenuItem.getAccessibleContext().setAccessibleDescription("Run spell check on OCR output");

        menuBar.add(templatesMenu);
        templatesMenu.getAccessibleContext().setAccessibleDescription("Templates Menu");

        helpMenu.setMnemonic('H');
        helpMenu.setText("Help");
        helpMenu.setFont(new Font("Arial", 0, 12)); // NOI18N

        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        aboutMenuItem.setFont(new Font("Arial", 0, 12)); // NOI18N
        aboutMenuItem.setMnemonic('A');
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new GuiAboutActionListener(this));
        helpMenu.add(aboutMenuItem);
        aboutMenuItem.getAccessibleContext().setAccessibleDescription("About KanScan");

        menuBar.add(helpMenu);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help Menu");

        setJMenuBar(menuBar);

        // Packs before the image panel exists; createAndShow packs again after initSession has
        // added it.
        pack();
    }
    // </editor-fold>

    void applyZoom(ActionEvent evt) {
        // The spinner value is read through its text as a float, such as 1.4, and becomes the
        // factor the fill methods divide by.
        float sc = Float.valueOf(zoomSpinner.getValue().toString());
        zoomFactor = sc;
        // Rescales only when the scale changed or the image was binarized since the last zoom;
        // with neither, it returns and the grey-value label stays shown.
        if (previousScale != sc || binarized == true) {
            di_pane.scaleDocImage(sc);
            di_pane.setScaleFactor(sc);
            previousScale = sc;
            binarized = false;
        } else {
            return;
        }
        greyValueLabel.setVisible(false);
    }

    void fillBodyHeight(ActionEvent evt) {
        // Divides the letter height measured on the shown image by the zoom factor to get pixels
        // of the original image; 36 measured at zoom 2.0 gives 18, and the cast drops any
        // fraction.
        bodyHeightField.setValue((int) (di_pane.getUserLetterheight() / zoomFactor));
    }

    void fillHSpace(ActionEvent evt) {
        // Same conversion for the horizontal gap between text blocks, from screen pixels back to
        // image pixels.
        hSpaceField.setValue((int) (di_pane.getUserHSpaceBetwTextBlk() / zoomFactor));
    }

    final void fillVSpace(ActionEvent evt) {
        // Same conversion for the vertical gap between text blocks.
        vSpaceField.setValue((int) (di_pane.getUserVSpaceBetwTextBlk() / zoomFactor));
    }

    final void onExit(ActionEvent evt) {
        // Settings are saved before the log is closed, so any save error printed by saveConfig
        // still reaches the log.
        saveConfig();
        if (logStream != null) {
            logStream.close();
        }
        System.exit(0);
    }

    final void onLoadImage(ActionEvent evt) {
        fileChooser.setCurrentDirectory(new File(imageFolder));
        fileChooser.addChoosableFileFilter(new ImageFilter());
        int showOpenVal = fileChooser.showOpenDialog(this);
        if (showOpenVal == JFileChooser.APPROVE_OPTION) {
            greyValueLabel.setVisible(false);
            // With remote OCR, files above maxFreeSizeMb million bytes are refused, 3,000,000 by
            // default; the local path has no size limit.
            File f = fileChooser.getSelectedFile();

            // file size is limited when the remote server is used
            if (useLocalOcrServer == false && f.length() > maxFreeSizeMb * 1000 * 1000) {
                statusMessage = "File size is too big. File size greater than " + maxFreeSizeMb + " MB is not allowed in the free version. Please, reduce the file size, if possible, and retry.";
                JOptionPane.showMessageDialog(this, statusMessage, "Image File Open Error", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                imageFileName = f.getName();
                imageFileField.setText(imageFileName);
                ImageFilePath = f.getAbsolutePath();
                // imageFolder follows the last image, so the next chooser, template saves and
                // saveConfig all use that folder.
                imageFolder = f.getParent();
                System.out.println("***");
                System.out.println("Opening: " + ImageFilePath + " ...");
                // load image and display it
                di_pane.openImageFile(ImageFilePath);
                // image size changes to default 100% after another image is loaded. so, set to default scale also.
                zoomFactor = 1;
                previousScale = 1;
                zoomSpinner.setValue(1.0f);
                di_pane.setScaleFactor(zoomFactor);
            }
            // An empty message clears the status line.
            displayProgress("", true);
        } else {
            System.out.println("Open command cancelled by user.");
        }
    }

    final void onRunOcr(ActionEvent evt) {
        runOcr();
    }

    final void onBinarize(ActionEvent evt) {
        greyValueLabel.setVisible(false);
        // The spinner threshold is passed as set, including 0, together with the current zoom
        // factor.
        int white_threshold = Integer.parseInt(whiteThresholdSpinner.getValue().toString());
        di_pane.binarizeImage(white_threshold, zoomFactor);
        // Makes the next zoom rescale even at an unchanged scale.
        binarized = true;
    }

    final void showParameters(ActionEvent evt) {
        configFrame.setLocationRelativeTo(null);
        configFrame.setVisible(true);
        configFrame.requestFocus();
    }

    void onMainWindowClosing(WindowEvent evt) {
        applyFieldValues();
    }

    void onIdentifyLetterDeactivated(WindowEvent evt) {
        saveConfig();
        if (logStream != null) {
            logStream.close();
        }
    }

    final void onLoadTemplate(ActionEvent evt) {
        loadTemplate();
    }

    final void onSaveTemplate(ActionEvent evt) {
        saveTemplate();
    }

    // event handler for "OK" button of "Identify Letter" frame
    final void onOkLetter(ActionEvent evt) {
        AcceptLetterInfoAndContinueProcessingLetters(false);
    }

    private void onWindowOpened(WindowEvent evt) {
    }

    final void onSkipLetter(ActionEvent evt) {
        // The frame is hidden before the call; the accept path hides it again and then continues
        // matching.
        IdentifyLetter_jFrame.setVisible(false);
        AcceptLetterInfoAndContinueProcessingLetters(true);
    }

    void onTransliterationKey(KeyEvent evt) {
        int key_code = evt.getKeyCode();
        // Shift alone changes no text, so nothing is recomputed.
        if (key_code == KeyEvent.VK_SHIFT) {
            // if "Shift" key was pressed, do nothing
            return;
        }
        // Enter commits the current transliterationText without rebuilding it from the field.
        if (key_code == KeyEvent.VK_ENTER) {
            // if ENTER key was pressed, create a new template
            AcceptLetterInfoAndContinueProcessingLetters(false);
        } else {
            // Otherwise the letter text is rebuilt from the whole field on every key. A leading
            // backslash means a symbol description, kept without the backslash (\dot gives dot)
            // once another character follows. A single character that is neither a letter nor @
            // stays as is (7 stays 7), and anything else goes through the transliterator.
            transliterationText = NL_TLitUserTxt_jTextField.getText().trim();
            if (transliterationText == null || transliterationText.isEmpty()) {
                return;
            }
            int txtLen = transliterationText.length();
            char ch = transliterationText.charAt(0);
            if (ch == '\\') {
                // user typed in \ as first char of transliteration text. This has to be followed by the desc of the symbol
                if (txtLen < 2) {
                    // wait for more desc to be entered
                    return;
                } else {
                    transliterationText = transliterationText.substring(1); // remove the first char, i.e, slash
                }
            } else if (txtLen != 1 || Character.isLetter(ch) || ch == '@') {
                // regular transliteration to be displayed. Convert to kannada string
                transliterationText = transliterator.tranlit_to_kan(transliterationText);
            }
            // The display field shows the result, which the accept path then uses as the letter
            // text.
            NL_Disp_jTextField.setText(transliterationText);
        }
    }

    final void onSpellCheck(ActionEvent evt) {
        // Opens the ocrout folder under imageFolder, the folder where local OCR output for images
        // in that folder is written.
        fileChooser.setCurrentDirectory(new File(imageFolder + File.separator + "ocrout" + File.separator));
        fileChooser.addChoosableFileFilter(new OcrFileFilter(this));

        int showOpenVal = fileChooser.showOpenDialog(this);
        if (showOpenVal == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            SpellCheck checker = new SpellCheck();
            displayProgress("Running Spell-Check on file: " + f.getName(), true);
            if (checker != null) {
                // checkFile runs to its end before the completion message is shown.
                checker.checkFile(f.getAbsolutePath());
            }
            displayProgress("Spell-Check completed.", true);
        } else {
            System.out.println("Open command cancelled by user.");
        }
    }

    final void onRecognizeLetters(ActionEvent evt) {
        if (imageFileName == null) {
            JOptionPane.showMessageDialog(this, "No image file! Please, load an image file.", "File Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Works on the loaded image path and the image panel; on failure the dialog shows
        // statusMessage, on success the status line shows whatever ftpMessage holds at that time.
        if (TemplateScanner.RecognizeLettersUsingTemplate(ImageFilePath, di_pane) == false) {
            JOptionPane.showMessageDialog(this, statusMessage, "Template Match", JOptionPane.ERROR_MESSAGE);
        } else {
            displayProgress(ftpMessage, true);
            JOptionPane.showMessageDialog(this, "Finished Recognizing Letters using Template", "Template Match", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    final void onShowAbout(ActionEvent evt) {
        aboutFrame.setLocationRelativeTo(null);
        aboutFrame.setVisible(true);
        aboutFrame.requestFocus();
    }

    final void onWriteLetters(ActionEvent evt) {
        writeRecognizedLetters();
    }

    final void onRunOcrShortcut(ActionEvent evt) {
        runOcr();
    }

    final void onAboutClosed(ActionEvent evt) {
        aboutFrame.setVisible(false);
    }

    final void onConfigClosed(ActionEvent evt) {
        // Field values are applied before the frame is disposed; they reach the config file only
        // through saveConfig.
        applyFieldValues();
        configFrame.dispose();
    }

    /**
     * Bound to the native library loaded by the static initializer; main uses it for the license
     * check.
     */
    private native String nativeMethod(String in_str);

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The three recognised first arguments each pass a fixed input to nativeMethod and exit
        // without opening the window; QUIXOTE also needs a second argument, which is joined with #
        // to the license file path.
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("ALBUQUERC")) {
                // Each of these calls constructs a full frame, so config loading, widget building
                // and log redirection all happen before the native call.
                new ocrgui().nativeMethod("25122");
                System.exit(0);
            } else if (args[0].equalsIgnoreCase("NEEDLEI")) {
                new ocrgui().nativeMethod("ujtak");
                System.exit(0);
            } else if (args[0].equalsIgnoreCase("QUIXOTE") && args.length > 1) {
                new ocrgui().nativeMethod("quark#" + ocrgui.JARPath + File.separator + "product.lic#" + args[1]);
                System.exit(0);
            }
        }
        // Builds another frame that is never shown; a result other than exactly valid only shows a
        // notice, and the program still continues to the single-instance check and the window.
        if (!new ocrgui().nativeMethod(ocrgui.JARPath + File.separator + "product.lic").matches("valid")) {
            JOptionPane.showMessageDialog(null, "This is an evaluation version of KanScan.\nSome of the features may be disabled.\n" +
                    "Please consider purchasing the full version of this software to avail all features.", "Evaluation License", JOptionPane.INFORMATION_MESSAGE);
        }
        // ensure no multi-instances sharing config data
        if (ApplicationInstanceManager.registerInstance() == false) {
            // When registration fails, another copy is running and this one exits with status 0
            // before creating any window.
            JOptionPane.showMessageDialog(null, "Another instance of this application is already running.  Exiting.", "Multiple Instance Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        ApplicationInstanceManager.setApplicationInstanceListener(new NoOpInstanceListener());
        /*
         * Schedule a job for the event dispatching thread: creating and showing this application's GUI.
         */
        EventQueue.invokeLater(new OcrStartupTask());
    }
}
