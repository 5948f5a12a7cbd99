/*
 * Finds the adapter that stringifies and resolves a given class.
 */
package org.meldeto;

public interface AdapterProvider {

    AdapterLookup getAdapter(final Class target);
}
