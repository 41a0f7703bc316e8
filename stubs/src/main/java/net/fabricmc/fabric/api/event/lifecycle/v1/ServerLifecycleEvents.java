package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Small working replacement for Fabric API's ServerLifecycleEvents, fired when the stand-in server stops.
 */
public final class ServerLifecycleEvents {
	public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();

	private ServerLifecycleEvents() {
	}

	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}
}
