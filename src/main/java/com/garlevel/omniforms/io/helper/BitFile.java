/*
 * Public-field holder for bit-stream state shared by its callers: a file or input stream, the
 * current bit mask, and a bit rack.
 */
package com.garlevel.omniforms.io.helper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class BitFile {

    public RandomAccessFile file;

    public byte mask;

    // pacifier counter
    public int pacifierCounter;

    // 8-bit rack for reading bits
    public int rack;

    public ByteArrayInputStream ibaStream = null;
    public InputStream iStream = null;
}
