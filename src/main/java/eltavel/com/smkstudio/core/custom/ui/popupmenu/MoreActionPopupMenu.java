package eltavel.com.smkstudio.core.custom.ui.popupmenu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import eltavel.com.smkstudio.core.R;

/**
 * A video row's menu: add to favourites, add to a playlist, and any item added by addMenuItem.
 */
public class MoreActionPopupMenu extends PopupMenu {

    public MoreActionPopupMenu(Context context, View anchor) {
        super(context, anchor);
        inflate(R.menu.menu_more_action);
    }

    public void addMenuItem(int titleRes, int itemId) {
        getMenu().add(Menu.NONE, itemId, Menu.NONE, titleRes);
    }
}
