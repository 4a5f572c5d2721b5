/*
 * Enumerates wallet item categories, each carrying a fixed integer code, with a linear lookup from
 * code back to its constant.
 */
package gr.ixnoria.vivagr;

public enum WalletItemCategory {
	air(0),
	taxi(1), 
	tickets(2), 
	dei(3), 
	mobileRefill(4), 
	ferries(5), 
	
	Festival(20), 
	Theater(21), 
	Music(22), 
	Sports(23), 
	Dance(24), 
	Conference(25), 
	Cinema(26), 
	Show(27), 
	Musical(28), 
	Opera(29), 
	
	
	error(999);
	private int index;
	WalletItemCategory(int index){
		this.index = index;
	}
	public int index(){
		return this.index;
	}
	/**
	 * Scans values() for the first matching code; returns null when none matches, for example 7,
	 * which falls in an unassigned gap.
	 */
	public WalletItemCategory toWalletItemCategory(int val){
		
		WalletItemCategory retMTab = null;
		for (WalletItemCategory tempTab : WalletItemCategory.values()) {
			if (tempTab.index()==val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
