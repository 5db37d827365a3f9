package com.tencent.appstore.subject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.exposure.ExposureAdapter;
import com.tencent.protocol.jce.OemSubjectInfo;

public class SubjectDetailAdapter extends ExposureAdapter<String> {
    public String requestCmd;

    public SubjectDetailAdapter(Context context, OemSubjectInfo info) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    protected STInfoExposure buildExposureInfo(RecyclerView.ViewHolder viewHolder, int i) {
        return null;
    }

    @Override
    protected String getExposureKey(RecyclerView.ViewHolder viewHolder, int i) {
        return null;
    }
}
