/*
 * Builds the start screen. It inflates a layout and wires a start button to the host activity's
 * callback. Two donate buttons open CustomDialog with different "type" extras, and a styled text
 * assembled from five string resources carries a tappable phrase that opens GalleryActivity. The
 * host must implement LevelSelectListener: onAttach casts it, and onDetach clears it again.
 */
package com.nortetro.cubanometro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LevelSelectFragment extends Fragment {

    public interface LevelSelectListener {
        void startGame();
    }
    
    private LevelSelectListener mListener;

    public static LevelSelectFragment newInstance() {
        return new LevelSelectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast fails and is rethrown with
            // the host's class name, so the fragment cannot be attached to an incompatible
            // activity.
            mListener = (LevelSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass()
                    + " must implement " + LevelSelectListener.class);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.level_select_fragment, container, false);
        spannText(v);
        View start_button = v.findViewById(R.id.start_button);
        start_button.setOnClickListener(new SoundOnClick() {
            public void playOnClick(View v) {
                // mListener is null between onDetach and the next onAttach, so a late click here
                // does nothing instead of calling a detached host.
                if (mListener != null) {
                    mListener.startGame();
                }
            }
        });

        View donateCuba = v.findViewById(R.id.donate_cuba);
        donateCuba.setOnClickListener(new SoundOnClick() {
            public void playOnClick(View v) {
                Intent i = new Intent(getActivity(),CustomDialog.class);
                // Type 3 here and 4 below are the only difference between the two donate buttons.
                // Starting from the fragment routes any result back to it under
                // CustomDialog.REQUEST_CODE.
                i.putExtra("type", 3);
                startActivityForResult(i, CustomDialog.REQUEST_CODE);
            }
        });

        View donatePaypal = v.findViewById(R.id.donate_paypal);
        donatePaypal.setOnClickListener(new SoundOnClick() {
            public void playOnClick(View v) {
                Intent i = new Intent(getActivity(),CustomDialog.class);
                i.putExtra("type", 4);
                startActivityForResult(i, CustomDialog.REQUEST_CODE);
            }
        });

        return v;
    }

    
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets the null check in the start button's handler skip the
        // callback once the fragment has left its host.
        mListener = null;
    }






    private void spannText(View v) {
// make first part
        String firstPart = getResources().getString(R.string.donate_now_large_first);
        final SpannableString spannablefirstPart = new SpannableString(firstPart);

// make CUBANOMETRO bigger
        String cubanometro = getResources().getString(R.string.app_name);
        final SpannableString spannableCubanometro = new SpannableString(cubanometro);

//make second part
        String secondPart = getResources().getString(R.string.donate_now_large_second);
        final SpannableString spannableSecondPart = new SpannableString(secondPart);


//make click here
        String clickPart = getResources().getString(R.string.donate_now_click_here);
        final SpannableString spannableClickable = new SpannableString(clickPart);


//make last part
        String lastPart = getResources().getString(R.string.donate_now_large_last);
        final SpannableString spannableLastPart = new SpannableString(lastPart);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/HabanoST.ttf");
        // This one span object is set on both the app name and the clickable phrase, so both
        // render in the asset font.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("serif", type);

        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it, while text added
        // at its end does not.
        spannableCubanometro.setSpan(typefaceSpan, 0, cubanometro.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

// Color used for the clickable part
        int color ;
        // The getColor overload that takes a theme exists only from API 23, so older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            color = getResources().getColor(R.color.donate_color,getActivity().getTheme());
        else
            color = getResources().getColor(R.color.donate_color);



        spannableClickable.setSpan(typefaceSpan, 0, clickPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                MediaPlayer mp;
                mp = MediaPlayer.create(widget.getContext(), R.raw.foward);
                // The player releases itself when playback ends, since no reference to it is kept
                // after this method returns.
                mp.setOnCompletionListener(SoundOnClick.RELEASE);
                mp.start();

                Intent i = new Intent(getActivity(),GalleryActivity.class);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState

                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
                ds.setTypeface(type);

                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(color);
            }

        };
        spannableClickable.setSpan(clickSpan, 0, clickPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tview = (TextView) v.findViewById(R.id.donate_now_large);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tview.setMovementMethod(LinkMovementMethod.getInstance());
        // setText followed by the appends fixes the reading order: first part, app name, second
        // part, clickable phrase, last part.
        tview.setText(spannablefirstPart);
        tview.append(spannableCubanometro);
        tview.append(spannableSecondPart);
        tview.append(spannableClickable);
        tview.append(spannableLastPart);
    }

}
