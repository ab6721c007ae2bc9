/*
 * Callback that receives the values of both wheels whenever either wheel changes.
 */
package no.prinelor.libvaremesse.controllers.map.interfaces;

public interface WheelCallback {

  public void onWheelValueChange(String wheelA, String wheelB);
}
