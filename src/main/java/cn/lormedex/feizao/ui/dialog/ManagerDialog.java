/*
 * Fetches the managers of one live room and lists their nicknames in a plain AlertDialog. open
 * starts the request with the room id stored under "rid". The dialog is built and shown only when
 * the result arrives, so isShowing stays false until then.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.RoomManager;

import java.util.List;
import java.util.Map;

/**
 * 主播的管理员列表：roomParams 中 "rid" 房间的管理员昵称
 */
public class ManagerDialog {

    private final Context context;
    private final Map<String, String> roomParams;
    private AlertDialog dialog;

    public ManagerDialog(Context context, Map<String, String> roomParams) {
        this.context = context;
        this.roomParams = roomParams;
    }

    public void open() {
        // If the "rid" key is missing, null is passed to the request. Every open call starts a new
        // request.
        LiveRoomApi.getInstance().getRoomManagers(roomParams.get("rid"))
                .subscribe(new ApiObserver<List<RoomManager>>() {
                    @Override
                    public void onNext(List<RoomManager> managers) {
                        String[] names = new String[managers.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = managers.get(i).nickname;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.live_manager_list);
                        // An empty list shows a message instead of an empty list, so the dialog
                        // never opens blank.
                        if (names.length == 0) {
                            builder.setMessage(R.string.live_manager_empty);
                        } else {
                            builder.setItems(names, null);
                        }
                        // Each successful open replaces the stored dialog, so isShowing reports
                        // only on the newest one.
                        dialog = builder.create();
                        dialog.show();
                    }
                });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
