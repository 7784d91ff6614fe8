/*
 * Declares strict and non-strict ordering tests between two objects.
 */
package dormerix.core;

interface Compare {
    boolean lessThan(Object a, Object b);
    boolean lessThanOrEqual(Object a, Object b);
}
