/*
 * Builds an informational screen from two tappable views and three text views whose content is
 * assembled from string resources, with some segments turned into bold, non-underlined links. Each
 * link and each tappable view hands its address to openUrl, which asks the system to display it
 * through an ACTION_VIEW intent. spannText appends a clickable segment, while plain segments are
 * appended directly, so the order of calls in onCreateView sets the order of the visible text.
 */
package com.nortetro.cubanometro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    /**
     * Takes no arguments; everything the fragment shows is read from resources in onCreateView.
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);

        View cubanometro = rootView.findViewById(R.id.cubanometro);
        cubanometro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://www.game.example");
            }
        });

        View nival = rootView.findViewById(R.id.nival);
        nival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://www.studio.example");
            }
        });

        // The text is built by appending pieces in sequence: linked, plain, linked, plain, then
        // plain, linked, plain; reordering these calls reorders the sentence the user reads.
        TextView about = (TextView) rootView.findViewById(R.id.about_game_text);
        String text = getResources().getString(R.string.about_game_text_first);
        spannText(about, text, "http://www.game.example");
        text = getResources().getString(R.string.about_game_text_second);
        about.append(text);
        text = getResources().getString(R.string.about_game_text_third);
        spannText(about, text, "http://www.studio.example");
        // getText keeps any styling markup stored in the resource, whereas the getString pieces
        // arrive as plain strings without it.
        about.append(getResources().getText(R.string.about_game_text_four));

        about.append(getResources().getText(R.string.about_game_text_five));
        text = getResources().getString(R.string.about_game_text_six);
        spannText(about, text, "http://www.game.example/#ranking");
        about.append(getResources().getText(R.string.about_game_text_seven));

        TextView about1 = (TextView) rootView.findViewById(R.id.about_nival_text);
        // The third game string is reused here as the linked lead-in of the second block.
        text = getResources().getString(R.string.about_game_text_third);
        spannText(about1, text, "http://www.studio.example");
        text = getResources().getString(R.string.about_nival_text);
        about1.append(text);

        TextView about2 = (TextView) rootView.findViewById(R.id.more_info);
        text = getResources().getString(R.string.www_cubanometro_com);
        spannText(about2, text, "http://www.game.example");
        about2.append(".\n");

        return rootView;
    }


    /**
     * Goes through the fragment's host, so it needs the fragment to be attached when a link or
     * view is tapped.
     */
    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void spannText(TextView textView, String text, final String url) {
        SpannableString spannable = new SpannableString(text);
        int color;
        // The theme-aware getColor overload exists only from API 23 (M); older devices fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.black, getActivity().getTheme());
        } else {
            color = getResources().getColor(R.color.black);
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass applies the default link color and underline; the calls after it
                // replace both and add synthetic bold.
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        };
        // The span covers the whole segment, from 0 to text.length(); for a 10-character string
        // that is indices 0 through 9.
        spannable.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(spannable);
        // A TextView only delivers taps to a ClickableSpan once it uses LinkMovementMethod;
        // getInstance returns one shared instance, so repeated calls set the same object.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
