/*
 * Keeps per-player claim preferences in one shared in-memory map keyed by player UUID, and
 * persists them as a JSON file in the world folder. Every accessor goes through get, which creates
 * a default entry on first use, so even a read adds the player to the map and to the next save.
 * Defaults for the permission flags come from ChunkClaimConfig at the moment each entry is made.
 * load replaces the whole map from disk and save writes the whole map back, so changes made
 * between them last only if save runs.
 */
package com.example.chunkclaim.data;

import com.example.chunkclaim.config.ChunkClaimConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class PlayerSettings {
    /**
     * Single shared instance; the private constructor keeps any other from being made.
     */
    private static final PlayerSettings INSTANCE = new PlayerSettings();

    /**
     * Holds only players looked up through get or read by load; a player absent here gets a fresh
     * default entry on the next lookup.
     */
    private final Map<UUID, Settings> settingsByPlayer = new HashMap<>();

    private PlayerSettings() {
    }

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live Settings object rather than a copy, so callers that change its public
     * fields change the stored state. An unknown id creates and stores a new default entry, which
     * save will then write out.
     */
    public Settings get(UUID playerId) {
        return settingsByPlayer.computeIfAbsent(playerId, ignored -> new Settings());
    }

    public boolean isActionbarEnabled(UUID playerId) {
        return get(playerId).actionbarEnabled;
    }

    /**
     * Flips the flag in place and returns the new value, e.g. a stored true becomes false and
     * false is returned; every toggle below follows the same pattern.
     */
    public boolean toggleActionbar(UUID playerId) {
        Settings settings = get(playerId);
        settings.actionbarEnabled = !settings.actionbarEnabled;
        return settings.actionbarEnabled;
    }

    public boolean isAutoClaim(UUID playerId) {
        return get(playerId).autoClaim;
    }

    public boolean isNotifyClaimEnter(UUID playerId) {
        return get(playerId).notifyClaimEnter;
    }

    public boolean isGerman(UUID playerId) {
        return get(playerId).germanLanguage;
    }

    /**
     * Stored as a boolean; save writes it as the string Deutsch or English under the language key.
     */
    public void setGerman(UUID playerId, boolean germanLanguage) {
        get(playerId).germanLanguage = germanLanguage;
    }

    public boolean toggleAllowPvp(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowPvp = !settings.allowPvp;
        return settings.allowPvp;
    }

    public boolean toggleAllowMobKill(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowMobKill = !settings.allowMobKill;
        return settings.allowMobKill;
    }

    public boolean toggleAllowDoors(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowDoors = !settings.allowDoors;
        return settings.allowDoors;
    }

    public boolean toggleAllowSigns(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowSigns = !settings.allowSigns;
        return settings.allowSigns;
    }

    public boolean toggleAllowPickupBlocks(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowPickupBlocks = !settings.allowPickupBlocks;
        return settings.allowPickupBlocks;
    }

    public boolean toggleAllowDropBlocks(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowDropBlocks = !settings.allowDropBlocks;
        return settings.allowDropBlocks;
    }

    public boolean toggleAllowContainerOpen(UUID playerId) {
        Settings settings = get(playerId);
        settings.allowContainerOpen = !settings.allowContainerOpen;
        return settings.allowContainerOpen;
    }

    /**
     * Serialises every entry in the map into a players array with one object per UUID. Parent
     * directories are created first so the first save of a world succeeds. An IOException is
     * printed and otherwise dropped, so callers get no sign that writing failed.
     */
    public void save(MinecraftServer server) {
        Path path = saveFile(server);
        try {
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            JsonArray players = new JsonArray();
            for (Map.Entry<UUID, Settings> entry : settingsByPlayer.entrySet()) {
                JsonObject player = new JsonObject();
                Settings settings = entry.getValue();
                player.addProperty("uuid", entry.getKey().toString());
                player.addProperty("actionbarEnabled", settings.actionbarEnabled);
                player.addProperty("autoClaim", settings.autoClaim);
                player.addProperty("notifyClaimEnter", settings.notifyClaimEnter);
                player.addProperty("allowPvp", settings.allowPvp);
                player.addProperty("allowMobKill", settings.allowMobKill);
                player.addProperty("allowDoors", settings.allowDoors);
                player.addProperty("allowSigns", settings.allowSigns);
                player.addProperty("allowPickupBlocks", settings.allowPickupBlocks);
                player.addProperty("allowDropBlocks", settings.allowDropBlocks);
                player.addProperty("allowContainerOpen", settings.allowContainerOpen);
                player.addProperty("language", settings.germanLanguage ? "Deutsch" : "English");
                players.add(player);
            }
            root.add("players", players);
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears the map before reading, so entries from an earlier load never survive. With no file,
     * or a file without a players key, the map stays empty and every player falls back to defaults
     * on lookup.
     */
    public void load(MinecraftServer server) {
        this.settingsByPlayer.clear();
        Path path = saveFile(server);
        if (!Files.exists(path)) {
            return;
        }

        try {
            JsonObject root = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            if (!root.has("players")) {
                return;
            }

            // Each entry is parsed in its own try block: an entry with a missing or malformed
            // uuid, or a field that is not a boolean, is printed and skipped while the rest still
            // load. A repeated uuid keeps the last entry read.
            for (JsonElement element : root.getAsJsonArray("players")) {
                try {
                    JsonObject player = element.getAsJsonObject();
                    UUID playerId = UUID.fromString(player.get("uuid").getAsString());
                    Settings settings = new Settings();
                    ChunkClaimConfig config = ChunkClaimConfig.getInstance();
                    // A missing key falls back to the current config default, the same value a new
                    // Settings already holds, so files written before a flag existed still load.
                    settings.actionbarEnabled = player.has("actionbarEnabled")
                            ? player.get("actionbarEnabled").getAsBoolean()
                            : config.actionbarEnabledByDefault();
                    // When absent, autoClaim becomes false and notifyClaimEnter true, matching the
                    // field initialisers in Settings.
                    settings.autoClaim = player.has("autoClaim") && player.get("autoClaim").getAsBoolean();
                    settings.notifyClaimEnter = !player.has("notifyClaimEnter")
                            || player.get("notifyClaimEnter").getAsBoolean();
                    settings.allowPvp = player.has("allowPvp") ? player.get("allowPvp").getAsBoolean() : config.pvpEnabledByDefault();
                    settings.allowMobKill = player.has("allowMobKill") ? player.get("allowMobKill").getAsBoolean() : config.mobKillEnabledByDefault();
                    settings.allowDoors = player.has("allowDoors") ? player.get("allowDoors").getAsBoolean() : config.doorsEnabledByDefault();
                    settings.allowSigns = player.has("allowSigns") ? player.get("allowSigns").getAsBoolean() : config.signEditingEnabledByDefault();
                    settings.allowPickupBlocks = player.has("allowPickupBlocks") ? player.get("allowPickupBlocks").getAsBoolean() : config.pickupBlocksEnabledByDefault();
                    settings.allowDropBlocks = player.has("allowDropBlocks") ? player.get("allowDropBlocks").getAsBoolean() : config.dropBlocksEnabledByDefault();
                    settings.allowContainerOpen = player.has("allowContainerOpen") ? player.get("allowContainerOpen").getAsBoolean() : config.containerOpenEnabledByDefault();
                    // Only Deutsch, compared ignoring case, selects German; any other value, or no
                    // key at all, means English.
                    settings.germanLanguage = player.has("language") && "Deutsch".equalsIgnoreCase(player.get("language").getAsString());
                    this.settingsByPlayer.put(playerId, settings);
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (IOException | RuntimeException exception) {
            // A file that cannot be read, or is not a JSON object whose players key holds an
            // array, ends here before any entry is put, leaving the map empty; the path is then
            // passed to ClaimManager.keepUnreadable.
            exception.printStackTrace();
            ClaimManager.keepUnreadable(path);
        }
    }

    /**
     * Resolves to chunkclaim/player_settings.json under the world's root folder, so each world
     * keeps its own file.
     */
    private static Path saveFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("chunkclaim").resolve("player_settings.json");
    }

    /**
     * Plain mutable holder whose fields are read and written directly. The config-backed
     * initialisers run each time a Settings is made, so a config change affects only entries
     * created afterwards.
     */
    public static final class Settings {
        public boolean actionbarEnabled = ChunkClaimConfig.getInstance().actionbarEnabledByDefault();
        public boolean autoClaim = false;
        public boolean notifyClaimEnter = true;
        public boolean allowPvp = ChunkClaimConfig.getInstance().pvpEnabledByDefault();
        public boolean allowMobKill = ChunkClaimConfig.getInstance().mobKillEnabledByDefault();
        public boolean allowDoors = ChunkClaimConfig.getInstance().doorsEnabledByDefault();
        public boolean allowSigns = ChunkClaimConfig.getInstance().signEditingEnabledByDefault();
        public boolean allowPickupBlocks = ChunkClaimConfig.getInstance().pickupBlocksEnabledByDefault();
        public boolean allowDropBlocks = ChunkClaimConfig.getInstance().dropBlocksEnabledByDefault();
        public boolean allowContainerOpen = ChunkClaimConfig.getInstance().containerOpenEnabledByDefault();
        public boolean germanLanguage = false;
    }
}
