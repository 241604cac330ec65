package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.ui.EmojiPreviewSetActivity;

/**
 * Tips on adjusting and saving emoji faces, shown over the blurred photo. Its host adds it to the
 * back stack, so closing it pops that entry and hides the blur.
 */
public class EmojiFaceTipsFragment extends Fragment {

    public static EmojiFaceTipsFragment newInstance() {
        return new EmojiFaceTipsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_emoji_face_tips, container, false);
        fragmentView.findViewById(R.id.tips_got_it_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTips();
            }
        });
        // Consumes touches so the pages behind the tips cannot be dragged.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return fragmentView;
    }

    private void closeTips() {
        if (getActivity() instanceof EmojiPreviewSetActivity) {
            ((EmojiPreviewSetActivity) getActivity()).hideBluredImage();
        }
        getFragmentManager().popBackStack();
    }
}
