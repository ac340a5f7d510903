/*
 * Runs the command-line converter end to end against temporary input, output and log folders, then
 * reads back the topics and the log it writes. Each test builds its arguments through args, which
 * names the six required options with the shipped stylesheets and appends any extra ones. outFiles
 * and xpath then inspect the output folder. Expected topic names follow
 * title=GUID=version=language=.xml, with spaces in the title turned into hyphens, and with 1 and
 * en-us when -version and -langCode are left out.
 */
package com.brirevo.ditajavadoc.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the converter through WMain, as DitaConverter.main does, with the shipped stylesheets.
 */
class DitaConverterCmdLineTest
{
    private static final String CLASS_SOURCE = "/**\n** @ClassGuid: GUID-C1\n** @ClassTitle: Acct\n"
            + "** @Description: Use {@code a.b(\"$1\\\\\")} now.\n**/\nclass A\n{\n"
            + "    /**\n    ** @APIGUID: GUID-A1\n    ** @ApiTitle: open account\n"
            + "    ** @Description: Opens\n    **   it.\n    ** @Example: @includeX\n    **/\n"
            + "    /**\n    ** @APIGUID: GUID-A2\n    ** @Description: Closes.\n    ** @APITitle: close\n    **/\n}\n";

    /**
     * JUnit gives each test a fresh folder, so the in and out folders made in setUp start empty.
     */
    @TempDir
    Path m_tmp;

    private Path m_in;
    private Path m_out;
    private Path m_log;

    @BeforeEach
    void setUp() throws Exception
    {
        m_in = Files.createDirectories(m_tmp.resolve("in"));
        m_out = Files.createDirectories(m_tmp.resolve("out"));
        // Not created here; runWritesADatedLog reads the log from inside this path after a run.
        m_log = m_tmp.resolve("log");
    }

    /**
     * The required options come as name-value pairs at indices 0 to 11, in the order inDir,
     * outDir, extFilter, classXSLTFile, apiXSLTFile, logFile. commandLineErrorsGiveTheirCodes
     * relies on this order when it removes pair i.
     */
    private String[] args(final String... extra)
    {
        List<String> args = new ArrayList<String>(Arrays.asList("-inDir", m_in.toString(), "-outDir", m_out.toString(),
                "-extFilter", "java", "-classXSLTFile", "src/main/xslt/class.xsl", "-apiXSLTFile", "src/main/xslt/api.xsl",
                "-logFile", m_log.toString()));
        args.addAll(Arrays.asList(extra));
        return args.toArray(new String[0]);
    }

