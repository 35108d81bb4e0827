/*
 * Exposes the current text and the handler working on it.
 */
package textinput;

public interface TextInputState {
    CharSequence getText();

    TextInputHandler getHandler();
}
