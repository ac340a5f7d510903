/*
 * Exit codes and their messages for the converter, plus a separate set for the per-file parser;
 * main passes the code returned by the command-line run straight to System.exit, so these numbers
 * are the process exit status. A failing file parse returns its parser code up through the
 * directory walk unchanged, so parser values also reach the exit status.
 */
package com.brirevo.ditajavadoc.converter;

/**
 * Constants for error codes/messages
 */
public interface IErrorCodes {
    
	    /**
	     * Category Dita Converter 
	     */
	    public static final int DitaConverter_Success                      =  0;
	    /**
	     * Set when an exception escapes the command-line run or main itself; main then prints the
	     * general message and a stack trace.
	     */
	    public static final int DitaConverter_E_General                    =  1; // 0x0001
	    /**
	     * Being nonzero, it makes main print its error line after the usage text.
	     */
	    public static final int DitaConverter_Help                         = 65;  // 0x0041
	    /**
	     * Returned when no arguments are given or Commons CLI rejects them, for example an unknown
	     * option.
	     */
	    public static final int DitaConverter_CmdLine                      = 66; // 0x0042
		/**
		 * Argument checks run inDir, outDir, extFilter, classXSLTFile, apiXSLTFile, logFile in
		 * that order, and the first missing one sets its code.
		 */
		public static final int DitaConverter_NoInputDirectory           = 67; // 0x0043
	    public static final int DitaConverter_NoOutputDirectory                  = 68; // 0x0044
		public static final int DitaConverter_NoLogFilePath                = 70; // 0x0046
	    /**
	     * Returned when the log file cannot be opened; its message goes to the console because no
	     * log exists.
	     */
	    public static final int DitaConverter_InitLog                      = 71; // 0x0047
	    public static final int DitaConverter_CreateError                  = 72; // 0x0048
	    public static final int DitaConverter_ProcessFailed                = 73; // 0x0049
	    public static final int DitaConverter_FileNameParsingError         = 74;
	    /**
	     * Checked in the walk, after the output and XSLT checks have passed, so a bad input path
	     * is reported only then.
	     */
	    public static final int DitaConverter_NoInputDirectoryExist           = 75;
	    /**
	     * First of the run-time existence checks; the two XSLT checks follow in order.
	     */
	    public static final int DitaConverter_NoOutputDirectoryExist          = 76;
	    public static final int DitaConverter_NoPropertyFileExist          = 77;
	    public static final int DitaConverter_InvalidPropertyFileName      = 78;
	    public static final int DitaConverter_OpenDitaMapFileError         = 79;
	    public static final int DitaConverter_PropertyFileParseError       = 80;
	    public static final int DitaConverter_NoFileExtensionsFilter		= 81;
	    public static final int DitaConverter_NoclassXSLTFile				= 82; 
	    public static final int DitaConverter_NoapiXSLTFile				= 83; 	    
	    public static final int DitaConverter_NoclassXSLTFileExist			= 85; 
	    public static final int DitaConverter_NoapiXSLTFileExist				= 86; 
	    public static final int DitaConverter_NoGUIDFound					= 87;
	    
	    public static final String DitaConverter_Success_Desc               = "DitaConverter file processor finished successfully.";
	    /**
	     * Printed to the console by main when any Throwable is caught.
	     */
	    public static final String DitaConverter_E_General_Desc             = "DitaConverter file processor encountered unknown error.";
	    
	    /**
	     * Also logged when Commons CLI throws a ParseException, but only if a log already exists.
	     */
	    public static final String DitaConverter_CmdLine_Desc               = "Error parsing the command line arguments";
	    /**
	     * Printed after the usage text when help is asked for.
	     */
	    public static final String DitaConverter_Help_Desc                  = "DitaConverter terminated";
	    public static final String DitaConverter_NoInputDirectory_Desc    = "No input directory provided";
	    public static final String DitaConverter_NoOutputDirectory_Desc          = "No output directory Provided";
	    public static final String DitaConverter_NoclassXSLTFile_Desc			= "No class property file Provided";
	    public static final String DitaConverter_NoapiXSLTFile_Desc			= "No api property file Provided";
	    public static final String DitaConverter_NoIncludesPropertyFile_Desc	= "No includes property file Provided";
	    public static final String DitaConverter_NoLogFilePath_Desc			    = "No log file path provided"; 
	    public static final String DitaConverter_InitLog_Desc               = "Error initializing the log file";
	    
	    /**
	     * Logged when File.exists() is false for the given path at run time; for the input
	     * directory, when File.isDirectory() is false.
	     */
	    public static final String DitaConverter_NoInputDirectoryExist_Desc   = "The input directory provided does not exist";
	    /**
	     * Run-time existence messages go to the log file, not the console.
	     */
	    public static final String DitaConverter_NoOutputDirectoryExist_Desc  = "The output directory provided does not exist";
	    public static final String DitaConverter_NoPropertyFileExist_Desc  = "The property file provided does not exist";
	    public static final String DitaConverter_InvalidPropertyFileName_Desc   = "Invalid property file name";
	    public static final String DitaConverter_OpenDitaMapFileError_Desc   = "Error opening property file";
	    public static final String DitaConverter_PropertyFileParseError_Desc   = "Error while parsing property file";
	    public static final String DitaConverter_NoFileExtensionsFilter_Desc  = "No file extensions filter provided.";

	    public static final String DitaConverter_NoclassXSLTFileExist_Desc	  = "The class XSLT file provided does not exist";
	    public static final String DitaConverter_NoapiXSLTFileExist_Desc	  = "The api XSLT file provided does not exist";
	    public static final String DitaConverter_NoGUIDFound_desc			  = "The GUID element is not found in current doc section of the source";
	    
	/**
	 * Category JavaDocFileParser   
	 */
	public static final int JavaDocFileParser_Success                   = 100;
	/**
	 * Parser results; any value except JavaDocFileParser_Success (100) ends the directory walk at
	 * that file and is returned as the run's code.
	 */
	public static final int JavaDocFileParser_NoInputFileExist        	= 82; // 0x0052
	public static final int JavaDocFileParser_NoXSLTExist                	= 83; // 0x0053
	public static final int JavaDocFileParser_OpenOutput                = 84; // 0x0054
	
	public static final String JavaDocFileParser_Success_Desc           = "JavaDocFileParser finished successfully.";
	public static final String JavaDocFileParser_NoInputFileExist_Desc  = "The input file to be pared does not exist";
	public static final String JavaDocFileParser_NoPropertyFileExist_Desc  = "The property file provided does not exist";
	public static final String JavaDocFileParser_OpenOutput_Desc        = "Error opening the output file.";
}
