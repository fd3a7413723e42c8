/*
 * Builds a shareable recipe image whose layout comes from a subclass, and lets the user nudge and
 * resize the finished-dish picture inside it. init stores the subclass's view from initRootView as
 * rootView. Background and frame sizes may come from getBgData: setBg scales the background to its
 * measured width, then setFinishImg places the picture and its highlight rectangle in the scaled
 * frame. start records the picture's position and size, the move and change methods step it by
 * VALUE pixels, and cancel restores the recorded values.
 */
package com.quick.cook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quick.cook.vo.CookVo;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public abstract class ShareImg {
    protected Context context;
    protected CookVo vo;
    protected View rootView;
    protected FinishImgListener finishImgListener;
    protected String marksPath;

    private ImageView currentIV;
    private ImageView currentRect;
    private int selectedId;
    private RelativeLayout.LayoutParams params;
    /**
     * Step in pixels for every move and resize, and the edge margin tested by checkOver.
     */
    private final int VALUE = 2;
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    //背景图的实际宽，高
    private int bgWidth;
    private int bgHeight;
    //截图框的实际宽，高，左边距，上边距
    private int holeWidth;
    private int holeHeight;
    private int holeLeftMargin;
    private int holeTopMargin;

    //屏幕宽度和高度
    private int screenWidth;
    private int screenHeight;

    public ShareImg(Context mContext, CookVo vo) {
        this.context = mContext;
        this.vo = vo;
        // getBgData runs inside the constructor, before a subclass's own fields are assigned, so
        // an override can rely only on constants or the vo. With null, as returned here, or fewer
        // than six entries, every size stays zero, and setBg and setFinishImg do no layout.
        int[] bgData = getBgData();
        if(bgData != null && bgData.length > 5) {
            bgWidth = bgData[0];
            bgHeight = bgData[1];
            holeWidth = bgData[2];
            holeHeight = bgData[3];
            holeLeftMargin = bgData[4];
            holeTopMargin = bgData[5];
        }
    }

    /**
     * 生成二维码图片
     * */
    protected Bitmap getQrCode() {
        Bitmap bitmapQRCode = null ;
        if(vo != null && vo.getShareInfoVo() != null) {
            // Encodes the share URL as a 480 by 480 bitmap; the result is null when vo or its
            // share info is missing.
            bitmapQRCode = CodeUtils.createImage(vo.getShareInfoVo().getQrcodeUrl(), 480, 480, null);
        }
        return bitmapQRCode ;
    }

    public void setMarksPath(String marksPath) {
        this.marksPath = marksPath;
    }

    public View getRootView() {
        return rootView;
    }

    public void init() {
        rootView = initRootView();
    }
    protected abstract View initRootView();

    protected void setBg(final View bg) {
        if(bg == null || bgWidth <= 0 || bgHeight <= 0) return ;
        bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keeps the background's aspect ratio at the measured width: with bgWidth 750,
                // bgHeight 1334 and a 1080-wide view, screenHeight = 1080*1334/750 = 1920 after
                // integer division.
                screenWidth = bg.getWidth();
                screenHeight = screenWidth*bgHeight/bgWidth;
                ViewGroup.LayoutParams lp = bg.getLayoutParams();
                lp.height = screenHeight;
                bg.setLayoutParams(lp);
                // Removed after the first pass so that setting the new height does not run the
                // scaling again.
                bg.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
            }
        });
    }

    protected void setFinishImg(final ImageView iv, ImageView currentRect) {
        if(iv == null || currentRect == null) return ;
        // The views are kept even when the sizes are unknown, so start, hideRect, cancel and the
        // move methods still act on them.
        currentIV = iv;
        this.currentRect = currentRect;
        if(bgWidth <= 0 || bgHeight <= 0) return ;
        iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Maps the frame from background pixels to screen pixels using the values from
                // setBg. If setBg's listener has not run yet, screenWidth and screenHeight are
                // zero and the frame collapses to zero size at the top left. Example:
                // holeLeftMargin 75 on a 750-wide background shown at 1080 gives 1080*75/750 =
                // 108.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                params.leftMargin = screenWidth*holeLeftMargin/bgWidth;
                params.topMargin = screenHeight*holeTopMargin/bgHeight;
                params.width = screenWidth*holeWidth/bgWidth;
                params.height = screenHeight*holeHeight/bgHeight;
                iv.setLayoutParams(params);
                // The rectangle gets the same params object as the picture, so both start with
                // identical bounds.
                ShareImg.this.currentRect.setLayoutParams(params);
                iv.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
            }
        });
    }

    /**
     * 获取背景图片的数据，和截图框的数据
     * 1：背景图的宽
     * 2：背景图的高
     * 3：截图框的宽
     * 4：截图框的高
     * 5：截图框的左边距
     * 6：截图框的上边距
     * @return int[]
     * */
    protected int[] getBgData() {
        return null;
    }

    public void start() {
        if(currentIV != null) {
            // Snapshot for cancel; width and height come from the measured view rather than from
            // params.
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            startX = params.leftMargin;
            startY = params.topMargin;
            startWidth = currentIV.getWidth();
            startHeight = currentIV.getHeight();
        }
        if(currentRect != null) {
            currentRect.setVisibility(View.VISIBLE);
        }
    }

    public void hideRect() {
        if(currentRect != null) {
            currentRect.setVisibility(View.GONE);
        }
    }

    public void cancel() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            // Restores the snapshot from start; if start was never called, all four values are
            // zero.
            params.leftMargin = startX;
            params.topMargin = startY;
            params.width = startWidth;
            params.height = startHeight;
            currentIV.setLayoutParams(params);
        }
    }

    /**
     * Nothing to do here: the picture simply keeps its current position and size.
     */
    public void complete() {
    }

    public void moveToLeft() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            // checkOver runs before the step, so it tests the position the view had before this
            // move.
            checkOver(currentIV, params);
            params.leftMargin = params.leftMargin - VALUE;
            currentIV.setLayoutParams(params);
        }
    }

    public void moveToRight() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            checkOver(currentIV, params);
            params.leftMargin = params.leftMargin + VALUE;
            currentIV.setLayoutParams(params);

        }
    }

    public void moveToTop() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            checkOver(currentIV, params);
            params.topMargin = params.topMargin - VALUE;
            currentIV.setLayoutParams(params);
        }
    }

    public void moveToBottom() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            checkOver(currentIV, params);
            params.topMargin = params.topMargin + VALUE;
            currentIV.setLayoutParams(params);
        }
    }

    public void changeBig() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            checkOver(currentIV, params);
            // Both sides grow by the same two pixels, so the aspect ratio is not kept exactly.
            params.width = params.width + VALUE;
            params.height = params.height + VALUE;
            currentIV.setLayoutParams(params);
        }
    }

    public void changeSmall() {
        if(currentIV != null) {
            params = (RelativeLayout.LayoutParams) currentIV.getLayoutParams();
            checkOver(currentIV, params);
            params.width = params.width - VALUE;
            params.height = params.height - VALUE;
            currentIV.setLayoutParams(params);
        }
    }

    private void checkOver(ImageView view, RelativeLayout.LayoutParams params) {
        // The parent is taken from currentIV and must be a RelativeLayout, or the cast throws.
        // When the bottom or right edge comes within one step of the parent's edge, the matching
        // bottom or right margin is lowered by one step.
        RelativeLayout parent = (RelativeLayout) currentIV.getParent();
        if(view.getHeight() + params.topMargin + VALUE >= parent.getHeight() ) {
            params.bottomMargin = params.bottomMargin - VALUE;
        }
        if(view.getWidth() + params.leftMargin + VALUE >= parent.getWidth()) {
            params.rightMargin = params.rightMargin - VALUE;
        }
    }

    public void setFinishImgListener(FinishImgListener finishImgListener) {
        this.finishImgListener = finishImgListener;
    }

    protected int getSelectedId() {
        return selectedId;
    }

    /**
     * The id that subclasses pass to the FinishImgListener when their picture is clicked.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Callback for a click on the finished-dish picture, given the clicked view and the current
     * selectedId.
     */
    public interface FinishImgListener {
        void onClick(View v, int id);
    }

}
