/*
 * Checks that PropertiesFileProcessor keys both of its maps by the last @-name on each line.
 */
package com.brirevo.ditajavadoc.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesFileProcessorTest
{
    @Test
    void mapsNamesToValuesAndChildrenToParents(@TempDir final Path tmp) throws Exception
    {
        Path file = tmp.resolve("p.properties");
        Files.writeString(file, "@P:@C:<b>x</b>\n# comment\n@A:@B:@D:<i>y</i>\nplain:<p>\n@E:<p>z</p>\n");

        PropertiesFileProcessor processor = new PropertiesFileProcessor(file.toFile());

        assertEquals(Map.of("@C", "<b>x</b>", "@D", "<i>y</i>", "@E", "<p>z</p>"), processor.getPropertiesMap());
        // Lines without an @-name are skipped; the earlier names, joined by colons, become the
        // parent, or NONE when there are none.
        assertEquals(Map.of("@C", "@P", "@D", "@A:@B", "@E", "NONE"), processor.getgChildParentMap());
    }
}
