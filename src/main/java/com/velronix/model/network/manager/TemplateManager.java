/*
 * Wraps the remote template service behind one lazily created instance and turns each Retrofit
 * call into a callback that checks the response message against the success status. Every request
 * method builds an anonymous CallbackAdapter that forwards the data or a Throwable to the caller's
 * callback. On an HTTP 401 it hands itself to AuthorisationManager for a token refresh, and its
 * reload override repeats the same resource call with the same arguments when given a success
 * status. The list of downloaded template sets is cached in mCachedData: getDownloadedList fills
 * it, a successful order or download resets it, and delete trims it. reloadLastRequest replays a
 * stored Request by dispatching on its method kind and casting its positional parameters.
 */
package com.velronix.model.network.manager;

import com.velronix.model.data.TemplatesMainResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.template.TemplateOrderItem;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.resources.TemplateResource;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every caller of getInstance shares the one resource proxy and the one cached list held here.
 */
public class TemplateManager
{

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TemplateManager sInstance;
    /**
     * Null until a downloaded list is first stored or an order or download resets it; an empty
     * list is read as "must fetch" by both downloadData and getDownloadedList, while null is
     * skipped by downloadData.
     */
    private ArrayList<TemplatesDownloadedListItem>                         mCachedData;
    /**
     * Every request and every retry reads this field when it runs, so a retry started after
     * updateResource goes through the replacement proxy.
     */
    private TemplateResource mTemplateResource;

    /**
     * Private so instances come only from getInstance; the resource proxy is built once here.
     */
    private TemplateManager()
    {
        mTemplateResource = ResourceFactory.createResource(TemplateResource.class);
    }

    /**
     * Empties the list in place rather than nulling it, so afterwards downloadData will refetch
     * and getDownloadedList will go to the network; a null cache stays null.
     */
    public void clearCache()
    {
        if (mCachedData != null)
            mCachedData.clear();
    }

    /**
     * Package-private: only classes in this package can swap the proxy. Adapters already passed to
     * a call are unaffected, but any later reload uses the new field value.
     */
    void updateResource()
    {
        mTemplateResource = ResourceFactory.updateAccessToken(TemplateResource.class);
    }

    /**
     * Refetches only when the cache exists but is empty, for example after clearCache on a loaded
     * list; a cache that was never loaded (null) is left alone. The null callback means the result
     * is only stored in mCachedData.
     */
    public void downloadData()
    {
        if (mCachedData != null && mCachedData.size() == 0)
            getDownloadedList(null);
    }

