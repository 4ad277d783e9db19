/*
 * A two-way text conversion whose decoding direction declares CodecException.
 */
package drasatra.invitewiz.ui;

/**
 * Turns a plain text into a stored text and back.
 */
public interface TextCodec2 {
    String getValue(String plainText);

    String getValueOrThrow(String encodedText) throws CodecException;
}
