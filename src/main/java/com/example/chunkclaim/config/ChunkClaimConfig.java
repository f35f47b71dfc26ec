/*
 * Holds the server-wide settings of the claim feature in one shared instance, read from and
 * written to a plain text file of "key: value" lines under the world folder. load first resets
 * every field to its built-in default. It then applies the file line by line, or writes a default
 * file when none exists. ClaimManager reads defaultClaimSlots and claimPrice from here, so the
 * config should be loaded for a world before the claim data is.
 */
package com.example.chunkclaim.config;

import com.example.chunkclaim.data.ClaimManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ChunkClaimConfig {
    /**
     * One shared instance whose fields change in place on each load, so callers that keep the
     * reference see new values after a world reload.
     */
    private static final ChunkClaimConfig INSTANCE = new ChunkClaimConfig();

    /**
     * Built-in defaults, and the values a newly written file receives, because load resets to them
     * before saving.
     */
    private boolean actionbarEnabledByDefault = true;
    private boolean actionbarAnimationsEnabled = false;
    private boolean signEditingEnabledByDefault = false;
    private boolean pickupBlocksEnabledByDefault = false;
    private boolean dropBlocksEnabledByDefault = false;
    private boolean containerOpenEnabledByDefault = false;
    private boolean doorsEnabledByDefault = false;
    private boolean pvpEnabledByDefault = false;
    private boolean mobKillEnabledByDefault = false;
    private boolean opsBypassClaims = false;
    /**
     * Both integer settings are kept at 1 or more by apply. The defaults come from ClaimManager
     * constants (10 slots, price 5).
     */
    private int defaultClaimSlots = ClaimManager.DEFAULT_CLAIM_SLOTS;
    private int claimPrice = ClaimManager.DEFAULT_CLAIM_PRICE;

    private ChunkClaimConfig() {}

    public static ChunkClaimConfig getInstance() {
        return INSTANCE;
    }

    public boolean actionbarEnabledByDefault() { return actionbarEnabledByDefault; }
    public boolean actionbarAnimationsEnabled() { return actionbarAnimationsEnabled; }
    public boolean signEditingEnabledByDefault() { return signEditingEnabledByDefault; }
    public boolean pickupBlocksEnabledByDefault() { return pickupBlocksEnabledByDefault; }
    public boolean dropBlocksEnabledByDefault() { return dropBlocksEnabledByDefault; }
    public boolean containerOpenEnabledByDefault() { return containerOpenEnabledByDefault; }
    public boolean doorsEnabledByDefault() { return doorsEnabledByDefault; }
    public boolean pvpEnabledByDefault() { return pvpEnabledByDefault; }
    public boolean mobKillEnabledByDefault() { return mobKillEnabledByDefault; }
    public boolean opsBypassClaims() { return opsBypassClaims; }
    public int defaultClaimSlots() { return defaultClaimSlots; }
    public int claimPrice() { return claimPrice; }

    /**
     * Read errors are printed and leave the defaults in place, because the whole file is read
     * before any line is applied.
     */
    public void load(MinecraftServer server) {
        Path path = configFile(server);
        // Start from the defaults, so that no value of a world loaded before stays
        new ChunkClaimConfig().lines().forEach(this::applyLine);
        // With no file, the defaults just applied are written out, so the admin gets a complete
        // file to edit.
        if (!Files.exists(path)) {
            save(server);
            return;
        }

        try {
            // Later lines win: a key repeated in the file takes the value of its last valid
            // occurrence.
            Files.readAllLines(path).forEach(this::applyLine);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes every current value, creating the chunkclaim folder first. Failures are printed, not
     * thrown.
     */
    public void save(MinecraftServer server) {
        Path path = configFile(server);
        try {
            Files.createDirectories(path.getParent());
            Files.write(path, lines());
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private void applyLine(String line) {
        String trimmed = line.trim();
        // Blank lines, lines starting with '#' and lines without any colon are skipped. This is
        // how the header lines written by lines() are ignored on reading.
        if (trimmed.isEmpty() || trimmed.startsWith("#") || !trimmed.contains(":")) return;
        // Splits at the first colon only, so a value may itself contain colons. For example,
        // "claim_price: 8" gives key "claim_price" and value "8".
        String[] parts = trimmed.split(":", 2);
        apply(parts[0].trim(), parts[1].trim());
    }

    private void apply(String key, String value) {
        // Keys are matched case-insensitively and with '-' treated as '_', so "Claim-Price"
        // selects the claim_price case. Unknown keys match no case and are ignored.
        String normalized = key.toLowerCase(Locale.ROOT).replace("-", "_");
        switch (normalized) {
            // Each boolean keeps its current value when the text is not a recognised word; see
            // bool.
            case "actionbar_enabled_by_default" -> actionbarEnabledByDefault = bool(value, actionbarEnabledByDefault);
            case "actionbar_animations_enabled" -> actionbarAnimationsEnabled = bool(value, actionbarAnimationsEnabled);
            case "sign_editing_enabled_by_default" -> signEditingEnabledByDefault = bool(value, signEditingEnabledByDefault);
            case "pickup_blocks_enabled_by_default" -> pickupBlocksEnabledByDefault = bool(value, pickupBlocksEnabledByDefault);
            case "drop_blocks_enabled_by_default" -> dropBlocksEnabledByDefault = bool(value, dropBlocksEnabledByDefault);
            case "container_open_enabled_by_default" -> containerOpenEnabledByDefault = bool(value, containerOpenEnabledByDefault);
            case "doors_enabled_by_default" -> doorsEnabledByDefault = bool(value, doorsEnabledByDefault);
            case "pvp_enabled_by_default" -> pvpEnabledByDefault = bool(value, pvpEnabledByDefault);
            case "mob_kill_enabled_by_default" -> mobKillEnabledByDefault = bool(value, mobKillEnabledByDefault);
            case "ops_bypass_claims" -> opsBypassClaims = bool(value, opsBypassClaims);
            // Unparsable numbers keep the current value, and anything below 1 is raised to 1. For
            // example, "0" or "-3" becomes 1, and "abc" leaves 10.
            case "default_claim_slots" -> defaultClaimSlots = Math.max(1, integer(value, defaultClaimSlots));
            case "claim_price" -> claimPrice = Math.max(1, integer(value, claimPrice));
        }
    }

    /**
     * Builds the file contents in a fixed order. LinkedHashMap keeps insertion order, so the
     * written file groups settings under their headers.
     */
    private List<String> lines() {
        Map<String, String> values = new LinkedHashMap<>();
        // Headers are stored as keys with empty values and written bare. Since they start with
        // '#', applyLine skips them when the file is read back.
        values.put("# ChunkClaim configuration", "");
        values.put("# Visitor permissions: control the default state for new players", "");
        values.put("actionbar_enabled_by_default", Boolean.toString(actionbarEnabledByDefault));
        values.put("actionbar_animations_enabled", Boolean.toString(actionbarAnimationsEnabled));
        values.put("sign_editing_enabled_by_default", Boolean.toString(signEditingEnabledByDefault));
        values.put("pickup_blocks_enabled_by_default", Boolean.toString(pickupBlocksEnabledByDefault));
        values.put("drop_blocks_enabled_by_default", Boolean.toString(dropBlocksEnabledByDefault));
        values.put("container_open_enabled_by_default", Boolean.toString(containerOpenEnabledByDefault));
        values.put("doors_enabled_by_default", Boolean.toString(doorsEnabledByDefault));
        values.put("pvp_enabled_by_default", Boolean.toString(pvpEnabledByDefault));
        values.put("mob_kill_enabled_by_default", Boolean.toString(mobKillEnabledByDefault));
        values.put("# Admin and economy", "");
        values.put("ops_bypass_claims", Boolean.toString(opsBypassClaims));
        values.put("default_claim_slots", Integer.toString(defaultClaimSlots));
        values.put("claim_price", Integer.toString(claimPrice));
        // Turns each entry into "key: value", for example "claim_price: 5", or into the bare
        // header text.
        return values.entrySet().stream()
                .map(entry -> entry.getValue().isEmpty() ? entry.getKey() : entry.getKey() + ": " + entry.getValue())
                .toList();
    }

    /**
     * Accepts true/yes/on and false/no/off in any letter case. Any other text, including an empty
     * value, returns the fallback.
     */
    private static boolean bool(String value, boolean fallback) {
        if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value)) return false;
        return fallback;
    }

    /**
     * Returns the fallback for text that Integer.parseInt rejects, such as "5.0" or a number
     * beyond the int range.
     */
    private static int integer(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * The file sits in a chunkclaim folder of the world root, next to the claims.json that
     * ClaimManager uses, so each world has its own settings.
     */
    private static Path configFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("chunkclaim").resolve("config.yml");
    }
}
