/*
 * Asks for a playlist name and creates that playlist through Global.database. OK creates it and,
 * once the transaction reports success, closes the dialog and shows a toast with the name. Close
 * only cancels. When isFromPlaylistFragment is false, dismissing the dialog in any way reopens
 * AddPlaylistDialog, so the user goes back to choosing a playlist.
 */
package eltavel.com.smkstudio.core.custom.ui.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.utilities.callback.TransactionCallback;

public class CreateNewPlayListDialog extends Dialog {

    /**
     * AddPlaylistDialog passes false here. The flag decides whether dismissing this dialog reopens
     * that one.
     */
    private boolean isFromPlaylistFragment;

    public CreateNewPlayListDialog(Context context, boolean isFromPlaylistFragment) {
        super(context, R.style.myDialogTheme);

        this.isFromPlaylistFragment = isFromPlaylistFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_new_playlist);

        initialize();
    }

    private void initialize() {
        setTitle(R.string.text_create_new_playlist);

        Button btnOK = (Button)findViewById(R.id.btn_ok);
        Button btnClose = (Button)findViewById(R.id.btn_close);
        final EditText txtPlayListName = (EditText)findViewById(R.id.txt_playlist_name);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String playlistName = txtPlayListName.getText().toString();
                // Only the exact empty string becomes "untitled"; a name made of spaces is kept as
                // typed.
                if (playlistName.equals("")) {
                    playlistName = "untitled";
                }
                // playlistName may be reassigned above, so the anonymous callback captures this
                // final copy for the toast.
                final String finalPlaylistName = playlistName;
                Global.database.createPlayList(playlistName, new TransactionCallback() {
                    @Override
                    public void onSuccess() {
                        cancel();

                        String toastNoti = getContext().getResources().getString(R.string.toast_create_playlist_successfully);
                        toastNoti = toastNoti.replace("{playlist_name}", finalPlaylistName);
                        Toast.makeText(getContext(), toastNoti, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        // OK and Close both end in cancel(), which dismisses the dialog. So when
        // isFromPlaylistFragment is false, this listener runs after either button, and also after
        // the dialog is cancelled any other way.
        if (!isFromPlaylistFragment) {
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AddPlaylistDialog dialog = new AddPlaylistDialog(getContext());
                    dialog.show();
                }
            });
        }
    }



}
