package io.welsario.lorawan.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;

public class ByteTool {

    public static byte[] decode(String base64String) {
        return Base64.getDecoder().decode(base64String);
    }

    public static String bytesToHexString(byte[] bytes) {
        return ByteUtils.byteArray2HexString(bytes);
    }

    // The float in the four bytes at index, least significant byte first
    public static float byte2float(byte[] b, int index) {
        return ByteBuffer.wrap(b, index, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }
}
