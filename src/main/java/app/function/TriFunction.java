/*
 * Declares a generic interface with three input type parameters plus R, and no members.
 */
package app.function;

public interface TriFunction<T1, T2, T3, R> {}
