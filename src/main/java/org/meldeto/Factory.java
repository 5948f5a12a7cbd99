package org.meldeto;

/**
 * The source that made a DelegatingAdapter; it is kept by the adapter and asked for nothing.
 */
public interface Factory {
}
