/*
 * Option names, usage descriptions and application constants shared by the command-line class
 * through implementing this interface; each name is passed to a Commons CLI Option, and each
 * description is what HelpFormatter prints in the usage text.
 */
package com.brirevo.ditajavadoc.converter;

public interface ICmdLine {

	/**
	 * Constants to hold command line options and values
	 */
	public static final String CMDLINE_INPUT_DIRECTORY          = "inDir";
	/**
	 * Required, as are all options above langCode; they are checked in declaration order and the
	 * first one missing decides the error code.
	 */
	public static final String CMDLINE_OUTPUT_DIRECTORY         = "outDir";
	/**
	 * A file's extension is matched by checking that the lowercased filter contains it, so
	 * "java,xml" accepts Foo.JAVA because both sides are lowercased.
	 */
	public static final String CMDLINE_EXTENSION_FILTER         = "extFilter";
	public static final String CMDLINE_CLASS_XSLT_FILE_PATH           = "classXSLTFile";
	public static final String CMDLINE_API_XSLT_FILE_PATH           = "apiXSLTFile";
	public static final String CMDLINE_LOG_FILE_PATH            = "logFile";
	/**
	 * Optional; without it the field default "en-us" stays.
	 */
	public static final String CMDLINE_DOC_LANG                 = "langCode";
	public static final String CMDLINE_DOC_VER                  = "version";
	/**
	 * Takes no value; its presence alone turns on GUID generation.
	 */
	public static final String CMDLINE_AUTO_GUID                = "autoGUID";
	/**
	 * When present, parsing returns the help code and prints usage, so nothing is processed and
	 * the program exits nonzero.
	 */
	public static final String CMDLINE_HELP                     = "help";

	/**
	 * Application constants
	 */
	public static final String CONSOLE_APP_NAME                 = "JavaDocToDITAConverter";

	/**
	 * Descriptions for command line options and values
	 */
	public static final String CMDLINE_DESC_INPUT_DIRECTORY          = "Input directory that holds source files";
	public static final String CMDLINE_DESC_OUTPUT_DIRECTORY         = "Output directory that holds output files";
	public static final String CMDLINE_DESC_EXTENSION_FILTER         = "Comma delimited file extension filter string";
	public static final String CMDLINE_DESC_CLASS_XSLT_FILE_PATH     = "A XSLT file that holds the information about class level annotations ";
	public static final String CMDLINE_DESC_API_XSLT_FILE_PATH       = "A XSLT file that holds the information about API level annotations ";
	public static final String CMDLINE_DESC_LOG_FILE_PATH          	= "Log file that records activities of the application";
	public static final String CMDLINE_DESC_DOC_LANG               	= "Language code to be set in output topics. Default: en-us";
	public static final String CMDLINE_DESC_DOC_VER                	= "API documentation version to be set in output topics. Default: 1";
	public static final String CMDLINE_DESC_AUTO_GUID              	= "GUIDs will be generated if not set in source comment";		
	public static final String CMDLINE_DESC_HELP                = "Displays command line syntax information.";
	/**
	 * Miscellaneous constants
	 */
	public static final String EMPTY_STRING               = "";


}
