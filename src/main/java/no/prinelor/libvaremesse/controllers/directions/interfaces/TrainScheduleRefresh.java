/*
 * Refresh callbacks a schedule fragment offers, one for each travel direction.
 */
package no.prinelor.libvaremesse.controllers.directions.interfaces;

public interface TrainScheduleRefresh {

	public void refreshLeavingFair();

	public void refreshGoingToFair();

}
