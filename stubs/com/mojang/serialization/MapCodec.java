// Stand-in for DataFixerUpper's MapCodec (stubs/, not part of the mod): one field of a JSON
// object, with the value used when the field is absent.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
    }

    public DataResult<A> decode(JsonObject input) {
        return input.has(name) ? codec.decode(input.get(name)) : DataResult.success(defaultValue);
    }

    public void encode(A value, JsonObject output) {
        codec.encode(value).resultOrPartial(e -> {}).ifPresent(json -> output.add(name, json));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
