/*
 * Builds a flat port record from a RegionObj, turning each of its four array fields into one text
 * so the record holds only strings and numbers. A null region gives Id and weight 0 and an empty
 * string in every text field.
 */
package lorvaNor;

public class PortObject {
    public String NameEN;
    public String NameGR;
    public String CanActAsDepartureFor;
    public String CanActAsDestinationFor;
    public String Aliases;
    public String LocationAbbreviations;
    public long weight;
    public long Id;

    public PortObject(RegionObj reg){
        if(reg==null){
            Id=0;
            NameEN="";
            NameGR="";
            weight=0;
            CanActAsDestinationFor="";
            CanActAsDepartureFor="";
            Aliases="";
            LocationAbbreviations="";
        }else {
            Id=reg.Id;
            NameEN=reg.NameEN;
            NameGR=reg.NameGR;
            weight=reg.weight;

            // Each list is joined with a space before the first item and ", " between items, so
            // departure ids {3, 7} give " 3, 7"; an empty array gives "", the same as a null one.
            StringBuilder sb=new StringBuilder();
            if(reg.CanActAsDepartureFor==null){
                CanActAsDepartureFor="";
            }else {
                for(int i=0;i<reg.CanActAsDepartureFor.length;i++){
                    if(i>0){
                        sb.append(", ");
                    }else {
                        sb.append(" ");
                    }
                    // The empty-string prefix turns each long into its decimal text.
                    sb.append(""+reg.CanActAsDepartureFor[i]);
                }
                CanActAsDepartureFor=sb.toString();
            }

            // A fresh builder for each list keeps the previous list's text out of this one.
            sb=new StringBuilder();
            if(reg.CanActAsDestinationFor==null){
                CanActAsDestinationFor="";
            }else {
                for(int i=0;i<reg.CanActAsDestinationFor.length;i++){
                    if(i>0){
                        sb.append(", ");
                    }else {
                        sb.append(" ");
                    }
                    sb.append(""+reg.CanActAsDestinationFor[i]);
                }
                CanActAsDestinationFor=sb.toString();
            }

            sb=new StringBuilder();
            if(reg.Aliases==null){
                Aliases="";
            }else {
                // String concatenation turns a null element into the text "null" rather than
                // skipping it.
                for(int i=0;i<reg.Aliases.length;i++){
                    if(i>0){
                        sb.append(", ");
                    }else {
                        sb.append(" ");
                    }
                    sb.append(""+reg.Aliases[i]);
                }
                Aliases=sb.toString();
            }

            sb=new StringBuilder();
            if(reg.LocationAbbreviations==null){
                LocationAbbreviations="";
            }else {
                for(int i=0;i<reg.LocationAbbreviations.length;i++){
                    if(i>0){
                        sb.append(", ");
                    }else {
                        sb.append(" ");
                    }
                    sb.append(""+reg.LocationAbbreviations[i]);
                }
                LocationAbbreviations=sb.toString();
            }

        }
    }
}
