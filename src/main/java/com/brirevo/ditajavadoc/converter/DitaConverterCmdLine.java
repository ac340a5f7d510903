package com.brirevo.ditajavadoc.converter;

import com.brirevo.ditajavadoc.converterutil.IUtilsLog;
import com.brirevo.ditajavadoc.converterutil.SDLCommandLineParser;
import com.brirevo.ditajavadoc.converterutil.SDLLog;
import com.brirevo.ditajavadoc.converterutil.SDLVersion;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

/**
 * Parses the command line arguments and runs the file parser over the input directory
 */
public class DitaConverterCmdLine implements ICmdLine, IErrorCodes,IUtilsLog, IXmlResource
{
	// Member variables
	private String  m_strInputDirectory;
	private String  m_strOutputDirectory;
	private String  m_strExtensionsFilter;
	private String  m_strclassXSLTFile;
	private String  m_strapiXSLTFile;
	private String  m_strLogFilePath;
	private int     m_nExitCode;
	
	/**
	 * Public fields whose defaults hold unless the matching option is given; the CMDLINE_DESC_*
	 * texts repeat these defaults.
	 */
	public boolean m_bAutoGUID = false; //if true, generate GUIDs that are not set in the source comment
	public String langCode = "en-us";
	public String version = "1";
	
	private Options options = null;

	// Static member variables
	private static SDLLog sLog;
	/**
	 * Set by ParseCommandLineArguments and read by showOptionsInEffect; null after a failed parse.
	 */
	private CommandLine cmd;


	public DitaConverterCmdLine()
	{  
		m_strInputDirectory  = "";
		m_strOutputDirectory    = "";
		m_strExtensionsFilter     = "";
		m_strLogFilePath    = "";
		// Set up defaults
		m_nExitCode         = DitaConverter_Success;
		cmd                  = null;
		options=null;
	}

	
	public String getOutputDirectory() {
		return m_strOutputDirectory;
	}
	/**
	 * Steps run in a fixed order: header, argument parsing, log opening, option logging, file
	 * processing. Returns the exit code.
	 */
	public int WMain( String[] args)
	{
		try
		{
			// Display the program header
			displayProgramHeader(true);
			
			// Parse the command line arguments
			m_nExitCode = ParseCommandLineArguments(args);
			
			if (m_nExitCode == DitaConverter_Success)
			{
				// Initialize the log file
				if (OpenLogFile(m_strLogFilePath) == false)
				{
					System.out.println(DitaConverter_InitLog_Desc);
					m_nExitCode = DitaConverter_InitLog;
				}
				else
				{
					// Display the parsed command line arguments
					//so that we have it in the beginning of the logfile
					showOptionsInEffect();				
					
					
					// Run the executeFileParser
					m_nExitCode = executeFileParser();
				}
			}
		}
		catch( Exception e )
		{
			//Set the exception error expected
			m_nExitCode = DitaConverter_E_General;
	
			// Only this exception path writes the exit status to the log.
			WriteExitStatusCode(m_nExitCode);
			
			// Log the error if we have already initialized the log file
			if (null != sLog)
			{
				sLog.Log( e.toString() ); 
			}
		}
		finally
		{
			// Close the log file
			if (null != sLog)
			{
				// Runs on every path, so the log is closed before the code is returned.
				sLog.close();
			}
		}
		
		return m_nExitCode;
	}
	

	/**
	 * Logging the application header
	 * @param bConsole : true - log to console otherwise log to log file
	 */
	private void displayProgramHeader( boolean bConsole )
	{
		SDLVersion sdlVersion = new SDLVersion();
		// Log to console or log file
		if (bConsole == true)
		{
			System.out.println("");
			System.out.println( sdlVersion.GetLegalCopyright() );
			System.out.println( sdlVersion.GetProductVersion() );
			System.out.println( "["+CONSOLE_APP_NAME+"]");
			System.out.println("");
		}
		else
		{
			sLog.LogEx( "" );
			sLog.LogEx( "============================================" );
			sLog.LogEx( "" );
			sLog.LogEx( sdlVersion.GetLegalCopyright() );
			sLog.LogEx( "Product Version: " + sdlVersion.GetProductVersion() );
		}
	}


	
	/**
	 * OpenLogFile() method to open the log file
	 * @param strLogFilePath : path to the log file
	 * @return true if opening the log file succeeded otherwise false
	 */
	private boolean OpenLogFile(String strLogFilePath)
	{
		// Replaces the static log even when opening fails; the caller checks isOpen() and reports
		// the init error.
		sLog  = new SDLLog( strLogFilePath, CONSOLE_APP_NAME );
		
		return sLog.isOpen();
	}
	
