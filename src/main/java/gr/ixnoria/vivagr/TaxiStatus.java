/*
 * Five taxi screen states, each carrying a fixed int index from 0 to 4.
 */
package gr.ixnoria.vivagr;

public enum TaxiStatus {
    FromScreen(0),ToScreen(1),WhenScreen(2),StopScreen(3),MidScreen(4);

    private int index;

    TaxiStatus(int index) {
        this.index = index;
    }

    public int index(){
        return this.index;
    }
}
