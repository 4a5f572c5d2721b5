/*
 * Lists three content categories, each carrying the integer index, 0 to 2, that index() returns.
 */
package pao;

public enum PaoCategoriesEnum  {

    LastNews    (0),
    Schedule  (1),
    Videos   (2)
    ;

    private int index;
    PaoCategoriesEnum(int index){
        this.index=index;
    }

    public int index()
    {
        return index;
    }


}
