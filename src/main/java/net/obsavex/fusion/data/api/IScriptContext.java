package net.obsavex.fusion.data.api;

/**
 * Marker for a value that carries a script; DataBuilder.overrideScriptValue receives it.
 */
public interface IScriptContext {
}
