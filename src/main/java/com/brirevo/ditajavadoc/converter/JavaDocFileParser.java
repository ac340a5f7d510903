/*
 * Turns marked doc comments in a Java source file into DITA reference topics. parseFile reads the
 * file line by line: the first closed doc comment with an element becomes the class part, unless
 * an API GUID element marks it as an API part, and every later comment becomes an API part. Each
 * "** @name: body" line, together with its continuation lines, is turned into an XML element by
 * processElement. Each finished API part is transformed and saved at once by createDitaTopic and
 * is also appended to the class XML, which is transformed and saved at the end. GUIDs and file
 * names live in fields that processElement fills and parseFile resets, so a GUID element must come
 * before its title for the GUID to appear in the file name.
 */
package com.brirevo.ditajavadoc.converter;

import com.brirevo.ditajavadoc.converterutil.FileUtils;
import com.brirevo.ditajavadoc.converterutil.GUID;
import com.brirevo.ditajavadoc.converterutil.MyResolver;
import com.brirevo.ditajavadoc.converterutil.SDLLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import org.xml.sax.InputSource;

public class JavaDocFileParser implements IErrorCodes, IXmlResource {

	/**
	 * Result of the last parseFile. It is 100 when nothing failed, 1 on a processing error, 82
	 * when the input file is missing and 87 when a GUID element is empty without automatic GUIDs.
	 */
	private int retVal = JavaDocFileParser_Success;

	/**
	 * Same list object the caller passed in, so every saved topic path becomes visible to the
	 * caller; a repeated path only triggers a warning.
	 */
	private ArrayList<String> outFileNameList;

	private static Pattern docNewElementPattern = Pattern.compile("(^[\\s]*[*]{2}[\\s]*@)([A-Za-z0-9_]+)(:)(.*)");

	private static Pattern docIncludePattern = Pattern.compile("(@)(include\\w+)");

	/**
	 * Splits a piece at its last '}' (greedy group 1): group 1 is the code before it and group 3
	 * is the brace-free text after it.
	 */
	private static Pattern docCodePattern = Pattern.compile("(.*)(\\}([^}]*$))");

