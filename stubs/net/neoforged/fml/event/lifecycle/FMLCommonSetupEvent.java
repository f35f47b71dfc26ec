// Stand-in for FML's FMLCommonSetupEvent: posted on the mod bus once the mods are constructed.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * Unlike FML's event, this stub has no enqueueWork.
 */
public class FMLCommonSetupEvent extends Event {
}
