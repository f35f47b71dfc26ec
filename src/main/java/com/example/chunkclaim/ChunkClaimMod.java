/*
 * Connects the chunk-claim mod to NeoForge's two event buses. On server start it loads the config,
 * the claims and the player settings for that server. It then copies the ops-bypass option into
 * the protection listener. On server stop it saves the same three singletons, and it registers the
 * four command trees when commands are registered.
 */
package com.example.chunkclaim;

import com.example.chunkclaim.command.ClaimCommand;
import com.example.chunkclaim.command.CommandsOverviewCommand;
import com.example.chunkclaim.command.LanguageCommand;
import com.example.chunkclaim.command.SettingsCommand;
import com.example.chunkclaim.config.ChunkClaimConfig;
import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.data.PlayerSettings;
import com.example.chunkclaim.events.ClaimProtectionEvents;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(ChunkClaimMod.MOD_ID)
public final class ChunkClaimMod {

    public static final String MOD_ID = "chunkclaim";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod-specific bus here, which is where FMLCommonSetupEvent is posted;
     * server lifecycle and command events go to the global NeoForge.EVENT_BUS instead.
     */
    public ChunkClaimMod(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);
        // Registering this instance lets its @SubscribeEvent methods below receive those game-bus
        // events.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new ClaimProtectionEvents());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("[ChunkClaim] Mod initialized.");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        ChunkClaimConfig.getInstance().load(event.getServer());
        ClaimManager.getInstance().load(event.getServer());
        PlayerSettings.getInstance().load(event.getServer());
        // This has to run after the config load so the flag reflects the loaded file; the value is
        // copied into the listener at startup.
        ClaimProtectionEvents.setOpsBypassClaimsEnabled(ChunkClaimConfig.getInstance().opsBypassClaims());
        LOGGER.info("[ChunkClaim] Claims loaded.");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // These saves write back, through the same singletons, the state loaded in
        // onServerStarting.
        ClaimManager.getInstance().save(event.getServer());
        PlayerSettings.getInstance().save(event.getServer());
        ChunkClaimConfig.getInstance().save(event.getServer());
        LOGGER.info("[ChunkClaim] Claims saved.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandsOverviewCommand.register(event.getDispatcher());
        ClaimCommand.register(event.getDispatcher());
        SettingsCommand.register(event.getDispatcher());
        LanguageCommand.register(event.getDispatcher());
    }
}
