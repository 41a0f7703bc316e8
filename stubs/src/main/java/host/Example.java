package host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_2879;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3483;
import net.minecraft.server.MinecraftServer;

/**
 * The example: does the host's part for one scene. A player (ping in ms from the first argument, default 150) at the
 * origin looks along +z; a mob walks away from them and a fireball comes at them. After 15 ticks the player attacks
 * the mob and swings at the fireball, and the client renders one frame into frame.png.
 */
public final class Example {
	private Example() {
	}

	public static void main(String[] args) throws IOException {
		MinecraftServer server = new MinecraftServer();
		server.start();
		class_3218 world = server.createWorld();
		class_3222 player = server.join(world);
		player.field_13987.latency = args.length > 0 ? Integer.parseInt(args[0]) : 150;
		class_1309 mob = world.spawn(new class_1309(new class_1299<>(0.6D, 1.95D), world));
		mob.position = new class_243(0.0D, 0.0D, 2.0D);
		mob.velocity = new class_243(0.0D, 0.0D, 0.3D);
		class_1676 fireball = world.spawn(new class_1676(new class_1299<>(1.0D, 1.0D, class_3483.field_51503), world));
		fireball.position = new class_243(0.0D, 1.0D, 10.0D);
		fireball.velocity = new class_243(0.0D, 0.0D, -0.2D);
		class_310 client = class_310.method_1551();
		client.start(player);
		for (int tick = 0; tick < 15; tick++) {
			server.tick();
		}

		System.out.printf("Ping %d ms; the mob is %.2f blocks from the player's eye, beyond the 6.0 the server allows.%n", player.field_13987.latency, Math.sqrt(mob.method_5829().method_49271(player.method_33571())));
		player.field_13987.method_12062(new class_2824(mob.method_5628()));
		System.out.println("Attack on the mob: " + (mob.health < 20.0F ? "hit, health 20.0 -> " + mob.health : "missed"));
		player.field_13987.method_12052(new class_2879(class_1268.MAIN_HAND));
		System.out.printf("Swing at the fireball: %s, flying (%.2f, %.2f, %.2f), %d sound played%n", fireball.owner == player ? "deflected by the player" : "not deflected",
			fireball.velocity.x(), fireball.velocity.y(), fireball.velocity.z(), world.playedSounds.size());
		BufferedImage frame = client.render(320, 180);
		ImageIO.write(frame, "png", new File("frame.png"));
		// A pixel of the crosshair's upper arm, 6 above the centre
		System.out.println("Frame written to frame.png: the orange crosshair is " + (frame.getRGB(160, 84) != class_310.BACKGROUND ? "drawn" : "not drawn"));
		server.stop();
	}
}
