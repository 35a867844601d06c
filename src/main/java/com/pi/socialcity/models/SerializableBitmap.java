/*
 * Lets a Bitmap take part in Java serialization. The bitmap field is transient, so writeObject
 * writes it by hand as a length-prefixed block of PNG bytes, and readObject reads that block back
 * and decodes it.
 */
package com.pi.socialcity.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable holder of a Bitmap. The pixels travel as PNG bytes and the Bitmap is rebuilt on
 * reading.
 */
public class SerializableBitmap implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Bitmap bitmap;

    public SerializableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        // The length prefix lets readObject size its buffer exactly; for a 1200-byte PNG it writes
        // 1200 and then the 1200 bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        // readFully blocks until every byte has arrived, where a plain read could return only part
        // of the image.
        in.readFully(bytes);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
