/*
 * Decodes drawable resources into bitmaps tinted with a color, using one set of decode options
 * built in the constructor. decodeTinted resolves a color resource and hands the color to
 * decodeResource, which decodes the image, tints it and, on API 26 and later, turns the result
 * into a hardware bitmap.
 */
package app.slider.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.PorterDuff;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class BitmapLoader {

    private Context context;

    private BitmapFactory.Options options;

    public BitmapLoader(Context context) {
        this.context = context;

        //create factory options
        options = new BitmapFactory.Options();
        // Density scaling is turned off, so the bitmap keeps the resource's own pixel size;
        // inMutable lets a Canvas draw into the result.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public Bitmap decodeResource(int id, int color) {
        Bitmap unpainted = BitmapFactory.decodeResource(context.getResources(),
                id, options);

        if (!unpainted.isMutable()) {
            Bitmap mutable = unpainted.copy(Bitmap.Config.ARGB_8888, true);
            unpainted.recycle();
            unpainted = mutable;
        }

        Canvas canvas = new Canvas(unpainted);
        // MULTIPLY scales each pixel by the color, so white pixels take on the color and fully
        // transparent pixels stay transparent.
        canvas.drawColor(color, PorterDuff.Mode.MULTIPLY);

        // Tinting has to happen before this point, since the hardware copy cannot be drawn into;
        // the software bitmap is recycled once it has been copied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //from the docs:
            /*
            * Bitmap with HARDWARE config are immutable and their pixels can never be accessed.
             */
            Bitmap hardware = unpainted.copy(Bitmap.Config.HARDWARE, false);
            unpainted.recycle();
            unpainted = hardware;
        }

        return unpainted;
    }

    public Bitmap decodeTinted(int id, int color) {
        return decodeResource(id,
                ContextCompat.getColor(context, color));
    }


}
