/*
 * Keeps all claim state of the loaded world in memory in one shared instance: chunk owners,
 * per-chunk trusted players, bought claim slots, diamonds spent, the current claim price and a
 * separate set of spawn-protected chunks. Every chunk is addressed by one string key built by
 * key(), which parseClaimEntry turns back into coordinates for listings. load replaces the whole
 * state from claims.json, and save writes it back as JSON. Slot counts and the starting price come
 * from ChunkClaimConfig, so that config should be loaded for the world before load is called and
 * before slots are queried.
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
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

public class ClaimManager {
    /**
     * Upper bound for a player's total slots in addClaimSlot; the lower bound is the configured
     * default.
     */
    public static final int MAX_CLAIM_SLOTS = 1_000_000;
    /**
     * Fallbacks that ChunkClaimConfig starts from. At run time the configured values are used
     * instead.
     */
    public static final int DEFAULT_CLAIM_SLOTS = 10;
    public static final int DEFAULT_CLAIM_PRICE = 5;

    private static final ClaimManager INSTANCE = new ClaimManager();

    /**
     * Maps each chunk key to its owner. A chunk has at most one owner, because claim refuses a key
     * that is already present.
     */
    private final Map<String, UUID> claims = new HashMap<>();
    /**
     * Total slots per player, stored only by addClaimSlot or load. Players without an entry get
     * the configured default.
     */
    private final Map<UUID, Integer> claimSlots = new HashMap<>();
    private final Map<UUID, Integer> diamondsSpent = new HashMap<>();
    /**
     * Maps each chunk key to its trusted players. untrust removes sets that become empty, and
     * unclaim and forceUnclaim drop the chunk's entry.
     */
    private final Map<String, Set<UUID>> chunkTrustMap = new HashMap<>();
    /**
     * Spawn chunks are tracked apart from claims: a key here need not be in claims, and claim does
     * not consult this set.
     */
    private final Set<String> spawnClaims = new HashSet<>();
    /**
     * Running total of diamonds spent by all players, kept alongside the per-player map by
     * addDiamondsSpent.
     */
    private int totalDiamondsSpent;
    /**
     * Replaced by the configured price on each load, and then by the saved price if the file has
     * one.
     */
    private int claimPrice = DEFAULT_CLAIM_PRICE;

    private ClaimManager() {}

    public static ClaimManager getInstance() {
        return INSTANCE;
    }

    public boolean isClaimed(String dimension, ChunkPos chunkPos) {
        return claims.containsKey(key(dimension, chunkPos));
    }

    public UUID getOwner(String dimension, ChunkPos chunkPos) {
        return claims.get(key(dimension, chunkPos));
    }

    public boolean isOwner(String dimension, ChunkPos chunkPos, UUID playerId) {
        UUID owner = getOwner(dimension, chunkPos);
        return owner != null && owner.equals(playerId);
    }

    /**
     * Refuses only a chunk that already has an owner. Slot limits, price and spawn protection are
     * not checked here, so any such checks have to happen in the caller.
     */
    public boolean claim(String dimension, ChunkPos chunkPos, UUID playerId) {
        String claimKey = key(dimension, chunkPos);
        if (claims.containsKey(claimKey)) return false;
        claims.put(claimKey, playerId);
        return true;
    }

    public boolean unclaim(String dimension, ChunkPos chunkPos, UUID playerId) {
        String claimKey = key(dimension, chunkPos);
        // Comparing from playerId treats an unclaimed chunk, whose stored owner is null, as a
        // refusal.
        if (!playerId.equals(claims.get(claimKey))) return false;
        claims.remove(claimKey);
        // Trust is dropped with the claim, so a later owner of the chunk does not inherit the old
        // trusted players.
        chunkTrustMap.remove(claimKey);
        return true;
    }

    /**
     * Ignores ownership. Trust entries are removed even when the chunk was not claimed, and the
     * result tells whether an owner was removed.
     */
    public boolean forceUnclaim(String dimension, ChunkPos chunkPos) {
        String claimKey = key(dimension, chunkPos);
        chunkTrustMap.remove(claimKey);
        return claims.remove(claimKey) != null;
    }

    /**
     * Scans every claim, so the cost grows with the total number of claims. A key that
     * parseClaimEntry cannot read throws here.
     */
    public List<ClaimEntry> getClaimsOf(UUID playerId) {
        ArrayList<ClaimEntry> result = new ArrayList<>();
        for (Map.Entry<String, UUID> entry : claims.entrySet()) {
            if (entry.getValue().equals(playerId)) {
                result.add(parseClaimEntry(entry.getKey()));
            }
        }
        return result;
    }

    public List<OwnedClaimEntry> getAllClaims() {
        ArrayList<OwnedClaimEntry> result = new ArrayList<>();
        for (Map.Entry<String, UUID> entry : claims.entrySet()) {
            ClaimEntry claim = parseClaimEntry(entry.getKey());
            result.add(new OwnedClaimEntry(claim.dimension(), claim.chunkX(), claim.chunkZ(), entry.getValue()));
        }
        return result;
    }

    /**
     * Counts by scanning all owners, like getClaimsOf.
     */
    public int countClaimsOf(UUID playerId) {
        return (int) claims.values().stream().filter(playerId::equals).count();
    }

    /**
     * Never below the configured default: with default 10, a stored 7 gives 10 and a stored 15
     * gives 15. Raising the default in the config therefore raises every player who had fewer.
     */
    public int getClaimSlots(UUID playerId) {
        int base = ChunkClaimConfig.getInstance().defaultClaimSlots();
        return Math.max(base, claimSlots.getOrDefault(playerId, base));
    }

    /**
     * Cannot go negative when a player owns more chunks than slots: 15 slots and 17 claims give 0,
     * while 15 slots and 12 claims give 3.
     */
    public int getFreeClaimSlots(UUID playerId) {
        return Math.max(0, getClaimSlots(playerId) - countClaimsOf(playerId));
    }

    /**
     * Slots beyond the configured default, so 15 slots with default 10 give 5.
     */
    public int getCellSlots(UUID playerId) {
        return Math.max(0, getClaimSlots(playerId) - ChunkClaimConfig.getInstance().defaultClaimSlots());
    }

    /**
     * Claims use the default slots first, and only the excess counts against the extra ones. With
     * default 10, 15 slots and 12 claims, 2 extra slots are used and 3 remain; with 8 claims all 5
     * remain.
     */
    public int getFreeCellSlots(UUID playerId) {
        int usedCellSlots = Math.max(0, countClaimsOf(playerId) - ChunkClaimConfig.getInstance().defaultClaimSlots());
        return Math.max(0, getCellSlots(playerId) - usedCellSlots);
    }

    /**
     * Adds to the effective total, so a negative amount removes slots. The result is clamped
     * between the configured default and MAX_CLAIM_SLOTS and is always stored; for example, 12
     * slots and amount -5 give 10 with default 10.
     */
    public int addClaimSlot(UUID playerId, int amount) {
        int updated = Math.max(
                ChunkClaimConfig.getInstance().defaultClaimSlots(),
                Math.min(MAX_CLAIM_SLOTS, getClaimSlots(playerId) + amount)
        );
        claimSlots.put(playerId, updated);
        return updated;
    }

    public void addDiamondsSpent(UUID playerId, int amount) {
        // Zero or negative amounts are ignored, so both totals only grow.
        if (amount <= 0) return;
        diamondsSpent.put(playerId, getDiamondsSpent(playerId) + amount);
        totalDiamondsSpent += amount;
    }

    public int getDiamondsSpent(UUID playerId) {
        return diamondsSpent.getOrDefault(playerId, 0);
    }

    /**
     * Same value as getDiamondsSpent, under a second name.
     */
    public int getPlayerClaimExpenses(UUID playerId) {
        return getDiamondsSpent(playerId);
    }

    public int getTotalDiamondsSpent() {
        return totalDiamondsSpent;
    }

    /**
     * Same value as getTotalDiamondsSpent.
     */
    public int getTotalClaimExpenses() {
        return totalDiamondsSpent;
    }

    public int getClaimPrice() {
        return claimPrice;
    }

    /**
     * Prices below 1 become 1. The value is written by save and lasts until the next load resets
     * it.
     */
    public void setClaimPrice(int price) {
        claimPrice = Math.max(1, price);
    }

    public int getTotalClaimCount() {
        return claims.size();
    }

    /**
     * Does nothing unless owner is the chunk's current owner; a null owner or an unclaimed chunk
     * also does nothing, without any signal to the caller.
     */
    public void trust(String dimension, ChunkPos chunkPos, UUID owner, UUID trusted) {
        if (owner == null || !owner.equals(getOwner(dimension, chunkPos))) return;
        chunkTrustMap.computeIfAbsent(key(dimension, chunkPos), ignored -> new HashSet<>()).add(trusted);
    }

    public void untrust(String dimension, ChunkPos chunkPos, UUID owner, UUID trusted) {
        if (owner == null || !owner.equals(getOwner(dimension, chunkPos))) return;
        String key = key(dimension, chunkPos);
        Set<UUID> trustedPlayers = chunkTrustMap.get(key);
        if (trustedPlayers == null) return;
        trustedPlayers.remove(trusted);
        // Empty sets are removed, so the map only holds chunks that actually have trusted players.
        if (trustedPlayers.isEmpty()) chunkTrustMap.remove(key);
    }

    /**
     * Applies only to claims held now; chunks claimed later start with no trusted players. No
     * owner check is needed, since getClaimsOf returns only the owner's chunks.
     */
    public void trustAllCurrentClaims(UUID owner, UUID trusted) {
        for (ClaimEntry claim : getClaimsOf(owner)) {
            chunkTrustMap.computeIfAbsent(key(claim.dimension(), claim.pos()), ignored -> new HashSet<>()).add(trusted);
        }
    }

    public void untrustAllCurrentClaims(UUID owner, UUID trusted) {
        for (ClaimEntry claim : getClaimsOf(owner)) {
            String key = key(claim.dimension(), claim.pos());
            Set<UUID> trustedPlayers = chunkTrustMap.get(key);
            if (trustedPlayers == null) continue;
            trustedPlayers.remove(trusted);
            if (trustedPlayers.isEmpty()) chunkTrustMap.remove(key);
        }
    }

    /**
     * Returns false unless owner is the chunk's actual owner, so passing the wrong owner hides
     * trust that exists.
     */
    public boolean isTrusted(String dimension, ChunkPos chunkPos, UUID owner, UUID trusted) {
        if (owner == null || !owner.equals(getOwner(dimension, chunkPos))) return false;
        Set<UUID> trustedPlayers = chunkTrustMap.get(key(dimension, chunkPos));
        return trustedPlayers != null && trustedPlayers.contains(trusted);
    }

    /**
     * Union over all the owner's claims, returned as a read-only copy that later changes do not
     * affect.
     */
    public Set<UUID> getTrustedPlayers(UUID owner) {
        HashSet<UUID> result = new HashSet<>();
        for (ClaimEntry claim : getClaimsOf(owner)) {
            result.addAll(chunkTrustMap.getOrDefault(key(claim.dimension(), claim.pos()), Collections.emptySet()));
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * Read-only view of the stored set rather than a copy. It reflects later trust or untrust on
     * that chunk until the set is removed from the map.
     */
    public Set<UUID> getTrustedPlayers(String dimension, ChunkPos chunkPos) {
        return Collections.unmodifiableSet(chunkTrustMap.getOrDefault(key(dimension, chunkPos), Collections.emptySet()));
    }

    public boolean isSpawnClaim(String dimension, ChunkPos chunkPos) {
        return spawnClaims.contains(key(dimension, chunkPos));
    }

    public boolean addSpawnClaim(String dimension, ChunkPos chunkPos) {
        return spawnClaims.add(key(dimension, chunkPos));
    }

    public boolean removeSpawnClaim(String dimension, ChunkPos chunkPos) {
        return spawnClaims.remove(key(dimension, chunkPos));
    }

    /**
     * Read-only view of the live set of keys.
     */
    public Set<String> getAllSpawnClaims() {
        return Collections.unmodifiableSet(spawnClaims);
    }

    /**
     * Turns each key back into coordinates; a malformed key throws, as in getClaimsOf.
     */
    public List<ClaimEntry> getSpawnClaimEntries() {
        ArrayList<ClaimEntry> result = new ArrayList<>();
        for (String key : spawnClaims) {
            result.add(parseClaimEntry(key));
        }
        return result;
    }

    /**
     * Writes every map as a JSON array of objects and the two counters as plain numbers. Any
     * failure is printed and the method returns without throwing.
     */
    public void save(MinecraftServer server) {
        Path saveFile = saveFile(server);
        try {
            Files.createDirectories(saveFile.getParent());

            JsonObject root = new JsonObject();

            JsonArray claimArray = new JsonArray();
            for (Map.Entry<String, UUID> entry : claims.entrySet()) {
                JsonObject object = new JsonObject();
                object.addProperty("key", entry.getKey());
                object.addProperty("owner", entry.getValue().toString());
                claimArray.add(object);
            }
            root.add("claims", claimArray);

            JsonArray slotArray = new JsonArray();
            for (Map.Entry<UUID, Integer> entry : claimSlots.entrySet()) {
                JsonObject object = new JsonObject();
                object.addProperty("player", entry.getKey().toString());
                object.addProperty("slots", entry.getValue());
                slotArray.add(object);
            }
            root.add("claimslots", slotArray);

            JsonArray spentArray = new JsonArray();
            for (Map.Entry<UUID, Integer> entry : diamondsSpent.entrySet()) {
                JsonObject object = new JsonObject();
                object.addProperty("player", entry.getKey().toString());
                object.addProperty("spent", entry.getValue());
                spentArray.add(object);
            }
            root.add("diamondstats", spentArray);
            root.addProperty("claimprice", claimPrice);
            root.addProperty("totaldiamondsspent", totalDiamondsSpent);

            JsonArray trustArray = new JsonArray();
            for (Map.Entry<String, Set<UUID>> entry : chunkTrustMap.entrySet()) {
                JsonObject object = new JsonObject();
                object.addProperty("key", entry.getKey());
                JsonArray trustedArray = new JsonArray();
                for (UUID trusted : entry.getValue()) {
                    trustedArray.add(trusted.toString());
                }
                object.add("trusted", trustedArray);
                trustArray.add(object);
            }
            root.add("chunktrust", trustArray);

            JsonArray spawnArray = new JsonArray();
            for (String key : spawnClaims) {
                spawnArray.add(key);
            }
            root.add("spawnclaims", spawnArray);

            // The file is written in one call after the whole tree is built.
            Files.writeString(saveFile, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void load(MinecraftServer server) {
        // Everything is cleared first so no state from an earlier world survives. The price starts
        // from the config in case the file has none.
        claims.clear();
        claimSlots.clear();
        diamondsSpent.clear();
        chunkTrustMap.clear();
        spawnClaims.clear();
        totalDiamondsSpent = 0;
        claimPrice = ChunkClaimConfig.getInstance().claimPrice();

        Path saveFile = saveFile(server);
        // A world without a save file keeps the empty state.
        if (!Files.exists(saveFile)) return;

        try {
            JsonObject root = JsonParser.parseString(Files.readString(saveFile)).getAsJsonObject();

            // The claims array is read without a presence check, so a file lacking it ends in the
            // outer catch. Otherwise each entry has its own try, so one bad entry is skipped and
            // the rest still load.
            for (JsonElement element : root.getAsJsonArray("claims")) {
                try {
                    JsonObject object = element.getAsJsonObject();
                    claims.put(object.get("key").getAsString(), UUID.fromString(object.get("owner").getAsString()));
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }

            if (root.has("claimslots")) {
                for (JsonElement element : root.getAsJsonArray("claimslots")) {
                    try {
                        JsonObject object = element.getAsJsonObject();
                        // Slot values are taken as stored; getClaimSlots and addClaimSlot apply
                        // the bounds later.
                        claimSlots.put(UUID.fromString(object.get("player").getAsString()), object.get("slots").getAsInt());
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            if (root.has("diamondstats")) {
                for (JsonElement element : root.getAsJsonArray("diamondstats")) {
                    try {
                        JsonObject object = element.getAsJsonObject();
                        diamondsSpent.put(UUID.fromString(object.get("player").getAsString()), object.get("spent").getAsInt());
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            if (root.has("claimprice")) {
                // A saved price below 1 is raised to 1, as setClaimPrice does.
                claimPrice = Math.max(1, root.get("claimprice").getAsInt());
            }
            // Files without a stored total fall back to the sum of the per-player amounts; for
            // example, 5 and 15 give 20.
            totalDiamondsSpent = root.has("totaldiamondsspent")
                    ? root.get("totaldiamondsspent").getAsInt()
                    : diamondsSpent.values().stream().mapToInt(Integer::intValue).sum();

            if (root.has("chunktrust")) {
                for (JsonElement element : root.getAsJsonArray("chunktrust")) {
                    try {
                        JsonObject object = element.getAsJsonObject();
                        String key = object.get("key").getAsString();
                        HashSet<UUID> trustedPlayers = new HashSet<>();
                        for (JsonElement trustedElement : object.getAsJsonArray("trusted")) {
                            trustedPlayers.add(UUID.fromString(trustedElement.getAsString()));
                        }
                        // A repeated key in the file replaces the earlier set rather than merging
                        // with it.
                        chunkTrustMap.put(key, trustedPlayers);
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // Per-owner trust entries are applied to every claim the owner currently holds.
            if (root.has("trust")) {
                // This has to run after the claims are loaded, because the owner's chunks are
                // looked up in claims. The entries are merged into any sets already read from
                // chunktrust.
                for (JsonElement element : root.getAsJsonArray("trust")) {
                    try {
                        JsonObject object = element.getAsJsonObject();
                        UUID owner = UUID.fromString(object.get("owner").getAsString());
                        HashSet<UUID> trustedPlayers = new HashSet<>();
                        for (JsonElement trustedElement : object.getAsJsonArray("trusted")) {
                            trustedPlayers.add(UUID.fromString(trustedElement.getAsString()));
                        }
                        for (ClaimEntry claim : getClaimsOf(owner)) {
                            chunkTrustMap.computeIfAbsent(key(claim.dimension(), claim.pos()), ignored -> new HashSet<>()).addAll(trustedPlayers);
                        }
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            if (root.has("spawnclaims")) {
                for (JsonElement element : root.getAsJsonArray("spawnclaims")) {
                    try {
                        // Entries that are not strings are skipped.
                        spawnClaims.add(element.getAsString());
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            // A failure here leaves in memory whatever was loaded before it, since the maps are
            // not cleared again.
            exception.printStackTrace();
            // The unreadable file is copied aside so that a later save, which overwrites
            // claims.json, does not lose it.
            keepUnreadable(saveFile);
        }
    }

    // Keep an unreadable save file as NAME.broken, which the next save would overwrite.
    static void keepUnreadable(Path file) {
        // Copies rather than moves, so claims.json stays in place. REPLACE_EXISTING replaces an
        // older .broken copy, and a copy failure is only printed.
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".broken"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException copyException) {
            copyException.printStackTrace();
        }
    }

    private static String key(String dimension, ChunkPos chunkPos) {
        // For example, dimension "minecraft:overworld" at chunk 3,-2 gives
        // "minecraft:overworld:3,-2".
        return dimension + ":" + chunkPos.x + "," + chunkPos.z;
    }

    private static ClaimEntry parseClaimEntry(String key) {
        // The last colon is used because dimension ids contain a colon themselves. For the key
        // above it splits off "3,-2", leaving "minecraft:overworld".
        int separator = key.lastIndexOf(':');
        // Rejects keys with nothing before or after the last colon. Integer.parseInt below also
        // throws for non-numeric coordinates.
        if (separator < 1 || separator >= key.length() - 1) {
            throw new IllegalArgumentException("Invalid claim key: " + key);
        }
        String dimension = key.substring(0, separator);
        String[] parts = key.substring(separator + 1).split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid claim coordinates: " + key);
        }
        return new ClaimEntry(dimension, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static Path saveFile(MinecraftServer server) {
        // Same chunkclaim folder as the config file.
        return server.getWorldPath(LevelResource.ROOT).resolve("chunkclaim").resolve("claims.json");
    }

    /**
     * Plain coordinates for listings; pos() builds a fresh ChunkPos on each call.
     */
    public record ClaimEntry(String dimension, int chunkX, int chunkZ) {
        public ChunkPos pos() {
            return new ChunkPos(chunkX, chunkZ);
        }
    }

    /**
     * Like ClaimEntry plus the owner, as returned by getAllClaims.
     */
    public record OwnedClaimEntry(String dimension, int chunkX, int chunkZ, UUID owner) {
        public ChunkPos pos() {
            return new ChunkPos(chunkX, chunkZ);
        }
    }
}
