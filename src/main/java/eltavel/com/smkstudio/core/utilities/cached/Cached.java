package eltavel.com.smkstudio.core.utilities.cached;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files in the app's files dir, one file per key and sub key.
 */
public class Cached {
    private Context mContext;

    private Cached(Context context) {
        mContext = context;
    }

    public static Cached with(Context context) {
        return new Cached(context);
    }

    private File getFile(String key, String sub) {
        return new File(mContext.getFilesDir(), "cached_" + key + "_" + sub);
    }

    /**
     * Reads the object stored under the keys.
     *
     * @return the object, or null when nothing (readable) is stored
     */
    public Object read(String key, String sub) {
        File file = getFile(key, sub);
        if (!file.exists()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the object under the keys, replacing what was there.
     */
    public void write(String key, String sub, Serializable object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key, sub)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
