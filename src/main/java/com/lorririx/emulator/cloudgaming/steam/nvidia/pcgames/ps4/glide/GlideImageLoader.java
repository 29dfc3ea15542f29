/*
 * Static shortcuts over Glide: display loads a URL straight into an ImageView, while display1
 * decodes at a fixed width by height and hands the GlideDrawable to a caller's SimpleTarget.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideImageLoader {

    public static void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display1(Context context, String url, SimpleTarget<GlideDrawable> target, int width, int height) {
        Glide.with(context).load(url).override(width, height).into(target);
    }
}
