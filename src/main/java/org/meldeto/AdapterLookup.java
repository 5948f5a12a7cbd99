package org.meldeto;

/**
 * Type adapter.
 */
public interface AdapterLookup extends Stringifier, Resolver {

}
