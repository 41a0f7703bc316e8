package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for Fabric API's Event: the host calls the handlers in the order they were registered.
 */
public final class Event<T> {
	private final List<T> handlers = new ArrayList<>();

	public void register(T handler) {
		handlers.add(handler);
	}

	/**
	 * Fabric API's Event offers invoker(), not this list.
	 */
	public List<T> handlers() {
		return handlers;
	}
}
