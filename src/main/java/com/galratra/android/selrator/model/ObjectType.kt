/*
 * Declares ObjectType as a StringType subclass with no members of its own.
 */
package com.galratra.android.selrator.model

class ObjectType : StringType()
