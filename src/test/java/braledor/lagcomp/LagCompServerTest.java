/*
 * Drives the server side through the host's server and packets: config loading and its log, the
 * per-tick history of mob positions and player falls, reach on attack packets, projectile searches
 * that also test where a mob was, crit grace, and fireball deflection on a swing. Most tests set
 * the player's latency and tick so that history builds up. They then send a packet or run a search
 * or attack, and check health, hits or positions.
 */
package braledor.lagcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import net.minecraft.class_10583;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3966;
import net.minecraft.class_9109;

import org.junit.jupiter.api.Test;

class LagCompServerTest extends HostTest {
	private static final class_243 STILL = new class_243(0.0D, 0.0D, 0.0D);
	/**
	 * 0.3 blocks a tick along +z, straight away from the player at the origin; TOWARD is the same
	 * speed back toward them.
	 */
	private static final class_243 AWAY = new class_243(0.0D, 0.0D, 0.3D);
	private static final class_243 TOWARD = AWAY.method_1021(-1.0D);
	/**
	 * FROM and TO form a 10 block path along +z at x 2.3 and height 1, the segment every
	 * projectile search here uses.
	 */
	private static final class_243 FROM = new class_243(2.3D, 1.0D, 0.0D);
	private static final class_243 TO = new class_243(2.3D, 1.0D, 10.0D);

	@Test
	void startLogsTheConfigPath() throws IOException {
		assertTrue(log().contains("Initialized lagcomp with config at " + Path.of("config", "lagcomp.json").toAbsolutePath()));
	}

	@Test
	void configFallsBackToDefaultsAndIsWrittenBackWhole() throws IOException {
		Path file = LagCompConfig.getConfigPath();
		try {
			// With no file, load writes one holding exactly the defaults.
			Files.deleteIfExists(file);
			LagCompConfig.load();
			assertEquals(new Gson().toJsonTree(new LagCompConfig()), JsonParser.parseString(Files.readString(file)));
			// An empty file and a malformed one both give the default ping of 300; the log line is
			// checked after the malformed one.
			Files.writeString(file, "");
			assertEquals(300, LagCompConfig.load().maxCompensationPing);
			Files.writeString(file, "{ not json");
			assertEquals(300, LagCompConfig.load().maxCompensationPing);
			assertTrue(log().contains("Failed to read " + file + ". Using defaults."));

			Files.writeString(file, "{\"maxCompensationPing\": -5, \"enableMobCompensation\": false}");
			LagCompConfig config = LagCompConfig.load();
			// -5 comes back as 0, and critGraceMilliseconds, missing from the file, keeps its
			// default 150.
			assertEquals(0, config.maxCompensationPing);
			assertFalse(config.enableMobCompensation);
			assertEquals(150, config.critGraceMilliseconds);
			assertEquals(new Gson().toJsonTree(config), JsonParser.parseString(Files.readString(file)));
		} finally {
			// Deleting and loading again leaves a default file for the tests that follow.
			Files.delete(file);
			LagCompConfig.load();
		}
	}

	private static String log() throws IOException {
		return Files.readString(Path.of("lagcomp.log"));
	}

	@Test
	void ticksRecordMobsAndFallsAndStoppingClearsThem() {
		player.field_13987.latency = 150;
		class_1309 mob = mob(0.0D, 2.0D, AWAY);
		// A nonzero field_6017 while ticking records a falling tick, which the crit check below
		// relies on.
		player.field_6017 = 1.0D;
		tick(15);
		// 3 ticks back from z 6.5: the box at z 5.9, less its half width 0.3 and the padding 0.25
		assertEquals(5.35D, minZ(mob), 1.0E-9D);
		assertTrue(LagCompState.shouldAllowCompensatedCrit(player, mob, false));

		// Stopping clears the history: the box is the mob's present one less only the 0.25
		// padding, and the crit is refused.
		server.stop();
		assertEquals(mob.method_5829().field_1321 - 0.25D, minZ(mob), 1.0E-9D);
		assertFalse(LagCompState.shouldAllowCompensatedCrit(player, mob, false));
	}

	@Test
	void attackPacketLandsOnAMobThatHasJustWalkedOutOfReach() {
		player.field_13987.latency = 150;
		class_1309 mob = mob(0.0D, 2.0D, AWAY);
		tick(15);
		// At ping 150 the mob's recorded position is in reach though its present one is not, so
		// the attack takes 2 health.
		attack(mob);
		assertEquals(18.0F, mob.health);
	}

