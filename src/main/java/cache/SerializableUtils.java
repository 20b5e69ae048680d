/*
 * Stores Java-serialized objects as files through FileHelper and reads them back, turning a read
 * or serialization failure into null after printing the stack trace.
 */
package cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import storage.FileHelper;

/**
 * @Description:对象序列化存储
 */
public class SerializableUtils {

    public static Object readFile(String folder, String name) {
        byte[] data = FileHelper.readFile(folder, name);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeFile(String folder, String name, Serializable data) {
        // Serializing into memory first means a failed writeObject returns before FileHelper is
        // called, so nothing is written.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FileHelper.writFile(folder, name, bos.toByteArray());
    }
}
