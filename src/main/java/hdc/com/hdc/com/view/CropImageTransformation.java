/*
 * Picasso transformation that trims 30 pixels off the bottom of images no larger than 2048 on
 * either side, and otherwise scales the longer side to 2048 keeping the aspect ratio. The input
 * bitmap is recycled whenever a different bitmap is returned.
 */
package hdc.com.hdc.com.view;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropImageTransformation implements Transformation{

    @Override
    public Bitmap transform(Bitmap source) {
        int newW,newH;
        Bitmap result;
        if(source.getWidth()<=2048&&source.getHeight()<=2048){
            // cut off the bottom 30 pixels, if there is more than that
            newW = source.getWidth();
            newH = source.getHeight() > 30 ? source.getHeight()- 30 : source.getHeight();
            result = Bitmap.createBitmap(source, 0, 0, newW, newH);
        }
        else{

            // For 4096x1024, ratio 0.25 gives 2048x512; a square 3000x3000 takes the else branch
            // and becomes 2048x2048.
            if(source.getWidth()>source.getHeight()){
                newW =2048;
                double ratio = (double)source.getHeight()/(double)source.getWidth();
                newH = (int) (newW*ratio);
            }
            else{
                newH = 2048;
                double ratio = (double)source.getWidth()/(double)source.getHeight();
                newW = (int) (newH*ratio);

            }

            result = Bitmap.createScaledBitmap(source, newW, newH,false);
        }



        // Picasso expects the source to be recycled when a new bitmap is returned; the check
        // matters because createBitmap can hand back the source itself when nothing is cropped.
        if (result != source) {
            source.recycle();
        }

        return result;

    }

    @Override
    public String key() {
        // Picasso uses this string to key cached results of this transformation.
        return "square()";
    }


}
