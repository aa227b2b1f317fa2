// Stand-in for Minecraft's HeadedModel (stubs/, not part of the mod).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
    ModelPart getHead();
}
