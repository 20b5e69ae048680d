/*
 * Encodes and decodes Base64 through reflection, so the same code runs where java.util.Base64
 * exists and where only android.util.Base64 does. The constructor picks the class once and records
 * which API it found. Each encode or decode call then looks up the needed methods through
 * SpeedReflex and invokes them. One shared instance is created lazily by getHelper. Failures are
 * printed and reported as a null result rather than thrown.
 */
package security;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.LogDog;
import util.SpeedReflex;

/**
 * @Description: Base64编解码
 */
public class Base64Helper {
    private Class base64Cls = null;
    private boolean isJava = false;
    private static volatile Base64Helper helper;

    public enum FLAGS {
        DEFAULT,
        NO_PADDING,
        NO_WRAP,
        CRLF,
        URL_SAFE,
        NO_CLOSE
    }

    /**
     * java.util.Base64 is tried first. If neither class loads, base64Cls stays null and isJava
     * stays false.
     */
    private Base64Helper() {
        try {
            base64Cls = Class.forName("java.util.Base64");
            isJava = true;
        } catch (ClassNotFoundException e) {
            try {
                base64Cls = Class.forName("android.util.Base64");
            } catch (ClassNotFoundException e1) {
                LogDog.e("==> EasyCacheConsole cant find Base64 class !!!");
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates the single instance at most once, even
     * when the first calls race.
     */
    public static Base64Helper getHelper() {
        if (helper == null) {
            synchronized (Base64Helper.class) {
                if (helper == null) {
                    helper = new Base64Helper();
                }
            }
        }
        return helper;
    }

    /**
     * Returns the bytes of the Base64 text, not the decoded bytes: "ab" gives the bytes of "YWI=".
     */
    public byte[] encode(String text) {
        byte[] encodeByte = null;
        String encodeStr = encodeToString(text.getBytes(), FLAGS.DEFAULT);
        if (encodeStr != null) {
            encodeByte = encodeStr.getBytes();
        }
        return encodeByte;
    }

    public String encodeToString(byte[] data) {
        return encodeToString(data, FLAGS.DEFAULT);
    }

    /**
     * 编码
     */
    public String encodeToString(byte[] data, FLAGS flags) {
        // The flags only matter on the Android path, where flags.name() selects the matching
        // static int field of android.util.Base64. The java.util path always uses the basic
        // encoder from getEncoder.
        SpeedReflex speedReflex = SpeedReflex.getCache();
        String base64 = null;
        if (isJava) {//java.util.Base64
            try {
                Method getEncoder = speedReflex.getMethod(base64Cls, "getEncoder");
                Object object = getEncoder.invoke(base64Cls);
                Method encodeToString = speedReflex.getMethod(object, "encodeToString", byte[].class);
                base64 = (String) encodeToString.invoke(object, new Object[]{data});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//android.util.Base64
            try {
                Method encodeToString = speedReflex.getMethod(base64Cls, "encodeToString", byte[].class, int.class);
                Field field = speedReflex.getField(base64Cls, flags.name());
                base64 = (String) encodeToString.invoke(base64Cls, data, field.get(base64Cls));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Takes Base64 text as bytes, decodes it and builds a String with the default charset, so the
     * bytes of "YWI=" come back as "ab".
     */
    public String decoder(byte[] encode) {
        String decodeStr = null;
        byte[] decode = decoderToByte(new String(encode), FLAGS.DEFAULT);
        if (decode != null) {
            decodeStr = new String(decode);
        }
        return decodeStr;
    }

    public byte[] decoderToByte(String encode) {
        return decoderToByte(encode, FLAGS.DEFAULT);
    }

    /**
     * 解码
     */
    public byte[] decoderToByte(String encode, FLAGS flags) {
        SpeedReflex speedReflex = SpeedReflex.getCache();
        byte[] data = null;
        if (isJava) {//java.util.Base64
            try {
                Method getDecoder = speedReflex.getMethod(base64Cls, "getDecoder");
                Object object = getDecoder.invoke(base64Cls);
                Method decode = speedReflex.getMethod(object, "decode", byte[].class);
                data = (byte[]) decode.invoke(object, encode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//android.util.Base64
            try {
                Method decode = speedReflex.getMethod(base64Cls, "decode", String.class, int.class);
                Field field = speedReflex.getField(base64Cls, flags.name());
                data = (byte[]) decode.invoke(base64Cls, encode, field.get(base64Cls));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