	/**
	 * Logging the exit status of the application
	 * @param nStatusCode : exit status code
	 */
	private void WriteExitStatusCode( int nStatusCode )
	{
		if ( nStatusCode == DitaConverter_Success ){
			sLog.LogEx("DitaConverter file processor terminated successfully "+ nStatusCode);
			sLog.LogEx("************************************\n\n\n");
		}
		else{
			sLog.LogEx("DitaConverter file processor failed "+ nStatusCode);
			sLog.LogEx("************************************\n\n\n");
		}
	}
	
	/**
	 * showOptionsInEffect() method to show command line options used
	 * by parser
	 */
	void showOptionsInEffect()
	{   
		//Buffer to hold combined values of all args
		String s = "Arguments: [";

		if( cmd != null )
		{       
			//Retrieve all options from command line
			Option []ops = cmd.getOptions();
			String [] logargs = new String[2];


			//output all options' name(s) and value(s)
			for( int i = ops.length -1 ; i >=0 ; i-- ) 
			{
				logargs[0] =  ops[i].getOpt();            
				// getValue() gives only the first value; a flag option has none and is logged by
				// name alone.
				logargs[1] =  ops[i].getValue();        

				if ( logargs[1] !=null )
					//display name/value
					s =  s + "-" + logargs[0] + "=" + logargs[1] ;                 
				else
					//only display argument name
					s =  s +  "-" + logargs[0];  

				//add blank argument delimitter
				s =  s + " " ;  
			}
			// Trimming drops the space after the last option; with no options the result is
			// "Arguments: []".
			s = s.trim() +  "]";  
			//log options and their values
			sLog.LogEx(s);
		}
	}


	/**
	 * showUsage() method to display command line usage
	 * @param args : arguments
	 * @param exceptionErrorText : error text printed after the usage
	 */
	private void ShowUsage( String[] args, String exceptionErrorText )
	{
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp( CONSOLE_APP_NAME, options);

		if (!StringUtils.isBlank(exceptionErrorText))
			System.out.println(exceptionErrorText);    		
	}



	/**
	 * Parse() method parse the command line
	 * @param args
	 */
	private CommandLine Parse( String[] args )
	{
		// Returns null on ParseException; callers treat null as a command line error.
		CommandLine cmd = null;
		//Parse the command line arguments
		try
		{
			SDLCommandLineParser parser = new SDLCommandLineParser();
			cmd = parser.parse( options, args );
		}
		catch( ParseException e )
		{
			//cmd will be null and help will be displayed
			//unknown argument was found
			if ( null != sLog )
				sLog.Log( DitaConverter_CmdLine_Desc );
		}
		return cmd;
	}



