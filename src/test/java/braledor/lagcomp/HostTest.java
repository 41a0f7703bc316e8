/*
 * Gives each test a freshly started server with one world and one joined player, and stops it
 * afterwards. Every public field of the shared config is reset from a new LagCompConfig, so a
 * setting one test changes in those fields does not carry into the next. The helpers spawn a mob
 * or a fireball at a chosen x and z, and advance the server tick by tick.
 */
package braledor.lagcomp;

import java.lang.reflect.Field;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3483;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server with one world and a player at the origin looking along +z, with the default config.
 */
abstract class HostTest {
	final MinecraftServer server = new MinecraftServer();
	class_3218 world;
	class_3222 player;

	@BeforeEach
	void startServer() throws IllegalAccessException {
		server.start();
		LagCompConfig defaults = new LagCompConfig();
		// Values are copied into the object LagComp.config() returns rather than replacing it,
		// because the tests read and change the config through that call.
		for (Field field : LagCompConfig.class.getFields()) {
			field.set(LagComp.config(), field.get(defaults));
		}
		world = server.createWorld();
		player = server.join(world);
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	class_1309 mob(double x, double z, class_243 velocity) {
		// Width 0.6 gives the half width 0.3 used in the server tests' box arithmetic.
		class_1309 mob = world.spawn(new class_1309(new class_1299<>(0.6D, 1.95D), world));
		mob.position = new class_243(x, 0.0D, z);
		mob.velocity = velocity;
		return mob;
	}

	class_1676 fireball(double x, double z) {
		class_1676 fireball = world.spawn(new class_1676(new class_1299<>(1.0D, 1.0D, class_3483.field_51503), world));
		fireball.position = new class_243(x, 1.0D, z);
		return fireball;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}
}
