/*
 * Hosts one container that swaps the level select, game, profile, menu, suggest and about screens,
 * driven by three tab buttons and the fragment listener callbacks. On launch, PrepareDatabase
 * copies the bundled question database if it is absent. It then chains PrepareGame, which builds a
 * GameController from four question groups and a total complexity, and NextQuestion, which
 * prefetches a question into next; game fragments are built from next. Callbacks share game, next,
 * gameSaved, save and correctCount. SaveRank stores finished scores off the main thread, and a
 * nonzero pending rank read from Preferences is stored on launch.
 */
package com.nortetro.cubanometro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity implements LevelSelectFragment.LevelSelectListener,
        GameFragment.GameListener, MenuFragment.MenuListener, ProfileFragment.ProfileListener{
    /**
     * Fragment tags: HOME marks the level select and GAME the question screen, so onRestart and
     * onBackPressed can tell which one fills the container.
     */
    private static final String HOME = "home";
    private static final String GAME = "game";

    /**
     * Built by PrepareGame; null until that task finishes and again after reset, a case only
     * userClick and gameClick check for.
     */
    protected GameController game;
    /**
     * Question prefetched by NextQuestion; null when GameController.nextQuestion returned -2,
     * which correctAnswer treats as the end of the game.
     */
    protected GameDatabase.Question next;
    /**
     * Set from CustomDialog.mResult on a result of the game-over dialog and cleared after each
     * wrongAnswer, so only the wrong answer reported again after the game-over dialog is skipped.
     */
    protected boolean dialogClosed;
    /**
     * Fragment the game tab resumes, set by saveFragment; when null, gameClick builds a new
     * GameFragment from next.
     */
    protected GameFragment gameSaved;
    protected int secondsLefts;
    /**
     * False only between a deliberate exit from the game (back press or goHome) and the next
     * saveFragment call. That call then unpauses and drops the game and prepares a new one instead
     * of saving it.
     */
    protected boolean save;
    protected AnimationDrawable animation;
    /**
     * Correct answers since the last type 5 or 6 dialog, game start or reset; it drives the type 5
     * dialog here and in onActivityResult.
     */
    protected int correctCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        save = true;
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read as [points, time]; nonzero points mean a score that never reached SaveRank, so it
        // is ranked now.
        int[] rank = Preferences.getSavedRank(this);
        if(rank[0] != 0)
            new SaveRank(this).execute(rank[0], rank[1]);

        // The database task chains PrepareGame, which chains NextQuestion, so game and next are
        // only filled once all three tasks have finished.
        new PrepareDatabase(this).execute();

        playVideo();

        // Tab screens are never added to the back stack, which keeps onBackPressed's entry count
        // at zero while moving between them.
        getSupportFragmentManager().beginTransaction().replace(R.id.game_container,
                LevelSelectFragment.newInstance(), HOME).commit();
        // All three tab buttons share MenuClick, which switches on the clicked view's id.
        View menu = findViewById(R.id.menu_off);
        menu.setOnClickListener(new MenuClick());
        View user = findViewById(R.id.user_off);
        user.setOnClickListener(new MenuClick());
        View game = findViewById(R.id.game_off);
        game.setOnClickListener(new MenuClick());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment f = getSupportFragmentManager().findFragmentByTag(HOME);
        View videoContainer = findViewById(R.id.video_container);

        // The intro replays only if it was still showing over the level select; if it was left
        // showing over another screen, it is just hidden.
        if(f != null && f.isVisible() && videoContainer.getVisibility() == View.VISIBLE)
            playVideo();
        else if(videoContainer.getVisibility() == View.VISIBLE)
            videoContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dialogClosed = CustomDialog.mResult(this, requestCode, resultCode, data);

        // Every dialog uses CustomDialog.REQUEST_CODE. The type 5 dialog reopens only after
        // BUTTON_OK with exactly 10 correct answers counted.
        if(requestCode == CustomDialog.REQUEST_CODE && resultCode == RESULT_OK
                && data.getExtras().getInt("button") == CustomDialog.BUTTON_OK
                && correctCount == 10) {
            Intent intent = new Intent(this, CustomDialog.class);
            intent.putExtra("type", 5);
            startActivityForResult(intent, CustomDialog.REQUEST_CODE);
            correctCount = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key acts like tapping the menu tab, except while the intro covers the screen;
        // the key is consumed either way.
        boolean introShowing = findViewById(R.id.video_container).getVisibility() == View.VISIBLE;

        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                if(!introShowing) {
                    View b = findViewById(R.id.menu_off);
                    new MenuClick().onClick(b);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the intro frame animation; onRestart builds a fresh one through playVideo when the
        // intro must show again.
        if(animation != null && animation.isRunning())
            animation.stop();
    }

    @Override
    public void onBackPressed() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.backward);
        mp.setOnCompletionListener(SoundOnClick.RELEASE);
        mp.start();

        Fragment game = getSupportFragmentManager().findFragmentByTag(GAME);
        Fragment home = getSupportFragmentManager().findFragmentByTag(HOME);

        // Back is handled here only when nothing is on the back stack and the level select is
        // hidden. From the game it leaves to level select; from any other tab it selects the game
        // tab. In every other case the default handling runs.
        if(getSupportFragmentManager().getBackStackEntryCount() < 1 && ( home == null || !home.isVisible() )) {
            if (game != null && game.isVisible() ) {
                // Makes the next saveFragment call discard the game rather than pause it.
                save = false;
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                        R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.game_container, LevelSelectFragment.newInstance(), HOME).commit();

                // The interrupted game's score is ranked and a fresh game is prepared at once.
                int points = this.game.getUserPoints();
                int time = this.game.getTime();
                new SaveRank(this).execute(points, time);
                new PrepareGame(this).execute();
            }
            else{
                View button = findViewById(R.id.game_off);
                MenuClick menuClick = new MenuClick();
                // Calls the tab handler directly, so back behaves like tapping the game tab: it
                // resumes a paused game or shows level select.
                menuClick.playOnClick(button);
            }
        }
        else
            super.onBackPressed();
    }

    @Override
    public void correctAnswer() {
        // game_on is visible only while the game tab is selected; outside it, only the next
        // question is prefetched.
        boolean inGame = findViewById(R.id.game_on).getVisibility() ==  View.VISIBLE;
        boolean showDonate = false;

        // No prefetched question ends the game: the type 6 dialog shows the score, then the rank
        // is saved and a new game is prepared.
        if(inGame && next == null) {
            try {
                Intent intent = new Intent(this, CustomDialog.class);
                intent.putExtra("type", 6);
                intent.putExtra("points", this.game.getUserPoints());
                intent.putExtra("time", this.game.getTime());
                startActivityForResult(intent, CustomDialog.REQUEST_CODE);
                correctCount = 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            new SaveRank(this).execute(this.game.getUserPoints(), this.game.getTime());
            new PrepareGame(this).execute();

        }
        else if (inGame) {
            try {
                // The type 5 dialog below is only allowed after a question whose suggester is null
                // or empty.
                showDonate = next.getSuggested() == null || next.getSuggested().length() == 0;

                // The replacement fragment uses next as it stands; no new prefetch is started in
                // this branch.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.game_container, GameFragment.newInstance(next, game.getUserPoints(),
                                game.getTotalPoints()), GAME).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        else{
            new NextQuestion(this).execute();
        }

        // The end-of-game branch has just set the count to 0, so it leaves 1 here.
        correctCount++;

        // Example: the tenth correct answer on a question with no suggester brings correctCount to
        // 10, opens type 5 and resets it to 0. After a suggested question the count keeps growing
        // until an unsuggested one arrives.
        if(correctCount >= 10 && showDonate) {
            Intent intent = new Intent(this, CustomDialog.class);
            intent.putExtra("type", 5);
            startActivityForResult(intent, CustomDialog.REQUEST_CODE);
            correctCount = 0;
        }
    }

    @Override
    public void wrongAnswer(int points) {
        boolean inGame = findViewById(R.id.game_on).getVisibility() ==  View.VISIBLE;

        // The wrong answer reported again after the game-over dialog is ignored. Otherwise, in the
        // game tab it ends the game, shows the score and prepares a new game.
        if(inGame && !dialogClosed) {

            Intent intent = new Intent(this, CustomDialog.class);
            intent.putExtra("type", 1);
            // The dialog shows the points passed in, while the saved rank uses the controller's
            // own points.
            intent.putExtra("points", points);
            intent.putExtra("time", this.game.getTime());
            startActivityForResult(intent, CustomDialog.REQUEST_CODE);

            new SaveRank(this).execute(this.game.getUserPoints(), this.game.getTime());
            new PrepareGame(this).execute();

        }
        dialogClosed = false;
    }

    @Override
    public void saveFragment(GameFragment fragment, int secondsLeft, boolean answered, boolean correct) {
        // Example: with save true, a fragment that is unanswered or answered wrongly is kept as is
        // with its remaining seconds. A correct answer instead keeps a new fragment for next and
        // prefetches another question. With save false the game is unpaused and dropped.
        if(save && (!answered || !correct)) {
            game.setPaused(true);
            gameSaved = fragment;
            secondsLefts = secondsLeft;
        }
        else if (save){
            game.setPaused(true);
            // Built before NextQuestion runs, so it holds the current next; the task then
            // overwrites next with the following question.
            gameSaved = GameFragment.newInstance(next, game.getUserPoints(), game.getTotalPoints());
            secondsLefts = GameFragment.CALCULATE_TIME;
            new NextQuestion(this).execute();
        }
        else {
            game.setPaused(false);
            gameSaved = null;
            secondsLefts = GameFragment.CALCULATE_TIME;
            new PrepareGame(this).execute();
        }
        // Restored after every call, so a false value affects exactly one call.
        save = true;

    }

    @Override
    public void addPointsAndTime(int points, int time) {
        game.addPoints(points);
        game.addTime(time);
        TextView t = (TextView) findViewById(R.id.points);
        // The header shows the running total; the total and time are also written with
        // saveRankTemp, which SaveRank and reset zero again.
        t.setText(game.getUserPoints() + "");

        Preferences.saveRankTemp(this, game.getUserPoints(), game.getTime());
    }

    @Override
    public void openSuggestDialog(String name) {
        Intent intent = new Intent(this, CustomDialog.class);
        intent.putExtra("type", 2);
        intent.putExtra("suggested_by", name);
        startActivityForResult(intent, CustomDialog.REQUEST_CODE);
    }

    @Override
    public void startGame() {
        // Needs game and next already loaded; it shows next, then prefetches the following
        // question and restarts the correct-answer count.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.game_container, GameFragment.newInstance(next, game.getUserPoints(), game.getTotalPoints()),
                        GAME).commit();
        new NextQuestion(this).execute();
        correctCount = 0;
    }

    public void playAgain(){
        // PrepareGame with true passes newGame on to NextQuestion, whose onPostExecute calls
        // startGame once the first question is loaded.
        getSupportFragmentManager().popBackStack();
        new PrepareGame(this, true).execute();
    }

    public void goHome(){
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.game_container, LevelSelectFragment.newInstance(), HOME).commit();
        save = false;
    }

    @Override
    public void suggest() {
        // Unlike tab screens, this goes on the back stack, so back returns from it, and any tab
        // tap pops it first.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.game_container, SuggestFragment.newInstance()).addToBackStack(null).commit();

    }

    @Override
    public void about() {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.game_container, AboutFragment.newInstance()).addToBackStack(null).commit();
    }

    @Override
    public void reset() {
        // Clears all game state and the user name and prepares a new game; game stays null until
        // PrepareGame finishes.
        dialogClosed = false;
        save = true;
        game = null;
        next = null;
        gameSaved = null;
        secondsLefts = GameFragment.CALCULATE_TIME;
        correctCount = 0;
        Preferences.setUser(this, "");
        new PrepareGame(this).execute();

        Preferences.saveRankTemp(this, 0, 0);

    }

    /**
     * Copies the bundled database asset into the app's databases folder off the main thread, then
     * starts PrepareGame on success. It holds the activity only through a weak reference.
     */
    public class PrepareDatabase extends AsyncTask<Void, Void, Boolean> {

        WeakReference<Activity> weak;

        public PrepareDatabase(Activity activity){
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean r = false;
            try {
                // An IOException leaves the result false, so no game is prepared.
                r = copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute (Boolean b){
            if(b)
                new PrepareGame(weak.get()).execute();
        }

        // The databases folder sits next to the files folder in the app's data directory
        private String getDatabasePath() {
            String filesDir = weak.get().getFilesDir().getPath();
            String dataDir = filesDir.substring(0,filesDir.lastIndexOf("/"));
            String databaseDir = dataDir + "/databases/";
            return databaseDir + "cubanometro";
        }

        /**
         * An existing file counts as success without copying, so prepareDatabase runs only right
         * after a fresh copy.
         */
        private boolean copyDatabase() throws IOException {
            File db = new File(getDatabasePath());
            if(db.exists()) return true;

            InputStream myinput = weak.get().getAssets().open("cubanometro");

            String outfile = getDatabasePath();
            File outdir = new File(outfile.substring(0, outfile.lastIndexOf("/")));
            // Fails without copying when the folder is missing and cannot be created.
            if(!outdir.exists() && !outdir.mkdirs()) return false;

            OutputStream myoutput = new FileOutputStream(outfile);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = myinput.read(buffer)) > 0) {
                myoutput.write(buffer, 0, length);
            }

            myoutput.flush();
            myoutput.close();
            myinput.close();
            GameDatabase gameDatabase = new GameDatabase(weak.get());
            gameDatabase.prepareDatabase();
            return true;
        }
    }

    /**
     * Loads the four group id arrays and the total complexity off the main thread. It then
     * installs the controller on the main thread and prefetches its first question.
     */
    public class PrepareGame extends AsyncTask<Object,Object, GameController>{
        private WeakReference<Activity> weak;
        private boolean newGame;

        public PrepareGame(Activity activity){
            this.weak = new WeakReference<>(activity);
            newGame = false;
        }

        public PrepareGame(Activity activity, boolean startGame){
            this.weak = new WeakReference<>(activity);
            newGame = startGame;
        }

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected GameController doInBackground(Object... params) {
            GameDatabase database = new GameDatabase(weak.get());
            int [] a = database.getGroupA();
            int [] b = database.getGroupB();
            int [] c = database.getGroupC();
            int [] d = database.getGroupD();
            int total = database.getTotalComplexity();

            return new GameController(a, b, c, d, total);
        }

        @Override
        protected void onPostExecute(GameController result){
            // game is replaced on the main thread before NextQuestion's onPreExecute reads it.
            game = result;
            new NextQuestion(weak.get(), newGame).execute();
        }

    }

    /**
     * Advances the controller on the main thread, loads the chosen question in the background and
     * stores it in next. With newGame set it then starts the game.
     */
    public class NextQuestion extends AsyncTask<Object, Object, GameDatabase.Question>{
        private WeakReference<Activity> weak;
        private boolean newGame;

        private int nextId;

        public NextQuestion(Activity activity){
            this.weak = new WeakReference<>(activity);
            newGame = false;
        }

        public NextQuestion(Activity activity, boolean startGame){
            this.weak = new WeakReference<>(activity);
            newGame = startGame;
        }

        @Override
        protected void onPreExecute(){
            // Runs before the background step, so the controller has picked the id before the
            // database read; game must be non-null here.
            nextId = game.nextQuestion();
        }

        @Override
        protected GameDatabase.Question doInBackground(Object... params) {
            // -2 from nextQuestion yields no question, leaving next null.
            if(nextId == -2)
                return null;
            GameDatabase database = new GameDatabase(weak.get());
            return database.getQuestion(nextId);
        }

        @Override
        protected void onPostExecute(GameDatabase.Question result){
            next = result;
            if(newGame)
                startGame();
        }
    }

    /**
     * Expects two integers, points then time; it inserts them as a ranking with an empty name and
     * the current date, then zeroes the pending rank.
     */
    public class SaveRank extends AsyncTask<Integer, Void, Void >{
        private WeakReference<Activity> weak;

        public SaveRank(Activity activity){
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            GameDatabase database = new GameDatabase(weak.get());
            database.insertRanking("", params[0], params[1], new GregorianCalendar());
            Preferences.saveRankTemp(weak.get(), 0, 0);
            return null;
        }

    }

    /**
     * Shows the intro overlay and plays a one-shot frame animation sized to the screen. When the
     * animation finishes, the last frame image is set and the overlay runs the exit_to_top
     * animation, and then it is hidden.
     */
    private void playVideo(){

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final View background = findViewById(R.id.video_container);
        background.setVisibility(View.VISIBLE);
        final View presentation = findViewById(R.id.presentation);
        presentation.setVisibility(View.VISIBLE);

        final Animation out = AnimationUtils.loadAnimation(this, R.anim.exit_to_top);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.video_container).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The anonymous subclass overrides onAnimationFinish, a MyAnimationDrawable hook, to swap
        // in the last frame and start the exit animation.
        animation = new MyAnimationDrawable(this, metrics.widthPixels, metrics.heightPixels) {
            @Override
            void onAnimationFinish() {
                ImageView image = (ImageView) findViewById(R.id.presentation);
                image.setImageResource(R.drawable.last_video_frame);

                View background = findViewById(R.id.video_container);

                background.startAnimation(out);
            }
        };
        // One-shot, so the animation stops after its last frame instead of looping.
        animation.setOneShot(true);

        try {
            InputStream first = getAssets().open("presentation/intro_00000.jpg");
            Bitmap bmp = BitmapFactory.decodeStream(first);
            first.close();
            // 72 frames of 30 ms each give about 2.16 seconds, all drawing the same decoded
            // bitmap.
            for (int i = 0; i < 72; i++) {
                animation.addFrame(new BitmapDrawable(getResources(), bmp), 30);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        // setBackground exists only from API 16 (Jelly Bean); older devices use the earlier
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            presentation.setBackgroundDrawable(animation);
        }
        else {
            presentation.setBackground(animation);
        }

        // Starting is deferred with post, so start runs on a later pass of the main thread rather
        // than inside onCreate.
        presentation.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
    }

    /**
     * Tab handler: turns off whichever tab is on, turns on the tapped tab and fills the container
     * with that tab's screen.
     */
    public class MenuClick extends SoundOnClick{

        private void userClick(){
            // The profile shows 0 points and 0 time while no controller exists.
            MainActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.game_container, game == null ? ProfileFragment.newInstance(0, 0)
                            : ProfileFragment.newInstance(game.getUserPoints(), game.getTime())).commit();
        }

        private void menuClick(){
            MainActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.game_container, MenuFragment.newInstance()).commit();
        }
        
        private void gameClick(){

            // A controller not yet built, or an unpaused one, means no game is in progress, so the
            // level select shows. A paused game resumes the saved fragment, or a new one for the
            // prefetched question.
            if(game == null || !game.isPaused())
                MainActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                        R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.game_container, LevelSelectFragment.newInstance(), HOME).commit();
            else {
                Fragment f;
                if(gameSaved == null)
                    f = GameFragment.newInstance(next, game.getUserPoints(), game.getTotalPoints());
                else f = gameSaved;

                MainActivity.this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.game_container, f, GAME).commit();
            }
        }

        @Override
        public void playOnClick(View v) {

            // Pops any suggest or about screen first, even when the tap is then ignored.
            MainActivity.this.getSupportFragmentManager().popBackStack();

            // A hidden view is ignored; for example, back calling this with game_off while the
            // game tab is already on does nothing beyond the pop.
            if(v.getVisibility() == View.GONE) {
                return;
            }

            int vId = v.getId();

            View root = v.getRootView();
            View menuOff = root.findViewById(R.id.menu_off);
            View menuOn = root.findViewById(R.id.menu_on);
            View userOff = root.findViewById(R.id.user_off);
            View userOn = root.findViewById(R.id.user_on);
            View gameOff = root.findViewById(R.id.game_off);
            View gameOn = root.findViewById(R.id.game_on);

            Animation fadeIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);

            // Every tab is turned off before the tapped one is turned on, so at most one tab is on
            // at a time.
            if(menuOn.getVisibility() == View.VISIBLE){
                menuOn.startAnimation(fadeOut);
                menuOn.setVisibility(View.GONE);
                menuOff.startAnimation(fadeIn);
                menuOff.setVisibility(View.VISIBLE);
            }

            if(gameOn.getVisibility() == View.VISIBLE){
                gameOn.startAnimation(fadeOut);
                gameOn.setVisibility(View.GONE);
                gameOff.startAnimation(fadeIn);
                gameOff.setVisibility(View.VISIBLE);
            }

            if(userOn.getVisibility() == View.VISIBLE){
                userOn.startAnimation(fadeOut);
                userOn.setVisibility(View.GONE);
                userOff.startAnimation(fadeIn);
                userOff.setVisibility(View.VISIBLE);
            }

            // An id other than the three off buttons leaves every tab off and the container
            // unchanged.
            switch (vId) {
                case R.id.user_off:
                    userOff.startAnimation(fadeOut);
                    userOn.startAnimation(fadeIn);
                    userOff.setVisibility(View.GONE);
                    userOn.setVisibility(View.VISIBLE);
                    userClick();
                    break;
                case R.id.game_off:
                    gameOff.startAnimation(fadeOut);
                    gameOn.startAnimation(fadeIn);
                    gameOff.setVisibility(View.GONE);
                    gameOn.setVisibility(View.VISIBLE);
                    gameClick();
                    break;
                case R.id.menu_off:
                    menuOff.startAnimation(fadeOut);
                    menuOn.startAnimation(fadeIn);
                    menuOff.setVisibility(View.GONE);
                    menuOn.setVisibility(View.VISIBLE);
                    menuClick();
                    break;
            }
        }
    }
}
