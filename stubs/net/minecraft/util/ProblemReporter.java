// Stand-in for Minecraft's ProblemReporter (stubs/, not part of the mod): the stand-in's saving
// reports no problems, so the collector has nothing to log.
package net.minecraft.util;

import org.slf4j.Logger;

public interface ProblemReporter {
    @FunctionalInterface
    interface PathElement {
        String get();
    }

    final class ScopedCollector implements ProblemReporter, AutoCloseable {
        public ScopedCollector(PathElement root, Logger logger) {}

        @Override
        public void close() {}
    }
}
