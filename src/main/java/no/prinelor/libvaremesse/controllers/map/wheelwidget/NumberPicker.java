package no.prinelor.libvaremesse.controllers.map.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Wheel for picking one of a range of values, shown as the displayed texts when those are set. It
 * holds a platform android.widget.NumberPicker and reports changes to its own listener, with this
 * view as the picker.
 */
public class NumberPicker extends FrameLayout {

	private android.widget.NumberPicker wheel;
	private OnValueChangeListener onValueChangeListener;

	public NumberPicker(Context context) {
		super(context);
		initializeWheel(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeWheel(context);
	}

	private void initializeWheel(Context context) {
		wheel = new android.widget.NumberPicker(context);
		// Values are picked by turning the wheel only, not by typing.
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheel.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				if (onValueChangeListener != null) {
					onValueChangeListener.onValueChange(NumberPicker.this, oldVal, newVal);
				}
			}
		});
		addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMinValue(int minValue) {
		wheel.setMinValue(minValue);
	}

	public void setMaxValue(int maxValue) {
		wheel.setMaxValue(maxValue);
	}

	public void setValue(int value) {
		wheel.setValue(value);
	}

	public int getValue() {
		return wheel.getValue();
	}

	/**
	 * One text per value from the minimum up; null shows the values themselves. The list must hold
	 * at least as many texts as the range has values.
	 */
	public void setDisplayedValues(List<String> displayedValues) {
		wheel.setDisplayedValues(displayedValues == null ? null : displayedValues.toArray(new String[displayedValues.size()]));
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
		this.onValueChangeListener = onValueChangeListener;
	}

	/**
	 * Called when the user turns the wheel to another value.
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
