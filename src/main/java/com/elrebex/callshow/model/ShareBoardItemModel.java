/*
 * Share-board entry: type picks the target, resId and title are stored as given, and isShareItem
 * tells targets apart from other entries by value.
 */
package com.elrebex.callshow.model;

public class ShareBoardItemModel implements IModel {
    public static final int TYPE_SHARE_MOMENT = 0x0001;
    public static final int TYPE_SHARE_QZONE = 0x0002;
    public static final int TYPE_SHARE_WEIBO = 0x0005;
    public static final int TYPE_SHARE_WECHAT = 0x0000;
    public static final int TYPE_SHARE_QQ = 0x0003;

    public static final int TYPE_SHARE_DOUYIN = 0x0004;

    public int type;
    public int resId;
    public String title;

    public ShareBoardItemModel(int type, int resId, String title) {
        this.type = type ;
        this.resId = resId;
        this.title = title;
    }

    /**
     * Any type up to 5, including negatives, returns true; 6 or more returns false.
     */
    public boolean isShareItem(){
        if (type <= TYPE_SHARE_WEIBO){
            return true;
        }
        return false;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SHARE_BOARD_ITEM;
    }
}
