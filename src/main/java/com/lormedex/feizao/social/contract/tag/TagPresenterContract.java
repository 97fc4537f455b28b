/*
 * Presenter for the tag picker page, which loads batches of tags and saves the user's selection.
 */
package com.lormedex.feizao.social.contract.tag;

import com.lormedex.feizao.social.model.Tag;

import java.util.List;

public interface TagPresenterContract {

    void start();

    /** 取标签，reset 为换一批 */
    void loadTags(boolean reset);

    /** 保存选中的标签：从设置进入存为性格标签，否则存为兴趣标签 */
    void saveTags(boolean fromSettings, List<Tag> tags);
}
