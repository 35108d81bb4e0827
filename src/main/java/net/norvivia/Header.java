/*
 * Immutable name and value pair with value-based equality. equals compares both strings
 * null-safely via TextUtils.equals, and hashCode combines them as 31 * name hash + value hash.
 */
package net.norvivia;

import android.text.TextUtils;

/**
 * Models an HTTP header.
 */
public final class Header {
    /**
     * Header name.
     */
    private final String name;

    /**
     * Header value.
     */
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the name of this header.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the value of this header.
     */
    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check, so only another Header can be equal.
        if (o == null || Header.class != o.getClass()) {
            return false;
        }
        Header other = (Header) o;
        return (TextUtils.equals(this.name, other.name)
                && TextUtils.equals(this.value, other.value));
    }

    @Override
    public int hashCode() {
        // Unlike equals, this dereferences both strings, so a null name or value throws
        // NullPointerException here.
        int result = name.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // For example new Header("Accept", "text/html") prints
        // Header[name=Accept,value=text/html].
        return "Header[name=" + name + ",value=" + value + "]";
    }
}
