/*
 * Shows template images as rectangles, with two independent per-row markers: a single highlighted
 * "current" row (indicator) and multi-select checkboxes (states). A long press switches on
 * selection mode and toggles that row. While selection mode is on, a tap also toggles; otherwise
 * it posts an AdapterClickedItemEvent. After each toggle a ButtonStateEvent reports whether no row
 * is checked any more. Both arrays are sized from the list at construction, and every change
 * refreshes the whole list.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.velronix.R;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.events.ButtonStateEvent;
import com.velronix.model.network.data.template.ImagesBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class TemplatesRectangleMainImageAdapter extends RecyclerView.Adapter<TemplatesRectangleMainImageAdapter.ViewHolder> {

    private List<ImagesBean> mainImageBeanList;
    private Context mContext;

    /**
     * Holds at most one true entry, the highlighted row; setSelectedItem replaces the array rather
     * than editing it.
     */
    private boolean[] indicator;
    /**
     * Checkbox state per row. getSelectedStatesList hands out this same array, so callers see
     * later toggles, and their writes change what binding shows.
     */
    private boolean[] states;

    /**
     * Taken from the construction time in milliseconds and used as a Glide cache signature.
     * Rebinds inside this adapter reuse cached images, while a new adapter instance gets a
     * different key and fetches the same paths again.
     */
    private String signatureKey;

    private boolean isInSelectionMode = false;

    public TemplatesRectangleMainImageAdapter(List<ImagesBean> mainImageURL, Context mContext, int setSelectedItemPos) {
        this.mainImageBeanList = mainImageURL;
        this.mContext = mContext;

        indicator = new boolean[getItemCount()];

        // setSelectedItemPos must lie in 0..size-1; with an empty list any value throws here.
        indicator[setSelectedItemPos] = true;

        states = new boolean[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            states[i] = false;
        }

        signatureKey = "" + System.currentTimeMillis();

    }


    @Override
    public TemplatesRectangleMainImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded_set_rectangle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TemplatesRectangleMainImageAdapter.ViewHolder holder, int position) {
        ImagesBean item = getItem(position);

        String imagePath = item.getSrcOriginal();
        if (TextUtils.isEmpty(item.getSrcOriginal()))
            imagePath = item.getSrc();

        Glide.with(mContext).load(imagePath).signature(new StringSignature(signatureKey)).into(holder.templatesDownloadedImage);

        // In selection mode every checkbox is visible. Outside it, only checked rows keep theirs
        // visible, so checked rows stay marked after the mode ends.
        if (isInSelectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            if (states[position]) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        // The checked state is written on every bind, because recycled holders keep the previous
        // row's value.
        if (states[position]) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The highlight uses INVISIBLE, so showing or hiding it does not shift the layout.
        if (!indicator[position]) {
            holder.selectionView.setVisibility(View.INVISIBLE);
        } else {
            holder.selectionView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mainImageBeanList.size();
    }


    private ImagesBean getItem(int position) {
        return mainImageBeanList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView templatesDownloadedImage;
        private CheckBox checkBox;

        private View selectionView;

        public ViewHolder(View itemView) {
            super(itemView);

            templatesDownloadedImage = (ImageView) itemView.findViewById(R.id.templates_downloaded_imgView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            selectionView = itemView.findViewById(R.id.selection_view);

            itemView.setClickable(true);
            itemView.setLongClickable(true);


            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int clickedPos = getAdapterPosition();
                    // Returning true consumes the long press, so no click follows it, even for a
                    // stale position.
                    if (clickedPos == RecyclerView.NO_POSITION)
                        return true;
                    // A long press always turns selection mode on, even when the toggle unchecks
                    // the last row; only setInSelectionMode(false) turns it off.
                    isInSelectionMode = true;
                    checkStates(clickedPos);
                    // Scans all flags; for example, {false, true, false} gives false, and all
                    // false gives true.
                    boolean isAllDeselected = true;
                    for (int i = 0; i < states.length; i++) {
                        if (states[i])
                            isAllDeselected = false;
                    }
                    EventBus.getDefault().post(new ButtonStateEvent(isAllDeselected));
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isInSelectionMode) {
                        int clickedPos = getAdapterPosition();
                        if (clickedPos == RecyclerView.NO_POSITION)
                            return;
                        checkStates(clickedPos);
                        boolean isAllDeselected = true;
                        for (int i = 0; i < states.length; i++) {
                            if (states[i])
                                isAllDeselected = false;
                        }
                        EventBus.getDefault().post(new ButtonStateEvent(isAllDeselected));
                    } else
                        EventBus.getDefault().post(new AdapterClickedItemEvent(getAdapterPosition()));
                }
            });
        }
    }

    private void notifyStatesExcludingSingleSelected(int clickedPos) {
        // A fresh array clears the previous highlight in one step; clickedPos must be within the
        // current list size.
        indicator = new boolean[getItemCount()];
        indicator[clickedPos] = true;
        notifyDataSetChanged();
    }

    private void checkStates(int clickedPos) {
        // Toggles one row and refreshes the whole list, which also reapplies checkbox visibility
        // for the current mode.
        states[clickedPos] = !states[clickedPos];
        notifyDataSetChanged();
    }

    public boolean[] getSelectedStatesList() {
        return states;
    }

    public void setSelectedItem(int position) {
        notifyStatesExcludingSingleSelected(position);
    }

    private Drawable loadImageFromStorage(int number) {
        Drawable drawable = null;
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StickerMarket");
        try {
            File f = new File(path, "IMG_" + number + ".jpg");
            FileInputStream in = new FileInputStream(f);
            drawable = BitmapDrawable.createFromStream(in, "AAA");
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public boolean isInSelectionMode() {
        return isInSelectionMode;
    }

    /**
     * Turning the mode off does not clear states, so checked rows keep visible, ticked checkboxes.
     */
    public void setInSelectionMode(boolean inSelectionMode) {
        isInSelectionMode = inSelectionMode;
        notifyDataSetChanged();
    }
}
