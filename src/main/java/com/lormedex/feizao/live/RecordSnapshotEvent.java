/*
 * Immutable event that carries the record model once a snapshot or upload finishes and sharing
 * begins.
 */
package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.RecordEventModel;

/**
 * 截图完成或视频上传完成，进入分享
 */
public class RecordSnapshotEvent {
    public final RecordEventModel model;

    public RecordSnapshotEvent(RecordEventModel model) {
        this.model = model;
    }
}
