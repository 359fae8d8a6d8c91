// Stand-in for the maker's base library (system.util), which can't be had: process-unique ids.
package system.util;

import java.util.concurrent.atomic.AtomicLong;

public final class IdBuilder {

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    private IdBuilder() {
    }

    /**
     * A new id, unique within this process and safe to call from any thread.
     */
    public static long nextSystemId() {
        return lastId.incrementAndGet();
    }
}
