/*
 * Gives each test a fresh server in its own temporary world folder, all driven through one shared
 * host, with helpers that run action lines and read players' chat and the mod's files. The host
 * and mod are built once per test run, and anything written to standard error while that happens
 * is kept in SETUP_LOG. The config file found after the first test's start is written into every
 * later world before its start, so all tests begin with the same configuration.
 */
package com.example.chunkclaim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.server.ExampleServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Starts the mod once, as the game does, and a fresh server in its own world folder for each test;
// tests drive it with the example server's action lines.
abstract class GameTestBase {
    static final ExampleServer HOST;
    static final String SETUP_LOG;
    private static String defaultConfig;

    static {
        // Standard error is swapped only while the host is built, and it is restored in finally
        // even if construction throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            HOST = new ExampleServer();
        } finally {
            System.setErr(err);
        }
        SETUP_LOG = log.toString();
    }

    @TempDir
    Path world;
    MinecraftServer server;

    @BeforeEach
    void startServer() throws IOException {
        // Later tests get the first test's config written before start, so a test that changed its
        // config cannot affect the next one.
        if (defaultConfig != null) {
            Files.createDirectories(file("config.yml").getParent());
            Files.writeString(file("config.yml"), defaultConfig);
        }
        server = HOST.start(world);
        if (defaultConfig == null) {
            defaultConfig = Files.readString(file("config.yml"));
        }
    }

    // Stops the server, writes the files while it is down, and starts it again.
    void restartWith(String fileName, String content) throws IOException {
        HOST.stop();
        Files.writeString(file(fileName), content);
        server = HOST.start(world);
    }

    String run(String... lines) {
        // Only the last line's result is returned and earlier results are dropped, so a caller
        // checks the final action of a sequence.
        String result = "";
        for (String line : lines) {
            result = HOST.run(line);
        }
        return result;
    }

    ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    String last(String name) {
        // Returns the newest chat line, or an empty string when the player has received none.
        List<String> messages = player(name).messages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    void assertTold(String name, String text) {
        assertTrue(player(name).messages.stream().anyMatch(line -> line.contains(text)),
                name + " was not told \"" + text + "\" but " + player(name).messages);
    }

    /**
     * Every mod file lives in the chunkclaim folder inside the test's world.
     */
    Path file(String name) {
        return world.resolve("chunkclaim").resolve(name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }
}
