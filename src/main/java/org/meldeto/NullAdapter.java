/*
 * Adapter with no effect: stringify, resolve and getType each return null for any input.
 */
package org.meldeto;

final class NullAdapter implements TypeAdapter {


    @Override
    public String stringify(final Object object) {
        return null;
    }


    @Override
    public Object resolve(final Class target, final String encodedValue) {
        return null;
    }


    @Override
    public Class getType() {
        return null;
    }
}
