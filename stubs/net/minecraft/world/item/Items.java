// Stand-in for Minecraft's Items: the items the mod and the example server name; each is named by its field.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = new Item();
    public static final Item DIAMOND = new Item();
    public static final Item EMERALD = new Item();
    public static final Item GOLD_INGOT = new Item();
    public static final Item BOOK = new Item();
    public static final Item MAP = new Item();
    public static final Item FILLED_MAP = new Item();
    public static final Item BONE = new Item();
    public static final Item CLOCK = new Item();
    public static final Item COMPASS = new Item();
    public static final Item NETHER_STAR = new Item();
    public static final Item DIAMOND_SWORD = new Item(1);
    /**
     * The glass panes, wool, iron door, hopper, dropper and beacon here are plain items, not block
     * items as in Minecraft.
     */
    public static final Item GRAY_STAINED_GLASS_PANE = new Item();
    public static final Item CYAN_STAINED_GLASS_PANE = new Item();
    public static final Item BLACK_STAINED_GLASS_PANE = new Item();
    public static final Item LIGHT_BLUE_STAINED_GLASS_PANE = new Item();
    public static final Item RED_WOOL = new Item();
    public static final Item GREEN_WOOL = new Item();
    public static final Item IRON_DOOR = new Item();
    public static final Item HOPPER = new Item();
    public static final Item DROPPER = new Item();
    public static final Item BEACON = new Item();
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item CHEST = new BlockItem(Blocks.CHEST);
    public static final Item BARREL = new BlockItem(Blocks.BARREL);
    /**
     * Shulker boxes stack to 64 here, where Minecraft stacks them to 1.
     */
    public static final Item SHULKER_BOX = new BlockItem(Blocks.SHULKER_BOX);
    /**
     * Signs stack to 64 here, where Minecraft stacks them to 16.
     */
    public static final Item OAK_SIGN = new BlockItem(Blocks.OAK_SIGN);
    public static final Item OAK_DOOR = new BlockItem(Blocks.OAK_DOOR);
    public static final Item LEVER = new BlockItem(Blocks.LEVER);
    public static final Item BUCKET = new BucketItem(Fluids.EMPTY);
    public static final Item WATER_BUCKET = new BucketItem(Fluids.WATER);
    public static final Item LAVA_BUCKET = new BucketItem(Fluids.LAVA);
    public static final Item FLINT_AND_STEEL = new FlintAndSteelItem();
    public static final Item FIRE_CHARGE = new FireChargeItem();

    static {
        for (Field field : Items.class.getFields()) {
            try {
                ((Item) field.get(null)).id = field.getName().toLowerCase(Locale.ROOT);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    private Items() {}
}
