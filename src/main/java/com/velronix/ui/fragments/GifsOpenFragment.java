/*
 * Shows one GIF full-screen from the fragment arguments and offers edit, share and remove actions,
 * closing itself by popping the back stack. onCreateView reads "gifID" and "gifImage" from the
 * arguments, starts the image load and routes all four clickable views to onClick. Removing goes
 * through GifManager. When that call fails with no network, the request is queued in
 * RequestManager under this class and mReloadLastRequest is set. The NETWORK_CHANGE event,
 * delivered by EventBus between onAttach and onDetach, then replays the queued request.
 */
package com.velronix.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.DeleteGifEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.utils.IntentHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifsOpenFragment extends Fragment implements View.OnClickListener {


    private String gifID;
    /**
     * True only while a delete is queued offline in RequestManager; a successful delete clears it,
     * and onEvent replays the queue only while it is set.
     */
    private boolean mReloadLastRequest;
    /**
     * Captured in onAttach and used as the context for the share intent.
     */
    private Context mContext;

    @BindView(R.id.tapToCancel)
    View mTapToCancel;

    @BindView(R.id.gifImage)
    SimpleDraweeView mGifImage;

    @BindView(R.id.edit_gif_btn)
    CustomButton mEditButton;

    @BindView(R.id.share_gif_btn)
    CustomButton mShareButton;

    @BindView(R.id.remove_gif_btn)
    CustomButton mRemoveButton;

    @BindView(R.id.gifOpenProgressBar)
    MaterialProgressBar mProgressBar;


    /**
     * The parameters are not stored; the fragment still reads all its data from getArguments(), so
     * callers must set arguments exactly as with the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public GifsOpenFragment(GifResultAdapter gifResultAdapter, List<GifItem> gifItems) {

    }


    public GifsOpenFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mFragmentView = inflater.inflate(R.layout.fragment_gif_open, container, false);
        ButterKnife.bind(this, mFragmentView);

        FrescoImageLoader imageLoader = new FrescoImageLoader(getActivity(), mGifImage, true);

        // The arguments bundle must hold "gifID" and "gifImage"; deleteGif and the buttons read
        // more keys from the same bundle later.
        Bundle bundle = getArguments();
        gifID = bundle.getString("gifID");
        imageLoader.load(bundle.getString("gifImage"));

        imageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                // The progress bar stays visible until the image has finished loading.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onShareFinish() {
            }
        });

        // All four views share this fragment as their listener, and onClick dispatches on the view
        // id.
        mTapToCancel.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mRemoveButton.setOnClickListener(this);


        return mFragmentView;
    }


    /**
     * Asks GifManager to delete the GIF with the given id. Only a true response acts: it marks the
     * user as updated and posts a DeleteGifEvent with 0 for "private" or 1 for "public" (any other
     * value posts none). It then posts a keyboard refresh for GIF pages and closes this screen.
     */
    public void deleteGif(final String id) {
        GifManager.getInstance().delete(id, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean response) {
                if (response) {
                    Bundle bundle = getArguments();
                    // equals is called on the stored privacy string, so the arguments must carry
                    // "gifPrivacy" for a successful delete to be handled.
                    if (bundle.getString("gifPrivacy").equals("private")) {
                        UserManager.getInstance().setUserUpdated(true);
                        EventBus.getDefault().post(new DeleteGifEvent(bundle.getString("gifID"), 0));
                    } else if (bundle.getString("gifPrivacy").equals("public")) {
                        UserManager.getInstance().setUserUpdated(true);
                        EventBus.getDefault().post(new DeleteGifEvent(bundle.getString("gifID"), 1));
                    }
                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.GIF));
                    // The response can arrive after the fragment has left its activity, so the
                    // back-stack pop is skipped when there is no activity.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    mReloadLastRequest = false;
                }
            }

            @Override
            public void failure(Throwable body) {
                // Failures while a network is available are dropped; only offline failures are
                // queued for replay.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;

                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The queued request carries this same callback object, the delete method and
                    // the id, so a replay after reconnecting ends in the success handler above.
                    Request request = new Request(this, RequestMethod.DELETE_GIF, GifManager.class);
                    List paramList = new ArrayList();
                    paramList.add(id);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifsOpenFragment.class, request);
                }

            }


        });

    }


    /**
     * EventBus delivers this by method name while the fragment is registered. When connectivity
     * returns and a delete is pending, RequestManager replays the requests stored under this
     * class.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:

                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest) {
                        RequestManager.getInstance().reload(GifsOpenFragment.class);
                    }
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {

        int currentID = v.getId();
        switch (currentID) {
            case R.id.tapToCancel:
                // Tapping outside the content closes only this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.edit_gif_btn:
                Intent editGIFIntent = new Intent(getActivity(), GifUploadActivity.class);
                Bundle gifBundle = getArguments();
                // The whole arguments bundle is passed on, so the upload screen receives every key
                // this fragment was opened with.
                editGIFIntent.putExtras(gifBundle);
                startActivity(editGIFIntent);
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, not only
                // this fragment.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            case R.id.remove_gif_btn:

                deleteGif(gifID);
                break;

            case R.id.share_gif_btn:
                // Shares the "gifImage" string from the arguments, using the context saved in
                // onAttach.
                IntentHelper.launchShareIntent(getArguments().getString("gifImage"), mContext);
                break;

            default:
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Paired with unregister in onDetach, so network events arrive only while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
