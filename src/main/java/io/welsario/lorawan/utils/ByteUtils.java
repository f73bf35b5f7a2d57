package io.welsario.lorawan.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HexFormat;

public class ByteUtils {

    public static byte[] hexString2ByteArray(String hexString) {
        return HexFormat.of().parseHex(hexString);
    }

    // Two hex digits a byte
    public static String byteArray2HexString(byte[] byteArray) {
        return HexFormat.of().formatHex(byteArray);
    }

    // The low 16 bits as a zero-padded binary string, most significant bit first
    public static String decToBinary(long value) {
        String bits = Long.toBinaryString(value & 0xFFFF);
        return "0".repeat(16 - bits.length()) + bits;
    }

    public static String getErrorInfoFromException(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
