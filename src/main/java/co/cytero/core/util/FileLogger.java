/*
 * Appends plain-text log lines to a file in the root of external storage. Writing happens only
 * while the static ENABLED flag is true. Each message reopens the file in append mode, writes the
 * text plus a newline, and closes it again.
 */
package co.cytero.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogger {

    /**
     * Global switch read by every logging path and by file creation. resetLogs does not check it,
     * so deleting works even while logging is off.
     */
    public static boolean ENABLED;

    private static File getLogFile() {
        return new File(Environment.getExternalStorageDirectory(), "lustlol_log.txt");
    }

    public static void resetLogs() {
        getLogFile().delete();
    }

    private static void createFileIfNeeded(File logFile) {
        if (!ENABLED) {
            return;
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                DPLog.e(e);
            }
        }
    }

    public static void log(String message, Object... args) {
        if (!ENABLED) {
            return;
        }
        // Formats with String.format before checking for the file. A format string that does not
        // match its args throws here, not in the writer.
        log(String.format(message, args));
    }

    public static void log(String message) {
        if (!ENABLED) {
            return;
        }
        File logFile = getLogFile();
        createFileIfNeeded(logFile);
        // Creation can fail silently inside createFileIfNeeded, so the write is skipped when the
        // file is still absent.
        if (logFile.exists()) {
            write(logFile, message, true);
        }
    }

    /**
     * Bytes use the platform default charset. The finally block closes the stream even when a
     * write throws, and any close failure is only logged.
     */
    private static void write(File file, String message, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
            fos.write((message).getBytes());
            fos.write(("\n").getBytes());
        } catch (IOException e) {
            DPLog.e(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DPLog.e(e);
                }
            }
        }
    }

}
