// The example server: does the host's part for ChunkClaim (what NeoForge and a Minecraft server do), on the
// stand-in of the game in stubs/, and reads player actions from standard input, one a line (see the README).
package com.example.server;

import com.example.chunkclaim.ChunkClaimMod;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds one running server at a time. start replaces the field, and run, stop and every action
 * helper read it, so start must be called before any of them.
 */
public final class ExampleServer {
    private MinecraftServer server;

    // The loader's part: the mod bus, the mod, common setup.
    public ExampleServer() {
        // The setup event is posted only after the mod has been given the bus, so listeners it
        // adds while being constructed are already in place to receive it.
        IEventBus modBus = BusBuilder.builder().build();
        new ChunkClaimMod(modBus);
        modBus.post(new FMLCommonSetupEvent());
    }

    /**
     * Builds a new server on the given world folder, then posts the starting and
     * command-registration events in that order. The registration event carries the new server's
     * dispatcher, so commands are bound afresh to each server started.
     */
    public MinecraftServer start(Path world) {
        server = new MinecraftServer(world);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /**
     * Posts only the stopping event for the current server; the field keeps pointing at that
     * server until the next start.
     */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    public static void main(String[] args) throws IOException {
        ExampleServer host = new ExampleServer();
        // The world folder is the first argument, or run/world when none is given.
        host.start(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input or until a line that is just stop once trimmed. Blank lines and
        // lines starting with # are skipped, and every other line is printed as the trimmed line,
        // an arrow and its result.
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                System.out.println(line.trim() + " -> " + host.run(line.trim()));
            }
        }
        host.stop();
    }

