/*
 * Copies a list of basket items and totals their prices and tips, cutting each value to two
 * decimals before it is added.
 */
package basket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Basket {

    public ArrayList<BasketItem> items;
    public double totalPrice = 0;
    public int numberOfItems=0;

    public Basket(ArrayList<BasketItem> i) {
        double prc = 0;
        items=new ArrayList<>();
        // A null list leaves an empty basket with a total of 0 and a count of 0.
        if (i != null) {
            for (int z=0;z<i.size();z++) {
                items.add(i.get(z));
                prc=fixDouble(i.get(z).Price)+prc+fixDouble(i.get(z).Tip);
            }
            totalPrice=prc;
            numberOfItems=items.size();
        }
    }

    public double fixDouble(double d) {
        // Truncates toward zero rather than rounding: 12.349 becomes 12.34 and -1.239 becomes
        // -1.23.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.DOWN).doubleValue();
    }

}
