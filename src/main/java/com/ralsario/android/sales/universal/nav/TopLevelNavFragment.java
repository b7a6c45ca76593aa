package com.ralsario.android.sales.universal.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TrackerUtilsKt;
import com.trello.rxlifecycle4.components.support.RxFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Generic Fragment entry for all 1st level navigation Fragments (e.g. leads list, maps, etc.)
 * This handles the sub navigation with a back pressable stack and is meant to host any Fragment type.
 *
 * When pushing sub Fragments, they are in the same container as this Fragment's root.
 *
 * This should be newInstance'd with a Fragment class. Refer to newInstance for more details.
 *
 * onBackPress will return true until the final Fragment is reached.
 *
 */
public class TopLevelNavFragment extends Fragment  {
    /**
     * Implemented by fragments on the stack that want first refusal of a back press. onBackPress
     * only asks the top fragment, which may be a dialog.
     */
    public interface OnBackPressListener {
        /**
         * @return Return true if the onBackPress event has been handled
         */
        boolean onBackPress();
    }

    /**
     * Subclass this to receive events when {#setToolbarActive} is called (usually via the parent TopLevelNavFragment)
     */
    public static class ToolbarFragment extends RxFragment{
        /**
         * Set when setToolbarActive runs before this fragment has a view or an activity, so the
         * toolbar is claimed once onViewCreated runs.
         */
        private boolean mSetToolbarActive = false;

        @CallSuper
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if(mSetToolbarActive){
                setToolbarActive();
            }
        }

