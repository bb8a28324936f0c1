package app.db;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the connection to the Play-services program-id service, which is not served here.
 * It answers at once: an empty ProgramIdResponse is queued at construction, with no network.
 */
public class ProgramIdConnection {
    public final BlockingQueue<ProgramIdResponse> responses = new LinkedBlockingQueue<>();
    public final long startTime = System.currentTimeMillis();

    public ProgramIdConnection(Context context, int code, String name, String version, ProgramIdListener listener) {
        responses.add(new ProgramIdResponse());
    }

    // Event reports go nowhere
    public void reportEvent(int code, long start, Exception e) {
    }
}
