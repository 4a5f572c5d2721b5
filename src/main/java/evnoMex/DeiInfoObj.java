/*
 * Plain holder for a title, a description and a total amount.
 */
package evnoMex;

public class DeiInfoObj {
    public String Title,Description;
    public double totalAmount;
}
