package com.pi.socialcity.views.OverlayMenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pi.socialcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical menu inflated from view_overlay_menu. Children 0 to NUMBER_OF_MENU_ITEMS - 1 are the
 * sub menu items, and the next child is the main button. Items start hidden and disabled.
 */
public class OverlayMenu extends LinearLayout {
    private static final int NUMBER_OF_MENU_ITEMS = 2;
    private static final int MENU_ANIMATION_DURATION_MS = 150;
    private static final int MENU_BUTTON_WIDTH = 80;
    private static final int MENU_ITEM_BUTTON_WIDTH = 50;
    /**
     * Translation values are raw pixels, as passed to the "translationY" property.
     */
    private static final int FIRST_MENU_ITEM_TRANSLATE_POSITION = 70;
    private static final int MENU_BUTTON_MARGIN = 10;
    /**
     * Start angle of the main button rotation, which always ends at 0 degrees.
     */
    private static final float MENU_ROTATION_OFFSET = 180.0f;
    private static final int MENU_ITEM_ROTATION_END = 30;
    private static final int MENU_ITEM_ANIMATION_DURATION_MS = 300;
    /*
    * The menu item layout reference.
     */
    private List<ImageView> menuItems;
    /*
    * The main button for menu
    * */
    private ImageView menuBtn;
    /*
    * Is the menu expanded with related items
     */
    private boolean areSubMenusVisible = false;
    /*
    * Listener for popup menu item click callbacks
     */
    private IOverlayMenu menuItemClickCallBack;