	/**
	 * ParseCommandLineArguments() method parses the command line arguments
	 * to identify input and output directories
	 * @param args : arguments
	 */
	public int ParseCommandLineArguments( String[] args )
	{
		// Required options are checked in a fixed order: inDir, outDir, extFilter, classXSLTFile,
		// apiXSLTFile, logFile. The first one missing sets the return code and the rest go
		// unchecked. langCode, version and autoGUID are read only when all required ones are
		// present. Usage is printed for every non-success code, help included.
		int returnCode = DitaConverter_Success;
		String errorCodeDescription= "";
		boolean hasInputDirectoryOption = false;
		boolean hasOutputDirectoryOption = false;

		boolean hasclassXSLTFileOption = false;
		boolean hasapiXSLTFileOption = false;
		boolean hasLogFilePathOption = false;
		boolean hasExtensionsFilterOption = false;
		// Rebuilt on every call and kept in the field for ShowUsage.
		options  = new Options();


		// Parser Converter Utility Directory Input cmd line option			
		Option inputFileOption = new Option( CMDLINE_INPUT_DIRECTORY, true, CMDLINE_DESC_INPUT_DIRECTORY );
		inputFileOption.setValueSeparator('=');
		options.addOption( inputFileOption );

		// Parser Converter Utility Directory Output cmd line option
		Option outputFileOption = new Option( CMDLINE_OUTPUT_DIRECTORY, true, CMDLINE_DESC_OUTPUT_DIRECTORY );
		outputFileOption.setValueSeparator('=');
		options.addOption( outputFileOption );
		
		// Parser Converter Utility extension filter input cmd line option
		Option fileExtensionOption = new Option( CMDLINE_EXTENSION_FILTER, true, CMDLINE_DESC_EXTENSION_FILTER );
		fileExtensionOption.setValueSeparator('=');
		options.addOption( fileExtensionOption );

		// Parser Converter Utility classXSLTFile cmd line option
		Option classXSLTFileOption = new Option( CMDLINE_CLASS_XSLT_FILE_PATH, true, CMDLINE_DESC_CLASS_XSLT_FILE_PATH );
		classXSLTFileOption.setValueSeparator('=');
		options.addOption( classXSLTFileOption );        

		// Parser Converter Utility apiXSLTFile cmd line option
		Option apiXSLTFileOption = new Option( CMDLINE_API_XSLT_FILE_PATH, true, CMDLINE_DESC_API_XSLT_FILE_PATH );
		apiXSLTFileOption.setValueSeparator('=');
		options.addOption( apiXSLTFileOption );        

		// Parser Converter Utility log file path cmd line option
		Option logFileOption = new Option( CMDLINE_LOG_FILE_PATH, true, CMDLINE_DESC_LOG_FILE_PATH );
		logFileOption.setValueSeparator('=');
		options.addOption( logFileOption );        
		
		// Language code of the documents
		Option lang = new Option( CMDLINE_DOC_LANG, true, CMDLINE_DESC_DOC_LANG );
		lang.setValueSeparator('=');
		options.addOption( lang );        
		
		// Version of the documents
		Option ver = new Option( CMDLINE_DOC_VER, true, CMDLINE_DESC_DOC_VER );
		ver.setValueSeparator('=');
		options.addOption( ver );

		// If set, GUIDs are generated when not set in the source comment
		Option autoGUID = new Option( CMDLINE_AUTO_GUID, false, CMDLINE_DESC_AUTO_GUID);
		options.addOption( autoGUID );
				
		// help cmd line option
		Option helpOption = new Option( CMDLINE_HELP, false, CMDLINE_DESC_HELP );
		options.addOption( helpOption );        

		//generate the cmd Object
		cmd = Parse( args );

		// An empty argument list fails here even though parsing it succeeds.
		if ( null!= cmd && 0 != args.length ) {//condition to process args

			// if args has no valid option, cmd will be set to null in Parse() method
			if (cmd.hasOption(CMDLINE_HELP) )
			{
				// Help wins over every other option and is returned as a non-success code.
				returnCode = DitaConverter_Help; 
				errorCodeDescription =DitaConverter_Help_Desc;
			}
			else {//else of HELP

				if ( cmd.hasOption( CMDLINE_INPUT_DIRECTORY ) ){

					// Only a null value counts as missing.
					m_strInputDirectory = cmd.getOptionValue( CMDLINE_INPUT_DIRECTORY );
					if ( null != m_strInputDirectory ){
						hasInputDirectoryOption = true;
					}
				}

				// If we didn't get an input directory, error
				if ( !hasInputDirectoryOption ) {

					returnCode = DitaConverter_NoInputDirectory;
					errorCodeDescription = DitaConverter_NoInputDirectory_Desc;
				}
				else {// Has Input Option 

					if ( cmd.hasOption(CMDLINE_OUTPUT_DIRECTORY) )
					{
						m_strOutputDirectory = cmd.getOptionValue( CMDLINE_OUTPUT_DIRECTORY );
						if ( null != m_strOutputDirectory ){
							hasOutputDirectoryOption = true;
						}
					}

					// If we didn't getting an output directory, error
					if (!hasOutputDirectoryOption){
						returnCode = DitaConverter_NoOutputDirectory;
						errorCodeDescription = DitaConverter_NoOutputDirectory_Desc;
					}
					else {// Has Output 
						
						if ( cmd.hasOption(CMDLINE_EXTENSION_FILTER) )
						{
							m_strExtensionsFilter = cmd.getOptionValue( CMDLINE_EXTENSION_FILTER );

							if ( null != m_strExtensionsFilter ){
								hasExtensionsFilterOption = true;
							}	
						}	 
						
						
						// If we didn't get an extensions filter, error
						if (!hasExtensionsFilterOption){
							returnCode = DitaConverter_NoFileExtensionsFilter;
							errorCodeDescription = DitaConverter_NoFileExtensionsFilter_Desc;
							
						}
						else {//Has extension filter
							
							if( cmd.hasOption(CMDLINE_CLASS_XSLT_FILE_PATH))
							{
								m_strclassXSLTFile = cmd.getOptionValue( CMDLINE_CLASS_XSLT_FILE_PATH );

								if ( null != m_strclassXSLTFile ){
									hasclassXSLTFileOption = true;
								}	
							}			

							// If we didn't get a class XSLT file, error
							if ( !hasclassXSLTFileOption ) {
								returnCode = DitaConverter_NoclassXSLTFile;
								errorCodeDescription = DitaConverter_NoclassXSLTFile_Desc;

							}
							else{																	// Class XSLT file ok					

								if( cmd.hasOption(CMDLINE_API_XSLT_FILE_PATH))
								{
									m_strapiXSLTFile = cmd.getOptionValue( CMDLINE_API_XSLT_FILE_PATH );

									if ( null != m_strapiXSLTFile ){
										hasapiXSLTFileOption = true;
									}	
								}			

								// If we didn't get an api XSLT file, error
								if ( !hasapiXSLTFileOption ){
									returnCode = DitaConverter_NoapiXSLTFile;
									errorCodeDescription = DitaConverter_NoapiXSLTFile_Desc;

								}
								else{//Has api XSLT file	
									
									// If there is a -logFile, check the path name
									if ( cmd.hasOption( CMDLINE_LOG_FILE_PATH ) )
									{
										m_strLogFilePath = cmd.getOptionValue( CMDLINE_LOG_FILE_PATH );

										// Check the file path name
										if ( null != m_strLogFilePath ) {
											hasLogFilePathOption = true;
										}
									}

									// If we didn't getting a log file path, error
									if ( !hasLogFilePathOption ) {
										returnCode = DitaConverter_NoLogFilePath;
										errorCodeDescription = DitaConverter_NoLogFilePath_Desc;
									}
									else
									{// Has log file

										if ( cmd.hasOption( CMDLINE_DOC_LANG ) )
										{
											langCode = cmd.getOptionValue( CMDLINE_DOC_LANG );
										}
										
										if ( cmd.hasOption( CMDLINE_DOC_VER ) )
										{
											version = cmd.getOptionValue( CMDLINE_DOC_VER );
										}										
										
										if (cmd.hasOption(CMDLINE_AUTO_GUID))
										{
											m_bAutoGUID = true; //this is already set to default false
										}										
									} //end of has log file												
								}// end of has api XSLT file
							}// end Has Class XSLTFile	
						} //end of Has extension filter
					} // end of has valid output directory 
				} //end of has input directory
			} //end Has Help

		}
		else
		{// else for cmd==null case, which applies to no args or not valid argument
			returnCode = DitaConverter_CmdLine;
			errorCodeDescription = DitaConverter_CmdLine_Desc;          
		}

		if ( returnCode != DitaConverter_Success )
		{
			ShowUsage( args, errorCodeDescription );
		}

		return returnCode;
	}

