/*
 * Shows a suggestion form whose text can be sent two ways: by SMS to a fixed number through
 * Utils.sendSMS, or online through Conexion.SendSuggestion together with the stored user name.
 * Both buttons use SoundOnClick for the click sound and read the text field through the activity,
 * clearing it after a send.
 */
package com.nortetro.cubanometro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class SuggestFragment extends Fragment
{
    public SuggestFragment()
    {
    }

    public static SuggestFragment newInstance()
    {
        return new SuggestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.suggest_fragment, container, false);
        View send_button = rootView.findViewById(R.id.send_sms_button);
        send_button.setOnClickListener(new SoundOnClick()
        {
            @Override
            public void playOnClick(View view)
            {
                // The field is looked up through the activity rather than rootView, so it is found
                // only once this fragment's view is attached.
                EditText suggest = (EditText) getActivity().findViewById(R.id.suggest_question);
                String question = suggest.getText().toString();
                // An empty suggestion is ignored silently here, unlike the email button, which
                // shows a toast.
                if (question.length() != 0)
                {
                    Utils.sendSMS("+5350000000", question);
                    suggest.setText("");
                    // The field is cleared and the toast shown right after sendSMS returns,
                    // without checking whether the message was sent.
                    Toast.makeText(getContext(), R.string.suggestion_sent, Toast.LENGTH_LONG).show();
                }
            }
        });

        send_button = rootView.findViewById(R.id.send_email_button);
        send_button.setOnClickListener(new SoundOnClick()
        {
            @Override
            public void playOnClick(View view)
            {
                EditText suggest = (EditText) getActivity().findViewById(R.id.suggest_question);
                String question = suggest.getText().toString();
                String user = Preferences.getUser(getContext());
                if (question.length() == 0)
                {
                    Toast.makeText(getContext(), R.string.empty_suggestion, Toast.LENGTH_LONG).show();
                }
                else if (!Utils.isOnline(getContext()))
                {
                    // Checked before sending; the branch after it therefore runs on every
                    // connected click with non-empty text.
                    Toast.makeText(getContext(), R.string.need_internet, Toast.LENGTH_LONG).show();
                }
                else if (Utils.isOnline(getContext()))
                {
                    // Passes the application context so the background task does not hold this
                    // fragment's activity.
                    new Conexion.SendSuggestion(getContext().getApplicationContext(), user, question).execute();
                    suggest.setText("");
                }
            }
        });

        return rootView;
    }

}
