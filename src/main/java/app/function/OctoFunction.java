/*
 * Declares a generic interface with eight input type parameters plus R, and no members.
 */
package app.function;

public interface OctoFunction<T1, T2, T3, T4, T5, T6, T7, T8, R> {}
