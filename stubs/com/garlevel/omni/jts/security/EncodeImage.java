/*
 * Stand-in for the outside image encoder: the encoded data is Base64 text.
 */
package com.garlevel.omni.jts.security;

import java.util.Base64;

public class EncodeImage
{
    public static byte[] decodeImageData(String pData)
    {
        return Base64.getMimeDecoder().decode(pData);
    }
}
