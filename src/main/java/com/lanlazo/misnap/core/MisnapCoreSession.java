/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package com.lanlazo.misnap.core;

public abstract class MisnapCoreSession {

}
