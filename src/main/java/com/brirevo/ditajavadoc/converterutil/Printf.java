package com.brirevo.ditajavadoc.converterutil;

/**
 * Fills the placeholders of the log message formats.
 */
public class Printf
{
    /**
     * Formats a log message.
     * @param format The message format, with <code>%s</code> placeholders
     * @param args The values to insert into the message
     * @return The formatted message
     */
    public static String fmt(final String format, final Object[] args)
    {
        return String.format(format, args);
    }
}
