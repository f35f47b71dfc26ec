// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; an actionbar text is printed and kept.
package net.minecraft.server.network;

import net.minecraft.ChatFormatting;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(ClientboundSetActionBarTextPacket packet) {
        // Only records the text; Minecraft sends the packet to the client.
        String text = ChatFormatting.stripFormatting(packet.text().getString());
        player.actionbar.add(text);
        System.out.println("[" + player.getGameProfile().getName() + " actionbar] " + text);
    }
}
