/*
 * Shows one banner bitmap inside a layout whose root view can be scaled. The adapter sets
 * position, bitmap and scale through newInstance before the fragment is added. onSaveInstanceState
 * writes pos, scale and the bitmap as a Parcelable, and onCreate reads them back under the same
 * keys. onCreateView then puts the bitmap into the image view and applies the scale to the
 * BannerLinearLayout root.
 */
package banners;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gr.ixnoria.vivagr.R;

public class BannerFragment extends Fragment {

    ImageView image;
    LinearLayout rootLayout;

    Bitmap img;
    Context context;
    int pos;
    float scale;


    /**
     * Only stores values on an existing fragment. Nothing goes into the arguments bundle; a
     * fragment the system recreates gets these fields back from its saved instance state.
     */
    public void newInstance(Context context, int pos, Bitmap img, float scale) {

        this.pos = pos;
        this.context = context;
        this.scale = scale;
        this.img = img;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the values from newInstance are kept; it is
        // non-null only when the fragment is being restored.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt("pos");
            scale = savedInstanceState.getFloat("scale");
            img = savedInstanceState.getParcelable("img");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads.
        outState.putInt("pos", pos);
        outState.putFloat("scale", scale);
        outState.putParcelable("img", img);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container no view is built, and the fragment has no UI.
        if (container == null) return null;

        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        rootLayout = (LinearLayout) inflater
                .inflate(R.layout.banner_fragment, container, false);

        image = (ImageView) rootLayout.findViewById(R.id.content);
        image.setImageBitmap(img);

        BannerLinearLayout root = (BannerLinearLayout) rootLayout.findViewById(R.id.root);
        // Sets the starting size so the page appears at its scale before any scroll callback
        // resizes it.
        root.setScaleBoth(scale);

        return rootLayout;
    }


}
