/*
 * Shows a modal screen where the user types a name for a group chat, given a set of already
 * selected user ids, and then starts that chat. The ids arrive in the fragment arguments as a list
 * and are held as a set in mSelectedUserIds. onSaveInstanceState writes them back, with the typed
 * text, so onCreate can restore both after recreation. Pressing the create toolbar action closes
 * the keyboard and removes this screen and the one below it from the top-level navigation stack.
 * It then posts a StartNewChatEvent carrying the ids and the name on the EventBus.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.nav.ModalFragment;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.util.KeyboardUtils;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GroupNamingFragment extends ModalFragment {

    /**
     * These Bundle keys are shared by the creation arguments and the saved state, so onCreate
     * reads either bundle the same way.
     */
    private static final String ARG_ENTERED_TEXT = "Entered_Text";
    private static final String ARG_SELECTED_USER_IDS = "Selected_User_Ids";

    private EditText mEditGroupName;
    private Toolbar mToolbar;

    private String mEnteredText;

    private Set<String> mSelectedUserIds;

    /**
     * A Bundle has no putter for sets, so the ids are copied into an ArrayList. For example,
     * {"u1","u2"} is stored as a two-element list and turned back into a HashSet in onCreate. The
     * typed text starts as an empty string.
     */
    public static GroupNamingFragment newInstance(Set<String> selectedUserIds) {
        GroupNamingFragment fragment = new GroupNamingFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ENTERED_TEXT, "");
        args.putStringArrayList(ARG_SELECTED_USER_IDS, new ArrayList<>(selectedUserIds));

        fragment.setArguments(args);

        return fragment;
    }

    public GroupNamingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the original arguments because onSaveInstanceState writes the
        // latest text and ids under the same keys.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        mEnteredText = args.getString(ARG_ENTERED_TEXT);
        mSelectedUserIds = new HashSet<>(args.getStringArrayList(ARG_SELECTED_USER_IDS));
    }

    @Override
    public View onCreateModalView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View groupNamingView = inflater.inflate(R.layout.fragment_group_naming, container, false);

        mEditGroupName = groupNamingView.findViewById(R.id.edit_group_name);

        // The text restored in onCreate is put back into the field here, so a recreated screen
        // shows what had been typed.
        if (mEditGroupName != null) {
            mEditGroupName.setHint(Application.getInstance().getString(R.string.group_name_hint));
            mEditGroupName.setText(mEnteredText);
        }

        mToolbar = groupNamingView.findViewById(R.id.toolbar);
        setUpToolbar(mToolbar);

        return groupNamingView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.getRefWatcher().watch(mEnteredText);
        Application.getRefWatcher().watch(mSelectedUserIds);
    }

    @Override
    public void onDestroyView() {
        // The destroyed view and its widgets go to the application's reference watcher and the
        // fields are cleared. Because of this, onSaveInstanceState and the create action both
        // check mEditGroupName for null.
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(mEditGroupName);
        Application.getRefWatcher().watch(mToolbar);
        mEditGroupName = null;
        mToolbar = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Once onDestroyView has run, the text key is left out of the bundle. The ids are always
        // written, as an empty list when the set is null.
        if (mEditGroupName != null) {
            outState.putString(ARG_ENTERED_TEXT, mEditGroupName.getText().toString());
        }

        outState.putStringArrayList(ARG_SELECTED_USER_IDS, mSelectedUserIds == null ? new ArrayList<>(0) : new ArrayList<>(mSelectedUserIds));
    }

    @Override
    public boolean hasDarkBorders() {
        return false;
    }

    /**
     * The parameter shadows the field of the same name. The click handler reads the field
     * mEditGroupName at click time, not when the toolbar is set up.
     */
    private void setUpToolbar(Toolbar mToolbar) {
        mToolbar.inflateMenu(R.menu.group_naming);
        mToolbar.setTitle(Application.getInstance().getResources().getString(R.string.group_naming_fragment_title));

        mToolbar.setOnMenuItemClickListener(item -> {
            TrackerUtilsKt.trackAction(
                "groupNamingFragmentToolbarMenuItemClick",
                    TrackerUtilsKt.valuesOf("item", TrackerUtilsKt.resourceName(item.getItemId()))
            );

            // Returning false for any other item tells the toolbar the click was not handled here.
            if (item.getItemId() != R.id.action_create) {
                return false;
            } else {
                View v = GroupNamingFragment.this.getView();
                if (v != null) KeyboardUtils.forceCloseKeyboard(v);

                // The name is read before the pops, because once onDestroyView runs it sets
                // mEditGroupName to null and the name would fall back to an empty string.
                String groupName = (mEditGroupName != null) ? mEditGroupName.getText().toString() : "";
                TopLevelNavFragment parent = TopLevelNavFragment.findTopLevelNavFragment(GroupNamingFragment.this);
                // Pop this fragment and the one beneath it.
                parent.popFragment();
                parent.popFragment();

                // The event is posted only after both screens are removed. It carries the same id
                // set given to newInstance or restored from saved state.
                EventBus.getInstance().post(new OneWayEvents.StartNewChatEvent(mSelectedUserIds, groupName));
                return true;
            }
        });
    }
}
