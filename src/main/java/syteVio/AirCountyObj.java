/*
 * Plain holder of a place's id, codes, two names, continent and prefix.
 */
package syteVio;

public class AirCountyObj {

    public long id;
    public String code;
    public String name_el;
    public String name_en;
    public String continent;
    public long prefix;
    public String threedigitscode;
}
