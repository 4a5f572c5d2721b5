/*
 * Plain pair of an airline code and a card code.
 */
package syteVio;

public class AirFTC {
    public String AirlineCode;
    public String CardCode;
}
