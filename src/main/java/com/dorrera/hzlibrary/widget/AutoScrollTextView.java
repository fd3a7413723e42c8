package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that shows the strings of a list one after another, sliding the next one in from
 * below every few seconds (a hot-word ticker). A click reports the index being shown.
 */
public class AutoScrollTextView extends TextView {
    private static final int SHOW_TIME = 3000;
    private static final int ANIM_TIME = 400;

    private final List<String> textList = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Set by startAutoScroll; resumAutoScroll only moves a ticker that was started.
     */
    private boolean isStarted = false;
    private boolean isRunning = false;
    private OnItemClickListener onItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning || textList.size() <= 0) {
                return;
            }
            currentIndex = (currentIndex + 1) % textList.size();
            showCurrent(true);
            handler.postDelayed(this, SHOW_TIME);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    public List getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = 0;
        if (textList.size() > 0) {
            showCurrent(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Marks the ticker as started and shows the current item; the timer runs after
     * resumAutoScroll.
     */
    public void startAutoScroll() {
        isStarted = true;
        if (textList.size() > 0) {
            showCurrent(false);
        }
    }

    /**
     * (Re)starts the timer of a started ticker, e.g. when its page becomes visible again.
     */
    public void resumAutoScroll() {
        if (!isStarted || textList.size() <= 1) {
            return;
        }
        handler.removeCallbacks(nextRunnable);
        isRunning = true;
        handler.postDelayed(nextRunnable, SHOW_TIME);
    }

    public void stopAutoScroll() {
        isRunning = false;
        handler.removeCallbacks(nextRunnable);
    }

    private void showCurrent(boolean animate) {
        setText(textList.get(currentIndex));
        if (animate) {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation translate = new TranslateAnimation(0, 0, getHeight(), 0);
            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            set.addAnimation(translate);
            set.addAnimation(alpha);
            set.setDuration(ANIM_TIME);
            startAnimation(set);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
