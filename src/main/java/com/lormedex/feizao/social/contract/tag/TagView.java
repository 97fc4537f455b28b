/*
 * Page side of the tag picker: shows fetched tags and messages, signals a save and closes itself.
 */
package com.lormedex.feizao.social.contract.tag;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.social.model.Tag;

import java.util.List;

public interface TagView {

    void setPresenter(TagPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    void showTags(List<Tag> tags);

    /** 标签已保存 */
    void onSaved();

    /** 关闭页面 */
    void close();

    /** 提示信息 */
    void showMessage(String message);
}
