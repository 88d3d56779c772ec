/*
 * Collects log text in a static buffer and writes it to report.log in the app-specific external
 * files directory. When the file grows past 10 MB, the oldest lines are cut from its start. Once
 * posted, a task on the main-thread Handler appends the buffer to the file every minute and then
 * schedules itself again. flush(true) instead rewrites the file with just the current buffer. Each
 * write first swaps in an empty buffer, so text added afterwards goes to the next flush.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import tv.perception.android.App;

/**
 * Logger that periodically writes buffered log text to a file
 */
public abstract class FileLogger {

    /**
     * Bound to the main looper, so the flush task and its file I/O run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * After each append-mode flush, the task removes any pending copy of itself before posting
     * again 60,000 ms (1000 * 60) later, so at most one run stays queued.
     */
    private static Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush(false);
            getHandler().removeCallbacks(getFlushTask());
            getHandler().postDelayed(getFlushTask(), 1000 * 60);
        }
    };
    private static StringBuffer buffer = new StringBuffer();

    static Handler getHandler() {
        return handler;
    }

    static Runnable getFlushTask() {
        return flushTask;
    }

    /**
     * fully = true opens the file without append and replaces its contents with the current
     * buffer; false appends to what is already there.
     */
    static void flush(boolean fully) {
        writeLog(fully);
    }

    private static void writeLog(boolean fully) {
        FileOutputStream fOut = null;
        OutputStreamWriter myOutWriter = null;
        try {
            // The buffer is emptied before any I/O, so if the write then fails, this text is
            // dropped rather than kept for the next flush.
            String lastBuffer = buffer.toString();
            buffer = new StringBuffer();
            logInfo("[LOGGER] Saving logs to file");
            fOut = new FileOutputStream(getLogFile(), !fully);
            myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(lastBuffer);
            myOutWriter.flush();
            myOutWriter.close();
            // Delete oldest part of file if exceeding 10 MB
            File f = getLogFile();
            // Trimming down to about 9 MB leaves roughly 1 MB of room before the 10 MB check fires
            // again. Example: an 11010048-byte file gives bytesToCut = 11010048 - 9437184 =
            // 1572864 bytes of leading lines to skip.
            long maxLength = 10 * 1024 * 1024;
            long cutLength = 9 * 1024 * 1024;
            if (f.length() > maxLength) {
                logInfo("[LOGGER] Log exceeded max size, rotating log");
                long bytesToCut = f.length() - cutLength;
                File tmp = new File(f.getAbsolutePath() + ".tmp");
                BufferedReader reader = new BufferedReader(new FileReader(f));
                PrintWriter writer = new PrintWriter(new FileWriter(tmp));
                String line;
                long cut = 0;
                // Whole lines are skipped from the start until the counted bytes reach bytesToCut,
                // and the line that crosses the threshold is skipped too. Counts use the default
                // charset and exclude line terminators, and println writes a line separator back
                // after each kept line.
                while ((line = reader.readLine()) != null) {
                    if (cut < bytesToCut) {
                        // Count the bytes of the skipped line
                        cut += line.getBytes().length;
                    } else {
                        // Copy the remaining lines
                        writer.println(line);
                        writer.flush();
                    }
                }
                writer.close();
                reader.close();
                // Replace log file with the trunked one
                f.delete();
                tmp.renameTo(f);
            }
        } catch (IOException ex) {
            logException(ex);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ex) {
                    logException(ex);
                }
            }
            if (myOutWriter != null) {
                try {
                    myOutWriter.close();
                } catch (IOException ex) {
                    logException(ex);
                }
            }
        }
    }

    /**
     * Built fresh on each call from the app context; the append and the size check both go through
     * it.
     */
    private static File getLogFile() {
        return new File(App.getContext().getExternalFilesDir(null), "report.log");
    }

    public static void logException(Exception err) {
    }

    public static void logInfo(String verbose) {
    }

    /**
     * Puts a colon after the text and a space before each param, e.g. logParams("load", 3, null)
     * gives "load: 3 null", then passes the result to logInfo.
     */
    public static void logParams(String verbose, Object... params) {
        StringBuilder message = new StringBuilder(verbose + ":");
        for (Object param : params) {
            message.append(" ");
            message.append(param);
        }
        logInfo(message.toString());
    }

    public static void logWarning(String verbose) {
    }

    public static void logVerbose(String verbose) {
    }
}
