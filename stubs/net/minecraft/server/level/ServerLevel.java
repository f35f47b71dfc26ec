// Stand-in for Minecraft's ServerLevel: a world on the server, with particles, explosions and flowing fluids.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // The game sends particles only to a player within range (farther when longDistance is
        // set); this stub ignores range and position, counts them and always returns true.
        player.particlesSeen += count;
        return true;
    }

    // Destroys the non-air blocks within the radius, less those the Detonate listeners take off the list.
    public List<BlockPos> explode(BlockPos center, int radius) {
        List<BlockPos> affected = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = new BlockPos(center.x() + dx, center.y() + dy, center.z() + dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !getBlockState(pos).isAir()) {
                        affected.add(pos);
                    }
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, affected));
        affected.forEach(pos -> setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        return affected;
    }

    // The fluid at one position flows into another.
    public boolean flowFluid(BlockPos from, BlockPos to) {
        BlockState fluid = getBlockState(from);
        if (fluid.getFluidState().isEmpty() || !getBlockState(to).canBeReplaced()
                || NeoForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(this, to, from, fluid)).isCanceled()) {
            return false;
        }
        return setBlockAndUpdate(to, fluid);
    }
}
