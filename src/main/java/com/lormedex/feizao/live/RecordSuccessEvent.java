/*
 * Immutable event that carries the record model once recording finishes and upload should start.
 */
package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.RecordEventModel;

/**
 * 录屏完成，进入上传
 */
public class RecordSuccessEvent {
    public final RecordEventModel model;

    public RecordSuccessEvent(RecordEventModel model) {
        this.model = model;
    }
}
