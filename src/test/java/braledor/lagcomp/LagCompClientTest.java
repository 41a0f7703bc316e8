/*
 * Checks what the client does with the fireball boxes the server sends: how often a list arrives,
 * its padding, its 32-box cap, and when the crosshair pixel takes the lit colour. receivedBoxes
 * reads LagCompClient's private static list after a frame, so assertSame shows no new list came,
 * while assertEquals checks the contents. send skips the server's own logic and passes a payload
 * through ServerPlayNetworking, which encodes and decodes it with the registered codec before the
 * client's receiver gets it.
 */
package braledor.lagcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;

class LagCompClientTest extends HostTest {
	private static final int CORE = 0xFFFFA500;
	private final class_310 client = class_310.method_1551();

	@Test
	void everyOtherTickTheClientGetsThePaddedFireballBoxes() throws ReflectiveOperationException {
		LagComp.config().visualizeReflectionHitbox = true;
		client.start(player);
		class_238 box = fireball(0.0D, 10.0D).method_5829();
		List<?> before = receivedBoxes();
		// After one tick the list is still the same object, so nothing was sent on that tick.
		tick(1);
		assertSame(before, receivedBoxes());
		tick(1);
		// 3.05 blocks of padding at 0 ms ping
		assertEquals(List.of(reflectionBox(box.method_1014(3.05D))), receivedBoxes());
	}

	@Test
	void hitboxSyncRules() throws ReflectiveOperationException {
		client.start(player);
		fireball(0.0D, 60.0D);
		List<?> before = receivedBoxes();
		tick(2);
		assertSame(before, receivedBoxes());
		LagComp.config().visualizeReflectionHitbox = true;
		// With visualizeReflectionHitbox on, a list arrives, but the fireball at z 60 is not in
		// it.
		tick(2);
		assertEquals(List.of(), receivedBoxes());

		// i % 8 and i / 8 lay the 40 fireballs out over x 0 to 7 and z 20 to 24. Only 32 come
		// through, the same cap at which encoding 33 boxes throws.
		for (int i = 0; i < 40; i++) {
			fireball(i % 8, 20.0D + i / 8);
		}
		tick(2);
		assertEquals(32, receivedBoxes().size());

		ReflectionHitboxPayload tooMany = new ReflectionHitboxPayload(Collections.nCopies(33, new ReflectionHitboxPayload.ReflectionBox(1, 2, 3, 4, 5, 6)));
		assertThrows(IllegalArgumentException.class, () -> ReflectionHitboxPayload.CODEC.encode(new class_9129(), tooMany));
	}

	private List<?> receivedBoxes() throws ReflectiveOperationException {
		client.render(1, 1);
		Field field = LagCompClient.class.getDeclaredField("reflectionBoxes");
		field.setAccessible(true);
		return (List<?>) field.get(null);
	}

	@Test
	void crosshairLightsWhileABoxIsWithinReach() {
		client.start(player);
		send(new class_238(-1.0D, 0.0D, 2.0D, 1.0D, 2.0D, 4.0D));
		assertEquals(CORE, centreArm());
	}

	@Test
	void crosshairRules() throws InterruptedException {
		client.start(player);
		class_238 near = new class_238(-1.0D, 0.0D, 2.0D, 1.0D, 2.0D, 4.0D);
		send(near);
		// The same box in reach leaves the pixel at the background colour in third person.
		client.field_1690.perspective = class_310.Perspective.THIRD_PERSON;
		assertEquals(class_310.BACKGROUND, centreArm());
		client.field_1690.perspective = class_310.Perspective.FIRST_PERSON;
		assertEquals(CORE, centreArm());

		// held for 150 ms after the last lit frame
		send(near.method_997(new class_243(0.0D, 0.0D, 10.0D)));
		assertEquals(CORE, centreArm());
		Thread.sleep(200L);
		assertEquals(class_310.BACKGROUND, centreArm());

		// stale once the last update is older than 300 ms
		send(near);
		assertEquals(CORE, centreArm());
		Thread.sleep(350L);
		assertEquals(class_310.BACKGROUND, centreArm());
	}

	private void send(class_238 box) {
		ServerPlayNetworking.send(player, new ReflectionHitboxPayload(List.of(reflectionBox(box))));
	}

	private static ReflectionHitboxPayload.ReflectionBox reflectionBox(class_238 box) {
		return new ReflectionHitboxPayload.ReflectionBox(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324);
	}

	/**
	 * A pixel of the crosshair's upper arm, 6 above the centre of a 64 by 64 frame.
	 */
	private int centreArm() {
		return client.render(64, 64).getRGB(32, 26);
	}
}
