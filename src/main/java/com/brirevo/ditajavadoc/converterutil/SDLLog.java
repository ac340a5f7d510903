package com.brirevo.ditajavadoc.converterutil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

/**
 * A logging system.<br>
 *
 */
public class SDLLog implements IUtilsLog
{
    /**
     * Whether the <code>close</code> facility is disabled; false by default.
     */
    private volatile boolean m_NoClose;

    /**
     * Whether the logging stream is closed after each log entry.
     */
    private volatile boolean m_KeepClosed;

    /**
     * Whether the log file is opened for appending.
     */
    private volatile boolean m_Append;

    /**
     * Whether to include a timestamp in the log, by default false
     */
    private volatile boolean m_TimeStamp;

    /**
     * Whether a new file should be created each new day, by default false
     */
    private volatile boolean m_NewFileEveryDay;

    /**
     * Whether the file name should include a date-stamp (not a time-date),
     * by default false.
     */
    private volatile boolean m_bIncludeDate;

    /**
     * Whether the file name should include a timestamp, by default false
     */
    private volatile boolean m_bIncludeDateTime;

    /**
     * Whether to write to the console.
     */
    private volatile boolean m_bWriteToConsole;

    /**
     * Whether to write to the log file.
     */
    private volatile boolean m_bWriteToFile;

    /**
     * Whether to write to the output.
     */
    private volatile boolean m_bWriteToOutput;

    /**
     * Whether to prefix each log entry with the thread ID.
     */
    private volatile boolean m_bThreadIdRequired;

    /**
     * The programmers intent for the log name on input, excluding the file path and extension
     * Only necessary if creating a new file every day.
     */
    private String m_LogName;

    /**
     * The log file name, including the directory path, probably relative, and name.
     */
    private volatile File m_LogFile;

    /**
     * The Calendar day of the month for today's log entries.
     */
    private volatile int m_wToday;

    /**
     * An output stream for the file, by default <code>null</code>.
     */
    private FileOutputStream m_File;

    /**
     * Defaults to <code>System.out</code>, if using external logging set this to writer object
     */
    private PrintStream m_fLog = System.out;

    /**
     * The current date in <code>yyyy-MM-dd</code> (ISO 8601) format.
     */
    private volatile String m_fileCreationDate;

    /**
     * <code>yy/MM/dd HH:mm:ss</code> format of Date/Time.
     */
    private static final String FORMATTER_TIMESTAMP = "yy/MM/dd HH:mm:ss" + " ";

    /**
     * <code>yy-MM-dd-HH-mm-ss</code> format of YYMMDDHHMMSS.
     */
    private static final String FORMATTER_LOG_FILENAME = "yy-MM-dd-HH-mm-ss";

    /**
     * <code>yyyy-MM-dd</code> format of YYYY-MM-DD.
     */
    public static final String FORMATTER_CREATION_DATE = "yyyy-MM-dd";

    /**
     * The current format matching the creation date: <code>yyyy-MM-dd</code>.
     */
    private String formatForCreationDate = null;

    /**
     * The name of the program writing the log.
     */
    private String programName;

    /**
     * Getter method for the current format representing the creation date: <code>yyyy-MM-dd</code>.
     *
     * @return The String representing the current format
     */
    private String getFormatForCreationDate()
    {
        // This is null unless the (String, String) constructor has set it.
        return this.formatForCreationDate;
    }

    //===========  Boolean controls

    /**
     * Whether to write to the console.
     * @param writeFlag On(true)/off(false)
     */
    public void setWriteToConsole(final boolean writeFlag)
    {
        this.m_bWriteToConsole = writeFlag;
    }

    /**
     * Whether to write to the log file.
     * @param writeFlag On(true)/off(false)
     */
    public void setWriteToFile(final boolean writeFlag)
    {
        this.m_bWriteToFile = writeFlag;
    }

    /**
     * Whether to write to the output.
     * @param writeFlag On(true)/off(false)
     */
    public void setWriteToOutput(final boolean writeFlag)
    {
        this.m_bWriteToOutput = writeFlag;
    }

    /**
     * Whether to include a timestamp in the log.
     * @param useTimeStamp On(true)/off(false)
     */
    public void setTimeStamp(final boolean useTimeStamp)
    {
        this.m_TimeStamp = useTimeStamp;
    }

