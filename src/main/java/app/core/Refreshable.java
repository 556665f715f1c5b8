/*
 * Declares a single refresh method that takes no arguments and returns nothing, for implementers
 * to define.
 */
package app.core;

public interface Refreshable {
    void refresh();
}
