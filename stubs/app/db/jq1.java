package app.db;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the connection to the Play-services program-id service, which is not served here.
 * It answers at once: an empty mr1 is queued at construction, with no network.
 */
public class jq1 {
    public final BlockingQueue<mr1> d = new LinkedBlockingQueue<>();
    public final long g = System.currentTimeMillis();

    public jq1(Context context, int code, String name, String version, fq1 listener) {
        d.add(new mr1());
    }

    // Event reports go nowhere
    public void b(int code, long start, Exception e) {
    }
}
