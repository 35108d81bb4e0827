/*
 * Declares an abstract collection base whose elements may be any nullable value.
 */
package collection

abstract class MappedCollection : Collection<Any?>
