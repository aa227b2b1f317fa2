// Stand-in for DataFixerUpper's Codec (stubs/, not part of the mod): a small working codec over
// JSON with the library's names and call shapes.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public DataResult<Boolean> decode(JsonElement input) {
            return input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean()
                    ? DataResult.success(input.getAsBoolean())
                    : DataResult.error("Not a boolean: " + input);
        }

        @Override
        public DataResult<JsonElement> encode(Boolean value) { return DataResult.success(new JsonPrimitive(value)); }
    };

    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode((JsonElement) input); }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return (DataResult<T>) encode(value); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, defaultValue); }
}
