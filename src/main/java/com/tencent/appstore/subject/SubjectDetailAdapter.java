/*
 * Lists one subject's apps as plain text rows built by SubjectListAdapter.createRow. Each row
 * shown is reported to ExposureAdapter under the app's package name, along with the screen's
 * requestCmd and the row's position. The adapter holds the subject's own appList, so the info
 * passed in must not be null, and that list must not change without the adapter being notified.
 */
package com.tencent.appstore.subject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.exposure.ExposureAdapter;
import com.tencent.protocol.jce.OemAppInfo;
import com.tencent.protocol.jce.OemSubjectInfo;

import java.util.List;

/**
 * A game subject's apps, one row each.
 */
public class SubjectDetailAdapter extends ExposureAdapter<String> {
    /**
     * The owner sets this before rows are shown; until then, exposures carry null.
     */
    public String requestCmd;
    private final List<OemAppInfo> apps;

    public SubjectDetailAdapter(Context context, OemSubjectInfo info) {
        apps = info.appList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubjectListAdapter.createRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((TextView) viewHolder.itemView).setText(apps.get(i).appName);
        super.onBindViewHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    protected STInfoExposure buildExposureInfo(RecyclerView.ViewHolder viewHolder, int i) {
        STInfoExposure exposure = new STInfoExposure();
        exposure.requestCmd = requestCmd;
        exposure.position = i;
        return exposure;
    }

    @Override
    protected String getExposureKey(RecyclerView.ViewHolder viewHolder, int i) {
        // Rows for the same package share one key.
        return apps.get(i).packageName;
    }
}