	@Test
	void meleeReachFollowsPingAndSkipsPlayers() {
		class_1309 mob = mob(0.0D, 2.0D, AWAY);
		class_3222 target = server.join(world);
		target.position = mob.position;
		target.velocity = AWAY;
		tick(15);
		// At the default ping of 0 the mob, now out of reach, is missed. The player target is
		// missed even at ping 150, and so is the mob once mob compensation is off.
		attack(mob);
		player.field_13987.latency = 150;
		attack(target);
		LagComp.config().enableMobCompensation = false;
		attack(mob);
		assertEquals(20.0F, mob.health);
		assertEquals(20.0F, target.health);

		// ceil(ping / 50) ticks back, the ping capped at maxCompensationPing, at most 7: t ticks reach z 6.4 - 0.35t
		LagComp.config().enableMobCompensation = true;
		// Ping 100 is exactly 2 ticks and 101 rounds up to 3. 1000 is cut to the default cap of
		// 300, which gives 6 ticks.
		for (int[] pingAndTicks : new int[][] {{100, 2}, {101, 3}, {1000, 6}}) {
			player.field_13987.latency = pingAndTicks[0];
			assertEquals(6.4D - 0.35D * pingAndTicks[1], minZ(mob), 1.0E-9D);
		}
		// With the cap raised to 1000, 20 ticks would be due, but the limit of 7 applies.
		LagComp.config().maxCompensationPing = 1000;
		assertEquals(6.4D - 0.35D * 7, minZ(mob), 1.0E-9D);
	}

	private double minZ(class_1309 mob) {
		return LagCompState.compensateInteractionBox(player, mob).field_1321;
	}

	private void attack(class_1297 target) {
		player.field_13987.method_12062(new class_2824(target.method_5628()));
	}

	@Test
	void playersProjectileHitsTheMobWhereItWas() {
		class_1309 mob = movedAcrossThePath();
		assertEquals(mob, hit(world, player, entity -> true));
	}

	@Test
	void projectileCompensationKeepsVanillaHitsAndFilters() {
		class_1309 mob = movedAcrossThePath();
		// No hit comes back from a class_1937 built with true, from a predicate that rejects the
		// mob, or for an arrow with no owner.
		assertNull(hit(new class_1937(true), player, entity -> true));
		assertNull(hit(world, player, entity -> entity != mob));
		assertNull(hit(world, null, entity -> true));
		// The mob standing on the path at z 8 is returned, although the mob's past spot at z 5
		// lies nearer along the path.
		class_1309 onThePath = mob(2.3D, 8.0D, STILL);
		assertEquals(onThePath, hit(world, player, entity -> true));
	}

	@Test
	void piercingSearchAddsTheMobWhereItWasInPathOrder() {
		class_1309 mob = movedAcrossThePath();
		class_1309 far = mob(2.3D, 8.0D, STILL);
		class_1309 near = mob(2.3D, 3.0D, STILL);
		// Hits come back in path order: z 3, then the mob's past spot at z 5, then z 8.
		List<class_1297> hits = class_1675.method_75215(world, arrow(player), FROM, TO, searchBox(), entity -> true, 0.0F, null, false)
			.stream().map(class_3966::method_17782).toList();
		assertEquals(List.of(near, mob, far), hits);
	}

	/**
	 * A mob walking along +x at 0.3 a tick, now at x 3.0: the path at x 2.3 misses its box but crosses where it was.
	 */
	private class_1309 movedAcrossThePath() {
		player.field_13987.latency = 150;
		class_1309 mob = mob(0.0D, 5.0D, new class_243(0.3D, 0.0D, 0.0D));
		tick(10);
		return mob;
	}

	private class_1297 hit(class_1937 in, class_3222 owner, Predicate<class_1297> predicate) {
		class_3966 hit = class_1675.method_37226(in, arrow(owner), FROM, TO, searchBox(), predicate, 0.0F);
		return hit == null ? null : hit.method_17782();
	}

	private class_1676 arrow(class_3222 owner) {
		class_1676 arrow = new class_1676(new class_1299<>(0.5D, 0.5D), world);
		arrow.owner = owner;
		return arrow;
	}

	private static class_238 searchBox() {
		return new class_238(FROM.x(), FROM.y(), FROM.z(), TO.x(), TO.y(), TO.z()).method_1014(1.0D);
	}

	@Test
	void playerWhoHasJustLandedStillCrits() {
		// A plain hit does 2 damage here and a crit does 3.
		assertEquals(3.0F, damage(landed()));
	}

