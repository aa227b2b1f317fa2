/*
 * Holds mutable per-render state: a type id, an NBT tag, state keys, a vanilla model and an
 * adult-simulation flag. reset sets the type id and clears every other field to null or false, so
 * values never carry over from a previous use.
 */
package evrinia.bedrockentitymodels.client;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.nbt.CompoundTag;

public final class BedrockRenderContext {

    /**
     * Can only be set through reset; there is no setter of its own.
     */
    private String typeId;
    private CompoundTag nbt;
    private List<String> stateKeys;
    private EntityModel<?> vanillaModel;
    private boolean simulatingAdult;

    public void reset(String typeId) {
        this.typeId = typeId;
        this.nbt = null;
        this.stateKeys = null;
        this.vanillaModel = null;
        this.simulatingAdult = false;
    }

    public String typeId() { return typeId; }

    public CompoundTag nbt() { return nbt; }
    public void nbt(CompoundTag nbt) { this.nbt = nbt; }

    public List<String> stateKeys() { return stateKeys; }
    public void stateKeys(List<String> stateKeys) { this.stateKeys = stateKeys; }

    public EntityModel<?> vanillaModel() { return vanillaModel; }
    public void vanillaModel(EntityModel<?> vanillaModel) { this.vanillaModel = vanillaModel; }

    public boolean simulatingAdult() { return simulatingAdult; }
    public void simulatingAdult(boolean simulatingAdult) { this.simulatingAdult = simulatingAdult; }
}
