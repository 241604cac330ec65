// Stand-in for io.togoto.imagezoomcrop.photoview.IGetImageBounds of the AndroidImageZoomCrop
// library, which cannot be had: tells PhotoView where the crop window lies.
package io.togoto.imagezoomcrop.photoview;

import android.graphics.Rect;

/**
 * Gives the crop window, in the coordinates of the PhotoView it is laid over.
 */
public interface IGetImageBounds {

    Rect getImageBounds();
}
