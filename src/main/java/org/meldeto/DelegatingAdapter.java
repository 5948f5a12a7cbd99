/*
 * Builds an adapter from separate parts: stringify goes to the stringifier, resolve goes to the
 * resolver, and getType returns the stored class.
 */
package org.meldeto;

class DelegatingAdapter implements TypeAdapter {

    final Factory factory;
    final Stringifier stringifier;
    final Resolver resolver;
    final Class type;


    /**
     * Arguments are not null-checked, so a null stringifier or resolver fails only when its method
     * is first called.
     */
    DelegatingAdapter(final Factory factory, final Stringifier stringifier, final Resolver resolver, final Class type) {
        this.factory = factory;
        this.stringifier = stringifier;
        this.resolver = resolver;
        this.type = type;
    }


    @Override
    public String stringify(final Object object) {
        return stringifier.stringify(object);
    }


    @Override
    public Object resolve(final Class target, final String encodedValue) {
        return resolver.resolve(target, encodedValue);
    }


    @Override
    public Class getType() {
        return type;
    }
}
