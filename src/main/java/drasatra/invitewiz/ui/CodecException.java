/*
 * A checked exception that carries only a message, so callers must catch it or declare it.
 */
package drasatra.invitewiz.ui;

/**
 * A stored text that could not be turned back into its plain text.
 */
@SuppressWarnings("serial")
public final class CodecException extends Exception {
    public CodecException(String detailMessage) {
        super(detailMessage);
    }
}
