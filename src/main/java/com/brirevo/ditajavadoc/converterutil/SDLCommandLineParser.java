package com.brirevo.ditajavadoc.converterutil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;

/**
 * A command line parser extending the commons-cli parser to allow
 * non-unix style option arguments, such as options prefixed with "/".
 */
public class SDLCommandLineParser extends Parser implements CommandLineParser
{
    /** The upper case normalizer. */
    public static final INormalizer UPPERCASE_NORMALIZER = new INormalizer()
    {
        public String normalize(final String token)
        {
            return token.toUpperCase(Locale.ROOT);
        }
    };

    /** The lower case normalizer. */
    public static final INormalizer LOWERCASE_NORMALIZER = new INormalizer()
    {
        public String normalize(final String token)
        {
            return token.toLowerCase(Locale.ROOT);
        }
    };

    /** The normalizer that leaves tokens unchanged. */
    public static final INormalizer DO_NOTHING_NORMALIZER = new INormalizer()
    {
        public String normalize(final String token)
        {
            return token;
        }
    };

    /** normalier used to normalize option names */
    private INormalizer normalizer;

    /**
     * Create a command line parser that normalizes option names
     * with the given normalizer.
     * @param normalizer The normalizer
     */
    public SDLCommandLineParser(final INormalizer normalizer)
    {
        super();
        // The normalizer must not be null, because flatten calls it for every token that begins
        // like an option. It applies to option names only, never to values.
        this.normalizer = normalizer;
    }

    /**
     * Create a command line parser that leaves option names unchanged.
     */
    public SDLCommandLineParser()
    {
        this(DO_NOTHING_NORMALIZER);
    }

