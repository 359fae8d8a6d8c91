// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: error logging through slf4j.
package net.obsavex.xbrl.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogWatch {
    private static final Logger logger = LoggerFactory.getLogger(LogWatch.class);

    private LogWatch() {
    }

    public static void error(Throwable e) {
        logger.error(String.valueOf(e.getMessage()), e);
    }
}
