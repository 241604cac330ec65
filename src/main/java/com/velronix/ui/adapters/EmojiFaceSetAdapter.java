/*
 * Shows one emoji-face set as a list of oval thumbnails and opens a details fragment when a face
 * is tapped. While attached to a RecyclerView, the adapter listens on the EventBus: a
 * DeleteEmojiFaceItemEvent whose id matches this adapter starts a server-side delete, and the face
 * leaves the list once the server confirms. If a delete fails while offline, the request is queued
 * with RequestManager and replayed on the next NETWORK_CHANGE event that finds the network up.
 * Progress-bar and keyboard-refresh events tied to a deletion are posted back on the bus.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.DeleteEmojiFaceItemEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.fragments.EmojiFaceDetailsFragment;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmojiFaceSetAdapter extends RecyclerView.Adapter<EmojiFaceSetAdapter.ViewHolder> {
    private List<Image> mEmojiFaceList;
    private Context mContext;
    /**
     * The set id is sent to the details fragment on tap and is carried by delete events back into
     * removeElement.
     */
    private String mSetID;
    /**
     * Identifies this adapter among several: delete events are handled only when their id equals
     * it, and it is passed to the details fragment as main_adapter_position.
     */
    private int mId;
    private int currentEmojiPosition;
    private String emojiID;
    /**
     * True while a failed delete waits in RequestManager for the network; cleared when a delete
     * succeeds.
     */
    private boolean mReloadLastRequest;
    private HandleClick mHandleClick;

    public interface HandleClick {
        void handleClick();
    }

    public void setHandleClick(HandleClick handleClick){
        this.mHandleClick = handleClick;
    }

    EmojiFaceSetAdapter(List<Image> item, Context context, String setID, int id) {
        this.mEmojiFaceList = item;
        this.mSetID = setID;
        this.mId = id;
        mContext = context;
    }

    @Override
    public EmojiFaceSetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emoji_face, parent, false);
        final ViewHolder viewHolder = new EmojiFaceSetAdapter.ViewHolder(v);
        // The click handler later casts this context to GeneratedActivity, so the list must be
        // shown inside that activity.
        mContext = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EmojiFaceSetAdapter.ViewHolder holder, int position) {
        Image item = getItem(position);
        // The background stays hidden until the thumbnail has loaded and then appears along with
        // it.
        holder.backgroundImageview.setVisibility(View.GONE);
        holder.frescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                holder.emojiFaceImage.setVisibility(View.VISIBLE);
                holder.backgroundImageview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShareFinish() {

            }
        });
        holder.frescoImageLoader.setOval(70);
        holder.frescoImageLoader.load(item.getThumbnail());


    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView emojiFaceImage;
        private ImageView backgroundImageview;
        private FrescoImageLoader frescoImageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            emojiFaceImage = (SimpleDraweeView) itemView.findViewById(R.id.emoji_face_imgView);
            backgroundImageview = (ImageView) itemView.findViewById(R.id.backgroundImage);
            frescoImageLoader = new FrescoImageLoader(mContext, emojiFaceImage, false);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // Ignores taps that arrive while the item is being removed or rebound.
            if (position == RecyclerView.NO_POSITION) return;
            // The details screen takes a 1-based position as a string, so tapping the first face
            // sends "1".
            String emojiFacePosition = String.valueOf(position + 1);

            Bundle bundle = new Bundle();
            // The list is cast to ArrayList, so the constructor must be given one or this line
            // throws ClassCastException.
            bundle.putParcelableArrayList("arrayList", ((ArrayList) mEmojiFaceList) );
            bundle.putString("Position", emojiFacePosition);
            bundle.putInt("main_adapter_position", mId);
            bundle.putString("setID", mSetID);
            EmojiFaceDetailsFragment fragment = new EmojiFaceDetailsFragment();
            fragment.setArguments(bundle);
            FragmentManager manager = ((GeneratedActivity) mContext).getSupportFragmentManager();
            showEmojiFaceDetailsFragment(manager, fragment);
        }
    }

    @Override
    public int getItemCount() {
        return mEmojiFaceList.size();
    }

    private Image getItem(int position) {
        return mEmojiFaceList.get(position);
    }

    private void removeElement(int position, final String setID) {
        // The success and failure callbacks use the face and id captured here, so a later call
        // made before the callback runs does not change which face is removed.
        currentEmojiPosition = position;
        emojiID = getItem(currentEmojiPosition).getId();
        final Image face = getItem(position);
        final String faceID = emojiID;
        EmojiManager.getInstance().deleteUserEmojiFace(setID, faceID, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // Finds the captured face again because the list may have shifted; if the face is
                // already gone, nothing is removed.
                int index = mEmojiFaceList.indexOf(face);
                if (index >= 0) {
                    mEmojiFaceList.remove(index);
                    notifyItemRemoved(index);
                }
                EventBus.getDefault().post(new ShowProgressBarEvent(false));
                EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN, true));
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {
                // Queue the deletion to be retried once the network comes back
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The callback itself is stored with the request, so a later reload runs the
                    // same success and failure handling.
                    Request request = new Request(this, RequestMethod.DELETE_FACE_EMOJI, EmojiManager.class);
                    List<String> paramList = new ArrayList<>();
                    paramList.add(setID);
                    paramList.add(faceID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(EmojiFaceSetAdapter.class, request);
                } else {
                    // An online failure only hides the progress bar, and the face stays in the
                    // list.
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                }
            }
        });
    }

    private void showEmojiFaceDetailsFragment(FragmentManager activity, Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = activity.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // Adding to the back stack lets Back return to the face set.
                transaction.replace(R.id.imoji_tag_container, fragment).addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(DeleteEmojiFaceItemEvent event) {
        if (event.getId() == mId) {
            removeElement(event.getPosition(), event.getSetID());
        }
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Replays only when a delete was actually queued and the network is now available.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(EmojiFaceSetAdapter.class);
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is paired with unregister on detach, so the adapter takes bus events only
        // while it is shown in a list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }
}
