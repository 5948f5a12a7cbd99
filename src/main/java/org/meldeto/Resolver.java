package org.meldeto;

/**
 * AdapterLookup combines this with Stringifier into one lookup.
 */
public interface Resolver {

    /**
     * Value of the given type read back from its string representation.
     *
     * @param target       type to resolve to
     * @param encodedValue string representation
     * @return resolved value
     */
    Object resolve(final Class target, final String encodedValue);
}
