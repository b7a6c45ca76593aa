/*
 * Dialog that lists the lead connect entries able to accept leads and, on a tap, hands the chosen
 * entry and the lead to the host activity. The lead travels only as its database id in the
 * arguments and is loaded when an entry is clicked. Entries are read from the global feature cache
 * on each resume. They are read again whenever a LeadConnectsChanged event arrives on the main
 * thread while the dialog is resumed. The host activity must implement Listener, and clicks with
 * no such host are logged and ignored.
 */
package com.ralsario.android.sales.universal.saleshub.sharing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.profilesync.LeadConnects;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeadConnectDialogFragment extends DialogFragment {

    private static final String ARG_LEAD_DB_ID = "leadDbId";

    /**
     * The adapter is created with the fragment rather than the view, so the same adapter is
     * reattached when the view is recreated. Its click listener is set again in onViewCreated.
     */
    final Adapter mAdapter = new Adapter();

    public interface Listener {
        void onOpenLeadConnect(LeadConnects.Entry entry, Lead lead);
    }

    /**
     * Only the id goes into the bundle, which survives fragment recreation; getLead loads the row
     * on demand.
     */
    public static LeadConnectDialogFragment newInstance(long leadDbId) {
        final LeadConnectDialogFragment fragment = new LeadConnectDialogFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_LEAD_DB_ID, leadDbId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setListener(this::onClickEntry);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause, so refreshing here first picks up
        // any change made while the dialog was paused.
        updateEntries();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeadConnectsChanged(Events.LeadConnectsChanged event) {
        updateEntries();
    }

    @Nullable
    Set<LeadConnects.Entry> getEntries() {
        final LeadConnects leadConnects = Application.getGlobalCache().getFeatures().getLeadConnects();
        // Returns null when the features carry no lead connects, and the adapter then shows an
        // empty list.
        return leadConnects == null ? null : leadConnects.getEntriesThatAcceptLeads();
    }

    @Nullable
    Lead getLead() {
        final Bundle args = getArguments();
        if (args == null) {
            return null;
        }

        // -1 is the default when the key is absent. Both that case and missing arguments return
        // null without running a query.
        final long leadDbId = args.getLong(ARG_LEAD_DB_ID, -1);
        if (leadDbId == -1) {
            return null;
        }

        return Application.getDaoSession().getLeadDao().load(leadDbId);
    }

    private void updateEntries() {
        mAdapter.setEntries(getEntries());
    }

    @Nullable
    Listener getListener() {
        final FragmentActivity activity = getActivity();
        return activity instanceof Listener ? (Listener) activity : null;
    }

    void onClickEntry(LeadConnects.Entry entry) {
        TrackerUtilsKt.trackAction("leadConnectDialogFragmentOnEntryClick", TrackerUtilsKt.valuesOf("type", entry.getType()));
        final Listener listener = getListener();
        if (listener == null) {
            Log.exception(new Exception("Unable to find suitable LeadConnectDialogFragment.Listener: activity=" + (getActivity() == null ? null : getActivity().getClass().getSimpleName())));
            return;
        }

        // The dialog is dismissed before the host is called. The state-loss variant avoids a crash
        // if the click arrives after the activity has saved its state. The lead passed on may be
        // null.
        dismissAllowingStateLoss();
        listener.onOpenLeadConnect(entry, getLead());
    }

    static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        interface Listener {
            void onClick(LeadConnects.Entry entry);
        }

        private List<LeadConnects.Entry> mEntries;
        private Listener mListener;

        /**
         * Stable ids let the RecyclerView keep item views across notifyDataSetChanged; each id is
         * the hash of the entry's id.
         */
        public Adapter() {
            setHasStableIds(true);
        }

        void setEntries(@Nullable Set<LeadConnects.Entry> entries) {
            // The set is copied into a list so positions can be indexed, and item order follows
            // the set's iteration order.
            mEntries = entries == null ? null : new ArrayList<>(entries);
            notifyDataSetChanged();
        }

        public void setListener(Listener listener) {
            mListener = listener;
        }

        private void notifyOnClick(int adapterPosition) {
            if (mListener != null) {
                final LeadConnects.Entry entry = getItem(adapterPosition);
                mListener.onClick(entry);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_connect_entry, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LeadConnects.Entry entry = getItem(position);
            if (entry.isWeb()) {
                holder.icon.setImageResource(R.drawable.ic_web_connector);
            } else {
                holder.icon.setImageResource(R.drawable.ic_app_connector);
            }
            holder.title.setText(entry.getName());
        }

        @Override
        public int getItemCount() {
            return mEntries == null ? 0 : mEntries.size();
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId().hashCode();
        }

        /**
         * Assumes mEntries is non-null. Callers only pass positions below getItemCount, which is 0
         * when the list is null.
         */
        LeadConnects.Entry getItem(int position) {
            return mEntries.get(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView title;
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.text_web_connect_entry);
                icon = itemView.findViewById(R.id.image_web_connect_entry);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                // A holder that is being removed or not yet laid out reports NO_POSITION, so the
                // click is dropped instead of indexing past the list.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                notifyOnClick(position);
            }
        }
    }

}
