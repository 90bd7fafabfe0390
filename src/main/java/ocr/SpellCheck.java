/*
 * Reads the whole checked file into memory, decoding it as UTF-16, and pipes it as UTF-8 into an
 * aspell process. A separate thread writes aspell's input while the calling thread reads aspell's
 * output. Each unknown word is kept once, in the order it first appears. Nothing is written when
 * aspell exits with a nonzero status.
 */
package ocr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

/**
 * Spell-checks an OCR output file (UTF-16 with a byte-order mark, as the engine writes it) with
 * aspell's Kannada dictionary. The words the dictionary does not know go, one a line, into
 * <name>_spell.txt beside the checked file, in the engine's encoding. Errors go to the log.
 */
public class SpellCheck {

    public void checkFile(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // Cutting only at a dot past the first character keeps a name such as ".notes" whole,
        // while "page_ocr.txt" becomes "page_ocr".
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // "page_ocr" becomes "page", so the engine's output page_ocr.txt is checked into
        // page_spell.txt.
        if (name.endsWith("_ocr")) {
            name = name.substring(0, name.length() - 4);
        }
        File outFile = new File(file.getAbsoluteFile().getParent(), name + "_spell.txt");
        try {
            StringBuilder text = new StringBuilder();
            // The UTF-16 decoder picks the byte order from the byte-order mark; lines are rejoined
            // with '\n' whatever line ends the file had.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-16"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                text.append(line).append('\n');
            }
            in.close();

            // "aspell list" prints each word of its input that the dictionary does not know.
            final Process aspell = new ProcessBuilder("aspell", "-l", "kn", "--encoding=utf-8", "list").start();
            final byte[] input = text.toString().getBytes(StandardCharsets.UTF_8);
            // Writing from its own thread lets this thread drain aspell's output at the same time,
            // so neither side waits forever on a full pipe.
            Thread feeder = new Thread(() -> {
                try {
                    aspell.getOutputStream().write(input);
                    // Closing aspell's input marks the end of the text, so aspell finishes and the
                    // read loop below reaches the end of its output.
                    aspell.getOutputStream().close();
                } catch (IOException e) {
                    System.out.println("Spell-Check: " + e.getMessage());
                }
            });
            feeder.start();
            // Keeps each reported word once, in first-seen order; lines that are blank after
            // trimming are dropped.
            LinkedHashSet<String> unknown = new LinkedHashSet<String>();
            BufferedReader out = new BufferedReader(new InputStreamReader(aspell.getInputStream(), StandardCharsets.UTF_8));
            for (String word = out.readLine(); word != null; word = out.readLine()) {
                if (word.trim().length() > 0) {
                    unknown.add(word.trim());
                }
            }
            // aspell's error stream is read only after its output has ended, and is used only in
            // the failure message.
            String errors = new String(aspell.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (aspell.waitFor() != 0) {
                System.out.println("Spell-Check failed on file " + filePath + ": " + errors);
                return;
            }

            // "UnicodeBig" writes big-endian UTF-16 with the FE FF byte-order mark.
            Writer spellOut = new OutputStreamWriter(new FileOutputStream(outFile), "UnicodeBig");
            for (String word : unknown) {
                spellOut.write(word + "\n");
            }
            spellOut.close();
            System.out.println("Spell-Check: " + unknown.size() + " unknown words in " + filePath + ", listed in " + outFile.getPath());
        } catch (IOException e) {
            System.out.println("Spell-Check failed on file " + filePath + ": " + e.getMessage());
        } catch (InterruptedException e) {
            System.out.println("Spell-Check interrupted on file " + filePath);
        }
    }
}
