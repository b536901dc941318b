/*
 * Shows the player's profile: best points, time and completion percent as text and as a ring drawn
 * into a bitmap. Points and seconds given to newInstance are kept in the fragment and compared in
 * LoadProfile with the best score read from GameDatabase on a background thread; the better of the
 * two is kept in both places and displayed via fillProfile, which turns it into a percent and an
 * arc angle for updateView. Reset clears the fields, the database and the display and tells the
 * host through ProfileListener, while share either uploads the score, asks for a name or shows a
 * toast.
 */
package com.nortetro.cubanometro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ProfileFragment extends Fragment
{
    private static final String ARG_USER_POINTS = "user_points";
    private static final String ARG_SECONDS = "seconds";
    /**
     * Held from onAttach to onDetach; used only by the reset button.
     */
    private ProfileListener mListener;
    /**
     * Best points known to this fragment, first from the arguments and then merged with the stored
     * best by LoadProfile; the share button submits these values.
     */
    private int userPoints;
    private int seconds;

    public ProfileFragment()
    {

    }

    public static ProfileFragment newInstance(int user_points, int seconds)
    {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_POINTS, user_points);
        args.putInt(ARG_SECONDS, seconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Unlike MenuFragment, a host that does not implement ProfileListener makes the attach
            // fail with a message naming its class.
            mListener = (ProfileListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.getClass() + " must implement " + ProfileListener.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, so LoadProfile will show whatever the database
        // holds.
        if (getArguments() != null)
        {
            userPoints = getArguments().getInt(ARG_USER_POINTS);
            seconds = getArguments().getInt(ARG_SECONDS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // updateView looks its views up through the activity and writes only when all three are
        // found, so this call has an effect only if such views already exist there.
        updateView(0, 0, 0, 0);

        // Loads the stored best in the background; the display is filled when it returns.
        new LoadProfile(getActivity()).execute();
        View reset = rootView.findViewById(R.id.reset_points);
        reset.setOnClickListener(new SoundOnClick()
        {
            @Override
            public void playOnClick(View view)
            {
                // Zeroing the fields first keeps a later LoadProfile from restoring the old score
                // over the reset one.
                userPoints = 0;
                seconds = 0;
                new ResetProfile(getActivity()).execute();
                Toast.makeText(getActivity(), R.string.game_restarted, Toast.LENGTH_LONG).show();
                mListener.reset();
            }
        });

        View submit = rootView.findViewById(R.id.share_points);
        submit.setOnClickListener(new SoundOnClick()
        {
            @Override
            public void playOnClick(View view)
            {
                String user = Preferences.getUser(getContext());
                // Same decision as MenuFragment.BestRanking.onPostExecute, but using the points
                // held in the fragment instead of a fresh database read.
                if (userPoints == 0)
                {
                    Toast.makeText(getContext(), R.string.no_points, Toast.LENGTH_LONG).show();
                }
                else if (user != null && user.length() != 0 && Utils.isOnline(getContext()))
                {
                    Context context = getActivity().getApplicationContext();
                    new Conexion.SendRank(context, user, userPoints, seconds).execute();
                }
                else if (user == null || (user.length() == 0 && Utils.isOnline(getContext())))
                {
                    Intent intent = new Intent(getContext(), CustomDialog.class);
                    intent.putExtra("type", 7);
                    intent.putExtra("points", userPoints);
                    intent.putExtra("time", seconds);
                    startActivityForResult(intent, CustomDialog.REQUEST_CODE);
                }
                else if (!Utils.isOnline(getContext()))
                {
                    Toast.makeText(getContext(), R.string.need_internet, Toast.LENGTH_LONG).show();
                }
            }
        });

        View global_rank = rootView.findViewById(R.id.global_ranking);
        global_rank.setOnClickListener(new SoundOnClick()
        {
            @Override
            public void playOnClick(View view)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MenuFragment.RANKING));
                startActivity(browserIntent);
            }
        });

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * percent is shown as text and degrees sets the blue arc length; the format string gets
     * points, seconds, percent and a literal '%' character.
     */
    private void updateView(int points, int seconds, int percent, int degrees)
    {
        TextView profileText = (TextView) getActivity().findViewById(R.id.profile_text);
        TextView percentText = (TextView) getActivity().findViewById(R.id.percent_text);
        ImageView circle = (ImageView) getActivity().findViewById(R.id.percent_circle);
        if (profileText != null && percentText != null && circle != null)
        {
            String text = String.format(getActivity().getResources().getString(R.string.profile_text), points, seconds, percent , '%');
            profileText.setText(text);
            circle.setImageBitmap(circularProgress(degrees));
            percentText.setText(percent + "%");
        }
    }

    public interface ProfileListener
    {
        void reset();
    }

    private void fillProfile(int userComplexity, int userTime, int totalComplexity)
    {
        // For example 30 of 120 complexity gives 0.25, so 90 degrees and 25 percent; with 0 of 0
        // the float division gives NaN, which the int cast turns into 0 for both.
        int degrees = (int) ((float) userComplexity / totalComplexity * 360f);
        int percent = (int) ((float) userComplexity / totalComplexity * 100f);
        updateView(userComplexity, userTime, percent, degrees);
    }

    public class LoadProfile extends AsyncTask<Object, Object, Integer[]>
    {
        protected WeakReference<Activity> weak;

        public LoadProfile(Activity activity)
        {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected Integer[] doInBackground(Object... params)
        {
            // Slot 0 is the total complexity used as the 100% mark, slot 1 the best points and
            // slot 2 their seconds, both 0 when nothing is stored.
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

            return  data;
        }

        @Override
        protected void onPostExecute(Integer[] data)
        {
            int userPoints = data[1];
            int userTime = data[2];

            // Keep the fragment's own score when it beats the stored best one
            if ((ProfileFragment.this.userPoints > userPoints) ||
                    (ProfileFragment.this.userPoints != 0 &&
                            ProfileFragment.this.userPoints == userPoints &&
                            ProfileFragment.this.seconds < userTime))
            {
                // For example 50 points in 40 s held here against a stored 50 in 60 s: equal
                // points and fewer seconds, so the fragment's values win; if both are 0, the else
                // branch runs and leaves them 0.
                userPoints = ProfileFragment.this.userPoints;
                userTime = ProfileFragment.this.seconds;
            }
            else
            {
                ProfileFragment.this.userPoints = userPoints;
                ProfileFragment.this.seconds    = userTime;
            }

            fillProfile(userPoints, userTime, data[0]);
        }
    }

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

        @Override
        protected void onPostExecute(Void nothing)
        {
            // With all zeros fillProfile gets 0 percent and 0 degrees, drawing an empty ring.
            fillProfile(0, 0, 0);
        }
    }

    /**
     * Draws a fixed 400x400 px bitmap: a red disc and a blue arc starting at 12 o'clock and
     * sweeping clockwise by sweepAngle degrees.
     */
    private Bitmap circularProgress(int sweepAngle)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts the dimension from pixels back to whole dp, dropping any fraction, before it is
        // scaled again by density below.
        int percent = (int) (getResources().getDimension(R.dimen.percent_height) / displayMetrics.density);
        int dim = 400;
        int c = dim / 2;
        // For example a 30 px dimension at density 2: percent is 15, the stroke 30 px and the
        // radius (400 - 60) / 2 = 170, which is where the ring's inner edge lies.
        int radius = (int) (dim - (percent * displayMetrics.density * 2f)) / 2;
        int strokeWidth = (int) (percent * displayMetrics.density);
        int delta = strokeWidth / 2;

        int x1 = delta;
        int y1 = delta;

        // The oval is inset by half the stroke width on each side, so the stroke, centred on the
        // oval edge, reaches the bitmap edges exactly; with a 30 px stroke it spans 15 to 385.
        int x2 = dim - (strokeWidth / 2);
        int y2 = dim - (strokeWidth / 2);

        Bitmap b = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(b);
        // The theme-aware getColor exists only from API 23; older versions use the deprecated
        // form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            paint.setColor(getActivity().getResources().getColor(R.color.red, getActivity().getTheme()));
        }
        else
        {
            paint.setColor(getActivity().getResources().getColor(R.color.red));
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(c, c, radius, paint);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            paint.setColor(getActivity().getResources().getColor(R.color.blue, getActivity().getTheme()));
        }
        else
        {
            paint.setColor(getActivity().getResources().getColor(R.color.blue));
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);

        RectF oval = new RectF();
        // Stroke style makes drawArc draw only the ring segment, overriding the FILL set just
        // above.
        paint.setStyle(Paint.Style.STROKE);

        oval.set(x1, y1, x2, y2); // set the rectangle inside which the arc will be draw

        canvas.drawArc(oval, 270, sweepAngle, false, paint); // draw the arc on the canvas
        return b;
    }
}