    // Carries out one action line and says what the game did.
    public String run(String line) {
        // The first word picks a host action; any other first word is taken as a player name, and
        // playerAction reads the action from the second word.
        String[] words = line.split("\\s+");
        ServerLevel level = server.overworld();
        // A missing word, a number that fails to parse, or an unknown player or action surfaces as
        // a RuntimeException and comes back as an error line instead of ending the input loop; for
        // example "tick x" returns "error: " followed by the parse failure's message.
        try {
            return switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "leave" -> {
                    server.getPlayerList().remove(player(words[1]));
                    yield "left";
                }
                // The command text runs from the first slash in the whole line, so "console
                // /settings" passes "/settings". A line without a slash makes substring receive -1
                // and ends in the error branch.
                case "console" -> "result " + server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack(), line.substring(line.indexOf('/')));
                // setblock reads x y z from words 1 to 3 and the block name from word 4. explode
                // takes its power from word 4 and reports how many blocks the level returned. flow
                // reads the source position from words 1 to 3 and the target from words 4 to 6.
                case "setblock" -> level.setBlockAndUpdate(pos(words, 1), block(words[4]).defaultBlockState()) ? "set" : "unchanged";
                case "explode" -> level.explode(pos(words, 1), Integer.parseInt(words[4])).size() + " blocks destroyed";
                case "flow" -> level.flowFluid(pos(words, 1), pos(words, 4)) ? "flowed" : "cancelled";
                case "tick" -> {
                    // With no count, one tick is posted; "tick 20" posts twenty
                    // ServerTickEvent.Post events back to back with no pause between them.
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int tick = 0; tick < ticks; tick++) {
                        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
                    }
                    yield ticks + " ticks";
                }
                case "wait" -> {
                    Thread.sleep(Long.parseLong(words[1]));
                    yield "waited";
                }
                default -> playerAction(player(words[0]), words, line);
            };
        } catch (RuntimeException | InterruptedException exception) {
            return "error: " + exception.getMessage();
        }
    }

    private String join(String name, boolean op) {
        // The id is a name-based UUID of "OfflinePlayer:" plus the name, so the same name yields
        // the same id after a restart and per-player data saved by id is found again.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        // Every joining player starts at 0, 64, 0, which lies in chunk (0, 0).
        player.teleportTo(0, 64, 0);
        // Op status is granted before the player is placed, so the player already counts as op
        // when placement runs.
        if (op) {
            server.getPlayerList().op(player.getGameProfile());
        }
        server.getPlayerList().placeNewPlayer(player);
        return op ? "joined as op" : "joined";
    }

    private String playerAction(ServerPlayer player, String[] words, String line) {
        // The open menu and the particle count are captured before the action so the result can
        // report what the action changed.
        AbstractContainerMenu menuBefore = player.containerMenu;
        int particlesBefore = player.particlesSeen;
        // Any second word starting with a slash is treated as a command, cut from the first slash
        // in the line so that its arguments are kept.
        String result = switch (words[1].startsWith("/") ? "/" : words[1]) {
            case "/" -> "result " + server.getCommands().performPrefixedCommand(
                    player.createCommandSourceStack(), line.substring(line.indexOf('/')));
            case "tp" -> {
                player.teleportTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                // A tick event is posted after the move so per-tick listeners see the new
                // position. For example, x 40 and z -20 land in chunk (2, -2), because block
                // coordinates are floored to multiples of 16.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                yield "moved to chunk " + new ChunkPos(player.blockPosition());
            }
            case "hold" -> {
                // The new stack replaces whatever was in the main hand; the count defaults to 1.
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                yield "holds " + player.getMainHandItem();
            }
            case "inv" -> inventory(player);
            case "break" -> player.gameMode.destroyBlock(pos(words, 2)) ? "broken" : "cancelled";
            case "use" -> {
                // The hit target is stored on the player before the call so that code run during
                // the use can read what is being looked at.
                player.lookingAt = lookAt(words);
                yield result(player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, player.lookingAt));
            }
            case "useitem" -> {
                player.lookingAt = lookAt(words);
                yield result(player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND));
            }
            case "attack" -> {
                // "animal" gets a freshly made animal at the attacker's position; any other word
                // must name an online player. The attacking player is both the direct and the
                // causing entity of the damage.
                LivingEntity victim = words[2].equals("animal") ? animalAt(player) : player(words[2]);
                yield victim.hurt(new DamageSource(player, player), 1.0F) ? "hurt" : "cancelled";
            }
            case "drop" -> player.drop(true) ? "dropped" : "cancelled";
            case "pickup" -> {
                BlockPos pos = pos(words, 2);
                // The item entity is centred on the block given by words 2 to 4 and holds one of
                // the item named by word 5. An emptied stack after the touch is how a pickup is
                // detected.
                ItemEntity item = new ItemEntity(player.level(), pos.x() + 0.5, pos.y(), pos.z() + 0.5, new ItemStack(item(words[5])));
                item.playerTouch(player);
                yield item.getItem().isEmpty() ? "picked up" : "not picked up";
            }
            case "click", "shift" -> {
                // Word 2 is the slot index and button 0 is used; click does a pickup click and
                // shift does a quick move.
                player.containerMenu.clicked(Integer.parseInt(words[2]), 0, words[1].equals("click") ? ClickType.PICKUP : ClickType.QUICK_MOVE, player);
                yield "clicked";
            }
            case "close" -> {
                player.closeContainer();
                yield "closed";
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        };
        // Only particles sent during this action are reported, measured as the growth of the
        // player's counter.
        if (player.particlesSeen > particlesBefore) {
            result += ", " + (player.particlesSeen - particlesBefore) + " particles shown";
        }
        // The menu is dumped when a different menu became open or after any click, but not when
        // the open menu is the player's own inventory. So close and plain actions return just the
        // result line.
        boolean menuChanged = player.containerMenu != menuBefore || words[1].equals("click") || words[1].equals("shift");
        return menuChanged && player.containerMenu != player.inventoryMenu ? result + "\n" + menu(player) : result;
    }

    /**
     * Turns an enum constant into its lower-case name, so a constant named SUCCESS would read
     * "success".
     */
    private static String result(Enum<?> result) {
        return result.name().toLowerCase(Locale.ROOT);
    }

    /**
     * An offline name throws, which run turns into "error: no player ... is online".
     */
    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }

    private static Animal animalAt(ServerPlayer player) {
        Animal animal = new Animal(player.level()) {};
        animal.setPos(player.getX(), player.getY(), player.getZ());
        return animal;
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private static BlockHitResult lookAt(String[] words) {
        // The face is word 5, in any case, such as north, and defaults to up when missing; an
        // unknown face name makes valueOf throw.
        Direction face = words.length > 5 ? Direction.valueOf(words[5].toUpperCase(Locale.ROOT)) : Direction.UP;
        return new BlockHitResult(face, pos(words, 2));
    }

    private static Item item(String name) {
        return (Item) constant(Items.class, name);
    }

    private static Block block(String name) {
        return (Block) constant(Blocks.class, name);
    }

    /**
     * Looks up a public static field by the upper-cased name, so "diamond" reads Items.DIAMOND and
     * "red_wool" reads Blocks.RED_WOOL. Any missing field becomes an IllegalArgumentException.
     */
    private static Object constant(Class<?> holder, String name) {
        try {
            return holder.getField(name.toUpperCase(Locale.ROOT)).get(null);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException("no such item or block: " + name);
        }
    }

    /**
     * The hand comes first, and the selected slot is skipped in the loop so the held stack is not
     * listed twice. For example, twelve diamonds in hand and nothing else gives "hand: diamond
     * x12".
     */
    private static String inventory(ServerPlayer player) {
        StringBuilder result = new StringBuilder("hand: " + describe(player.getMainHandItem()));
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (slot != player.getInventory().selected && !player.getInventory().getItem(slot).isEmpty()) {
                result.append("; slot ").append(slot).append(": ").append(describe(player.getInventory().getItem(slot)));
            }
        }
        return result.toString();
    }

    // The open menu's title and every slot that is not empty or a blank background pane.
    private static String menu(ServerPlayer player) {
        StringBuilder result = new StringBuilder("menu \"" + text(player.containerTitle) + "\"");
        for (int slot = 0; slot < player.containerMenu.slots.size(); slot++) {
            ItemStack stack = player.containerMenu.slots.get(slot).getItem();
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            // A pane counts as background when its item id ends in stained_glass_pane, whatever
            // the colour, and only when it has no custom name or a blank one; named panes are
            // still listed.
            boolean blankPane = stack.getItem().toString().endsWith("stained_glass_pane") && (name == null || text(name).isBlank());
            if (!stack.isEmpty() && !blankPane) {
                result.append("\n  slot ").append(slot).append(": ").append(describe(stack));
            }
        }
        // The stack held on the cursor is shown after the slots, since it belongs to no slot.
        if (!player.containerMenu.getCarried().isEmpty()) {
            result.append("\n  carried: ").append(describe(player.containerMenu.getCarried()));
        }
        return result.toString();
    }

    private static String describe(ItemStack stack) {
        // Gives the item id and count, then the quoted custom name, then each lore line after " |
        // ". An empty lore line still adds its separator, which is why the settings menu reads
        // "inside your claims. |  | Status: Enabled".
        StringBuilder result = new StringBuilder(stack.getItem() + " x" + stack.getCount());
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            result.append(" \"").append(text(name)).append('"');
        }
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            lore.lines().forEach(line -> result.append(" | ").append(text(line)));
        }
        return result.toString();
    }

    private static String text(Component component) {
        // Reads the component as plain text and removes formatting codes, so comparisons match
        // only the visible words.
        return ChatFormatting.stripFormatting(component.getString());
    }
}
