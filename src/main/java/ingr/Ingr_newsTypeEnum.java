/*
 * News sections, each carrying an explicit index from 0 (Home) to 10 (Offers). The index currently
 * equals declaration order, but index() returns the stored number, so reordering keeps each index
 * unchanged.
 */
package ingr;

public enum Ingr_newsTypeEnum {
	Home(0),Greece(1),Financial(2),Sports(3),TopStories(4),World(5),Science(6),Culture(7)
	,Photos(8),Videos(9),Offers(10);

private int index;
Ingr_newsTypeEnum(int Index) {
   this.index = Index;
}

public int index() {
   return this.index;
}
}
