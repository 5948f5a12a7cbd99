package org.meldeto;

/**
 * AdapterLookup combines this with Resolver into one lookup.
 */
public interface Stringifier {

    /**
     * String representation of the given value.
     *
     * @param object instance
     * @return string representation of the given value
     */
    String stringify(final Object object);
}
