/*
 * Records whether a click changed anything; acceptVisitor here calls no visitor method.
 */
package com.galratra.android;

class PassClickResult
{
    final public boolean changed;

    public PassClickResult(boolean _changed)
    {
        changed = _changed;
    }

    public void acceptVisitor(PassClickResultVisitor visitor)
    {
    }
}
