// Stand-in for Minecraft's Entity (stubs/, not part of the mod): a type and synced data that
// saving writes out.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.ValueOutput;

public class Entity {
    private final EntityType<?> type;
    private final Map<String, Object> data = new LinkedHashMap<>();

    public Entity(EntityType<?> type) { this.type = type; }

    public EntityType<?> getType() { return type; }

    public void tick() {}

    /** A string, an int or a byte, saved under its key. */
    public void setData(String key, Object value) {
        data.put(key, value);
        onSyncedDataUpdated(List.of(key));
    }

    public void onSyncedDataUpdated(List<?> dataValues) {}

    public void saveWithoutId(ValueOutput output) {
        data.forEach((key, value) -> {
            if (value instanceof Integer i) output.putInt(key, i);
            else if (value instanceof Byte b) output.putByte(key, b);
            else output.putString(key, String.valueOf(value));
        });
    }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public ProblemReporter.PathElement problemPath() { return type::toString; }
}
