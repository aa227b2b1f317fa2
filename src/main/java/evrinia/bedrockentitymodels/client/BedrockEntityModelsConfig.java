/*
 * Holds the mod's client settings. The single persisted setting, "enabled", is loaded from a JSON
 * file in the config folder when the class initialises. It is exposed as a boolean option whose
 * changes are written back to that file. The class also carries per-thread flags that code can set
 * around render-state extraction, plus a version-based check for rendering babies as adults.
 */
package evrinia.bedrockentitymodels.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.OptionInstance;

public class BedrockEntityModelsConfig {
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("bedrockentitymodels.json");
	/**
	 * Per-thread flags start as false on every thread, so a thread that never sets them reads
	 * false.
	 */
	private static final ThreadLocal<Boolean> IS_EXTRACTING_RENDER_STATE = ThreadLocal.withInitial(() -> false);
	private static final ThreadLocal<Boolean> CURRENT_ENTITY_IS_BABY = ThreadLocal.withInitial(() -> false);

	/**
	 * Volatile so that a change made from the options screen is seen by other threads reading
	 * isEnabled.
	 */
	private static volatile boolean enabled = true;

	private record ConfigData(boolean enabled) {
	}

	private static final ConfigData DEFAULTS = new ConfigData(true);

	/**
	 * A missing "enabled" field decodes as the default true, so an empty or older file still
	 * loads.
	 */
	private static final Codec<ConfigData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.optionalFieldOf("enabled", DEFAULTS.enabled()).forGetter(ConfigData::enabled)
	).apply(instance, ConfigData::new));

	public static final OptionInstance<Boolean> ENABLED;

	static {
		// Must run before ENABLED is built, because the option takes isEnabled() as its initial
		// value.
		load();
		ENABLED = OptionInstance.createBoolean(
				"bedrockentitymodels.option.enabled",
				OptionInstance.noTooltip(),
				isEnabled(),
				BedrockEntityModelsConfig::setEnabled
		);
	}

	public static boolean isExtractingRenderState() {
		return IS_EXTRACTING_RENDER_STATE.get();
	}

	public static void setExtractingRenderState(boolean val) {
		IS_EXTRACTING_RENDER_STATE.set(val);
	}

	public static boolean isCurrentEntityBaby() {
		return CURRENT_ENTITY_IS_BABY.get();
	}

	public static void setCurrentEntityBaby(boolean val) {
		CURRENT_ENTITY_IS_BABY.set(val);
	}

	public static boolean isRenderBabyAsAdultEnabled() {
		// The result comes from the loaded models' minimum engine version, so it can change after
		// a resource reload.
		return BedrockModelManager.isMinEngineVersionLessThan("1.26.10");
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean val) {
		// Writing happens only on an actual change, so setting the same value does not touch the
		// file.
		if (enabled != val) {
			enabled = val;
			save();
		}
	}

	public static OptionInstance<?>[] asOptions() {
		return new OptionInstance<?>[]{ENABLED};
	}

	private static void load() {
		ConfigData data = JsonCodecFileStore.read(CONFIG_PATH, CODEC, DEFAULTS, "BedrockEntityModelsConfig");
		enabled = data.enabled();
	}

	private static void save() {
		JsonCodecFileStore.write(CONFIG_PATH, CODEC, new ConfigData(enabled), "BedrockEntityModelsConfig");
	}

	public static void resetToDefault() {
		ENABLED.set(DEFAULTS.enabled());
		// Saves unconditionally, so the file is rewritten even when the option already held the
		// default.
		save();
	}
}
