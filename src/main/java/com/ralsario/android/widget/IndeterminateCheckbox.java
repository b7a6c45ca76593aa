/*
 * An image button that acts as a three-state checkbox, showing one drawable per state. A tap turns
 * checked or indeterminate into unchecked, and unchecked into checked. It then passes the new
 * state and the held set of item ids to the listener. The indeterminate state is reached only
 * through setState from outside, and setState is what keeps the field and the image in step.
 */
package com.ralsario.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ralsario.android.sales.universal.R;

import java.util.HashSet;
import java.util.Set;

public class IndeterminateCheckbox extends AppCompatImageButton {

    public enum State {
        CHECKBOX_CHECKED,
        CHECKBOX_UNCHECKED,
        CHECKBOX_INDETERMINATE
    }

    public interface Listener {
        void valueChanged(State state, Set<String> selectedItemIds);
    }

    /**
     * Starts unchecked, but no image is set until the constructor calls setState.
     */
    private State mCheckboxState = State.CHECKBOX_UNCHECKED;
    private Set<String> mTagItems = new HashSet<>();

    private Listener mListener;

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            // Indeterminate clears on a tap instead of becoming checked.
            if (mCheckboxState == State.CHECKBOX_CHECKED || mCheckboxState == State.CHECKBOX_INDETERMINATE) {
                setState(State.CHECKBOX_UNCHECKED);
            } else if (mCheckboxState == State.CHECKBOX_UNCHECKED) {
                setState(State.CHECKBOX_CHECKED);
            }
            // Runs after setState, so getState already returns the new state.
            checkboxTapped(getState());
        });

        setBackgroundColor(Color.TRANSPARENT);
        // Sets the first drawable; without it the button shows no image until a tap or an outside
        // setState.
        setState(State.CHECKBOX_UNCHECKED);
    }

    public void setTagValue(Set<String> tagValue) {
        if (tagValue != null) {
            // Copies the caller's set, so later changes to it do not reach this view; null becomes
            // an empty set, so the listener never receives null.
            mTagItems = new HashSet<>(tagValue);
        } else {
            mTagItems = new HashSet<>(0);
        }
    }

    public Set<String> getTagValue() {
        // Returns the held set itself, not a copy.
        return mTagItems;
    }

    private void checkboxTapped(State state) {
        if (mListener != null) {
            mListener.valueChanged(state, getTagValue());
        }
    }

    private void createDrawableState() {
        switch (mCheckboxState) {
            case CHECKBOX_CHECKED:
                setImageResource(R.drawable.baseline_check_box_24);
                break;
            case CHECKBOX_UNCHECKED:
                setImageResource(R.drawable.baseline_check_box_outline_blank_24);
                break;
            case CHECKBOX_INDETERMINATE:
                setImageResource(R.drawable.baseline_indeterminate_check_box_24);
                break;
        }
    }

    public State getState() {
        return mCheckboxState;
    }

    public void setState(State state) {
        mCheckboxState = state;
        createDrawableState();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
