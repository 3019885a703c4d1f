/*
 * Checks that GoldRushConfig keeps the yield setting in GoldRushConfig.FILE and that load() reads
 * it again. A value edited in the file wins after a reload, while a value that does not parse as a
 * number, or a deleted file, falls back to DEFAULT_NUGGETS_PER_TEN_BLOCKS.
 */
package com.brileria.goldrushgroundworks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brileria.goldrushgroundworks.config.GoldRushConfig;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GoldRushConfigTest {
    @Test
    void storedValueIsLoadedAfterRestart() throws IOException {
        // Setting the value writes it to the file, so the file text then contains 33. The next
        // line rewrites it to 55, as if the file had been edited between runs.
        GoldRushConfig.setNuggetsPerTenBlocks(33);
        Files.writeString(GoldRushConfig.FILE, Files.readString(GoldRushConfig.FILE).replace("33", "55"));
        GoldRushConfig.load();
        assertEquals(55, GoldRushConfig.getNuggetsPerTenBlocks());
        // Puts back 8, the value the other tests expect.
        GoldRushConfig.setNuggetsPerTenBlocks(8);
    }

    @Test
    void missingOrUnreadableFileGivesTheDefault() throws IOException {
        // Each load starts from 20 set in memory, so the check shows what load() leaves behind
        // after a bad or missing file.
        GoldRushConfig.setNuggetsPerTenBlocks(20);
        Files.writeString(GoldRushConfig.FILE, "nuggetsPerTenBlocks=lots\n");
        GoldRushConfig.load();
        assertEquals(GoldRushConfig.DEFAULT_NUGGETS_PER_TEN_BLOCKS, GoldRushConfig.getNuggetsPerTenBlocks());
        GoldRushConfig.setNuggetsPerTenBlocks(20);
        // In the second case the file is gone, and load() gives the default again.
        Files.delete(GoldRushConfig.FILE);
        GoldRushConfig.load();
        assertEquals(GoldRushConfig.DEFAULT_NUGGETS_PER_TEN_BLOCKS, GoldRushConfig.getNuggetsPerTenBlocks());
    }
}
