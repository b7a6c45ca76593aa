/*
 * Lets the user pick an ink and a stroke size in a dialog, then reports the choice to a Listener
 * when the dialog is dismissed. Ink is an int code: 1 to 8 come from the colored swatch buttons
 * and 9 from the eraser button. Pen and eraser widths are kept as fixed pairs (5/25, 10/50,
 * 15/75), but only one width crosses each boundary: arguments, saved state and the result carry
 * the eraser width when the code is 9 and the pen width otherwise. onCreate splits that width back
 * into the pair, the button handlers change state and redraw highlights, and onDismiss sends the
 * result.
 */
package com.ralsario.android.sales.universal.tools.sketchboard;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;

/**
 * Nothing reaches the board while the dialog is open; choices live in the fields below until
 * onDismiss.
 */
public class PenColorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Set by the caller after creation and not kept across recreation, so it stays null until the
     * host sets it again; while it is null, dismissing reports nothing.
     */
    private Listener mListener;

    /**
     * Packs the settings' current size and color code under the keys shared with
     * SketchBoardFragment; onCreate reads them back when there is no saved state.
     */
    public static PenColorDialog newInstance(SketchBoardSettings sketchBoardSettings) {
        PenColorDialog f = new PenColorDialog();

        Bundle args = new Bundle();
        args.putFloat(SketchBoardFragment.PEN_SIZE, sketchBoardSettings.getPenSize());
        args.putInt(SketchBoardFragment.PEN_SELECTED_COLOR, sketchBoardSettings.getPenColor());
        f.setArguments(args);

        return f;
    }

    public void setListener(Listener l) {
        this.mListener = l;
    }

    /**
     * Working ink code, 1 to 9, where 9 is the code the eraser button sets.
     */
    private int mPenColor = 1;//defaults to black
    /**
     * Pen and eraser widths move in step: every size button sets both, so switching between ink
     * and eraser keeps the same size step.
     */
    private float mPenSize = 5;
    private float mEraserPenSize = 25;

    private final static float PEN_SIZE_SMALL = 5;
    private final static float PEN_SIZE_MEDIUM = 10;
    private final static float PEN_SIZE_LARGE = 15;
    private final static float ERASER_SIZE_SMALL = 25;
    private final static float ERASER_SIZE_MEDIUM = 50;
    private final static float ERASER_SIZE_LARGE = 75;
    /**
     * Alpha values out of 255 for dimmed and highlighted icons on the eraser and size buttons;
     * stored as float and cast to int at each use.
     */
    private final static float HALF_OPAQUE = 60;
    private final static float FULL_OPAQUE = 255;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments so choices made before recreation survive; with neither
        // present savedState is null, so first creation needs the arguments newInstance sets.
        Bundle savedState = savedInstanceState;
        if (savedState == null) {
            savedState = getArguments();
        }

        mPenColor = savedState.getInt(SketchBoardFragment.PEN_SELECTED_COLOR);
        // For code 9 the single stored width is the eraser width, so the pen width is rebuilt from
        // it; e.g. a stored 50 gives mEraserPenSize 50 and mPenSize 10.
        if (mPenColor == 9) {
            mEraserPenSize = savedState.getFloat(SketchBoardFragment.PEN_SIZE);

            // Exact float comparison holds because sizes are only ever set from these constants; a
            // width matching none of them leaves the other width at its default.
            if (mEraserPenSize == ERASER_SIZE_SMALL) {
                mPenSize = PEN_SIZE_SMALL;
            } else if (mEraserPenSize == ERASER_SIZE_MEDIUM) {
                mPenSize = PEN_SIZE_MEDIUM;
            } else if (mEraserPenSize == ERASER_SIZE_LARGE) {
                mPenSize = PEN_SIZE_LARGE;
            }
        } else {
            // For any other ink the stored width is the pen width and the eraser width is derived;
            // e.g. 15 gives mEraserPenSize 75.
            mPenSize = savedState.getFloat(SketchBoardFragment.PEN_SIZE);

            if (mPenSize == PEN_SIZE_SMALL) {
                mEraserPenSize = ERASER_SIZE_SMALL;
            } else if (mPenSize == PEN_SIZE_MEDIUM) {
                mEraserPenSize = ERASER_SIZE_MEDIUM;
            } else if (mPenSize == PEN_SIZE_LARGE) {
                mEraserPenSize = ERASER_SIZE_LARGE;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the arguments format so onCreate can read either bundle the same way.
        outState.putInt(SketchBoardFragment.PEN_SELECTED_COLOR, mPenColor);

        if (mPenColor == 9) {
            outState.putFloat(SketchBoardFragment.PEN_SIZE, mEraserPenSize);
        } else {
            outState.putFloat(SketchBoardFragment.PEN_SIZE, mPenSize);
        }

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

    /**
     * View references, valid only between onCreateView and onDestroyView.
     */
    private ImageButton mBlackBtn, mRedBtn, mGreenBtn, mPinkBtn, mPurpleBtn, mBlueBtn, mOrangeBtn, mGrayBtn, mEraserBtn;
    private ImageButton mPenSize1, mPenSize2, mPenSize3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pencolor, container);
        // Removes the title area so the inflated layout fills the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupButtons(view);
        return view;

    }

    /**
     * Binds each swatch to its ink code and tints it, binds the eraser and the three size buttons,
     * then draws the initial highlights from the state onCreate restored.
     */
    private void setupButtons(View view) {

        mBlackBtn = (ImageButton) view.findViewById(R.id.black_ink_button);
        // The tint is the swatch's visible color; resetButtonColors reapplies the same tint on
        // every redraw.
        mBlackBtn.setColorFilter(Color.BLACK);
        mBlackBtn.setOnClickListener(btnView -> {
            mPenColor = 1;
            updateSelectedInk();
        });

        mRedBtn = (ImageButton) view.findViewById(R.id.red_ink_button);
        mRedBtn.setColorFilter(Color.RED);
        mRedBtn.setOnClickListener(btnView -> {
            mPenColor = 2;
            updateSelectedInk();
        });

        mGreenBtn = (ImageButton) view.findViewById(R.id.green_ink_button);
        mGreenBtn.setColorFilter(Color.GREEN);
        mGreenBtn.setOnClickListener(btnView -> {
            mPenColor = 3;
            updateSelectedInk();
        });


        mPinkBtn = (ImageButton) view.findViewById(R.id.pink_ink_button);
        mPinkBtn.setColorFilter(Color.parseColor("#FF69B4"));
        mPinkBtn.setOnClickListener(btnView -> {
            mPenColor = 4;
            updateSelectedInk();
        });

        mPurpleBtn = (ImageButton) view.findViewById(R.id.purple_ink_button);
        mPurpleBtn.setColorFilter(Color.parseColor("#800080"));
        mPurpleBtn.setOnClickListener(btnView -> {
            mPenColor = 5;
            updateSelectedInk();
        });

        mBlueBtn = (ImageButton) view.findViewById(R.id.blue_ink_button);
        mBlueBtn.setColorFilter(Color.BLUE);
        mBlueBtn.setOnClickListener(btnView -> {
            mPenColor = 6;
            updateSelectedInk();
        });

        mOrangeBtn = (ImageButton) view.findViewById(R.id.orange_ink_button);
        mOrangeBtn.setColorFilter(Color.parseColor("#FFA500"));
        mOrangeBtn.setOnClickListener(btnView -> {
            mPenColor = 7;
            updateSelectedInk();
        });

        mGrayBtn = (ImageButton) view.findViewById(R.id.gray_ink_button);
        mGrayBtn.setColorFilter(Color.GRAY);
        mGrayBtn.setOnClickListener(btnView -> {
            mPenColor = 8;
            updateSelectedInk();
        });

        // The eraser gets no tint; its selection is shown by alpha instead of an image swap.
        mEraserBtn = (ImageButton) view.findViewById(R.id.eraser_button);
        mEraserBtn.setOnClickListener(btnView -> {
            mPenColor = 9;
            updateSelectedInk();
        });

        //Pen size buttons
        mPenSize1 = (ImageButton) view.findViewById(R.id.pen_1_button);
        // Size buttons set the pen and eraser width together, keeping the pairs in step whatever
        // ink is active.
        mPenSize1.setOnClickListener(btnView -> {
            mPenSize = PEN_SIZE_SMALL;
            mEraserPenSize = ERASER_SIZE_SMALL;
            updateSelectedPenSize();
        });

        mPenSize2 = (ImageButton) view.findViewById(R.id.pen_2_button);
        mPenSize2.setOnClickListener(btnView -> {
            mPenSize = PEN_SIZE_MEDIUM;
            mEraserPenSize = ERASER_SIZE_MEDIUM;
            updateSelectedPenSize();
        });

        mPenSize3 = (ImageButton) view.findViewById(R.id.pen_3_button);
        mPenSize3.setOnClickListener(btnView -> {
            mPenSize = PEN_SIZE_LARGE;
            mEraserPenSize = ERASER_SIZE_LARGE;
            updateSelectedPenSize();
        });

        // Runs only after every button is bound, since both methods touch all of them; neither
        // reads the other's view changes, so their order here is free.
        updateSelectedPenSize();
        updateSelectedInk();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_ink_button:
                mPenColor = 1;
                break;
            case R.id.blue_ink_button:
                mPenColor = 6;
                break;
            case R.id.eraser_button:
                mPenColor = 9;
                break;
            case R.id.gray_ink_button:
                mPenColor = 8;
                break;
            case R.id.green_ink_button:
                mPenColor = 3;
                break;
            case R.id.orange_ink_button:
                mPenColor = 7;
                break;
            case R.id.pen_1_button:
                mPenSize = PEN_SIZE_SMALL;
                mEraserPenSize = ERASER_SIZE_SMALL;
                break;
            case R.id.pen_2_button:
                mPenSize = PEN_SIZE_MEDIUM;
                mEraserPenSize = ERASER_SIZE_MEDIUM;
                break;
            case R.id.pen_3_button:
                mPenSize = PEN_SIZE_LARGE;
                mEraserPenSize = ERASER_SIZE_LARGE;
                break;
            case R.id.pink_ink_button:
                mPenColor = 4;
                break;
            case R.id.purple_ink_button:
                mPenColor = 5;
                break;
            case R.id.red_ink_button:
                mPenColor = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Returns every ink button to its unselected look, with swatch tint, plain image and the
     * eraser at half alpha, so updateSelectedInk only has to mark one.
     */
    private void resetButtonColors() {
        mBlackBtn.setColorFilter(Color.BLACK);
        mRedBtn.setColorFilter(Color.RED);
        mGreenBtn.setColorFilter(Color.GREEN);
        mPinkBtn.setColorFilter(Color.parseColor("#FF69B4"));
        mPurpleBtn.setColorFilter(Color.parseColor("#800080"));
        mBlueBtn.setColorFilter(Color.BLUE);
        mOrangeBtn.setColorFilter(Color.parseColor("#FFA500"));
        mGrayBtn.setColorFilter(Color.GRAY);

        mBlackBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mRedBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mGreenBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mPinkBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mPurpleBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mBlueBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mOrangeBtn.setImageResource(R.drawable.sketch_pad_pallete_color);
        mGrayBtn.setImageResource(R.drawable.sketch_pad_pallete_color);

        // Alpha is set on the button's current drawable, so the eraser's selected look is carried
        // by that drawable rather than by a new image.
        mEraserBtn.getDrawable().setAlpha((int) HALF_OPAQUE);
    }

    /**
     * Dims all three size buttons before updateSelectedPenSize brightens one.
     */
    private void resetPenSizes() {
        mPenSize1.getDrawable().setAlpha((int) HALF_OPAQUE);
        mPenSize2.getDrawable().setAlpha((int) HALF_OPAQUE);
        mPenSize3.getDrawable().setAlpha((int) HALF_OPAQUE);
    }

    /**
     * Clears all highlights, then marks the button for mPenColor: swatches swap to the selected
     * image and the eraser goes fully opaque. A code outside 1 to 9 leaves nothing marked.
     */
    private void updateSelectedInk() {
        resetButtonColors();

        switch (mPenColor) {
            case 1:
                mBlackBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 2:
                mRedBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 3:
                mGreenBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 4:
                mPinkBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 5:
                mPurpleBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 6:
                mBlueBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 7:
                mOrangeBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 8:
                mGrayBtn.setImageResource(R.drawable.sketch_pad_pallete_color_selected);
                break;
            case 9:
                mEraserBtn.getDrawable().setAlpha((int) FULL_OPAQUE);
                break;
        }
    }

    /**
     * Highlights the size step of whichever width is active. A width that is not one of the three
     * constants leaves all size buttons dimmed.
     */
    private void updateSelectedPenSize() {
        resetPenSizes();

        // Because the widths move in pairs, both branches normally mark the same button, so a
        // change of ink alone needs no size redraw.
        if (mPenColor == 9) {
            // All sizes are whole numbers, so the cast loses nothing; e.g. 50.0f becomes 50 and
            // matches ERASER_SIZE_MEDIUM.
            switch ((int) mEraserPenSize) {
                case ((int) ERASER_SIZE_SMALL):  //can't switch on float... cast it as an int and make sure you use ints
                    mPenSize1.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
                case ((int) ERASER_SIZE_MEDIUM):
                    mPenSize2.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
                case ((int) ERASER_SIZE_LARGE):
                    mPenSize3.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
            }
        } else {
            switch ((int) mPenSize) {
                case ((int) PEN_SIZE_SMALL):  //can't switch on float... cast it as an int and make sure you use ints
                    mPenSize1.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
                case ((int) PEN_SIZE_MEDIUM):
                    mPenSize2.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
                case ((int) PEN_SIZE_LARGE):
                    mPenSize3.getDrawable().setAlpha((int) FULL_OPAQUE);
                    break;
            }
        }

    }

    /**
     * Reports on every dismissal, not only on a confirm action, using the same one-width rule as
     * onSaveInstanceState.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            if (mPenColor == 9) {
                mListener.onFinishPenChangeDialog(mEraserPenSize, mPenColor);
            } else {
                mListener.onFinishPenChangeDialog(mPenSize, mPenColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the dialog to the application's reference watcher as an object expected to be
        // freed once destroyed.
        Application.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view and every held button are handed over too, as objects expected to be freed
        // once the view is gone.
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(mBlackBtn);
        Application.getRefWatcher().watch(mRedBtn);
        Application.getRefWatcher().watch(mGreenBtn);
        Application.getRefWatcher().watch(mPinkBtn);
        Application.getRefWatcher().watch(mPurpleBtn);
        Application.getRefWatcher().watch(mBlueBtn);
        Application.getRefWatcher().watch(mOrangeBtn);
        Application.getRefWatcher().watch(mGrayBtn);
        Application.getRefWatcher().watch(mEraserBtn);
        Application.getRefWatcher().watch(mPenSize1);
        Application.getRefWatcher().watch(mPenSize2);
        Application.getRefWatcher().watch(mPenSize3);
    }

    /**
     * Callback for the final choice; penSize is the eraser width when inkColor is 9 and the pen
     * width otherwise.
     */
    public interface Listener {
        void onFinishPenChangeDialog(float penSize, int inkColor);
    }
}