    /**
     * Whether to append new data to log.
     * @param appendToFile On(true)/off(false)
     */
    public void setAppend(final boolean appendToFile)
    {
        this.m_Append = appendToFile;
    }

    /**
     * Whether to ensure all logging operations close the stream.
     * @param closedFlag On(true)/off(false)
     */
    public void setKeepClosed(final boolean closedFlag)
    {
        this.m_KeepClosed = closedFlag;
    }

    /**
     * Getter for the file path location.
     * @return the file path location String representing the current log file
     */
    public File getLogFile()
    {
        return this.m_LogFile;
    }

    //============== Logic

    /**
     * Constructs the correct file name according to specified input.
     */
    public void SetFileName()
    {
        // The name is rebuilt from the current m_LogFile. m_LogName is fixed on the first call, so
        // later calls keep the same root and refresh only the date part. m_LogFile must already be
        // set.
        setFile(m_LogFile);
    }

    /**
     * Initializers all file name components
     *
     * @param pathOnly    The filepath of the resultant log file
     * @param fileNameRoot    The root of the name to be used for the generated log file
     * @param fileExt    The file extension to be used
     * @param bIncludeDate     On processing date YYYYMMDD
     * @param bIncludeDateTime On processing date/time YYMMDDHHMMSS
     */
    public void SetFileName(final String pathOnly, final String fileNameRoot, final String fileExt, final boolean bIncludeDate, final boolean bIncludeDateTime)
    {
        // A dot is added only when fileExt lacks one, so "LOG" and ".LOG" both give "root.LOG".
        String name = fileNameRoot + (fileExt.startsWith(".") ? "" : ".") + fileExt;
        // The path is made absolute so that setFile always finds a parent directory.
        m_LogFile = new File(pathOnly, name).getAbsoluteFile();
        m_bIncludeDate = bIncludeDate;
        m_bIncludeDateTime = bIncludeDateTime;
        SetFileName();
    }

    /**
     * Constructs the correct file name according to the file parameter
     *
     * @param proto The file path from which to construct the log file name
     */
    public synchronized void setFile(final File proto)
    {
        File dir = proto.getParentFile();
        String name = proto.getName();
        // Splitting at the first dot means "a.b.LOG" gives the root "a" and the extension
        // ".b.LOG".
        int dot = name.indexOf('.');
        String ext = dot == -1 ? "" : name.substring(dot);
        // The root is recorded once only. Later names, which already carry a date, do not replace
        // it.
        if (m_LogName == null)
        {
            m_LogName = (dot < 0) ? name : name.substring(0, dot);
        }
        m_LogFile = new File(dir, createLogName(m_LogName, ext, m_bIncludeDate, m_bIncludeDateTime));
        File parent = m_LogFile.getParentFile();
        if (!parent.exists())
        {
            parent.mkdirs();
        }
    }

    /** Create the properly formatted log file name. */
    private String createLogName(final String root, final String ext, final boolean bIncludeDate, final boolean bIncludeDateTime)
    {
        // This is refreshed on every rebuild; WriteToLog compares against it to detect a new day.
        m_fileCreationDate = TZContext.getFormattedDate(getFormatForCreationDate());
        StringBuffer tempLogName = new StringBuffer(root);
        if (bIncludeDate)
        {
            tempLogName.append(m_fileCreationDate);
            char nameChars[] = tempLogName.toString().toCharArray();
            String dashFreeName = "";
            // Every '-' in the combined name is dropped, including any in the root. A root of
            // "Conv-" plus a date in the form yyyy-MM-dd gives "ConvyyyyMMdd".
            for (int i = 0; i < tempLogName.toString().length(); i++)
            {
                if (nameChars[i] != '-')
                {
                    dashFreeName += nameChars[i];
                }
            }
            tempLogName = new StringBuffer(dashFreeName);
        }
        else if (bIncludeDateTime)
        {
            // The date-time form keeps its dashes. If both flags are set, the plain date wins.
            tempLogName.append(TZContext.getFormattedDate(FORMATTER_LOG_FILENAME));
        }//else we fall to the overly abbreviated name
        // An empty extension still gets a dot, so the name ends in ".".
        if (!ext.startsWith("."))
        {
            tempLogName.append('.');
        }
        tempLogName.append(ext);
        return tempLogName.toString();
    }


