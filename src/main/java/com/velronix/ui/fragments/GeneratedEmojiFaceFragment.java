/*
 * Shows generated emoji face sets in a vertical list, fetched from EmojiManager ten at a time.
 * Page 1 loads on creation, and later pages load as scrolling nears the end. The adapter and drag
 * helper are built on the first non-empty page; later pages replace the data on refresh or append
 * after the bottom loader is removed. Between onAttach and onDetach it handles EventBus events for
 * edit mode, deletion, progress display and the empty view. The host must be a GeneratedActivity,
 * because the context is cast to it.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.events.DeleteEmojiFaceSetEvent;
import com.velronix.events.EditModeToggleEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.adapters.GeneratedEmojiFaceAdapter;
import com.velronix.ui.adapters.SimpleItemTouchHelperCallback;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GeneratedEmojiFaceFragment extends Fragment
    implements GeneratedEmojiFaceAdapter.OnStartDragListener, View.OnClickListener {

  @BindView(R.id.generated_emoji_face_list)
  RecyclerView mGeneratedEmojiFaceRV;
  @BindView(R.id.emptyTextView)
  ViewGroup mEmptyTextView;

  /**
   * Replaced on every load, so it holds only the latest page's items, which are handed to the
   * adapter to refresh or append.
   */
  private ArrayList<EmojiData> mList;
  private LinearLayoutManager mLayoutManager;
  private GeneratedEmojiFaceAdapter mAdapter;
  private EndlessRecyclerViewScrollListener mEndlessScrollListener;
  private Context mContext;
  private SimpleItemTouchHelperCallback mCallback;
  private ItemTouchHelper mItemTouchHelper;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_generated_emoji_face, container, false);
    ButterKnife.bind(this, fragmentView);
    configureRecyclerView();
    mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
      @Override public void onLoadMore(int page, int totalItemsCount) {
        // The loader row is added before the request, and the success path removes it before
        // appending or when the page comes back empty.
        mAdapter.addBottomLoader();
        loadEmojiData(page, false);
      }
    };
    mEmptyTextView.setOnClickListener(this);
    mGeneratedEmojiFaceRV.addOnScrollListener(mEndlessScrollListener);
    // First load uses refresh true, so an empty result shows the empty view instead of removing a
    // loader that was never added.
    loadEmojiData(1, true);
    // Change animations take zero time, so updated rows redraw at once.
    mGeneratedEmojiFaceRV.getItemAnimator().setChangeDuration(0);
    return fragmentView;
  }

  private void loadEmojiData(final int page, final boolean refresh) {
    mList = new ArrayList<EmojiData>();
    EmojiManager.getInstance()
        .getEmojiItems(page, 10, new CallbackAdapter<ArrayList<EmojiData>>() {
          @Override public void success(ArrayList<EmojiData> emojiList) {
            // The callback can arrive after the fragment is detached, and then getActivity and the
            // cast would fail, so all work is skipped.
            if (isAdded()) {
              ((GeneratedActivity) getActivity()).setReadyForEdit(true);
              mList.addAll(emojiList);
              ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
              mGeneratedEmojiFaceRV.setVisibility(View.VISIBLE);
              Event event = new Event(EventType.DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE);
              // An empty page on refresh means there are no sets at all: the empty view is shown
              // and edit is disabled. An empty later page only drops the loader row.
              if (emojiList.size() == 0) {
                if (refresh) {
                  mEmptyTextView.setVisibility(View.VISIBLE);
                  event.setEnableEdite(false);
                  EventBus.getDefault().post(event);
                } else {
                  mAdapter.removeLoader();
                }
                event.setEnableEdite(false);
              }else {
                event.setEnableEdite(true);
                EventBus.getDefault().post(event);
                mEndlessScrollListener.setLoading(false);
                mEmptyTextView.setVisibility(View.GONE);
                // The first non-empty page builds the adapter and attaches the touch helper. Until
                // then mCallback and mItemTouchHelper are null, which the edit-mode and drag
                // handlers depend on.
                if (mAdapter == null) {
                  mAdapter =
                      new GeneratedEmojiFaceAdapter(mList, mContext, getActivity(), GeneratedEmojiFaceFragment.this);
                  mGeneratedEmojiFaceRV.setLayoutManager(mLayoutManager);
                  mGeneratedEmojiFaceRV.setAdapter(mAdapter);
                  mCallback = new SimpleItemTouchHelperCallback(mAdapter);
                  mItemTouchHelper = new ItemTouchHelper(mCallback);
                  mItemTouchHelper.attachToRecyclerView(mGeneratedEmojiFaceRV);

                } else {
                  // Refresh resets the scroll listener's paging and replaces all rows. Otherwise,
                  // for example when page 2 returns 10 items, the loader row is removed and those
                  // 10 are appended.
                  if (refresh) {
                    mEndlessScrollListener.resetListener();
                    mAdapter.refreshData(mList);
                  } else {
                    mAdapter.removeLoader();
                    mAdapter.addMore(mList);
                  }
                }
              }
              ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
            }
          }

          // When offline and attached it shows the snackbar and hides the progress. Other failures
          // while attached hide the progress, drop the loader row and let paging load again.
          @Override public void failure(Throwable ex) {
            if (!NetworkUtil.isNetworkAvailable()) {
              if (isAdded()) {
                EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
                Request request =
                    new Request(this, RequestMethod.GET_FACE_EMOJI_ITEMS,
                        EmojiManager.class);
                List paramList = new ArrayList();
                paramList.add(page);
                paramList.add(10);
                request.setRequestParameterList(paramList);
              }
            } else if (isAdded()) {
              ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
              // Only paging loads (refresh false) add a loader row, so only they remove one. The
              // adapter check covers a failure before any page built it.
              if (!refresh && mAdapter != null) {
                mAdapter.removeLoader();
              }
              mEndlessScrollListener.setLoading(false);
            }
          }
        });
  }

  /**
   * Requires a loaded adapter; calling before the first non-empty page throws on the null adapter.
   */
  public void downloadEmojiFaceSet() {
    mAdapter.closeBottomSheetDialog();
    mAdapter.downloadEmojiFaceSet();
  }

  private void configureRecyclerView() {
    // Clearing the adapter makes the next successful load build a new one bound to this freshly
    // inflated list.
    mAdapter = null;
    mLayoutManager = new LinearLayoutManager(mContext);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mGeneratedEmojiFaceRV.setLayoutManager(mLayoutManager);
  }

  /**
   * Needs both the adapter and the touch callback, which exist only after a non-empty page has
   * loaded.
   */
  public void onEvent(EditModeToggleEvent event) {
    mAdapter.toggleEditMode(event.isInEditMode());
    mCallback.setInEditMode(event.isInEditMode());
  }

  /**
   * Event listener. Callback that receive when emoji face set need to deleted
   *
   * @param event {@link DeleteEmojiFaceSetEvent}
   */
  public void onEvent(DeleteEmojiFaceSetEvent event) {
    // A delete arriving before any adapter exists is ignored.
    if (mAdapter != null) {
      mAdapter.delete(event.getPosition());
    }
  }

  public void onEvent(ShowProgressBarEvent event) {
    // Tints the progress spinner white with SRC_IN before showing it and its surrounding layout.
    // Hiding it hides both.
    if (event.isShowProgress()) {
      ((GeneratedActivity) mContext).getLoadingProgress()
          .getIndeterminateDrawable()
          .setColorFilter(ContextCompat.getColor(mContext, R.color.color_white),
              PorterDuff.Mode.SRC_IN);

      ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.VISIBLE);
      ((GeneratedActivity) mContext).getProgressLayout().setVisibility(View.VISIBLE);
    } else {
      ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
      ((GeneratedActivity) mContext).getProgressLayout().setVisibility(View.GONE);

    }
  }

  /**
   * Only SHOW_EMOJI_FACE_EMPTY_VIEW is acted on. Other Event types, including those this fragment
   * posts itself, fall to default.
   */
  public void onEvent(Event event) {
    switch (event.getEventType()) {
      case SHOW_EMOJI_FACE_EMPTY_VIEW:
        mEmptyTextView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
    // Registration lasts from attach to detach, which is longer than the view exists, so handlers
    // that touch bound views rely on the view being created.
    EventBus.getDefault().register(this);
  }

  @Override public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDragStarted(RecyclerView.ViewHolder holder) {
    // Valid only once the first non-empty page has created the touch helper.
    mItemTouchHelper.startDrag(holder);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.emptyTextView:
        // Request code 10 identifies the permission result. The download check runs here only when
        // the call returns true.
        if (PermissionUtils.checkMultiplePermissions(getActivity(),
            PermissionUtils.camera_storage_permissions, 10)) {
          DownloadHelper.getInstance(getContext()).checkDownload(getActivity());
        }
        break;
      default:
        break;
    }
  }
}
