// Stand-in for the simple-crop-image cropper screen: no user interaction, it crops the centred
// largest aspectX:aspectY area of the source picture and saves it as a JPEG.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SOURCE_IMAGE_PATH = "image-path1";

    private static final String TAG = "CropImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sourcePath = intent.getStringExtra(SOURCE_IMAGE_PATH);
        String outputPath = intent.getStringExtra(IMAGE_PATH);
        int aspectX = intent.getIntExtra("aspectX", 0);
        // Only aspectX and aspectY are read; the outputX, outputY, scale and return-data extras
        // the library honours are ignored here.
        int aspectY = intent.getIntExtra("aspectY", 0);

        Bitmap source = sourcePath != null ? BitmapFactory.decodeFile(sourcePath) : null;
        if (source == null || outputPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap cropped = cropCentre(source, aspectX, aspectY);
        try (OutputStream out = new FileOutputStream(outputPath)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + outputPath, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, outputPath));
        finish();
    }

    /** The largest centred aspectX:aspectY area of source; the whole picture without a ratio. */
    static Bitmap cropCentre(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
    }
}
