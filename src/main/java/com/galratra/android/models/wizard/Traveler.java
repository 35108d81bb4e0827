/*
 * Implemented by components or targets that lead somewhere: dest names a slide or target id.
 */
package com.galratra.android.models.wizard;

public interface Traveler {
    String getDest();
    BaseComponent setDest(String dest);
}