    /**
     * Lazy creation with no synchronisation: the instance is built on first use.
     */
    public static TemplateManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new TemplateManager();
        }

        return sInstance;
    }


    /**
     * Places an order and reports true on success. A success also resets the downloaded-list cache
     * and refetches it, because the order can change which sets the account holds.
     */
    public void sendTemplateOrder(TemplateOrderItem templateOrderItem ,final CallbackAdapter<Boolean> callbackAdapter)
    {
        final CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>()
        {
            @Override
            public void success(StickerMarketResponse templateListResponse, Response response)
            {
                // The message is compared ignoring case; any other text, including a null message
                // (equalsIgnoreCase(null) is false), goes to the failure branch.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    // A new empty list rather than null makes the following getDownloadedList
                    // fetch, since its size is 0. The refetch is asynchronous, so the caller hears
                    // true before the new list arrives.
                    mCachedData = new ArrayList<>();
                    getDownloadedList(null);
                    callbackAdapter.success(true);
                }
                else
                {
                    // The caller gets a bare Throwable with no message, so the server's text is
                    // not passed on.
                    callbackAdapter.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                // The superclass handling runs first; only a SUCCESS status then resends the order
                // with this same adapter. A second 401 would start another refresh cycle. For any
                // other status this override does not call the caller's callback.
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.sendTemplateOrder(templateOrderItem,this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // getResponse() is null when no HTTP response arrived, such as a network error, so
                // those cases fall to the plain failure branch instead of a token refresh.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    // Passing this adapter lets the refresh call back into reload, which repeats
                    // the request.
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callbackAdapter.failure(new Throwable());
                }
            }
        };

        mTemplateResource.sendTemplateOrder(templateOrderItem,adapter);
    }

    /**
     * Asks the server which templates are already downloaded and passes the whole response, not
     * just its data, to the caller on success.
     */
    public void checkTemplatesDownloaded(final CallbackAdapter<StickerMarketResponse<List<String>>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<List<String>>> adapter = new CallbackAdapter<StickerMarketResponse<List<String>>>()
        {
            @Override
            public void success(StickerMarketResponse<List<String>> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.checkTemplateDownloaded(this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.checkTemplateDownloaded(adapter);
    }

    /**
     * page and limit are final so the anonymous adapter can resend the identical page request from
     * reload.
     */
    public void templateSearch(final int page, final int limit, final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.templateSearch(page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.templateSearch(page, limit, adapter);
    }

    /**
     * Fetches the bought templates. Unlike the other requests, a non-401 failure here forwards the
     * original RetrofitError, so the caller can inspect its status and body.
     */
    public void getBoughtTemplates(final CallbackAdapter<StickerMarketResponse<ArrayList<String>>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<ArrayList<String>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<String>>>()
        {
            @Override
            public void success(StickerMarketResponse<ArrayList<String>> templateResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateResponse.getMessage()))
                {
                    callback.success(templateResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getBoughtTemplates(this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    // The RetrofitError itself is passed on, not a new Throwable.
                    callback.failure(error);
                }
            }
        };

        mTemplateResource.getBoughtTemplates(adapter);
    }

    /**
     * Arguments go to getTopFreeOrPaidTemplates unchanged and in the same order, both on the first
     * call and on a reload.
     */
    public void getFreeOrPaidTemplates(final int price, final String orderBy, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getTopFreeOrPaidTemplates(price, orderBy, page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getTopFreeOrPaidTemplates(price, orderBy, page, limit, adapter);
    }

    /**
     * Loads the combined template data list in one request and passes the response through on
     * success.
     */
    public void getAllData(final CallbackAdapter<StickerMarketResponse<List<TemplatesMainResponse>>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<List<TemplatesMainResponse>>> adapter = new CallbackAdapter<StickerMarketResponse<List<TemplatesMainResponse>>>()
        {
            @Override
            public void success(StickerMarketResponse<List<TemplatesMainResponse>> listStickerMarketResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(listStickerMarketResponse.getMessage()))
                {
                    callback.success(listStickerMarketResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getAllData(this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getAllData(adapter);
    }

    /**
     * Pages through templates filtered by owner type; ownerType, page and limit are captured so
     * that a retry resends the same query.
     */
    public void getTemplateByOwnerType(final String ownerType,final int page,final int limit, final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getTemplatesByOwnerType(ownerType,page,limit,this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getTemplatesByOwnerType(ownerType, page, limit, adapter);
    }

    /**
     * Same flow as getTemplateByOwnerType, filtered by creator instead.
     */
    public void getTemplateByCreator(final String creator,final int page,final int limit, final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateResponse.getMessage()))
                {
                    callback.success(templateResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getTemplatesByCreator(creator,page,limit,this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getTemplatesByCreator(creator,page,limit, adapter);
    }

    /**
     * Registers a download of the set with this id on the server. On success the caller is told
     * first, then the cache is reset and refetched in the background, so code in the caller's
     * success handler still sees the old cached list.
     */
    public void downloadTemplateSet(final String id, final CallbackAdapter<StickerMarketResponse> callback)
    {
        final CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>()
        {
            @Override
            public void success(StickerMarketResponse templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                    // An empty list, not null, makes getDownloadedList fetch; the null callback
                    // means the result only refills the cache.
                    mCachedData = new ArrayList<>();
                    getDownloadedList(null);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.downloadTemplateSet(id, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.downloadTemplateSet(id, adapter);
    }

    /**
     * Fetches the sticker info items of one template set by id; the list in the response is passed
     * through untouched.
     */
    public void getTemplateItem(final String id, final CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>>()
        {
            @Override
            public void success(StickerMarketResponse<ArrayList<StickerInfoItemResponse>> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getTemplateItem(id, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getTemplateItem(id, adapter);
    }

    /**
     * Finds templates that share tags with the given template id; templateId is captured for the
     * retry in reload.
     */
    public void getSimilarTemplatesByTag(final String templateId, final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.getSimilarTemplatesByTag(templateId, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.getSimilarTemplatesByTag(templateId, adapter);
    }

    /**
     * Sends the caller's query map as is. The retry in reload reuses the same map reference, so
     * entries changed between the first call and the retry appear in the retried request.
     */
    public void searchTemplates(final HashMap<String, Object> queryMap ,final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> callback)
    {
        final CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>()
        {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> templateListResponse, Response response)
            {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                {
                    callback.success(templateListResponse);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if (ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.searchTemplates(queryMap, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };

        mTemplateResource.searchTemplates(queryMap, adapter);
    }

    /**
     * Returns the downloaded template sets, from the cache when it is usable and from the server
     * otherwise. callback may be null, as downloadData and the refresh paths use it; every call on
     * it is guarded.
     */
    public void getDownloadedList(final CallbackAdapter<ArrayList<TemplatesDownloadedListItem>> callback)
    {
        // Goes to the network when the cache is null, empty, or Util.updateCache reports the
        // template cache as due. Example: 3 cached items and updateCache false means no request,
        // and the cached list is handed back at once.
        if (null == mCachedData || mCachedData.size() <= 0 || Util.updateCache(Util.CacheType.TEMPLATE))
        {
            final CallbackAdapter<StickerMarketResponse<ArrayList<TemplatesDownloadedListItem>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<TemplatesDownloadedListItem>>>()
            {
                @Override
                public void success(StickerMarketResponse<ArrayList<TemplatesDownloadedListItem>> templateListResponse, Response response)
                {
                    // A null message is reported as failure in its own branch, before the
                    // case-insensitive comparison.
                    if (templateListResponse.getMessage() != null)
                    {
                        if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(templateListResponse.getMessage()))
                        {
                            // The response's list replaces the cache, and the current time in
                            // milliseconds is stored under TEMPLATE_CACHE_UPDATE_TIME; both happen
                            // before the caller is notified.
                            mCachedData = templateListResponse.getData();
                            Preferences.TEMPLATE_CACHE_UPDATE_TIME.set(System.currentTimeMillis());

                            if (callback != null)
                            {
                                callback.success(templateListResponse.getData());
                            }
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.failure(new Throwable());
                            }
                        }
                    }
                    else
                    {
                        if (callback != null)
                        {
                            callback.failure(new Throwable());
                        }
                    }
                }

                @Override
                public void reload(ResponseStatus status)
                {
                    super.reload(status);

                    if (ResponseStatus.SUCCESS.equals(status))
                    {
                        // The retry reuses this adapter, so the same possibly-null caller callback
                        // gets the outcome.
                        mTemplateResource.getDownloadedTemplates(this);
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    {
                        AuthorisationManager.getInstance().updateAccessToken(this);
                    }
                    else
                    {
                        if (callback != null)
                        {
                            callback.failure(new Throwable());
                        }
                    }
                }
            };

            mTemplateResource.getDownloadedTemplates(adapter);
        }
        else
        {
            // The cached list object itself is passed, with no copy, so a caller that changes it
            // changes the cache.
            if (callback != null)
                callback.success(mCachedData);
        }
    }


    /**
     * Deletes a template set on the server and reports the result as a Boolean. A non-success
     * message is delivered as success(false), not as failure; only transport errors and non-401
     * HTTP errors reach failure.
     */
    public void delete(final String id, final CallbackAdapter<Boolean> callback)
    {
        final CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>()
        {
            @Override
            public void success(StickerMarketResponse deleteTemplateResponse, Response response)
            {
                boolean deleted = ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(deleteTemplateResponse.getMessage());
                // The caller is notified before the cache is trimmed, and nothing is removed
                // locally unless the server reported success.
                callback.success(deleted);
                if (!deleted)
                    return;

                // Finds the first cached item whose set id equals id, then removes it after the
                // loop ends; removing inside the for-each would throw
                // ConcurrentModificationException. Example: cache [A, B, C] with B matching leaves
                // [A, C]. With a null cache or no match, nothing changes.
                TemplatesDownloadedListItem removedItem = null;
                if (mCachedData != null)
                {
                    for(TemplatesDownloadedListItem cachedItem : mCachedData)
                    {
                        if(cachedItem.getSetInfo().getId().equals(id))
                        {
                            removedItem = cachedItem;
                            break;
                        }

                    }
                }
                if(removedItem != null)
                    mCachedData.remove(removedItem);
            }

            @Override
            public void reload(ResponseStatus status)
            {
                super.reload(status);

                if(ResponseStatus.SUCCESS.equals(status))
                {
                    mTemplateResource.deleteTemplateSet(id, this);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if(error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
                else
                {
                    callback.failure(new Throwable());
                }
            }
        };
        mTemplateResource.deleteTemplateSet(id, adapter);
    }

    /**
     * Replays a stored request by its method kind, reading parameters by position and casting
     * them; each kind's list must hold values of the expected types in that order. A null request
     * is ignored, and kinds not listed fall through the switch with no action.
     */
    public void reloadLastRequest(Request request)
    {
        if (request != null)
        {
            switch (request.getRequestMethod())
            {
                case TEMPLATES_POPULAR:
                    // Example: parameters [2, 20] become templateSearch(2, 20, adapter). The
                    // Integer casts unbox, so a null element throws NullPointerException.
                    templateSearch((Integer) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), request.getRequestAdapter());
                    break;

                case CHECK_STICKER_DOWNLOADED:
                    checkTemplatesDownloaded(request.getRequestAdapter());
                    break;

                case GET_FREE_OR_PAID_TEMPLATES:
                    // Positional order is price, orderBy, page, limit, matching the
                    // getFreeOrPaidTemplates signature.
                    getFreeOrPaidTemplates((Integer) request.getRequestParameterList().get(0), (String) request.getRequestParameterList().get(1),(Integer) request.getRequestParameterList().get(2),(Integer) request.getRequestParameterList().get(3), request.getRequestAdapter());
                    break;

                case TEMPLATES_ALL_DATA:
                    // TEMPLATES_ALL_DATA replays searchTemplates with the stored query map (an
                    // unchecked cast); GET_TEMPLATE_ALL_DATA below is the kind that replays
                    // getAllData.
                    searchTemplates((HashMap<String, Object>) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;

                case GET_TEMPLATES_BY_OWNER_TYPE:
                    getTemplateByOwnerType((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1),(Integer) request.getRequestParameterList().get(2), request.getRequestAdapter());
                    break;

                case GET_TEMPLATES_BY_CREATOR:
                    getTemplateByCreator((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1),(Integer) request.getRequestParameterList().get(2), request.getRequestAdapter());
                    break;

                case GET_TEMPLATE_DATA:
                    getTemplateItem((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;

                case GET_TEMPLATE_ALL_DATA:
                    getAllData(request.getRequestAdapter());
                    break;

                case DOWNLOAD_TEMPLATE_SET:
                    downloadTemplateSet((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                // A stored adapter of null is tolerated here, because getDownloadedList checks
                // callback before each use.
                case GET_DOWNLAODED_TEMPLATES:
                    getDownloadedList(request.getRequestAdapter());
                    break;

                case GET_SIMILAR_TEMPLATES_BY_TAG:
                    getSimilarTemplatesByTag((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;

                case DELETE_TEMPLATE:
                    // The stored adapter must accept a Boolean, since delete reports its result as
                    // success(true or false).
                    delete((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;

                case SEND_TEMPLATES_ORDER:
                    sendTemplateOrder((TemplateOrderItem) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;

            }
        }
    }
}
