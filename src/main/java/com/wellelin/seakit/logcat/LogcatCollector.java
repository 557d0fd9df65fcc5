/*
 * Streams the device log by running a logcat process on a background thread, parsing each line
 * into a LogEntry and either passing it to a registered callback or holding it in a bounded
 * buffer. All state is static and shared across threads: start() installs the callback and
 * launches a reader thread, stop() switches delivery to buffering, drainBuffer() switches it back
 * and replays what was buffered, and reset() ends the reader loop and drops callback and buffer.
 * The reader restarts logcat when its output ends, but its thread ends on a start or read failure.
 */
package com.wellelin.seakit.logcat;

import com.wellelin.seakit.util.DiagnoseConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LogcatCollector {
    /**
     * Cap on buffered entries; when full, the oldest entry is removed before appending, so the
     * newest 1000 remain.
     */
    private static final int MAX_BUFFERED = 1000;
    /**
     * Guarded by its own monitor because the reader thread appends to it while drainBuffer() and
     * reset() clear it from other threads.
     */
    private static final List<LogEntry> buffer = new ArrayList();
    private static volatile LineCallback callback = null;
    /**
     * Checked at the top of each reader loop pass, so setting it false ends the loop only after
     * the current readLine() returns.
     */
    private static volatile boolean running = true;
    /**
     * Chooses, per parsed line, between direct delivery to the callback (true) and buffering
     * (false).
     */
    private static volatile boolean callbackEnabled = false;

    public interface LineCallback {
        void onLine(LogEntry line);
    }

    static boolean isRunning() {
        return running;
    }

    static boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    /**
     * Starts logcat -c without waiting for it to finish; a failure to start it is ignored.
     */
    public static void clearLogcat() {
        try {
            new ProcessBuilder("logcat", "-c").start();
        } catch (IOException unused) {
        }
    }

    private static void destroyProcess(Process process) {
        if (process != null) {
            try {
                process.destroy();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private static BufferedReader openReader(Process process) throws IOException {
        return new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    private static Process startLogcatProcess() throws IOException {
        List<String> command = new ArrayList<>();
        // A non-empty configured command replaces the default entirely, and its output still goes
        // through the same LogEntry parser.
        List<String> configuredCommand = DiagnoseConfig.INSTANCE.getLogcatCommand();
        if (configuredCommand == null || configuredCommand.isEmpty()) {
            command.add("logcat");
            command.add("-v");
            command.add("threadtime");
            command.add("*:V");
        } else {
            command.addAll(configuredCommand);
        }
        return new ProcessBuilder(command).start();
    }

    private static class LogcatReaderTask implements Runnable {
        private LogcatReaderTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            Process process = null;
            BufferedReader reader = null;
            while (LogcatCollector.isRunning()) {
                // The class monitor is held across the blocking readLine(), so when start() has
                // been called more than once the reader threads take turns, one line at a time.
                synchronized (LogcatCollector.class) {
                    if (reader == null) {
                        try {
                            // The process is started lazily and again after each end of output; if
                            // it cannot start, this thread ends and nothing more is read until
                            // start() runs again.
                            process = LogcatCollector.startLogcatProcess();
                            reader = LogcatCollector.openReader(process);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        String line = reader.readLine();
                        if (line == null) {
                            // logcat ended: release it and restart after a pause
                            try {
                                LogcatCollector.closeQuietly(reader);
                                LogcatCollector.destroyProcess(process);
                                reader = null;
                                // The class monitor stays held during this 5 s pause; on the next
                                // pass the null reader makes the loop start a fresh logcat
                                // process.
                                Thread.sleep(5000L);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            LogEntry.LogLineParser logLineParser = LogEntry.parser;
                            // Lines the parser lists as ignored are dropped before parsing, and
                            // lines it cannot turn into an entry (null) are dropped as well.
                            if (!logLineParser.getIgnoredLines().contains(line)) {
                                LogEntry logEntry = logLineParser.parse(line);
                                if (logEntry != null) {
                                    if (!LogcatCollector.isCallbackEnabled()) {
                                        // Hold at most 1000 entries until a callback takes them
                                        try {
                                            synchronized (LogcatCollector.buffer) {
                                                if (LogcatCollector.buffer.size() >= MAX_BUFFERED) {
                                                    LogcatCollector.buffer.remove(0);
                                                }
                                                LogcatCollector.buffer.add(logEntry);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        // The callback runs on this reader thread while the class
                                        // monitor is held, so a slow callback delays reading of
                                        // further lines.
                                        LineCallback cb = LogcatCollector.callback;
                                        if (cb != null) {
                                            cb.onLine(logEntry);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException e3) {
                        // A read error releases the process and ends the thread; unlike end of
                        // output, it does not lead to a restart.
                        e3.printStackTrace();
                        LogcatCollector.closeQuietly(reader);
                        LogcatCollector.destroyProcess(process);
                        return;
                    }
                }
            }
            // Reached once running has been cleared, for example by reset().
            LogcatCollector.closeQuietly(reader);
            LogcatCollector.destroyProcess(process);
        }
    }

    /**
     * Clears running so the reader loop exits at its next check, where it closes the reader and
     * destroys logcat; the callback and buffered entries are dropped at once.
     */
    public static void reset() {
        running = false;
        callbackEnabled = false;
        callback = null;
        synchronized (buffer) {
            buffer.clear();
        }
    }

    public static void stop() {
        // Keeps the reader, the callback and the buffered entries: lines read while stopped are
        // buffered, so drainBuffer() can replay them later.
        callbackEnabled = false;
    }

    /**
     * Turns direct delivery back on and replays buffered entries in arrival order on the calling
     * thread. The buffer is copied and cleared under its lock and the callbacks run outside it, so
     * the reader can keep appending; because delivery is enabled first, new lines may reach the
     * callback from the reader thread during the replay. With no callback set, the buffered
     * entries are discarded. Setting running does not start a reader thread.
     */
    public static void drainBuffer() {
        callbackEnabled = true;
        running = true;
        LineCallback cb = callback;
        List<LogEntry> list;
        synchronized (buffer) {
            list = new ArrayList<>(buffer);
            buffer.clear();
        }
        if (cb != null) {
            if (!list.isEmpty()) {
                for (LogEntry line : list) {
                    if (line != null) {
                        cb.onLine(line);
                    }
                }
            }
        }
    }

    /**
     * Each call launches another reader thread; the callback and flags are set before it starts,
     * so it delivers directly from its first line.
     */
    public static void start(LineCallback newCallback) {
        callback = newCallback;
        callbackEnabled = true;
        running = true;
        new Thread(new LogcatReaderTask()).start();
    }
}
