/*
 * Abstract base for the factory that adds nothing of its own; subclasses supply createHandler.
 */
package textinput;

public abstract class TextInputFactoryBase implements TextInputFactory {
}
