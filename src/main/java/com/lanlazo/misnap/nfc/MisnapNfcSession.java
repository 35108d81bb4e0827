/*
 * Declares an abstract class with an empty body and no members.
 */
package com.lanlazo.misnap.nfc;

public abstract class MisnapNfcSession {

}
