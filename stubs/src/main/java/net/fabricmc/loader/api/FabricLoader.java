package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Small working replacement for Fabric Loader: reads each fabric.mod.json on the class path, gives the config
 * directory and calls the entrypoints it lists.
 */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Set<String> invokedEntrypoints = new HashSet<>();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * config/ under the working directory.
	 */
	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public static List<JsonObject> modDescriptions() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		return mods;
	}

	/**
	 * Creates and calls every entrypoint listed under the key, once per process: a second call does nothing.
	 */
	public synchronized <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
		if (!invokedEntrypoints.add(key)) {
			return;
		}

		for (JsonObject mod : modDescriptions()) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) {
				continue;
			}
			for (JsonElement entrypoint : entrypoints.getAsJsonArray(key)) {
				try {
					// Only a class name with a no-argument constructor works here. Fabric Loader
					// also accepts Class::field and Class::method references.
					invoker.accept(type.cast(Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Cannot create entrypoint " + entrypoint, exception);
				}
			}
		}
	}
}
