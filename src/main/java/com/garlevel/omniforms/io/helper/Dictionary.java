/*
 * Public-field entry pairing a code value with a character and the code of its parent.
 */
package com.garlevel.omniforms.io.helper;

public class Dictionary {
    public int codeValue;

    public char character;

    public int parentCode;
}