    /**
     * Flattens single character options that have been concatenated
     * together. Also allows options to use the "var=value"
     * style.
     *
     * @param options The command line options.
     * @param arguments The command line arguments to be parsed.
     * @param stopAtNonOption Not used.
     *
     * @return The arguments flattenned to a string array.
     */
    protected String[] flatten(final Options options, final String[] arguments, final boolean stopAtNonOption)
    {
        ArrayList<String> tokens = new ArrayList<String>();

        // stopAtNonOption is ignored; every argument is examined.
        Iterator<String> iter = Arrays.asList(arguments).iterator();

        String token = null;
        Option currentOption = null;
        while (iter.hasNext())
        {
            token = iter.next();
            String originalValue = token;

            // a lone "-" or "/" is passed through unchanged
            if ("-".equals(token) || "/".equals(token))
            {
                tokens.add(token);
            }
            else if (token.startsWith("-") || token.startsWith("/"))
            {

                // "/" is accepted as an option prefix in place of "-"
                if (token.startsWith("/"))
                {
                    // For example, "/v" becomes "-v", while originalValue keeps "/v" for any
                    // pass-through.
                    token = "-" + token.substring(1);
                }

                // This check runs before any splitting. An existing path such as "/tmp/x" is kept
                // whole instead of being read as option "tmp/x". currentOption still holds the
                // previous token's option here.
                if (this.isFileArgument(options, currentOption, this.normalizer.normalize(token), originalValue))
                {
                    tokens.add(originalValue);
                    continue;
                }

                final char valueDelimiter = '=';
                currentOption = null;

                // handle the case where an argument value is being passed
                // to an option (variable=value)
                if (originalValue.indexOf(valueDelimiter) != -1)
                {
                    // NOTE: We have a problem if there are two instances of
                    //       the delim char!
                    String key = token.substring(0, originalValue.indexOf(valueDelimiter));
                    // Options.hasOption strips leading hyphens, so a key of "-out" finds option
                    // "out". Indexes taken from originalValue also fit token, because the prefix
                    // swap keeps the length.
                    key = this.normalizer.normalize(key);
                    if (options.hasOption(key))
                    {
                        Option o = options.getOption(key);
                        // A token is split here only when the option takes a value and uses '=' as
                        // its separator. "/out=a.xml" then yields "-out" and "a.xml". Otherwise
                        // the token falls through to the prefix search.
                        if ((o.hasArg() || o.hasOptionalArg()) && o.getValueSeparator() == valueDelimiter)
                        {
                            tokens.add(key);
                            // The value starts after the first '='. Any later '=' stays in the
                            // value.
                            String value = token.substring(token.indexOf(valueDelimiter) + 1, token.length());
                            tokens.add(value);
                            continue;
                        }
                    }
                }

                // try progressively shorter prefixes of the token as
                // option names; a prefix that names an option taking an
                // argument leaves the rest of the token as its value

                boolean hasOption = false;
                int tokenLength = originalValue.length();
                // The longest prefix is tried first, so "-abc" matches option "abc" before "a".
                // With option "o" taking a value, "-ofile.xml" yields "-o" and "file.xml".
                for (int i = tokenLength; i > 0; i--)
                {

                    String key = token.substring(0, i);
                    key = this.normalizer.normalize(key);
                    hasOption = options.hasOption(key);
                    if (hasOption)
                    {
                        int length = key.length();
                        if (length == tokenLength)
                        {
                            tokens.add(key);

                            Option o = options.getOption(key);
                            // The option is kept in currentOption so the next token's file check
                            // can see what the option expects.
                            if (o.hasArg() || o.hasOptionalArg())
                            {
                                // hasArg and option is the last in the String
                                currentOption = o;
                            }

                            else
                            {
                                // hasArg=false and option is the last in the String
                                currentOption = null;
                            }
                            break;
                        }
                        else
                        {
                            Option o = options.getOption(key);
                            if (o.hasArg() || o.hasOptionalArg())
                            {
                                // hasArg and option is in the middle of String
                                // this value will be assigned to this option
                                String value = token.substring(length);
                                tokens.add(key);      // adds the option char
                                tokens.add(value);    // adds the value for the option
                                currentOption = null;
                                break;
                            }
                            // hasArg=false and option is in the middle of String:
                            // keep looking for a shorter option name
                        }
                    }
                }

                // After a break, hasOption is true. If the loop runs out, hasOption holds only the
                // result for the one-character prefix, and the token passes through below
                // unchanged.
                if (hasOption)
                {
                    continue;
                }
            }

            tokens.add(originalValue);

            // Any token that is not an option clears the pending option.
            currentOption = null;
        }

        return tokens.toArray(new String[0]);
    }

    /**
     * Detects if the passed token is a file name argument.
     *
     * @param options The command line options.
     * @param currentOption The current option being processed.
     * @param token The potential short or long option to be looked up in
     *        <code>options</code>
     * @param filePath The potential filename.
     *
     * @return <code>true</code> if <code>filePath</code> exists and either
     *         <code>token</code> is not an option or <code>currentOption</code>
     *         takes a file argument, <code>false</code> otherwise.
     */
    protected boolean isFileArgument(final Options options, final Option currentOption, final String token, final String filePath)
    {
        boolean retVal = false;

        File f = new File(filePath);
        // Only paths that already exist count. A file not yet created goes through normal option
        // parsing.
        boolean isFile = f.exists();

        if (isFile)
        {
            // A token that is both an existing path and an option name counts as a file only when
            // the pending option takes a value of type File.
            if (options.hasOption(token))
            {
                if (currentOption != null && currentOption.hasArg())
                {
                    Class type = (Class) currentOption.getType();
                    if (type != null && File.class.isAssignableFrom(type))
                    {
                        retVal = true;
                    }
                }
            }
            else
            {
                // An existing path that names no option is always a file argument.
                retVal = true;
            }

        }
        return retVal;
    }

    /** Interface for classes in order to declare something that converts a
     * string to another string. */
    public interface INormalizer
    {
        /**
         * Converts a string into another string.
         *
         * @param token the string to convert
         *
         * @return new string
         */
        String normalize(final String token);
    }
}
