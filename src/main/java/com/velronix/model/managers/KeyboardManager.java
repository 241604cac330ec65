/*
 * Builds and caches the data shown in a keyboard's tabs: recent items read from
 * RecentItemDBManager, pattern tabs, GIF tabs, sticker tabs, and built-in emoji pages picked by
 * platform level. One shared instance is created by initialize and replaced by reInit, and the
 * constructor loads the recent items. The network loaders chain through CallbackAdapter callbacks.
 * getPatternList runs recent patterns, then crop items, then emoji-face sets into mPatternList.
 * getGifData runs recent, trending, then user GIFs into mGenericGifList. Callbacks write into
 * whichever field lists are current when they run, and they hand those live lists to the caller
 * rather than copies. The addRecentItem methods store new records stamped with the active user id
 * and the current time.
 */
package com.velronix.model.managers;

import com.velronix.emoji_icons.Emojicon;
import com.velronix.emoji_icons.jelly_bean.Activity;
import com.velronix.emoji_icons.jelly_bean.AnimalAndNature;
import com.velronix.emoji_icons.jelly_bean.FoodAndDrink;
import com.velronix.emoji_icons.jelly_bean.Objects;
import com.velronix.emoji_icons.jelly_bean.SmileAndPeople;
import com.velronix.emoji_icons.jelly_bean.Symbols;
import com.velronix.emoji_icons.jelly_bean.TravelAndPlaces;
import com.velronix.emoji_icons.kitkat.ActivityEmoji;
import com.velronix.emoji_icons.kitkat.Flags;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.GifRecentItem;
import com.velronix.model.db.data.RecentItem;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerSearchResponse;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.data.sticker.StickerNameAndMainImage;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardManager {
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static KeyboardManager sInstance;
    /**
     * Pattern tabs by position: index 0 holds recent generated items, index 1 holds crop items,
     * and each later index holds one emoji-face set. Empty lists are added on some failures so
     * these positions still hold.
     */
    private ArrayList<ArrayList<ImagesBean>> mPatternList = new ArrayList<>();
    /**
     * mIcrops is the crop page appended to mPatternList. mOnlyIcrops is a standalone page from
     * getOnlyICropItems and is never added to a tab list. mRecentPatterns holds copies of the
     * generated recent items.
     */
    private ArrayList<ImagesBean> mRecentPatterns, mIcrops, mOnlyIcrops;
    /**
     * Overwritten for every crop item converted, so after a load they hold the last item's values.
     */
    private String mIcropThumbnail, mIcropUrl;
    private Map<StickerNameAndMainImage, List<ImagesBean>> mRecentStickerList;
    /**
     * The first thumbnail of each emoji-face set that has images, appended across calls. It is
     * replaced with an empty list when an emoji load fails.
     */
    private ArrayList<String> mMainImages = new ArrayList<>();
    /**
     * Raw list indexed by type: 0 holds the sticker recent item, 1 the GIF recent items, and 2 the
     * generated recent item. updateRecentItemsByType and getGifData depend on these positions.
     */
    private ArrayList mRecentItems = new ArrayList();
    /**
     * GIF tabs by position: 0 holds recent GIFs, 1 trending GIFs, and 2 the user's GIFs. The size
     * checks in the GIF callbacks keep each slot from being added twice.
     */
    private ArrayList<ArrayList<?>> mGenericGifList = new ArrayList<>();
    private ArrayList<GifItem> mGifTrendingList = new ArrayList<>();
    private ArrayList<GifItem> mGifItemCloudItems = new ArrayList<>();
    /**
     * Set once the first empty emoji-face page pads the pattern list. Later empty pages, such as
     * the end of paging, then add no placeholder.
     */
    private boolean mIsFirstLoaded;

    public static KeyboardManager getInstance() {
        return sInstance;
    }

    /**
     * Does nothing if an instance already exists. Otherwise the new instance reads the recent
     * items from the database in its constructor.
     */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new KeyboardManager();
        }
    }

    /**
     * Drops the current instance together with every cached list, and builds a fresh one that
     * rereads the recent items from the database.
     */
    public static void reInit() {
        sInstance = null;
        initialize();
    }

    /**
     * Public, so instances can be made apart from the shared one. Each of them loads its own
     * recent items.
     */
    public KeyboardManager() {
        initRecentItems();
    }

    public void setFirstLoaded(boolean firstLoaded) {
        mIsFirstLoaded = firstLoaded;
    }

    public ArrayList<ArrayList<ImagesBean>> getPatternTabList() {
        return mPatternList;
    }

    /**
     * Fetches one page of crop items, converts each to an ImagesBean tagged "crop_me", and appends
     * the page to mPatternList. getPatternList has already placed the recent list at index 0, so
     * the crops land at index 1.
     */
    private void getICropItems(int page, int limit, final CallbackAdapter<ArrayList<ImagesBean>> callback) {
        ICropManager.getInstance().getIcropItems(page, limit, new CallbackAdapter<ArrayList<IcropItem>>() {
            @Override
            public void success(ArrayList<IcropItem> icropDataItems) {
                mIcrops = new ArrayList<>();
                for (IcropItem items : icropDataItems) {
                    // Falls back to the full URL when an item has no thumbnail, so every bean has
                    // a source to show.
                    mIcropThumbnail = items.getThumbnail() != null ? items.getThumbnail() : items.getUrl();
                    mIcropUrl = items.getUrl();
                    ImagesBean imageBean = new ImagesBean<>(mIcropThumbnail, mIcropUrl);
                    imageBean.setId(items.getId());
                    imageBean.setGeneratedType("crop_me");
                    mIcrops.add(imageBean);
                }
                mPatternList.add(mIcrops);
                callback.success(mIcrops);
            }

            @Override
            public void failure(Throwable body) {
                // If only the recent list is present (size 1), an empty list is added so that
                // index 1 stays the crop slot and the emoji-face sets still start at index 2.
                if (mPatternList.size() == 1) {
                    mPatternList.add(new ArrayList<>());
                }
                callback.failure(body);
            }
        });
    }

    /**
     * Converts crop items the same way as getICropItems but leaves mPatternList untouched. It is
     * suited to loading further pages into an existing crop tab.
     */
    public void getOnlyICropItems(int page, int limit, final CallbackAdapter<ArrayList<ImagesBean>> callback) {
        ICropManager.getInstance().getIcropItems(page, limit, new CallbackAdapter<ArrayList<IcropItem>>() {
            @Override
            public void success(ArrayList<IcropItem> icropDataItems) {
                mOnlyIcrops = new ArrayList<>();
                for (IcropItem items : icropDataItems) {
                    mIcropThumbnail = items.getThumbnail() != null ? items.getThumbnail() : items.getUrl();
                    mIcropUrl = items.getUrl();
                    ImagesBean imageBean = new ImagesBean<>(mIcropThumbnail, mIcropUrl);
                    imageBean.setId(items.getId());
                    imageBean.setGeneratedType("crop_me");
                    mOnlyIcrops.add(imageBean);
                }
                callback.success(mOnlyIcrops);
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Appends one list to mPatternList for each emoji-face set returned and records each set's
     * main image. The caller receives the shared mPatternList itself. Both the success path and
     * the failure path end in callback.success.
     */
    public void getEmojiFaceItems(int page, int limit, final CallbackAdapter<ArrayList<ArrayList<ImagesBean>>> callback) {
        EmojiManager.getInstance().getEmojiItems(page, limit, new CallbackAdapter<ArrayList<EmojiData>>() {
            @Override
            public void success(ArrayList<EmojiData> emojiList) {
                for (EmojiData emojiData : emojiList) {
                    ArrayList<ImagesBean> emojiFaceImages = new ArrayList<>();
                    // A set with no images still adds an (empty) pattern list but no main image,
                    // so mMainImages can hold fewer entries than there are emoji-face tabs.
                    if (emojiData.getSetInfo().getImages().size() > 0) {
                        String mainImage = emojiData.getSetInfo().getImages().get(0).getThumbnail();
                        mMainImages.add(mainImage);
                    }
                    List<Image> images = emojiData.getSetInfo().getImages();
                    for (Image image : images) {
                        ImagesBean bean = new ImagesBean<>(image.getThumbnail(), image.getUrl());
                        bean.setId(image.getId());
                        // Every bean carries its set's id, so a tapped image can be traced back to
                        // its set.
                        bean.setSetId(emojiData.getSetInfo().getId());
                        bean.setGeneratedType("emoji_face");
                        emojiFaceImages.add(bean);
                    }
                    mPatternList.add(emojiFaceImages);
                }
                // An empty response on the first load pads the list to three entries. For example,
                // recent plus crop gives size 2, the empty list makes it 3, and index 2 then
                // exists for the emoji-face tab. The flag stops later empty pages from padding
                // again.
                if (emojiList.isEmpty() && !mIsFirstLoaded) {
                    if (mPatternList.size() == 2) {
                        mPatternList.add(new ArrayList<>());
                    }
                    mIsFirstLoaded = true;
                }
                // The list handed back is the live mPatternList whenever it holds any entry.
                callback.success(mPatternList.size() > 0 ? mPatternList : new ArrayList<>());
            }

            @Override
            public void failure(Throwable body) {
                // Failure clears the main images and pads from size 2 to 3, like the empty case,
                // but without checking mIsFirstLoaded. It then reports success so the recent and
                // crop tabs still reach the caller.
                mMainImages = new ArrayList<>();
                if (mPatternList.size() == 2) {
                    mPatternList.add(new ArrayList<>());
                }
                callback.success(mPatternList);
            }
        });
    }

    /**
     * Starts a fresh mGenericGifList with the recent GIFs at index 0, then loads trending and then
     * the user's GIFs. A failure of the trending load ends the chain with failure. A failure of
     * the user GIF load still delivers success.
     */
    public void getGifData(int page, int limit, final CallbackAdapter<ArrayList<ArrayList<?>>> callback) {
        mGenericGifList = new ArrayList<>();
        // Takes the GIF entry at index 1 of mRecentItems, as placed by initRecentItems, and casts
        // it raw to a list.
        ArrayList arrayList = (ArrayList) getRecentItems().get(1);
        mGenericGifList.add(arrayList);
        // Trending is always requested as page 1, whatever page was passed. The page argument only
        // reaches the user GIF request.
        getGifTrendingData(1, limit, new CallbackAdapter<ArrayList<?>>() {
            @Override
            public void success(ArrayList<?> objects) {
                getGifAllUserdata(page, limit, callback);
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Saves the trending page and hands the caller a one-element wrapper holding only that list.
     * The shared GIF tab list is changed only at index 1.
     */
    private void getGifTrendingData(int page, int limit, final CallbackAdapter<ArrayList<?>> callback) {
        final ArrayList<ArrayList<?>> genericTrendingList = new ArrayList<>();
        GifManager.getInstance().getRecentGifs("trending", page, limit, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                mGifTrendingList = response.getData().getGifItems();
                genericTrendingList.add(mGifTrendingList);
                // Inserting at index 1 needs index 0 to be filled already, which getGifData does
                // first. The size check means a second success does not add another trending tab.
                if (mGenericGifList.size() < 2) {
                    mGenericGifList.add(1, mGifTrendingList);
                }
                callback.success(genericTrendingList);
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Page size is fixed at 10 here and the result is not cached.
     */
    public void getOnlyGifTrendingData(int page, final CallbackAdapter<ArrayList<GifItem>> callback) {
        GifManager.getInstance().getRecentGifs("trending", page, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                callback.success(response.getData().getGifItems());
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Same as getOnlyGifTrendingData but with a fixed page size of 12.
     */
    public void getOnlyGifTrendingDataForLandscape(int page, final CallbackAdapter<ArrayList<GifItem>> callback) {
        GifManager.getInstance().getRecentGifs("trending", page, 12, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                callback.success(response.getData().getGifItems());
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Requests the user's GIFs with the fixed "date" argument and stores them at index 2. The size
     * check keeps repeated calls from adding a fourth tab.
     */
    private void getGifAllUserdata(int page, int limit, final CallbackAdapter<ArrayList<ArrayList<?>>> callback) {
        GifManager.getInstance().getUserAllGifs(page, limit, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> items) {
                // A new list is built rather than reusing the returned one, so mGifItemCloudItems
                // is owned here.
                mGifItemCloudItems = new ArrayList<>();
                mGifItemCloudItems.addAll(items);
                if (mGenericGifList.size() < 3) {
                    mGenericGifList.add(mGifItemCloudItems);
                }
                callback.success(mGenericGifList);
            }

            @Override
            public void failure(Throwable body) {
                // The recent and trending tabs already built are still delivered, with an empty
                // list for the user's GIFs at index 2.
                if (mGenericGifList.size() < 3) {
                    mGenericGifList.add(new ArrayList<GifItem>());
                }
                callback.success(mGenericGifList);
            }
        });
    }

    /**
     * Passes one page of the user's GIFs straight through, without touching mGenericGifList.
     */
    public void getOnlyAllUserGif(int page, int limit, final CallbackAdapter<ArrayList<GifItem>> callback) {
        GifManager.getInstance().getUserAllGifs(page, limit, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> items) {
                callback.success(items);
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * The order of the three adds fixes the indexes 0, 1 and 2 that updateRecentItemsByType and
     * getGifData read by position.
     */
    private void initRecentItems() {
        mRecentItems = new ArrayList();
        mRecentItems.add(RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.STICKER));
        mRecentItems.add(RecentItemDBManager.getInstance().getGifRecentItems(RecentItemDBManager.RecentItemType.GIF));
        mRecentItems.add(RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.GENERATED));
    }


    //Standard Emoji Items
    public List<List<Emojicon>> getStandartEmojis(List<Emojicon> recents) {
        // Page 0 is always the caller's recents list. After it come the groups whose Util check
        // passes, in api16, api19 and api21 order. For example, if only the Lollipop check passes,
        // the result has 1 + 8 = 9 pages.
        List<List<Emojicon>> allStandartMojies = new ArrayList<>();
        allStandartMojies.add(recents);
        if (Util.isJellyBean()) {
            allStandartMojies.addAll(getStandartEmoji_api16());
        }
        if (Util.isKitKat()) {
            allStandartMojies.addAll(getStandartEmoji_api19());
        }
        if (Util.isLollipopAndAbove()) {
            allStandartMojies.addAll(getStandartEmoji_api21());
        }
        return allStandartMojies;
    }

    /**
     * Seven category pages with no flags page. Arrays.asList gives fixed-size lists backed by the
     * DATA arrays.
     */
    private List<List<Emojicon>> getStandartEmoji_api16() {
        List<List<Emojicon>> allStandartMojies = new ArrayList<>();
        allStandartMojies.add(Arrays.asList(SmileAndPeople.DATA));
        allStandartMojies.add(Arrays.asList(AnimalAndNature.DATA));
        allStandartMojies.add(Arrays.asList(FoodAndDrink.DATA));
        allStandartMojies.add(Arrays.asList(Activity.DATA));
        allStandartMojies.add(Arrays.asList(TravelAndPlaces.DATA));
        allStandartMojies.add(Arrays.asList(Objects.DATA));
        allStandartMojies.add(Arrays.asList(Symbols.DATA));
        return allStandartMojies;
    }

    /**
     * Eight pages: the same seven categories from the kitkat set plus a flags page.
     */
    private List<List<Emojicon>> getStandartEmoji_api19() {
        List<List<Emojicon>> allStandartMojies = new ArrayList<>();
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.SmileAndPeople.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.AnimalAndNature.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.FoodAndDrink.DATA));
        allStandartMojies.add(Arrays.asList(ActivityEmoji.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.TravelAndPlaces.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.Objects.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.kitkat.Symbols.DATA));
        allStandartMojies.add(Arrays.asList(Flags.DATA));
        return allStandartMojies;
    }

    /**
     * Eight pages, including flags, taken from the others package.
     */
    private List<List<Emojicon>> getStandartEmoji_api21() {
        List<List<Emojicon>> allStandartMojies = new ArrayList<>();
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.SmileAndPeople.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.AnimalAndNature.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.FoodAndDrink.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.Activity.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.TravelAndPlaces.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.Objects.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.Symbols.DATA));
        allStandartMojies.add(Arrays.asList(com.velronix.emoji_icons.others.Flags.DATA));
        return allStandartMojies;
    }


    //Sticker Items
    public void getStickerList(final CallbackAdapter<List<Map<StickerNameAndMainImage, List<ImagesBean>>>> callback) {
        // Result index 0 is a map of recent stickers. Each enabled downloaded set follows as its
        // own single-entry map from its name and main image to its images.
        StickerManager.getInstance().getStickersDownloaded(false, new CallbackAdapter<ArrayList<StickerDownloadedItem>>() {
            @Override
            public void success(ArrayList<StickerDownloadedItem> downloadedItems) {
                // Stamps set ids onto the image beans in place before they are put into the maps,
                // so the images passed on carry their set id.
                addStickerIdWithImageIds(downloadedItems);
                List<Map<StickerNameAndMainImage, List<ImagesBean>>> stickersList = new ArrayList<>();
                mRecentStickerList = getRecentStickerItems();
                stickersList.add(mRecentStickerList);
                for (StickerDownloadedItem downloadedItem : downloadedItems) {
                    // Only sets whose status equals "enabled" get a tab. Other downloaded sets are
                    // skipped but still had their set ids stamped.
                    if (downloadedItem.getStatus().equals("enabled")) {
                        Map<StickerNameAndMainImage, List<ImagesBean>> listMap = new HashMap<>();
                        listMap.put(new StickerNameAndMainImage(downloadedItem.getSetInfo().getMainImage(), downloadedItem.getSetInfo().getName(), downloadedItem.getSetInfo().getSlug(), downloadedItem.getSetInfo().getOwner().getSlug()), downloadedItem.getSetInfo().getImages());
                        stickersList.add(listMap);
                    }
                }
                callback.success(stickersList);
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    /**
     * Writes each set's id into every one of its image beans. Sets with no images are left
     * unchanged.
     */
    private void addStickerIdWithImageIds(ArrayList<StickerDownloadedItem> downloadedItems) {
        for (int i = 0; i < downloadedItems.size(); i++) {
            StickerDownloadedItem currentDownloadedItem = downloadedItems.get(i);
            List<ImagesBean> currentSetBeans = currentDownloadedItem.getSetInfo().getImages();
            for (int j = 0; j < currentSetBeans.size(); j++) {
                ImagesBean currentBean = currentSetBeans.get(j);
                currentBean.setSetId(currentDownloadedItem.getSetInfo().getId());
            }
        }
    }


    //Pattern Items
    public void getPatternList(final int page, final int limit, final CallbackAdapter<ArrayList<ArrayList<ImagesBean>>> callback) {
        // Replaces mPatternList, puts the recent patterns at index 0, and loads crop items.
        // Emoji-face sets are requested whether the crop load succeeds or fails, and the caller's
        // callback is answered only by getEmojiFaceItems.
        mPatternList = new ArrayList<>();
        // Reads from the database synchronously, so mRecentPatterns is ready before it is inserted
        // below.
        getRecentPatternItems(); // get recent items from db
        mPatternList.add(0, mRecentPatterns);
        getICropItems(page, limit, new CallbackAdapter<ArrayList<ImagesBean>>() {
            @Override
            public void success(ArrayList<ImagesBean> patterItem) {
                getEmojiFaceItems(page, limit, callback);
            }

            @Override
            public void failure(Throwable body) {
                getEmojiFaceItems(page, limit, callback);
            }
        });
    }

    /**
     * Unwraps the market response and passes on only its data.
     */
    public void getStickerSearchList(int page, int limit, String tag, final CallbackAdapter<StickerSearchResponse> callback) {
        StickerManager.getInstance().getStickersByTag(page, limit, tag, new CallbackAdapter<StickerMarketResponse<StickerSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerSearchResponse> stickerMarketResponse) {
                callback.success(stickerMarketResponse.getData());
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    public void getGifItem(int page, int limit, String query, final CallbackAdapter<GifResponse> callback) {
        // The page size sent is always 10. The limit argument is not passed on.
        GifManager.getInstance().searchGifs(page, 10, query, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                callback.success(response.getData());
            }

            @Override
            public void failure(Throwable body) {
                callback.failure(body);
            }
        });
    }

    public ArrayList<String> getEmojiFaceMainImageList() {
        // Returns the live list, which emoji loads keep appending to.
        return mMainImages;
    }

    public void setEmojiFaceMainImageList(ArrayList<String> mainImages) {
        mMainImages = mainImages;
    }

    //Keyboard Recent Items
    public ArrayList getRecentItems() {
        // Returns the live list, so changes made by updateRecentItemsByType show through any
        // reference held.
        return mRecentItems;
    }

    /**
     * Wraps the recent sticker images under one key built from fixed placeholder strings, giving
     * the same shape as each downloaded set's map.
     */
    private Map<StickerNameAndMainImage, List<ImagesBean>> getRecentStickerItems() {
        mRecentStickerList = new HashMap<>();
        List<ImagesBean> dbList = RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.STICKER).getImageUris();
        mRecentStickerList.put(new StickerNameAndMainImage("main image", "name"), dbList);
        return mRecentStickerList;
    }


    //get DB Items
    public ArrayList updateRecentItemsByType(RecentItemDBManager.RecentItemType type) {
        // Rereads only the requested type and replaces its slot (0 sticker, 1 GIF, 2 generated) in
        // the existing list. The same list object is returned.
        switch (type) {
            case STICKER:
                mRecentItems.set(0, RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.STICKER));
                break;
            case GENERATED:
                mRecentItems.set(2, RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.GENERATED));
                break;
            case GIF:
                mRecentItems.set(1, RecentItemDBManager.getInstance().getGifRecentItems(RecentItemDBManager.RecentItemType.GIF));
                break;
            default:
                break;
        }
        return mRecentItems;
    }


    // Pattern Recent Items
    private void getRecentPatternItems() {
        // Copies each generated recent bean into a new ImagesBean, so the pattern tab's beans are
        // separate objects from those the database call returned.
        mRecentPatterns = new ArrayList<>();
        ArrayList<ImagesBean> recentGenerated = RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType.GENERATED).getImageUris();
        for (ImagesBean imagesBean : recentGenerated) {
            ImagesBean recentBean = new ImagesBean<>(imagesBean.getSrc(), imagesBean.getOriginalSrc());
            recentBean.setId(imagesBean.getId());
            recentBean.setSetId(imagesBean.getSetId());
            recentBean.setGeneratedType(imagesBean.getGeneratedType());
            mRecentPatterns.add(recentBean);
        }
    }

    public void refreshRecentDataFromDB() {
        // After reInit, getInstance returns a new object. The instance this method ran on keeps
        // its old lists, so listeners of the ALL event need to read through getInstance again.
        KeyboardManager.reInit();
        EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.ALL));
    }

    /**
     * Records a sticker or generated item, including the crop type, against the active user with
     * the current time. Updating mRecentItems is left to updateRecentItemsByType.
     */
    public void addRecentItem(RecentItemDBManager.RecentItemType type, String path, String originalImagePath, String setId,
                              String imageId, String cropMeType) {
        RecentItem recentItem = new RecentItem();
        recentItem.setUserId(Preferences.ACTIVE_USER_ID.get(""));
        recentItem.setType(type);
        recentItem.setPath(path);
        recentItem.setOriginalImagePath(originalImagePath);
        recentItem.setSetId(setId);
        recentItem.setAddedDate(System.currentTimeMillis());
        recentItem.setImageId(imageId);
        recentItem.setGeneratedType(cropMeType);
        RecentItemDBManager.getInstance().addRecentItem(recentItem);
    }

    /**
     * Stores a shared item with a separate path for each messaging target plus a default. No
     * generated type is set here.
     */
    public void addRecentItem(RecentItemDBManager.RecentItemType type, String path, String originalImagePath, String smallGif, String messenger,
                              String whatsapp, String hangouts, String kik, String wechat, String viber,
                              String telegram, String allo, String snapchat, String def, String setId, String imageId) {
        RecentItem recentItem = new RecentItem();
        recentItem.setUserId(Preferences.ACTIVE_USER_ID.get(""));
        recentItem.setType(type);
        recentItem.setPath(path);
        recentItem.setOriginalImagePath(originalImagePath);
        recentItem.setSmallGif(smallGif);
        recentItem.setAddedDate(System.currentTimeMillis());
        recentItem.setMessenger(messenger);
        recentItem.setWhatsup(whatsapp);
        recentItem.setHangouts(hangouts);
        recentItem.setKik(kik);
        recentItem.setWechat(wechat);
        recentItem.setViber(viber);
        recentItem.setTelegra(telegram);
        recentItem.setAllo(allo);
        recentItem.setSnapchat(snapchat);
        recentItem.setDef(def);
        recentItem.setSetId(setId);
        recentItem.setImageId(imageId);
        RecentItemDBManager.getInstance().addRecentItem(recentItem);
    }

    /**
     * GIF recents are built as GifRecentItem and go to their own addGifRecentItem call. They are
     * later read back through getGifRecentItems.
     */
    public void addGifRecentItem(RecentItemDBManager.RecentItemType type, String id, String path, String fframe, String tags, int width, int height) {
        GifRecentItem gifRecentItem = new GifRecentItem();
        gifRecentItem.setGifId(id);
        gifRecentItem.setUserId(Preferences.ACTIVE_USER_ID.get(""));
        gifRecentItem.setType(type);
        gifRecentItem.setPath(path);
        gifRecentItem.setFframe(fframe);
        gifRecentItem.setTags(tags);
        gifRecentItem.setWidth(width);
        gifRecentItem.setHeight(height);
        gifRecentItem.setAddedDate(System.currentTimeMillis());
        RecentItemDBManager.getInstance().addGifRecentItem(gifRecentItem);
    }
}
