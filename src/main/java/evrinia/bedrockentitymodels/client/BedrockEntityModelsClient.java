/*
 * Client-side startup: it logs, registers the model dumper, and hooks a listener into client
 * resource reloads. On each reload, the loaded Bedrock models are discarded and then re-read from
 * the current resource packs.
 */
package evrinia.bedrockentitymodels.client;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;

public class BedrockEntityModelsClient implements ClientModInitializer {
	private static final Logger LOGGER = LogUtils.getLogger();

	@Override
	public void onInitializeClient() {
		LOGGER.info("Bedrock Entity Models Client initialized!");
		BedrockModelDumper.register();
		// Registered for client resources only, so it runs whenever resource packs are reloaded,
		// including the first load.
		ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(new Reloader());
	}

	private static final class Reloader
			implements IdentifiableResourceReloadListener, ResourceManagerReloadListener {
		@Override
		public Identifier getFabricId() {
			// Fabric identifies reload listeners by this identifier, which must be unique among
			// registered listeners.
			return Identifier.fromNamespaceAndPath("bedrockentitymodels", "reloader");
		}

		@Override
		public void onResourceManagerReload(ResourceManager manager) {
			// Clearing before loading ensures that models from packs that are no longer active do
			// not survive the reload.
			BedrockModelManager.clearAll();
			BedrockModelManager.loadFromResourcePacks(manager);
		}
	}
}
