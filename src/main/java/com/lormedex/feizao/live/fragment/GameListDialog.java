/*
 * Shows the live room's games in a four-column grid inside a full-width dialog pinned to the
 * bottom. The list goes into the arguments in newInstance, is read back in onCreateView and handed
 * to a GameAdapter; tapping a cell passes that cell's game to the selection listener, and closing
 * the dialog is forwarded to the dismiss listener. Neither listener lives in the arguments, so a
 * fragment recreated by the system has none until they are set again.
 */
package com.lormedex.feizao.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.LiveGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的游戏列表：底部弹出，点击游戏回调给直播间
 */
public class GameListDialog extends DialogFragment {

    private static final String EXTRA_GAMES = "extra_games";

    /**
     * 选中了一个游戏
     */
    public interface OnGameSelectedListener {
        void onGameSelected(LiveGame game);
    }

    /**
     * Read when a cell is tapped, so setting it after the grid is shown still works; while null,
     * taps do nothing.
     */
    private OnGameSelectedListener onGameSelectedListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The list is stored as parcelables in the arguments, so the dialog can be rebuilt from them
     * when recreated.
     */
    public static GameListDialog newInstance(ArrayList<LiveGame> games) {
        GameListDialog dialog = new GameListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GAMES, games);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_list, container, false);
        List<LiveGame> games = requireArguments().getParcelableArrayList(EXTRA_GAMES);
        RecyclerView recyclerView = view.findViewById(R.id.rv_game_list);
        // Four cells per row: nine games take three rows, the last holding one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // A missing list becomes an empty one, so the grid simply shows no cells.
        recyclerView.setAdapter(new GameAdapter(games == null ? new ArrayList<>() : games));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, with height wrapping the grid so the dialog grows with its row count.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnGameSelectedListener(OnGameSelectedListener listener) {
        onGameSelectedListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismissal.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private class GameAdapter extends RecyclerView.Adapter<GameHolder> {

        private final List<LiveGame> games;

        GameAdapter(List<LiveGame> games) {
            this.games = games;
        }

        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            LiveGame game = games.get(position);
            holder.tvName.setText(game.name);
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.ivIcon, game.icon);
            // Each bind captures its own game, so a tap reports the game shown in that cell.
            holder.itemView.setOnClickListener(v -> {
                if (onGameSelectedListener != null) {
                    onGameSelectedListener.onGameSelected(game);
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    /**
     * Looks up the icon and name views once per inflated cell so later binds reuse them.
     */
    private static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        GameHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_game_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
        }
    }
}
