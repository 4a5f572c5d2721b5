/*
 * List entry for one seat area and one discount. It copies ids, names, step, type and quantity
 * limits out of an EventDiscount and an EventsZoneSections so the list can read them as flat
 * fields.
 */
package soltaBex;

public class EventAreaListItem {

    public long zoneId,areaId,discountId,minQuantity,maxQuantity;
    public EventDiscount discounts;
    public EventsZoneSections sections;
    public String venueName,areaDescription;
    public int number,discountStep,discountType;
    public String discountDescription;
    public double price;
    public boolean hasCoupon;

    /**
     * Zone, price, number, discount and section references, venue and coupon flag are set for
     * every call.
     */
    public EventAreaListItem(String venueNameIn,long zoneIdIn,int number,double priceIn,EventDiscount discounts,EventsZoneSections sections,long minQin,long maxQin,boolean hasCoup){
          zoneId = zoneIdIn;
         price = priceIn;
         this.number = number;
         this.discounts = discounts;
         this.sections = sections;
         venueName = venueNameIn;
         hasCoupon = hasCoup;
         // The area and discount ids, the descriptions, step, type and quantity limits are filled
         // only when both discounts and sections are non-null. Otherwise the numbers stay 0 and
         // the descriptions stay null.
         if(discounts != null && sections != null){
             this.areaId = sections.Id;
             this.discountId =  discounts.Id;
             areaDescription = sections.Name;
             discountStep = discounts.SeatsStep;
             discountDescription = discounts.DiscountName;
             discountType =  discounts.Type;
             
             this.minQuantity = minQin;
             this.maxQuantity = maxQin;
             this.price = priceIn;
         }
    }
}