    //======================= Logging
    /**
     * Simple logging message.
     * @param message The message to write
     */
    public void Log(final String message)
    {
        WriteToLog(message);
    }

    /**
     * Formatted logging messages.
     * @param fmt The message format when composing a record
     * @param arg The single value to insert into the message
     */
    public void LogEx(final String fmt, final Object arg)
    {
        LogEx(fmt, new Object[] {arg});
    }

    /**
     * Formatted logging messages.
     * @param fmt The message format when composing a record
     * @param arg0 The first value to insert into the message
     * @param arg1 The second value to insert into the message
     */
    public void LogEx(final String fmt, final Object arg0, final Object arg1)
    {
        LogEx(fmt, new Object[] {arg0, arg1});
    }

    /**
     * Formatted logging messages.
     * @param format The message format when composing a record
     * @param args The values to insert into the message
     */
    public void LogEx(final String format, final Object[] args)
    {
        WriteToLog(Printf.fmt(format, args));
    }

    /**
     * Logs a complete message.
     * @param msg The complete message to write
     */
    public void LogEx(final String msg)
    {
        WriteToLog(msg);
    }

    /**
     * Logs a number of blank lines.
     * @param nNumLines    Number of additional blank lines to log
     */
    public void LogBlankLine(final int nNumLines)
    {
        if (nNumLines <= 0)
        {
            return;
        }
        for (int i = 0; i < nNumLines; i++)
        {
            WriteToLog("");
        }
    }

    /**
     * Write the specified <code>strMessage</code> to the log file or console.
     *
     * @param strMessage    The message to write to the log file or console
     */
    void WriteToLog(final String strMessage)
    {
        // m_wToday starts at 0, and a day of the month is never 0. The first write therefore
        // always runs initData, which opens the file. Without a date in the name, initToday never
        // runs, so every write reinitialises.
        if (!isDateSame())
        {
            initData();
        }
        if (m_bWriteToFile)     // file stream
        {
            // With m_KeepClosed set, isOpen is always false, so the file is reopened for every
            // entry.
            if (m_KeepClosed || !isOpen())
            {
                try
                {
                    open();
                }
                catch (IOException e)
                {
                    // When opening fails, the message goes only to standard output, and no other
                    // channel receives it.
                    System.out.println(strMessage);
                    System.out.println("ERROR: Cannot write to " + m_LogFile + e.toString());
                    return;
                }
            }
        }

        Date now = TZContext.getDate();
        //Generate a new name for the log file, as it is a new day.
        if (m_bWriteToFile && m_NewFileEveryDay)
        {
            // SetFileName only changes m_LogFile. The stream opened above keeps writing to its
            // current file until the next open.
            String tCurrentDate = TZContext.getDateFormat(getFormatForCreationDate()).format(now);
            if ((tCurrentDate.equals(m_fileCreationDate)) == false)
            {
                SetFileName();
            }
        }

        if (m_TimeStamp)                    //Log a TimeStamped message.
        {
            String tCurrentDate = TZContext.getDateFormat(FORMATTER_TIMESTAMP).format(now);
            String msg = "  " + tCurrentDate + " ";
            if (m_bWriteToFile)
            {
                m_fLog.print(msg);
            }
            if (m_bWriteToConsole)
            {
                System.out.print(msg);
            }
        }
        if (m_bWriteToFile)
        {
            if (m_bThreadIdRequired)
            {
                // The Thread's hashCode serves as the ID and is printed directly before the
                // message, with no separator.
                m_fLog.print(Thread.currentThread().hashCode());
            }
            m_fLog.println(strMessage);
        }
        if (m_bWriteToConsole)
        {
            if (m_bThreadIdRequired)
            {
                System.out.print(Thread.currentThread().hashCode());
            }

            System.out.println(strMessage);
        }
        if (m_bWriteToOutput)
        {
            if (m_bThreadIdRequired)
            {
                // This channel prints the thread on a separate line, using Thread.toString.
                System.out.println("Thread ID = " + Thread.currentThread());
            }

            System.out.println(strMessage);
        }
        if (m_bWriteToFile && m_KeepClosed)
        {
            // Closing the print stream also closes the buffered and file streams under it. Both
            // are reset, so the next open makes new ones.
            m_fLog.close();     // close the stream after each entry
            m_fLog = System.out;
            m_File = null;
        }
    }

