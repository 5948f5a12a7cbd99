package org.meldeto;

/**
 * A lookup that also reports the type it serves.
 */
public interface TypeAdapter extends AdapterLookup {

    /**
     * @return the type this adapter serves
     */
    Class getType();
}
