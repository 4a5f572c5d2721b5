package gr.ixnoria.vivagr;

/**
 * One checkable entry of a filter list: name is shown, description carries a code (the airline
 * code for airline rows, null for the stops rows). toString gives the name for list display.
 */
public class MultiSelectItems {

	public String name = "";
	public String description = "";
	public boolean checked = false;

	public MultiSelectItems(String name, String description, boolean checked) {
		this.name = name;
		this.description = description;
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toggleChecked() {
		checked = !checked;
	}

	@Override
	public String toString() {
		return name;
	}
}
