/*
 * Posts game ranking results and user suggestions as multipart form data to one endpoint, with the
 * token field telling the two kinds apart and both carrying the same firma value. The blocking
 * send methods run on a lazily created shared instance. The two nested AsyncTask subclasses
 * capture device details from Utils when constructed, call those methods on a background thread
 * and report the outcome through toasts on the UI thread. Contexts are held through weak
 * references, so a running task does not keep its caller reachable.
 */
package com.nortetro.cubanometro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Conexion {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String SIGN = "YOUR_SIGN";
    public static final String SUGGEST_TOKEN = "sugerir";
    public static final String RANKING_URL = "http://ranking.game.example/";
    public static final String RANKING_TOKEN = "ranking";

    public static Conexion conexion = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static Conexion getInstance() {
        if (conexion == null) {
            conexion = new Conexion();
        }
        return conexion;
    }

    /**
     * Blocks on the network, so it must run off the UI thread, as SendRank does. A null android_id
     * or telefono becomes an empty string. Numbers go as decimal text, so 120 points is sent as
     * "120". It returns true only for HTTP 200 with the exact body "Data registered"; transport
     * failures propagate as IOException.
     */
    public boolean sendRanking(String usuario, String android_id, String telefono, int puntos, int tiempo) throws IOException {
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", RANKING_TOKEN)
                .addFormDataPart("firma", SIGN)
                .addFormDataPart("usuario", usuario)
                .addFormDataPart("android_id", android_id == null ? "" : android_id)
                .addFormDataPart("telefono", telefono == null ? "" : telefono)
                .addFormDataPart("puntos", puntos + "")
                .addFormDataPart("tiempo", tiempo + "")
                .build();


        // post() sets the method and the body to the form, replacing the empty body given to
        // method().
        Request request = new Request.Builder()
                .url(RANKING_URL)
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        Response response = new OkHttpClient().newCall(request).execute();
        String resp = response.body().string();
        int code = response.code();
        System.out.println("lol " + code + " " + resp);
        return code == 200 && resp.equals("Data registered");
    }

    /**
     * Same endpoint and form layout as sendRanking but with the suggestion token; here usuario may
     * also be null, and success is judged by status 200 alone, without reading the body.
     */
    public boolean sendSeggest(String usuario, String telefono, String mensaje) throws IOException {
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", SUGGEST_TOKEN)
                .addFormDataPart("firma", SIGN)
                .addFormDataPart("usuario", usuario == null ? "" : usuario)
                .addFormDataPart("telefono", telefono == null ? "" : telefono)
                .addFormDataPart("mensaje", mensaje)
                .build();


        Request request = new Request.Builder()
                .url(RANKING_URL)
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        // try-with-resources closes the response once its status code has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code() == 200;
        }
    }

    public static class SendSuggestion extends AsyncTask<Void, Void, Boolean> {

        protected WeakReference<Context> weak;
        protected String user;
        protected String android_id;
        protected String phone;
        protected String message;

        /**
         * Reads the Android ID and phone number from the given context immediately, on the
         * constructing thread.
         */
        public SendSuggestion(Context context, String user, String message) {
            weak = new WeakReference<>(context);
            this.user = user;
            this.android_id = Utils.getAndroidId(context);
            this.phone = Utils.getPhoneNumber(context);
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            // weak.get() is read again in each callback, so these toasts depend on the context
            // still being reachable at that moment.
            Toast.makeText(weak.get(), R.string.sending_suggestion, Toast.LENGTH_LONG).show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            // An IOException is printed and leaves result false, so a network failure produces the
            // error toast instead of ending the task abnormally.
            try {
                result = getInstance().sendSeggest(user, phone, message);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Boolean aBoolean) {
            // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so no
            // outcome toast is shown.
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                Toast.makeText(weak.get(), R.string.suggestion_sent, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(weak.get(), R.string.suggestion_error_sending, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static class SendRank extends AsyncTask<Void, Void, Boolean> {

        protected WeakReference<Context> weak;
        protected String user;
        protected String android_id;
        protected String phone;
        protected int points;
        protected int time;

        public SendRank(Context context, String user, int points, int time) {
            weak = new WeakReference<>(context);
            this.user = user;
            this.points = points;
            this.time = time;
            this.android_id = Utils.getAndroidId(context);
            this.phone = Utils.getPhoneNumber(context);
        }

        @Override
        protected void onPreExecute() {
            // A zero score is rejected before any request: cancel(true) here routes the task to
            // onCancelled, so neither result toast appears.
            if (points == 0) {
                Toast.makeText(weak.get(), R.string.no_points, Toast.LENGTH_LONG).show();
                cancel(true);
            } else {
                // This toast uses the application context, while the other toasts use the stored
                // context directly.
                Toast.makeText(weak.get().getApplicationContext(), R.string.sending_ranking, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            try {
                // Unlike the suggestion request, the ranking request also sends the Android ID
                // captured at construction.
                result = getInstance().sendRanking(user, android_id, phone, points, time);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean response) {
            // The Boolean is unboxed; doInBackground always returns a non-null value, which is
            // true only when sendRanking confirmed the registration.
            if (response) {
                Toast.makeText(weak.get(), R.string.ranking_sent, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(weak.get(), R.string.ranking_not_updated, Toast.LENGTH_LONG).show();
            }
        }
    }

}
