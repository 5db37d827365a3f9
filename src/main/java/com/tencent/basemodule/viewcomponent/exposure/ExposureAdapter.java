package com.tencent.basemodule.viewcomponent.exposure;

import android.support.v7.widget.RecyclerView;

import com.tencent.basemodule.st.wsd.ExposureReporter;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于曝光来说是有要求的 比如曝光的时候需要曝光的位置 曝光的实体等等信息 如果都像下面一样取则会有大量重复代码 所以这里可以写通用
 * 通过在onBindViewHolder里面进行
 */
public abstract class ExposureAdapter<T> extends RecyclerView.Adapter {

    /**
     * Keys already reported. The list only grows, and contains() scans it in full on every bind.
     */
    private List<T> exposedItems;

    public ExposureAdapter() {
        exposedItems = new ArrayList<T>();
    }

    /**
     * Reports when an item is bound, at most once per key. A view bound again after scrolling back
     * is not reported twice.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (shouldExpose(viewHolder, i)) {
            if (!isExposed(viewHolder, i)) {
                ExposureReporter.a(buildExposureInfo(viewHolder, i));
                onExposed(viewHolder, i);
                // The key is stored only after onExposed returns.
                exposedItems.add(getExposureKey(viewHolder, i));
            }

        }
    }

    /**
     * 是否已经曝光过
     *
     * @param viewHolder
     * @param i          the i
     * @return true, if is exposed
     */
    protected boolean isExposed(RecyclerView.ViewHolder viewHolder, int i) {

        // Matching uses the key's equals(), so T must define equality by value.
        return exposedItems.contains(getExposureKey(viewHolder, i));
    }

    /**
     * 曝光完成后做其他处理
     *
     * @param viewHolder
     * @param i          the i
     */
    protected void onExposed(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 判断是否需要曝光的条件
     *
     * @param i the i
     * @return true, if successful
     */
    protected boolean shouldExpose(RecyclerView.ViewHolder viewHolder, int i) {
        return true;
    }

    /**
     * 构建该item的曝光
     *
     * @param viewHolder
     * @param i          the i
     * @return the{@link STInfoExposure}
     */
    protected abstract STInfoExposure buildExposureInfo(RecyclerView.ViewHolder viewHolder, int i);

    /**
     * 用于标记判断该项是否已经曝光过了
     *
     * @param i the i
     * @return exposure key
     */
    protected abstract T getExposureKey(RecyclerView.ViewHolder viewHolder, int i);

}
