/*
 * Builds a bottom-anchored popup menu whose grid of items comes from two resource sets, a
 * first-level and a second-level list of names with level-list icons. The constructor stores every
 * resource id and then calls initPopMenu, which loads both sets, inflates the layout, attaches a
 * GridViewAdapter and the caller's click listener, and creates the PopupWindow. showMenuWindow,
 * refreshData and hideMenu all use those objects. showMenuWindow toggles the popup and always
 * reopens it on the first-level set, while refreshData picks the set from mIsMore.
 */
package com.jaldarix.demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

public class Menu {
    public View mMenuView;
    public MenuItemData mMenuItemData1;
    public MenuItemData mMenuItemData2;
    public GridViewAdapter mGridViewAdapter;
    public GridView mMenuGrid;
    public PopupWindow mPopupWindow;
    /**
     * Chooses which item set refreshData shows; nothing in this class changes it, so callers set
     * it.
     */
    public boolean mIsMore = true;

    private Activity activity;
    private int menu_item_name_array_id_firstlevel;
    private int menu_image_list_id_firstlevel;
    private int menu_item_name_array_id_secondlevel;
    private int menu_image_list_id_secondlevel;
    private int viewparent_id;
    private int menu_layoutid;
    private int gridviewid;
    private int textViewId;

    private int px;
    private int menu_itemId;
    private int imageViewId;
    private AdapterView.OnItemClickListener onItemClickListener;

    public Menu(Activity act, int menu_item_name_array_id, int menu_image_list_id,
            int menu_item_name_array_id2, int menu_image_list_id2,
            int menu_layoutid, int gridviewid, int menu_itemId, int imageViewId, int textViewId,int viewparent_id,AdapterView.OnItemClickListener onItemClickListener) {
        this.menu_item_name_array_id_firstlevel = menu_item_name_array_id;
        this.menu_image_list_id_firstlevel = menu_image_list_id;
        this.menu_item_name_array_id_secondlevel = menu_item_name_array_id2;
        this.menu_image_list_id_secondlevel = menu_image_list_id2;
        this. viewparent_id =viewparent_id;
        this.menu_layoutid = menu_layoutid;
        this.gridviewid = gridviewid;
        this.activity = act;
        this.imageViewId = imageViewId;
        this.textViewId = textViewId;
        this.menu_itemId = menu_itemId;
        this.onItemClickListener=onItemClickListener;

        // popup height: 132.5dp converted to pixels
        float density = act.getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives 265 px and density 1.5 gives 198.75, truncated to 198.
        this.px = (int) (132.5f * density);
        // initPopMenu reads the fields assigned above, so it must run last.
        initPopMenu();
    }

    public void showMenuWindow() {
        // Toggles the popup: a visible menu is dismissed, and a hidden one is reset to first-level
        // items and shown.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mGridViewAdapter.refreshData(mMenuItemData1);
            // Being focusable lets the grid receive key events, so the menu-key handler below can
            // close the popup.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // update applies the flag changes to the popup window.
            mPopupWindow.update();
            // viewparent_id must name a view in the activity's current layout, since it anchors
            // the popup.
            mPopupWindow.showAtLocation(
                    (View) activity.findViewById(viewparent_id), Gravity.BOTTOM, 0, 0);

        }
    }

    public void refreshData() {
        if (mIsMore) {
            mGridViewAdapter.refreshData(mMenuItemData1);
        } else {
            mGridViewAdapter.refreshData(mMenuItemData2);
        }
    }

    public void hideMenu() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Rounds to the nearest dip: 300 px at density 2 gives 150.5, truncated to 150, and 301 px
     * gives 151.
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        int dipValue = (int) (pxValue / density + 0.5f);
        return dipValue;
    }

    public void initPopMenu() {
        String[] menu_name_array1 = activity.getResources().getStringArray(
                menu_item_name_array_id_firstlevel);
        // The cast requires this resource to be a level-list drawable, or a ClassCastException is
        // thrown; the item count passed is the length of the name array.
        LevelListDrawable levelListDrawable1 = (LevelListDrawable) activity
                .getResources().getDrawable(menu_image_list_id_firstlevel);
        mMenuItemData1 = new MenuItemData(
                levelListDrawable1, menu_name_array1, menu_name_array1.length);

        String[] menu_name_array2 = activity.getResources().getStringArray(
                menu_item_name_array_id_secondlevel);
        LevelListDrawable levelListDrawable2 = (LevelListDrawable) activity
                .getResources().getDrawable(menu_image_list_id_secondlevel);
        mMenuItemData2 = new MenuItemData(
                levelListDrawable2, menu_name_array2, menu_name_array2.length);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the PopupWindow hosts the view.
        mMenuView = inflater.inflate(menu_layoutid, null);
        mMenuGrid = (GridView) mMenuView.findViewById(gridviewid);
        mGridViewAdapter = new GridViewAdapter(activity, mMenuItemData1,
                menu_itemId, imageViewId,textViewId);
        mMenuGrid.setAdapter(mGridViewAdapter);
        mMenuGrid.setOnItemClickListener(onItemClickListener);
        mMenuGrid.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Pressing the menu key while the grid has focus calls showMenuWindow, which
                    // closes the open popup; returning false lets other handlers still see the
                    // key.
                    case KeyEvent.KEYCODE_MENU:
                        showMenuWindow();
                        break;
                }
                return false;
            }
        });

        // Full width, with the fixed pixel height computed in the constructor.
        mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, px);
        // A fully transparent background is set so the popup draws no frame and outside touches
        // can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

}
