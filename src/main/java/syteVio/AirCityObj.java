/*
 * Plain holder of a city's ids, names in two languages and codes.
 */
package syteVio;

public class AirCityObj {

    public long id;
    public long countryid;
    public String nameEN;
    public String nameGR;
    public String code;
    public String statecode;
    public String metrocode;
}