	/**
	 * Static and never reset, so it counts across all instances in the same JVM, failed files
	 * included.
	 */
	private static int numberOfTargetFile = 0;

	/**
	 * outDir and both XSLT paths must exist, checked in that order before any file is parsed.
	 * exists() is also true for a plain file, so the output path is not checked to be a directory.
	 */
	private int executeFileParser() throws Exception {

		sLog.LogEx("");
		sLog.LogEx("executeFileParser.....");
		// Initialize return code
		int retValue = DitaConverter_Success;
			
		// Check if output directory exist
		File outputDirectory = new File( m_strOutputDirectory );
		if ( outputDirectory.exists() == false ) {
			retValue = DitaConverter_NoOutputDirectoryExist;
			sLog.LogEx( DitaConverter_NoOutputDirectoryExist_Desc );
			return retValue;
		}
		
		// Check if class XSLT file exist
		File classXSLTFile = new File(m_strclassXSLTFile);
		if (classXSLTFile.exists() == false ) {
			retValue = DitaConverter_NoclassXSLTFileExist;
			sLog.LogEx( DitaConverter_NoclassXSLTFileExist_Desc );
			return retValue;
		}
		
		// Check if api XSLT file exist
		File apiXSLTFile = new File(m_strapiXSLTFile);
		if (apiXSLTFile.exists() == false ) {
			retValue = DitaConverter_NoapiXSLTFileExist;
			sLog.LogEx( DitaConverter_NoapiXSLTFileExist_Desc );
			return retValue;
		}
		//list of output file names shared by the file parser across all files
		ArrayList<String> outputFileNames = new ArrayList<String>();

		// One name list and one map buffer are shared by every file in the whole tree, so they
		// accumulate across files and subdirectories.
		StringBuffer mapContentBuf=new StringBuffer();

		// Create the file parser module
		JavaDocFileParser fileParser = new JavaDocFileParser(this, outputFileNames);

		retValue = processFilesFromInputDirectory( m_strInputDirectory,  m_strOutputDirectory,  classXSLTFile, apiXSLTFile, mapContentBuf, fileParser);
		// On failure the total is not logged, and the code returned may be a parser code.
		if (retValue != DitaConverter_Success) {
			return retValue;
		}

		sLog.LogEx(LOGMSG_STARS);
		sLog.LogEx("" );
		sLog.LogEx("Total number of files parsed is " + numberOfTargetFile );
		sLog.LogEx(LOGMSG_ENDLOG);
		System.out.println("Total number of files parsed is " + numberOfTargetFile );
		return retValue;
	}

