/*
 * Lets calling code drive a number picker without knowing whether it holds this package's own
 * NumberPicker or the platform android.widget.NumberPicker. Each static method takes the picker as
 * a plain Object, tests it against both types and forwards the call to the one that matches. An
 * object of neither type is ignored by the setters and gives 0 from getValue, but it fails the
 * cast in invalidate. Value-change listeners are adapted through the nested OnValueChangeListener,
 * so callers handle events from both kinds of picker through one interface.
 */
package no.prinelor.libvaremesse.controllers.map.wheelwidget;

import android.view.View;

import java.util.List;

public class CompatNumberPicker {

	/**
	 * The two branches are exclusive in order, so the local NumberPicker type wins when an object
	 * matches both; the same pattern repeats in every setter below.
	 */
	public static void setMaxValue(Object numberPicker, int maxValue) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setMaxValue(maxValue);
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setMaxValue(maxValue);
		}
	}
	
	public static void setMinValue(Object numberPicker, int minValue) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setMinValue(minValue);;
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setMinValue(minValue);
		}
	}
	
	public static void setFocusable(Object numberPicker, boolean focusable) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setFocusable(focusable);;
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setFocusable(focusable);
		}
	}
	
	/**
	 * Both picker kinds take the labels, but the two APIs differ in the type they expect.
	 */
	public static void setDisplayedValues( Object numberPicker, List<String> displayedValues ) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setDisplayedValues(displayedValues);
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			// The platform picker wants a String array, so the list is copied into an array sized
			// to the list; a null list is passed on as null instead of being converted.
			if ( displayedValues != null ) {
				((android.widget.NumberPicker) numberPicker).setDisplayedValues( displayedValues.toArray( new String[displayedValues.size()] ) );
			} else {
				((android.widget.NumberPicker) numberPicker).setDisplayedValues(null);
			}
		}
	}
	
	public static void setFocusableInTouchMode(Object numberPicker, boolean focusableInTouchMode) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setFocusableInTouchMode(focusableInTouchMode);;
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setFocusableInTouchMode(focusableInTouchMode);
		}
	}
	
	public static void setValue(Object numberPicker, int value) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setValue(value);;
		} else if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setValue(value);
		}
	}
	
	/**
	 * Unlike the other methods there is no type test here, so any argument that is not a View
	 * throws ClassCastException.
	 */
	public static void invalidate(Object numberPicker) {
		((View) numberPicker).invalidate(); // Both subclasses of View
	}
	
	public static int getValue(Object numberPicker) {
		// Tests the local type first, then the platform one; any other object, including null,
		// yields 0 instead of an exception, e.g. passing a plain TextView returns 0.
		return (numberPicker instanceof NumberPicker)?((NumberPicker) numberPicker).getValue():( (numberPicker instanceof android.widget.NumberPicker)?((android.widget.NumberPicker) numberPicker).getValue():0);
	}
	
	/**
	 * Each branch installs an anonymous wrapper on the picker, replacing any listener set before,
	 * that forwards the picker, old value and new value unchanged to the compat listener.
	 */
	public static void setOnValueChangedListener(Object numberPicker, final OnValueChangeListener compatOnValueChangeListener) {
		if ( numberPicker instanceof NumberPicker ) {
			((NumberPicker) numberPicker).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					compatOnValueChangeListener.onValueChange(picker, oldVal, newVal);
				}
			});
		}
		if ( numberPicker instanceof android.widget.NumberPicker ) {
			((android.widget.NumberPicker) numberPicker).setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
					compatOnValueChangeListener.onValueChange(picker, oldVal, newVal);
				}
			});
		}
	}
	
	/**
	 * One callback for both picker kinds; the picker arrives as Object, so the receiver must test
	 * or cast it to learn which kind fired.
	 */
	public static interface OnValueChangeListener {
		public void onValueChange(Object picker, int oldVal, int newVal);
	}
	
}
