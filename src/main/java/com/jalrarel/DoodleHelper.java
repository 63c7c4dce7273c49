/*
 * Routes game-side calls for leaderboards, the feature-games overlay, the promote dialog and score
 * submission through one static Handler bound to the current Activity. Each static method posts a
 * message, and handleMessage runs the matching work on the UI thread through runOnUiThread. Score
 * submission runs on an AsyncTask, guarded by isSubmitScore so that only one request is in flight,
 * and a progress dialog stays up until the result is reported. init must run before any other
 * static call, since each one dereferences the shared handler.
 */
package com.jalrarel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

import java.util.Date;

public class DoodleHelper extends Handler {



    /**
     * Single shared instance; replaced whenever init is given a different Activity.
     */
    static DoodleHelper handler;
    Activity activity;
    View featureGames;
    static boolean started = false;

    private static final int OPEN_LEADER_BOARDS = 1;
    private static final int SHOW_FEATURE_GAMES = 2;
    private static final int HIDE_FEATURE_GAMES = 3;
    private static final int SUBMIT_SCORE = 4;
    private static final int CHECK_POP_DIALOG = 7;
    private static final int CHECK_POP_DIALOG_OR_FEATURE_GAMES = 8;

    private static final boolean DISABLED = false;

    public static final int DIALOG_PROMOTE_DIALOG = 980002;

    /**
     * Read in onPostExecute to choose between opening leaderboards and a success toast.
     */
    boolean bShowLeaderboardsAfterSubmit = false;

    private boolean isSubmitScore = false;
    /**
     * The background task sends this value, not the message argument.
     */
    public static int score = 0;

    private ProgressDialog mInitDialog = null;
    private SubmitScoreTask mSubmitScoreTask = null;


    private DoodleHelper(){

    }

    public static void onStop(){
        started = false;
    }

