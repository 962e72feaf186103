/*
 * Custom title bar: the constructor reads the TitleView XML attributes into public fields, and
 * init then inflates the bar's layout, finds the title, back and menu child views, and applies
 * those fields through the setters. Clicks on the back and menu icons run the backListener and
 * menuListener fields, which are read at click time, so replacing them after construction takes
 * effect. The setters use the child views, so they only work once init has run.
 */
package com.bx.scan.bugoo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bx.scan.bugoo.R;

import app.util.ClickBinder;

public class TitleView extends RelativeLayout {

    public TextView titleView;
    public ImageView backView;
    public ImageView menuView;

    /**
     * The default back action finishes the host only when the view's context is an Activity;
     * otherwise a back click does nothing.
     */
    public Runnable backListener = new Runnable() {
        @Override
        public void run() {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public Runnable menuListener;

    public String title;       // 标题内容
    public int titleStyle;     // 标题样式
    public int titleColor;     // 标题颜色
    public int backRes;        // 返回键图片资源
    public int menuRes;        // 右侧菜单按钮资源
    public int backgroundColor;    // 背景颜色
    public boolean backHidden;     // 是否隐藏返回键

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one-argument constructor passes null attrs here, so every field gets the default
        // given in the reads below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        title = a.getString(R.styleable.TitleView_tv_title);
        titleStyle = a.getInt(R.styleable.TitleView_tv_titleStyle, 0);
        titleColor = a.getColor(R.styleable.TitleView_tv_titleColor, getResources().getColor(R.color.color_title));
        backRes = a.getResourceId(R.styleable.TitleView_tv_backIcon, R.mipmap.icon_back);
        backHidden = a.getBoolean(R.styleable.TitleView_tv_backIconHidden, false);
        menuRes = a.getResourceId(R.styleable.TitleView_tv_menuIcon, 0);
        // A default of 0 is a fully transparent ARGB color, so no tv_bgColor means no visible
        // background.
        backgroundColor = a.getColor(R.styleable.TitleView_tv_bgColor, 0);
        a.recycle();

        init();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleStyle(int style) {
        // The style int goes to Typeface.defaultFromStyle, e.g. 0 normal, 1 bold, 2 italic, 3 bold
        // italic.
        titleView.getPaint().setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackgroundCol(int color) {
        setBackgroundColor(color);
    }

    /**
     * The view is hidden when res is 0 or backHidden is true. A later call with a nonzero res sets
     * the image but does not make the view visible again.
     */
    public void setBackRes(int res) {
        if (res != 0 && !backHidden) {
            backView.setImageResource(res);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    public void setMenuVisible(int visible) {
        menuView.setVisibility(visible);
    }

    /**
     * With res 0 the menu's visibility is left as it was.
     */
    public void setMenuRes(int res) {
        if (res != 0) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setImageResource(res);
        }
    }

    public void setBackListener(Runnable backListener) {
        this.backListener = backListener;
    }

    public void setMenuListener(Runnable menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * This is called from the constructor, after the attribute fields are read, because the setter
     * calls below apply those fields.
     */
    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_view, this);
        titleView = (TextView) findViewById(R.id.tv_title_title);
        backView = (ImageView) findViewById(R.id.iv_title_back);
        menuView = (ImageView) findViewById(R.id.iv_title_menu);

        setTitle(title);
        setTitleStyle(titleStyle);
        setTitleColor(titleColor);
        setBackRes(backRes);
        setMenuRes(menuRes);
        setBackgroundCol(backgroundColor);

        // A null backListener or menuListener turns that click into a no-op.
        ClickBinder.binder.bind(backView, new ClickBinder.Callback() {
            @Override
            public void onClick() {
                if (backListener != null) {
                    backListener.run();
                }
            }
        });
        ClickBinder.binder.bind(menuView, new ClickBinder.Callback() {
            @Override
            public void onClick() {
                if (menuListener != null) {
                    menuListener.run();
                }
            }
        });
    }

}
