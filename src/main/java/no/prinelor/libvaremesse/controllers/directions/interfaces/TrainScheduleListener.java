/*
 * Lets a schedule fragment hand its refresh callbacks to the host activity.
 */
package no.prinelor.libvaremesse.controllers.directions.interfaces;

public interface TrainScheduleListener {

	public void attachTrainScheduleRefresh(TrainScheduleRefresh fragment);
}
