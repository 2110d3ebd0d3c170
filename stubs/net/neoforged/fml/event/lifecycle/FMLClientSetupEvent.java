// Stand-in for FML's FMLClientSetupEvent: the client setup step after common setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) { work.run(); }
}
