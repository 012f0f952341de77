// Stand-in for the Facebook SDK's GraphRequestBatch: runs its requests, answering on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
    private final List<GraphRequest> requests;

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    // Answers are local and come at once, so only the argument is checked.
    public void setTimeout(int timeoutInMilliseconds) {
        if (timeoutInMilliseconds < 0) {
            throw new IllegalArgumentException("timeoutInMilliseconds must be >= 0");
        }
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                request.run();
            }
        });
    }
}
