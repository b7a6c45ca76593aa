// Stand-in for JsonViewer (com.yuyh.jsonviewer.library): a list view holding the JSON tree of a text.
package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.yuyh.jsonviewer.library.adapter.BaseJsonViewerAdapter;
import com.yuyh.jsonviewer.library.adapter.JsonViewerAdapter;

public class JsonRecyclerView extends RecyclerView {
    private float textSize = BaseJsonViewerAdapter.TEXT_SIZE_DP;
    private boolean scaleEnabled;

    public JsonRecyclerView(Context context) { this(context, null); }

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void bindJson(String json) {
        JsonViewerAdapter adapter = new JsonViewerAdapter(json);
        adapter.setTextSize(textSize);
        setAdapter(adapter);
    }

    public void setTextSize(float sp) {
        textSize = sp;
        if (getAdapter() instanceof JsonViewerAdapter) ((JsonViewerAdapter) getAdapter()).setTextSize(sp);
    }

    /** Pinch zoom is not offered by the stand-in; the switch is kept. */
    public void setScaleEnable(boolean enable) { scaleEnabled = enable; }
}
