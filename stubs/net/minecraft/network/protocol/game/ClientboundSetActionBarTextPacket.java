// Stand-in for Minecraft's ClientboundSetActionBarTextPacket: the text shown above a player's hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetActionBarTextPacket(Component text) {
}
