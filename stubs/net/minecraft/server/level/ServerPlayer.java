// Stand-in for Minecraft's ServerPlayer: a player on the server; what it is told is printed as "[NAME] text" and kept.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    // What the player was told in chat and on the actionbar, in order, and the particles shown to them.
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionbar = new ArrayList<>();
    public int particlesSeen;
    public Component containerTitle = Component.empty();
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(getGameProfile()) >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile()));
    }

    @Override
    public void sendSystemMessage(Component message) {
        String text = ChatFormatting.stripFormatting(message.getString());
        messages.add(text);
        System.out.println("[" + getGameProfile().getName() + "] " + text);
    }

    public void teleportTo(double x, double y, double z) {
        // The game moves a player through its connection; this stub only sets the position.
        setPos(x, y, z);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerTitle = provider.getDisplayName();
        // No open-screen packet is sent and no container Open event is posted here, unlike the
        // game with NeoForge.
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void disconnect() {
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    // Throws the held stack (or one of it) out; cancelled by an ItemTossEvent listener, it stays thrown away.
    public boolean drop(boolean fullStack) {
        ItemStack stack = getInventory().removeItem(getInventory().selected, fullStack ? getMainHandItem().getCount() : 1);
        if (stack.isEmpty()) {
            return false;
        }
        return !NeoForge.EVENT_BUS.post(new ItemTossEvent(drop(stack, false), this)).isCanceled();
    }

    /**
     * The entity is only built and never added to the level, and an empty stack still yields one,
     * while the game returns null for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean dropAround) {
        return new ItemEntity(level(), getX(), getY(), getZ(), stack);
    }
}
