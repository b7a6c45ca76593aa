// Stand-in for JsonViewer (com.yuyh.jsonviewer.library): shows a JSON text as a tree whose objects and arrays
// fold and unfold on a tap of their bracket (JsonItemClickListener keeps the depth and folded state).
package com.yuyh.jsonviewer.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.yuyh.jsonviewer.library.view.JsonItemView;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonViewerAdapter extends BaseJsonViewerAdapter<JsonViewerAdapter.Holder> {
    private final Object root;
    private float textSize = TEXT_SIZE_DP;

    public JsonViewerAdapter(String json) {
        Object parsed;
        try {
            parsed = json == null ? null : new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            parsed = json;
        }
        root = parsed;
    }

    public void setTextSize(float sp) { textSize = sp; notifyDataSetChanged(); }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(JsonItemView v) { super(v); }
    }

    /**
     * In this stub the whole tree sits in one row, whereas JsonViewer gives each top-level entry
     * and the outer brackets rows of their own.
     */
    @Override public int getItemCount() { return 1; }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        JsonItemView v = new JsonItemView(parent.getContext());
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JsonItemView v = (JsonItemView) holder.itemView;
        v.removeNested();
        bind(v, null, root, 1);
    }

    private void bind(JsonItemView view, String key, Object value, int hierarchy) {
        view.setTextSize(textSize);
        view.setIndent((hierarchy - 1) * Math.round(12 * view.getResources().getDisplayMetrics().density));
        view.showKey(key == null ? "" : "\"" + key + "\": ", KEY_COLOR);
        view.getValueView().setOnClickListener(null);
        if (value instanceof JSONObject || value instanceof JSONArray) {
            JsonItemClickListener l = new JsonItemClickListener(view, value, hierarchy);
            view.getValueView().setOnClickListener(l);
            l.show();
        } else if (value == null || value == JSONObject.NULL) {
            view.showValue("null", NULL_COLOR);
        } else if (value instanceof Number) {
            view.showValue(value.toString(), NUMBER_COLOR);
        } else if (value instanceof Boolean) {
            view.showValue(value.toString(), BOOLEAN_COLOR);
        } else {
            // This stub draws every string in TEXT_COLOR and never uses URL_COLOR, whereas
            // JsonViewer draws strings that are valid URLs in URL_COLOR.
            view.showValue("\"" + value + "\"", TEXT_COLOR);
        }
    }

    class JsonItemClickListener implements View.OnClickListener {
        private final JsonItemView view;
        private final Object value;
        private final int hierarchy;
        private boolean isCollapsed = true;

        JsonItemClickListener(JsonItemView view, Object value, int hierarchy) {
            this.view = view;
            this.value = value;
            this.hierarchy = hierarchy;
        }

        void show() {
            boolean object = value instanceof JSONObject;
            view.showValue(isCollapsed ? (object ? "{...}" : "[...]") : (object ? "{" : "["), BRACES_COLOR);
        }

        @Override
        public void onClick(View v) {
            isCollapsed = !isCollapsed;
            view.removeNested();
            if (!isCollapsed) {
                if (value instanceof JSONObject) {
                    JSONObject o = (JSONObject) value;
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        JsonItemView child = new JsonItemView(view.getContext());
                        bind(child, k, o.opt(k), hierarchy + 1);
                        view.addNested(child);
                    }
                } else {
                    JSONArray a = (JSONArray) value;
                    for (int i = 0; i < a.length(); i++) {
                        JsonItemView child = new JsonItemView(view.getContext());
                        bind(child, null, a.opt(i), hierarchy + 1);
                        view.addNested(child);
                    }
                }
            }
            show();
        }
    }
}
