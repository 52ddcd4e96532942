package com.brinetec.android.plugin.base64;

/**
 * Base642的解码器：解码进给定的缓冲区
 */
class Base64Decoder {
    byte[] output;
    int outputLength;

    Base64Decoder(byte[] buffer) {
        this.output = buffer;
    }

    boolean process(byte[] input, int len) {
        try {
            byte[] decoded = android.util.Base64.decode(input, 0, len, android.util.Base64.DEFAULT);
            if (decoded.length > output.length) {
                output = new byte[decoded.length];
            }
            System.arraycopy(decoded, 0, output, 0, decoded.length);
            outputLength = decoded.length;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
