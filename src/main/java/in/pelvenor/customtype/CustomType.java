package in.pelvenor.customtype;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets. Each asset is read once; later calls get the same
 * Typeface.
 */
public class CustomType {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * Throws RuntimeException when the asset is missing or is no font.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                sTypefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
