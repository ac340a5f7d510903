package com.brirevo.ditajavadoc.converterutil;

import com.brirevo.ditajavadoc.converter.ICmdLine;

/**
 * Supplies the product version and copyright text.
 */
public class SDLVersion implements ICmdLine
{
    /** The product version. */
    private static final String VERSION = "[" + CONSOLE_APP_NAME + " Version 5.1.0.0.0.20110311]";

    /**
     * The product version
     *
     * @return String Product name, version and build date of resulting string
     */
    public String GetProductVersion()
    {
        // LogHeader places this into the second %s of LOGMSG_PROGINFO.
        return VERSION;
    }//END of GetProductVersion

    /**
     * Function to retrieve legal copyright information.
     *
     * @return String Copyright string
     */
    public String GetLegalCopyright()
    {
        // LogHeader logs this line directly after the version line.
        return "Copyright Sample Docs Group 2011.  All rights reserved.";
    }//END of GetLegalCopyright
}
