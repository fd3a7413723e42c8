/*
 * One menu row: id, title and recipe count, a collect flag for the current recipe, and a select
 * flag kept only on the device. collect and select are independent, so a row can be selected
 * without being collected.
 */
package com.quick.cook.vo;

/**
 * 菜单（收藏夹）
 */
public class MenuVo {

    /**
     * The new-menu marker "0" is text, so it has to be compared with equals.
     */
    private String menuId;// 菜单id，"0"为新建
    private String title;// 菜单名称
    private String count;// 菜谱数量
    private boolean collect;// 当前菜谱是否已在此菜单
    private boolean select;// 本地选中状态

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
