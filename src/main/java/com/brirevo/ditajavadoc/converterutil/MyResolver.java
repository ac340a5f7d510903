package com.brirevo.ditajavadoc.converterutil;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
* The MyResolver class implements the URIResolver interface,
* and resolves an href by appending it to a fixed base path.
*/

public class MyResolver implements URIResolver
{
    String nav_style;

    /**
     * The <code>base_path</code> of hrefs and src in images.
     */
    String base_path;

    /**
     * An object for writing log records.
     */
    SDLLog rLog;

    /**
     * Creates and initializes a system for resolving hrefs.
     *
     * @param sPath The path to the <code>src</code> file.
     * @param loger An object for writing log records to a file.
     */
    public MyResolver(final String sPath, final SDLLog loger)
    {
        super();
        // Hrefs are appended with no separator, so the base path must end with one. "docs/" plus
        // "a.xsl" gives "docs/a.xsl", but "docs" gives "docsa.xsl".
        base_path = sPath;
        rLog = loger;
        // The logger must not be null; the constructor logs through it immediately.
        rLog.LogEx("MyResolver:: sPath:: " + sPath);
    }//END MyResolver ctor

    /**
     * Customized method to resolve an href value into a source
     * by appending it to the base path.
     * Will be called by the processor when it encounters an xsl:include,
     * xsl:import, or document() function.
     *
     * @param href An href attribute.
     * @param base The base URI, which is not used.
     * @return  A source object, or <code>null</code> if no file exists
     *          at the resulting path.
     *
     * @see  javax.xml.transform.URIResolver#resolve
     */
    public Source resolve(final String href, final String base)
    {
        StringBuffer path = new StringBuffer(this.base_path);

        rLog.LogEx("MyResolver:: this.base_path:: " + this.base_path);

        path.append(href);
        rLog.LogEx("MyResolver:: path.toString:: " + path.toString());

        File file = new File(path.toString());
        if (file.exists())
        {
            return new StreamSource(file);
        }
        // Returning null makes the transformer fall back to its own resolution of the href.
        return null;
    }
}
