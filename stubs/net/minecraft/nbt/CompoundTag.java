// Stand-in for Minecraft's CompoundTag (stubs/, not part of the mod): string, int and byte tags;
// each getter is present only for a tag of its kind.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putString(String key, String value) { tags.put(key, value); }

    public void putInt(String key, int value) { tags.put(key, value); }

    public void putByte(String key, byte value) { tags.put(key, value); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public Optional<String> getString(String key) { return get(key, String.class); }

    public Optional<Integer> getInt(String key) { return get(key, Integer.class); }

    /** The tag under the key; a byte comes as a ByteTag. */
    public Object get(String key) { return tags.get(key) instanceof Byte value ? new ByteTag(value) : tags.get(key); }

    private <T> Optional<T> get(String key, Class<T> kind) {
        Object value = tags.get(key);
        return kind.isInstance(value) ? Optional.of(kind.cast(value)) : Optional.empty();
    }
}
