/*
 * Plain holder pairing a string key with an integer count, set only through its constructor.
 */
package melteMex;

public class PaidPhoneListItems {
    public String key;
    public int count;

    public PaidPhoneListItems(String key, int count){
        this.key = key;
        this.count = count;
    }
}
