/*
 * Stores one object per file with Java serialization, and reads or deletes it again by the same
 * path. No method throws: a failed write leaves no file, and a failed read returns null.
 */
package com.belvebex.library.basis.gadget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化把对象保存到文件
 */
public final class FileSaveHandler {

  private FileSaveHandler() {
  }

  /**
   * 保存对象
   * 
   * @param path
   *          文件路径
   * @param object
   *          可序列化的对象
   */
  public static void saveObject(String path, Object object) {
    File file = new File(path);
    if (file.exists()) {
      // An existing file is deleted first so the new object replaces the old content.
      file.delete();
    }
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try {
      // This fails when the parent directory does not exist; the catch below then runs and the
      // delete does nothing.
      fos = new FileOutputStream(file);
      oos = new ObjectOutputStream(fos);
      // An object that is not Serializable makes writeObject throw, and the catch removes the
      // half-written file.
      oos.writeObject(object);
    } catch (Exception e) {
      // A failed write deletes the file, so a later read finds nothing rather than partial
      // data.
      file.delete();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (oos != null) {
        try {
          oos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 读取对象
   * 
   * @param path
   *          文件路径
   * @return 对象，文件不存在或无法读取时为 null
   */
  public static Object readObject(String path) {
    Object object = null;
    File file = new File(path);
    FileInputStream fis = null;
    ObjectInputStream ois = null;
    try {
      fis = new FileInputStream(file);
      ois = new ObjectInputStream(fis);
      // Any failure ends here with object still null: a missing file, corrupt or foreign content,
      // or a class that cannot be found.
      object = ois.readObject();
    } catch (Exception e) {

    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception e) {

        }
      }
      if (ois != null) {
        try {
          ois.close();
        } catch (Exception e) {

        }
      }
    }
    return object;
  }

  /**
   * 删除对象
   * 
   * @param path
   *          文件路径
   */
  public static void removeObject(String path) {
    File file = new File(path);
    // A missing file is not an error; delete's result is ignored.
    file.delete();
  }
}