    /*
    * Menu main button click listener
     */
    private final View.OnClickListener onMenuClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Animate the button
                    RotateAnimation menuBtnRotate = new RotateAnimation(MENU_ROTATION_OFFSET, 0.0f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    // The main button turns from 180 to 0 degrees about its centre on every click,
                    // for both opening and closing. Fill-after keeps the end frame.
                    menuBtnRotate.setDuration(MENU_ANIMATION_DURATION_MS);
                    menuBtnRotate.setFillAfter(true);
                    menuBtn.setAnimation(menuBtnRotate);
                    //Animate the popup buttons
                    if (OverlayMenu.this.areSubMenusVisible) {
                        // The flag alone decides the direction, so it must match what is actually
                        // on screen.
                        hideMenuItems();
                    } else {
                        showMenuItems();
                    }
                }
            };

    /**
     * Sub menu item click listener.
     */
    private final View.OnClickListener onMenuItemClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The callback is optional, and the menu still closes when none is set.
            if (menuItemClickCallBack != null) {
                menuItemClickCallBack.onMenuItemClicked(v);
            }
            // Any item click closes the menu after the callback has run.
            hideMenuItems();
        }
    };

    public OverlayMenu(Context context) {
        super(context);
        initializeUIComponents(context);
        // Each constructor leaves the items hidden, disabled and flagged as not visible.
        hideMenuItems();
    }

    public OverlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUIComponents(context);
        hideMenuItems();
    }

    public OverlayMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeUIComponents(context);
        hideMenuItems();
    }

    public void setMenuItemCallBack(IOverlayMenu callBack) {
        this.menuItemClickCallBack = callBack;
    }

    /**
     * Inflate the layout and set up the main menu button and the sub menu items.
     */
    private void initializeUIComponents(Context c) {
        final LinearLayout parentView =
                (LinearLayout) ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.view_overlay_menu, this, true);
        parentView.setOrientation(LinearLayout.VERTICAL);
        // The main button is the child right after the sub menu items. With 2 items it is child 2,
        // so the layout must have exactly that many items before it or the lookup or cast fails.
        menuBtn = (ImageView) getChildAt(NUMBER_OF_MENU_ITEMS);
        menuBtn.setOnClickListener(onMenuClickListener);
        initMenuItems();
    }

    /*
    * initializeUIComponents sub menus including the click listeners
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        // Items are collected in reverse, so menuItems.get(0) is child 1. That is the item next to
        // the main button, and it gets the first slide offset.
        for (int i = NUMBER_OF_MENU_ITEMS - 1; i >= 0; i--) {
            ImageView menuItemBtn = (ImageView) getChildAt(i);
            menuItemBtn.setOnClickListener(onMenuItemClicked);
            menuItems.add(menuItemBtn);
        }
    }

    /*
    * Enable all the sub menu items
     */
    private void enableMenuItems() {
        for (ImageView menuItemBtn : menuItems) {
            // the sub menu buttons are now enabled and visible
            menuItemBtn.setEnabled(true);
            menuItemBtn.setVisibility(View.VISIBLE);
        }
    }

    /*
    * Animate each submenu button open
     */
    private void showMenuItemsOpenAnimation() {
        AnimatorSet menuItemsAnimatorSet = new AnimatorSet();
        // The overshoot makes the items pass their resting place and settle back.
        menuItemsAnimatorSet.setInterpolator(new OvershootInterpolator());

        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_MENU_ITEMS; i++) {

            ImageView currentMenuItem = menuItems.get(i);

            // the starting point is FIRST_MENU_ITEM_TRANSLATE_POSITION,
            // then for each additional button, we will increase the 'y axis' movement
            ObjectAnimator translateAnimation;
            // The first item slides from 70 px below its place up to 0.
            if (i == 0) {
                translateAnimation =
                        ObjectAnimator.ofFloat(currentMenuItem, "translationY", FIRST_MENU_ITEM_TRANSLATE_POSITION, 0);

            } else {
                // Each item starts one item further down than the previous item's start, so the
                // second starts at 50 + 70 + 10 = 130 px and the items never cross.
                float lastTranslation = FIRST_MENU_ITEM_TRANSLATE_POSITION
                        + (i - 1) * (MENU_ITEM_BUTTON_WIDTH + MENU_BUTTON_MARGIN);
                float currentTranslation = MENU_ITEM_BUTTON_WIDTH + lastTranslation + MENU_BUTTON_MARGIN;
                translateAnimation =
                        ObjectAnimator.ofFloat(currentMenuItem, "translationY", currentTranslation, 0);
            }
            translateAnimation.setDuration(MENU_ITEM_ANIMATION_DURATION_MS);


            // Items rotate from 0 to 30 degrees and keep that angle. Each new open restarts the
            // rotation from 0.
            ObjectAnimator menuItemRotateAnimator =
                    ObjectAnimator.ofFloat(currentMenuItem, "rotation", 0f, MENU_ITEM_ROTATION_END);
            menuItemRotateAnimator.setDuration(MENU_ITEM_ANIMATION_DURATION_MS);
            animators.add(translateAnimation);
            animators.add(menuItemRotateAnimator);
        }

        // Now configure the animator for playing!
        menuItemsAnimatorSet.playTogether(animators);
        menuItemsAnimatorSet.start();
    }

    /*
    * Show the sub menu buttons
     */
    private void showMenuItems() {
        // Items are made visible and enabled before the animators start, so the motion can be
        // seen.
        enableMenuItems();
        showMenuItemsOpenAnimation();

        // need to track the state of the menu so that we can hide/show it
        // on click of the main menu item
        this.areSubMenusVisible = true;
    }

    /*
    * Hide the sub menus
     */
    private void disableMenuItems() {
        // Clears view animations on the items before they are hidden.
        clearAnimations();
        for (ImageView menuItemBtn : menuItems) {
            // the sub menu buttons are now invisible and disabled
            menuItemBtn.setVisibility(View.INVISIBLE);
            menuItemBtn.setEnabled(false);

        }
    }

    /*
    * Hide the menu items and set the menu sub state to not visible
     */
    private void hideMenuItems() {
        disableMenuItems();

        this.areSubMenusVisible = false;
    }

    public void clearAnimations() {
        for (ImageView menuItemBtn : menuItems) {
            menuItemBtn.clearAnimation();
        }
    }

    public interface IOverlayMenu {
        void onMenuItemClicked(View view);
    }

}
