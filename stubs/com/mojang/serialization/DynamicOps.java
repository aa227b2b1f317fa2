// Stand-in for DataFixerUpper's DynamicOps (stubs/, not part of the mod): only JSON is served.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
