/*
 * Lists every saved playlist so the video in Global.clipboardVideo can be added to one. onCreate
 * inflates the layout, sets up the list with an adapter over an empty ArrayList, then fills that
 * list from Global.database and refreshes the adapter. The order matters because loadData writes
 * into the list and adapter that initListPlayList creates. Picking a playlist adds the video and
 * closes the dialog. The new-playlist row swaps this dialog for CreateNewPlayListDialog.
 */
package eltavel.com.smkstudio.core.custom.ui.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.realm.RealmResults;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.list.adapter.PlaylistItemAdapter;
import eltavel.com.smkstudio.core.utilities.callback.TransactionCallback;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;

public class AddPlaylistDialog extends Dialog {

    LinearLayout mAddNewPlaylistButton;

    private PlaylistItemAdapter mDataAdapter;
    private ArrayList<Playlist> mDataListPlaylist;

    public AddPlaylistDialog(Context context) {
        super(context, R.style.myDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        initListPlayList();

        loadData();
    }

    private void initialize() {
        setContentView(R.layout.dialog_add_to_playlist);
        setTitle(R.string.text_add_to_play_list);

        mAddNewPlaylistButton = findViewById(R.id.view_new_playlist);
        mAddNewPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This dialog is cancelled before the create dialog opens. That dialog is built
                // with false, so on dismiss it shows a new AddPlaylistDialog, whose loadData also
                // picks up the new playlist.
                AddPlaylistDialog.this.cancel();

                CreateNewPlayListDialog dialog = new CreateNewPlayListDialog(getContext(), false);
                dialog.show();
            }
        });
    }

    private void initListPlayList() {

        RecyclerView listPlaylist = (RecyclerView)findViewById(R.id.list_playlist);

        listPlaylist.setLayoutManager(new LinearLayoutManager(getContext()));
        // The clipboard is cleared and the dialog closed only inside onSuccess. If that callback
        // never runs, the video stays in Global.clipboardVideo and the dialog stays open.
        listPlaylist.setDrawingCacheEnabled(true);

        mDataListPlaylist = new ArrayList<>();

        mDataAdapter = new PlaylistItemAdapter(mDataListPlaylist);

        mDataAdapter.setOnPlaylistItemClickListener(new PlaylistItemAdapter.OnPlaylistItemClickListener() {
            @Override
            public void onClick(Playlist item) {
                Global.database.addVideoToPlaylist(Global.clipboardVideo, item.getPlaylistId(), new TransactionCallback() {
                    @Override
                    public void onSuccess() {
                        Global.clipboardVideo = null;

                        Toast.makeText(getContext(), R.string.toast_add_video_to_playlist, Toast.LENGTH_SHORT)
                                    .show();
                        cancel();

                    }
                });
            }
        });

        listPlaylist.setAdapter(mDataAdapter);
    }

    private void loadData() {
        RealmResults<Playlist> results = Global.database.getAllPlayList();
        // The query results are copied into the ArrayList the adapter was built on, and the
        // adapter is then notified so it redraws with them.
        mDataListPlaylist.addAll(results);
        mDataAdapter.notifyDataSetChanged();
    }
}
