/*
 * Plain holder, without Gson mapping, tying an ImageView to a title, colours, x and y values, an
 * id and zone ids.
 */
package soltaBex;

import android.widget.ImageView;

import java.util.ArrayList;

public class MyPhotoMarker {
    public ImageView icon;
    public String title;
    public ArrayList<String> Colors;
    public long x_pos;
    public long y_pos;
    public long id;
    public ArrayList<Long> zonesId;
}
