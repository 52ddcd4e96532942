package com.brinetec.android.plugin.base64;

/**
 * Base642的编码器：按设置（补齐、换行）把输入编码进output
 */
class Base64Encoder {
    boolean usePadding = true;
    boolean wrapLines = false;
    boolean useCrLf = false;
    byte[] output;
    int outputLength;

    void process(byte[] input, int len) {
        int flags = android.util.Base64.NO_WRAP;
        if (!usePadding) {
            flags |= android.util.Base64.NO_PADDING;
        }
        byte[] encoded = android.util.Base64.encode(input, 0, len, flags);
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        outputLength = encoded.length;
    }
}
