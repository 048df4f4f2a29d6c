/*
 * Moves four page fields to and from a fixed 12-byte record at the file's current position,
 * packing bytes by hand. Both I/O methods return 12 on success, -1 on end of file and -2 on any
 * other I/O error, instead of throwing.
 */
package com.garlevel.omniforms.io.helper;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
    Page metadata stored as int, short, short, int in little-endian format
*/
public class PageInfo {

    public int pageCount = 0;

    public int flushPos = 0;

    public short flushMask = 0;

    public short flushRack = 0;

    public PageInfo() {

    }

    public int writeInFile(RandomAccessFile file) {
        // Offsets are flushPos 0-3, flushMask 4-5, flushRack 6-7 and pageCount 8-11; readFromFile
        // uses the same offsets, so the two methods must change together.
        byte[] buffer = new byte[12];
        int flag;

        try {
            intToByteArray(buffer, 0, this.flushPos);
            shortToByteArray(buffer, 4, this.flushMask);
            shortToByteArray(buffer, 6, this.flushRack);
            intToByteArray(buffer, 8, this.pageCount);

            file.write(buffer, 0, 12);
            flag = 12;
        } catch (EOFException e) {
            // Fewer than 12 bytes left: no record for this page (-1, as Lzw.expandPage checks).
            flag = -1;
        } catch (IOException e) {
            flag = -2;
        }

        return flag;
    }

    public int readFromFile(RandomAccessFile file) {
        byte[] buffer = new byte[12];
        int flag;

        try {
            // readFully either fills all 12 bytes or throws EOFException, so a partial record is
            // never decoded.
            file.readFully(buffer, 0, 12);
            this.flushPos = byteArrayToInt(buffer, 0);
            this.flushMask = byteArrayToShort(buffer, 4);
            this.flushRack = byteArrayToShort(buffer, 6);
            this.pageCount = byteArrayToInt(buffer, 8);

            flag = 12;
        } catch (EOFException e) {
            // Fewer than 12 bytes left: no record for this page (-1, as Lzw.expandPage checks).
            flag = -1;
        } catch (IOException e) {
            flag = -2;
        }

        return flag;
    }

    private int byteArrayToInt(byte buffer[], int start) {
        // Each line reads one byte and advances start once: the first operand sees buffer[start]
        // before the second operand's start++ moves it on. The two masks together equal & 0xFF,
        // which gives an unsigned value from 0 to 255.
        int n1 = (0xF0 & buffer[start]) + (0xF & buffer[start++]);
        int n2 = (0xF0 & buffer[start]) + (0xF & buffer[start++]);
        int n3 = (0xF0 & buffer[start]) + (0xF & buffer[start++]);
        int n4 = (0xF0 & buffer[start]) + (0xF & buffer[start++]);

        // Bytes 78 56 34 12 (hex) give 0x12345678; a last byte of 0x80 or more makes the int
        // negative.
        return (n4 << 24) | (n3 << 16) | (n2 << 8) | n1;
    }

    private short byteArrayToShort(byte buffer[], int start) {
        short n1 = (short)((0xF0 & buffer[start]) + (0xF & buffer[start++]));
        short n2 = (short)((0xF0 & buffer[start]) + (0xF & buffer[start++]));

        // Bytes FF FF give 0xFFFF, which the cast turns into -1.
        return (short)(n2 << 8 | n1);
    }

    private void intToByteArray(byte b[], int start, int inVal)  {
        b[start++] = (byte)inVal;

        b[start++] = (byte)(inVal >>> 8);

        b[start++] = (byte)(inVal >>> 16);

        b[start++] = (byte)(inVal >>> 24);
    }

    private void shortToByteArray(byte b[], int start, short inVal)  {
        b[start++] = (byte)inVal;

        // inVal is widened to int with sign extension, but the byte cast after >>> 8 still keeps
        // the original high byte, so -1 is stored as FF FF.
        b[start++] = (byte)(inVal >>> 8);
    }
}
