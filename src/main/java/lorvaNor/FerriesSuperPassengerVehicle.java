/*
 * Wraps either a passenger or a vehicle as one booking form entry and passes the step checks to
 * whichever object is set. The passenger wins when both are set.
 */
package lorvaNor;

public class FerriesSuperPassengerVehicle {
	public FerriesPassenger passenger;
	public FerriesVehiclesDataObj vehicle;
	
	public transient boolean isShown; 
	public transient boolean isChecked;
	public transient boolean isCompleted;
	
	public transient boolean needDiscoutAdditionalInfo = false;
	
	public boolean checkCompletedSecondStep() {
		// An entry that is not shown never passes the second step, and with neither object set
		// both checks return false.
		if(!isShown) {
			return false;
		}
		if(passenger != null) {
			return passenger.checkCompletedSecondStep_();
		} else if(vehicle != null){
			return vehicle.completedSecondStep_();
		}
		return false;
	}
	public boolean checkCompletedFirstStep() {
		if(passenger != null) {
			return passenger.checkCompletedFirstStep_();
		} else if(vehicle != null){
			return vehicle.completedFirstStep_();
		}
		return false;
	}
	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
}