    /**
     * Initializes the log file.
     */
    private void initData()
    {
        // The old stream is flushed before the name changes, so buffered entries stay with the old
        // file.
        flush();    // old file
        try
        {
            if (m_bIncludeDate || m_bIncludeDateTime)
            {
                initToday();
                // The name carries the date, so the old file is closed and open starts the new one.
                close();    // old file
            }
            // IOExceptions are printed and swallowed.
            if (m_bWriteToFile)
            {
                SetFileName();
                open();     // new file
            }
        }
        catch (IOException e)
        {
            System.out.println("Initialization failure" + e.toString());
        }
    }

    /**
     * Whether opened and otherwise worth keep open.
     *
     * @return boolean, whether the logging stream is open for writing
     */
    public boolean isOpen()
    {
        // Also a good check that we also have not tripped a pipe error,
        // as happens with printstream.
        return (m_fLog != System.out && !m_KeepClosed && !m_fLog.checkError() && canFlush());
    }

    /** Check that the stream permits flush so that we can be sure that
     * pipe error has not tripped.
     * @return If the flush did not set the error state, return true.
     */
    private boolean canFlush()
    {
        m_fLog.flush();
        // PrintStream never throws IOException; errors show only through checkError.
        return !m_fLog.checkError();
    }

    /**
     * Closes the file if not in overridden mode.
     */
    public synchronized void close()
    {
        if (m_NoClose)
        {
            return;
        }

        if (isOpen())
        {
            try
            {
                m_fLog.close();
                // Resetting to System.out marks the log as having no file, for both isOpen and
                // open.
                m_fLog = System.out;    // remove dangling open handle
            }
            catch (RuntimeException e)
            {
                System.out.println("Cannot close printstream" + e.toString());
            }
            if (m_File != null)
            {
                try
                {
                    m_File.close();
                    System.out.println("closed " + m_LogFile);
                }
                catch (IOException e)
                {
                    System.out.println("Cannot close " + m_File + e.toString());
                }
                m_File = null;
            }
        }
    }

    /**
     * Flushes the output buffer.
     */
    public synchronized void flush()
    {
        m_fLog.flush();
    }

    //================= Utility methods
    /**
     * Fetch system configured current calendar
     */
    private void initToday()
    {
        Calendar cal = TZContext.getCalendar();
        // The day of the month, 1 to 31. Only this is compared, not the month or the year.
        m_wToday = cal.get(Calendar.DATE);
    }

    /**
     * Check that the current date is the same as at last logging.
     *
     * @return boolean, whether the date is the same, or false if missed a day.
     */
    private boolean isDateSame()
    {
        boolean bIsDateSame = true;
        try
        {
            Calendar cal = TZContext.getCalendar();
            int wDay = cal.get(Calendar.DATE);
            if (m_wToday != wDay)
            {
                bIsDateSame = false;
            }
        }
        catch (RuntimeException e)
        {
            // A calendar failure is treated as a new day, which forces reinitialisation.
            bIsDateSame = false;
        }
        return bIsDateSame;
    }

    /*
     * Opens the log file and wraps it in a buffered print stream.
     *
     * @throws IOException    If an I/O error occurs opening the log stream.
     */
    public synchronized void open() throws IOException
    {
        if (m_File == null)
        {
            // The file stream is opened once and reused until close sets it back to null.
            tryOpen(5);
            System.out.println("opened " + m_LogFile);
        }

        if (m_fLog == System.out)
        {
            // 128 * 1024 = 131072 bytes. Autoflush is off, so entries reach the file only on flush
            // or close.
            final int bufsiz = 128 * 1024;
            BufferedOutputStream buf = new BufferedOutputStream(m_File, bufsiz);
            m_fLog = new PrintStream(buf, false);
        }
    }

