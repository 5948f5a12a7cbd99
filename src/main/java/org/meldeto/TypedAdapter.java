/*
 * Gives an AdapterLookup a type by pairing it with a class. Conversion calls go straight to the
 * wrapped lookup, and getType returns the paired class.
 */
package org.meldeto;

final class TypedAdapter implements TypeAdapter {


    /**
     * A lookup that is already a TypeAdapter is returned as is, so its own getType wins and the
     * type argument is ignored.
     */
    static TypeAdapter wrap(final Class type, final AdapterLookup adapterLookup) {
        return adapterLookup instanceof TypeAdapter ? (TypeAdapter) adapterLookup :
                new TypedAdapter(adapterLookup, type);
    }

    private final AdapterLookup delegate;
    private final Class type;

    private TypedAdapter(final AdapterLookup delegate, final Class type) {
        this.delegate = delegate;
        this.type = type;
    }


    @Override
    public String stringify(final Object object) {
        return delegate.stringify(object);
    }


    @Override
    public Object resolve(final Class target, final String encodedValue) {
        return delegate.resolve(target, encodedValue);
    }


    @Override
    public Class getType() {
        return type;
    }


    /**
     * @return String representation
     */
    @Override
    public String toString() {
        // Builds on the delegate's own toString, so the wrapped lookup's description shows
        // through.
        return "TypedAdapter:" + delegate.toString();
    }
}
