/*
 * Holds the user ids selected for a filter and reconciles them with the full list of organisation
 * users for the subclass's tree type. Ids that appear for the first time are selected
 * automatically, and ids no longer present are dropped. After each reconcile the tracker calls the
 * save listener and then the subclass's change hook. The nested Gson adapter writes both sets plus
 * the subclass's simple name and rebuilds the matching subclass. A rebuilt tracker needs
 * initAfterMadeFromGson before its listener can be used.
 */
package com.ralsario.android.sales.universal.saleshub.filter.idtrackers;

import com.fernandocejas.arrow.optional.Optional;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier;
import com.ralsario.android.sales.universal.model.organization.OrgTreeType;
import com.ralsario.android.util.Log;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public abstract class SelectedIdTracker
{
    /**
     * Static, so reconciling one tracker and serialising another also exclude each other.
     */
    private final static Object mLock = new Object();

    private Set<String> mSelectedIDs;
    private SaveListener mSaveListener;
    /**
     * All organisation user ids seen at the last reconcile; this tells newly appeared ids apart
     * from known ids the user left unselected.
     */
    private Set<String> mPreviousAllIds;

    private final static String TAG = "SelectedIdTracker";

    /**
     * Leaves the sets and the listener null; the Gson adapter fills the sets, and
     * initAfterMadeFromGson sets the listener.
     */
    public SelectedIdTracker()
    {

    }

    public SelectedIdTracker(SaveListener saveListener)
    {
        mSelectedIDs = new HashSet<String>();
        mPreviousAllIds = new HashSet<String>();
        mSaveListener = saveListener;
    }

    public void initAfterMadeFromGson(SaveListener saveListener)
    {
        mSaveListener = saveListener;
    }

    /**
     * The id query runs asynchronously. An absent result becomes an empty set, which reconciles to
     * an empty selection, and a failure is only logged with the tree type.
     */
    public void notifyNewOwnersSynced()
    {
        final OrgTreeType orgTreeType = getOrgTreeType();
        new OrgTreeQuerier()
                .queryOrgUserIds()
                .byOrgTreeType(orgTreeType)
                .executeAsync()
                .map((Optional<Set<String>> optional) -> optional.isPresent() ? optional.get() : new HashSet<String>(0))
                .subscribe(allIds -> onNewOrgUserIds(allIds),
                        throwable -> Log.exception(new Exception("Unable to update selected id filter for type " + orgTreeType, throwable)));
    }

    private void onNewOrgUserIds(Set<String> allIds)
    {
        // Example: previous {a,b}, selected {a}, new list {a,b,c}. Only c is new, so the selection
        // becomes {a,c} and b stays unselected. A later list of {a} then drops c. The listener and
        // the event run after the lock is released.
        synchronized (mLock)
        {
            // Check for new added entries
            for (String id : allIds)
            {
                if (!mPreviousAllIds.contains(id))
                {
                    mSelectedIDs.add(id);
                }
            }

            // Check for removed entries
            Set<String> pendingRemove = new HashSet<String>();
            for (String id : mSelectedIDs)
            {
                if (!allIds.contains(id))
                {
                    pendingRemove.add(id);
                }
            }

            // Remove people no longer needed
            mSelectedIDs.removeAll(pendingRemove);

            // Keeps a reference to the received set rather than copying it.
            mPreviousAllIds = allIds;
        }

        mSaveListener.saveChangesAndPostFilterChangedEvent();
        postSelectedIdsChangedEvent();
    }

    /**
     * Changes the caller's pendingDeselect set: ids that are also in selectedOwnerIDs are taken
     * out of it, so they end up selected. Unlike setSelectedUsers, pendingDeselect must be
     * non-null here.
     */
    public void setSelectedOwners(Set<String> selectedOwnerIDs, Set<String> pendingDeselect)
    {
        pendingDeselect.removeAll(selectedOwnerIDs);
        mSelectedIDs.removeAll(pendingDeselect);
        mSelectedIDs.addAll(selectedOwnerIDs);
        mSaveListener.saveChangesAndPostFilterChangedEvent();
    }

    /**
     * Adds ids without saving or posting any event.
     */
    public void addSelectedOwners(Set<String> ids)
    {
        mSelectedIDs.addAll(ids);
    }

    public Set<String> getIds()
    {
        // Returns the live set, so changes made through it alter the selection directly.
        return mSelectedIDs;
    }

    public boolean contains(String id)
    {
        return mSelectedIDs.contains(id);
    }

    protected abstract OrgTreeType getOrgTreeType();

    public int count()
    {
        return mSelectedIDs.size();
    }

    protected abstract void postSelectedIdsChangedEvent();

    public static class SelectedIdTrackerAdapter implements JsonSerializer<SelectedIdTracker>, JsonDeserializer<SelectedIdTracker>
    {
        /**
         * The two id keys match the field names; the simple class name is what deserialize uses to
         * choose the subclass.
         */
        private static final String SIMPLE_CLASS_NAME = "simpleClassName";
        public static final String SELECTED_OWNER_IDS = "mSelectedIDs";
        public static final String PREVIOUS_ALL_SHARED_OWNER_IDS = "mPreviousAllIds";

        @Override
        public JsonElement serialize(SelectedIdTracker idTracker, Type typeOfSrc, JsonSerializationContext context)
        {
            synchronized (mLock)
            {
                JsonObject jsonObject = new JsonObject();

                jsonObject.add(SELECTED_OWNER_IDS, context.serialize(idTracker.mSelectedIDs));
                jsonObject.add(PREVIOUS_ALL_SHARED_OWNER_IDS, context.serialize(idTracker.mPreviousAllIds));
                jsonObject.add(SIMPLE_CLASS_NAME, context.serialize(idTracker.getClass().getSimpleName()));

                return jsonObject;
            }
        }

        @Override
        public SelectedIdTracker deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            synchronized (mLock)
            {
                // Only the two known subclasses are rebuilt; any other name is logged and raised
                // as a JsonParseException. Both id arrays must be present in the JSON.
                String simpleClassName = json.getAsJsonObject().get(SIMPLE_CLASS_NAME).getAsString();

                SelectedIdTracker idTracker = null;
                if (simpleClassName.equals(SelectedManagedUserIdTracker.class.getSimpleName()))
                {
                    idTracker = new SelectedManagedUserIdTracker();
                }
                else if (simpleClassName.equals(SelectedSharedLeadOwnerIdTracker.class.getSimpleName()))
                {
                    idTracker = new SelectedSharedLeadOwnerIdTracker();
                }
                else
                {
                    Log.e(TAG, "Cannot deserialize: " + "Unknown class type: " + simpleClassName);
                    throw new JsonParseException("Unknown class type: " + simpleClassName);
                }

                Set<String> selectedOwnerIDs = new HashSet<String>();
                for (JsonElement je : json.getAsJsonObject().getAsJsonArray(SELECTED_OWNER_IDS))
                {
                    selectedOwnerIDs.add(je.getAsString());
                }
                idTracker.mSelectedIDs = selectedOwnerIDs;

                Set<String> previousAllSharedIds = new HashSet<String>();
                for (JsonElement je : json.getAsJsonObject().getAsJsonArray(PREVIOUS_ALL_SHARED_OWNER_IDS))
                {
                    previousAllSharedIds.add(je.getAsString());
                }
                idTracker.mPreviousAllIds = previousAllSharedIds;

                return idTracker;
            }
        }
    }

    /**
     * Callback that trackers use to have their owning filter persist the selection and announce
     * the change.
     */
    public interface SaveListener
    {
        void saveChangesAndPostFilterChangedEvent();

    }
}
