/*
 * Creates share-image views by style id, keeps one ShareImg per id, and forwards editing commands
 * to the instance for the id passed to create most recently. create builds an instance on the
 * first request for an id, sets its listener, calls init and returns its root view. Later requests
 * for that id return the cached view. Every other method looks up currentId and does nothing when
 * no instance is stored for it.
 */
package com.quick.cook.share;

import android.content.Context;
import android.view.View;

import com.quick.cook.vo.CookVo;

import java.util.HashMap;

public class ShareImgFactory {
    private Context mContext;
    private CookVo vo;
    private String path;
    /**
     * Holds one instance per style id, so switching back to a style keeps its earlier edits.
     */
    private HashMap<Integer, ShareImg> map;

    public ShareImgFactory(Context mContext, CookVo vo, String path) {
        map = new HashMap<>();
        this.mContext = mContext;
        this.vo = vo;
        this.path = path;
    }

    /**
     * Set by each create call; every forwarding method acts on this id.
     */
    private int currentId;

    public View create(int id, ShareImg.FinishImgListener finishImgListener) {
        currentId = id;
        ShareImg imgView = map.get(id);
        // Listener and marks path are applied only on first creation; a later call with a
        // different listener keeps the first one.
        if(imgView == null) {
            switch (id) {
                case 0:
                    imgView = new Default(mContext, vo);
                    // Only style 0 receives the marks path.
                    imgView.setMarksPath(path);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
                case 1:
                    imgView = new Simple(mContext, vo);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
                case 2:
                    imgView = new Rice(mContext, vo);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
                case 3:
                    imgView = new Rose(mContext, vo);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
                case 4:
                    imgView = new Seafood(mContext, vo);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
                case 5:
                    imgView = new Cute(mContext, vo);
                    imgView.setFinishImgListener(finishImgListener);
                    break;
            }
            map.put(id, imgView);
            // Runs after the listener and path are set, so initRootView builds the view with them
            // already in place.
            imgView.init();
        }
        return imgView.getRootView();
    }

    public void start() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.start();
        }
    }

    public void hideRect() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.hideRect();
        }
    }

    public void cancel() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.cancel();
        }
    }

    public void complete() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.complete();
        }
    }

    public void moveToLeft() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.moveToLeft();
        }
    }

    public void moveToRight() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.moveToRight();
        }
    }

    public void moveToTop() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.moveToTop();
        }
    }

    public void moveToBottom() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.moveToBottom();
        }
    }

    public void changeBig() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.changeBig();
        }
    }

    public void changeSmall() {
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.changeSmall();
        }
    }

    public void setSelectedId(int selectedId) {
        // Sets the id on the current style only; other cached styles keep their own.
        ShareImg shareImg = map.get(currentId);
        if(shareImg != null) {
            shareImg.setSelectedId(selectedId);
        }
    }

}
