/*
 * Declares one callback each for text and choice click results.
 */
package com.galratra.android;

abstract class PassClickResultVisitor
{
    public abstract void visitText(PassClickResultText pcr);

    public abstract void visitChoice(PassClickResultChoice pcr);
}
