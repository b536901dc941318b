/*
 * Builds the menu screen: onCreateView wires twelve views to OnMenuClick, which plays the click
 * sound through SoundOnClick and then acts on the view id. Some entries open web pages or a share
 * chooser, the donation entries start CustomDialog for a result, and suggest, reset and about go
 * to the host activity through MenuListener, which is held only between onAttach and onDetach.
 * Ranking upload and profile reset touch GameDatabase on an AsyncTask, and BestRanking then picks,
 * on the UI thread, between a toast, a SendRank upload and a name-entry dialog.
 */
package com.nortetro.cubanometro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class MenuFragment extends Fragment
{
    /**
     * Fixed web addresses that openUrl hands to a browser; RANKING is also used by
     * ProfileFragment.
     */
    public static final String CUBANOMETRO = "http://www.app-site.example";
    public static final String FACEBOOK = "http://www.facebook.com/sample-page";
    public static final String YOUTUBE = "https://www.youtube.com/channel/SAMPLE_CHANNEL_ID";
    public static final String NIVAL = "http://www.studio-site.example";
    public static final String RANKING = "http://www.app-site.example/#ranking";
    /**
     * Set in onAttach and cleared in onDetach, so the reset, suggest and about clicks depend on
     * the fragment being attached to a host that implements MenuListener.
     */
    private MenuListener mListener;

    public MenuFragment()
    {
    }

    public static MenuFragment newInstance()
    {
        return new MenuFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // If the host does not implement MenuListener, the cast fails, the exception is only
        // printed, and mListener stays null instead of the attach failing.
        try
        {
            mListener = (MenuListener) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.menu_fragment, container, false);
        // Each view gets its own OnMenuClick; one switch on the view id in playOnClick decides the
        // action, so a new entry needs both a listener here and a case there.
        View menu = rootView.findViewById(R.id.menu_suggest);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.share_app);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.donate_paypal);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.donate_cuba);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.reset_game);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.cubanometro_web);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.facebook);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.youtube);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.global_ranking);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.full_version);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.update_global_ranking);
        menu.setOnClickListener(new OnMenuClick());

        menu = rootView.findViewById(R.id.about_game);
        menu.setOnClickListener(new OnMenuClick());

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so a detached fragment does not keep its activity alive.
        mListener = null;
    }

    /**
     * Callbacks the host activity must provide for the menu entries that change screens or game
     * state rather than starting intents.
     */
    public interface MenuListener
    {
        void suggest();

        void reset();

        void about();
    }

    /**
     * Reads the stored best score off the UI thread, then decides in onPostExecute how to submit
     * it; it is an inner class, so onPostExecute uses the fragment's context and activity.
     */
    public class BestRanking extends AsyncTask<Object, Object, Integer[]>
    {
        protected WeakReference<Activity> weak;

        public BestRanking(Activity activity)
        {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected Integer[] doInBackground(Object... params)
        {
            // Slot 0 holds the total complexity, slot 1 the best points and slot 2 its seconds;
            // with no stored best, slots 1 and 2 become 0, which onPostExecute reads as "no
            // points".
            Integer[] data = new Integer[3];
            GameDatabase database = new GameDatabase(weak.get());
            data[0] = database.getTotalComplexity();
            int[] best = database.getBestRanking();
            if (best != null)
            {
                data[1] = best[0];
                data[2] = best[1];
            }
            else
            {
                data[1] = 0;
                data[2] = 0;
            }
            return data;
        }

        @Override
        protected void onPostExecute(Integer[] data)
        {
            int userPoints = data[1];
            int seconds = data[2];
            String user = Preferences.getUser(getContext());
            if (userPoints == 0)
            {
                // Zero points stops here, before the name or network are checked.
                Toast.makeText(getContext(), R.string.no_points, Toast.LENGTH_LONG).show();
            }
            else if (user != null && user.length() != 0 && Utils.isOnline(getContext()))
            {
                // A known user name and a connection lead to a direct upload, given the
                // application context rather than the activity.
                Context context = getActivity().getApplicationContext();
                new Conexion.SendRank(context, user, userPoints, seconds).execute();
            }
            else if (user == null || (user.length() == 0 && Utils.isOnline(getContext())))
            {
                // Reached when no name is stored, whether online or not, or when the name is empty
                // and a connection exists; type 7 asks CustomDialog to collect a name, carrying
                // the points and time along.
                Intent intent = new Intent(getContext(), CustomDialog.class);
                intent.putExtra("type", 7);
                intent.putExtra("points", userPoints);
                intent.putExtra("time", seconds);
                // This uses the same request code, CustomDialog.REQUEST_CODE, as the donation
                // dialogs, so all their results arrive under one code.
                startActivityForResult(intent, CustomDialog.REQUEST_CODE);
            }
            else if (!Utils.isOnline(getContext()))
            {
                // Only an empty, non-null name while offline gets here; for example a user "" with
                // no connection fails the third test and shows this toast.
                Toast.makeText(getContext(), R.string.need_internet, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the stored ranking in the background; it has no onPostExecute, so callers cannot tell
     * when the reset has finished.
     */
    public class ResetProfile extends AsyncTask<Object, Object, Void>
    {
        protected WeakReference<Activity> weak;

        public ResetProfile(Activity activity)
        {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            GameDatabase database = new GameDatabase(weak.get());
            database.resetRanking();
            return null;
        }
    }

    /**
     * Click handler shared by every menu view; the click sound has already started when
     * playOnClick runs.
     */
    public class OnMenuClick extends SoundOnClick
    {
        @Override
        public void playOnClick(View view)
        {
            switch (view.getId())
            {
                case R.id.donate_paypal:
                    Intent intent = new Intent(getActivity(), CustomDialog.class);
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, CustomDialog.REQUEST_CODE);
                    break;
                case R.id.donate_cuba:
                    intent = new Intent(getActivity(), CustomDialog.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, CustomDialog.REQUEST_CODE);
                    break;
                case R.id.cubanometro_web:
                    openUrl(CUBANOMETRO);
                    break;
                case R.id.global_ranking:
                    openUrl(RANKING);
                    break;
                case R.id.update_global_ranking:
                    // Starts the background read; what happens next is decided in
                    // BestRanking.onPostExecute.
                    new BestRanking(getActivity()).execute();
                    break;
                case R.id.facebook:
                    openUrl(FACEBOOK);
                    break;
                case R.id.youtube:
                    openUrl(YOUTUBE);
                    break;
                case R.id.share_app:
                    try
                    {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share));
                        // A null chooser title lets the system use its default; any failure to
                        // start the chooser is printed and the click does nothing else.
                        startActivity(Intent.createChooser(sendIntent, null));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.full_version:
                    intent = new Intent(getActivity(), GalleryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.reset_game:
                    // The toast and the host's reset callback run right after the task is started,
                    // without waiting for the database reset to complete.
                    new ResetProfile(getActivity()).execute();
                    Toast.makeText(getActivity(), R.string.game_restarted, Toast.LENGTH_LONG).show();
                    mListener.reset();
                    break;
                case R.id.menu_suggest:
                    mListener.suggest();
                    break;
                case R.id.about_game:
                    mListener.about();
                    break;
            }
        }
    }

    /**
     * Opens the given address in whatever app handles ACTION_VIEW for it.
     */
    public void openUrl(String url)
    {
        Intent browserIntent = new Intent( Intent.ACTION_VIEW , Uri.parse( url ) );
        startActivity(browserIntent);
    }
}
