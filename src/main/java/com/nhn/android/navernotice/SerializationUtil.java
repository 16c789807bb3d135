/*
 * Turns a Serializable object into a string, as stored by NoticePrefs, and back again. Java
 * serialization produces bytes, and each byte is written as two letters from a to p. serialize and
 * deserialize both wrap any failure in an IOException carrying the cause's message.
 */
package com.nhn.android.navernotice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil {

    public static String serialize(Serializable object) throws IOException {
        String objAsString;

        // null becomes an empty string, which deserialize maps back to null.
        if (object == null) {
            objAsString = "";
        }
        else {
            try {
                // convert object to byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos;
                oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                oos.close();

                // convert byte array to string
                objAsString =
                        SerializationUtil.toHex(baos.toByteArray());
            } catch (Exception e) {
                // Possible Serialization problems: not serializeable, etc.
                throw new IOException("Serialization error: " + e.getMessage());
            }
        }

        return objAsString;
    }

    public static Object deserialize(String objAsString) throws IOException {
        Object obj;

        if (objAsString == null || objAsString.length() == 0) {
            obj = null;
        }
        else {
            try {
                // convert string to byte array
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(
                                SerializationUtil.fromHex(objAsString));

                // convert byte array to object
                ObjectInputStream ois;
                ois = new ObjectInputStream(bais);
                obj = ois.readObject();
            } catch (Exception e) {
                // Possible Serialization problems: not serializeable, etc.
                throw new IOException("Deserialization error: "
                        + e.getMessage());
            }
        }

        return obj;
    }

    private static String toHex(byte[] arr) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            // High nibble first, each offset from 'a': byte 0x3C gives "dm", and a negative byte
            // such as 0xF3 gives "pd" because the mask drops the sign bits from the shift.
            out.append((char) (((arr[i] >> 4) & 0xF) + 'a'));
            out.append((char) ((arr[i] & 0xF) + 'a'));
        }
        return out.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            // Rebuilds each byte from a letter pair; for "pd" the high part casts to -16, and
            // adding 3 gives -13, which is 0xF3. An odd-length string throws here, surfacing from
            // deserialize as an IOException.
            out[i / 2] = (byte) ((hex.charAt(i) - 'a') << 4);
            out[i / 2] = (byte) (hex.charAt(i + 1) - 'a' + out[i / 2]);
        }

        return out;
    }
}
