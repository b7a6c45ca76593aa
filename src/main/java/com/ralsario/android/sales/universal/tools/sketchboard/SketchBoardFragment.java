/*
 * Shows a SketchBoard drawing surface whose pen state lives in a SketchBoardSettings object, with
 * menu actions to open PenColorDialog or clear the drawing. The dialog's result comes back through
 * onFinishPenChangeDialog and is applied to both the live board and the settings. The settings and
 * the dialog's tag go into instance state, so after recreation the fragment restores the settings
 * and finds a still-open dialog by tag to make itself its listener again.
 */
package com.ralsario.android.sales.universal.tools.sketchboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.nav.ScreenFragment;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.util.TrackerUtilsKt;

public class SketchBoardFragment extends ScreenFragment implements PenColorDialog.Listener {
    /**
     * Bundle keys shared with PenColorDialog for its arguments and saved state.
     */
    static final String PEN_SELECTED_COLOR = "selectedColor";
    static final String PEN_SIZE = "penSize";
    private static final String SKETCH_BOARD_SETTINGS = "sketchBoardSettings";
    private static final String PEN_COLOR_DIALOG_TAG = "penColorDialogTag";

    private SketchBoard mSketchBoard;
    /**
     * Outlives the view: each new board is built from it, so pen choices persist across view
     * recreation.
     */
    private SketchBoardSettings mSketchBoardSettings = new SketchBoardSettings();
    /**
     * Tag returned when the dialog was pushed, kept so a recreated fragment can find that dialog
     * again.
     */
    private String mPenColorDialogTag;

    public static SketchBoardFragment newInstance() {
        SketchBoardFragment fragment = new SketchBoardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved settings replace the defaults only when present; the listener is reattached here
        // because the dialog does not keep it across recreation.
        if (savedInstanceState != null) {
            SketchBoardSettings settings = savedInstanceState.getParcelable(SKETCH_BOARD_SETTINGS);
            if (settings != null) {
                mSketchBoardSettings = settings;
            }
            mPenColorDialogTag = savedInstanceState.getString(PEN_COLOR_DIALOG_TAG);
            reattachPenColorDialogListener();
        }

        // onDestroyView clears the board, so a fresh one is built from the current settings each
        // time the view is recreated.
        if (mSketchBoard == null) {
            mSketchBoard = new SketchBoard(getActivity(), mSketchBoardSettings);
        }
        return mSketchBoard;
    }

    /**
     * Does nothing if no dialog was opened, no navigation host is found, or the tag no longer
     * names a PenColorDialog.
     */
    private void reattachPenColorDialogListener() {
        if (mPenColorDialogTag == null) return;

        TopLevelNavFragment nav = TopLevelNavFragment.findTopLevelNavFragment(this);
        if (nav == null) return;

        Fragment frag = nav.findFragmentByTag(mPenColorDialogTag);
        if (frag instanceof PenColorDialog) {
            ((PenColorDialog) frag).setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(SKETCH_BOARD_SETTINGS, mSketchBoardSettings);
        savedInstanceState.putString(PEN_COLOR_DIALOG_TAG, mPenColorDialogTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mSketchBoard);
        Application.getRefWatcher().watch(mSketchBoardSettings);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSketchBoard = null;
        Application.getRefWatcher().watch(getView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sketch_board, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is tracked before it is handled, including items this fragment does
        // not handle.
        TrackerUtilsKt.trackAction("sketchBoardFragmentOnOptionsItemSelected",
                TrackerUtilsKt.valuesOf("item", TrackerUtilsKt.resourceName(item.getItemId())));

        switch (item.getItemId()) {
            case R.id.action_pen_palette:
                showPenDialog();
                return true;
            // After clearing, control falls through to the superclass call instead of returning
            // true.
            case R.id.action_clear:
                if (mSketchBoard != null) {
                    mSketchBoard.clearBoard();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showPenDialog() {
        Bundle args = new Bundle();
        args.putFloat(PEN_SIZE, mSketchBoardSettings.getPenSize());
        args.putInt(PEN_SELECTED_COLOR, mSketchBoardSettings.getPenColor());

        // The dialog reads size and color from these arguments in onCreate; for code 9 the size is
        // the eraser width, matching what onFinishPenChangeDialog stores.
        PenColorDialog dlg = PenColorDialog.newInstance(mSketchBoardSettings);
        dlg.setArguments(args);
        dlg.setListener(this);

        // The returned tag is kept so reattachPenColorDialogListener can locate this dialog after
        // recreation.
        mPenColorDialogTag = TopLevelNavFragment.findTopLevelNavFragment(this).pushDialogFragment(dlg);
    }

    @Override
    public void onFinishPenChangeDialog(float penSize, int penColor) {
        TrackerUtilsKt.trackAction("sketchBoardFragmentOnFinishPenChangeDialog",
                TrackerUtilsKt.valuesOf("penSize", penSize,
                        "penColor", penColor));

        // The board may be absent between views; the settings are still updated so the next board
        // starts with the choice.
        if (mSketchBoard != null) {
            mSketchBoard.setPenColor(penColor);
            mSketchBoard.setPenSize(penSize);
        }

        mSketchBoardSettings.setPenColor(penColor);
        mSketchBoardSettings.setPenSize(penSize);
    }
}