    /**
     * Calling it again with the same Activity keeps the existing handler and overlay, so the view
     * is added only once per Activity.
     */
    public static void init(Activity act){
    	started = true;
        if(handler == null
                || handler.activity != act){
            handler = new DoodleHelper();
            handler.activity = act;
            LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The feature-games layout is inflated, hidden, and laid over the whole activity
            // content.
            handler.featureGames = layoutInflater.inflate(R.layout.featureview, null);

            handler.featureGames.setVisibility(View.GONE);
            act.addContentView(handler.featureGames, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    public static void openLeaderBoards(){
        handler.sendEmptyMessage(OPEN_LEADER_BOARDS);
    }

    public static void showFeatureGame(){
        handler.sendEmptyMessage(SHOW_FEATURE_GAMES);
    }

    public static void hideFeatureGame(){
        handler.sendEmptyMessage(HIDE_FEATURE_GAMES);
    }

    public static void checkPopDialog(){
        handler.sendEmptyMessage(CHECK_POP_DIALOG);
    }

    public static void checkPopDialogOrFeatureGames(){
        handler.sendEmptyMessage(CHECK_POP_DIALOG_OR_FEATURE_GAMES);
    }

    /**
     * Stores the score for the background task and clears the leaderboard flag;
     * submitScoreAndOpenLeaderBoards differs only in setting it.
     */
    public static void submitScore(int s){
        handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, s, 0));
        handler.bShowLeaderboardsAfterSubmit = false;
        score = s;
    }

    public static void submitScoreAndOpenLeaderBoards(int s){
        handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, s, 0));
        handler.bShowLeaderboardsAfterSubmit = true;
        score = s;
    }

    @Override
    public void handleMessage(Message m){
        switch(m.what){
            case OPEN_LEADER_BOARDS:
                // Each case goes through runOnUiThread, which runs at once when already on the UI
                // thread and queues otherwise.
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        Intent intent = new Intent(activity, GameCenterActivity.class);
                        // While the first-open flag is set, the profile screen opens under request
                        // code 100001; otherwise the leaderboard opens under 100002.
                        // QueryTimeStamp clears the flag once a user id arrives.
                        if (GameCenterPrefences.getIsFirstOpen()) {
                            intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
                            activity.startActivityForResult(intent,
                                    100001);
                        } else {
                            intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
                            activity.startActivityForResult(intent,
                                    100002);
                        }

                    }

                });
                break;
            case SHOW_FEATURE_GAMES:
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        Log.i("message", "showfeatureGame");
                        featureGames.setVisibility(View.VISIBLE);
                    }

                });
                break;

            case HIDE_FEATURE_GAMES:
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        featureGames.setVisibility(View.GONE);
                    }

                });
                break;
            case SUBMIT_SCORE:
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        _submitScore();
                    }

                });
                break;
            case CHECK_POP_DIALOG:
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        Date d = new Date();
                        // The current time is recorded before the dialog is shown, so the next
                        // check measures from this showing; showDialog needs the activity to build
                        // a dialog for DIALOG_PROMOTE_DIALOG.
                        if(GameCenterPrefences.shouldPopPromoteDialog(d.getTime(), false)){
                            GameCenterPrefences.setLastPromoteDialog(d.getTime());
                            activity.showDialog(DIALOG_PROMOTE_DIALOG);
                        }
                    }

                });
                break;
            case CHECK_POP_DIALOG_OR_FEATURE_GAMES:
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        Date d = new Date();
                        if(GameCenterPrefences.shouldPopPromoteDialog(d.getTime(), false)){
                            GameCenterPrefences.setLastPromoteDialog(d.getTime());
                            activity.showDialog(DIALOG_PROMOTE_DIALOG);
                        } else {
                            // The overlay is shown only when the dialog is not due, so one call
                            // never brings up both.
                            featureGames.setVisibility(View.VISIBLE);
                        }
                    }

                });
                break;
        }
    }

    public void _submitScore(){
        // A submit that arrives while one is running is dropped, not queued.
        if(!isSubmitScore){
            isSubmitScore = true;
            // The progress dialog is built once per helper and reused for later submits.
            if(mInitDialog == null){
                mInitDialog = new ProgressDialog(activity);
                mInitDialog.setMessage(activity.getText(R.string.submitting));
            }
            mInitDialog.show();
            // A new AsyncTask is created for each submit, since one instance can run only once.
            mSubmitScoreTask = new SubmitScoreTask();
            mSubmitScoreTask.execute();
        }
    }

    /**
     * Runs on the background thread and collapses every Client.connect result into SUCCESS,
     * NETWORK_UNREACHABLE or ERROR for onPostExecute.
     */
    public int submitScoreIntenal() {
        SubmitScore submitScoreAPI = new SubmitScore(activity.getBaseContext(), score);
        int res = Client.connect(activity.getBaseContext(), submitScoreAPI);
        if (res != APICode.SUCCESS) {
            if ( APICode.NETWORK_UNREACHABLE == res ) {
                return APICode.NETWORK_UNREACHABLE;
            }
            return APICode.ERROR;
        } else {
            return APICode.SUCCESS;
        }
    }

    private class SubmitScoreTask extends AsyncTask<Integer, String, Integer>{
        @Override
        public void onPreExecute() {}

        @Override
        protected Integer doInBackground(Integer... v) {
            return submitScoreIntenal();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // On success with the flag set, openLeaderBoards posts a new message instead of
            // showing a toast.
            if(result == APICode.SUCCESS){
                if (bShowLeaderboardsAfterSubmit) {
                    openLeaderBoards();
                } else {
                Toast tost = Toast.makeText(activity.getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT);
                tost.show();
                }
            }else if(result == APICode.NETWORK_UNREACHABLE){
                Toast tost = Toast.makeText(activity.getBaseContext(), "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT);
                tost.show();
            }else{
                Toast tost = Toast.makeText(activity.getBaseContext(), "Submit Score Failed.", Toast.LENGTH_SHORT);
                tost.show();
            }

            // Dismissing the dialog and clearing isSubmitScore last lets the next submit start
            // with a fresh task.
            if(mInitDialog != null && mInitDialog.isShowing()){
                mInitDialog.dismiss();
            }

            isSubmitScore = false;
        }
    }
}
