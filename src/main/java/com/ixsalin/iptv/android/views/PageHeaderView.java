/*
 * Inflates the shared page header into this LinearLayout and exposes its parts as public fields. A
 * screen can then set the title, show or hide the title and search rows, and attach listeners
 * without looking views up itself.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.media.tv.player.R;

public class PageHeaderView extends LinearLayout {

    public LinearLayout titleLayout;
    public TextView titleText;
    public LinearLayout searchLayout;
    public SearchEditTextView searchEditText;
    public Button backButton;
    public View actionView;
    public View menuView;
    public View optionView;
    public View extraView;
    public View iconView;

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views as its children, so the
        // lookups below can reach them; an id missing from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.layout_page_header, this);
        titleLayout = findViewById(R.id.ll_title);
        titleText = findViewById(R.id.txt_title);
        searchLayout = findViewById(R.id.ll_search);
        searchEditText = findViewById(R.id.et_search);
        backButton = findViewById(R.id.btn_back);
        actionView = findViewById(R.id.action_view);
        menuView = findViewById(R.id.menu_view);
        optionView = findViewById(R.id.option_view);
        extraView = findViewById(R.id.extra_view);
        iconView = findViewById(R.id.icon_view);
    }
}