    private Set<String> outFiles() throws Exception
    {
        try (Stream<Path> files = Files.list(m_out))
        {
            return files.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    /**
     * Parses a topic from the output folder and returns the XPath result as a string. Loading of
     * external DTDs is turned off, so a DTD declared by a topic is not fetched.
     */
    private String xpath(final String topic, final String expression) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return XPathFactory.newInstance().newXPath().evaluate(expression,
                factory.newDocumentBuilder().parse(m_out.resolve(topic).toFile()));
    }

    @Test
    void convertsClassAndApiCommentsOfMatchingFiles() throws Exception
    {
        Files.writeString(m_in.resolve("A.java"), CLASS_SOURCE);
        // A file in a subfolder is converted too, and @CLASSGUID in upper case is accepted.
        Files.createDirectories(m_in.resolve("sub"));
        Files.writeString(m_in.resolve("sub/B.java"), "/**\n** @CLASSGUID: GUID-C2\n** @ClassTitle: Sub\n**/\n");
        // C.txt holds matching comments with other GUIDs, but the java filter excludes it.
        Files.writeString(m_in.resolve("C.txt"), CLASS_SOURCE.replace("GUID-", "GUID-T"));

        // Zero means success; de and 3 then appear in every topic name.
        assertEquals(0, new DitaConverterCmdLine().WMain(args("-langCode", "de", "-version", "3")));

        String classTopic = "Acct=GUID-C1=3=de=.xml";
        String openTopic = "open-account=GUID-A1=3=de=.xml";
        // One topic per class comment and one per API comment, and none from the .txt file.
        assertEquals(Set.of(classTopic, openTopic, "close=GUID-A2=3=de=.xml", "Sub=GUID-C2=3=de=.xml"), outFiles());
        assertEquals("GUID-C1", xpath(classTopic, "/reference/@id"));
        assertEquals("Acct", xpath(classTopic, "/reference/title"));
        // The second text node of the section, after its title: the {@code} wrapper is gone, while
        // the dollar sign and both backslashes stay.
        assertEquals("Use a.b(\"$1\\\\\") now.", xpath(classTopic, "normalize-space(//section[title='Description']/text()[2])"));
        // The class topic links to its API topics in source order, by their file names.
        assertEquals(openTopic + " close=GUID-A2=3=de=.xml",
                xpath(classTopic, "concat(//link[1]/@href, ' ', //link[2]/@href)"));
        assertEquals("GUID-A1", xpath(openTopic, "/reference/@id"));
        assertEquals("open account", xpath(openTopic, "/reference/title"));
        // The continuation line loses its leading asterisks and joins the first line.
        assertEquals("Opens it.", xpath(openTopic, "normalize-space(//section[title='Description']/text()[2])"));
        assertEquals("1", xpath(openTopic, "count(//section[title='Example']/includeX)"));
    }

    @Test
    void autoGuidWritesMissingGuidsIntoTheSource() throws Exception
    {
        Path source = m_in.resolve("G.java");
        // The class GUID is empty, and the API GUID 42 has no GUID- prefix; with -autoGUID both
        // are replaced.
        String text = "/**\n** @CLASSGUID:\n** @ClassTitle: Gen\n**/\n/**\n** @APIGUID: 42\n** @APITitle: run\n**/\n";
        Files.writeString(source, text);

        // Without -autoGUID the run stops with NoGUIDFound and writes no topic.
        assertEquals(IErrorCodes.DitaConverter_NoGUIDFound, new DitaConverterCmdLine().WMain(args()));
        assertEquals(Set.of(), outFiles());

        assertEquals(0, new DitaConverterCmdLine().WMain(args("-autoGUID")));
        String hex = "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}";
        // New GUIDs are upper-case hex with a GUID- prefix. The class GUID follows the colon
        // directly, the API GUID keeps its space, and (?s:.*) lets the match cross the lines in
        // between.
        Matcher m = Pattern.compile("\\*\\* @CLASSGUID:(GUID-" + hex + ")\n(?s:.*)\\*\\* @APIGUID: (GUID-" + hex + ")\n")
                .matcher(Files.readString(source));
        assertTrue(m.find(), Files.readString(source));
        // Each topic id is the GUID that was written back into the source.
        assertEquals(m.group(1), xpath("Gen=" + m.group(1) + "=1=en-us=.xml", "/reference/@id"));
        assertEquals(m.group(2), xpath("run=" + m.group(2) + "=1=en-us=.xml", "/reference/@id"));
    }

    @Test
    void commandLineErrorsGiveTheirCodes()
    {
        assertEquals(IErrorCodes.DitaConverter_Help, new DitaConverterCmdLine().WMain(new String[] {"-help"}));
        assertEquals(IErrorCodes.DitaConverter_CmdLine, new DitaConverterCmdLine().WMain(new String[0]));
        assertEquals(IErrorCodes.DitaConverter_CmdLine, new DitaConverterCmdLine().WMain(args("-bogus")));

        // Leaving out one required option at a time gives that option's code.
        int[] codes = {67, 68, 81, 82, 83, 70};
        // For example, i = 3 removes indices 6 and 7, which are -classXSLTFile and its value, and
        // expects 82.
        for (int i = 0; i < codes.length; i++)
        {
            List<String> args = new ArrayList<String>(Arrays.asList(args()));
            args.subList(2 * i, 2 * i + 2).clear();
            assertEquals(codes[i], new DitaConverterCmdLine().ParseCommandLineArguments(args.toArray(new String[0])));
        }

        DitaConverterCmdLine cmdLine = new DitaConverterCmdLine();
        // Options may start with a slash as well as a dash, and a value may follow = instead of
        // coming as a separate argument.
        assertEquals(0, cmdLine.ParseCommandLineArguments(
                new String[] {"/inDir", "i", "-outDir=o", "/extFilter=j", "-classXSLTFile", "c", "-apiXSLTFile", "a",
                        "-logFile", "l", "/langCode", "de", "-version=7"}));
        assertEquals("o", cmdLine.getOutputDirectory());
        assertEquals("de", cmdLine.langCode);
        assertEquals("7", cmdLine.version);
    }

    @Test
    void missingPathsGiveTheirCodes()
    {
        String nope = m_tmp.resolve("nope").toString();
        String[] options = {"-outDir", "-classXSLTFile", "-apiXSLTFile", "-inDir"};
        int[] codes = {76, 85, 86, 75};
        for (int i = 0; i < codes.length; i++)
        {
            List<String> args = new ArrayList<String>(Arrays.asList(args()));
            // Only this option's value changes, so every other path still exists; -outDir gives
            // 76, the stylesheets 85 and 86, and -inDir 75.
            args.set(args.indexOf(options[i]) + 1, nope);
            assertEquals(codes[i], new DitaConverterCmdLine().WMain(args.toArray(new String[0])));
        }
    }

    @Test
    void runWritesADatedLog() throws Exception
    {
        Files.writeString(m_in.resolve("A.java"), CLASS_SOURCE);

        assertEquals(0, new DitaConverterCmdLine().WMain(args()));

        // JavaDocToDITAConverter plus today's date as yyyyMMdd, with .LOG, inside the -logFile
        // folder.
        Path logFile = m_log.resolve("JavaDocToDITAConverter" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".LOG");
        String log = Files.readString(logFile);
        assertTrue(log.contains("[JavaDocToDITAConverter Version [JavaDocToDITAConverter Version "), log);
        assertTrue(log.contains("Begin Run."), log);
        assertTrue(log.contains("Log file name = " + logFile), log);
        // Arguments are logged as name=value, starting with -logFile and then -apiXSLTFile, not in
        // command-line order.
        assertTrue(log.contains("Arguments: [-logFile=" + m_log + " -apiXSLTFile=src/main/xslt/api.xsl"), log);
        assertTrue(log.contains("Processing file A.java"), log);
        assertTrue(log.contains("Total number of files parsed is "), log);
    }
}
