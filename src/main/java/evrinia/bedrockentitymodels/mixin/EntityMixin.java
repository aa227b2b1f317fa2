/*
 * Gives every entity a one-slot NBT cache that UniversalStateResolver.getEntityNbt uses. The tag
 * is stored after a save and dropped at the head of each tick and each synced data update. Renders
 * in between reuse one save, while those events force a fresh one.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockEntityAccess;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin implements BedrockEntityAccess {
    @Unique private CompoundTag bedrockEntityModels$cachedNbt;

    @Override
    public CompoundTag bedrockEntityModels$getCachedNbt() {
        return bedrockEntityModels$cachedNbt;
    }

    @Override
    public void bedrockEntityModels$setCachedNbt(CompoundTag nbt) {
        this.bedrockEntityModels$cachedNbt = nbt;
    }

    @Override
    public void bedrockEntityModels$clearCachedNbt() {
        this.bedrockEntityModels$cachedNbt = null;
    }

    /**
     * Clearing before the tick body runs means the first render after this point saves the entity
     * again.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void bedrockEntityModels$onTick(CallbackInfo ci) {
        bedrockEntityModels$clearCachedNbt();
    }

    /**
     * The cached tag is dropped as soon as synced data arrives, so the next render saves the
     * entity again rather than reusing the tag stored before the update.
     */
    @Inject(method = "onSyncedDataUpdated", at = @At("HEAD"))
    private void bedrockEntityModels$onSyncedDataUpdated(List<?> dataValues, CallbackInfo ci) {
        bedrockEntityModels$clearCachedNbt();
    }
}
