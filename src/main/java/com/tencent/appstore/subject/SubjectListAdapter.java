/*
 * Shows the game subjects as text rows and makes each row a reported click target. The click's
 * stat record carries a fixed scene and the row position, and the tap jumps through LinkUtil to
 * the subject's detail screen. Pages are appended with addData. Exposures are keyed by subject id
 * and carry requestCmd and the position. createRow is shared with SubjectDetailAdapter, so both
 * lists have the same rows.
 */
package com.tencent.appstore.subject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.appstore.link.LinkUtil;
import com.tencent.basemodule.st.wsd.listener.ReportedClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.exposure.ExposureAdapter;
import com.tencent.protocol.jce.OemSubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game subjects, one row each; a tap opens the subject's detail.
 */
public class SubjectListAdapter extends ExposureAdapter<Long> {
    public String requestCmd;
    private final Context context;
    private final List<OemSubjectInfo> subjects = new ArrayList<OemSubjectInfo>();

    public SubjectListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<OemSubjectInfo> subjects) {
        // Appends without notifying anyone, so the caller must tell the RecyclerView about the new
        // range. A null list throws.
        this.subjects.addAll(subjects);
    }

    /** A row of text, as tall as a subject card. */
    static RecyclerView.ViewHolder createRow(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        // Converts 96 dp to pixels, for example 192 px at density 2.0. The padding below stays in
        // raw pixels.
        row.setMinHeight((int) (96 * parent.getResources().getDisplayMetrics().density));
        row.setPadding(32, 16, 32, 16);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final OemSubjectInfo info = subjects.get(i);
        ((TextView) viewHolder.itemView).setText(info.baseInfo.subjectName);
        // A new listener is set on every bind; otherwise a recycled row would open the subject it
        // showed before.
        viewHolder.itemView.setOnClickListener(new ReportedClickListener() {
            @Override
            public STInfoClick getClickInfo() {
                STInfoClick click = new STInfoClick();
                click.scene = 600103;
                click.slotId = i;
                return click;
            }

            @Override
            public void onViewClick(View v) {
                // The id travels through the link text and back: subjectId 42 gives subject_id=42,
                // which LinkUtil parses into the long extra 42.
                LinkUtil.jump(context, "appstore://subjectdetail?subject_id=" + info.baseInfo.subjectId, null);
            }
        });
        super.onBindViewHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    protected STInfoExposure buildExposureInfo(RecyclerView.ViewHolder viewHolder, int i) {
        STInfoExposure exposure = new STInfoExposure();
        exposure.requestCmd = requestCmd;
        exposure.position = i;
        return exposure;
    }

    @Override
    protected Long getExposureKey(RecyclerView.ViewHolder viewHolder, int i) {
        return subjects.get(i).baseInfo.subjectId;
    }
}
