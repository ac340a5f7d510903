package com.brirevo.ditajavadoc.converterutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConverterUtilTest
{
    @Test
    void flattenSplitsOptionsAndKeepsExistingPaths(@TempDir final Path tmp)
    {
        Options options = new Options().addOption("o", true, "").addOption("t", true, "").addOption("OUT", true, "");
        SDLCommandLineParser parser = new SDLCommandLineParser();

        // Without the file check, "/tmp/..." would split into option "t" and its value.
        String dir = tmp.toAbsolutePath().toString();
        assertArrayEquals(new String[] {"-o", dir}, parser.flatten(options, new String[] {"-o", dir}, false));
        assertArrayEquals(new String[] {"-o", "file.xml"}, parser.flatten(options, new String[] {"-ofile.xml"}, false));
        assertArrayEquals(new String[] {"-OUT", "a"},
                new SDLCommandLineParser(SDLCommandLineParser.UPPERCASE_NORMALIZER).flatten(options, new String[] {"/out", "a"}, false));
    }

    @Test
    void guidIsA36CharacterUniqueId()
    {
        String guid = new GUID().toString();
        assertTrue(guid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"), guid);
        assertNotEquals(guid, new GUID().toString());
    }

    @Test
    void fileUtilsWritesUtf8AndMovesFiles(@TempDir final Path tmp) throws Exception
    {
        File src = tmp.resolve("a.txt").toFile();
        FileUtils.write(src, "caf\u00e9 \u20ac");
        assertArrayEquals("caf\u00e9 \u20ac".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(src.toPath()));

        File dst = tmp.resolve("sub/b.txt").toFile();
        dst.getParentFile().mkdirs();
        FileUtils.moveFile(src, dst);
        assertFalse(src.exists());
        assertEquals("caf\u00e9 \u20ac", Files.readString(dst.toPath()));
    }
}
