/*
 * Tests the shared helpers one at a time: option flattening in SDLCommandLineParser, GUID strings,
 * FileUtils writing and moving, and SDLLog writing to a fixed file, to a date-named file and to
 * the console. Tests that change the default time zone or System.out put them back in finally
 * blocks, so later tests see the usual settings.
 */
package com.brirevo.ditajavadoc.converterutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConverterUtilTest
{
    @Test
    void flattenSplitsOptionsAndKeepsExistingPaths(@TempDir final Path tmp)
    {
        // Options o, t and OUT exist so that /tmp/... or -ofile.xml could be read as option plus
        // value.
        Options options = new Options().addOption("o", true, "").addOption("t", true, "").addOption("OUT", true, "");
        SDLCommandLineParser parser = new SDLCommandLineParser();

        // Without the file check, "/tmp/..." would split into option "t" and its value.
        String dir = tmp.toAbsolutePath().toString();
        assertArrayEquals(new String[] {"-o", dir}, parser.flatten(options, new String[] {"-o", dir}, false));
        // A value joined to a one-letter option is split into its own argument.
        assertArrayEquals(new String[] {"-o", "file.xml"}, parser.flatten(options, new String[] {"-ofile.xml"}, false));
        // With UPPERCASE_NORMALIZER, /out matches option OUT and is written back with a dash.
        assertArrayEquals(new String[] {"-OUT", "a"},
                new SDLCommandLineParser(SDLCommandLineParser.UPPERCASE_NORMALIZER).flatten(options, new String[] {"/out", "a"}, false));
    }

    @Test
    void guidIsA36CharacterUniqueId()
    {
        String guid = new GUID().toString();
        // Lower-case hex in groups of 8-4-4-4-12 characters; two new GUIDs must differ.
        assertTrue(guid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"), guid);
        assertNotEquals(guid, new GUID().toString());
    }

    @Test
    void fileUtilsWritesUtf8AndMovesFiles(@TempDir final Path tmp) throws Exception
    {
        File src = tmp.resolve("a.txt").toFile();
        // Both é and € take more than one byte in UTF-8, so comparing bytes shows which encoding
        // FileUtils writes.
        FileUtils.write(src, "caf\u00e9 \u20ac");
        assertArrayEquals("caf\u00e9 \u20ac".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(src.toPath()));

        File dst = tmp.resolve("sub/b.txt").toFile();
        // The parent folder is created first, so the move goes into an existing folder.
        dst.getParentFile().mkdirs();
        FileUtils.moveFile(src, dst);
        assertFalse(src.exists());
        assertEquals("caf\u00e9 \u20ac", Files.readString(dst.toPath()));
    }

    @Test
    void logWritesEachEntryToTheCurrentFileOrConsole(@TempDir final Path tmp) throws Exception
    {
        // Kept closed: every entry reopens the file.
        SDLLog closed = new SDLLog(true, false, true, false, false, true);
        // The name and extension are joined by a dot, and each entry ends up on its own line.
        closed.SetFileName(tmp.toString(), "closed", "LOG", false, false);
        closed.Log("one");
        closed.Log("two");
        assertEquals(List.of("one", "two"), Files.readAllLines(tmp.resolve("closed.LOG")));

        // A new day starts the file named with that day's date.
        TimeZone zone = TimeZone.getDefault();
        try
        {
            // GMT-12:00 and GMT+14:00 are 26 hours apart, so the local date differs between them
            // and the next entry has to go to a new date-named file.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            SDLLog daily = new SDLLog(tmp.toString(), "Daily");
            File first = daily.getLogFile();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            daily.Log("next day");
            // Closed before the files are read back.
            daily.close();
            assertNotEquals(first, daily.getLogFile());
            assertTrue(Files.readString(daily.getLogFile().toPath()).contains("next day"));
            assertFalse(Files.readString(first.toPath()).contains("next day"));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }

        // Console only: no file is opened.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try
        {
            // With these flags the entry goes only to System.out, followed by the platform line
            // separator.
            new SDLLog(false, false, false, false, true, false).Log("console");
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("console" + System.lineSeparator(), console.toString());
    }
}
