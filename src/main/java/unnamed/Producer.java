/*
 * Argument-free supplier: apply returns an Object on each call.
 */
package unnamed;

public interface Producer {
    Object apply();
}