        /**
         * Called when this fragment is to set itself as the toolbar
         */
        public void setToolbarActive(){
            View parentView = getView();
            // The host activity must be an AppCompatActivity; any other activity fails this cast.
            AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
            if(parentView != null && parentActivity != null) {
                // The toolbar is looked up by R.id.toolbar within this fragment's own view.
                Toolbar toolbar = parentView.findViewById(R.id.toolbar);
                parentActivity.setSupportActionBar(toolbar);
                mSetToolbarActive = false;
            } else {
                mSetToolbarActive = true;
            }
        }
    }

    private static final String TAG = "TopLevelNavFragment";

    /**
     * Used to prefix generated Fragment names on the child manager
     */
    private static final String FRAGMENT_TAG_PREFIX = "TopLevelNavFragment-";

    /**
     * The same key is used in the newInstance arguments and in saved state, so initFromArgs can
     * read either bundle.
     */
    private static final String ARG_FRAGMENT_CLASS = "fragment_class";

    /**
     * Used to determine the type of fragment inside the container. This is serialized as an arg.
     */
    private Class<? extends Fragment> mFragmentClass;

    /**
     * Constructs a TopLevelNavFragment with a host Fragment of the passed in class type.
     *
     * Example:
     * {@code
     *     TopLevelNavFragment.newInstance(SomETHINGFragment.class);
     * }
     *
     * @param fragmentClass The Fragment class object to instantiate when this fragment is created
     */
    public static TopLevelNavFragment newInstance(Class<? extends Fragment> fragmentClass){
        TopLevelNavFragment fragment = new TopLevelNavFragment();
        Bundle args = new Bundle();
        // The class goes into the arguments so it survives the framework recreating this fragment
        // with its no-arg constructor.
        args.putSerializable(ARG_FRAGMENT_CLASS, fragmentClass);
        fragment.setArguments(args);
        return fragment;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state holds the class, and the arguments are only read on
        // first creation.
        if(savedInstanceState == null){
            initFromArgs(getArguments());
        } else {
            initFromArgs(savedInstanceState);
        }

    }

    // SuppressWarning because we cannot represent getting the class of a generic Fragment
    @SuppressWarnings("unchecked")
    private void initFromArgs(Bundle args) {
        // A null bundle leaves mFragmentClass null, and onCreateView then fails its requireNonNull
        // check on first load.
        if(args != null) {
            Serializable argValue = args.getSerializable(ARG_FRAGMENT_CLASS);

            // Anything other than a Class under the key is rejected here rather than failing later
            // at instantiation.
            if (!(argValue instanceof Class)) {
                throw new ClassCastException("Error casting ARG_FRAGMENT_CLASS argument to Class<Fragment>");
            }
            mFragmentClass = (Class<? extends Fragment>) argValue;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_top_level_nav, container, false);

        // For first load, instantiate the host Fragment.
        if(getNumFragments() == 0){
            // getNumFragments counts children restored after recreation, so the root is only
            // created when no child has index 0.
            Objects.requireNonNull(mFragmentClass, "Fragment class not set up. Are you using newInstance(...)?");
            Fragment fragment;
            try {
                // Class.newInstance needs an accessible no-argument constructor. Both failures
                // become IllegalArgumentException naming the class.
                fragment = mFragmentClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                throw new IllegalArgumentException("Exception instantiating Fragment " + mFragmentClass.getSimpleName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Default zero argument constructor required to be accessible in " + mFragmentClass.getSimpleName(), e);
            }

            // The root always takes index 0 and is added without addToBackStack.
            // popBackStackImmediate therefore never removes it, and onBackPress returns false once
            // only the root is left.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.nav_stack_content_area, fragment, FRAGMENT_TAG_PREFIX + 0)
                    .commit();

            // Running the transaction now makes the root visible to getFragments and
            // getHostFragment before onCreateView returns.
            getChildFragmentManager() // force commit
                    .executePendingTransactions();
        }
        return root;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();

        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mFragmentClass);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        Application.getRefWatcher().watch(this.getView());
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the class from saved state after recreation.
        outState.putSerializable(ARG_FRAGMENT_CLASS, mFragmentClass);
    }

    /**
     * Sets the action bar to be shown or whatever behaving on the {@link ToolbarFragment} at this
     * level of nav is.
     *
     * @see ToolbarFragment#setToolbarActive()
     */
    public void setToolbarActive() {
        try {
            // Pending pushes or pops are run first so the top full-screen fragment reflects them.
            getChildFragmentManager().executePendingTransactions();
            Fragment fullFragment = getTopFullScreenFragment();
            setToolbarActive(fullFragment);
        } catch (IllegalStateException e) {
            // An IllegalStateException from the child manager is logged and swallowed, so a
            // toolbar update does not propagate it to the caller.
            Log.exception(e);
        }
    }

    private void setToolbarActive(Fragment f){
        if(f instanceof ToolbarFragment){
            ((ToolbarFragment) f).setToolbarActive();
        }
    }

    /**
     * @return The Fragment that should be hosted in the stack container by this Fragment.
     */
    public <Host extends Fragment> Host getHostFragment(Class<Host> type){
        // Index 0 is the root created in onCreateView. Returns null when there are no children or
        // the root is not of the requested type; the type mismatch is logged.
        List<Fragment> fragments = getFragments();
        int numFragments = fragments.size();
        if(numFragments == 0){
            return null;
        }

        Fragment host = fragments.get(0);
        if(host == null){
            return null;
        }
        try {
            return type.cast(host);
        } catch (ClassCastException e){
            Log.exception(new Exception("Host fragment is wrong type: have " + host.getClass().getSimpleName() + " expected " + type.getSimpleName(), e));
            return null;
        }
    }

    /**
     * Will walk up the fragment hierarchy in search of the parent {@link TopLevelNavFragment}
     * that is associated with the Fragment passed in
     *
     * @param fragment The fragment whose parent to check for
     * @return The TopLevelNavFragment that holds the passed in fragment
     * @throws IllegalStateException if the passed in fragment does not have a TopLevelNavFragment
     *                               as an ancestor in the hierarchy
     */
    public static TopLevelNavFragment findTopLevelNavFragment(Fragment fragment) throws IllegalStateException {
        // The search starts at the parent, so passing a TopLevelNavFragment finds its enclosing
        // one, not itself.
        Fragment parent = fragment.getParentFragment();
        while (parent != null && !(parent instanceof TopLevelNavFragment)) {
            parent = parent.getParentFragment();
        }

        // The second walk repeats the first only to log each ancestor before throwing.
        if(parent == null){
            Log.d(TAG, "Could not find TopLevelNavFragment for " + fragment);
            parent = fragment.getParentFragment();
            while (parent != null && !(parent instanceof TopLevelNavFragment)) {
                Log.d(TAG, "parent = " + parent);
                parent = parent.getParentFragment();
            }
            Log.d(TAG, "parent = " + parent);

            throw new IllegalStateException("No TopLevelNavFragment found in hierarchy!");
        }
        return (TopLevelNavFragment) parent;
    }

    /**
     * Pushes a Fragment onto the stack of the top level fragment
     *
     * @param fragment Fragment to push
     */
    public String pushFragment(@NonNull Fragment fragment){

        @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Every attached child, dialogs included, is detached in this transaction so only the new
        // fragment stays attached. Popping the entry reattaches them.
        Iterable<Fragment> visibleFragments = getVisibleFragments();
        Iterator<Fragment> iterator = visibleFragments.iterator();
        // Pushing requires at least one attached child, normally the root from onCreateView.
        if(iterator.hasNext()){
            for (Fragment visibleFrag: visibleFragments) {
                fragmentTransaction.detach(visibleFrag);
            }
        } else {
            throw new IllegalStateException("There should be a visible fragment at this point if we are pushing another one");
        }

        // The tag is the next free index: with -0 and -1 present, the new fragment gets
        // "TopLevelNavFragment-2". Tags must stay contiguous because getFragments stops at the
        // first missing index.
        String tag = FRAGMENT_TAG_PREFIX + getNumFragments();
        // Animations only apply to operations added after they are set
        fragmentTransaction
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(R.id.nav_stack_content_area, fragment, tag)
                .addToBackStack(null);
        try {
            // Committing after the state is saved throws IllegalStateException. The push is then
            // logged and null is returned instead of a tag.
            fragmentTransaction.commit();

            getChildFragmentManager() // force commit
                    .executePendingTransactions();

            // The pushed fragment claims the toolbar if it is a ToolbarFragment, deferring until
            // its view exists.
            setToolbarActive(fragment);

            return tag;

        } catch (IllegalStateException e){
            Log.exception(e);
            return null;
        }
    }

    /**
     * Pushes a Fragment onto the stack of the top level fragment, animating it into the view from
     * the bottom.
     *
     * @param fragment Fragment to push
     */
    public String pushFragmentFromBottom(@NonNull Fragment fragment){

        @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Same detach-all rule as pushFragment; only the animations differ.
        Iterable<Fragment> visibleFragments = getVisibleFragments();
        Iterator<Fragment> iterator = visibleFragments.iterator();
        if(iterator.hasNext()){
            for (Fragment visibleFrag: visibleFragments) {
                fragmentTransaction.detach(visibleFrag);
            }
        } else {
            throw new IllegalStateException("There should be a visible fragment at this point if we are pushing another one");
        }

        String tag = FRAGMENT_TAG_PREFIX + getNumFragments();
        // Animations only apply to operations added after they are set
        fragmentTransaction
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                .add(R.id.nav_stack_content_area, fragment, tag)
                .addToBackStack(null);
        try {
            // On IllegalStateException this variant returns null without logging.
            fragmentTransaction.commit();

            getChildFragmentManager() // force commit
                    .executePendingTransactions();

            setToolbarActive(fragment);

            return tag;

        } catch (IllegalStateException e){
            // The fragment transaction failed; proceed as though nothing happened.
            return null;
        }
    }

    /**
     * Pops the top Fragment off the stack
     *
     * @return Whether we were able to pop
     */
    public boolean popFragment(){
        boolean popped;
        try {
            // Returns false when the back stack is empty, which leaves the root in place.
            popped = getChildFragmentManager().popBackStackImmediate();
        } catch (IllegalStateException e){
            Log.exception(e);
            // A failed pop still reports true, so onBackPress treats the press as consumed and the
            // toolbar is refreshed.
            popped = true;
        }
        // That all got committed and finished immediately so the new top Fragment is available
        if(popped) {
            // The new top full-screen fragment takes the toolbar after the pop.
            setToolbarActive();
        }

        return popped;
    }

    /**
     * @return the current top fragment that occupies the full screen, so skipping over Dialogs
     */
    private Fragment getTopFullScreenFragment(){
        // Walks down from the highest index, skipping DialogFragments and missing tags. Example:
        // with a list at -0 and a dialog at -1, the list is returned. Returns null if every entry
        // is a dialog.
        int position = getNumFragments();
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = null;
        while(fragment == null || fragment instanceof DialogFragment){
            position--;
            if(position < 0){
                return null;
            }
            String tag = FRAGMENT_TAG_PREFIX + position;
            fragment = childFragmentManager.findFragmentByTag(tag);
        }
        return fragment;
    }

    /**
     * @return The top fragment. This could be a dialog (e.g. Loading wheel)
     */
    public Fragment getTopFragment(){
        // The highest index, which may be a dialog.
        int position = getNumFragments();
        if(position > 0){
            String tag = FRAGMENT_TAG_PREFIX + (position - 1);
            FragmentManager childFragmentManager = getChildFragmentManager();
            return childFragmentManager.findFragmentByTag(tag);
        } else {
            return null;
        }
    }

    /**
     *
     * @return A Iterable through all the fragments that are currently not detached
     */
    private Iterable<Fragment> getVisibleFragments() {
        // A set, so callers get no stack order.
        Set<Fragment> visibleFragments = new HashSet<>();
        List<Fragment> allFragments = getFragments();
        for (Fragment f : allFragments) {
            if(!f.isDetached()) {
                visibleFragments.add(f);
            }
        }
        return visibleFragments;
    }

    /**
     * Pushes a DialogFragment on top of the stack.
     * Note that this simply makes the dialog fragment visible. This does not cause any of the
     * fragment's under the dialog to be paused or destroyed.
     *
     * @param dialogFragment The dialog to push
     *
     * @return The tag of the pushed fragment
     */
    public String pushDialogFragment(DialogFragment dialogFragment){
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // The back stack entry lets popFragment and onBackPress dismiss the dialog like any other
        // pushed fragment.
        ft.addToBackStack(null);

        try {
            // The dialog takes the next index, so it counts in getNumFragments and getTopFragment.
            // The fragments below it stay attached.
            String tag = FRAGMENT_TAG_PREFIX + getNumFragments();
            // show adds and commits the transaction. After the state is saved that throws, which
            // is logged and turns into null.
            dialogFragment.show(ft, tag);

            return tag;
        } catch (IllegalStateException e){
            Log.exception(new Exception("Dialog fragment shown after onSaveInstanceState: " + dialogFragment.getClass().getSimpleName(), e));
            return null;
        }

    }

    /**
     * Adds a modal fragment on top of the stack with a fade animation.
     *
     * @param fullScreenModalFragment The modal fragment to push
     *
     * @return The tag of the pushed fragment, or null if the activity is gone
     */
    public String pushModalFragment(ModalFragmentBaseClass fullScreenModalFragment){
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        ft.addToBackStack(null);

        String tag = FRAGMENT_TAG_PREFIX + getNumFragments();

        // Added without detaching the children below, so they stay attached behind the modal.
        ft.add(R.id.nav_stack_content_area, fullScreenModalFragment, tag);

        Activity parentActivity = getActivity();
        // With no live activity, the built transaction is left uncommitted and no tag is returned.
        if(parentActivity == null || parentActivity.isDestroyed()){
            return null;
        }

        // Allows state loss, so unlike the other pushes this does not throw after the state is
        // saved.
        ft.commitAllowingStateLoss();

        // Makes the modal available to getTopFragment as soon as this returns.
        getChildFragmentManager()
                .executePendingTransactions();

        return tag;
    }

    private int getNumFragments(){
        // Counts contiguous tags from index 0, so the count is also the next free index.
        return getFragments().size();
    }

    private List<Fragment> getFragments(){
        List<Fragment> fragments = new ArrayList<>();
        try {
            // A detached fragment, or a child manager throwing IllegalStateException, yields an
            // empty list, so counts read as zero.
            if(!isDetached()) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                int position = 0;

                Fragment fragment;
                do {
                    // Stops at the first missing index; a gap hides every fragment above it.
                    String tag = FRAGMENT_TAG_PREFIX + position++;
                    fragment = childFragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        fragments.add(fragment);
                    }

                } while (fragment != null);
            }
        } catch (IllegalStateException e) {
            Log.exception(e);
        }
        return fragments;
    }

    /**
     * Events generated from the top most Fragment are propagated here to be handled.
     *
     * Logic:<br/>
     * <ol>
     *     <li>Propagates the onBackPress event to the Fragment to allow it to first handle the event.</li>
     *     <li>Pops the Fragment stack if the Fragment's {@link OnBackPressListener#onBackPress()} returns false</li>
     * </ol>
     *
     * @return true Only returns false when there is no Fragment to pop.
     */
    public boolean onBackPress(){
        // The top fragment gets first refusal even when it is a dialog.
        Fragment topFragment = getTopFragment();
        if(topFragment == null){
            return false;
        }

        if(topFragment instanceof OnBackPressListener){
            if(((OnBackPressListener) topFragment).onBackPress()){
                // Only handled presses are tracked, with the handler's simple class name.
                TrackerUtilsKt.trackAction("topLevelNavFragmentOnBackPressPropagated",
                        TrackerUtilsKt.valuesOf("handler", topFragment.getClass().getSimpleName()));
                return true;
            }
        }
        // Falls back to popping, which returns false when the back stack is empty.
        return popFragment();
    }

    public Fragment findFragmentByTag(String tag) {
        // Takes the tags returned by the push methods.
        return getChildFragmentManager().findFragmentByTag(tag);
    }
}
