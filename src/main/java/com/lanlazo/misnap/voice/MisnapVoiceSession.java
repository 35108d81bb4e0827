/*
 * Declares an abstract class that has no declared members at all.
 */
package com.lanlazo.misnap.voice;

public abstract class MisnapVoiceSession {

}
