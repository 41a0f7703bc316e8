package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

/**
 * Small working replacement for Fabric API's HudRenderCallback, fired for each frame the stand-in client renders.
 */
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = new Event<>();

	void onHudRender(class_332 drawContext, Object tickCounter);
}
