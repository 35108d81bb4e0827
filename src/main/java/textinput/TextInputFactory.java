/*
 * Creates a TextSelection from an input request and the current input state.
 */
package textinput;

public interface TextInputFactory {
    TextSelection createHandler(TextInputRequest request, TextInputState state);
}
