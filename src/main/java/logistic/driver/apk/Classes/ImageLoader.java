/*
 * Loads images into an ImageView with Picasso, optionally showing a shimmer placeholder clipped to
 * a circle or a rounded rectangle while loading. The two instance methods load a URL or a resource
 * without any placeholder. The static method builds a new shimmer on each call, wraps it in one of
 * the two nested drawables, and stops the shimmer when Picasso reports success. Picasso logging is
 * switched on before every load.
 */
package logistic.driver.apk.Classes;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import logistic.driver.apk.Enums.EnumShimmerType;

public class ImageLoader {

    public void loadImage(ImageView imageView, String imageUrl) {
        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load(imageUrl).into(imageView);
    }

    /**
     * resource is a drawable resource id that Picasso loads the same way as a URL.
     */
    public void loadImage(ImageView imageView, int resource){
        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load(resource).into(imageView);
    }

    public static void loadImage(ImageView imageView, String imageUrl,EnumShimmerType mode) {
        // A null mode loads like the instance method, with no placeholder.
        if(mode == null){
            Picasso.get().setLoggingEnabled(true);
            Picasso.get().load(imageUrl).into(imageView);
        }else {
            // The highlight sweeps left to right over 1800 ms, with base alpha 0.9 and highlight
            // alpha 0.8.
            Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                    .setDuration(1800)
                    .setBaseAlpha(0.9f)
                    .setHighlightAlpha(0.8f)
                    .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                    .setAutoStart(true)
                    .build();
            ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
            shimmerDrawable.setShimmer(shimmer);
            Drawable placeholderDrawable;
            switch (mode){
                case circle: {
                    placeholderDrawable = new CircleShimmerDrawable(shimmerDrawable);
                }break;
                case rectangle:{
                    placeholderDrawable = new RoundedRectShimmerDrawable(shimmerDrawable);
                }break;
                // Reached for any enum value other than circle and rectangle. It throws before any
                // load starts.
                default:{
                    throw new IllegalArgumentException("Unsupported shimmer type: " + mode);
                }
            }

            Picasso.get().setLoggingEnabled(true);
            Picasso.get().load(imageUrl)
                    .placeholder(placeholderDrawable)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The placeholder only wraps the shimmer drawable, so the shimmer
                            // itself is stopped.
                            shimmerDrawable.stopShimmer();
                        }
                        @Override
                        public void onError(Exception e) {
                            // On failure only a debug log is written, and the shimmer is not
                            // stopped here.
                            Log.d("error",e.toString());
                        }
                    });
        }
    }

         /**
          * Clips the shimmer to the oval inscribed in the drawable's bounds, which is a circle
          * when the bounds are square. draw() skips LayerDrawable's own drawing and paints the
          * single layer itself.
          */
         static class CircleShimmerDrawable extends LayerDrawable {
        private final ShimmerDrawable shimmerDrawable;

        public CircleShimmerDrawable(ShimmerDrawable shimmerDrawable) {
            super(new Drawable[]{shimmerDrawable});
            this.shimmerDrawable = shimmerDrawable;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Path circlePath = new Path();
            // The path is rebuilt on every draw from the current bounds, so it follows any size
            // change.
            circlePath.addOval(new RectF(getBounds()), Path.Direction.CW);
            canvas.clipPath(circlePath);
            shimmerDrawable.draw(canvas);
        }
    }

         /**
          * Works like the circle version but clips to a rectangle with rounded corners. For
          * example, 100x60 bounds give a 100x60 box whose corners curve with radius 20 on both
          * axes.
          */
         static class RoundedRectShimmerDrawable extends LayerDrawable {
        private final ShimmerDrawable shimmerDrawable;

        public RoundedRectShimmerDrawable(ShimmerDrawable shimmerDrawable) {
            super(new Drawable[]{shimmerDrawable});
            this.shimmerDrawable = shimmerDrawable;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Path roundedRectPath = new Path();
            // The radius is in canvas pixels and is the same on both axes.
            float cornerRadius = 20f;

            roundedRectPath.addRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(roundedRectPath);
            shimmerDrawable.draw(canvas);
        }
    }
}
