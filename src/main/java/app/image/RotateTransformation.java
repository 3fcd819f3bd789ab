/*
 * Glide bitmap transformation that rotates each decoded image by a fixed angle. transform builds a
 * rotation matrix and has Bitmap.createBitmap draw the whole source through it with filtering on.
 * Glide calls updateDiskCacheKey and hashCode to key the cached results.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/***************************************************************
图片旋转
 ****************************************************************/

public class RotateTransformation extends  BitmapTransformation{

    public float angle;//旋转的角度
    public static final  byte[] ID_BYTES = "com.selmero.reader.global.image.RotateTransformation".getBytes(Key.CHARSET);

    public RotateTransformation(float angle){
        this.angle = angle;
    }
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The output takes the bounds of the rotated source. For example, a 200x100 bitmap rotated
        // by 90 becomes 100x200.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes include the angle, so rotations by different angles get separate
        // disk-cache keys.
        messageDigest.update(ID_BYTES);
        // The angle goes in as 4 big-endian bytes, the ByteBuffer default, after the id bytes.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(angle).array());
    }

    @Override
    public int hashCode() {
        // A fixed hash that ignores the angle.
        return -1180766929;
    }
}
