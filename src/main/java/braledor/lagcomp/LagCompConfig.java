/*
 * Holds the mod's tunables as public fields, which Gson maps to and from a pretty-printed JSON
 * file in the loader's config directory. load starts from defaults and replaces them with the
 * parsed file if one exists and parses. It then raises negative values to zero and writes the
 * result back, so a successful write lists every field. Fields missing from the JSON keep their
 * initializer values because Gson uses the no-argument constructor.
 */
package braledor.lagcomp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class LagCompConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve(LagComp.MOD_ID + ".json");

	public boolean enableMobCompensation = true;
	public int maxCompensationPing = 300;
	public double hitboxScaleMultiplier = 1.0D;
	public boolean enableCritCompensation = true;
	public int critGraceMilliseconds = 150;
	public int maxCritCompensationPing = 300;
	public boolean enableProjectileReflectionCompensation = true;
	public double reflectionMultiplier = 1.0D;
	public boolean visualizeReflectionHitbox = false;

	public static LagCompConfig load() {
		LagCompConfig config = new LagCompConfig();
		if (Files.isRegularFile(CONFIG_PATH)) {
			try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
				config = GSON.fromJson(reader, LagCompConfig.class);
				// Gson returns null for an empty file, so defaults are used in that case.
				if (config == null) {
					config = new LagCompConfig();
				}
			} catch (IOException | JsonParseException exception) {
				// Unreadable or malformed JSON falls back to defaults, and the save below then
				// overwrites the bad file.
				LagComp.LOGGER.warn("Failed to read {}. Using defaults.", CONFIG_PATH, exception);
				config = new LagCompConfig();
			}
		}

		config.clamp();
		config.save();
		return config;
	}

	public static Path getConfigPath() {
		return CONFIG_PATH;
	}

	/**
	 * Bounds ping to the range 0 to maxCompensationPing. For example, ping 450 with the default
	 * 300 yields 300, and a negative ping yields 0.
	 */
	public int clampPing(int ping) {
		return Math.max(0, Math.min(ping, maxCompensationPing));
	}

	public int clampCritPing(int ping) {
		return Math.max(0, Math.min(ping, maxCritCompensationPing));
	}

	/**
	 * Failures are logged rather than thrown, so load still returns a usable config when the
	 * directory is not writable.
	 */
	public void save() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException exception) {
			LagComp.LOGGER.warn("Failed to write {}", CONFIG_PATH, exception);
		}
	}

	/**
	 * Only lower bounds are enforced. Because maxCompensationPing is at least 0 after this,
	 * clampPing never returns a negative value.
	 */
	private void clamp() {
		maxCompensationPing = Math.max(0, maxCompensationPing);
		hitboxScaleMultiplier = Math.max(0.0D, hitboxScaleMultiplier);
		critGraceMilliseconds = Math.max(0, critGraceMilliseconds);
		maxCritCompensationPing = Math.max(0, maxCritCompensationPing);
		reflectionMultiplier = Math.max(0.0D, reflectionMultiplier);
	}
}