	/**
	 * Recursive walk; the first failure stops it and its code propagates up through every level.
	 * strInputDirectory changes per level.
	 */
	private int processFilesFromInputDirectory (String strInputDirectory, String strOutputDirectory,
			File classXSLTFile, File apiXSLTFile, StringBuffer mapContentBuf,
			JavaDocFileParser fileParser ) throws Exception
	{
		// Initialize return code
		int retValue = DitaConverter_Success;


		// Check if input directory exist
		File inputDirectory = new File( strInputDirectory );
		if ( inputDirectory.isDirectory() == false )
		{
			retValue = DitaConverter_NoInputDirectoryExist;
			sLog.LogEx( DitaConverter_NoInputDirectoryExist_Desc );
			return retValue;
		}

		// Get the list of entries in the directory
		File[] listOfFiles = inputDirectory.listFiles();
			
		// Parse files and recurse into subdirectories
		for(int i = 0; i < listOfFiles.length; i++ )
		{   
			// listFiles gives no order guarantee, so files are processed and counted in
			// file-system order.
			int parserRetVal = JavaDocFileParser_Success;
			String fileName = null;
			
			if( listOfFiles[i].isFile() ){

				fileName = listOfFiles[i].getName();
				//check extension first
				int iIdx = fileName.lastIndexOf(".");
				// Names without a dot are skipped; a leading dot counts, so ".project" has
				// extension "project".
				if(iIdx != -1)
				{
					String sExt = fileName.substring(iIdx + 1);
					// A case-insensitive substring test against the whole filter, not a comma
					// split: with filter "java,jsp", the extensions "JAVA", "js" and "a" all
					// match. A name ending in "." gives an empty extension, which always matches.
					if(m_strExtensionsFilter.toLowerCase().contains(sExt.toLowerCase()))
					{
						sLog.LogEx(LOGMSG_STARS);
						sLog.LogEx( "Processing file " + fileName );

						// Counted before parsing, so a file that fails is included.
						numberOfTargetFile++; 
					
						// Parse the file
						parserRetVal = fileParser.parseFile(listOfFiles[i], classXSLTFile, apiXSLTFile, strOutputDirectory, mapContentBuf);
						if( parserRetVal != JavaDocFileParser_Success )
						{
							sLog.LogEx( "Failed to parse file " + fileName );
							// The parser's failure code is returned unchanged; its success value
							// 100 differs from DitaConverter_Success.
							retValue = parserRetVal;
							break;
						}
						else{
							// Log the success information
							sLog.LogEx( "Successfully parsed file " + fileName );
						}
					}
				} // end of matchin extension
			}        
			else if( listOfFiles[i].isDirectory() ){
				// Recursive in to the directory
				String sSubInputDirectory = listOfFiles[i].getPath();
				// A successful subdirectory resets retValue to success; a failure breaks out and
				// is returned upward.
				retValue = processFilesFromInputDirectory( sSubInputDirectory, strOutputDirectory, classXSLTFile, apiXSLTFile, mapContentBuf, fileParser);
				if (retValue != DitaConverter_Success){
					break;
				}
			}
		}

		return retValue;
	}

	/**
	 * @return the shared log
	 */
	SDLLog GetLogPtr() {return sLog;}
}
