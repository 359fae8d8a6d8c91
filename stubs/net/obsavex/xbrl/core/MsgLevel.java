// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the level of a step log message.
package net.obsavex.xbrl.core;

public enum MsgLevel {
    Info, Warning, Error
}
