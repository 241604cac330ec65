/*
 * Turns rows from the recent-item tables into display beans. Sticker-table rows become ImagesBean
 * objects, filled in one of two ways depending on whether the stored path ends in ".gif", while
 * GIF-table rows become GifItem objects with tags parsed from a '#'-separated string.
 * getRecentItem and getGifRecentItems reverse the table order, and getRecentStickerItems keeps it.
 */
package com.velronix.model.managers;

import com.velronix.model.ImageListSet;
import com.velronix.model.db.data.GifRecentItem;
import com.velronix.model.db.data.RecentItem;
import com.velronix.model.db.tables.DBManager;
import com.velronix.model.network.data.gif.GifBean;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifTag;
import com.velronix.model.network.data.sticker.ImagesBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentItemDBManager extends DBManager {

    private static RecentItemDBManager instance;

    public static RecentItemDBManager getInstance() {
        if (instance == null) {
            instance = new RecentItemDBManager();
        }
        return instance;
    }

    private RecentItemDBManager() {

    }

    /**
     * Kinds of recent item, each paired with a lowercase string that getValue returns.
     */
    public enum RecentItemType {
        GIF("gif"),
        STICKER("sticker"),
        GENERATED("generated");

        private String mValue;

        RecentItemType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public void addRecentItem(RecentItem recentItem) {
        getRecentItemTable().insertRecentStickerItem(recentItem);
    }

    /**
     * Keeps table order and copies only the path and original path of each row.
     */
    public ArrayList<ImagesBean> getRecentStickerItems(RecentItemType type) {

        final ArrayList<ImagesBean> stickerItemArrayList = new ArrayList<>();

        final List<RecentItem> recentStickerItems = getRecentItemTable().getRecentItemsByType(type);

        for (RecentItem recentItem : recentStickerItems) {
            stickerItemArrayList.add(new ImagesBean(recentItem.getPath(), recentItem.getOriginalImagePath()));
        }

        return stickerItemArrayList;
    }

    public ImageListSet getRecentItem(RecentItemType type) {

        final ArrayList<ImagesBean> stickerItemArrayList = new ArrayList<>();

        final List<RecentItem> recentStickerItems = getRecentItemTable().getRecentItemsByType(type);

        for (RecentItem recentItem : recentStickerItems) {
            // The comparison includes the dot and is case-sensitive, so "a/b.GIF" and a path with
            // no dot both take the non-GIF branch.
            final boolean isGif = getItemType(recentItem.getPath()).equals(".gif");
            ImagesBean imagesBean = new ImagesBean();
            if (isGif) {
                // For GIFs the stored path holds the first frame and the original path holds the
                // animated source.
                imagesBean.setFirstFrame(recentItem.getPath());
                imagesBean.setSrc(recentItem.getOriginalImagePath());
                imagesBean.setSmallGif(recentItem.getSmallGif());
                imagesBean.setSetId(recentItem.getSetId());
                imagesBean.setId(recentItem.getImageId());
                imagesBean.setSocialParams(recentItem);
            } else {
                imagesBean.setSrc(recentItem.getPath());
                imagesBean.setOriginalSrc(recentItem.getOriginalImagePath());
                imagesBean.setSmallGif(recentItem.getSmallGif());
                imagesBean.setSetId(recentItem.getSetId());
                imagesBean.setId(recentItem.getImageId());
                imagesBean.setSocialParams(recentItem);
                // Generated type is set only on the non-GIF branch.
                imagesBean.setGeneratedType(recentItem.getGeneratedType());
            }
            stickerItemArrayList.add(imagesBean);
        }

        Collections.reverse(stickerItemArrayList);

        ImageListSet imageListSet = new ImageListSet();
        imageListSet.setImageUris(stickerItemArrayList);

        return imageListSet;
    }

    /**
     * Returns the text from the last dot onward, e.g. "x/y.png" gives ".png", and a dot in a
     * directory name counts too, so "a.b/c" gives ".b/c"; null or no dot gives "".
     */
    public String getItemType(String url) {
        if (url == null || url.lastIndexOf(".") < 0) return "";

        return url.substring(url.lastIndexOf("."));
    }

    public void addGifRecentItem(GifRecentItem gifRecentItem) {
        getGifRecentItemTable().insertRecentGifItem(gifRecentItem);
    }

    /**
     * Each row becomes a GifItem whose small GIF bean carries path, width and height, plus a
     * first-frame bean, tags and id; the list is reversed at the end.
     */
    public ArrayList<GifItem> getGifRecentItems(RecentItemType type) {

        final ArrayList<GifItem> gifItemArrayList = new ArrayList<>();

        final List<GifRecentItem> recentGifItem = getGifRecentItemTable().getRecentItemsByType(type);
        for (GifRecentItem gifRecentItem : recentGifItem) {
            GifItem gifItem = new GifItem();

            GifBean bean = new GifBean();
            bean.setImage(gifRecentItem.getPath());
            bean.setWidth(gifRecentItem.getWidth());
            bean.setHeight(gifRecentItem.getHeight());

            GifBean firstFrameBean = new GifBean();
            firstFrameBean.setImage(gifRecentItem.getFframe());

            gifItem.setGifSmall(bean);
            gifItem.setFirstFrame(firstFrameBean);

            gifItem.setTags(getTagFromString(gifRecentItem.getTags()));
            gifItem.setId(gifRecentItem.getGifId());

            gifItemArrayList.add(gifItem);
        }

        Collections.reverse(gifItemArrayList);

        return gifItemArrayList;
    }

    /**
     * tag must be non-null. "cat#funny" gives two tags, "#cat" gives an empty-named tag before
     * "cat", and "" gives one tag with an empty name; trailing empty pieces are dropped by
     * String.split.
     */
    private List<GifTag> getTagFromString(String tag) {
        List<GifTag> tagsBeanList = new ArrayList<>();

        final String[] items = tag.split("#");
        for (String item : items) {
            GifTag gifTagsBean = new GifTag();
            gifTagsBean.setName(item);
            tagsBeanList.add(gifTagsBean);
        }
        return tagsBeanList;
    }

}
