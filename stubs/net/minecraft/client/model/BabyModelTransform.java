// Stand-in for Minecraft's BabyModelTransform (stubs/, not part of the mod): how a baby's model
// is shrunk, with the game's defaults for the head and body scale.
package net.minecraft.client.model;

import java.util.Set;

public record BabyModelTransform(boolean scaleHead, float babyYHeadOffset, float babyZHeadOffset,
                                 float babyHeadScale, float babyBodyScale, float bodyYOffset, Set<String> headParts) {
    public BabyModelTransform(boolean scaleHead, float babyYHeadOffset, float babyZHeadOffset, Set<String> headParts) {
        this(scaleHead, babyYHeadOffset, babyZHeadOffset, 2.0F, 2.0F, 24.0F, headParts);
    }
}