    /**
     * Opens the log file, retrying after a pause while the file exists but
     * cannot be opened; when the retries run out the existing file is moved
     * to a backup name and a new one is opened.
     * @param retries The number of retries
     * @throws IOException if known problem
     */
    private void tryOpen(final int retries) throws IOException
    {
        int i = retries;
        // Each failed attempt sleeps 10 seconds, so 5 retries wait up to about 50 seconds. A
        // missing file is rethrown at once, with no wait.
        while (i-- > 0)
        {
            try
            {
                m_File = new FileOutputStream(m_LogFile, this.m_Append);
                return;
            }
            catch (FileNotFoundException e)
            {
                if (!m_LogFile.exists())
                {
                    throw e;
                }
                System.out.println("caught " + e.getClass().getName() + ": retrying in 10 seconds");

                try
                {
                    Thread.sleep(10000);
                }
                catch (InterruptedException interrupt)
                {
                    Thread.currentThread().interrupt();
                    // An interrupt ends the retries early and goes straight to the backup, keeping
                    // the interrupt status set.
                    i = 0;
                }
            }
        }
        // Once the retries are spent, the existing file is moved aside and a new stream opens at
        // the original path.
        this.moveToBackup();
        m_File = new FileOutputStream(m_LogFile, this.m_Append);
    }

    /**
     * Move the log file to a file of some unique but perhaps impossibly long name.
     * @throws IOException if the move fails
     */
    private void moveToBackup() throws IOException
    {
        String name = m_LogFile.getName();
        int dot = name.indexOf('.');
        String ext = dot == -1 ? "" : name.substring(dot);
        File backup = new File(
                m_LogFile.getParentFile(),
                name + new GUID().toBigInteger() + ext);
        FileUtils.moveFile(m_LogFile, backup);
        System.out.println("Moved " + m_LogFile + " to " + backup);
    }

    /**
     * Full constructor
     *
     * @param append Whether we should append to the existing file
     * @param bThreadIdRequired Whether we want to prefix each log entry with the thread ID
     * @param keepClosed Whether we want to keep the IO stream closed after each log entry written
     * @param newFileEveryDay Whether we want to create a new file for every day
     * @param bWriteToConsole Whether we want to write to the Console
     * @param bWriteToFile Whether we want to write to the file
     */
    public SDLLog(final boolean append, final boolean bThreadIdRequired, final boolean keepClosed, final boolean newFileEveryDay,
                    final boolean bWriteToConsole, final boolean bWriteToFile)
    {
        m_Append = append;
        m_bThreadIdRequired = bThreadIdRequired;
        m_KeepClosed = keepClosed;
        m_NewFileEveryDay = newFileEveryDay;
        m_bWriteToConsole = bWriteToConsole;
        m_bWriteToFile = bWriteToFile;
    }

    /**
     * New constructor
     *
     * @param logFilePath    Where the logfile is to be written to
     * @param programName    Which program writes the log
     */

    public SDLLog(final String logFilePath, final String programName)
    {
        // Appends to the file with no thread ID, keeps the stream open, uses no daily file and no
        // console, and writes to the file only.
        this(true, false, false, false, false, true);
        // This must come before SetFileName, because createLogName reads it.
        this.formatForCreationDate = FORMATTER_CREATION_DATE;
        this.programName = programName;

        // Date stamping removes every dash, including the one that LOGMSG_DASH adds to the root.
        SetFileName(logFilePath, programName + LOGMSG_DASH, LOGFILE_EXT, true, false);
        setTimeStamp(true);
        // The header is the first write, which runs initData and opens the file.
        LogHeader();
        LogEx(LOGMSG_INITLOG);
        LogEx(LOGMSG_LOGNAME, getLogFile());
    }

    /**
     * After the Log is initialized we need to write the header and log
     * the version information, along with the Titling dash lines.
     */
    protected void LogHeader()
    {
        SDLVersion sdlVersion = new SDLVersion();
        String strVer = sdlVersion.GetProductVersion();
        LogEx(LOGMSG_DASHES);
        // The two arguments fill the two %s placeholders of LOGMSG_PROGINFO.
        LogEx(LOGMSG_PROGINFO, programName, strVer);
        LogEx(sdlVersion.GetLegalCopyright());
        LogEx(LOGMSG_DASHES);
        LogBlankLine(1);
    }
}
