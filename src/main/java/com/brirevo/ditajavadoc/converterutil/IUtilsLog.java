/*
 * Holds the constants SDLLog uses to name its log file and write its opening records; the %s
 * templates are filled through LogEx.
 */
package com.brirevo.ditajavadoc.converterutil;

/**
 * An interface defining logging messages.
 *
 */
public interface IUtilsLog
{
    public static final String LOGFILE_EXT = ".LOG";
    /**
     * Appended to the program name as the log name root, but with the date included createLogName
     * strips every dash, this one too.
     */
    public static final String LOGMSG_DASH = "-";
    public static final String LOGMSG_INITLOG = "Begin Run.";
    public static final String LOGMSG_ENDLOG = "End Run.";
    public static final String LOGMSG_LOGNAME = "Log file name = %s";
    public static final String LOGMSG_DASHES = "------------------------------------------------------------------------------------";
    public static final String LOGMSG_PROGINFO = "[%s Version %s]";
    public static final String LOGMSG_STARS = "************************************************************************************";

}
