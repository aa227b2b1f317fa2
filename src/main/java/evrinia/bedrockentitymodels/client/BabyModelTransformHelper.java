/*
 * Gives Bedrock-built models the child-scaling that baby entities get. A transform is derived once
 * per root part from its direct children's names and cached. apply then rewrites every direct
 * child's position and scale in place: head-like parts get the head scale, and all other parts get
 * the body scale.
 */
package evrinia.bedrockentitymodels.client;

import com.google.common.collect.MapMaker;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.BabyModelTransform;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Inspects a built {@link ModelPart} and derives a sensible
 * {@link BabyModelTransform} from its child part names, so that {@code isBaby}
 * scaling still works on Bedrock models.
 */
public class BabyModelTransformHelper {

	/**
	 * Weak keys let a transform be dropped once its root part is no longer referenced, so reloaded
	 * models do not accumulate.
	 */
	private static final Map<ModelPart, BabyModelTransform> TRANSFORM_CACHE = new MapMaker().weakKeys().makeMap();

	public static void apply(EntityModel<?> model, LivingEntityRenderState state) {
		ModelPart root = model.root();
		if (root == null) {
			return;
		}

		BabyModelTransform transform = getDefaultTransform(root);
		// With a babyHeadScale of 2, head parts get 1.5 / 2 = 0.75; when scaleHead is false they
		// keep their normal size.
		float headScale = transform.scaleHead()
				? 1.5f / transform.babyHeadScale()
				: 1.0f;
		float bodyScale = 1.0f / transform.babyBodyScale();

		Map<String, ModelPart> children = ModelPartAccess.children(root);
		if (children.isEmpty()) {
			return;
		}

		for (Map.Entry<String, ModelPart> entry : children.entrySet()) {
			String name = entry.getKey();
			ModelPart part = entry.getValue();
			part.x *= bodyScale;
			// The Y offset is added before scaling; for example, y = 0 with an offset of 24 and
			// bodyScale 0.5 ends at 12.
			part.y = (part.y + transform.bodyYOffset()) * bodyScale;
			part.z *= bodyScale;
			if (transform.headParts().contains(name)) {
				part.xScale = headScale;
				part.yScale = headScale;
				part.zScale = headScale;
			} else {
				part.xScale = bodyScale;
				part.yScale = bodyScale;
				part.zScale = bodyScale;
			}
		}
	}

	static BabyModelTransform getDefaultTransform(ModelPart root) {
		// Computed on first use for each root instance; later calls reuse the same transform.
		return TRANSFORM_CACHE.computeIfAbsent(root, BabyModelTransformHelper::buildDefaultTransform);
	}

	private static BabyModelTransform buildDefaultTransform(ModelPart root) {
		Set<String> headParts = new HashSet<>();
		for (String key : ModelPartAccess.children(root).keySet()) {
			String lowerKey = key.toLowerCase(Locale.ROOT);
			// Case-insensitive substring test, so "LeftEar", "Hat" and "HeadOverlay" all count as
			// head parts.
			if (lowerKey.contains("head") || lowerKey.contains("hat") || lowerKey.contains("ear")) {
				headParts.add(key);
			}
		}
		// The fallback keeps the set non-empty, but if no child is literally named "head", every
		// part gets body scaling.
		if (headParts.isEmpty()) {
			headParts.add("head");
		}
		return new BabyModelTransform(true, 5.0f, 2.0f, Set.copyOf(headParts));
	}
}
