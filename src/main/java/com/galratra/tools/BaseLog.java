/*
 * A single shared logger: each accepted message goes to a background AsyncTask, which numbers it,
 * timestamps it and adds it to an in-memory list. Depending on the destination setting, the task
 * then echoes the message to logcat or rewrites a private "Log.txt" file with the whole list. The
 * public one-letter methods check the level on the caller's thread, and the task checks it again
 * when it runs. The level starts at 0, so nothing is recorded until setLoggingLevel raises it.
 * setContext must be called before any file write or read.
 */
package com.galratra.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public class BaseLog {

    /**
     * The five type letters taken by the public methods and understood by filterLoggingType.
     */
    static final char[] dLogMessageType = {
            'v', 'd', 'e','a', 'w'
    };
    /**
     * A sequence number shared by all tasks and incremented only while holding lock, so entries
     * are numbered 0, 1, 2 in the order they are stored; flushLog does not reset it.
     */
    static int logNumber = 0;
    /**
     * The in-memory record; logToFile writes all of it to the file each time, and flushLog empties
     * it.
     */
    Vector<LogMessage> loggedMessages = null;
    LogLevel myLevel = null;
    protected String TAG = "ADP_Mobile_Android: ";
    /**
     * 0 sends entries to the list and logcat, 1 to the list and the file, any other value nowhere;
     * the constructor sets 1.
     */
    private int sendMessageTo = -1;
    String versionInfo = null;
    Context myContext = null;
    /**
     * This task is never executed; it only lets getFileLog and getInternalLogAsString reach the
     * read helpers on the caller's thread, while each message gets a new task.
     */
    LoggingTask logger = null;
    SimpleDateFormat df = null;

    /**
     * Each task is a separate object, so its synchronized methods do not exclude other tasks; this
     * shared object is what orders numbering and storage across tasks.
     */
    private final Object lock = new Object();

    private static BaseLog mInstance;

    /**
     * The formatter is set up before any timestamp can be taken, and level 0 keeps every message
     * out until the level is raised.
     */
    private BaseLog() {
        super();
        setupDateFormatter();
        setupLogging(0);
        sendMessageTo = 1;
        logger = new LoggingTask();
        loggedMessages = new Vector<LogMessage>();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each create an instance.
     */
    public static synchronized BaseLog getInstance() {
        if (mInstance == null) {
            mInstance = new BaseLog();
        }
        return mInstance;
    }

    /**
     * FileIO uses this context to open the app's private "Log.txt"; a null context makes file
     * writes and getFileLog throw NullPointerException, which the IOException handlers do not
     * catch.
     */
    public void setContext(Context mCont) {
        myContext = mCont;
    }

    /**
     * The file is left as it is until the next file write rewrites it from the now-empty list.
     */
    public void flushLog() {
        loggedMessages.clear(); /*Clear the in-memory log.*/
    }

    /**
     * The caller-prefixed text is built, but only msg itself is queued for logging.
     */
    public void d(String msg) {
        buildMessage(null, msg);
        logMessageIfPossible(msg, 'd');
    }

    public void v(String msg) {
        logMessageIfPossible(msg, 'v');
    }

    public void e(String msg) {
        logMessageIfPossible(msg, 'e');
    }

    /**
     * Type 'a' is printed to logcat at info priority.
     */
    public void a(String msg) {
        logMessageIfPossible(msg, 'a');
    }

    public void w(String msg) {
        logMessageIfPossible(msg, 'w');
    }

    /**
     * Build a log message.
     * Prefixes the message with the thread id and the calling class and method.
     *
     * @param message Message used when no arguments are given
     * @param args    The values to format into the message
     * @return The formatted log message
     */
    private static String buildMessage(String message, Object... args) {

        String msg;
        // With "%s", only the first argument is formatted, so args ("x", 7) gives "7".
        if (args == null) {
            msg = message;
        } else {
            msg = String.format(Locale.US, "%s", args);
        }
        // Get caller information
        StackTraceElement[] trace = new Throwable().fillInStackTrace()
                .getStackTrace();

        // Frames from index 3 upward are scanned, and the first one outside BaseLog names the
        // caller; com.app.Main$Worker.run becomes "Worker.run", after both the package and the
        // outer class are stripped.
        String caller = "<unknown>";
        // Walk up the stack looking for the first caller outside of DLog.
        for (int i = 3; i < trace.length; i++) {
            String clazz = trace[i].getClassName();
            if (!clazz.equals(BaseLog.class.getName())) {
                String callingClass = trace[i].getClassName();
                String className = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                className = className.substring(className.lastIndexOf('$') + 1);
                caller = className + "." + trace[i].getMethodName();
                break;
            }
        }
        // For thread 12 this gives "[12] Worker.run: hello".
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(),
                caller, msg);
    }

    /**
     * Both checks run on the caller's thread, so a rejected message never creates a task.
     */
    private void logMessageIfPossible(String msg, char logType) {
        if (this.isMsgNotNull(msg)
                && this.checkLogLevelForLogging(logType))
            this.logMessageWithType(msg, logType);
    }

    /**
     * logMessage compares these letters to choose where each entry goes.
     */
    protected String getWhereLogTo() {
        String buildMessageStatus_string = null;
        if (sendMessageTo == 0) /*Log in the internal log and logcat*/
            buildMessageStatus_string = "a";
        else if (sendMessageTo == 1) /*Log in the internal log and the file log*/
            buildMessageStatus_string = "b";
        else
            buildMessageStatus_string = "c";
        return buildMessageStatus_string;

    }

    /**
     * A new task is made for each message because an AsyncTask instance can be executed only once;
     * the message and its type letter are passed as the two parameters.
     */
    private boolean logMessageWithType(String msg, char logType) {
        Boolean didLogMessage = false;
        if (this.isMsgNotNull(msg) && this.checkLogLevelForLogging(logType)) {
            LoggingTask logger = new LoggingTask();
            logger.execute(msg, String.valueOf(logType));
        }
        return didLogMessage;
    }

    /**
     * At level 1 a 'v' message passes but an 'e' message does not; -1, returned for an unset
     * level, rejects everything.
     */
    private Boolean checkLogLevelForLogging(char type) {
        Boolean logMessage = false;
        int levelOfLogging = this.myLevel.getLogLevel();
        switch (levelOfLogging) {
            case 0: /*Level 0. means no logging*/
                break;
            case 1: /*Level 1 means only verbose messages*/
                if (type == 'v')
                    logMessage = true;
                break;
            case 2: /*Level 2 means anything goes*/
                logMessage = true;
                break;
            default:
                break;
        }
        return logMessage;
    }

    public Boolean isMsgNotNull(String msg) {
        Boolean validMessage = false;
        if (msg != null)
            validMessage = true;
        return validMessage;
    }

    /**
     * True only for levels 1 and 2; a missing LogLevel or level 0 or -1 gives false.
     */
    public Boolean isLoggingEnabled() {
        Boolean isLoggingEnabled = false;
        if (this.myLevel != null) {
            int level = this.myLevel.getLogLevel();
            if (level > 0)
                isLoggingEnabled = true;
        }
        return isLoggingEnabled;
    }

    public String getNowTimeStamp() {
        String now = df.format(Calendar.getInstance().getTime());
        // The fallback " " keeps the built entry from containing "null".
        now = now != null ? now : " ";
        return now;
    }

    private void setupDateFormatter() {
        // Default-locale pattern; the one formatter is shared by every task.
        df = new SimpleDateFormat("MMM d yyyy EEE, HH:mm:ss:SSS");
    }

    protected final void setupLogging(int loggingStatus) {
        // An out-of-range status leaves the new LogLevel unset, so getLogLevel returns -1 and
        // nothing is logged.
        myLevel = new LogLevel(loggingStatus);
    }

    /**
     * An invalid value turns logging off rather than keeping the old level, so setLoggingLevel(3)
     * gives level 0, while setLoggingLevel(1) lets only 'v' messages through.
     */
    protected void setLoggingLevel(int logLevel) {
        if (myLevel.checkValidLevel(logLevel)) {
            innerSetLoggingLevel(logLevel);
        } else {
            myLevel.setLogLevel(0);
        }
    }

    private void innerSetLoggingLevel(int logLevel) {
        if (myLevel.checkValidLevel(logLevel)) {
            myLevel.setLogLevel(logLevel);
        }

    }

    /**
     * Holds the level as the text "lvl0" to "lvl2", converting to and from the numeric form on
     * each call.
     */
    private class LogLevel {
        private String logLevel = null;

        LogLevel(int lLevel) {
            super();
            setLogLevel(lLevel);
        }

        /**
         * Out-of-range values are ignored, so the previous level stays, or none if nothing was set
         * yet.
         */
        protected void setLogLevel(int lvl) {
            if (this.checkValidLevel(lvl)) {
                String innerLevel = this.convertLevelToString(lvl);
                if (innerLevel != null)
                    logLevel = innerLevel;
                else
                    logLevel = null;
            }
        }

        public String convertLevelToString(int lvl) {
            String levelString = null;

            if (lvl == 0) {
                levelString = "lvl0";
            } else if (lvl == 1) {
                levelString = "lvl1";
            } else if (lvl == 2) {
                levelString = "lvl2";
            }
            return levelString;
        }

        protected Boolean checkValidLevel(int lvl) {
            Boolean validLevel = false;
            if (lvl >= 0 && lvl <= 2) {
                validLevel = true;
            }
            return validLevel;
        }

        /**
         * Returns -1 when no level is stored, which both level checks treat as "do not log".
         */
        protected int getLogLevel() {
            int currentLevel = -1;
            if (logLevel != null) {
                if (logLevel.equalsIgnoreCase("lvl0")) {
                    currentLevel = 0;
                } else if (logLevel.equalsIgnoreCase("lvl1")) {
                    currentLevel = 1;
                } else if (logLevel.equalsIgnoreCase("lvl2")) {
                    currentLevel = 2;
                }
            }
            return currentLevel;
        }
    }

    public class LogMessage {
        /**
         * A message held in the internal log, with the time it was recorded.
         */

        String message = null;
        /**
         * Taken when the entry is added to the list, so it can differ slightly from the time built
         * into message.
         */
        String timeStamp = null;

        LogMessage(String value, String tStamp) {
            super();
            this.message = value;
            this.timeStamp = tStamp;
        }

        protected String getLogMessage() {
            return this.message;
        }

        protected String getTimeStamp() {
            return this.timeStamp;
        }
    }

    /**
     * Runs one message off the caller's thread; the parameters are the text and its type letter.
     */
    private class LoggingTask extends AsyncTask<String, Void, Void> {
        FileIO fileIO = null;

        LoggingTask() {
            super();
            fileIO = new FileIO();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Exactly these two parameters are expected; fewer would throw
            // ArrayIndexOutOfBoundsException.
            String msg = params[0];
            String typeLogMessage = params[1];
            this.logMessage(msg, typeLogMessage);
            return null;
        }

        protected String getFileLogAsString() {
            return this.fileIO.readFromLog();
        }

        /**
         * Checked when the task runs, so a message queued before the level drops to 0 is discarded
         * here.
         */
        private Boolean filterMessageOnLogLevel() {
            Boolean filterMessage = false;
            int logLevel = myLevel.getLogLevel();
            switch (logLevel) {
                case 0: {
                    filterMessage = true;
                    break;
                }
                case 1: {
                    filterMessage = false;
                    break;
                }
                case 2: {
                    filterMessage = false;
                    break;
                }
                default: {
                    filterMessage = true;
                    break;
                }
            }
            return filterMessage;
        }

        /**
         * Sends the raw text to all three outputs, with no number or timestamp added.
         */
        private void logMessageToLoggerAndFile(String msg, String typeLog) {
            Boolean filterMessage = this.filterMessageOnLogLevel();
            if (!filterMessage) {
                this.writeMessageToInternalLog(msg);
                this.logToLogger(msg, typeLog);
                this.logToFile(msg);
            }
        }

        /**
         * The numbered entry looks like "3 <timestamp> hello"; with destination "a" the list gets
         * that entry, but logcat gets only the raw text.
         */
        private synchronized void logMessage(String msg, String typeLog) {
            Boolean filterMessage = this.filterMessageOnLogLevel();
            if (!filterMessage) {
                synchronized (lock) {
                    StringBuilder timeLog = new StringBuilder();
                    timeLog.append(logNumber).append(" ");
                    timeLog.append(getNowTimeStamp()).append(" ");
                    timeLog.append(msg);
                    String timePlusLog = timeLog.toString();
                    logNumber++;
                    if (getWhereLogTo().equalsIgnoreCase("a")) {
                        this.writeMessageToInternalLog(timePlusLog);
                        this.logToLogger(msg, typeLog);
                    } else if (getWhereLogTo().equalsIgnoreCase("b")) {
                        this.writeMessageToInternalLog(timePlusLog);
                        this.logToFile(timePlusLog);
                    } else if (getWhereLogTo().equalsIgnoreCase("c")) {
                        this.ignoreLogging();
                    }
                }
            }
        }

        /**
         * Runs while logMessage holds lock, so entries enter the list in numbering order.
         */
        private synchronized void writeMessageToInternalLog(String msg) {
            LogMessage innerMsg = new LogMessage(msg, getNowTimeStamp());
            loggedMessages.add(innerMsg);
        }

        private void logToFile(String msg) {
            /*Rewrites the log file with the whole internal log.*/
            if (this.fileIO != null) {
                // The file is replaced with the full list each time, so its content matches the
                // list as it is after this message, and each write grows with the list size.
                this.fileIO.writeToLog(this.formatInternalLogToString());
            }
        }

        private void logToLogger(String msg, String whichLog) {
            this.filterLoggingType(msg, whichLog);
        }

        private void ignoreLogging() {
            //Do Nothing.
        }

        /**
         * Starts with a single space: entries "0 t a" and "1 t b" give " 0 t a\n1 t b\n". Locking
         * the Vector itself keeps adds and clears out during the loop.
         */
        public String formatInternalLogToString() {
            String loggingString = " ";
            synchronized (loggedMessages) {
                for (int i = 0; i < loggedMessages.size(); i++) {
                    loggingString += (loggedMessages.get(i).getLogMessage()) + "\n";
                }
            }
            return loggingString;
        }

        /**
         * Matching ignores case; a letter not listed here prints nothing to logcat.
         */
        private void filterLoggingType(String msg, String logType) {
            if (logType != null) {
                if (this.isLogType(logType, "d")) {
                    Log.d(TAG, msg);
                } else if (this.isLogType(logType, "a")) {
                    Log.i(TAG, msg);
                } else if (this.isLogType(logType, "e")) {
                    Log.e(TAG, msg);
                } else if (this.isLogType(logType, "v")) {
                    Log.v(TAG, msg);
                } else if (this.isLogType(logType, "w")) {
                    Log.w(TAG, msg);
                }
            }
        }

        private Boolean isLogType(String logType, String definedType) {
            Boolean isOfType = false;
            Boolean equalTypes = logType.equalsIgnoreCase(definedType);
            if (equalTypes) {
                isOfType = true;
            }
            return isOfType;
        }

        protected class FileIO {
            private void writeToLog(String data) {
                String fileName = "Log.txt";
                OutputStreamWriter outputStreamWriter = null;
                try {
                    String filePath = myContext.getFilesDir().toString();
                    String filePathPlusName = filePath + "/" + fileName;
                    // MODE_PRIVATE replaces any existing file, which logToFile relies on to write
                    // the whole list afresh.
                    outputStreamWriter = new OutputStreamWriter(myContext.openFileOutput(fileName, Context.MODE_PRIVATE));
                    outputStreamWriter.write(data);
                    outputStreamWriter.close();
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                } finally {
                    if (outputStreamWriter != null) {
                        try {
                            outputStreamWriter.close();
                        } catch (IOException e) {
                            Log.e("Exception", "File close failed: " + e.toString());
                        }
                    }
                }
            }

            private String readFromLog() {
                String ret = "";
                String filename = "Log.txt";
                InputStream inputStream = null;
                try {
                    inputStream = myContext.openFileInput(filename);
                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String receiveString = "";
                        StringBuilder stringBuilder = new StringBuilder();
                        // readLine drops line breaks, so a file holding " 0 t a\n1 t b\n" comes
                        // back as " 0 t a1 t b".
                        while ((receiveString = bufferedReader.readLine()) != null) {
                            stringBuilder.append(receiveString);
                        }
                        inputStream.close();
                        ret = stringBuilder.toString();
                        System.out.println(ret);
                    }
                } catch (FileNotFoundException e) {
                    // A missing file is only logged, and an empty string is returned.
                    Log.e("login activity", "File not found: " + e.toString());
                } catch (IOException e) {
                    Log.e("login activity", "Can not read file: " + e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e("login activity", "Can not close file: " + e.toString());
                        }
                    }
                }
                return ret;
            }
        }
    }

    /**
     * Reads the file on the caller's thread and returns an empty string if no file exists yet.
     */
    public String getFileLog() {
        return logger.getFileLogAsString();
    }


    /**
     * Builds the text from the in-memory list on the caller's thread, with the same layout that is
     * written to the file.
     */
    public String getInternalLogAsString() {
        return logger.formatInternalLogToString();
    }
}
