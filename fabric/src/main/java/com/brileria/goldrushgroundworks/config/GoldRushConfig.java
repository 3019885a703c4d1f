/*
 * Holds the gold yield setting, nuggets per ten gravel blocks, shared by the entity and the
 * commands. load reads it from a plain properties file under config/ in the game directory, and a
 * missing or unreadable file leaves the default. Setting the value stores it in that file at once,
 * so it survives a restart.
 */
package com.brileria.goldrushgroundworks.config;

import com.brileria.goldrushgroundworks.GoldRushGroundworksMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class GoldRushConfig {
    public static final int DEFAULT_NUGGETS_PER_TEN_BLOCKS = 8;
    public static final Path FILE = Path.of("config", GoldRushGroundworksMod.MOD_ID + ".properties");
    private static final String KEY = "nuggetsPerTenBlocks";

    private static int nuggetsPerTenBlocks = DEFAULT_NUGGETS_PER_TEN_BLOCKS;

    private GoldRushConfig() {
    }

    public static void load() {
        nuggetsPerTenBlocks = DEFAULT_NUGGETS_PER_TEN_BLOCKS;
        if (!Files.exists(FILE)) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(FILE)) {
            properties.load(reader);
            nuggetsPerTenBlocks = Integer.parseInt(properties.getProperty(KEY, "").trim());
        } catch (IOException | NumberFormatException e) {
            nuggetsPerTenBlocks = DEFAULT_NUGGETS_PER_TEN_BLOCKS;
            GoldRushGroundworksMod.LOGGER.warn("Could not read {}, using the default yield: {}", FILE, e.toString());
        }
    }

    public static int getNuggetsPerTenBlocks() {
        return nuggetsPerTenBlocks;
    }

    public static void setNuggetsPerTenBlocks(int amount) {
        nuggetsPerTenBlocks = amount;
        Properties properties = new Properties();
        properties.setProperty(KEY, Integer.toString(amount));
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, "Gold Rush Groundworks");
            }
        } catch (IOException e) {
            GoldRushGroundworksMod.LOGGER.warn("Could not save {}: {}", FILE, e.toString());
        }
    }
}
