/*
 * Sends a score and a suggestion through Conexion to a local ranking server and checks the toast
 * for each outcome and what the server stored.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.DeviceStart;

public class ConexionTest extends Player {

    @Test
    public void toastsTellWhetherTheServerTookTheData() throws Exception {
        serve();
        new Conexion.SendRank(app, "Ana", 12, 30).execute();
        // Lets the asynchronous send and its completion run before the toast and the server rows
        // are read.
        DeviceStart.settle();
        assertEquals(app.getString(R.string.ranking_sent), toast());
        assertEquals("30", server.rows.get(0).get("tiempo"));
        // A score of zero points is not stored: the row count stays at 1 and the no_points toast
        // shows.
        new Conexion.SendRank(app, "Ana", 0, 30).execute();
        DeviceStart.settle();
        assertEquals(app.getString(R.string.no_points), toast());
        assertEquals(1, server.rows.size());
        // With the server stopped, the ranking send and the suggestion send each fail with their
        // own error toast.
        server.stop();
        new Conexion.SendRank(app, "Ana", 12, 30).execute();
        DeviceStart.settle();
        assertEquals(app.getString(R.string.ranking_not_updated), toast());
        new Conexion.SendSuggestion(app, "Ana", "hola").execute();
        DeviceStart.settle();
        assertEquals(app.getString(R.string.suggestion_error_sending), toast());
    }
}
