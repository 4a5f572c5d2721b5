/*
 * Latitude and longitude pair mapped by Gson that can also be saved to and restored from
 * SharedPreferences under keys built from a prefix the caller supplies.
 */
package pelnoNex;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class Point {
    @SerializedName("gLat")
    public double gLat=0.0;
    @SerializedName("gLong")
    public double gLong=0.0;
    
    public Point(){
        
    }
    
    public Point(Point other){
        gLat=other.gLat;
        gLong=other.gLong;
    }
    
    /**
     * Writes both values as floats under describe+"Lat" and describe+"Long"; they are stored only
     * once the caller commits or applies the editor.
     */
    public void putInEditor(SharedPreferences.Editor _edit,String describe){   
        _edit.putFloat(describe+"Lat", (float)gLat);
        _edit.putFloat(describe+"Long", (float)gLong);
    }
    
    /**
     * Reads the keys that putInEditor writes and keeps the current values when a key is absent;
     * the float round trip loses double precision.
     */
    public void getFromPrefs(SharedPreferences _prefs,String describe){  
        try{
            gLat=_prefs.getFloat(describe+"Lat", (float) gLat);
            gLong=_prefs.getFloat(describe+"Long", (float) gLong);
        }catch(Exception e){
            gLat=0;
            gLong=0;
        }
    }
}