	/**
	 * Each of these becomes '-' in generated file names; '=' and '.' are not listed, so the name
	 * separators and the extension survive.
	 */
	private final static char[] ILLEGAL_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>',
			'|', '"', ':', ' ' };

	private DitaConverterCmdLine cmdLine;

	private SDLLog pLog;

	/**
	 * Reset at the start of each parseFile and checked at its end to decide whether a class topic
	 * is written.
	 */
	private String sClassGUID;

	private String sClassFileName;

	private String sAPIGUID;

	private String sAPIFileName;

	private static final String DOC_CODE_RE = "\\{@code\\s";

	public JavaDocFileParser(DitaConverterCmdLine cLine, ArrayList<String> list) {
		sClassGUID = "";
		sClassFileName = "";
		sAPIGUID = "";
		sAPIFileName = "";
		pLog = cLine.GetLogPtr();
		outFileNameList = list;
		cmdLine = cLine;
	}

	/**
	 * Rewrites the file in place so that each class or API GUID line carries a GUID. An empty body
	 * gets one appended right after the colon, and a body not starting with "GUID-" is replaced.
	 * Every line is re-ended with NEWLINE, the file is written only if something changed, and the
	 * result is always true; failures surface as exceptions.
	 */
	public boolean addGUIDsToJavaFiles(File inputFile) throws Exception {
		StringBuffer sJAVASrc = new StringBuffer();
		Scanner scanner = new Scanner(inputFile);
		boolean bChanged = false;
		while (scanner.hasNext()) {
			String saveLine = scanner.nextLine();
			String nextLine = saveLine.trim();
			if (nextLine.startsWith("**")) {
				Matcher match = docNewElementPattern.matcher(nextLine);
				if (match.find()) {
					String elemName = match.group(2);
					String elemBody = match.group(4).trim();

					if (elemName.equalsIgnoreCase(API_GUID) || elemName.equalsIgnoreCase(CLASS_GUID)) {
						if (elemBody.isEmpty()) {
							elemBody = "GUID-" + new GUID().toString().toUpperCase();
							saveLine += elemBody;
							bChanged = true;
						} else if (!elemBody.startsWith("GUID-")) {
							elemBody = " GUID-" + new GUID().toString().toUpperCase();
							// Keeps the original line, indentation included, up to and including
							// the first "name:" and drops the old body.
							saveLine = saveLine.substring(0, saveLine.indexOf(elemName + ":") + elemName.length() + 1)
									+ elemBody;
							bChanged = true;
						}

					}
				}
			}
			sJAVASrc.append(saveLine + NEWLINE);
		}

		scanner.close();
		if (bChanged) {
			pLog.LogEx("Input file modified to add GUID " + inputFile.getAbsolutePath());
			inputFile.setWritable(true);
			BufferedWriter out = new BufferedWriter(new FileWriter(inputFile));
			out.write(sJAVASrc.toString());
			out.flush();
			out.close();
		}
		return true;
	}

	/**
	 * Example: "get Value=GUID-1=2.0=en=.xml" becomes "get-Value=GUID-1=2.0=en=.xml".
	 */
	private String getValidFileName(String strProposal) {
		String validFileName = strProposal;
		for (Character c : ILLEGAL_CHARACTERS)
			validFileName = validFileName.replace(c, '-');
		return validFileName;

	}

	/**
	 * appendReplacement and appendTail copy the text around each token unchanged.
	 */
	private String processIncludes(String input) {
		StringBuffer result = new StringBuffer();
		Matcher match = docIncludePattern.matcher(input);
		while (match.find()) {
			match.appendReplacement(result, "<" + match.group(2) + "/>");
		}
		match.appendTail(result);
		return result.toString();
	}

	/**
	 * Returns one indented line "<name>body</name>". As side effects it records GUIDs and, for a
	 * title, builds the output file name. An empty GUID body either receives a new GUID or, with
	 * automatic GUIDs off, sets retVal to the no-GUID code and throws, which ends the whole parse.
	 */
	private String processElement(String elemName, String elemBody, boolean isClassComment) throws Exception {

		StringBuffer result = new StringBuffer();

		if (elemBody.isEmpty() && (elemName.equalsIgnoreCase(API_GUID) || elemName.equalsIgnoreCase(CLASS_GUID))) {
			if (!cmdLine.m_bAutoGUID) {
				retVal = DitaConverter_NoGUIDFound;
				throw new Exception(DitaConverter_NoGUIDFound_desc);
			} else {
				elemBody = "GUID-" + new GUID().toString().toUpperCase();
			}
		}

		if (elemName.equalsIgnoreCase(API_GUID))
			sAPIGUID = elemBody;
		else if (elemName.equalsIgnoreCase(CLASS_GUID))
			sClassGUID = elemBody;

		// Example: "Call {@code foo(a) } now" splits into "Call " and "foo(a) } now", giving "Call
		// <![CDATA[foo(a) ]]> now".
		String[] atCodeSplits = elemBody.split(DOC_CODE_RE);

		result.append(processIncludes(atCodeSplits[0]));

		if (atCodeSplits.length > 0) {
			for (int i = 1; i < atCodeSplits.length; i++) {
				Matcher match = docCodePattern.matcher(atCodeSplits[i]);
				if (match.find())
					match.appendReplacement(result,
							Matcher.quoteReplacement("<![CDATA[" + match.group(1) + "]]>" + processIncludes(match.group(3))));
				else {
					// A piece with no '}' is copied with only include processing and no CDATA
					// wrapping.
					StringBuffer tmp = new StringBuffer();
					match.appendTail(tmp);
					result.append(processIncludes(tmp.toString()));
				}
			}

		}

		// Uses whatever GUID was recorded so far; a GUID element placed after the title leaves an
		// empty field between the '=' separators.
		if (elemName.equalsIgnoreCase(API_TITLE)) {
			sAPIFileName = getValidFileName(result.toString() + "=" + sAPIGUID + "=" + cmdLine.version + "=" + cmdLine.langCode + "=" + ".xml");
		} else if (elemName.equalsIgnoreCase(CLASS_TITLE)) {
			sClassFileName = getValidFileName(result.toString() + "=" + sClassGUID + "=" + cmdLine.version + "=" + cmdLine.langCode + "=" + ".xml");
		}

		// Class elements get one space of indent, API elements three.
		result.insert(0, ((isClassComment) ? SPACE : THREE_SPACES) + "<" + elemName + ">");

		result.append("</" + elemName + ">" + NEWLINE);

		return result.toString();
	}

	/**
	 * Returns retVal and never throws for processing failures, which are caught and logged
	 * instead. Only the class fields are reset here, because the API fields are reset at each
	 * comment start.
	 */
	public int parseFile(File inputFile, File classXslFile, File apiXslFile, String outputDir, StringBuffer mapBuf)
			throws Exception {

		pLog.LogEx("Started parsing input file " + inputFile.getAbsolutePath());

		Scanner scanner = null;
		boolean foundInputFile = true;
		boolean bFoundComment = false;
		boolean bClassComment = true;

		String sClassXML = CLASS_START_TAG;
		String sAPIXML = "";
		String sCurElem = "";
		String sCurElemName = "";
		String sCurElemBody = "";

		try {

			retVal = JavaDocFileParser_Success;
			sClassGUID = "";
			sClassFileName = "";

			// Rewriting first ensures GUID lines already present carry GUIDs before they are read.
			if (this.cmdLine.m_bAutoGUID) {
				if (!addGUIDsToJavaFiles(inputFile)) {
					retVal = DitaConverter_E_General;
					pLog.LogEx("Add GUIDs To Java Files failed.");
					return retVal;
				}
			}

			scanner = new Scanner(inputFile);
			int numberOfFunctionsInFile = 0;
			// now read the file line by line...
			while (scanner.hasNext()) {
				String nextLine = scanner.nextLine().trim();

				if (nextLine.startsWith("/**")) {
					bFoundComment = true;
					sCurElemName = "";
					sCurElemBody = "";
					sAPIGUID = "";
					sAPIFileName = "";
				} else if (bFoundComment) {
					if (nextLine.startsWith("**/")) {
						bFoundComment = false;

						// Flushes the pending element of the class comment and generates a class
						// GUID if none appeared.
						if (bClassComment && !sCurElemName.isEmpty()) {
							sClassXML = sClassXML
									+ processElement(sCurElemName, sCurElemBody, bClassComment);
							if (sClassGUID.isEmpty())
								sClassXML = sClassXML + processElement(CLASS_GUID, "", bClassComment);
							bClassComment = false;
						} else if (!sCurElemName.isEmpty()) {
							sAPIXML = sAPIXML + processElement(sCurElemName, sCurElemBody, bClassComment);
							// The wrapper is prepended only now, because APIFILENAME is known only
							// after the title element has been processed.
							sAPIXML = API_START_TAG_OPEN + " APIFILENAME=\"" + sAPIFileName + "\">" + NEWLINE + sAPIXML;
							if (sAPIGUID.isEmpty())
								sAPIXML = sAPIXML + processElement(API_GUID, "", bClassComment);
							sAPIXML = sAPIXML + API_END_TAG;

							// Gives the class part a GUID even when no class comment came before
							// this API comment.
							if (sClassGUID.isEmpty())
								sClassXML = sClassXML + processElement(CLASS_GUID, "", true);
							sClassXML = sClassXML + sAPIXML;
							// Each API topic is saved as soon as its comment closes, and its XML
							// is also kept in the class XML.
							createDitaTopic(apiXslFile, sAPIXML, sAPIFileName);
							sAPIXML = "";
							numberOfFunctionsInFile++;
						}
					} else if (nextLine.startsWith("**")) {

						sCurElem = nextLine.substring(2).trim();
						Matcher match = docNewElementPattern.matcher(nextLine);
						if (match.find()) {

							// A new element line flushes the previous element into the class or
							// API XML before collecting the new one.
							if (!sCurElemName.isEmpty()) {
								if (bClassComment)
									sClassXML = sClassXML
											+ processElement(sCurElemName, sCurElemBody, bClassComment);
								else
									sAPIXML = sAPIXML
											+ processElement(sCurElemName, sCurElemBody, bClassComment);
							}

							sCurElemName = match.group(2);
							sCurElemBody = match.group(4).trim();

						} else if (!sCurElem.isEmpty() && !sCurElemName.isEmpty())
							sCurElemBody = sCurElemBody.concat(" " + sCurElem).trim();

						// From here on, flushes in this comment go to the API XML; elements
						// flushed earlier in it stay in the class XML.
						if (sCurElemName.equalsIgnoreCase(API_GUID))
							bClassComment = false;

					}
				}

				// Catches lines that consist entirely of an "@...:" marker without the leading
				// "**" that docNewElementPattern needs.
				if (nextLine.matches("@.*:")) {
					pLog.LogEx("Debug me!!! \"" + nextLine + "\"");
				}

			} // end of While loop

			sClassXML = sClassXML.concat(CLASS_END_TAG);
			// A file without any doc comments therefore writes no class topic.
			if (!sClassGUID.isEmpty())
				createDitaTopic(classXslFile, sClassXML, sClassFileName);
			pLog.LogEx("Total number of function in " + inputFile.getAbsolutePath() + " is " + numberOfFunctionsInFile);
		} catch (FileNotFoundException e) {
			// Opening failures from Scanner land here and are mapped to the missing-file code
			// after the finally block.
			foundInputFile = false;
			pLog.LogEx("%s", e);
		} catch (Exception e) {
			// A missing GUID keeps its own code.
			if (retVal != DitaConverter_NoGUIDFound)
				retVal = DitaConverter_E_General;
			pLog.LogEx(e.getMessage());
		} finally {
			if (scanner != null)
				scanner.close();
		}

		if (!foundInputFile) {
			retVal = JavaDocFileParser_NoInputFileExist;
			pLog.LogEx(JavaDocFileParser_NoInputFileExist_Desc);
			return retVal;
		}
		pLog.LogEx("Finished parsing input file " + inputFile.getAbsolutePath());
		return retVal;
	}

	/**
	 * Parses the collected XML, runs it through the stylesheet with a DITA reference doctype,
	 * saves it under the output directory and returns the text. Comment text that is not
	 * well-formed XML makes build throw, which parseFile reports as a general error.
	 */
	private String createDitaTopic(File fXsl, String inputXml, String sOutFileName) throws Exception {

		StreamSource xsl = new StreamSource(fXsl);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);

		TransformerFactory tFactory = TransformerFactory.newInstance();
		// Relative stylesheet references resolve against the directory that holds the XSL file.
		tFactory.setURIResolver(new MyResolver(fXsl.getParent(), pLog));

		Templates templates = tFactory.newTemplates(xsl);
		Transformer transformer = templates.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "reference.dtd");
		transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//OASIS//DTD DITA Reference//EN");

		SAXBuilder sBuilder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities from the comment text
		sBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource s = new InputSource(new StringReader(inputXml));
		Document inputDom = sBuilder.build(s);

		transformer.transform(new JDOMSource(inputDom), result);
		String sStr = writer.toString();
		String sOutPutFile = cmdLine.getOutputDirectory() + FILE_SEPARATOR + sOutFileName;

		// The new topic still overwrites the earlier file.
		if (outFileNameList.contains(sOutPutFile)) {
			pLog.LogEx("***WARNING!*** " + sOutPutFile + " ALREADY EXISTS.");
			pLog.LogEx("***WARNING!*** OVERWRITING EXISTING FILE...");
		}
		pLog.LogEx("Saving topic: " + sOutPutFile);
		outFileNameList.add(sOutPutFile);
		FileUtils.write(new File(sOutPutFile), sStr);
		return sStr;
	}
}
