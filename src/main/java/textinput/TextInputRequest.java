/*
 * Describes a text input request: validity, text content, start, end, limit, handler and index.
 */
package textinput;

public interface TextInputRequest {
    boolean isValid();

    CharSequence getTextContent();

    int getStart();

    int getEnd();

    int getLimit();

    TextInputHandler getHandler();

    int getIndex();
}