	@Test
	void critCompensationRules() {
		class_1309 mob = landed();
		// A joined player as the target takes only 2: the landed attacker's crit is not granted
		// against players.
		assertEquals(2.0F, damage(server.join(world)));
		List<Consumer<Boolean>> denials = List.of(value -> player.sprinting = value, value -> player.climbing = value,
			value -> player.touchingWater = value, value -> player.riding = value, value -> player.mobilityRestricted = value);
		// Each of these states on its own removes the compensated crit.
		for (Consumer<Boolean> denial : denials) {
			denial.accept(true);
			assertEquals(2.0F, damage(mob));
			denial.accept(false);
		}
		LagComp.config().enableCritCompensation = false;
		assertEquals(2.0F, damage(mob));
		// With compensation off, a fall still in progress crits, so the ordinary crit is
		// untouched.
		player.onGround = false;
		player.field_6017 = 1.0D;
		assertEquals(3.0F, damage(mob));
		player.onGround = true;
		player.field_6017 = 0.0D;

		// round((150 + 150) / 50) = 6 ticks of grace after the last falling tick
		LagComp.config().enableCritCompensation = true;
		// Counting the tick landed() ran after the fall, five more ticks still allow the crit, and
		// the next one ends it.
		tick(5);
		assertEquals(3.0F, damage(mob));
		tick(1);
		assertEquals(2.0F, damage(mob));
	}

	/**
	 * The player (ping 150) falls for one tick, then lands; a mob stands in front.
	 */
	private class_1309 landed() {
		player.field_13987.latency = 150;
		player.field_6017 = 1.5D;
		tick(1);
		player.field_6017 = 0.0D;
		player.onGround = true;
		tick(1);
		return mob(0.0D, 1.5D, STILL);
	}

	private float damage(class_1309 target) {
		float health = target.health;
		player.method_7324(target);
		return health - target.health;
	}

	@Test
	void swingDeflectsAFireballInFrontAlongTheLook() {
		player.field_13987.latency = 150;
		player.look = new class_243(0.6D, 0.0D, 0.8D);
		class_1676 fireball = fireball(0.0D, 7.0D);
		fireball.velocity = TOWARD;
		player.field_13987.method_12052(new class_2879(class_1268.MAIN_HAND));
		// The look has length 1, so the fireball keeps its speed of 0.3 but now flies along the
		// look instead of at the player.
		assertClose(player.look.method_1021(0.3D), fireball.velocity);
		assertEquals(player, fireball.owner);
		assertEquals(List.of(class_3417.field_14914), world.playedSounds);
	}

	@Test
	void swingLeavesFireballsBehindOrWhenReflectionIsOff() {
		player.field_13987.latency = 150;
		// A fireball behind the player, moving away, is not deflected. Once reflection
		// compensation is off, neither is one in front, so no sound plays.
		fireball(0.0D, -8.0D).velocity = AWAY;
		player.field_13987.method_12052(new class_2879(class_1268.MAIN_HAND));
		LagComp.config().enableProjectileReflectionCompensation = false;
		fireball(0.0D, 7.0D).velocity = TOWARD;
		player.field_13987.method_12052(new class_2879(class_1268.MAIN_HAND));
		assertTrue(world.playedSounds.isEmpty());
	}

	@Test
	void deflectedFireballIsPutAheadAndSparesThePlayerForFourTicks() {
		player.field_13987.latency = 150;
		class_1676 fireball = fireball(0.0D, 0.2D);
		fireball.velocity = TOWARD;
		assertTrue(deflect(fireball, player, true));
		// player radius 0.3 + fireball radius 0.5 + 0.35 + 0.4 * (150 / 300) = 1.35 ahead of the eye, at speed 0.9
		assertClose(player.method_33571().method_1019(new class_243(0.0D, 0.0D, 1.35D)), fireball.position);
		assertClose(new class_243(0.0D, 0.0D, 0.9D), fireball.velocity);
		// For four ticks method_26958 is false for the player; from the fifth tick it is true
		// again.
		tick(4);
		assertFalse(fireball.method_26958(player));
		tick(1);
		assertTrue(fireball.method_26958(player));
	}

	@Test
	void onlyAPlayersAttackStabilisesADeflectedFireball() {
		class_1309 mob = mob(0.0D, 3.0D, STILL);
		class_1676 fireball = fireball(0.0D, 0.2D);
		// Neither this non-attack deflection nor the mob's attack moves the fireball, and neither
		// spares the player.
		deflect(fireball, player, false);
		deflect(fireball, mob, true);
		assertEquals(new class_243(0.0D, 1.0D, 0.2D), fireball.position);
		assertTrue(fireball.method_26958(player));
		deflect(fireball, player, true);
		assertFalse(fireball.method_26958(player));
		assertTrue(fireball.method_26958(mob));
	}

	private static boolean deflect(class_1676 fireball, class_1297 deflector, boolean fromAttack) {
		return fireball.method_59859(class_9109.field_51509, deflector, class_10583.method_73299(deflector), fromAttack);
	}

	private static void assertClose(class_243 expected, class_243 actual) {
		// Compares the length of the difference, so the two vectors must agree within 1e-9
		// overall.
		assertEquals(0.0D, expected.method_1020(actual).method_1033(), 1.0E-9D);
	}
}
