/*
 * Server-side lag compensation state, held in static maps shared by all worlds. Each world tick
 * records a short box history for every tracked mob or reflectable projectile. Each server tick
 * advances a counter, expires reflection grace entries, notes when each player was last falling,
 * and optionally sends compensated projectile boxes to clients. Hit, crit and reflection queries
 * read this state to widen target boxes by the player's clamped ping, to allow late crits, and to
 * stop a just-reflected projectile from colliding with the player who reflected it. clear resets
 * everything when the server stops.
 */
package braledor.lagcomp;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public final class LagCompState {
	private static final int MAX_MOB_HISTORY_TICKS = 8;
	private static final int MAX_REFLECTION_HISTORY_TICKS = 16;
	/**
	 * Each entity keeps the larger of the two limits, 16 snapshots. Mob rewinds read at most the
	 * newest 7 of them.
	 */
	private static final int MAX_HISTORY_TICKS = Math.max(MAX_MOB_HISTORY_TICKS, MAX_REFLECTION_HISTORY_TICKS);
	/**
	 * The number of ticks after a reflection during which the projectile ignores the player who
	 * reflected it.
	 */
	private static final int REFLECTION_OWNER_GRACE_TICKS = 4;
	private static final Map<UUID, Deque<EntitySnapshot>> ENTITY_HISTORY = new HashMap<>();
	private static final Map<UUID, PlayerCombatState> PLAYER_STATES = new HashMap<>();
	private static final Map<UUID, ReflectionGrace> REFLECTION_GRACE = new HashMap<>();
	/**
	 * Advanced once per server tick in tickServer. Every tick stamp here is compared against this
	 * counter.
	 */
	private static long serverTick;

	private LagCompState() {
	}

	public static void tickWorld(net.minecraft.class_3218 world) {
		// Holds the UUIDs tracked in this world during this tick, for the cleanup below.
		List<UUID> seen = new ArrayList<>();
		for (net.minecraft.class_1297 entity : world.method_27909()) {
			if (!shouldTrack(entity)) {
				continue;
			}

			seen.add(entity.method_5667());
			// One snapshot is appended per tick while the entity is present, and the oldest are
			// trimmed first, so each deque runs oldest to newest.
			Deque<EntitySnapshot> history = ENTITY_HISTORY.computeIfAbsent(entity.method_5667(), ignored -> new ArrayDeque<>());
			history.addLast(new EntitySnapshot(serverTick, entity.method_5829()));
			while (history.size() > MAX_HISTORY_TICKS) {
				history.removeFirst();
			}
		}

		// An entry survives if its entity was seen in this world this tick, or if any of its
		// snapshots is at most 16 ticks old. This keeps entities that other worlds tick
		// separately. For example, an entity last recorded at tick 100 is dropped once serverTick
		// reaches 117.
		ENTITY_HISTORY.entrySet().removeIf(entry -> !seen.contains(entry.getKey())
			&& entry.getValue().stream().allMatch(snapshot -> serverTick - snapshot.tick() > MAX_HISTORY_TICKS));
	}

	public static void tickServer(MinecraftServer server) {
		// Incremented before the player checks, so stamps written here and grace expiries are
		// measured against the new value.
		serverTick++;
		REFLECTION_GRACE.values().removeIf(grace -> serverTick > grace.expiresAt());
		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			PlayerCombatState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerCombatState());
			// The tick stamp recorded here drives the crit grace window in
			// shouldAllowCompensatedCrit.
			if (player.field_6017 > 0.0D && !player.method_24828() && !player.method_5765()) {
				state.lastFallingTick = serverTick;
			}

			if (player.method_24828()) {
				state.lastGroundedTick = serverTick;
			}

			// Runs only while visualization is enabled, and only on even ticks, which halves the
			// packet rate.
			if (LagComp.config().visualizeReflectionHitbox && (serverTick % 2L) == 0L) {
				syncReflectionHitboxes(player);
			}
		}
	}

	/**
	 * Resetting serverTick together with the maps stops stamps from a previous run being compared
	 * against a new counter.
	 */
	public static void clear() {
		ENTITY_HISTORY.clear();
		PLAYER_STATES.clear();
		REFLECTION_GRACE.clear();
		serverTick = 0L;
	}

	/**
	 * Picks the box used for interaction. class_1657 entities get their own box unchanged;
	 * reflectable projectiles get the reflection padding; compensated mobs get the ping-rewound
	 * union; anything else is unchanged. The class_1657 test comes first, so it wins over the
	 * others.
	 */
	public static net.minecraft.class_238 compensateInteractionBox(net.minecraft.class_3222 player, net.minecraft.class_1297 entity) {
		if (entity instanceof net.minecraft.class_1657) {
			return entity.method_5829();
		}

		if (isReflectableProjectile(entity)) {
			return compensateReflectionBox(player, entity);
		}

		if (!isCompensatedMob(entity)) {
			return entity.method_5829();
		}

		return buildCompensatedBox(player, entity, LagComp.config().hitboxScaleMultiplier);
	}

	/**
	 * Returns the candidate whose compensated box the segment from→to crosses, with the nearest
	 * crossing point judged by method_1025 from the start. It returns null when the projectile has
	 * no responsible class_3222, when mob compensation is off, or when nothing is crossed. On ties
	 * the earlier candidate is kept, because the comparison is strict.
	 */
	public static net.minecraft.class_3966 findCompensatedProjectileHit(net.minecraft.class_1297 projectile, net.minecraft.class_243 from, net.minecraft.class_243 to, net.minecraft.class_238 searchBox) {
		net.minecraft.class_3222 player = getResponsiblePlayer(projectile);
		if (player == null || !LagComp.config().enableMobCompensation) {
			return null;
		}

		double bestDistance = Double.MAX_VALUE;
		net.minecraft.class_3966 bestHit = null;
		for (net.minecraft.class_1297 candidate : projectile.method_73183().method_8333(projectile, searchBox, LagCompState::isCompensatedMob)) {
			net.minecraft.class_238 box = buildCompensatedBox(player, candidate, LagComp.config().hitboxScaleMultiplier);
			Optional<net.minecraft.class_243> optionalHit = box.method_992(from, to);
			if (optionalHit.isPresent()) {
				double distance = from.method_1025(optionalHit.get());
				if (distance < bestDistance) {
					bestDistance = distance;
					bestHit = new net.minecraft.class_3966(candidate, optionalHit.get());
				}
			}
		}

		return bestHit;
	}

	/**
	 * Merges the existing hits with compensated ones, keyed by method_5628, so an entity that is
	 * already hit keeps its original hit and is not added twice. The merged hits are then sorted
	 * by method_1025 from the start point, because the HashMap loses the input order. Without a
	 * responsible player, or with compensation off, the input collection is returned unchanged.
	 */
	public static Collection<net.minecraft.class_3966> appendCompensatedPiercingHits(net.minecraft.class_1297 projectile, net.minecraft.class_243 from, net.minecraft.class_243 to, net.minecraft.class_238 searchBox, Collection<net.minecraft.class_3966> hits) {
		net.minecraft.class_3222 player = getResponsiblePlayer(projectile);
		if (player == null || !LagComp.config().enableMobCompensation) {
			return hits;
		}

		Map<Integer, net.minecraft.class_3966> merged = new HashMap<>();
		for (net.minecraft.class_3966 hit : hits) {
			merged.put(hit.method_17782().method_5628(), hit);
		}

		for (net.minecraft.class_1297 candidate : projectile.method_73183().method_8333(projectile, searchBox, LagCompState::isCompensatedMob)) {
			if (merged.containsKey(candidate.method_5628())) {
				continue;
			}

			net.minecraft.class_238 box = buildCompensatedBox(player, candidate, LagComp.config().hitboxScaleMultiplier);
			Optional<net.minecraft.class_243> optionalHit = box.method_992(from, to);
			if (optionalHit.isPresent()) {
				merged.put(candidate.method_5628(), new net.minecraft.class_3966(candidate, optionalHit.get()));
			}
		}

		List<net.minecraft.class_3966> sortedHits = new ArrayList<>(merged.values());
		sortedHits.sort(Comparator.comparingDouble(hit -> from.method_1025(hit.method_17784())));
		return sortedHits;
	}

	public static boolean shouldAllowCompensatedCrit(net.minecraft.class_3222 player, net.minecraft.class_1297 target, boolean vanillaResult) {
		// This can only turn a vanilla false into true. A vanilla true, the feature being off, a
		// target that is not a class_1309, or a class_1657 target all return the vanilla value.
		if (vanillaResult || !LagComp.config().enableCritCompensation || !(target instanceof net.minecraft.class_1309) || target instanceof net.minecraft.class_1657) {
			return vanillaResult;
		}

		// Any one of these player checks rules out the compensated crit.
		if (player.method_5624() || player.method_6101() || player.method_5799() || player.method_5765() || player.method_74025()) {
			return false;
		}

		PlayerCombatState state = PLAYER_STATES.get(player.method_5667());
		// No state exists until tickServer has processed the player at least once.
		if (state == null) {
			return false;
		}

		int compensatedPing = LagComp.config().clampCritPing(player.field_13987.method_52405());
		// The window is (grace ms + clamped ping) / 50, rounded, and at least 1 tick. For example,
		// 150 ms grace and 120 ms ping give round(5.4) = 5 ticks. A player who has never fallen
		// keeps the initial stamp, so the difference is huge and the check fails.
		long graceTicks = Math.max(1L, Math.round((LagComp.config().critGraceMilliseconds + compensatedPing) / 50.0D));
		return serverTick - state.lastFallingTick <= graceTicks;
	}

	/**
	 * Starts a grace entry so the projectile ignores this player for 4 ticks. Then, if the
	 * projectile still overlaps the player or sits closer than the separation to the eye position,
	 * it is moved out along its direction with a speed of at least 0.9.
	 */
	public static void stabilizeReflectedProjectile(net.minecraft.class_3222 player, net.minecraft.class_1676 projectile) {
		if (!LagComp.config().enableProjectileReflectionCompensation || !isReflectableProjectile(projectile)) {
			return;
		}

		REFLECTION_GRACE.put(projectile.method_5667(), new ReflectionGrace(player.method_5667(), serverTick + REFLECTION_OWNER_GRACE_TICKS));

		net.minecraft.class_243 direction = projectile.method_18798();
		// A near-zero velocity has no usable direction, so method_5720 of the player is used
		// instead.
		if (direction.method_1027() <= 1.0E-6D) {
			direction = player.method_5720();
		}
		direction = direction.method_1029();

		// pingFactor can exceed 1 only when maxCompensationPing is above 300. For example, ping
		// 150 gives 0.5, which adds 0.2 to the separation on top of the two radii and 0.35.
		double pingFactor = Math.min(1.5D, clampReflectionPing(player) / 300.0D);
		double projectileRadius = projectile.method_5829().method_995() * 0.5D;
		double playerRadius = Math.max(player.method_17681() * 0.5D, 0.3D);
		double separation = playerRadius + projectileRadius + 0.35D + (0.4D * pingFactor);
		net.minecraft.class_243 anchor = player.method_33571().method_1019(direction.method_1021(separation));

		if (projectile.method_5829().method_994(player.method_5829()) || projectile.method_73189().method_1022(player.method_33571()) < separation) {
			projectile.method_33574(anchor);
			projectile.method_18799(direction.method_1021(Math.max(projectile.method_18798().method_1033(), 0.9D)));
		}
	}

	/**
	 * Returns true only while the grace is active and the entity is the player recorded for this
	 * projectile. Any other entity collides normally.
	 */
	public static boolean shouldIgnoreReflectedProjectileCollision(net.minecraft.class_1676 projectile, net.minecraft.class_1297 entity) {
		ReflectionGrace grace = REFLECTION_GRACE.get(projectile.method_5667());
		if (grace == null) {
			return false;
		}

		// Expired entries are removed here and every server tick, so a projectile that is gone
		// before its grace ends leaves no entry behind.
		if (serverTick > grace.expiresAt()) {
			REFLECTION_GRACE.remove(projectile.method_5667());
			return false;
		}

		return entity.method_5667().equals(grace.playerUuid());
	}

	/**
	 * Looks along the player's view for a reflectable projectile whose compensated box meets a
	 * swept swing volume. Candidates are scored by distance reduced by how well they line up with
	 * the look, and the best one is deflected with a sound on success. Returns false when
	 * reflection compensation is off or nothing qualifies.
	 */
	public static boolean tryReflectProjectileOnSwing(net.minecraft.class_3222 player, net.minecraft.class_1268 hand) {
		if (!LagComp.config().enableProjectileReflectionCompensation) {
			return false;
		}

		net.minecraft.class_243 eyePos = player.method_33571();
		net.minecraft.class_243 look = player.method_5720();
		double reach = 18.0D;
		// Both volumes start at points ahead of the eye (9 and 8.1 along look for reach 18), are
		// then extended by look*18 and grown by 3. Candidates come from searchBox and must also
		// meet swingVolume.
		net.minecraft.class_238 searchBox = net.minecraft.class_238.method_30048(eyePos.method_1019(look.method_1021(reach * 0.5D)), 6.5D, 6.5D, 6.5D)
			.method_18804(look.method_1021(reach))
			.method_1014(3.0D);
		net.minecraft.class_238 swingVolume = net.minecraft.class_238.method_30048(eyePos.method_1019(look.method_1021(reach * 0.45D)), 7.0D, 7.0D, 7.0D)
			.method_18804(look.method_1021(reach))
			.method_1014(3.0D);

		net.minecraft.class_1676 projectile = null;
		double bestDistance = Double.MAX_VALUE;
		for (net.minecraft.class_1297 candidate : player.method_51469().method_8333(player, searchBox, LagCompState::isReflectableProjectile)) {
			net.minecraft.class_238 compensatedBox = compensateInteractionBox(player, candidate);
			if (!compensatedBox.method_994(swingVolume)) {
				continue;
			}

			net.minecraft.class_243 offset = compensatedBox.method_1005().method_1020(eyePos);
			double distance = compensatedBox.method_49271(eyePos);
			// If the box centre coincides with the eye, the offset has no direction, so look is
			// used and alignment becomes the dot product of look with itself.
			net.minecraft.class_243 directionToCandidate = offset.method_1027() > 1.0E-6D ? offset.method_1029() : look;
			double alignment = look.method_1026(directionToCandidate);
			// alignment is the dot product of look with the unit direction to the candidate.
			// Values below -0.15 reject candidates behind the player.
			if (alignment < -0.15D) {
				continue;
			}

			// Each unit of alignment subtracts 1.5. For example, distance 4 at alignment 1 scores
			// 2.5, which beats distance 3 at alignment 0, scored 3.
			distance = Math.max(0.0D, distance - alignment * 1.5D);
			if (distance < bestDistance) {
				bestDistance = distance;
				projectile = candidate instanceof net.minecraft.class_1676 candidateProjectile ? candidateProjectile : null;
			}
		}

		if (projectile == null) {
			return false;
		}

		boolean success = projectile.method_59859(net.minecraft.class_9109.field_51509, player, net.minecraft.class_10583.method_73299(player), true);
		if (success) {
			// The sound plays only after a successful deflection.
			player.method_51469().method_54762(null, player.method_23317(), player.method_23318(), player.method_23321(), net.minecraft.class_3417.field_14914, player.method_5634());
		}
		return success;
	}

	private static net.minecraft.class_238 compensateReflectionBox(net.minecraft.class_3222 player, net.minecraft.class_1297 entity) {
		if (!LagComp.config().enableProjectileReflectionCompensation) {
			return entity.method_5829();
		}

		return buildReflectionCompensatedBox(player, entity, LagComp.config().reflectionMultiplier);
	}

	/**
	 * The mob's current box is unioned with up to rewindTicks of the newest history boxes, then
	 * with the current box shifted by velocity times forwardTicks, then grown by a ping-scaled
	 * margin. rewindTicks is ceil(ping/50) clamped to the range 0 to 7. For example, ping 120
	 * gives 3 rewind ticks, 1 forward tick and an expansion of (0.10 + 0.15) * multiplier = 0.25
	 * at multiplier 1.
	 */
	private static net.minecraft.class_238 buildCompensatedBox(net.minecraft.class_3222 player, net.minecraft.class_1297 entity, double multiplier) {
		net.minecraft.class_238 compensated = entity.method_5829();
		int compensatedPing = LagComp.config().clampPing(player.field_13987.method_52405());
		int rewindTicks = net.minecraft.class_3532.method_15340((int) Math.ceil(compensatedPing / 50.0D), 0, MAX_MOB_HISTORY_TICKS - 1);

		// Union of the most recent rewindTicks recorded boxes
		Deque<EntitySnapshot> history = ENTITY_HISTORY.get(entity.method_5667());
		if (history != null && rewindTicks > 0) {
			int included = 0;
			// reversed() walks newest first, so the loop takes the latest snapshots.
			for (EntitySnapshot snapshot : history.reversed()) {
				compensated = compensated.method_991(snapshot.box());
				if (++included >= rewindTicks) {
					break;
				}
			}
		}

		int forwardTicks = Math.max(0, Math.min(2, rewindTicks / 2));
		if (forwardTicks > 0) {
			net.minecraft.class_243 velocity = entity.method_18798().method_1021(forwardTicks);
			compensated = compensated.method_991(entity.method_5829().method_997(velocity));
		}

		double expansion = (0.10D + rewindTicks * 0.05D) * multiplier;
		return compensated.method_1014(expansion);
	}

	/**
	 * The padding is (3.05 + 14.85 × ping/maxCompensationPing) × multiplier, with the ratio capped
	 * at 1. For example, ping 150 of a 300 maximum at multiplier 1 grows the box by 10.475.
	 * Math.max(1, …) avoids dividing by zero when the maximum is 0; the ping is then clamped to 0,
	 * so the ratio is 0.
	 */
	private static net.minecraft.class_238 buildReflectionCompensatedBox(net.minecraft.class_3222 player, net.minecraft.class_1297 entity, double multiplier) {
		int compensatedPing = clampReflectionPing(player);
		double safeMultiplier = Math.max(0.0D, multiplier);
		double normalizedPing = Math.min(1.0D, compensatedPing / (double) Math.max(1, LagComp.config().maxCompensationPing));
		double basePadding = 3.05D;
		double pingPadding = 14.85D * normalizedPing;
		double totalPadding = (basePadding + pingPadding) * safeMultiplier;
		return entity.method_5829().method_1014(totalPadding);
	}

	private static int clampReflectionPing(net.minecraft.class_3222 player) {
		return LagComp.config().clampPing(player.field_13987.method_52405());
	}

	/**
	 * Sends up to 32 compensated projectile boxes within 48 of the player. Clients that cannot
	 * receive the payload type are skipped.
	 */
	private static void syncReflectionHitboxes(net.minecraft.class_3222 player) {
		if (!ServerPlayNetworking.canSend(player, ReflectionHitboxPayload.ID)) {
			return;
		}

		net.minecraft.class_3218 world = player.method_51469();
		net.minecraft.class_238 nearbyBox = player.method_5829().method_1014(48.0D);
		List<ReflectionHitboxPayload.ReflectionBox> boxes = new ArrayList<>();

		for (net.minecraft.class_1297 entity : world.method_8333(player, nearbyBox, LagCompState::isReflectableProjectile)) {
			net.minecraft.class_238 box = compensateReflectionBox(player, entity);
			boxes.add(new ReflectionHitboxPayload.ReflectionBox(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324));
			if (boxes.size() >= 32) {
				break;
			}
		}

		ServerPlayNetworking.send(player, new ReflectionHitboxPayload(boxes));
	}

	/**
	 * A class_3222 is its own responsible player. Otherwise only a class_1676 passing field_6155
	 * yields its method_24921, and only when that is a class_3222.
	 */
	private static net.minecraft.class_3222 getResponsiblePlayer(net.minecraft.class_1297 entity) {
		if (entity instanceof net.minecraft.class_3222 player) {
			return player;
		}

		net.minecraft.class_1297 owner = net.minecraft.class_1301.field_6155.test(entity) && entity instanceof net.minecraft.class_1676 projectile
			? projectile.method_24921()
			: null;
		return owner instanceof net.minecraft.class_3222 ownerPlayer ? ownerPlayer : null;
	}

	private static boolean shouldTrack(net.minecraft.class_1297 entity) {
		return isCompensatedMob(entity) || isReflectableProjectile(entity);
	}

	/**
	 * The config is read on every call, so turning mob compensation off also stops tickWorld from
	 * recording history for mobs.
	 */
	private static boolean isCompensatedMob(net.minecraft.class_1297 entity) {
		return LagComp.config().enableMobCompensation && entity instanceof net.minecraft.class_1309 && !(entity instanceof net.minecraft.class_1657);
	}

	private static boolean isReflectableProjectile(net.minecraft.class_1297 entity) {
		return entity.method_5864().method_20210(net.minecraft.class_3483.field_51503);
	}

	private static final class PlayerCombatState {
		/**
		 * The stamp starts far in the past so no window check passes before a real stamp exists.
		 * Dividing by 4 keeps serverTick minus this value from overflowing.
		 */
		private long lastFallingTick = Long.MIN_VALUE / 4L;
		private long lastGroundedTick = Long.MIN_VALUE / 4L;
	}

	private record EntitySnapshot(long tick, net.minecraft.class_238 box) {
	}

	private record ReflectionGrace(UUID playerUuid, long expiresAt) {
	}

}
