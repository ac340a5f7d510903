/*
 * Shared text pieces for building XML output: platform line and path separators, indentation
 * strings, entity escapes, section titles, annotation tag names and wrapper tags.
 */
package com.brirevo.ditajavadoc.converter;

public interface IXmlResource {
	
		/**
		 * Read from system properties when the interface is initialized, so line endings in the
		 * wrapper tags below follow the host platform.
		 */
		public static final String NEWLINE = System.getProperty("line.separator");
		public static final String FILE_SEPARATOR = System.getProperty("file.separator");
		public static final String SPACE = " ";
		public static final String THREE_SPACES ="   ";
		/**
		 * Indents grow by three spaces per level, from three up to fifteen.
		 */
		public static final String SIX_SPACES ="      ";
		public static final String NINE_SPACES ="         ";
		public static final String TWELVE_SPACES = "            ";
		public static final String FIFTEEN_SPACES = "               ";
		/**
		 * Entity forms of &, < and >, for escaping text placed in XML.
		 */
		public static final String AMP = "&amp;";
		public static final String LT = "&lt;";
		public static final String GT = "&gt;";
		public static final String DESCRIPTION = "Description";
		public static final String URL_RESOURCE = "Example URL";
		public static final String PARAMETERS = "Parameters";
		public static final String SUCCESSFUL_RESULT = "Successful Result";
		public static final String FAILED_RESULT = "Failed Result";
		
		// Dita tags annotated in Java doc style
		public static final String CLASS_GUID = "CLASSGUID";		
		public static final String CLASS_TITLE = "ClassTitle";
		public static final String API_GUID = "APIGUID";
		public static final String API_TITLE = "APITitle";

		// XML tags for unconverted Java doc tags together with Dita tags annotated in Java doc style
		public static final String CLASS_START_TAG = "<CLASS_WRAPPER>" +NEWLINE ;
		public static final String CLASS_END_TAG = "</CLASS_WRAPPER>" + NEWLINE;

		/**
		 * Left without a closing '>' so attributes can follow before the tag is finished.
		 */
		public static final String API_START_TAG_OPEN = " <API_WRAPPER";
		public static final String API_END_TAG = " </API_WRAPPER>" + NEWLINE;
		

		
		public static final String QUESTION_MARK = "?";
		public static final String EQUALITY_SIGN = "=";
		public static final String POUND_SIGN = "#";
		public static final String DOUBLE_QUOTE = "\"";
		public static final String SLASH_SIGN= "/";
	}
